package com.ixvotec.example;

import android.app.Activity;

import com.ixvotec.share.CMPShareUtils;
import com.ixvotec.share.IShareCallback;

/** The game shares a web page to WeChat (through the WeChat library stand-in) and prints the share result. */
public class ShareExample {

    static void run(Activity host) {
        CMPShareUtils.shareWebPageUrlToWechat(host, 1, "My score", "I scored 1200 points", "https://example.invalid/score",
                null, 0, new IShareCallback() {
                    public void onShareResult(int shareType, int result) {
                        System.out.println("onShareResult " + shareType + " " + result);
                    }
                });
    }
}

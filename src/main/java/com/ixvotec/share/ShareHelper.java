/*
 * Sends shares to a platform and brings their results back. Each shareTo method wraps the target
 * in a SharePlatform; share registers it as the one waiting platform and then starts it. The entry
 * activity's onActivityResult reaches onActivityResult here, which hands the result to that
 * platform, and the platform unregisters itself when it is done. The system chooser registers
 * nothing: its request code only makes onActivityResult finish the entry activity. reportShareData
 * is separate and logs a share_data event with four ints.
 */
package com.ixvotec.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvotec.Login.EPlatform;
import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.libloginbase.R;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.Commons;
import com.ixvotec.share.item.InstagramPlatform;
import com.ixvotec.share.item.SharePlatform;

public class ShareHelper {
    public static final String EVENT_SHARE_DATA = "share_data";

    private static ShareHelper sInstance = null;
    /** 等待 onActivityResult 的分享平台：只有当前这次分享（各平台的请求码相同） */
    private SharePlatform mResultPlatform = null;

    private ShareHelper() {
    }

    /**
     * Synchronized, so two first calls at the same time still create a single instance.
     */
    public static synchronized ShareHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ShareHelper();
        }
        return sInstance;
    }

    /**
     * @param type 2 分享到 Facebook 时间线，3 分享到 Messenger
     */
    public void shareToFacebook(Activity activity, ShareContent content, int type, IShareCallback callback) {
        // Only 3 selects Messenger; 2 and any other value share to Facebook.
        EPlatform platform = (type == 3) ? EPlatform.Messenger : EPlatform.Facebook;
        share(new SharePlatform(activity, platform, callback), content);
    }

    public void shareToTwitter(Activity activity, ShareContent content, IShareCallback callback) {
        share(new SharePlatform(activity, EPlatform.Twitter, callback), content);
    }

    public void shareToInstagram(Activity activity, ShareContent content, IShareCallback callback) {
        share(new InstagramPlatform(activity, callback), content);
    }

    public void shareToSina(Activity activity, ShareContent content, IShareCallback callback) {
        share(new SharePlatform(activity, EPlatform.Sina, callback), content);
    }

    private void share(SharePlatform platform, ShareContent content) {
        CMLog.d("ShareHelper.share  platform:" + platform + "  shareType:" + content.getShareType());
        // The platform is registered before the share starts, so it is in place when the result
        // comes back.
        registerActivityResult(platform);
        platform.shareContent(content);
    }

    /**
     * 系统分享：标题为 share_title 的选择器，带文字和图片
     */
    public void shareToSystem(Activity activity, ShareContent content) {
        CMLog.d("ShareHelper.shareToSystem  activity:" + activity);
        Intent chooser = Intent.createChooser(SharePlatform.createSendIntent(activity, content), activity.getString(R.string.share_title));
        Commons.startActivityForResult(activity, chooser, CMPShareUtils.SYSTEM_SHARE_REQUEST);
    }

    public void reportShareData(int tab, int function, int area, int action) {
        Bundle params = new Bundle();
        params.putInt("tab", tab);
        params.putInt("function", function);
        params.putInt("area", area);
        params.putInt("action", action);
        FBInfocClient.getInst().logEvent(EVENT_SHARE_DATA, params);
    }

    public void registerActivityResult(SharePlatform platform) {
        // A new registration replaces any earlier platform that never got its result.
        mResultPlatform = platform;
    }

    public void unRegisterActivityResult(SharePlatform platform) {
        // Only the platform that is registered can clear the slot, so an older platform finishing
        // late leaves a newer one waiting.
        if (mResultPlatform == platform) {
            mResultPlatform = null;
        }
    }

    /**
     * 由 LoginShareEntryActivity.onActivityResult 调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CMLog.d("ShareHelper.onActivityResult  requestCode:" + requestCode + "  resultCode:" + resultCode);
        if (mResultPlatform != null) {
            // Every result goes to the registered platform whatever its request code; the platform
            // checks the code itself.
            mResultPlatform.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == CMPShareUtils.SYSTEM_SHARE_REQUEST) {
            Activity entry = LoginShareEntryActivity.getActivityRef();
            if (entry != null) {
                entry.finish();
            }
        }
    }
}

/*
 * Fetches the cloud config json on a new thread, trying the given language first and the fallback
 * language second. The first result that parses is installed into CloudHeplerProxy; if both fail,
 * the earlier data stays in place.
 */
package com.ixvotec.internalpush;

import com.ixvotec.internalpush.ipc.IpcCloudHelper;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.HttpUtils;

import org.json.JSONObject;

/**
 * 拉取云端配置：GET <CLOUD_CONFIG_URL><language>，没有时用 fallbackLanguage
 */
public class CMPPromotion {

    public static void changeLanguage(final String language, final String fallbackLanguage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = pull(language);
                if (data == null) {
                    data = pull(fallbackLanguage);
                }
                if (data != null) {
                    CloudHeplerProxy.setData(data);
                }
            }
        }).start();
    }

    /**
     * Returns null when no config url is set, or when the GET or the json parse throws; either
     * case makes changeLanguage try the fallback language.
     */
    private static JSONObject pull(String language) {
        String url = IpcCloudHelper.getInstance().innpush_getUrl(language);
        if (url == null) {
            return null;
        }
        try {
            return new JSONObject(HttpUtils.httpGet(url));
        } catch (Exception e) {
            CMLog.d("internal_push", "CMPPromotion no cloud config for " + language);
            return null;
        }
    }
}

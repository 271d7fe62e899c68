/*
 * Builds one json record per report call and always logs it. When the report url meta-data is set,
 * the record is posted on a single background thread, so posts go out one at a time in call order.
 */
package com.ixvotec.internalpush;

import android.text.TextUtils;

import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.HttpUtils;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 内推上报：每条记录是一个 json，POST 到 meta-data 的上报地址（没有设置时只写日志）
 */
public class ReportInfocHelper {
    private static ReportInfocHelper sInst;
    /**
     * One worker thread keeps the posts in submission order and off the caller's thread.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static synchronized ReportInfocHelper getInst() {
        if (sInst == null) {
            sInst = new ReportInfocHelper();
        }
        return sInst;
    }

    public void reportNeituiApp(int source, int action, String pkgName, long proId, String extra,
                                int value1, int value2, long value3) {
        final JSONObject record = new JSONObject();
        // If a put throws, the fields added before it stay, and the partly filled record is still
        // logged and sent.
        try {
            record.put("source", source).put("action", action).put("pkg", pkgName).put("pro_id", proId)
                    .put("extra", extra).put("value1", value1).put("value2", value2).put("value3", value3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CMLog.d("reportNeituiSdkApp", record.toString());
        // The url is read on each call, so before IxvoTecSDK.init, or without the meta-data, the
        // record is only logged.
        final String url = IxvoTecSDK.getMetaData(IxvoTecSDK.META_REPORT_URL);
        if (!TextUtils.isEmpty(url)) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    HttpUtils.httpPost(url, record.toString());
                }
            });
        }
    }
}

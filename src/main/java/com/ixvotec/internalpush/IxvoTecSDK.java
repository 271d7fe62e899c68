package com.ixvotec.internalpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 内推 SDK 入口：保存 Context 供 CMPNativeUtil 等使用
 */
public class IxvoTecSDK {
    // <meta-data> names of the application's settings
    public static final String META_CLOUD_CONFIG_URL = "com.ixvotec.internalpush.CLOUD_CONFIG_URL";
    public static final String META_REPORT_URL = "com.ixvotec.internalpush.REPORT_URL";

    public static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void unInit() {
        mContext = null;
    }

    // the application's <meta-data> string, null when not set or before init
    public static String getMetaData(String name) {
        if (mContext == null) {
            return null;
        }
        try {
            ApplicationInfo ai = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData == null ? null : ai.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

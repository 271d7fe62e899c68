/*
 * Keeps, in its own preference file internal_push_download, the length each cached video had when
 * its download finished. VideoDownloaderTask compares that value with the file's length to tell a
 * finished file from a partial one. init must run before any get or set.
 */
package com.ixvotec.internalpush.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 视频下载记录：缓存文件名 -> 下载完成时的文件大小
 */
public class SharepreferrenceDown {
    private final static String SHARE_PREF_NAME = "internal_push_download";
    private static SharedPreferences mSp;

    public static void init(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }
}

/*
 * Keeps push data in the private preference file internal_push_data behind static typed getters
 * and setters. init must run first, because every accessor goes through the static mSp, which
 * stays null until then. Setters save with apply, so a new value is readable at once and is
 * written to disk later.
 */
package com.ixvotec.internalpush.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 内推数据（展示次数、本地视频路径、时间）的存储
 */
public class SharePreferenceHelper {
    private final static String SHARE_PREF_NAME = "internal_push_data";
    private static SharedPreferences mSp;

    public static void init(Context context) {
        // The application context is used so that the stored preferences never hold on to an
        // Activity.
        mSp = context.getApplicationContext().getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }
}

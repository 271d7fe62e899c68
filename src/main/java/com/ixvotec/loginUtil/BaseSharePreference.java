/*
 * Gives static typed getters and setters over one SharedPreferences, mSp, which a subclass must
 * assign before any call, since every accessor uses it. Because mSp and mContext are static fields
 * of this base class, all subclasses share the same pair, so the last one to assign mSp decides
 * which file every caller reads and writes. Setters save with apply.
 */
package com.ixvotec.loginUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * desc   : SharePreference通用存储基类，子类负责创建 mSp
 *
 */
public class BaseSharePreference {
    protected static Context mContext;
    protected static SharedPreferences mSp;

    public static String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }
}

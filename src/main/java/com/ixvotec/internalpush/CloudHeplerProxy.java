/*
 * Holds the latest config that CMPPromotion installs and answers typed lookups against it from any
 * thread.
 */
package com.ixvotec.internalpush;

import org.json.JSONObject;

/**
 * 读取 CMPPromotion 拉到的云端配置：{ "section": { "key": value } }；
 * func_type 不区分（一个应用一份配置），缺少 section 或 key 时返回默认值
 */
public class CloudHeplerProxy {
    /**
     * Volatile, so a lookup on any thread sees the object swapped in by the fetch thread; it
     * starts empty, so lookups before the first fetch return their defaults.
     */
    private static volatile JSONObject sData = new JSONObject();

    static void setData(JSONObject data) {
        sData = data;
    }

    /**
     * optJSONObject gives null when the section is missing or is not an object, and each getter
     * turns that into its default.
     */
    private static JSONObject getSection(String section) {
        return sData.optJSONObject(section);
    }

    public static String getStringValue(int func_type, String section, String key, String defValue) {
        JSONObject o = getSection(section);
        return o == null ? defValue : o.optString(key, defValue);
    }

    public static int getIntValue(int func_type, String section, String key, int defValue) {
        JSONObject o = getSection(section);
        // optInt also accepts numbers in strings and drops fractions, so "12" and 12.9 both give
        // 12; other values give defValue.
        return o == null ? defValue : o.optInt(key, defValue);
    }

    public static long getLongValue(int func_type, String section, String key, long defValue) {
        JSONObject o = getSection(section);
        return o == null ? defValue : o.optLong(key, defValue);
    }

    public static boolean getBooleanValue(int func_type, String section, String key, boolean defValue) {
        JSONObject o = getSection(section);
        // optBoolean also accepts the strings "true" and "false" in any case.
        return o == null ? defValue : o.optBoolean(key, defValue);
    }

    public static double getDoubleValue(int func_type, String section, String key, double defValue) {
        JSONObject o = getSection(section);
        return o == null ? defValue : o.optDouble(key, defValue);
    }
}

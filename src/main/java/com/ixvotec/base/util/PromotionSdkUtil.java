package com.ixvotec.base.util;

import android.content.Context;

public class PromotionSdkUtil {

    /**
     * Initializes the promotion SDK via reflection, if it is present
     */
    public static void promotionSdkInit(Context context) {
        try {
            Class<?> clazz = Class.forName("com.ixvotec.internalpush.IxvoTecSDK");
            java.lang.reflect.Method method = clazz.getMethod("init", Context.class);
            method.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shuts down the promotion SDK via reflection, if it is present
     */
    public static void promotionSdkUninit() {
        try {
            Class<?> clazz = Class.forName("com.ixvotec.internalpush.IxvoTecSDK");
            java.lang.reflect.Method method = clazz.getMethod("unInit");
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

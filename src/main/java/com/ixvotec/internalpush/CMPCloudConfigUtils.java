/*
 * Static entry points that pass a language choice on and read typed configuration values; each
 * getter hands its arguments unchanged to CloudHeplerProxy and returns its result, so lookup and
 * defaulting happen there.
 */
package com.ixvotec.internalpush;

public class CMPCloudConfigUtils {

    /**
     * Fetches nothing itself: it passes the given language to CMPPromotion.changeLanguage along
     * with the fixed second argument "en".
     */
    public static void pullCloudConfigData(String language) {
        CMPPromotion.changeLanguage(language, "en");
    }

    /**
     * The func_type, section and key together name the value; defValue is passed through, and
     * CloudHeplerProxy decides when it is returned.
     */
    public static String getStringValue(int func_type, String section,
                                        String key, String defValue) {
        return CloudHeplerProxy.getStringValue(func_type, section, key,
                defValue);
    }

    public static int getIntValue(int func_type, String section, String key,
                                  int defValue) {
        return CloudHeplerProxy.getIntValue(func_type, section, key, defValue);
    }

    public static long getLongValue(int func_type, String section, String key,
                                    long defValue) {
        return CloudHeplerProxy.getLongValue(func_type, section, key, defValue);
    }

    public static boolean getBooleanValue(int func_type, String section,
                                          String key, boolean defValue) {
        return CloudHeplerProxy.getBooleanValue(func_type, section, key,
                defValue);
    }

    public static double getDoubleValue(int func_type, String section,
                                        String key, double defValue) {
        return CloudHeplerProxy.getDoubleValue(func_type, section, key,
                defValue);
    }

}

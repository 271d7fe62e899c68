package com.ixvotec.base.util;

public class Configure {
    /** The cloud config function type the inner push settings are read under */
    private static final int CLOUD_FUNCTION_TYPE = 1;
    /** Seconds the reward video waits before loading, when the cloud config does not say */
    private static final int DEFAULT_DELAY_TIME = 10;

    public static int getCloudFunctionType() {
        return CLOUD_FUNCTION_TYPE;
    }

    public static int getDefaultDelayTime() {
        return DEFAULT_DELAY_TIME;
    }
}

/*
 * Pairs each of four HTTP methods with its upper-case name, which getMethodName returns as a
 * string.
 */
package com.ixvotec.loginUtil;

/**
 * 请求签名相关定义
 */
public class SignUtil {

    public enum EHttpMethod {
        GET("GET"), POST("POST"), PUT("PUT"), DELETE("DELETE");

        private final String mMethodName;

        EHttpMethod(String methodName) {
            mMethodName = methodName;
        }

        public String getMethodName() {
            return mMethodName;
        }
    }
}

/*
 * Holds the request paths and return codes for subscription status queries. It has an older path
 * and a newer path, and its return codes 400–406 do not overlap the payment result codes.
 */
package com.ixvotec.gppay;

/**
 * 查询订阅状态返回码
 */

public class QuerySubsContent {

    public static final String QUERY_SUBS_PATH = "/globalpay/gpSubcription";
    public static final String QUERY_SUBS_PATH_NEW = "/platformPay/gpSubcription";
    public static final int QUERY_SUCESSED = 400;
    public static final int QUERY_FAIL = 401;
    public static final int QUERY_NETWORK_ERROR = 402;
    public static final int QUERY_SERVICE_ERROR = 403; // 服务器错误
    public static final int QUERY_DATA_ERROR = 404; // 数据错误
    public static final int QUERY_TOKEN_ERROR = 405;
    public static final int QUERY_ID_ERROR = 406;
}

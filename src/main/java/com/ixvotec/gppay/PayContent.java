/*
 * Shared constants for the payment code: names of stored keys, numeric result codes, the request
 * code for the pay activity, and reporting event codes.
 */
package com.ixvotec.gppay;

/**
 * 支付相关常量和错误码
 */

public class PayContent {

    /**
     * Names for stored data: the preference store name, the saved order id key, and the JSON keys
     * for an order and a price count.
     */
    public final static String SP_NAME = "save_gp";
    public final static String SAVE_ORDERID = "save_orderid";

    public final static String ORDER_JSON_KEY = "orderJson";
    public final static String PRICE_COUNT_KEY = "count";

    /**
     * Result codes are grouped by hundreds: 100s for success variants, 200s for failures, 303 for
     * an existing order, and 900s for setup and initialization problems.
     */
    public final static int PAY_SUCESSED = 100;
    public final static int PAY_SUCESSED_RECOVERY = 101;
    public final static int PAY_SUCESSED_NOCONSUME = 102;

    public final static int PAY_FAILED = 200;
    public final static int PAY_FAILED_NETERROR = 201; // 网络错误
    public final static int PAY_FAILED_SEVERERROR = 202;  // 服务器错误
    public final static int PAY_FAILED_DATAERROR = 203;   // 数据错误
    public final static int PAY_FAILED_CANCEL = 204;   // 用户取消
    public final static int PAY_FAILED_ONEPAYING = 205;   // 已有支付在进行中

    public final static int PAY_SERVICE_ORDEREXISTED = 303;

    public final static int PAY_INIT_FAILED_NOGP = 900;   // 没有GP
    public final static int PAY_INIT_FAILED_EXCEPTION = 901; // 初始化异常
    public final static int PAY_INIT_GETPRODUCT_FAILED = 902; // 获取产品列表失败
    public final static int PAY_NOT_INITED = 903; // 没有初始化
    public final static int PAY_FAILED_OTHER = 904; // 其他错误

    /**
     * These two are also in the 200 failure band, but outside the consecutive 200–205 run above.
     */
    public final static int PAY_FAILED_GPEXCIPTION = 290;
    public final static int PAY_FAILED_REPEAT = 292;

    /**
     * 支付activity的请求码
     */
    public final static int ACTIVITY_REQUEST_CODE = 1001;

	/* 统计 */
    public static final int REPORT_GPPAY_SUCESSED = 1;
    /**
     * Reporting codes are a separate small sequence, 1 to 6, kept apart from the result codes
     * above.
     */
    public static final int REPORT_GPPAY_FAILED = 2;
    public static final int REPORT_VERIFY_SUCESSED = 3;
    public static final int REPORT_VERIFY_FAILED = 4;
    public static final int REPORT_RECOVERY_ACTION = 5;
    public static final int REPORT_RECOVERY_NOCONSUME = 6;
}

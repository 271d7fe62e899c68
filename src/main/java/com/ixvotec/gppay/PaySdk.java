/*
 * Runs one Google Play in-app purchase at a time through a process-wide singleton. asyncUnityPay
 * records the source and product, sets the paying flag and launches the buy intent. handResult is
 * fed from the activity's onActivityResult; it clears the flag and sorts the result into cancel,
 * billing error or success. Success parses the purchase json, stores its orderId in shared
 * preferences, then reports to the callback. Every outcome goes through IPayCallBack, so
 * setPayCallBack must come before any purchase.
 */
package com.ixvotec.gppay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import com.android.vending.billing.InAppBillingService;
import com.ixvotec.loginUtil.CMLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play 支付：UnityPayActivity 发起购买，结果经其 onActivityResult 回到 handResult
 */

public class PaySdk {

    private static final String TAG = "PaySdk";
    private static PaySdk sInstance;

    private IPayCallBack mPayCallBack;
    private Context mContext;
    /**
     * While true, a new request fails at once with PAY_FAILED_ONEPAYING and leaves the running
     * purchase's source and product untouched.
     */
    private boolean mPaying;
    private String mSource;
    private String mProductId;

    public static synchronized PaySdk getInstance() {
        if (sInstance == null) {
            sInstance = new PaySdk();
        }
        return sInstance;
    }

    public void setPayCallBack(IPayCallBack callBack) {
        mPayCallBack = callBack;
    }

    public void asyncUnityPay(Activity activity, String platformType, String userId, String productId) {
        if (mPaying) {
            mPayCallBack.onPayCallback(PayContent.PAY_FAILED_ONEPAYING, productId);
            activity.finish();
            return;
        }
        // The application context outlives the finishing activity, so paySucceeded can still write
        // preferences when the result arrives later.
        mContext = activity.getApplicationContext();
        mSource = platformType;
        mProductId = productId;
        mPaying = true;
        try {
            IntentSender buy = new InAppBillingService(activity).getBuyIntent(productId, userId).getIntentSender();
            activity.startIntentSenderForResult(buy, PayContent.ACTIVITY_REQUEST_CODE, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            CMLog.e(TAG, "start purchase failed: " + e);
            // The flag is cleared before reporting, so the caller may retry straight away from
            // inside the failure callback.
            mPaying = false;
            payFailed(PayContent.PAY_FAILED);
            activity.finish();
        }
    }

    public boolean handResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PayContent.ACTIVITY_REQUEST_CODE) {
            return false;
        }
        // Cleared for every outcome once this request code arrives, so a result of any kind frees
        // the way for the next purchase.
        mPaying = false;
        if (resultCode == Activity.RESULT_CANCELED) {
            payFailed(PayContent.PAY_FAILED_CANCEL);
        } else if (data.getIntExtra(InAppBillingService.RESPONSE_CODE, InAppBillingService.RESPONSE_ERROR)
                != InAppBillingService.RESPONSE_OK) {
            payFailed(PayContent.PAY_FAILED);
        } else {
            paySucceeded(data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA));
        }
        return true;
    }

    private void paySucceeded(String orderJson) {
        String orderId, sku, currency;
        try {
            JSONObject order = new JSONObject(orderJson);
            orderId = order.getString("orderId");
            sku = order.getString("productId");
            currency = order.getString("currency");
        } catch (JSONException e) {
            CMLog.e(TAG, "bad purchase data: " + e);
            payFailed(PayContent.PAY_FAILED_DATAERROR);
            return;
        }
        // The orderId is saved before any callback runs, so it is stored even if a callback
        // throws.
        mContext.getSharedPreferences(PayContent.SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(PayContent.SAVE_ORDERID, orderId).apply();
        mPayCallBack.onPayCallback(PayContent.PAY_SUCESSED, orderJson);
        mPayCallBack.reportInfoc(mSource, true);
        // Passes both the product id that was requested and the productId field the purchase json
        // reports.
        mPayCallBack.reportPurchase(mProductId, sku, currency);
    }

    private void payFailed(int code) {
        mPayCallBack.onPayCallback(code, mProductId);
        mPayCallBack.reportInfoc(mSource, false);
    }
}

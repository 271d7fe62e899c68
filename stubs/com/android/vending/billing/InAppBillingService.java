package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google Play's in-app billing service (served by the Play Store app, com.android.vending).
 * getBuyIntent hands back the Play purchase screen (PurchaseActivity here) for the asked sku; that screen
 * answers unpaid (the user cancelled) unless a test's own call to setAnswer says otherwise.
 */
public class InAppBillingService {

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String EXTRA_SKU = "sku";
    static final String EXTRA_PAYLOAD = "developerPayload";

    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;
    public static final int RESPONSE_ERROR = 6;

    static int sAnswer = RESPONSE_USER_CANCELED;

    private final Context mContext;

    public InAppBillingService(Context context) {
        mContext = context;
    }

    /** Tests only: the response code the purchase screen answers with (RESPONSE_OK pays). */
    public static void setAnswer(int responseCode) {
        sAnswer = responseCode;
    }

    public PendingIntent getBuyIntent(String sku, String developerPayload) {
        Intent it = new Intent(mContext, PurchaseActivity.class)
                .putExtra(EXTRA_SKU, sku)
                .putExtra(EXTRA_PAYLOAD, developerPayload);
        return PendingIntent.getActivity(mContext, 0, it,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}

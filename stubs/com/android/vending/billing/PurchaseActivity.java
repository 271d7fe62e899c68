/*
 * Answers at once with InAppBillingService's stored code. Unlike Google Play, a paid answer here
 * carries no INAPP_DATA_SIGNATURE, leaves out packageName and purchaseState, and adds a currency
 * field.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play's purchase screen: answers the purchase InAppBillingService.getBuyIntent asked for
 * with InAppBillingService's answer; a paid purchase carries its order as INAPP_PURCHASE_DATA.
 */
public class PurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int answer = InAppBillingService.sAnswer;
        Intent data = new Intent().putExtra(InAppBillingService.RESPONSE_CODE, answer);
        if (answer == InAppBillingService.RESPONSE_OK) {
            Map<String, Object> order = new HashMap<>();
            order.put("orderId", "GPA." + UUID.randomUUID());
            order.put("productId", getIntent().getStringExtra(InAppBillingService.EXTRA_SKU));
            order.put("developerPayload", getIntent().getStringExtra(InAppBillingService.EXTRA_PAYLOAD));
            order.put("purchaseTime", System.currentTimeMillis());
            order.put("purchaseToken", UUID.randomUUID().toString());
            order.put("currency", Currency.getInstance(Locale.getDefault()).getCurrencyCode());
            data.putExtra(InAppBillingService.INAPP_PURCHASE_DATA, new JSONObject(order).toString());
        }
        setResult(answer == InAppBillingService.RESPONSE_USER_CANCELED ? RESULT_CANCELED : RESULT_OK, data);
        finish();
    }
}

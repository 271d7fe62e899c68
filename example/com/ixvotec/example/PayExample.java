/*
 * Registers a PaySdk pay callback that prints each result, then starts UnityPayActivity for one
 * product, platform and user id and drives it under Robolectric. The pay activity is built from
 * the intent the host started, and its last IntentSender request is sent. The purchase screen that
 * request starts is then built, and that screen's result code and intent go back to the pay
 * activity's onActivityResult under the original request code. Only three of the callback methods
 * print; the product-info and subscription-time ones do nothing.
 */
package com.ixvotec.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.PurchaseActivity;
import com.ixvotec.gppay.IPayCallBack;
import com.ixvotec.gppay.PaySdk;
import com.ixvotec.gppay.UnityPayActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The game buys a product through UnityPayActivity; Google Play's billing stand-in answers unpaid. */
public class PayExample {

    static void run(Activity host) {
        PaySdk.getInstance().setPayCallBack(new IPayCallBack() {
            public void onPayCallback(int result, String str) { System.out.println("onPayCallback " + result + " " + str); }
            public void reportInfoc(String source, boolean isSuccess) { System.out.println("reportInfoc " + source + " " + isSuccess); }
            public void reportPurchase(String productId, String sku, String currency) {
                System.out.println("reportPurchase " + productId + " " + sku + " " + currency);
            }
            public void onPayProductInfos(String json) { }
            public void onQuerySubsTimeInfos(int id, String productId, String info) { }
        });
        host.startActivity(new Intent(host, UnityPayActivity.class)
                .putExtra("productId", "gem_100").putExtra("platformType", "gp").putExtra("userId", "player1"));

        // Android's part under Robolectric: start UnityPayActivity, show the Play purchase screen, hand its result back
        Intent started = shadowOf(host).getNextStartedActivity();
        // setup() runs create, start and resume, so any IntentSender the activity launched during
        // them is recorded by its shadow before the next line reads it.
        UnityPayActivity pay = Robolectric.buildActivity(UnityPayActivity.class, started).setup().get();
        ShadowActivity.IntentSenderRequest request = shadowOf(pay).getLastIntentSenderRequest();
        request.send();
        // The screen started by send() is looked up on the application's shadow, not the host's.
        Intent screen = shadowOf(host.getApplication()).getNextStartedActivity();
        Activity purchase = Robolectric.buildActivity(PurchaseActivity.class, screen).setup().get();
        // Passing the request's own requestCode lets the pay activity match this result to the
        // purchase it asked for.
        shadowOf(pay).callOnActivityResult(request.requestCode,
                shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
    }
}

/*
 * Drives a purchase end to end through UnityPayActivity and PaySdk under Robolectric. startPay
 * launches the host activity with product, platform and user extras. finishPurchase runs the
 * purchase screen the host requested and feeds its result back. The callback installed in setUp
 * appends every call to calls as a string. The billing answer is a static setting on
 * InAppBillingService, so tearDown resets it to user-cancelled for the next test. PaySdk is a
 * singleton, so its callback is replaced before each test and the assertions compare the exact
 * order of recorded calls.
 */
package com.ixvotec.gppay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {

    /**
     * Entries read "result str", "infoc source isSuccess" or "purchase productId sku currency", so
     * each expected list spells out the callback order.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        PaySdk.getInstance().setPayCallBack(new IPayCallBack() {
            public void onPayCallback(int result, String str) { calls.add(result + " " + str); }
            public void reportInfoc(String source, boolean isSuccess) { calls.add("infoc " + source + " " + isSuccess); }
            public void reportPurchase(String productId, String sku, String currency) {
                calls.add("purchase " + productId + " " + sku + " " + currency);
            }
            public void onPayProductInfos(String json) { }
            public void onQuerySubsTimeInfos(int id, String productId, String info) { }
        });
    }

    @After
    public void tearDown() {
        // User-cancelled is the answer the cancel and second-purchase tests rely on without
        // setting it themselves.
        InAppBillingService.setAnswer(InAppBillingService.RESPONSE_USER_CANCELED);
    }

    private static UnityPayActivity startPay(String productId) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), UnityPayActivity.class)
                .putExtra("productId", productId).putExtra("platformType", "gp").putExtra("userId", "u7");
        // setup() takes the activity through create, start and resume, so by the time it returns
        // the host has already asked for the purchase screen.
        return Robolectric.buildActivity(UnityPayActivity.class, it).setup().get();
    }

    /** Android's part: runs the Play purchase screen the SDK asked for and hands its result back. */
    private static void finishPurchase(UnityPayActivity host) {
        // The host launches the screen through an intent sender for result; the shadow records
        // that request, and its request code must be the one PaySdk handles.
        ShadowActivity.IntentSenderRequest request = shadowOf(host).getLastIntentSenderRequest();
        assertEquals(PayContent.ACTIVITY_REQUEST_CODE, request.requestCode);
        // Sending starts the screen's activity, which the next line collects as the application's
        // next started activity.
        request.send();
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity purchase = Robolectric.buildActivity(PurchaseActivity.class, screen).setup().get();
        // Passes the screen's result code and data to the host as if the system were returning
        // them; this is the point where PaySdk handles the result.
        shadowOf(host).callOnActivityResult(request.requestCode,
                shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
    }

    private static String savedOrderId() {
        // The paid order id is kept in the pay preferences; null means no order was stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences(PayContent.SP_NAME, Context.MODE_PRIVATE)
                .getString(PayContent.SAVE_ORDERID, null);
    }

    @Test
    public void unpaidPurchaseIsReportedCancelled() {
        UnityPayActivity host = startPay("gem_100");
        finishPurchase(host);

        // A cancel reports PAY_FAILED_CANCEL with the product id, then a failed gp report, and
        // makes no purchase report.
        assertEquals(Arrays.asList(PayContent.PAY_FAILED_CANCEL + " gem_100", "infoc gp false"), calls);
        assertTrue(host.isFinishing());
        assertNull(savedOrderId());
    }

    @Test
    public void paidPurchaseHandsOnAndKeepsTheOrder() throws Exception {
        InAppBillingService.setAnswer(InAppBillingService.RESPONSE_OK);
        finishPurchase(startPay("gem_100"));

        String prefix = PayContent.PAY_SUCESSED + " ";
        assertTrue(calls.get(0).startsWith(prefix));
        // On success the rest of the string after the code is the purchase JSON; its
        // developerPayload carries the "u7" userId extra.
        JSONObject order = new JSONObject(calls.get(0).substring(prefix.length()));
        assertEquals("gem_100", order.getString("productId"));
        assertEquals("u7", order.getString("developerPayload"));
        assertEquals(order.getString("orderId"), savedOrderId());
        // Only the second and third calls are checked: a successful gp report, then a purchase
        // report with the product id as the sku and USD as the currency.
        assertEquals(Arrays.asList("infoc gp true", "purchase gem_100 gem_100 USD"), calls.subList(1, 3));
    }

    @Test
    public void secondPurchaseWhilePayingIsRefused() {
        UnityPayActivity first = startPay("gem_100");
        UnityPayActivity second = startPay("gem_500");
        // While the first purchase is pending, the second start is refused at once with
        // PAY_FAILED_ONEPAYING and its activity finishes; the first still completes afterwards.
        assertEquals(Arrays.asList(PayContent.PAY_FAILED_ONEPAYING + " gem_500"), calls);
        assertTrue(second.isFinishing());

        finishPurchase(first);
        assertEquals(PayContent.PAY_FAILED_CANCEL + " gem_100", calls.get(1));
    }

    @Test
    public void billingErrorFailsAndOtherRequestCodesAreNotHandled() {
        InAppBillingService.setAnswer(InAppBillingService.RESPONSE_ERROR);
        UnityPayActivity host = startPay("gem_100");
        // A request code other than ACTIVITY_REQUEST_CODE is not handled, returns false and
        // records nothing.
        assertFalse(PaySdk.getInstance().handResult(PayContent.ACTIVITY_REQUEST_CODE + 1, Activity.RESULT_OK, null));
        assertTrue(calls.isEmpty());

        finishPurchase(host);
        // A billing error reports plain PAY_FAILED followed by a failed gp report.
        assertEquals(Arrays.asList(PayContent.PAY_FAILED + " gem_100", "infoc gp false"), calls);
    }
}

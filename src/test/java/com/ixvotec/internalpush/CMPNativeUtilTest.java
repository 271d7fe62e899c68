/*
 * Checks CMPNativeUtil's device and app queries once PromotionSdkUtil.promotionSdkInit has handed
 * the SDK the application context. Each test first sets shadowed system state (ANDROID_ID, disk
 * stats, memory info, SIM data and installed packages) and then compares the getters with it. The
 * advertising id arrives through a callback, so adId polls for it. Play services presence is
 * toggled by installing the gms package. The last test runs with no ANDROID_ID set and checks the
 * generated IMEI and the A/B bucket.
 */
package com.ixvotec.internalpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;


import com.ixvotec.base.util.PromotionSdkUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CMPNativeUtilTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test; the first test's promotionSdkUninit must then leave
        // IxvoTecSDK.mContext null.
        PromotionSdkUtil.promotionSdkInit(app);
    }

    private void install(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    @Test
    public void deviceInfoAfterInit() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        // Registers 100 total, 20 free and 10 available blocks; free space is asserted as 10
        // blocks, so getFreeDiskSpace reports the available count rather than the free one.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.availMem = 12345;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator "46001" is split into MCC "460" and MNC "01", as asserted below.
        shadowOf(tm).setSimOperator("46001");
        shadowOf(tm).setSimCountryIso("cn");
        install("com.example.game");

        assertEquals("1", CMPNativeUtil.getVersionCode());
        assertEquals("1.0", CMPNativeUtil.getVersionName());
        assertEquals("a1", CMPNativeUtil.getAndroidId());
        assertEquals(Build.MODEL, CMPNativeUtil.getModel());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), CMPNativeUtil.getOSVersion());
        assertEquals(Build.ID, CMPNativeUtil.getBuildID());
        assertEquals(100L * ShadowStatFs.BLOCK_SIZE, CMPNativeUtil.getTotalDiskSpace());
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, CMPNativeUtil.getFreeDiskSpace());
        assertTrue(CMPNativeUtil.getTotalRamSpace() > 0);
        assertEquals(12345L, CMPNativeUtil.getFreeRamSpace());
        assertEquals("en", CMPNativeUtil.getLanguage());
        assertEquals("US", CMPNativeUtil.getCountry());
        assertEquals("460", CMPNativeUtil.getMcc());
        assertEquals("01", CMPNativeUtil.getMnc());
        // The SIM country "cn" is reported as the dialing code "86".
        assertEquals("86", CMPNativeUtil.getSimCountry());
        assertTrue(CMPNativeUtil.isAppExist("com.example.game"));
        assertFalse(CMPNativeUtil.isAppExist("com.example.none"));
        // An absent package cannot be opened, so openApp returns false.
        assertFalse(CMPNativeUtil.openApp("com.example.none"));
        assertTrue(CMPNativeUtil.getNumberOfCPUCores() > 0);
        assertEquals(CMPNativeUtil.AB_TEST_TYPE_B, CMPNativeUtil.getABTestType()); // crc32("a1") is odd

        CMPNativeUtil.doRateUsAtGP();
        // Each rate-us call starts a view intent for this package's store URI;
        // getNextStartedActivity pops it, so the next assertion sees the second intent.
        assertEquals("market://details?id=com.ixvotec", shadowOf(app).getNextStartedActivity().getDataString());
        CMPNativeUtil.doRateUsAtAmazon();
        assertEquals("amzn://apps/android?p=com.ixvotec", shadowOf(app).getNextStartedActivity().getDataString());

        PromotionSdkUtil.promotionSdkUninit();
        assertNull(IxvoTecSDK.mContext);
    }

    @Test
    public void advertisingIdAndPlayServices() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(adId());
        // Without the gms package the check fails and, with true as the second argument, shows an
        // alert dialog.
        assertFalse(CMPNativeUtil.isHasGooglePlayServices(act, true));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        install("com.google.android.gms");
        String id = adId();
        assertNotNull(id);
        // A second lookup yields the same id as the first.
        assertEquals(id, adId());
        assertTrue(CMPNativeUtil.isHasGooglePlayServices(act, true));
    }

    private String adId() {
        // The "none" sentinel tells "no callback yet" apart from a callback that delivers null,
        // which is what happens while gms is absent.
        final AtomicReference<String> id = new AtomicReference<>("none");
        CMPNativeUtil.getDeviceAdId(app, new CMPNativeUtil.onGetGAIDListener() {
            @Override
            public void onGetGAID(String google_aid) {
                // The listener must be called on the main thread.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                id.set(google_aid);
            }
        });
        // waitFor idles the main looper, which runs the posted callback.
        PushTestData.waitFor(() -> !"none".equals(id.get()));
        return id.get();
    }

    @Test
    public void imeiAndAbTestWithoutAndroidId() {
        String imei = CMPNativeUtil.getIMEI();
        assertTrue(imei.matches("\\d{15}"));
        int sum = 0;
        // Luhn check over 15 digits: each odd-index digit is doubled and its digits summed (7
        // becomes 14, then 1 + 4 = 5), and the total must be a multiple of 10.
        for (int i = 0; i < 15; i++) {
            int d = imei.charAt(i) - '0';
            if (i % 2 == 1) {
                d = d * 2 / 10 + d * 2 % 10;
            }
            sum += d;
        }
        assertEquals(0, sum % 10);
        // With no ANDROID_ID set, the device falls into bucket A.
        assertEquals(CMPNativeUtil.AB_TEST_TYPE_A, CMPNativeUtil.getABTestType());
    }
}

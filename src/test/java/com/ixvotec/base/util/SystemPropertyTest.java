/*
 * Checks SystemProperty. The test-device id must be the upper-cased Commons.md5hash of ANDROID_ID,
 * and the ad-test switch, read from the debug.ixvotec.ad.test property, opens only when the
 * property names the running package.
 */
package com.ixvotec.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.ixvotec.loginUtil.Commons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class SystemPropertyTest {

    @Test
    public void testDeviceIsUpperCaseMd5OfAndroidId() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        assertEquals(Commons.md5hash("abc").toUpperCase(), SystemProperty.getTestDevice(activity));
    }

    @Test
    public void adTestOpensOnlyForThisPackage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Overrides the property as SystemProperty sees it; naming a different package keeps the
        // switch closed.
        ShadowSystemProperties.override("debug.ixvotec.ad.test", "com.other");
        assertFalse(SystemProperty.isOpenAdTest(activity));
        ShadowSystemProperties.override("debug.ixvotec.ad.test", "com.ixvotec");
        assertTrue(SystemProperty.isOpenAdTest(activity));
    }
}

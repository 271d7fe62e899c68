package com.ixvotec.base.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.provider.Settings;

import com.ixvotec.loginUtil.Commons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemPropertyTest {

    @Test
    public void testDeviceIsUpperCaseMd5OfAndroidId() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        assertEquals(Commons.md5hash("abc").toUpperCase(), SystemProperty.getTestDevice(activity));
    }
}

/*
 * Robolectric tests of two base utilities. NetUtil reports WIFI, MOBILE or NONE and availability
 * from the ConnectivityManager's active network. PackageUtils.openApp launches another package
 * only when that package has an activity with a MAIN and LAUNCHER filter.
 */
package com.ixvotec.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BaseDeviceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void networkStateFollowsActiveConnection() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // A connected Wi-Fi network reads as NETWORK_WIFI and as available.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetUtil.NETWORK_WIFI, NetUtil.getNetworkState(app));
        assertTrue(NetUtil.isNetworkAvailable(app));
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetUtil.NETWORK_MOBILE, NetUtil.getNetworkState(app));
        // The type is still Wi-Fi here; the disconnected state alone makes the result NETWORK_NONE
        // and unavailable.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(NetUtil.NETWORK_NONE, NetUtil.getNetworkState(app));
        assertFalse(NetUtil.isNetworkAvailable(app));
    }

    @Test
    public void openAppStartsLaunchActivityOnlyWhenThereIsOne() {
        // With no activity registered for the package, openApp returns false.
        assertFalse(PackageUtils.openApp(app, "com.other.game"));
        ComponentName main = new ComponentName("com.other.game", "com.other.game.Main");
        // The activity alone isn't enough; the launcher intent only resolves once it also has the
        // MAIN/LAUNCHER filter.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        assertTrue(PackageUtils.openApp(app, "com.other.game"));
        // openApp started exactly the registered launcher component.
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }
}

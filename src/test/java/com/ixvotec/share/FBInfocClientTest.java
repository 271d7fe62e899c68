/*
 * Checks that FBInfocClient sends its events through AppEventsLogger with a PT2_ prefix, read back
 * from Robolectric's log, and checks its static scene, tab, function and area mappings. events()
 * is package-visible so CMPShareUtilsTest can read the same log, and setUp initialises LoginSDK
 * with a new host activity before each test.
 */
package com.ixvotec.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.appevents.AppEventsLogger;
import com.ixvotec.Login.LoginSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FBInfocClientTest {
    private Activity host;

    /** What the app-events stand-in logged, one event a line. */
    static String events() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppEventsLogger.TAG)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginSDK.init(host, "UnityReceiver");
    }

    @Test
    public void eventsGoToAppEventsWithThePrefix() {
        // Locale.US fixes the launch event's locale parameter at en-US.
        Locale.setDefault(Locale.US);
        FBInfocClient.getInst().logEvent("clk_fb_timeline");
        // An empty name adds no line, so five calls give four lines.
        FBInfocClient.getInst().logEvent("");
        FBInfocClient.getInst().logAppLaunchEvent();
        FBInfocClient.getInst().completeRegistration();
        FBInfocClient.getInst().reportActive(host);
        String[] lines = events().split("\n");
        assertEquals(4, lines.length);
        // The trailing {} shows the plain event is logged without a parameters bundle.
        assertTrue(lines[0], lines[0].endsWith(" PT2_clk_fb_timeline {}"));
        assertTrue(lines[1], lines[1].contains(" PT2_app_Launch_Lan ") && lines[1].contains("locale=en-US")
                && lines[1].contains("app_version=1"));
        assertTrue(lines[2], lines[2].contains(" PT2_complete_registration ") && lines[2].contains("custom_id="));
        // The host is a plain Activity, and the page parameter reads Activity.
        assertTrue(lines[3], lines[3].contains(" PT2_active ") && lines[3].contains("page=Activity"));
    }

    @Test
    public void sceneTabFunctionAndAreaMappings() {
        assertEquals("_result", FBInfocClient.getSceneTypeStr(2));
        assertEquals(500, FBInfocClient.getTabByScene(3));
        // getFunction1 reads the static ShareCommons.sShareContentType, so it is set first.
        ShareCommons.sShareContentType = 2;
        assertEquals(6100, FBInfocClient.getFunction1());
        assertEquals(7004, FBInfocClient.getArea1BySceneAndType(1, 5));
    }
}

/*
 * Checks CMPCloudConfigUtils against PushTestData's loopback server. Pulling a language fetches
 * that language's config, and a language the server lacks falls back to English. Each pull
 * finishes in the background, so it is followed by waitFor polling a value that differs between
 * languages. The typed getters then read section "t" and return the given default for a missing
 * key or section.
 */
package com.ixvotec.internalpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class CMPCloudConfigUtilsTest {

    @Test
    public void pullsTheLanguageOrFallsBackToEnglish() throws Exception {
        HttpServer server = PushTestData.start(RuntimeEnvironment.getApplication(), null);
        try {
            CMPCloudConfigUtils.pullCloudConfigData("de");
            PushTestData.waitFor(() -> "de".equals(CMPCloudConfigUtils.getStringValue(1, "t", "s", "")));

            CMPCloudConfigUtils.pullCloudConfigData("fr"); // none for fr: en
            PushTestData.waitFor(() -> "en".equals(CMPCloudConfigUtils.getStringValue(1, "t", "s", "")));
            assertEquals(7, CMPCloudConfigUtils.getIntValue(1, "t", "i", 0));
            // 5000000000 is beyond the int range, so getLongValue must keep the full long value.
            assertEquals(5000000000L, CMPCloudConfigUtils.getLongValue(1, "t", "l", 0L));
            assertTrue(CMPCloudConfigUtils.getBooleanValue(1, "t", "b", false));
            assertEquals(1.5, CMPCloudConfigUtils.getDoubleValue(1, "t", "d", 0), 0);
            assertEquals(3, CMPCloudConfigUtils.getIntValue(1, "t", "missing", 3));
            assertEquals("def", CMPCloudConfigUtils.getStringValue(1, "no_section", "s", "def"));
        } finally {
            // Stopping in finally frees the port even when a wait times out.
            server.stop(0);
        }
    }
}

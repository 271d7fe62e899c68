/*
 * Starts a loopback HTTP server through TestSupport.serve and points the SDK at it. The server
 * holds two video paths sharing one mp4 resource, a 4x4 PNG, and English and German cloud configs.
 * The server's URLs are written into the package's manifest metadata before IxvoTecSDK.init is
 * called. Tests then use waitFor to pump the main looper while background work finishes. The other
 * helpers read classpath resources, rewrite the video JSON to the server's address, find a
 * VideoView in a view tree and search collected report bodies.
 */
package com.ixvotec.internalpush;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.ixvotec.Login.LoginSDK;
import com.ixvotec.testsupport.TestSupport;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Set-up shared by the internalpush tests: a loopback server with the videos, an image, cloud configs and (when reports is given) a report sink. */
final class PushTestData {

    static HttpServer start(Application app, final List<String> reports) throws IOException {
        byte[] video = read("/push/tiny.mp4");
        Map<String, byte[]> bodies = new HashMap<>();
        bodies.put("/a.mp4", video);
        bodies.put("/e.mp4", video);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The PNG is encoded here from a blank 4x4 bitmap, so no image resource is needed.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        bodies.put("/bg.png", png.toByteArray());
        // The English config holds the common section with a reward-video init delay of 0 and
        // section "t" with one value of each type; the German one has only "t.s".
        bodies.put("/cloud_en", ("{\"inner_push_common_section\":{\"inner_push_reward_video_init_delay_time\":0},"
                + "\"t\":{\"s\":\"en\",\"i\":7,\"l\":5000000000,\"b\":true,\"d\":1.5}}").getBytes());
        bodies.put("/cloud_de", "{\"t\":{\"s\":\"de\"}}".getBytes());
        HttpServer server = TestSupport.serve(bodies);
        // The package's metadata may be null, so a Bundle is created to let the URL puts succeed.
        ApplicationInfo ai = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (ai.metaData == null) {
            ai.metaData = new Bundle();
        }
        // The URL ends in "/cloud_", so appending a language code gives /cloud_en or /cloud_de,
        // and any other language misses.
        ai.metaData.putString(IxvoTecSDK.META_CLOUD_CONFIG_URL, TestSupport.url(server, "/cloud_"));
        if (reports != null) {
            // Each POST body is decoded as UTF-8 into reports; the response is 200 with length -1,
            // meaning no body.
            server.createContext("/report", exchange -> {
                reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            ai.metaData.putString(IxvoTecSDK.META_REPORT_URL, TestSupport.url(server, "/report"));
        }
        IxvoTecSDK.init(app);
        LoginSDK.mContext = app; // HttpUtils.httpPost's user agent reads it (the host has started LoginSDK)
        return server;
    }

    /** Loads the "en" cloud config, whose download delay is 0. */
    static void loadCloudConfig() {
        CMPCloudConfigUtils.pullCloudConfigData("en");
        waitFor(() -> CMPCloudConfigUtils.getIntValue(1, "inner_push_common_section",
                "inner_push_reward_video_init_delay_time", -1) == 0);
    }

    static String videoJson(HttpServer server) throws IOException {
        return new String(read("/push/small_video.json"), StandardCharsets.UTF_8).replace("http://HOST", TestSupport.url(server, ""));
    }

    /** Runs the main looper until cond holds (30 s at most) while background threads work. */
    static void waitFor(BooleanSupplier cond) {
        // Gives up after 30 s by failing the test.
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs the main-thread callbacks that background threads posted; the short
            // sleep gives those threads time to work.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle after the condition holds runs tasks posted during the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static VideoView findVideoView(View v) {
        // Depth-first in child order, returning the first VideoView found, or null if there is
        // none.
        if (v instanceof VideoView) {
            return (VideoView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                VideoView found = findVideoView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean hasReport(List<String> reports, String part) {
        for (String r : reports) {
            if (r.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The resource path is absolute on the test classpath, and the stream is closed once it has
     * been read.
     */
    private static byte[] read(String res) throws IOException {
        try (InputStream in = PushTestData.class.getResourceAsStream(res)) {
            return in.readAllBytes();
        }
    }
}

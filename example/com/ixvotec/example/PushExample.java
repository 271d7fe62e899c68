/*
 * Runs the small-video push flow end to end against a loopback HTTP server that serves a cloud
 * config and an MP4 read from the classpath. The app's meta-data is pointed at that server before
 * IxvoTecSDK is initialized and the config is pulled. SmallVideoSetting is then given a callback
 * returning one product whose video url is on the same server, and the example waits for a
 * playable video, starts it, clicks the video view and uninitializes. Between steps, waitFor pumps
 * the Robolectric main looper so posted work runs. Every callback only prints, and the server is
 * stopped in finally whatever happens.
 */
package com.ixvotec.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.ixvotec.internalpush.CMPCloudConfigUtils;
import com.ixvotec.internalpush.IxvoTecSDK;
import com.ixvotec.internalpush.video.SmallVideoSetting;
import com.ixvotec.internalpush.video.videointerface.IInnerPushVideoCallBack;
import com.ixvotec.internalpush.video.videointerface.IVideoLoadCallBack;
import com.ixvotec.internalpush.video.videointerface.IVideoPlayingCallBack;
import com.ixvotec.testsupport.TestSupport;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** SmallVideoSetting's cycle: a loopback server holds the cloud config and a tiny video; the callbacks are printed. */
public class PushExample {

    static void run(Activity host) {
        HttpServer server = null;
        // If the resource is missing, in is null and readAllBytes throws; the catch below prints
        // that and finally still runs.
        try (InputStream in = PushExample.class.getResourceAsStream("/push/tiny.mp4")) {
            Map<String, byte[]> bodies = new HashMap<>();
            bodies.put("/video.mp4", in.readAllBytes());
            // The path is the meta-data prefix /cloud_ followed by the "en" pulled below; the
            // config sets the reward video init delay to 0.
            bodies.put("/cloud_en", "{\"inner_push_common_section\":{\"inner_push_reward_video_init_delay_time\":0}}".getBytes());
            server = TestSupport.serve(bodies);
            // The empty path gives the server root, from which both the config prefix and the
            // video url are built.
            final String base = TestSupport.url(server, "");

            // the manifest's <meta-data> setting for the cloud config url
            ApplicationInfo ai = shadowOf(host.getPackageManager())
                    .getInternalMutablePackageInfo(host.getPackageName()).applicationInfo;
            // The package's applicationInfo may have no metaData bundle yet, so one is created
            // before the key is written.
            if (ai.metaData == null) {
                ai.metaData = new Bundle();
            }
            ai.metaData.putString(IxvoTecSDK.META_CLOUD_CONFIG_URL, base + "/cloud_");
            // The meta-data is written before init and the config pull.
            IxvoTecSDK.init(host);
            CMPCloudConfigUtils.pullCloudConfigData("en");
            // The default of -1 cannot equal 0, so the wait ends only once the pulled value 0 is
            // readable, or after 10 s.
            waitFor(() -> CMPCloudConfigUtils.getIntValue(1, "inner_push_common_section",
                    "inner_push_reward_video_init_delay_time", -1) == 0);

            // A one-element product list whose video_url points at /video.mp4 on the loopback
            // server.
            final String json = "[{\"pro_id\":1,\"pro_name\":\"Demo\",\"pkg_name\":\"com.example.demo\",\"video_url\":\""
                    + base + "/video.mp4\",\"jump_url\":\"market://details?id=com.example.demo\"}]";
            // getVideoCofigData returns the same JSON whatever section is asked for.
            SmallVideoSetting.init(host, false, new IInnerPushVideoCallBack() {
                @Override
                public String getVideoCofigData(String section) {
                    System.out.println("push: getVideoCofigData(" + section + ")");
                    return json;
                }

                @Override
                public void onDataUpdate(int type) {
                    System.out.println("push: onDataUpdate(" + type + ")");
                }
            });
            SmallVideoSetting.setVideoLoadCallBack(new IVideoLoadCallBack() {
                @Override
                public void onLoadSuccess() {
                    System.out.println("push: onLoadSuccess");
                }

                @Override
                public void onLoadError(int errorCode, String errorInfo) {
                    System.out.println("push: onLoadError " + errorCode + " " + errorInfo);
                }
            });
            SmallVideoSetting.setVideoPlayingCallBack(new IVideoPlayingCallBack() {
                @Override
                public void onVideoShow() {
                    System.out.println("push: onVideoShow");
                }

                @Override
                public void onVideoShowFail(String errorInfo) {
                    System.out.println("push: onVideoShowFail " + errorInfo);
                }

                @Override
                public void onVideoComplete(boolean isReportComplete) {
                    System.out.println("push: onVideoComplete " + isReportComplete);
                }

                @Override
                public void onVideoClick() {
                    System.out.println("push: onVideoClick");
                }
            });
            // Issued only after init and all three callbacks are set, so whatever they are told
            // from here on is printed.
            SmallVideoSetting.notifyCloudDataUpdate();
            waitFor(() -> SmallVideoSetting.isPlayable(1, false));
            System.out.println("push: isPlayable true");
            // startPlay's return value is printed as it comes back.
            System.out.println("push: startPlay " + SmallVideoSetting.startPlay(host, 0, 0, 320, 180, 1));
            // An always-true condition idles the main looper exactly once and returns, letting
            // posted show work run before the view tree is searched.
            waitFor(() -> true);
            // If no VideoView is found, the null makes performClick throw, which the catch prints.
            findVideoView(host.getWindow().getDecorView()).performClick(); // the player taps the video
            waitFor(() -> true);
            SmallVideoSetting.unInit();
        } catch (Exception e) {
            System.out.println("push: " + e);
        } finally {
            // server is still null if reading the resource or starting the server failed; stop(0)
            // closes without waiting for exchanges.
            if (server != null) {
                server.stop(0);
            }
        }
    }

    // runs the main looper until cond holds (10 s at most)
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // The deadline is 10 s from the call; the condition is first checked after one idle pass,
        // so a condition that already holds costs a single pass.
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            // The 10 ms sleep gives background threads, such as the HTTP fetches, time to progress
            // between idle passes.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first search returning the first VideoView in child order, or null when the tree has
     * none.
     */
    private static VideoView findVideoView(View v) {
        if (v instanceof VideoView) {
            return (VideoView) v;
        }
        VideoView found = null;
        // The found == null test stops the walk at the first match; for a view that is not a
        // ViewGroup the condition fails at once, so leaves return null.
        for (int i = 0; v instanceof ViewGroup && found == null && i < ((ViewGroup) v).getChildCount(); i++) {
            found = findVideoView(((ViewGroup) v).getChildAt(i));
        }
        return found;
    }
}

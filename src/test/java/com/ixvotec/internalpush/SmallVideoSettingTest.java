package com.ixvotec.internalpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.ixvotec.internalpush.data.SmallVideoSettingParseCloudData.VideoProgressStatusReceiver;
import com.ixvotec.internalpush.video.SmallVideoSetting;
import com.ixvotec.internalpush.video.videointerface.IInnerPushVideoCallBack;
import com.ixvotec.internalpush.video.videointerface.IVideoLoadCallBack;
import com.ixvotec.internalpush.video.videointerface.IVideoPlayingCallBack;
import com.ixvotec.testsupport.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SmallVideoSettingTest {
    // what the host's callbacks saw, in order
    final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Counts exact matches only, so "complete" does not match "completetrue".
     */
    int count(String event) {
        int n = 0;
        for (String e : events) {
            n += e.equals(event) ? 1 : 0;
        }
        return n;
    }

    /**
     * json items: A hit-top (day limit 1), B installed, C not started yet, D whose video is missing, E.
     */
    @Test
    public void smallVideoCycle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> reports = new CopyOnWriteArrayList<>();
        final HttpServer server = PushTestData.start(app, reports);
        // This package is installed before the data loads, and the test expects no report naming
        // it.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);
        PushTestData.loadCloudConfig();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            // Init takes the application, not an activity; the activity comes with each startPlay.
            SmallVideoSetting.init(app, false, new IInnerPushVideoCallBack() {
                @Override
                public String getVideoCofigData(String section) {
                    try {
                        return "section_small_video_setting".equals(section) ? PushTestData.videoJson(server) : null;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public void onDataUpdate(int type) {
                    events.add("update" + type);
                }
            });
            SmallVideoSetting.setVideoLoadCallBack(new IVideoLoadCallBack() {
                @Override
                public void onLoadSuccess() {
                    events.add("loaded");
                }

                @Override
                public void onLoadError(int errorCode, String errorInfo) {
                    events.add("error" + errorCode);
                }
            });
            IVideoPlayingCallBack playing = new IVideoPlayingCallBack() {
                @Override
                public void onVideoShow() {
                    events.add("show");
                }

                @Override
                public void onVideoShowFail(String errorInfo) {
                    events.add("fail");
                }

                @Override
                public void onVideoComplete(boolean isReportComplete) {
                    events.add("complete" + isReportComplete);
                }

                @Override
                public void onVideoClick() {
                    events.add("click");
                }
            };
            SmallVideoSetting.setVideoPlayingCallBack(playing);
            // nothing loaded yet: no show, but the next video after a completion goes where the latest startPlay says
            assertFalse(SmallVideoSetting.startPlay(Robolectric.buildActivity(Activity.class).setup().get(), 0, 0, 1, 1, 2));
            SmallVideoSetting.notifyCloudDataUpdate();
            // hit-top A, then A (cached) and D (404) after the 0 s delay; D's failure moves on to E
            PushTestData.waitFor(() -> count("loaded") == 3);
            assertEquals("update4", events.get(0));
            // D's missing video gives exactly one load error, code 1.
            assertEquals(1, count("error1"));
            assertTrue(SmallVideoSetting.isPlayable(1, false));
            assertTrue(SmallVideoSetting.isHitTopPlayable(1, false));

            // The 320 here is the width checked on the second video's container below.
            assertTrue(SmallVideoSetting.startPlay(act, 10, 20, 320, 180, 1));
            // A is used up for this round: D fails again, E is loaded for the next show
            PushTestData.waitFor(() -> count("loaded") == 4);
            assertEquals(1, count("show"));
            VideoView first = PushTestData.findVideoView(act.getWindow().getDecorView());
            // Completing the first video must bring up a second show without another startPlay.
            shadowOf(first).getOnCompletionListener().onCompletion(null);
            PushTestData.waitFor(() -> count("show") == 2);
            assertTrue(events.contains("completetrue"));
            VideoView second = PushTestData.findVideoView(act.getWindow().getDecorView());
            // The next video gets a fresh VideoView, not the reused first one.
            assertFalse(second == first);
            assertEquals(320, ((ViewGroup) second.getParent()).getLayoutParams().width);
            // A click on the view both calls back and opens the store page of the shown item's
            // package.
            second.performClick();
            PushTestData.waitFor(() -> count("click") == 1);
            assertEquals("market://details?id=com.example.e", shadowOf(app).getNextStartedActivity().getDataString());
            // after E, a new round: A's rotation is reset but its day limit (1) is used up
            PushTestData.waitFor(() -> count("loaded") == 5);
            assertFalse(SmallVideoSetting.isHitTopPlayable(1, false));

            // Reports go out over the loopback server, so the last one is waited for before the
            // rest are checked.
            PushTestData.waitFor(() -> PushTestData.hasReport(reports, "\"source\":9,\"action\":1,\"pkg\":\"com.example.e\""));
            assertTrue(PushTestData.hasReport(reports, "\"source\":9,\"action\":1,\"pkg\":\"com.example.a\""));
            assertTrue(PushTestData.hasReport(reports, "\"source\":8,\"action\":7,\"pkg\":\"com.example.a\""));
            assertTrue(PushTestData.hasReport(reports, "\"source\":9,\"action\":8,\"pkg\":\"com.example.d\",\"pro_id\":4,\"extra\":\"1\""));
            // Item C has not started yet, so it is never reported.
            assertFalse(PushTestData.hasReport(reports, "com.example.c"));
            assertFalse(PushTestData.hasReport(reports, "com.example.installed"));

            // unInit unregisters; a later init starts afresh and hears the broadcasts again
            SmallVideoSetting.unInit();
            // The broadcast is limited to this app's package.
            Intent click = new Intent(VideoProgressStatusReceiver.ACTION_SMALL_VIDEO_SETTING_PLAY_STATUS)
                    .setPackage(act.getPackageName())
                    .putExtra(VideoProgressStatusReceiver.KEY_VIDEO_PROGRESS_STATUS, VideoProgressStatusReceiver.STATUS_ON_VIDEO_CLICK);
            act.sendBroadcast(click);
            // Draining the looper once means the broadcast would have been handled before the
            // count below.
            PushTestData.waitFor(() -> true);
            assertEquals(1, count("click"));
            // A null data callback is accepted on re-init.
            SmallVideoSetting.init(app, false, null);
            // The playing callback is set again for the new init.
            SmallVideoSetting.setVideoPlayingCallBack(playing);
            act.sendBroadcast(click);
            PushTestData.waitFor(() -> count("click") == 2);
            SmallVideoSetting.unInit();
        } finally {
            server.stop(0);
        }
    }

    /** Three hit-top items whose videos all 404: each one is still tried (and its failure reported). */
    @Test
    public void hitTopDownloadsAllFail() throws Exception {
        List<String> reports = new CopyOnWriteArrayList<>();
        final HttpServer server = PushTestData.start(RuntimeEnvironment.getApplication(), reports);
        // All three items are hit-top, and every video URL points at a path the server does not
        // serve.
        final String json = "[{\"pro_id\": 1, \"pkg_name\": \"com.example.a\", \"video_url\": \"URL\", \"hit_top\": true},"
                + " {\"pro_id\": 2, \"pkg_name\": \"com.example.b\", \"video_url\": \"URL\", \"hit_top\": true},"
                + " {\"pro_id\": 3, \"pkg_name\": \"com.example.c\", \"video_url\": \"URL\", \"hit_top\": true}]";
        try {
            SmallVideoSetting.init(RuntimeEnvironment.getApplication(), false, new IInnerPushVideoCallBack() {
                @Override
                public String getVideoCofigData(String section) {
                    // The same JSON is returned for every section.
                    return json.replace("URL", TestSupport.url(server, "/missing.mp4"));
                }

                @Override
                public void onDataUpdate(int type) {
                }
            });
            SmallVideoSetting.notifyCloudDataUpdate();
            // Each package needs its own failure report. Arrival order does not matter, because
            // each wait scans the whole list.
            for (String pkg : new String[]{"a", "b", "c"}) {
                PushTestData.waitFor(() -> PushTestData.hasReport(reports, "\"source\":8,\"action\":8,\"pkg\":\"com.example." + pkg + "\""));
            }
            SmallVideoSetting.unInit();
        } finally {
            server.stop(0);
        }
    }
}

/*
 * Runs one full-screen video through InnerPushVideoManager from configuration to completion. The
 * test starts the loopback server, loads the English cloud config and opens a host activity. It
 * then inits the manager with a callback that serves the distribution JSON for
 * section_video_distribution, notifies a data update, waits until slot 1 is playable, plays it and
 * completes it. The data, download and playing callbacks append to events. It is a
 * CopyOnWriteArrayList because background threads write to it while the test thread polls it.
 */
package com.ixvotec.internalpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.ixvotec.internalpush.video.InnerPushVideoManager;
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

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class InnerPushVideoManagerTest {

    @Test
    public void fullScreenVideoCycle() throws Exception {
        final HttpServer server = PushTestData.start(RuntimeEnvironment.getApplication(), null);
        final List<String> events = new CopyOnWriteArrayList<>();
        // Loads the config whose reward-video init delay is 0 before init, so the manager does not
        // wait before downloading.
        PushTestData.loadCloudConfig();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            InnerPushVideoManager.init(act, false, new IInnerPushVideoCallBack() {
                @Override
                public String getVideoCofigData(String section) {
                    try {
                        // Other sections get no config; the checked exception from reading the
                        // JSON is rethrown unchecked because the callback cannot throw it.
                        return "section_video_distribution".equals(section) ? PushTestData.videoJson(server) : null;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public void onDataUpdate(int type) {
                    events.add("update" + type);
                }
            }, (url, savePath) -> events.add(url + " saved " + new File(savePath).exists()));
            InnerPushVideoManager.setVideoPlayingCallBack(new IVideoPlayingCallBack() {
                @Override
                public void onVideoShow() {
                    events.add("show");
                }

                @Override
                public void onVideoShowFail(String errorInfo) {
                }

                @Override
                public void onVideoComplete(boolean isReportComplete) {
                    events.add("complete");
                }

                @Override
                public void onVideoClick() {
                }
            });
            InnerPushVideoManager.setVideoLoadCallBack(new IVideoLoadCallBack() {
                @Override
                public void onLoadSuccess() {
                }

                @Override
                public void onLoadError(int errorCode, String errorInfo) {
                }
            });
            // Nothing is playable until the cloud data update is announced and the downloads
            // finish.
            assertFalse(InnerPushVideoManager.isPlayable(1, false));
            InnerPushVideoManager.notifyCloudDataUpdate();
            PushTestData.waitFor(() -> InnerPushVideoManager.isPlayable(1, false));
            assertTrue(InnerPushVideoManager.isHitTopPlayable(1, false));
            // The first recorded event must be the data update of type 4.
            assertEquals("update4", events.get(0));
            // A's bg_img is saved and told; its missing icon_img changes nothing for the video
            String bg = TestSupport.url(server, "/bg.png");
            PushTestData.waitFor(() -> events.contains(bg + " saved true"));
            assertFalse(events.toString().contains("no_icon"));

            // startPlay accepts slot 1 once it is playable; the show callback then arrives
            // asynchronously.
            assertTrue(InnerPushVideoManager.startPlay(1));
            PushTestData.waitFor(() -> events.contains("show"));
            VideoView video = PushTestData.findVideoView(act.getWindow().getDecorView());
            // The video's container spans the full width, as a full-screen popup should.
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ((ViewGroup) video.getParent()).getLayoutParams().width);
            // Completion is triggered by calling the listener the view registered; no player
            // object is passed.
            shadowOf(video).getOnCompletionListener().onCompletion(null);
            PushTestData.waitFor(() -> events.contains("complete"));
            // After completion the popup must be hidden before the manager is torn down.
            assertTrue(VideoPopManager.getInstance().isHide());
            InnerPushVideoManager.unInit();
        } finally {
            // The server is stopped in finally, so the port is freed even when a wait fails.
            server.stop(0);
        }
    }
}

/*
 * Keeps at most one video overlay at a time: show first removes any current overlay, then anchors
 * a FrameLayout holding a VideoView at the bottom-left of the activity's content and plays the
 * local file named in the json. Start, click, completion and errors are each broadcast to this
 * package under an action chosen by source, with the status, a completion flag and optional error
 * text. For the inner-push source the overlay also removes itself on completion; other overlays
 * stay until hide is called.
 */
package com.ixvotec.internalpush;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.ixvotec.internalpush.data.InfoForShowSmallVideo;
import com.ixvotec.internalpush.data.SmallVideoSettingParseCloudData.VideoProgressStatusReceiver;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.Commons;

import java.io.File;

/**
 * 在 Activity 上播放已下载的内推视频，播放状态以广播通知
 * （小视频用 VideoProgressStatusReceiver 的 action，全屏内推视频 source 4 用 ACTION_INNER_PUSH_VIDEO_PLAY_STATUS）
 */
public class VideoPopManager {
    public static final int SOURCE_INNER_PUSH = 4;
    public static final String ACTION_INNER_PUSH_VIDEO_PLAY_STATUS = "com.ixvotec.inner_push_video.Progress_notify";

    private static VideoPopManager sInstance;
    private FrameLayout mPopView;
    private VideoView mVideoView;

    public static synchronized VideoPopManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoPopManager();
        }
        return sInstance;
    }

    // width / height in px (MATCH_PARENT for full screen), x / y: margins from the left / bottom
    public void show(final Activity act, int x, int y, int width, int height, String dataJson, int source) {
        // Without this, an earlier overlay would stay on screen after its fields were overwritten,
        // with nothing left to remove it.
        hide(act);
        final InfoForShowSmallVideo info = new InfoForShowSmallVideo(dataJson);
        final String action = source == SOURCE_INNER_PUSH ? ACTION_INNER_PUSH_VIDEO_PLAY_STATUS
                : VideoProgressStatusReceiver.ACTION_SMALL_VIDEO_SETTING_PLAY_STATUS;
        final boolean hideOnComplete = source == SOURCE_INNER_PUSH;

        mPopView = new FrameLayout(act);
        mVideoView = new VideoView(act);
        mPopView.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // With x 20, y 40, width 300 and height 200, the result is a 300 by 200 box 20px from the
        // left edge and 40px above the bottom.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.LEFT | Gravity.BOTTOM);
        lp.leftMargin = x;
        lp.bottomMargin = y;
        act.addContentView(mPopView, lp);

        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendStatus(act, action, VideoProgressStatusReceiver.STATUS_ON_VIDEO_CLICK, null);
                // Opens the item's jump url, or its default jump url when the jump url is empty.
                Commons.showCMInPlayStore(act, TextUtils.isEmpty(info.getJumpUrl()) ? info.getDefaultJumpUrl() : info.getJumpUrl());
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                sendStatus(act, action, VideoProgressStatusReceiver.STATUS_ON_VIDEO_COMPLETE, null);
                if (hideOnComplete) {
                    hide(act);
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the completion listener is not called afterwards.
                hide(act);
                sendStatus(act, action, VideoProgressStatusReceiver.STATUS_ON_VIDEO_SHOW_FAIL, "play error " + what + "," + extra);
                return true;
            }
        });

        String path = info.getLocalPathVideo();
        // The listeners are already set, but with no file the view is removed and only a show-fail
        // status is sent, never a show status.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            hide(act);
            sendStatus(act, action, VideoProgressStatusReceiver.STATUS_ON_VIDEO_SHOW_FAIL, "no video file");
            return;
        }
        mVideoView.setVideoPath(path);
        mVideoView.start();
        // The show status goes out right after start is requested, not when the first frame
        // appears.
        sendStatus(act, action, VideoProgressStatusReceiver.STATUS_ON_VIDEO_SHOW, null);
    }

    private void sendStatus(Activity act, String action, int status, String errorInfo) {
        CMLog.d("internal_push", "VideoPopManager status:" + status + " " + action);
        Intent intent = new Intent(action);
        // Restricting the package means only receivers in this app get the status.
        intent.setPackage(act.getPackageName());
        intent.putExtra(VideoProgressStatusReceiver.KEY_VIDEO_PROGRESS_STATUS, status);
        // The completion flag is true only for the completion status, so click, show and failure
        // broadcasts carry false.
        intent.putExtra(VideoProgressStatusReceiver.KEY_IS_COMPLETE_VIEW, status == VideoProgressStatusReceiver.STATUS_ON_VIDEO_COMPLETE);
        if (errorInfo != null) {
            intent.putExtra(VideoProgressStatusReceiver.KEY_ERROR_INFO, errorInfo);
        }
        act.sendBroadcast(intent);
    }

    /**
     * The activity argument is not used; the overlay is detached from whatever parent holds it.
     * With nothing shown, the call does nothing.
     */
    public void hide(Activity act) {
        if (mPopView != null) {
            mVideoView.stopPlayback();
            ((ViewGroup) mPopView.getParent()).removeView(mPopView);
            mPopView = null;
            mVideoView = null;
        }
    }

    public boolean isHide() {
        return mPopView == null;
    }
}

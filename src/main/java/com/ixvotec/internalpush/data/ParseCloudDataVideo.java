/*
 * Runs the full-screen inner-push video on top of the small-video parent, reusing its parsing,
 * filtering and downloading under its own cloud section. initReceiver listens for inner-push
 * play-status broadcasts and hands each one to the parent's status handling with the small-video
 * action. show plays the first ready candidate on the Activity held by InnerPushVideoManager and
 * reports it. unInit removes the receiver, the timer and the thread and drops the singleton, so
 * the next getInstance builds a fresh one.
 */
package com.ixvotec.internalpush.data;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.ViewGroup;

import com.ixvotec.internalpush.ReportInfocHelper;
import com.ixvotec.internalpush.VideoPopManager;
import com.ixvotec.internalpush.video.InnerPushVideoManager;
import com.ixvotec.loginUtil.CMLog;

/**
 * 内推视频（section_video_distribution）：与小视频相同的解析、过滤与下载，全屏播放，
 * 播放状态来自 VideoPopManager.ACTION_INNER_PUSH_VIDEO_PLAY_STATUS
 */
public class ParseCloudDataVideo extends SmallVideoSettingParseCloudData {
    private static ParseCloudDataVideo mVideoInstance = null;
    private BroadcastReceiver mReceiver;

    private ParseCloudDataVideo(Context context) {
        super(context);
    }

    /**
     * Only the first call's context is used; later contexts are ignored until unInit clears the
     * instance.
     */
    public static ParseCloudDataVideo getInstance(Context context) {
        if (mVideoInstance == null) {
            mVideoInstance = new ParseCloudDataVideo(context);
        }
        return mVideoInstance;
    }

    @Override
    public String getSectionName() {
        return "section_video_distribution";
    }

    // 收内推视频的播放状态，交给父类的 VideoProgressStatusReceiver 处理
    @Override
    public void initReceiver() {
        mReceiver = new VideoProgressStatusReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A copy carries the small-video action, so the intent as delivered is left
                // unchanged.
                super.onReceive(context, new Intent(intent)
                        .setAction(VideoProgressStatusReceiver.ACTION_SMALL_VIDEO_SETTING_PLAY_STATUS));
            }
        };
        IntentFilter filter = new IntentFilter(VideoPopManager.ACTION_INNER_PUSH_VIDEO_PLAY_STATUS);
        // From Android 13 on, the receiver is registered as not exported, so broadcasts from other
        // apps don't reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public void unInit() {
        // unregisterReceiver throws if the receiver isn't registered, for example when
        // initReceiver never ran. The exception is only printed, so the rest of the teardown still
        // runs.
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        resetTimer();
        mThread.quit();
        mVideoInstance = null;
    }

    // 全屏播放，在 InnerPushVideoManager.init 传入的 Activity 上
    public boolean show(int scene) {
        // Nothing is shown unless all of these hold: the host context is an Activity, the scene is
        // playable by either rule, there is at least one candidate, and the first candidate's
        // video is already downloaded.
        if (!(InnerPushVideoManager.mContext instanceof Activity) || !(isPlayable(scene) || isHitTopPlayable(scene))
                || mAdCansShowList.isEmpty() || !checkVideoDownloaded(mAdCansShowList.get(0))) {
            CMLog.d("internal_push", "ParseCloudDataVideo.show() nothing to show");
            return false;
        }
        resetCurShowInfo();
        // The same JSON feeds the player and the report below, so the reported package, id and
        // priority match what is played.
        String dataJson = getInnerPushModelForShow();
        VideoPopManager.getInstance().show((Activity) InnerPushVideoManager.mContext, 0, 0,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, dataJson, VideoPopManager.SOURCE_INNER_PUSH);
        InfoForShowSmallVideo info = new InfoForShowSmallVideo(dataJson);
        ReportInfocHelper.getInst().reportNeituiApp(VideoPopManager.SOURCE_INNER_PUSH, 1, info.getPkgName(),
                info.getProId(), "", scene, 0, info.getPriority());
        return true;
    }
}

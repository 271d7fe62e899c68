/*
 * Gives the host app a static entry point for the inner push video feature and forwards nearly
 * every call to the ParseCloudDataVideo instance obtained from the saved context. init must run
 * first: it stores the context and host callback, prepares the two preference helpers and the
 * download task manager, and records the service-down flag. notifyCloudDataUpdate then reads the
 * "section_video_distribution" config through the host callback and starts the parser's
 * asynchronous load. After that, isPlayable, isHitTopPlayable and startPlay query or show through
 * the parser, and unInit tears both layers down.
 */
package com.ixvotec.internalpush.video;

import android.content.Context;

import com.ixvotec.base.util.imageDownload.ImageDownloadListener;
import com.ixvotec.internalpush.ReportInfocHelper;
import com.ixvotec.internalpush.VideoPopManager;
import com.ixvotec.internalpush.data.ParseCloudDataVideo;
import com.ixvotec.internalpush.utils.SharePreferenceHelper;
import com.ixvotec.internalpush.utils.SharepreferrenceDown;
import com.ixvotec.internalpush.video.videodown.VideoDownloadTaskManager;
import com.ixvotec.internalpush.video.videointerface.IInnerPushVideoCallBack;
import com.ixvotec.internalpush.video.videointerface.IVideoLoadCallBack;
import com.ixvotec.internalpush.video.videointerface.IVideoPlayingCallBack;
import com.ixvotec.loginUtil.CMLog;

/**
 * 与内推视频 manager 的接口
 */
public class InnerPushVideoManager extends VideoManagerBase{
    public static Context mContext;
    public static IInnerPushVideoCallBack mInnerPushVideoCallBack;
    /**
     * Only non-null values are stored, so the setter cannot clear it; it is read when
     * notifyCloudDataUpdate runs, so a callback set later does not reach a load already started.
     */
    private static IVideoLoadCallBack mVideoLoadCallBack;

    public static void init(Context context, boolean isServiceDown, IInnerPushVideoCallBack callBack) {
        mInnerPushVideoCallBack = callBack;
        mContext = context;
        SharePreferenceHelper.init(context);
        SharepreferrenceDown.init(context);
        VideoDownloadTaskManager.getInstance().initTaskManager(context);
        // This is a static field of VideoManagerBase, so SmallVideoSetting.init writes the same
        // flag and whichever init runs last decides it.
        VideoManagerBase.isServiceDown = isServiceDown;
    }

    /**
     * 初始化，并设置图片下载监听
     */
    public static void init(Context context, boolean isServiceDown,
                            IInnerPushVideoCallBack callBack,
                            ImageDownloadListener imageDownloadListener) {
        init(context, isServiceDown, callBack);
        setImageDownloadListener(imageDownloadListener);
    }

    /**
     * 设置视频播放情况的回调
     */
    public static void setVideoPlayingCallBack(IVideoPlayingCallBack playingCallBack) {
        // A null listener is ignored, leaving whatever the parser already holds.
        if (playingCallBack != null) {
            ParseCloudDataVideo.getInstance(mContext).setShowVideoListener(playingCallBack);
        }
    }

    /**
     * 设置视频加载情况的回调
     */
    public static void setVideoLoadCallBack(IVideoLoadCallBack loadCallBack) {
        if (loadCallBack != null) {
            mVideoLoadCallBack = loadCallBack;
        }
    }

    /**
     * 通知初始化视频数据
     */
    public static void notifyCloudDataUpdate() {
        // Before init, or with no host callback, the call does nothing and no load starts.
        if (mContext != null) {
            CMLog.d("通知到了-----" + mInnerPushVideoCallBack);
            if (mInnerPushVideoCallBack != null) {
                String cloudData = mInnerPushVideoCallBack.getVideoCofigData(
                        "section_video_distribution");
                ParseCloudDataVideo.getInstance(mContext).startAsynLoadData(cloudData,
                        mInnerPushVideoCallBack, mVideoLoadCallBack);
            }
        }

    }

    /**
     * 判断视频是否可以播放
     */
    public static boolean isPlayable(int dponSource, boolean isLogInfoc) {
        // With logging on, one report is sent before every check, and reportCannotShow follows
        // only when the check fails; for example, isLogInfoc true with a false result gives two
        // reports and returns false, while isLogInfoc false sends none.
        if (isLogInfoc) {
            ReportInfocHelper.getInst().reportNeituiApp(VideoPopManager.SOURCE_INNER_PUSH, 19,
                    "", 0, "", 0, 0, 0);
        }
        boolean isPlayable = ParseCloudDataVideo.getInstance(mContext).isPlayable(dponSource);
        if (isLogInfoc && !isPlayable) {
            ParseCloudDataVideo.getInstance(mContext).reportCannotShow(0);
        }
        return isPlayable;
    }

    /**
     * 检测 大的头条是否可以播放
     */
    public static boolean isHitTopPlayable(int fromSource, boolean isLogInfoc) {
        // Same pattern as isPlayable, but both reports carry 999L where isPlayable passes 0.
        if (isLogInfoc) {
            ReportInfocHelper.getInst().reportNeituiApp(VideoPopManager.SOURCE_INNER_PUSH, 19,
                    "", 0, "", 0, 0,
                    999L);
        }

        boolean isPlayable = ParseCloudDataVideo.getInstance(mContext).isHitTopPlayable(fromSource);
        if (isLogInfoc && !isPlayable) {
            ParseCloudDataVideo.getInstance(mContext).reportCannotShow(999L);
        }
        return isPlayable;
    }

    /**
     * 播放视频
     */
    public static boolean startPlay(int dponSource) {
        return ParseCloudDataVideo.getInstance(mContext).show(dponSource);
    }

    /**
     * 反初始化，清理数据
     */
    public static void unInit() {
        // Base teardown runs first; the static context and callbacks are kept, so a later
        // notifyCloudDataUpdate still passes its null check.
        unInitBase();
        if (mContext != null) {
            ParseCloudDataVideo.getInstance(mContext).unInit();
        }
    }

}

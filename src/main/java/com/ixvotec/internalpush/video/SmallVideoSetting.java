/*
 * Drives the small inner push video the same way as InnerPushVideoManager but through
 * SmallVideoSettingParseCloudData, taking its config from the "section_small_video_setting" key of
 * the host callback. The main difference is startPlay. It stores the activity and layout values in
 * static fields and registers one lazily built playing callback. When a video completes, that
 * callback shows the next one with the stored values unless VideoPopManager reports the popup
 * hidden, so playback keeps chaining until the popup hides. unInit drops that callback and the
 * activity reference along with the base and parser state.
 */
package com.ixvotec.internalpush.video;

import android.app.Activity;
import android.content.Context;

import com.ixvotec.base.util.imageDownload.ImageDownloadListener;
import com.ixvotec.internalpush.ReportInfocHelper;
import com.ixvotec.internalpush.VideoPopManager;
import com.ixvotec.internalpush.data.SmallVideoSettingParseCloudData;
import com.ixvotec.internalpush.utils.SharePreferenceHelper;
import com.ixvotec.internalpush.utils.SharepreferrenceDown;
import com.ixvotec.internalpush.video.videodown.VideoDownloadTaskManager;
import com.ixvotec.internalpush.video.videointerface.IInnerPushVideoCallBack;
import com.ixvotec.internalpush.video.videointerface.IVideoLoadCallBack;
import com.ixvotec.internalpush.video.videointerface.IVideoPlayingCallBack;
import com.ixvotec.loginUtil.CMLog;

//内推小视频内容
public class SmallVideoSetting extends VideoManagerBase {
    public static Context mContext;
    public static IInnerPushVideoCallBack mInnerPushVideoCallBack;
    private static IVideoLoadCallBack mVideoLoadCallBack;
    /**
     * Built by the first startPlay and reused by later calls until unInit sets it back to null.
     */
    private static IVideoPlayingCallBack mIVideoPlayingCallBack = null;
    // 最近一次 startPlay 的 Activity 与位置大小，播放完成后展示下一个时使用
    private static Activity mPlayActivity;
    /**
     * The completion handler reads these statics when it fires, so it uses the values of the
     * latest startPlay, not those of the call that created it.
     */
    private static int mMarginLeft, mMarginBottom, mWidth, mHeight, mDponSource;

    public static void init(Context context, boolean isServiceDown, IInnerPushVideoCallBack callBack) {
        mInnerPushVideoCallBack = callBack;
        mContext = context;
        SharePreferenceHelper.init(context);
        SharepreferrenceDown.init(context);
        VideoDownloadTaskManager.getInstance().initTaskManager(context);
        // Writes the same static flag as InnerPushVideoManager.init; the last init to run wins.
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
        if (playingCallBack != null) {
            SmallVideoSettingParseCloudData.getInstance(mContext).setShowVideoListener(playingCallBack);
        }
    }

    /**
     * 设置视频加载情况的回调
     */
    public static void setVideoLoadCallBack(IVideoLoadCallBack loadCallBack) {
        // Null is ignored; the stored value is captured when notifyCloudDataUpdate starts a load.
        if (loadCallBack != null) {
            mVideoLoadCallBack = loadCallBack;
        }
    }


    /**
     * 通知初始化视频数据
     */
    public static void notifyCloudDataUpdate() {
        // Does nothing before init or without a host callback.
        if (mContext != null) {
            CMLog.d("通知到了-----" + mInnerPushVideoCallBack);
            if (mInnerPushVideoCallBack != null) {
                String cloudData = mInnerPushVideoCallBack.getVideoCofigData(
                        "section_small_video_setting");
                SmallVideoSettingParseCloudData.getInstance(mContext)
                        .startAsynLoadData(cloudData, mInnerPushVideoCallBack, mVideoLoadCallBack);
            }

        }
    }


    public static boolean isPlayable(int dponSource, boolean isLogInfoc) {
        if (isLogInfoc) {
            // Reports here pass 9 as the first argument where InnerPushVideoManager passes
            // VideoPopManager.SOURCE_INNER_PUSH; with logging on, reportCannotShow follows only a
            // failed check.
            ReportInfocHelper.getInst().reportNeituiApp(9, 19,
                    "", 0, "", 0, 0, 0);
        }
        boolean isPlayable = SmallVideoSettingParseCloudData.getInstance(mContext).isPlayable(dponSource);
        if (isLogInfoc && !isPlayable) {
            SmallVideoSettingParseCloudData.getInstance(mContext).reportCannotShow(0);
        }
        return isPlayable;
    }

    /**
     * 检测 大的头条是否可以播放
     */
    public static boolean isHitTopPlayable(int fromSource, boolean isLogInfoc) {
        // Same as isPlayable except both reports carry 999L instead of 0.
        if (isLogInfoc) {
            ReportInfocHelper.getInst().reportNeituiApp(9, 19,
                    "", 0, "", 0, 0,
                    999L);
        }

        boolean isPlayable = SmallVideoSettingParseCloudData.getInstance(mContext).isHitTopPlayable(fromSource);
        if (isLogInfoc && !isPlayable) {
            SmallVideoSettingParseCloudData.getInstance(mContext).reportCannotShow(999L);
        }
        return isPlayable;
    }

    /**
     * 播放视频，播放完成后若弹窗未隐藏则继续展示下一个
     */
    public static boolean startPlay(final Activity act, final int marginleft, final int marginbottom, final int width, final int height,
                                    final int dponSource) {
        // Saved before show, so a completion that fires during or after this call finds them set.
        mPlayActivity = act;
        mMarginLeft = marginleft;
        mMarginBottom = marginbottom;
        mWidth = width;
        mHeight = height;
        mDponSource = dponSource;
        if (mIVideoPlayingCallBack == null) {
            mIVideoPlayingCallBack = new IVideoPlayingCallBack() {

                @Override
                public void onVideoShow() {

                }

                @Override
                public void onVideoShowFail(String erroeInfo) {

                }

                @Override
                public void onVideoComplete(boolean isReportComplete) {
                    // Each completion starts another show while the popup is visible, so one
                    // startPlay can lead to a sequence of shows; the boolean that show returns is
                    // ignored here.
                    if (!VideoPopManager.getInstance().isHide()) {
                        CMLog.d("internal_push", "SmallVideoSettingParseCloudData    播放完成， 开始下一个展示");
                        SmallVideoSettingParseCloudData.getInstance(mContext).show(mPlayActivity, mMarginLeft, mMarginBottom, mWidth, mHeight, mDponSource);
                    }
                }

                @Override
                public void onVideoClick() {

                }
            };
        }

        // The internal callback is handed to the parser on every call, through the same setter a
        // host would use.
        setVideoPlayingCallBack(mIVideoPlayingCallBack);
        // The result covers only this first show; later shows started from the completion handler
        // do not report back to the caller.
        return SmallVideoSettingParseCloudData.getInstance(mContext).show(act, marginleft, marginbottom, width, height, dponSource);
    }

    /**
     * 反初始化
     */
    public static void unInit() {
        unInitBase();
        // Clearing the callback makes the next startPlay build a new one; clearing the activity
        // drops the stored reference, while the margins, size and source values stay.
        mIVideoPlayingCallBack = null;
        mPlayActivity = null;

        if (mContext != null) {
            SmallVideoSettingParseCloudData.getInstance(mContext).unInit();
        }
    }

}

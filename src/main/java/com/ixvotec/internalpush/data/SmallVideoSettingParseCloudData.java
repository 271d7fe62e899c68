/*
 * Keeps one shared instance that turns cloud JSON for promoted apps into video entries, chooses
 * which entries may be shown, downloads their videos and shows the first suitable one in a popup.
 * startAsynLoadData parses the data, reports whether any entry is time-valid, builds the hit-top
 * download list and starts the hit-top chain, which downloads one video per completion callback.
 * When that chain ends, a cloud-configured delay on a Timer starts the normal chain. The normal
 * chain starts a download for each entry that canShow selected, and retries after failures. show
 * takes the first entry of the list that canShow built, hands its JSON model to VideoPopManager
 * and reports it. Playback status comes back as a local broadcast, which is passed on to the
 * registered IVideoPlayingCallBack listeners and starts loading the next normal video. Both chains
 * share the times failure counter; the constructor registers the receiver and starts a thread, and
 * unInit undoes both.
 */
package com.ixvotec.internalpush.data;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.ixvotec.base.util.Configure;
import com.ixvotec.base.util.DateUtil;
import com.ixvotec.base.util.NetUtil;
import com.ixvotec.internalpush.CloudHeplerProxy;
import com.ixvotec.internalpush.ReportInfocHelper;
import com.ixvotec.internalpush.VideoPopManager;
import com.ixvotec.internalpush.ipc.IpcCloudHelper;
import com.ixvotec.internalpush.utils.CommonUtil;
import com.ixvotec.internalpush.utils.FilterHelper;
import com.ixvotec.internalpush.utils.SharePreferenceHelper;
import com.ixvotec.internalpush.video.SmallVideoSetting;
import com.ixvotec.internalpush.video.VideoManagerBase;
import com.ixvotec.internalpush.video.videodown.VideoDownloadTaskManager;
import com.ixvotec.internalpush.video.videodown.VideoDownloaderTask;
import com.ixvotec.internalpush.video.videointerface.IInnerPushVideoCallBack;
import com.ixvotec.internalpush.video.videointerface.IVideoDownloadFinishCallback;
import com.ixvotec.internalpush.video.videointerface.IVideoLoadCallBack;
import com.ixvotec.internalpush.video.videointerface.IVideoPlayingCallBack;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.KInfocCommon;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmallVideoSettingParseCloudData extends ParseCloudDataBase {

    /**
     * Created lazily by getInstance and set back to null by unInit, so the next getInstance builds
     * a new object with a new receiver and thread.
     */
    private static SmallVideoSettingParseCloudData mInstance = null;
    /**
     * Becomes true when a normal download succeeds and its local path is stored. It becomes false
     * after a normal download error, when show finds no video file, and on the video-show
     * broadcast. isPlayable returns it.
     */
    private boolean isLoaded = false;
    /**
     * Set true by the video-show broadcast and false by the show-fail and status-5 broadcasts.
     */
    private boolean isPlaying = false;
    /**
     * Count of consecutive download failures, shared by the hit-top and normal chains; a success
     * sets it to 0, and each chain stops once it exceeds that chain's entry count.
     */
    private int times = 0;
    /**
     * Last scene passed to show, isPlayable or isHitTopPlayable; it goes into download calls,
     * reports and the JSON model built for showing.
     */
    private int mScence = 0;
    /**
     * Hit-top entries that still need their video; filled by initHitTopCanShowList, and an entry
     * is moved out when its download fails.
     */
    private List<Info> mHitTopDownloadList = new ArrayList<>();
    /**
     * Ids of hit-top entries whose download failed; synShowedDownloadStatusToInfoList marks the
     * matching mInfoList entries so the download-fail filter drops them.
     */
    private List<Long> mDownloadFailHitTopIdList = new ArrayList<>();
    /**
     * Single pending timer; startTimer cancels it and replaces it, and unInit cancels it.
     */
    private Timer mTimer;
    /**
     * Main load listener from startAsynLoadData; normal-chain results, including retries, are
     * handled only while this is non-null.
     */
    private IVideoLoadCallBack mLoadCallBack;
    private IInnerPushVideoCallBack mInnerPushVideoCallBack;
    private boolean isNeedRefresh;
    private VideoProgressStatusReceiver mVideoProgressStatusReceiver;
    // 回调集合
    private ArrayList<IVideoPlayingCallBack> mVideoPlayingCallBackList = new ArrayList<>();
    protected HandlerThread mThread;
    private Handler mBackgroundHandler;
    /**
     * Runs when the hit-top chain has nothing left to download, and starts the normal chain after
     * a delay. The delay is read in seconds from cloud config and turned into milliseconds; for
     * example, a value of 5 gives a 5000 ms delay. The task runs on the Timer's own thread, not on
     * the caller's thread.
     */
    private IVideoDownloadFinishCallback mHitTopVideoDownloadFinishCallback = new IVideoDownloadFinishCallback() {
        @Override
        public void onVideoDownloadFinish() {
            // While loading is not allowed, the normal chain is not started from here at all.
            if (!VideoManagerBase.mAllowLoadData) {
                CMLog.d("internal_push",
                        "SmallVideoSettingParseCloudData.IVideoDownloadFinishCallback  先等待其其它视频拉取，innerpush不被允许拉取视频 not allowed load video");
                return;
            }
            int delayTime = CloudHeplerProxy
                    .getIntValue(Configure.getCloudFunctionType(), "inner_push_common_section", "inner_push_reward_video_init_delay_time", Configure.getDefaultDelayTime());
            delayTime = delayTime * 1000;
            // Because startTimer cancels any earlier timer, repeated finish calls within the delay
            // leave only the last scheduled start.
            startTimer(delayTime, new TimerTask() {
                @Override
                public void run() {
                    CMLog.d("internal_push",
                            "SmallVideoSettingParseCloudData.IVideoDownloadFinishCallback TimerTask    延时时间到，开始下载视频");
                    downloadNormalVideo();
                }
            });
        }
    };

    /**
     * Keeps the application context, so the long-lived instance holds no Activity. The thread must
     * be started before getLooper is called, and the receiver is registered last, once the context
     * is set.
     */
    protected SmallVideoSettingParseCloudData(Context context) {
        mContext = context.getApplicationContext();
        SharePreferenceHelper.init(context);
        mThread = new HandlerThread("clean_videocache_thread");
        mThread.start();
        mBackgroundHandler = new Handler(mThread.getLooper());
        initReceiver();
    }

    /**
     * From API 33 on, the receiver is registered as not exported, so only broadcasts from this app
     * reach it; earlier versions have no such flag and use the plain overload.
     */
    public void initReceiver() {
        mVideoProgressStatusReceiver = new VideoProgressStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(VideoProgressStatusReceiver.ACTION_SMALL_VIDEO_SETTING_PLAY_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mVideoProgressStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mVideoProgressStatusReceiver, filter);
        }
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, so that error is caught and
     * printed. Then the timer is cancelled and the thread's looper quits. The singleton is cleared
     * last, so later getInstance calls build a fresh object.
     */
    public void unInit() {
        if (mVideoProgressStatusReceiver != null) {
            try {
                mContext.unregisterReceiver(mVideoProgressStatusReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        resetTimer();
        mThread.quit();
        mInstance = null;
    }

    /**
     * Only the first call's context is used; contexts passed later are ignored while an instance
     * exists.
     */
    public static SmallVideoSettingParseCloudData getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SmallVideoSettingParseCloudData(context);
        }

        return mInstance;
    }

    /**
     * Used both in cache file names and as the suffix of the preference keys that hold last show
     * times.
     */
    @Override
    public String getSectionName() {
        return "section_small_video_setting";
    }


    /**
     * The callbacks are stored before anything starts, because download completions read
     * mLoadCallBack. If the parsed list is not empty, the method reports code 21 when at least one
     * entry passes the time check and 22 otherwise. The encoded cloud URL is sent only in the 22
     * case. The hit-top chain then begins; the normal chain follows through
     * mHitTopVideoDownloadFinishCallback.
     */
    public void startAsynLoadData(String jsonData, IInnerPushVideoCallBack innerPushVideoCallBack, IVideoLoadCallBack loadCallBack) {
        mLoadCallBack = loadCallBack;
        mInnerPushVideoCallBack = innerPushVideoCallBack;
        parseData(jsonData);
        CMLog.d("internal_push", "SmallVideoSettingParseCloudData.startAsynPreLoadImg video json:" + jsonData);
        // onDataUpdate(4) fires only when parsing left at least one entry and an inner-push
        // callback was given.
        if (mInfoList.size() > 0 && mInnerPushVideoCallBack != null) {
            mInnerPushVideoCallBack.onDataUpdate(4);
        }
        initHitTopCanShowList();
        boolean isValid = false;
        if (!mInfoList.isEmpty()) {

            for (Info _info : mInfoList) {
                if (_info != null && FilterHelper.checkTimeValid(_info)) {
                    isValid = true;
                    break;
                }
            }
            int errorCodeReport = 0;
            if (isValid) {
                errorCodeReport = 21;
            } else {
                errorCodeReport = 22;
            }

            //设置数据进入InnerPush+数据有效性检测结果
            String url = isValid ? "" : Uri.encode(IpcCloudHelper.getInstance().innpush_getUrl(""));
            ReportInfocHelper.getInst().reportNeituiApp(9, errorCodeReport, "", 0L, url, 0, 0, 0L);
        }
        downloadHitTopVideo();
    }

    /**
     * Passes reset=true so that canShow rebuilds the show list and fail marks before the first
     * hit-top item is picked.
     */
    public void downloadHitTopVideo() {
        getNextHitTopVideo(true);
    }


    /**
     * Passes reset=false, so it works on whatever list the last canShow call built; no extra
     * callback is attached.
     */
    public void downloadNormalVideo() {
        getNextNormalVideo(false, null);
    }


    /**
     * Adds a fixed prefix to the name CommonUtil derives from the URL and this section's name,
     * giving each video one cache file.
     */
    public String getVideoCacheFileName(String videoUrl) {
        return "innerpush_" + CommonUtil.getFileName(videoUrl, getSectionName());
    }

    /**
     * Starts a download for every entry in a copy of mAdCansShowList, so several can run at once.
     * canShow stops its scan at the first eligible normal entry, so the copy holds any eligible
     * hit-top entries before it plus that one entry. loadCall is an extra listener for one
     * request, and it is called only when mLoadCallBack is non-null. Copying the list keeps the
     * loop valid while callbacks rebuild mAdCansShowList through canShow.
     */
    public void getNextNormalVideo(boolean reset, IVideoLoadCallBack loadCall) {
        CMLog.d("internal_push", "SmallVideoSettingParseCloudData.getNextVideo()");
        if (reset) {
            canShow();
        }
        ArrayList<Info> loadList = new ArrayList<>(mAdCansShowList);
        // Stops the retry chain once failures exceed the entry count. For example, with 3 entries
        // the fourth failure still starts a retry, and the call after it stops here and clears the
        // fail marks.
        if (times > mInfoList.size()) {
            CMLog.d("internal_push", "SmallVideoSettingParseCloudData.getNextVideo() 内推视频 循环遍历了一遍， resetDownloadFailTag  停止下一个下载");
            resetDownloadFailTag();
            return;
        }
        CMLog.d("SmallVideoSettingParseCloudData.getNextVideo()  内推视频 需要下载的个数：" + loadList.size());
        for (final Info info : loadList) {
            CMLog.d("internal_push", "SmallVideoSettingParseCloudData.getNextVideo()  内推视频 开始下载 pro_id:" + info.getProId() + "    isHitTopApp:" + info.isHitTopApp());
            info.setIsDownloading(true);
            VideoDownloadTaskManager.getInstance().downVideo(info.getProId(), info.getPkgName(), info.getVideoUrl(), getVideoCacheFileName(info.getVideoUrl()),
                    info.getBgImg(), info.getIconImg(), info.getPriority(), getScence(), new VideoDownloaderTask.VideoDownloadTaskListener() {
                        @Override
                        public void onComplete(int result, String file) {
                            CMLog.d("info id =" + info.getProId());
                            info.setIsDownloading(false);
                            if (mLoadCallBack != null) {
                                // A download counts only if the task reports OK or CACHED and
                                // setLocalPath accepts the file. Success clears the fail marks and
                                // the counter and sets isLoaded.
                                if ((result == VideoDownloaderTask.RESULT_OK || result == VideoDownloaderTask.RESULT_CACHED) && setLocalPath(info.getProId(), file)) {
                                    CMLog.d("internal_push",
                                            "SmallVideoSettingParseCloudData.getNextVideo()  内推视频 下载成功 pro_id:" + info.getProId() + "    isLoaded = true");
                                    resetDownloadFailTag();
                                    times = 0;
                                    isLoaded = true;
                                    mLoadCallBack.onLoadSuccess();
                                    if (loadCall != null) {
                                        loadCall.onLoadSuccess();
                                    }

                                } else if (result == VideoDownloaderTask.RESULT_OK || result == VideoDownloaderTask.RESULT_CACHED) {
                                    mLoadCallBack.onLoadError(-1, "not set local video path");
                                    if (loadCall != null) {
                                        loadCall.onLoadError(-1, "not set local video path");
                                    }
                                    CMLog.d("internal_push", "SmallVideoSettingParseCloudData.getNextVideo()  内推视频 下载失败 pro_id:" + info.getProId()
                                            + "   下载下一个");
                                    setDownloadFailTag(info.getProId());
                                    times++;
                                    getNextNormalVideo(true, null);
                                } else {
                                    isLoaded = false;
                                    mLoadCallBack.onLoadError(result, file);
                                    CMLog.d("internal_push", "SmallVideoSettingParseCloudData.getNextVideo()  内推视频 下载失败 pro_id:" + info.getProId());
                                    setDownloadFailTag(info.getProId());
                                    times++;
                                    if (NetUtil.isNetworkAvailable(mContext)) {
                                        CMLog.d("internal_push",
                                                "SmallVideoSettingParseCloudData.getNextVideo()  内推视频 下载失败 有网络   下载下一个");
                                        getNextNormalVideo(true, null);
                                    } else {
                                        CMLog.d("internal_push",
                                                "SmallVideoSettingParseCloudData.getNextVideo()  内推视频 下载失败 无网络   停止下载下一个");
                                    }
                                }
                            }

                            String pkgName = info.getPkgName();
                            long proId = info.getProId();
                            // Reports are sent only for normal entries. Result 0 is sent as code 7
                            // and 1000 as code 12. Results -1 and 1 to 7 go as code 8 with the
                            // result as text, result 8 is only logged, and other values send
                            // nothing.
                            if (!info.isHitTopApp()) {
                                switch (result) {
                                    case -1:
                                        ReportInfocHelper.getInst().reportNeituiApp(9, 8, pkgName, proId, "-1", 0, getScence(), (int) info.getPriority());
                                        break;
                                    case 0:
                                        ReportInfocHelper.getInst()
                                                .reportNeituiApp(9, 7, pkgName,
                                                        proId, "0", 0, getScence(), (int) info.getPriority());
                                        break;
                                    case 1:
                                        ReportInfocHelper.getInst().reportNeituiApp(9, 8, pkgName, proId, "1", 0, getScence(), (int) info.getPriority());
                                        break;
                                    case 2:
                                        ReportInfocHelper.getInst().reportNeituiApp(9, 8, pkgName, proId, "2", 0, getScence(), (int) info.getPriority());
                                        break;
                                    case 3:
                                        ReportInfocHelper.getInst().reportNeituiApp(9, 8, pkgName, proId, "3", 0, getScence(), (int) info.getPriority());
                                        break;
                                    case 4:
                                        ReportInfocHelper.getInst().reportNeituiApp(9, 8, pkgName, proId, "4", 0, getScence(), (int) info.getPriority());
                                        break;
                                    case 5:
                                        ReportInfocHelper.getInst().reportNeituiApp(9, 8, pkgName, proId, "5", 0, getScence(), (int) info.getPriority());
                                        break;
                                    case 6:
                                        ReportInfocHelper.getInst().reportNeituiApp(9, 8, pkgName, proId, "6", 0, getScence(), (int) info.getPriority());
                                        break;
                                    case 7:
                                        ReportInfocHelper.getInst().reportNeituiApp(9, 8, pkgName, proId, "7", 0, getScence(), (int) info.getPriority());
                                        break;
                                    case 8:
                                        //当前无网络
                                        CMLog.d("zzb", info.getProId() + " 无网，去筛选缓存的-----------");
                                        break;
                                    case 1000:
                                        ReportInfocHelper.getInst().reportNeituiApp(9, 12, pkgName, proId, "1000", 0, getScence(), (int) info.getPriority());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    });
        }

    }


    /**
     * Downloads one hit-top video at a time; each completion calls this method again for the next
     * one. The chain ends, and the finish callback fires, when no item is left or the failure
     * count is too high. The stop test adds the failed ids back to the remaining list size, so the
     * total stays the original count. For example, with 2 entries that both fail, times reaches 2,
     * the test 2 > 2 is false, and the empty list then ends the chain.
     */
    public void getNextHitTopVideo(boolean reset) {
        CMLog.d("internal_push", "SmallVideoSettingParseCloudData.getNextHitTopVideo()");
        if (reset) {
            CMLog.d("internal_push", "SmallVideoSettingParseCloudData.getNextHitTopVideo()  执行canShow()刷新mAdCansShowList");
            canShow();
        }
        //失败的爆款已从 mHitTopDownloadList 移到 mDownloadFailHitTopIdList，两者相加才是原个数
        if (times > mHitTopDownloadList.size() + mDownloadFailHitTopIdList.size()) {
            CMLog.d("internal_push", "SmallVideoSettingParseCloudData.getNextHitTopVideo  爆款 内推视频 循环遍历了一遍， resetDownloadFailTag  停止下一个下载");
            resetDownloadFailTag();
            if (mHitTopVideoDownloadFinishCallback != null) {
                mHitTopVideoDownloadFinishCallback.onVideoDownloadFinish();
            }
            return;
        }
        final Info info = getHitTopDownloadItem();
        if (info != null) {
            CMLog.d("internal_push",
                    "SmallVideoSettingParseCloudData.getNextHitTopVideo  爆款 内推视频 开始下载 pro_id:" + info.getProId() + "    isHitTopApp:" + info.isHitTopApp());
            info.setIsDownloading(true);
            VideoDownloadTaskManager.getInstance().downVideo(info.getProId(), info.getPkgName(), info.getVideoUrl(), getVideoCacheFileName(info.getVideoUrl()),
                    info.getBgImg(), info.getIconImg(), info.getPriority(), getScence(), new VideoDownloaderTask.VideoDownloadTaskListener() {
                        @Override
                        public void onComplete(int result, String file) {
                            CMLog.d("info id =" + info.getProId());
                            info.setIsDownloading(false);
                            // On success the entry stays in mHitTopDownloadList;
                            // getHitTopDownloadItem skips it later once FilterHelper reports its
                            // video as downloaded. The recursive call only starts the next async
                            // download, and it runs before times is set to 0, so its stop test
                            // still sees the failure count so far.
                            if ((result == VideoDownloaderTask.RESULT_OK || result == VideoDownloaderTask.RESULT_CACHED) && setLocalPath(info.getProId(), file)) {
                                CMLog.d("internal_push",
                                        "SmallVideoSettingParseCloudData.getNextHitTopVideo  爆款 内推视频 下载成功 pro_id:" + info.getProId());
                                resetDownloadFailTag();
                                getNextHitTopVideo(false);
                                times = 0;
                            } else {
                                CMLog.d("internal_push",
                                        "SmallVideoSettingParseCloudData.getNextHitTopVideo  爆款 内推视频 下载失败 pro_id:" + info.getProId()
                                                + "   下载下一个");
                                // On failure the entry is marked failed, counted, and moved to the
                                // failed-id list. Then reset=true makes canShow run again, and
                                // synShowedDownloadStatusToInfoList marks the matching mInfoList
                                // entry.
                                setDownloadFailTag(info.getProId());
                                times++;
                                removeFroHitTopDownloadList(info.getProId());
                                getNextHitTopVideo(true);
                            }

                            String pkgName = info.getPkgName();
                            long proId = info.getProId();
                            // Same result-to-code mapping as the normal chain, but reported with
                            // first argument 8 and scene 0, and for every hit-top result.
                            switch (result) {
                                case -1:
                                    ReportInfocHelper.getInst().reportNeituiApp(8, 8, pkgName, proId, "-1", 0, 0, info.getPriority());
                                    break;
                                case 0:
                                    ReportInfocHelper.getInst().reportNeituiApp(8, 7, pkgName, proId, "0", 0, 0, info.getPriority());
                                    break;
                                case 1:
                                    ReportInfocHelper.getInst().reportNeituiApp(8, 8, pkgName, proId, "1", 0, 0, info.getPriority());
                                    break;
                                case 2:
                                    ReportInfocHelper.getInst().reportNeituiApp(8, 8, pkgName, proId, "2", 0, 0, info.getPriority());
                                    break;
                                case 3:
                                    ReportInfocHelper.getInst().reportNeituiApp(8, 8, pkgName, proId, "3", 0, 0, info.getPriority());
                                    break;
                                case 4:
                                    ReportInfocHelper.getInst().reportNeituiApp(8, 8, pkgName, proId, "4", 0, 0, info.getPriority());
                                    break;
                                case 5:
                                    ReportInfocHelper.getInst().reportNeituiApp(8, 8, pkgName, proId, "5", 0, 0, info.getPriority());
                                    break;
                                case 6:
                                    ReportInfocHelper.getInst().reportNeituiApp(8, 8, pkgName, proId, "6", 0, 0, info.getPriority());
                                    break;
                                case 7:
                                    ReportInfocHelper.getInst().reportNeituiApp(8, 8, pkgName, proId, "7", 0, 0, info.getPriority());
                                    break;
                                case 8:
                                    //当前无网络
                                    CMLog.d("zzb", info.getProId() + " 无网，去筛选缓存的-----------");
                                    break;
                                case 1000:
                                    ReportInfocHelper.getInst().reportNeituiApp(8, 12, pkgName, proId, "1000", 0, 0, info.getPriority());
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        } else {
            CMLog.d("internal_push", "SmallVideoSettingParseCloudData.getNextHitTopVideo  爆款 内推视频  info=null  没有需要下载");
            if (mHitTopVideoDownloadFinishCallback != null) {
                mHitTopVideoDownloadFinishCallback.onVideoDownloadFinish();
            }
        }


    }

    /**
     * Rebuilds the hit-top download list from mAdHitTopDataList and also clears the failed-id
     * list, so earlier failures are forgotten. An entry is kept only if it is marked hit-top, its
     * app is not installed, its time has not expired and its download has not failed. The shared
     * FilterHelper error code is set to 0 before each entry so the log shows that entry's result.
     * Returns true if at least one entry was kept.
     */
    public boolean initHitTopCanShowList() {
        CMLog.d("internal_push", "SmallVideoSettingParseCloudData.getHitTopCanShowList()  过滤找出需要下载素材的爆款");

        mHitTopDownloadList.clear();
        mDownloadFailHitTopIdList.clear();
        boolean haveDataDl = false;
        if (!mAdHitTopDataList.isEmpty()) {
            Info info;
            for (int i = 0, size = mAdHitTopDataList.size(); i < size; i++) {
                info = mAdHitTopDataList.get(i);
                if (info != null && info.isHitTopApp()) {
                    FilterHelper.s_error_code_check = 0;
                    if (FilterHelper.checkIsNotInstalled(mContext, info) && FilterHelper.checkTimeNotExpired(info) && FilterHelper.checkDownloadFail(info)) {
                        haveDataDl = true;
                        mHitTopDownloadList.add(info);
                        CMLog.d("internal_push", "SmallVideoSettingParseCloudData.getHitTopCanShowList()  name:" + info.getProName() + "  pro_id:" + info.getProId()
                                + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                    } else {
                        CMLog.d("internal_push", "SmallVideoSettingParseCloudData.getHitTopCanShowList()  name:" + info.getProName() + "  pro_id:" + info.getProId()
                                + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                    }

                }
            }
            CMLog.d("internal_push", "SmallVideoSettingParseCloudData.getHitTopCanShowList()  haveDataDl:" + haveDataDl + "  mAdHitTopDataList.size()" + mAdHitTopDataList.size()
                    + "  mHitTopDownloadList.size():" + mHitTopDownloadList.size());
        }

        return haveDataDl;
    }


    /**
     * Scans a copy of the list and skips null entries, entries that are downloading and entries
     * FilterHelper reports as downloaded. Each match overwrites the last, so the last qualifying
     * entry in list order is returned, or null if there is none.
     */
    public Info getHitTopDownloadItem() {
        Info info = null;
        ArrayList<Info> loadList = new ArrayList<>(mHitTopDownloadList);
        for (Info _info : loadList) {
            if (_info == null || _info.isIsDownloading()) {
                continue;
            }
            if (FilterHelper.checkVideoDownloaded(_info)) {
            } else {
                info = _info;
            }
        }
        return info;
    }

    /**
     * Moves every entry with this id from the download list to the failed-id list. The index steps
     * back after each removal, because the next element shifts into the removed slot and would
     * otherwise be skipped.
     */
    private void removeFroHitTopDownloadList(long proId) {
        Info info;
        for (int i = 0; i < mHitTopDownloadList.size(); i++) {
            info = mHitTopDownloadList.get(i);
            if (info != null && info.getProId() == proId) {
                mDownloadFailHitTopIdList.add(info.getProId());
                mHitTopDownloadList.remove(i);
                i--;
            }
        }

    }


    /**
     * Sets the download-fail flag on every mInfoList entry whose id is in the failed-id list; the
     * flag is never cleared here, so clearing the failed-id list alone does not reset entries that
     * were already marked.
     */
    private void synShowedDownloadStatusToInfoList() {
        for (Info _info : mInfoList) {
            for (Long proId : mDownloadFailHitTopIdList) {
                if (_info != null && _info.getProId() == proId) {
                    _info.setDownloadFail(true);
                }
            }

        }
    }


    @Override
    public CopyOnWriteArrayList<Info> getDataList() {
        return super.getDataList();
    }


    /**
     * No image preloading is done for this section.
     */
    @Override
    public void startAsynPreLoadImg() {
    }

    /**
     * These overrides return fixed values; this class's show path relies on the no-argument
     * canShow() and on getInnerPushModelForShow instead.
     */
    @Override
    public boolean canShow(boolean ishitTop, boolean recordTime) {
        return false;
    }


    @Override
    public String getInfoForShow(boolean newPlayer) {
        return null;
    }


    /**
     * Second filtering pass, used only when canShow found nothing. Entries that have reached their
     * rotation limit get their count set to 0, and the statuses are saved. Then the same five
     * filters run again, appending to mAdCansShowList, which is empty at this point. Failures
     * build mErrorCodeStr as id:code pairs separated by "!", with no "!" before index 0; for
     * example, failures at index 0 and 2 give "A:x!C:y". If nothing passes, materials that were
     * not downloaded are reported with code 4.
     */
    private boolean resetHaveRotationTimesAndCheckAgain() {
        boolean isValid = false;
        for (Info info : mInfoList) {
            if (info != null && info.getHaveRotationTimes() >= info.getRotationTimes()) {
                info.setHaveRotationTimes(0);
            }
        }
        savePromotionStatus(mInfoList);
        StringBuilder errorsBuf = new StringBuilder();
        Info info;
        for (int i = 0, size = mInfoList.size(); i < size; i++) {
            info = mInfoList.get(i);
            if (info != null) {
                FilterHelper.s_error_code_check = 0;
                if (FilterHelper.checkIsNotInstalled(mContext, info) && FilterHelper.checkTimeValid(info) && FilterHelper.checkShowTimes(info)
                        && FilterHelper.checkDownloadFail(info) && FilterHelper.checkDayLimit(info)) {
                    isValid = true;
                    mAdCansShowList.add(info);
                    CMLog.d("internal_push", "SmallVideoSettingParseCloudData.resetHaveRotationTimesAndCheckAgain() name:" + info.getProName() + "  pro_id:" + info.getProId()
                            + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                    if (!info.isHitTopApp()) {
                        break;//非爆款只取第一个合格的机会,爆款则继续
                    }
                } else {
                    if (i != 0) {
                        errorsBuf.append("!");
                    }
                    errorsBuf.append(info.getProId());
                    errorsBuf.append(":");
                    errorsBuf.append(FilterHelper.s_error_code_check);
                    addMaterialNotDownloadInfo(info, FilterHelper.s_error_code_check);
                    CMLog.d("internal_push", "SmallVideoSettingParseCloudData.resetHaveRotationTimesAndCheckAgain()" + "name:" + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                }
            }
        }
        // This log prints the error string from the previous run, because the new value is stored
        // on the next line.
        CMLog.d("internal_push", "SmallVideoSettingParseCloudData.resetHaveRotationTimesAndCheckAgain()  canShow:" + isValid + "   mInfoList.size():" + mInfoList.size() + "    \tmErrorCodeStr:" + mErrorCodeStr);
        mErrorCodeStr = errorsBuf.toString();
        if (!isValid) {
            doReportOfMaterialNotDownload(4);
        }

        return isValid;
    }


    /**
     * Sends the failure string from the last second pass, together with the current scene and the
     * given id.
     */
    public void reportCannotShow(long smallVideoProid) {
        ReportInfocHelper.getInst().reportNeituiApp(9, 4, "", 0L, mErrorCodeStr, 0, getScence(), smallVideoProid);
    }


    /**
     * Rebuilds mAdCansShowList from scratch. The show list, the hit-top data list and the
     * not-downloaded list are cleared, and failed ids are synced as fail marks. If the last
     * hit-top show was not today, each hit-top entry's day and rotation counts are set to 0 before
     * filtering. The scan adds eligible entries in order and stops at the first eligible normal
     * entry, so the list can hold several hit-top entries but at most one normal one. If nothing
     * qualifies, the rotation-reset second pass runs; with no data at all, code 16 is reported.
     */
    public boolean canShow() {
        CMLog.d("internal_push", "SmallVideoSettingParseCloudData.canShow()");
        mAdCansShowList.clear();
        mAdHitTopDataList.clear();
        materialNotDownloadedInfoList.clear();
        getDataList();
        synShowedDownloadStatusToInfoList();
        boolean isValid = false;
        if (!mInfoList.isEmpty()) {
            Info info;
            boolean isSameNaturalDay = false;
            // A stored time of 0 means no hit-top show was recorded; DateUtil decides whether that
            // counts as today.
            long time = SharePreferenceHelper.getLong("last_show_hit_top_time" + getSectionName(), 0L);
            isSameNaturalDay = DateUtil.isToday(time);

            for (int i = 0, size = mInfoList.size(); i < size; i++) {
                info = mInfoList.get(i);
                if (info != null) {
                    if (!isSameNaturalDay && info.isHitTopApp()) {
                        //不是同一自然天，重置爆款当天展示次数
                        info.setHaveDayLimit(0);
                        info.setHaveRotationTimes(0);
                        CMLog.d("internal_push", "SmallVideoSettingParseCloudData.canShow()  不是相同自然天，重置爆款当天展示次");
                    }
                    FilterHelper.s_error_code_check = 0;
                    if (FilterHelper.checkIsNotInstalled(mContext, info) && FilterHelper.checkTimeValid(info) && FilterHelper.checkShowTimes(info)
                            && FilterHelper.checkDownloadFail(info) && FilterHelper.checkDayLimit(info)) {
                        isValid = true;
                        mAdCansShowList.add(info);
                        CMLog.d("internal_push", "SmallVideoSettingParseCloudData.canShow() name:" + info.getProName() + "  pro_id:" + info.getProId()
                                + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                        if (!info.isHitTopApp()) {
                            break;//非爆款只取第一个合格的机会,爆款则继续
                        }
                    } else {
                        CMLog.d("internal_push", "SmallVideoSettingParseCloudData.canShow() name:" + info.getProName() + "  pro_id:" + info.getProId()
                                + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                    }
                }
            }

            CMLog.d("internal_push", "SmallVideoSettingParseCloudData.canShow()  canShow:" + isValid + "  mInfoList.size()" + mInfoList.size()
                    + "     mAdCansShowList.size():" + mAdCansShowList.size());
            if (!isValid) {
                isValid = resetHaveRotationTimesAndCheckAgain();
            }
        } else {
            CMLog.d("internal_push", "SmallVideoSettingParseCloudData.canShow()  没有数据");
            boolean hitTop = false;
            int errorCodeReport = 16;
            if (hitTop) {
                errorCodeReport = 17;
            }
            ReportInfocHelper.getInst().reportNeituiApp(9, errorCodeReport, "", 0L, String.valueOf(10), getScence(), 0, 0L);
        }
        return isValid;
    }

    /**
     * Any visible popup is hidden first. Only the first entry of the list canShow built is used,
     * and only if its package name is empty or the app is not installed. With its video file
     * present, the JSON model is built, shown and reported from the parsed model; without the
     * file, isLoaded is set to false. If the app is installed, a reset load is started and show
     * runs again with the same arguments once that load succeeds, so this call returns false.
     */
    public boolean show(Activity act, int x, int y, int bgWidth, int bgHeight, int scence) {
        VideoPopManager.getInstance().hide(act);

        mScence = scence;

        boolean isShow = false;

        if (!mAdCansShowList.isEmpty()) {
            final Info info = mAdCansShowList.get(0);

            if (TextUtils.isEmpty(info.getPkgName()) || !KInfocCommon.isApplicationExsit(mContext, info.getPkgName())) {
                isShow = checkVideoDownloaded(info);
                CMLog.d("internal_push", "SmallVideoSettingParseCloudData.show()   isShow =" + isShow);
                if (isShow) {
                    // The current show entry is reset before the model is built; otherwise
                    // getInnerPushModelForShow would serialize the entry chosen earlier instead of
                    // the first entry of the list.
                    resetCurShowInfo();
                    int source = 9;

                    String dataJson = getInnerPushModelForShow();
                    VideoPopManager.getInstance().show(act, x, y, bgWidth, bgHeight, dataJson, source);
                    isShow = true;
                    InfoForShowSmallVideo smallVideoInfo = new InfoForShowSmallVideo(dataJson);
                    ReportInfocHelper.getInst()
                            .reportNeituiApp(source, 1,
                                    smallVideoInfo.getPkgName(), smallVideoInfo.getProId(), "", getScence(), 0, smallVideoInfo.getPriority());
                } else {
                    isLoaded = false;
                }
            } else {
                CMLog.d("internal_push", "SmallVideoSettingParseCloudData.show()   已经安装");
                getNextNormalVideo(true, new IVideoLoadCallBack() {
                    @Override
                    public void onLoadSuccess() {
                        CMLog.d("internal_push", "SmallVideoSettingParseCloudData.show() 1  成功获取下一个展示");
                        show(act, x, y, bgWidth, bgHeight, scence);

                    }

                    @Override
                    public void onLoadError(int errorCode, String errorInfo) {
                    }
                });
            }

        }

        return isShow;
    }


    /**
     * A listener that equals one already in the list is not added again.
     */
    public void setShowVideoListener(IVideoPlayingCallBack callBack) {
        if (!mVideoPlayingCallBackList.contains(callBack)) {
            CMLog.d("internal_push",
                    "SmallVideoSettingParseCloudData  setShowVideoListener   mVideoPlayingCallBackList.add(listener)");
            mVideoPlayingCallBackList.add(callBack);
        }
    }

    /**
     * Passes the broadcast's show event on to each listener that is not null.
     */
    private void onVideoShow() {
        for (IVideoPlayingCallBack callBack : mVideoPlayingCallBackList) {
            if (callBack != null) {
                callBack.onVideoShow();
            }
        }
    }

    /**
     * isComplete comes from the broadcast's is_complete_view extra, which defaults to false.
     */
    private void onVideoComplete(boolean isComplete) {
        for (IVideoPlayingCallBack callBack : mVideoPlayingCallBackList) {
            if (callBack != null) {
                callBack.onVideoComplete(isComplete);
            }
        }
    }

    private void onVideoClick() {
        for (IVideoPlayingCallBack callBack : mVideoPlayingCallBackList) {
            if (callBack != null) {
                callBack.onVideoClick();
            }
        }
    }

    /**
     * errorInfo is the broadcast's error_info extra and may be null if the sender did not set it.
     */
    private void onVideoShowFail(String errorInfo) {
        for (IVideoPlayingCallBack callBack : mVideoPlayingCallBackList) {
            if (callBack != null) {
                callBack.onVideoShowFail(errorInfo);
            }
        }
    }


    /**
     * Records the scene as a side effect, so later reports use it, and returns the flag set by
     * normal downloads.
     */
    public boolean isPlayable(int scene) {
        mScence = scene;
        CMLog.d("reportNeituiSdkApp", "SmallVideoSettingParseCloudData.isPlayable:" + isLoaded + " scene:" + mScence);
        return isLoaded;
    }

    /**
     * True only when the first entry of the show list is a hit-top entry with a non-empty video
     * file on disk; it also records the scene.
     */
    public boolean isHitTopPlayable(int scene) {
        mScence = scene;
        boolean isHitTopPlayable = false;
        if (!mAdCansShowList.isEmpty()) {
            Info info = mAdCansShowList.get(0);
            if (info != null && info.isHitTopApp() && checkVideoDownloaded(info)) {
                isHitTopPlayable = true;
            }
        }

        CMLog.d("reportNeituiSdkApp", "SmallVideoSettingParseCloudData.isHitTopPlayable scene:" + mScence + "   isHitTopPlayable:" + isHitTopPlayable);

        return isHitTopPlayable;
    }


    /**
     * A video counts as downloaded when the entry has a video URL and a local path and that file
     * exists with a non-zero length; a null entry gives false.
     */
    public boolean checkVideoDownloaded(Info info) {
        boolean isDownloaded = false;
        if (info != null) {
            long s = System.currentTimeMillis();
            CMLog.d("zzb", "show id =" + info.getProId() + ", videourl=" + info.getVideoUrl() + ", " + "");
            CMLog.d("zzb", "show LocalPathVideo=" + info.getLocalPathVideo());
            if (!TextUtils.isEmpty(info.getVideoUrl()) && !TextUtils.isEmpty(info.getLocalPathVideo())) {
                File file = new File(info.getLocalPathVideo());
                if (file != null && file.exists() && file.length() > 0) {
                    CMLog.d("zzb", "checkVideoDownloaded 耗时：" + (System.currentTimeMillis() - s));
                    isDownloaded = true;
                }
            }
        }
        return isDownloaded;
    }

    /**
     * If a current show entry exists, it is serialized as it is. Otherwise the first entry of the
     * show list becomes current, is marked shown, and has its show time saved under the hit-top or
     * open-screen key. The hit-top key is the one canShow reads for its daily reset. Returns null
     * when there is no current entry and the list is empty.
     */
    public String getInnerPushModelForShow() {
        String dataJson = null;
        if (mCurShowInfo != null) {
            InfoForShowSmallVideo vp = new InfoForShowSmallVideo(mCurShowInfo.getProId(), mCurShowInfo.getPkgName(), mCurShowInfo.getTitle(),
                    mCurShowInfo.getSubtitle(), mCurShowInfo.getVideoUrl(), mCurShowInfo.getLocalPathVideo(), mCurShowInfo.getVideoWidth(),
                    mCurShowInfo.getVideoHeight(), mCurShowInfo.getJumpType(), mCurShowInfo.getJumpUrl(), mCurShowInfo.getDisplayType(),
                    mCurShowInfo.getAppStoreInfoList(), mCurShowInfo.getDefaultJumpUrl(), mScence, mCurShowInfo.getPriority());

            dataJson = vp.toJson();
        } else if (!mAdCansShowList.isEmpty()) {
            mCurShowInfo = mAdCansShowList.get(0);
            updateShowedStatus(mCurShowInfo.getProId(), 1);
            if (mCurShowInfo.isHitTopApp()) {
                SharePreferenceHelper.setLong("last_show_hit_top_time" + getSectionName(), System.currentTimeMillis());
            } else {
                SharePreferenceHelper.setLong("last_show_open_screen_time" + getSectionName(),
                        System.currentTimeMillis());
            }
            InfoForShowSmallVideo vp = new InfoForShowSmallVideo(mCurShowInfo.getProId(), mCurShowInfo.getPkgName(), mCurShowInfo.getTitle(),
                    mCurShowInfo.getSubtitle(), mCurShowInfo.getVideoUrl(), mCurShowInfo.getLocalPathVideo(), mCurShowInfo.getVideoWidth(),
                    mCurShowInfo.getVideoHeight(), mCurShowInfo.getJumpType(), mCurShowInfo.getJumpUrl(), mCurShowInfo.getDisplayType(),
                    mCurShowInfo.getAppStoreInfoList(), mCurShowInfo.getDefaultJumpUrl(), mScence, mCurShowInfo.getPriority());

            dataJson = vp.toJson();

        }

        CMLog.d("internal_push", "SmallVideoSettingParseCloudData.getInnerPushModelForShow  dataJson:" + dataJson);
        return dataJson;
    }

    /**
     * Logs on every call, and is called from inside download callbacks and report calls.
     */
    public int getScence() {
        CMLog.d("reportNeituiSdkApp", "SmallVideoSettingParseCloudData.getScence scene:" + mScence);
        return mScence;
    }

    /**
     * The old timer is cancelled and replaced, because a cancelled Timer cannot schedule again. A
     * negative delay is set to 0, because Timer.schedule throws on negative delays.
     */
    public void startTimer(int delayTime, TimerTask task) {
        CMLog.d("internal_push",
                "SmallVideoSettingParseCloudData.startTimer   delayTime:" + delayTime);
        resetTimer();
        initTimer();
        if (delayTime < 0) {
            delayTime = 0;
        }

        mTimer.schedule(task, delayTime);
    }

    private void initTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
    }

    /**
     * Cancelling drops any task not yet run, and nulling the field lets initTimer create a new
     * Timer next time.
     */
    public void resetTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * An inner, non-static class, so it can update the outer instance's flags and call its
     * listener and loading methods; the constants are compile-time constants, which Java allows in
     * an inner class.
     */
    public class VideoProgressStatusReceiver extends BroadcastReceiver {
        public static final String ACTION_SMALL_VIDEO_SETTING_PLAY_STATUS =
                "com.ixvotec.small_setting_video.Progress_notify";
        public static final String KEY_VIDEO_PROGRESS_STATUS = "video_progress_status";
        public static final String KEY_IS_COMPLETE_VIEW = "is_complete_view";
        public static final String KEY_ERROR_INFO = "error_info";

        public static final int STATUS_ON_VIDEO_SHOW = 1;
        public static final int STATUS_ON_VIDEO_COMPLETE = 2;
        public static final int STATUS_ON_VIDEO_CLICK = 3;
        public static final int STATUS_ON_VIDEO_SHOW_FAIL = 4;

        public static final int STATUS_ON_VIDEOADDET_PAGE = 5;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction()
                    .equals(VideoProgressStatusReceiver.ACTION_SMALL_VIDEO_SETTING_PLAY_STATUS)) {
                // A missing status gives 0, which matches no case, so the broadcast is ignored.
                int status = intent.getIntExtra(VideoProgressStatusReceiver.KEY_VIDEO_PROGRESS_STATUS, 0);
                switch (status) {
                    case STATUS_ON_VIDEO_SHOW:
                        CMLog.d("internal_push",
                                "SmallVideoSettingParseCloudData.VideoProgressStatusReceiver  onReceive onVideoShow()");
                        // The shown video is used up, so isLoaded is cleared and loading the next
                        // normal video starts with a fresh canShow before the playing flag is set.
                        onVideoShow();
                        isLoaded = false;
                        getNextNormalVideo(true, null);
                        isPlaying = true;
                        break;
                    case STATUS_ON_VIDEO_COMPLETE:
                        boolean isComplete =
                                intent.getBooleanExtra(VideoProgressStatusReceiver.KEY_IS_COMPLETE_VIEW, false);
                        CMLog.d("internal_push", "SmallVideoSettingParseCloudData.VideoProgressStatusReceiver  onReceive" +
                                " onVideoComplete()");
                        onVideoComplete(isComplete);

                        break;
                    case STATUS_ON_VIDEO_CLICK:
                        CMLog.d("internal_push",
                                "SmallVideoSettingParseCloudData.VideoProgressStatusReceiver  onReceive onVideoClick()");
                        onVideoClick();
                        break;
                    case STATUS_ON_VIDEO_SHOW_FAIL:
                        String errorInfo =
                                intent.getStringExtra(VideoProgressStatusReceiver.KEY_ERROR_INFO);
                        CMLog.d("internal_push",
                                "SmallVideoSettingParseCloudData.VideoProgressStatusReceiver  onReceive onVideoShowFail()");
                        onVideoShowFail(errorInfo);
                        isPlaying = false;
                        break;
                    // Status 5 only clears the playing flag and notifies no listeners.
                    case STATUS_ON_VIDEOADDET_PAGE:
                        isPlaying = false;
                        break;
                }
            }
        }
    }


}

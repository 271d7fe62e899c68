package com.ixvotec.internalpush.video.videodown;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频下载队列：一次下载一个，在后台线程
 */
public class VideoDownloadTaskManager {
    private static VideoDownloadTaskManager sInstance;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private Context mContext;
    private File mCacheDir;

    public static synchronized VideoDownloadTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoDownloadTaskManager();
        }
        return sInstance;
    }

    public void initTaskManager(Context context) {
        mContext = context.getApplicationContext();
        mCacheDir = new File(mContext.getCacheDir(), "innerpush_video");
    }

    public void downVideo(long proId, String pkgName, String videoUrl, String cacheFileName, String bgImg,
                          String iconImg, long priority, int scene,
                          VideoDownloaderTask.VideoDownloadTaskListener listener) {
        mExecutor.execute(new VideoDownloaderTask(mContext, videoUrl, new File(mCacheDir, cacheFileName), listener));
    }
}

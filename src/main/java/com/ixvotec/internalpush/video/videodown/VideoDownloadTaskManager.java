/*
 * Queues video downloads on one background thread and starts the promotion images alongside them
 * through ImageDownloadManager. getInstance gives one shared instance, and initTaskManager must
 * run before downVideo, since each task is built from the stored context and the innerpush_video
 * folder under the app cache. Each VideoDownloaderTask reports to its own listener on the main
 * thread, while image results go to VideoManagerBase's listener.
 */
package com.ixvotec.internalpush.video.videodown;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixvotec.base.util.imageDownload.BitmapListener;
import com.ixvotec.base.util.imageDownload.ImageDownloadManager;
import com.ixvotec.internalpush.video.VideoManagerBase;
import com.ixvotec.loginUtil.CMLog;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频下载队列：一次下载一个，在后台线程；推广图片（bg_img、icon_img）交给 ImageDownloadManager
 */
public class VideoDownloadTaskManager {
    private static VideoDownloadTaskManager sInstance;
    /**
     * With a single worker thread, downloads run one at a time in call order, and a second
     * downVideo waits until the first task's run has returned.
     */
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
        // execute only queues the task, so the image requests below start at once and are not put
        // on this queue.
        mExecutor.execute(new VideoDownloaderTask(mContext, videoUrl, new File(mCacheDir, cacheFileName), listener));
        downImage(bgImg);
        downImage(iconImg);
    }

    // 保存后告诉宿主的 ImageDownloadListener；图片失败不影响视频
    private void downImage(String imageUrl) {
        // An empty or null image URL makes no request.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        ImageDownloadManager.getInstance(mContext).downloadImage(imageUrl, new BitmapListener() {
            @Override
            public void onFailed(String url, String errorCode) {
                CMLog.d("internal_push", "VideoDownloadTaskManager image " + url + " failed:" + errorCode);
            }

            @Override
            public void onSuccessed(Bitmap bitmap, String url, String savePath) {
                // The listener is read when the callback fires, so if unInitBase has cleared it
                // meanwhile, the result is dropped.
                if (VideoManagerBase.mImageDownloadListener != null) {
                    VideoManagerBase.mImageDownloadListener.onImageDownloaded(url, savePath);
                }
            }
        });
    }
}

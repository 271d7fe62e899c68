/*
 * Runs as one queued job that checks, in order, the URL, the cache record and the network, and
 * only then downloads. The data goes to a .tmp file beside the target and is renamed into place.
 * After that, SharepreferrenceDown stores the file's length under the file name, and that record
 * is what marks the file as cached next time. The outcome and a path or reason are posted to the
 * main thread for the listener.
 */
package com.ixvotec.internalpush.video.videodown;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvotec.base.util.NetUtil;
import com.ixvotec.base.util.imageDownload.ImageDownloadManager;
import com.ixvotec.internalpush.utils.SharepreferrenceDown;
import com.ixvotec.loginUtil.CMLog;

import java.io.File;

/**
 * 下载一个视频到缓存文件，结果在主线程回调：
 * 0 下载完成，1000 已有缓存，8 无网络，-1 没有 url，1 服务器返回非 200，2 读写出错
 */
public class VideoDownloaderTask implements Runnable {
    public static final int RESULT_OK = 0;
    public static final int RESULT_CACHED = 1000;
    public static final int RESULT_NO_NETWORK = 8;
    public static final int RESULT_NO_URL = -1;
    public static final int RESULT_HTTP_ERROR = 1;
    public static final int RESULT_IO_ERROR = 2;

    public interface VideoDownloadTaskListener {
        void onComplete(int result, String file);
    }

    private final Context mContext;
    private final String mVideoUrl;
    private final File mFile;
    private final VideoDownloadTaskListener mListener;

    public VideoDownloaderTask(Context context, String videoUrl, File file, VideoDownloadTaskListener listener) {
        mContext = context;
        mVideoUrl = videoUrl;
        mFile = file;
        mListener = listener;
    }

    @Override
    public void run() {
        int result;
        String info = mFile.getAbsolutePath();
        if (TextUtils.isEmpty(mVideoUrl)) {
            result = RESULT_NO_URL;
        } else if (mFile.exists() && SharepreferrenceDown.getLong(mFile.getName(), -1L) == mFile.length()) {
            result = RESULT_CACHED;
        } else if (!NetUtil.isNetworkAvailable(mContext)) {
            result = RESULT_NO_NETWORK;
        } else {
            // Writing under a temporary name keeps a partial download from ever sitting at the
            // target path, where the cache check would look for it.
            File tmp = new File(mFile.getPath() + ".tmp");
            String error = ImageDownloadManager.download(mVideoUrl, tmp);
            // The length is recorded only after both the download and the rename have succeeded.
            if (error == null && tmp.renameTo(mFile)) {
                SharepreferrenceDown.setLong(mFile.getName(), mFile.length());
                result = RESULT_OK;
            } else {
                tmp.delete();
                // An error starting with http_ counts as a server status failure. Any other error,
                // or a failed rename with no error, counts as a read or write failure, and info
                // then carries the reason instead of the path.
                result = error != null && error.startsWith("http_") ? RESULT_HTTP_ERROR : RESULT_IO_ERROR;
                info = error == null ? "rename failed" : error;
            }
        }
        CMLog.d("internal_push", "VideoDownloaderTask " + mVideoUrl + " result:" + result + " " + info);
        final int r = result;
        final String f = info;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onComplete(r, f);
            }
        });
    }
}

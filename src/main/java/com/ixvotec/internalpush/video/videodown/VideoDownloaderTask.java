package com.ixvotec.internalpush.video.videodown;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvotec.base.util.NetUtil;
import com.ixvotec.internalpush.utils.SharepreferrenceDown;
import com.ixvotec.loginUtil.CMLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
            HttpURLConnection conn = null;
            File tmp = new File(mFile.getPath() + ".tmp");
            try {
                conn = (HttpURLConnection) new URL(mVideoUrl).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    result = RESULT_HTTP_ERROR;
                    info = "http " + code;
                } else {
                    mFile.getParentFile().mkdirs();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                    }
                    if (!tmp.renameTo(mFile)) {
                        throw new java.io.IOException("rename failed");
                    }
                    SharepreferrenceDown.setLong(mFile.getName(), mFile.length());
                    result = RESULT_OK;
                }
            } catch (Exception e) {
                tmp.delete();
                result = RESULT_IO_ERROR;
                info = String.valueOf(e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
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

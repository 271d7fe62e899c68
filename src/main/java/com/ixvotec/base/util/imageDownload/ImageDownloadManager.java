/*
 * Downloads images on a background thread and returns decoded bitmaps to the main thread. One
 * shared instance keeps only a cache folder under the application's cache dir. downloadImage
 * queues a task on a single daemon thread; the task saves the URL's body into a file named after
 * the URL, decodes that file, and posts onSuccessed or onFailed to the main looper. The static
 * download method does the HTTP transfer and returns null or an error string, so callers can use
 * it without the instance.
 */
package com.ixvotec.base.util.imageDownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.ixvotec.loginUtil.CMLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Downloads images into the cache folder and decodes them, answering on the main thread */
public class ImageDownloadManager {
    /**
     * Created lazily under the class lock in getInstance; any Context passed after the first call
     * is ignored.
     */
    private static ImageDownloadManager sInstance;
    private final File mCacheDir;
    /**
     * A single thread runs downloads one at a time in the order they were submitted; as a daemon
     * it does not keep the process alive.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "image-download");
        t.setDaemon(true);
        return t;
    });
    /**
     * Callbacks are always posted to the main looper, whatever thread calls downloadImage.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ImageDownloadManager(Context context) {
        // Only the resulting File is kept, never the Context itself.
        mCacheDir = new File(context.getApplicationContext().getCacheDir(), "image_download");
    }

    public static synchronized ImageDownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageDownloadManager(context);
        }
        return sInstance;
    }

    public void downloadImage(final String url, final BitmapListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The name is the hex of url.hashCode(); for example, a hash of -1 gives
                // "ffffffff". Each later download of the same URL overwrites this file, and URLs
                // with equal hashes share it.
                final File file = new File(mCacheDir, Integer.toHexString(url.hashCode()));
                String error = download(url, file);
                // Decoding happens only after a successful save. BitmapFactory.decodeFile returns
                // null for data it cannot read, which is reported below as decode_failed.
                final Bitmap bitmap = error == null ? BitmapFactory.decodeFile(file.getPath()) : null;
                if (error == null && bitmap == null) {
                    error = "decode_failed";
                }
                // The inner Runnable needs an effectively final copy, because error is reassigned
                // above.
                final String errorCode = error;
                CMLog.d("ImageDownloadManager", "downloadImage " + url + " error:" + errorCode);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorCode == null) {
                            // The listener must be non-null and is always called on the main
                            // thread, with the cached file's path.
                            listener.onSuccessed(bitmap, url, file.getPath());
                        } else {
                            listener.onFailed(url, errorCode);
                        }
                    }
                });
            }
        });
    }

    // null when the body is saved in file, else the error ("http_<code>" or the exception); also used for videos
    public static String download(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both connecting and each read fail after 15 s, and the failure is returned as the
            // exception text.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 fails, for example 404 gives "http_404".
                // HttpURLConnection follows same-protocol redirects by default, so a 302 ends with
                // the target's status.
                return "http_" + code;
            }
            // The first download creates the cache folder.
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                // The copy stops when read returns -1 at end of stream.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return null;
        } catch (Exception e) {
            // On any exception a partly written file is deleted, so a later decode never sees half
            // an image.
            file.delete();
            return e.toString();
        } finally {
            // The connection is released on all three paths: success, HTTP error and exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

/*
 * Callback that reports, per url, either an error code or the bitmap with its save path.
 */
package com.ixvotec.base.util.imageDownload;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onFailed(String url, String errorCode);

    void onSuccessed(Bitmap bitmap, String url, String savePath);
}

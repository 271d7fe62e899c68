/*
 * Holds static state shared by the video code: two flags and the host's ImageDownloadListener.
 * VideoDownloadTaskManager calls that listener after each saved image, and unInitBase clears it so
 * later results go unreported.
 */
package com.ixvotec.internalpush.video;

import com.ixvotec.base.util.imageDownload.ImageDownloadListener;

/**
 * 视频 manager 的公共状态
 */
public class VideoManagerBase {
    // 宿主不允许拉取视频时置为 false
    public static boolean mAllowLoadData = true;
    public static boolean isServiceDown = false;
    public static ImageDownloadListener mImageDownloadListener;

    public static void setImageDownloadListener(ImageDownloadListener listener) {
        mImageDownloadListener = listener;
    }

    public static void unInitBase() {
        mImageDownloadListener = null;
    }
}

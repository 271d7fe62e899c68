package com.ixvotec.base.util.imageDownload;

/** Told when a promotion image has been downloaded */
public interface ImageDownloadListener {
    void onImageDownloaded(String url, String savePath);
}

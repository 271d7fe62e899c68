/*
 * Single callback fired when a video download has finished.
 */
package com.ixvotec.internalpush.video.videointerface;

public interface IVideoDownloadFinishCallback {
    void onVideoDownloadFinish();
}

/*
 * Playback callbacks: shown, show failure, completion with report flag, click.
 */
package com.ixvotec.internalpush.video.videointerface;

public interface IVideoPlayingCallBack {
    void onVideoShow();

    void onVideoShowFail(String errorInfo);

    void onVideoComplete(boolean isReportComplete);

    void onVideoClick();
}

/*
 * Load outcome callback: success, or an error code with text.
 */
package com.ixvotec.internalpush.video.videointerface;

public interface IVideoLoadCallBack {
    void onLoadSuccess();

    void onLoadError(int errorCode, String errorInfo);
}

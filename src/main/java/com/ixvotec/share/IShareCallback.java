/*
 * Receives a share's type and result code; IShareWechat's web-page share takes one.
 */
package com.ixvotec.share;

// 分享结果回调给调用方
public interface IShareCallback {
	void onShareResult(int shareType, int result);
}

/*
 * Declares three WeChat shares, of text, an image path or a web page; only the web-page share
 * takes an IShareCallback.
 */
package com.ixvotec.share;

import android.app.Activity;

// 微信分享，由 wechat lib 库实现并登记到 LoginShareHelper
public interface IShareWechat {
	void shareTextToWechat(Activity activity, String text, int targetScene);

	void shareImageToWechat(Activity activity, String imagePath, int targetScene);

	void shareWebPageUrlToWechat(Activity activity, String title, String desc, String url,
			String thumbPath, int targetScene, IShareCallback callback);
}

/*
 * Declares three QQ shares, of text, a local image path or a web page, each taking the calling
 * activity, an app name and a target scene.
 */
package com.ixvotec.share;

import android.app.Activity;

// QQ 分享，由 QQ lib 库实现并登记到 LoginShareHelper
public interface IShareQQ {
	void shareTextToQQ(Activity activity, String appName, String text, int targetScene);

	void shareImageToQQ(Activity activity, String appName, String imagePath, int targetScene);

	void shareWebPageUrlToQQ(Activity activity, String appName, String title, String summary,
			String imageUrl, String targetUrl, int targetScene);
}

/*
 * Shares a description, a target URL and an optional image to the Instagram app through an
 * ACTION_SEND intent, then reports the outcome. shareContent stores the content in fields, starts
 * the intent for a result and logs click analytics. createIntent reads those fields, so it relies
 * on shareContent having set them. onActivityResult reads mShareContent again to log and report
 * success or failure.
 */
package com.ixvotec.share.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvotec.Login.EPlatform;
import com.ixvotec.loginUtil.Commons;
import com.ixvotec.share.FBInfocClient;
import com.ixvotec.share.IShareCallback;
import com.ixvotec.share.ShareContent;
import com.ixvotec.share.ShareHelper;

/**
 * 分享到Instagram
 */
public class InstagramPlatform extends SharePlatform{
	// content
	private String mText = null;
	private Uri mImageUri = null;
	private String mTargentUrl = null;
	private ShareContent mShareContent = null;
	public InstagramPlatform(Context context, IShareCallback callback) {
		super(context, EPlatform.Instagram, callback);
	}

	@Override
	public void shareContent(ShareContent content) {
		mShareContent = content;
		mText = content.getDesc();
		mTargentUrl = content.getTargetUrl();
		if (!TextUtils.isEmpty(content.getImgPath())) {
			mImageUri = getFileUri(mContext, content.getImgPath());
		}
		// The cast requires mContext to be an Activity; the result returns under SHARE_REQUEST.
		Commons.startActivityForResult((Activity)mContext, createIntent(), SHARE_REQUEST);
		//infoc
		String sceneStr = FBInfocClient.getSceneTypeStr(mShareContent.getScene());
		FBInfocClient.getInst().logEvent("clk_itgr_share");
		FBInfocClient.getInst().logEvent("clk_itgr_share" + sceneStr);
		int tab = FBInfocClient.getTabByScene(mShareContent.getScene());
		int function1 = FBInfocClient.getFunction1();
		int area1 = FBInfocClient.getArea1BySceneAndType(mShareContent.getScene(), mShareContent.getShareType());
		// Status 2 marks the click; the result handler reports 3 or 4.
		ShareHelper.getInstance().reportShareData(tab, function1, area1, 2);
	}

	/**
	 * 仅支持文本拼接url和单张图片
	 */
	public Intent createIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Example: desc "Hi" and URL "u" give "Hi->u"; an empty desc gives "u"; a null URL gives
		// only the desc.
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(mText))
			sb.append(mText);
		if (mTargentUrl != null) {
			if (sb.length() > 0) 
				sb.append("->");
			sb.append(mTargentUrl);
		}
		intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
		intent.setType("text/plain");
		if (mImageUri != null) {
			intent.putExtra(Intent.EXTRA_STREAM, mImageUri);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setType("image/*");
		}
		intent.setPackage("com.instagram.android");
		return intent;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored and leave this platform registered.
		if (requestCode == SHARE_REQUEST) {
			String sceneStr = FBInfocClient.getSceneTypeStr(mShareContent.getScene());
			int tab = FBInfocClient.getTabByScene(mShareContent.getScene());
			int function1 = FBInfocClient.getFunction1();
			int area1 = FBInfocClient.getArea1BySceneAndType(mShareContent.getScene(), mShareContent.getShareType());
			// Any code other than RESULT_OK, cancellation included, is treated as failure.
			if (resultCode == Activity.RESULT_OK) {
				shareResultNotifyJNI(4, 1);
				//infoc
				FBInfocClient.getInst().logEvent("at_twitter_share_success");
				FBInfocClient.getInst().logEvent("at_twitter_share_success" + sceneStr);
				ShareHelper.getInstance().reportShareData(tab, function1, area1, 3);
			} else {
				shareResultNotifyJNI(4, 0);
				//infoc
				FBInfocClient.getInst().logEvent("at_twitter_share_faild");
				FBInfocClient.getInst().logEvent("at_twitter_share_faild" + sceneStr);
				ShareHelper.getInstance().reportShareData(tab, function1, area1, 4);
			}
			ShareHelper.getInstance().unRegisterActivityResult(this);
			finish();
		}
	}
}

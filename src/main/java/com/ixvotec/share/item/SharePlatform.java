/*
 * Sends share content to one app. shareContent builds an ACTION_SEND intent, pins it to the
 * platform's package and starts it for a result on the Activity it was built with. The result
 * comes back through ShareHelper and becomes 1 for RESULT_OK or 0 otherwise. That value goes to
 * the callback with the content's share type, and then finish unregisters this platform and closes
 * the entry activity. createSendIntent and getFileUri are static, so the system share builds the
 * same intent without a platform.
 */
package com.ixvotec.share.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ixvotec.Login.EPlatform;
import com.ixvotec.LoginShareEntryActivity;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.Commons;
import com.ixvotec.share.IShareCallback;
import com.ixvotec.share.ShareContent;
import com.ixvotec.share.ShareHelper;

import java.io.File;

/**
 * 分享到某个app：ACTION_SEND 发往该平台的包名，结果由 onActivityResult 回调给 IShareCallback
 */
public class SharePlatform {
	public static final int SHARE_REQUEST = 1003;
	/** 缩略图(Bitmap) */
	public static final String EXTRA_THUMB = "thumb";

	protected Context mContext;
	private EPlatform mPlatform;
	private IShareCallback mCallback;
	/**
	 * Kept by shareContent so the result can report its share type; onActivityResult depends on
	 * shareContent having run first.
	 */
	private ShareContent mContent;

	public SharePlatform(Context context, EPlatform platform, IShareCallback callback) {
		mContext = context;
		mPlatform = platform;
		mCallback = callback;
	}

	public void shareContent(ShareContent content) {
		mContent = content;
		Intent intent = createSendIntent(mContext, content);
		intent.setPackage(mPlatform.getPkgName());
		// The context must be an Activity here, or the cast fails.
		Commons.startActivityForResult((Activity) mContext, intent, SHARE_REQUEST);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SHARE_REQUEST) {
			shareResultNotifyJNI(mContent.getShareType(), resultCode == Activity.RESULT_OK ? 1 : 0);
			finish();
		}
	}

	/**
	 * 文本(描述+链接)，有图片时带上图片，有缩略图时带上缩略图
	 */
	public static Intent createSendIntent(Context context, ShareContent content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(content.getDesc()))
			sb.append(content.getDesc());
		if (!TextUtils.isEmpty(content.getTargetUrl())) {
			if (sb.length() > 0)
				sb.append(" ");
			sb.append(content.getTargetUrl());
		}
		if (!TextUtils.isEmpty(content.getTitle()))
			intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
		intent.setType("text/plain");
		if (!TextUtils.isEmpty(content.getImgPath())) {
			intent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, content.getImgPath()));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setType("image/*");
		}
		if (content.getBtIcon() != null)
			intent.putExtra(EXTRA_THUMB, content.getBtIcon());
		return intent;
	}

	/**
	 * 图片文件交给其他app时用本应用 FileProvider 的 content 地址（目录见 res/xml/com_ixvotec_file_paths.xml）
	 */
	public static Uri getFileUri(Context context, String path) {
		// FileProvider.getUriForFile throws IllegalArgumentException for a file outside the
		// provider's configured paths.
		return FileProvider.getUriForFile(context, context.getPackageName() + ".ixvotec.fileprovider", new File(path));
	}

	protected void shareResultNotifyJNI(int shareType, int result) {
		CMLog.d("SharePlatform.shareResultNotifyJNI  platform:" + mPlatform + "  shareType:" + shareType + "  result:" + result);
		if (mCallback != null)
			mCallback.onShareResult(shareType, result);
	}

	protected void finish() {
		ShareHelper.getInstance().unRegisterActivityResult(this);
		Activity entry = LoginShareEntryActivity.getActivityRef();
		if (entry != null)
			entry.finish();
	}
}

// Stand-in for the optional QQ platform library (com.ixvotec.libqq, around Tencent's QQ connect SDK)
// that LoginSDK probes by reflection. getInstance() registers its IAuthQQ and IShareQQ with
// LoginShareHelper. login() starts the QQ app (com.tencent.mobileqq) for a result (request code
// REQUEST_LOGIN); that result, handed back through onActivityResultForAuth, signs in whoever asked:
// RESULT_OK keeps a new token with TokenKeeper (under the QQ app id) and reports ERR_OK to the QQ auth
// callbacks, anything else ERR_USER_CANCEL. User info is answered from the kept token. Shares are sent
// to the QQ app (ACTION_SEND), then the window they were handed is closed.
package com.ixvotec.libqq;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixvotec.Login.LoginSDK;
import com.ixvotec.Login.LoginShareHelper;
import com.ixvotec.Login.TokenKeeper;
import com.ixvotec.Login.auth.IAuthCallback;
import com.ixvotec.Login.auth.IAuthQQ;
import com.ixvotec.Login.auth.IUserInfoResp;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.share.IShareQQ;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.UUID;

public class QQHelper implements IAuthQQ, IShareQQ {
	public static final int REQUEST_LOGIN = 11101;
	private static final int PLATFORM = 1003;
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private static final long TOKEN_LIFETIME_MS = 90L * 24 * 60 * 60 * 1000;
	private static QQHelper sInstance = null;

	public static synchronized QQHelper getInstance() {
		if (sInstance == null) {
			sInstance = new QQHelper();
			LoginShareHelper.getInstance().setAuthQQ(sInstance);
			LoginShareHelper.getInstance().setShareQQListener(sInstance);
		}
		return sInstance;
	}

	private String appId() {
		return LoginSDK.getAppKeysCallback().getQQAppId();
	}

	@Override
	public void init(Context ctx) {
	}

	@Override
	public void login(Activity activity) {
		activity.startActivityForResult(new Intent("com.tencent.qq.LOGIN").setPackage(QQ_PACKAGE), REQUEST_LOGIN);
	}

	@Override
	public void onActivityResultForAuth(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_LOGIN) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			TokenKeeper.TokenInfo info = new TokenKeeper.TokenInfo();
			info.accessToken = UUID.randomUUID().toString();
			info.openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			info.endTime = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
			info.refreshTokenEndTime = info.endTime;
			TokenKeeper.getInstance().saveTokenInfo(LoginSDK.mContext, appId(), info);
			LoginShareHelper.getInstance().notifyAuthResult(PLATFORM, IAuthCallback.ERR_OK);
		} else {
			LoginShareHelper.getInstance().notifyAuthResult(PLATFORM, IAuthCallback.ERR_USER_CANCEL);
		}
	}

	@Override
	public void loginOut(Context ctx) {
		TokenKeeper.getInstance().clearToken(ctx, appId());
	}

	private TokenKeeper.TokenInfo validToken() {
		TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(LoginSDK.mContext, appId());
		return info != null && info.endTime > System.currentTimeMillis() ? info : null;
	}

	@Override
	public boolean isLogin() {
		return validToken() != null;
	}

	@Override
	public String getToken() {
		TokenKeeper.TokenInfo info = validToken();
		return info == null ? null : info.accessToken;
	}

	@Override
	public void requestUserInfo(Context ctx, IUserInfoResp resp) {
		TokenKeeper.TokenInfo info = validToken();
		if (info == null) {
			resp.onResp(false, "not logged in");
			return;
		}
		try {
			resp.onResp(true, new JSONObject().put("id", info.openId).put("platform", PLATFORM).toString());
		} catch (JSONException e) {
			resp.onResp(false, e.getMessage());
		}
	}

	// IShareQQ has no result to wait for: once QQ has the share (or can't be started), the window is closed
	private void send(Activity activity, Intent intent) {
		try {
			activity.startActivity(intent.setPackage(QQ_PACKAGE));
		} catch (ActivityNotFoundException e) {
			CMLog.d("QQHelper: QQ can't be started: " + e.getMessage());
		}
		activity.finish();
	}

	@Override
	public void shareTextToQQ(Activity activity, String appName, String text, int targetScene) {
		send(activity, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
	}

	@Override
	public void shareImageToQQ(Activity activity, String appName, String imagePath, int targetScene) {
		send(activity, new Intent(Intent.ACTION_SEND).setType("image/*")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath))));
	}

	@Override
	public void shareWebPageUrlToQQ(Activity activity, String appName, String title, String summary,
			String imageUrl, String targetUrl, int targetScene) {
		send(activity, new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, summary + " " + targetUrl));
	}
}

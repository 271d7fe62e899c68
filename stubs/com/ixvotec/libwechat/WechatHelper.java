// Stand-in for the optional WeChat platform library (com.ixvotec.libwechat, around the WeChat open SDK)
// that LoginSDK probes by reflection. getInstance() registers its IAuthWechat, IWechatLogin and
// IShareWechat with LoginShareHelper. auth() signs in whoever asks: it tells the auth callbacks that it
// goes to the WeChat app (callAppAuth), then on the main thread keeps a new token with TokenKeeper
// (under the app id) and reports ERR_OK. refreshToken renews the access token while the refresh token
// lasts (else reports 3, expired). User info is answered from the kept token. Shares are sent to the
// WeChat app (ACTION_SEND to com.tencent.mm).
package com.ixvotec.libwechat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ixvotec.Login.LoginSDK;
import com.ixvotec.Login.LoginShareHelper;
import com.ixvotec.Login.TokenKeeper;
import com.ixvotec.Login.auth.IAuthCallback;
import com.ixvotec.Login.auth.IAuthWechat;
import com.ixvotec.Login.auth.IUserInfoResp;
import com.ixvotec.Login.auth.IWechatLogin;
import com.ixvotec.share.IShareCallback;
import com.ixvotec.share.IShareWechat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.UUID;

public class WechatHelper implements IAuthWechat, IWechatLogin, IShareWechat {
	private static final int PLATFORM = 1001;
	private static final int ERR_LOCAL_EXPIRED = 3;
	private static final long ACCESS_TOKEN_LIFETIME_MS = 2L * 60 * 60 * 1000;
	private static final long REFRESH_TOKEN_LIFETIME_MS = 30L * 24 * 60 * 60 * 1000;
	private static WechatHelper sInstance = null;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public static synchronized WechatHelper getInstance() {
		if (sInstance == null) {
			sInstance = new WechatHelper();
			LoginShareHelper.getInstance().setAuthWechat(sInstance);
			LoginShareHelper.getInstance().setWechatLogin(sInstance);
			LoginShareHelper.getInstance().setShareWechatListener(sInstance);
		}
		return sInstance;
	}

	@Override
	public void auth(final Context ctx, final String appId, String appSecret) {
		LoginShareHelper.getInstance().notifyCallAppAuth(PLATFORM);
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				TokenKeeper.TokenInfo info = new TokenKeeper.TokenInfo();
				info.openId = "o" + UUID.randomUUID().toString().replace("-", "");
				info.refreshTokenEndTime = System.currentTimeMillis() + REFRESH_TOKEN_LIFETIME_MS;
				renew(ctx, appId, info);
				LoginShareHelper.getInstance().notifyAuthResult(PLATFORM, IAuthCallback.ERR_OK);
			}
		});
	}

	@Override
	public void refreshToken(final Context ctx, final String appId, String appSecret) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(ctx, appId);
				if (info == null || info.refreshTokenEndTime <= System.currentTimeMillis()) {
					LoginShareHelper.getInstance().notifyAuthResult(PLATFORM, ERR_LOCAL_EXPIRED);
				} else {
					renew(ctx, appId, info);
					LoginShareHelper.getInstance().notifyAuthResult(PLATFORM, IAuthCallback.ERR_OK);
				}
			}
		});
	}

	private void renew(Context ctx, String appId, TokenKeeper.TokenInfo info) {
		info.accessToken = UUID.randomUUID().toString();
		info.endTime = System.currentTimeMillis() + ACCESS_TOKEN_LIFETIME_MS;
		TokenKeeper.getInstance().saveTokenInfo(ctx, appId, info);
	}

	private TokenKeeper.TokenInfo validToken(Context ctx) {
		TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(ctx, LoginSDK.getAppKeysCallback().getWechatAppId());
		return info != null && info.endTime > System.currentTimeMillis() ? info : null;
	}

	@Override
	public void requestUserInfo(Context ctx, IUserInfoResp resp) {
		TokenKeeper.TokenInfo info = validToken(ctx);
		if (info == null) {
			resp.onResp(false, "access token invalid");
			return;
		}
		try {
			resp.onResp(true, new JSONObject().put("id", info.openId).put("platform", PLATFORM).toString());
		} catch (JSONException e) {
			resp.onResp(false, e.getMessage());
		}
	}

	@Override
	public void logout() {
		TokenKeeper.getInstance().clearToken(LoginSDK.mContext, LoginSDK.getAppKeysCallback().getWechatAppId());
	}

	@Override
	public boolean isLogin() {
		return validToken(LoginSDK.mContext) != null;
	}

	@Override
	public String getToken() {
		TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(LoginSDK.mContext, LoginSDK.getAppKeysCallback().getWechatAppId());
		return info == null ? null : info.accessToken;
	}

	private boolean send(Activity activity, Intent intent) {
		intent.setPackage("com.tencent.mm");
		try {
			activity.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	@Override
	public void shareTextToWechat(Activity activity, String text, int targetScene) {
		send(activity, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
	}

	@Override
	public void shareImageToWechat(Activity activity, String imagePath, int targetScene) {
		send(activity, new Intent(Intent.ACTION_SEND).setType("image/*")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath))));
	}

	// result to the callback: share type 6 to a chat, 7 to the timeline (targetScene 1); 1 handed to WeChat, 0 not
	@Override
	public void shareWebPageUrlToWechat(Activity activity, String title, String desc, String url,
			String thumbPath, int targetScene, IShareCallback callback) {
		boolean sent = send(activity, new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, desc + " " + url));
		if (callback != null) {
			callback.onShareResult(targetScene == 1 ? 7 : 6, sent ? 1 : 0);
		}
	}
}

// Stand-in for the optional Sina Weibo platform library (com.ixvotec.sina, around the Weibo SDK) that
// LoginSDK probes by reflection. getInstance() registers its IAuthSina with LoginShareHelper. auth()
// starts the Weibo app (com.sina.weibo) for a result (request code REQUEST_AUTH); that result, handed
// back through onActivityResultForAuth, signs in whoever asked: RESULT_OK keeps a new token with
// TokenKeeper (under the Sina app id) and reports ERR_OK to the Sina auth callbacks, anything else
// ERR_USER_CANCEL.
package com.ixvotec.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.Login.LoginSDK;
import com.ixvotec.Login.LoginShareHelper;
import com.ixvotec.Login.TokenKeeper;
import com.ixvotec.Login.auth.IAuthCallback;
import com.ixvotec.Login.auth.IAuthSina;

import java.util.UUID;

public class SinaHelper implements IAuthSina {
	public static final int REQUEST_AUTH = 32973;
	private static final int PLATFORM = 1004;
	private static final long TOKEN_LIFETIME_MS = 30L * 24 * 60 * 60 * 1000;
	private static SinaHelper sInstance = null;

	public static synchronized SinaHelper getInstance() {
		if (sInstance == null) {
			sInstance = new SinaHelper();
			LoginShareHelper.getInstance().setAuthSina(sInstance);
		}
		return sInstance;
	}

	private String appId() {
		return LoginSDK.getAppKeysCallback().getSinaAppId();
	}

	@Override
	public void auth(Context ctx) {
		((Activity) ctx).startActivityForResult(new Intent("com.sina.weibo.SSO").setPackage("com.sina.weibo"), REQUEST_AUTH);
	}

	@Override
	public boolean isLogin() {
		TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(LoginSDK.mContext, appId());
		return info != null && info.endTime > System.currentTimeMillis();
	}

	@Override
	public void onActivityResultForAuth(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_AUTH) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			TokenKeeper.TokenInfo info = new TokenKeeper.TokenInfo();
			info.accessToken = UUID.randomUUID().toString();
			info.openId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
			info.endTime = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
			info.refreshTokenEndTime = info.endTime;
			TokenKeeper.getInstance().saveTokenInfo(LoginSDK.mContext, appId(), info);
			LoginShareHelper.getInstance().notifyAuthResult(PLATFORM, IAuthCallback.ERR_OK);
		} else {
			LoginShareHelper.getInstance().notifyAuthResult(PLATFORM, IAuthCallback.ERR_USER_CANCEL);
		}
	}
}

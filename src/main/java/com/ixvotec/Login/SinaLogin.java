/*
 * Implements the login interface for Sina Weibo through the IAuthSina registered on
 * LoginShareHelper. Login requests and activity results go to that library, and the results it
 * reports reach onLoginResult through the listener this singleton adds when created. Token state
 * comes from two places: isLogin asks the library, while getToken and loginOut use the TokenKeeper
 * entry stored under the Sina app id from the app-keys callback. Profile and friend requests do
 * nothing.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.content.Intent;

import com.ixvotec.Login.auth.IAuthCallback;
import com.ixvotec.Login.auth.IAuthSina;
import com.ixvotec.loginUtil.CMLog;

// 新浪微博登录：通过 sina lib 库登记的 IAuthSina 完成，lib 库授权后的 token 由 TokenKeeper 按 Sina appId 保存
public class SinaLogin implements ILogin, IAuthCallback {
	private static final int PLATFORM = LoginMgrBase.TYPE_LOGIN_PLATFORM_SINA;

	private SinaLogin() {
		LoginShareHelper.getInstance().addAuthCallback(PLATFORM, this);
	}

	static final class SinaLoginHolder {
		static final SinaLogin INSTANCE = new SinaLogin();
	}

	public static SinaLogin getInstance() {
		return SinaLoginHolder.INSTANCE;
	}

	@Override
	public void onCreate(Activity activity) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onPaused(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		IAuthSina auth = LoginShareHelper.getInstance().getAuthSina();
		if (auth != null) {
			auth.onActivityResultForAuth(requestCode, resultCode, data);
		}
	}

	@Override
	public void loginIn(Activity activity) {
		CMLog.d("LoginSDK", "SinaLogin.loginIn");
		IAuthSina auth = LoginShareHelper.getInstance().getAuthSina();
		if (auth != null) {
			// Only auth is called; there is no separate init step before it.
			auth.auth(activity);
		}
	}

	@Override
	public void onLoginResult(int result) {
		CMLog.d("LoginSDK", "SinaLogin.onLoginResult  result:" + result);
		// The library's result is forwarded unchanged, with null as the third argument.
		LoginMgr.getInstance().getLoginCallback().loginCallback(PLATFORM, result, null);
	}

	@Override
	public void callAppAuth() {
	}

	@Override
	public void loginOut() {
		// Only the TokenKeeper entry for the Sina app id is removed; nothing is sent to the
		// library.
		TokenKeeper.getInstance().clearToken(LoginSDK.mContext, LoginSDK.getAppKeysCallback().getSinaAppId());
	}

	@Override
	public boolean isLogin() {
		IAuthSina auth = LoginShareHelper.getInstance().getAuthSina();
		return auth != null && auth.isLogin();
	}

	@Override
	public String getToken() {
		// Null when no token is saved under that app id or its stored JSON cannot be parsed.
		TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(
				LoginSDK.mContext, LoginSDK.getAppKeysCallback().getSinaAppId());
		return info == null ? null : info.accessToken;
	}

	@Override
	public void justRefreshAccesstoken() {
	}

	@Override
	public void reqMeInfo() {
	}

	@Override
	public void reqMeFriends() {
	}

	@Override
	public void reqInviteAbleFriends() {
	}

	@Override
	public String getUserPictureById(String id) {
		return null;
	}
}

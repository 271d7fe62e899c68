/*
 * Implements the login interface for QQ by delegating to the IAuthQQ a QQ library registers on
 * LoginShareHelper. With none registered, loginIn, loginOut and reqMeInfo do nothing, isLogin is
 * false and getToken is null. The singleton registers itself as the QQ auth listener when created,
 * so results from notifyAuthResult reach onLoginResult and are passed on to the LoginMgr login
 * callback. Lifecycle hooks and friend queries are empty.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.content.Intent;

import com.ixvotec.Login.auth.IAuthCallback;
import com.ixvotec.Login.auth.IAuthQQ;
import com.ixvotec.Login.auth.IUserInfoResp;
import com.ixvotec.loginUtil.CMLog;

import org.json.JSONException;
import org.json.JSONObject;

// QQ 登录：通过 QQ lib 库登记的 IAuthQQ 完成
public class QQLogin implements ILogin, IAuthCallback {
	/**
	 * Used both as the listener key on LoginShareHelper and as the platform reported in every
	 * callback.
	 */
	private static final int PLATFORM = LoginMgrBase.TYPE_LOGIN_PLATFORM_QQ;

	/**
	 * Runs once, when getInstance first loads the holder; before that, QQ results have no listener
	 * in this class.
	 */
	private QQLogin() {
		LoginShareHelper.getInstance().addAuthCallback(PLATFORM, this);
	}

	static final class QQLoginHolder {
		static final QQLogin INSTANCE = new QQLogin();
	}

	public static QQLogin getInstance() {
		return QQLoginHolder.INSTANCE;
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
		// Each method looks the auth up again, so a library registered after this singleton was
		// created is still found.
		IAuthQQ auth = LoginShareHelper.getInstance().getAuthQQ();
		if (auth != null) {
			auth.onActivityResultForAuth(requestCode, resultCode, data);
		}
	}

	@Override
	public void loginIn(Activity activity) {
		CMLog.d("LoginSDK", "QQLogin.loginIn");
		IAuthQQ auth = LoginShareHelper.getInstance().getAuthQQ();
		if (auth != null) {
			// init is called with the same activity right before every login.
			auth.init(activity);
			auth.login(activity);
		}
	}

	@Override
	public void onLoginResult(int result) {
		CMLog.d("LoginSDK", "QQLogin.onLoginResult  result:" + result);
		// The library's result is passed on unchanged, with null as the third argument.
		LoginMgr.getInstance().getLoginCallback().loginCallback(PLATFORM, result, null);
	}

	@Override
	public void callAppAuth() {
	}

	@Override
	public void loginOut() {
		IAuthQQ auth = LoginShareHelper.getInstance().getAuthQQ();
		if (auth != null) {
			auth.loginOut(LoginSDK.mContext);
		}
	}

	@Override
	public boolean isLogin() {
		IAuthQQ auth = LoginShareHelper.getInstance().getAuthQQ();
		return auth != null && auth.isLogin();
	}

	@Override
	public String getToken() {
		IAuthQQ auth = LoginShareHelper.getInstance().getAuthQQ();
		return auth == null ? null : auth.getToken();
	}

	@Override
	public void justRefreshAccesstoken() {
	}

	@Override
	public void reqMeInfo() {
		IAuthQQ auth = LoginShareHelper.getInstance().getAuthQQ();
		if (auth != null) {
			auth.requestUserInfo(LoginSDK.mContext, new IUserInfoResp() {
				@Override
				public void onResp(boolean isSuccess, String json) {
					// On success the library's JSON is passed through. On failure it is wrapped as
					// {"platform": PLATFORM, "error": json}, and if that wrapping throws, the raw
					// string is passed instead.
					String data = json;
					if (!isSuccess) {
						try {
							JSONObject userInfodata = new JSONObject();
							userInfodata.put("platform", PLATFORM);
							userInfodata.put("error", json);
							data = userInfodata.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The third argument is false on both the success and the failure path.
					LoginSDK.getLoginCallBack().reqMeInfoCallback(PLATFORM, data, false);
				}
			});
		}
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

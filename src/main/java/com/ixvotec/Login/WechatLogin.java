/*
 * Runs WeChat sign-in for the login SDK and answers token, session and profile queries for it. One
 * instance registers itself with LoginShareHelper as both the WeChat auth callback and login
 * implementation. loginIn hands the app id and secret to the registered IAuthWechat, whose outcome
 * returns through onLoginResult. That method saves the platform in shared preferences and sends
 * the result either to a pending refresh callback or to LoginMgr's login callback. Token checks
 * read TokenKeeper entries keyed by the WeChat app id, unless an IWechatLogin is registered for
 * getToken and loginOut.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.ixvotec.Login.auth.IAuthCallback;
import com.ixvotec.Login.auth.IAuthWechat;
import com.ixvotec.Login.auth.IUserInfoResp;
import com.ixvotec.Login.auth.IWechatLogin;
import com.ixvotec.Login.tencent.ITencentLogin;
import com.ixvotec.LoginedInfoCatcher;
import com.ixvotec.libloginbase.R;
import com.ixvotec.loginUtil.CMLog;
import com.ixvotec.loginUtil.Commons;
import com.ixvotec.loginUtil.SharePreferenceLoginSDK;
import com.ixvotec.view.LoadingDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatLogin implements ITencentLogin, IAuthCallback,
		LoginedInfoCatcher.IWechatLoginedInfoProvider {

	/**
	 * Set by refreshToken; while non-null, the next OK, failed or cancelled result goes here
	 * instead of LoginMgr's callback, after which it is cleared so it fires once.
	 */
	private RefreshTokenCallback mRefreshTokenCallback = null;
	/**
	 * Created on the UI thread by callAppAuth and dismissed by onPause; each callAppAuth call
	 * replaces the previous dialog reference.
	 */
	private Dialog mLoadingDialog = null;

	/**
	 * Registration happens once, because the holder class builds the single instance.
	 */
	private WechatLogin() {
		LoginShareHelper.getInstance().addWechatAuthCallback(this);
		LoginShareHelper.getInstance().setWechatLoginImpl(this);
	}

	/**
	 * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialisation
	 * makes that thread-safe without locking.
	 */
	static final class WechatLoginHolder {
		static final WechatLogin INSTANCE = new WechatLogin();
	}

	public static WechatLogin getInstance() {
		return WechatLoginHolder.INSTANCE;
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

	}

	@Override
	public void loginIn(Activity activity) {
		CMLog.d("LoginSDK", "WechatLogin.loginIn");

		// Without WeChat installed, only a toast is shown; no auth starts and no login callback
		// fires.
		if (!Commons.isHasPackage(activity, EPlatform.WeChat.getPkgName())) {
			activity.runOnUiThread(new Runnable() {

				public void run() {
					Toast.makeText(activity,
							activity.getString(R.string.app_not_found),
							Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			String appId = LoginSDK.getAppKeysCallback().getWechatAppId();
			String appSecret = LoginSDK.getAppKeysCallback().getWechatSecret();
			IAuthWechat auth = LoginShareHelper.getInstance().getAuthWechat();
			// With no IAuthWechat registered the request is dropped silently.
			if (auth != null) {
				auth.auth(activity, appId, appSecret);
			}
		}
	}

	@Override
	public void onLoginResult(int result) {
		CMLog.d("LoginSDK", "WechatLogin.onLoginResult  result:" + result);
		// platform id of WeChat login
		int platform = LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT;
		// Result codes not listed below fall through with no action.
		switch (result) {
		case IAuthCallback.ERR_OK:
			CMLog.d("LoginSDK", "WechatLogin.onLoginResult  ERR_OK ");
			LoginMgr.getInstance().activityOnPause();
			// isLogin later compares this stored platform, so it must be written before callers
			// react to success.
			SharePreferenceLoginSDK.setInt("key_login_platform", platform);

			// Refresh flow: the pending callback gets the result and LoginMgr's regular callback
			// is skipped.
			if (mRefreshTokenCallback != null) {
				mRefreshTokenCallback
						.onRefreshTokenResult(IAuthCallback.ERR_OK);
				mRefreshTokenCallback = null;
			} else {
				LoginMgr.getInstance().getLoginCallback()
						.loginCallback(platform, result, null);
			}

			break;
		case IAuthCallback.ERR_FAILED:
		case IAuthCallback.ERR_USER_CANCEL:
			CMLog.d("LoginSDK",
					"WechatLogin.onLoginResult  ERR_FAILED or ERR_USER_CANCEL");
			LoginMgr.getInstance().activityOnPause();
			if (mRefreshTokenCallback != null) {
				mRefreshTokenCallback
						.onRefreshTokenResult(result);
				mRefreshTokenCallback = null;
			} else {
				LoginMgr.getInstance().getLoginCallback()
						.loginCallback(platform, result, null);
			}
			// The failure toast appears in both the refresh and the regular flow, and for
			// cancellation too.
			showToast(LoginSDK.mContext.getString(com.ixvotec.libloginbase.R.string.auth_failed));
			break;
		// Restarts the whole login; mRefreshTokenCallback stays set, so a pending refresh receives
		// the result of this new attempt.
		case ILoginCallback.ERR_LOCAL_EXPIRED:
			CMLog.d("LoginSDK",
					"WechatLogin.onLoginResult  ERR_LOCAL_EXPIRED");
			LoginMgr.getInstance().loginIn(LoginSDK.getActivityRef(),
					LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT);
			break;
		}
	}

	@Override
	public void callAppAuth() {
		final Activity activity = LoginSDK.getActivityRef();
		// With no activity reference, no loading dialog is shown.
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mLoadingDialog = LoadingDialog.createLoadingDialog(activity);
					mLoadingDialog.show();

				}
			});
		}
	}

	public void onPause() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void loginOut() {
		CMLog.d("LoginSDK", "loginOut");
		// A registered IWechatLogin handles logout; otherwise the stored TokenKeeper entry for the
		// app id is cleared.
		IWechatLogin login = LoginShareHelper.getInstance().getWechatLogin();
		if (login == null) {
			String appId = LoginSDK.getAppKeysCallback().getWechatAppId();
			TokenKeeper.getInstance().clearToken(LoginSDK.mContext, appId);
		} else {
			login.logout();
		}
		// Resetting the platform makes isLogin return false even if a token survives.
		SharePreferenceLoginSDK.setInt("key_login_platform", LoginMgr.TYPE_LOGIN_PLATFORM_NONE);
		mRefreshTokenCallback = null;
	}

	@Override
	public boolean isLogin() {
		int loginedplatform = SharePreferenceLoginSDK.getInt(
				"key_login_platform", LoginMgr.TYPE_LOGIN_PLATFORM_NONE);

		boolean isAccessTokenValid = isAccessTokenValid();
		CMLog.d("WechatLogin.isLogin():" + (loginedplatform == LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT)
				+ "  platform:" + loginedplatform + "   isAccessTokenValid:"
				+ isAccessTokenValid);
		// Both conditions must hold: platform WeChat with an endTime already passed still gives
		// false.
		return loginedplatform == LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT && isAccessTokenValid;
	}

	@Override
	public String getToken() {
		String token;
		// Same source order as loginOut: IWechatLogin first, then TokenKeeper; null when neither
		// holds a token.
		IWechatLogin login = LoginShareHelper.getInstance().getWechatLogin();
		if (login != null) {
			token = login.getToken();
		} else {
			String appId = LoginSDK.getAppKeysCallback().getWechatAppId();
			TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(
					LoginSDK.mContext, appId);
			token = null;
			if (info != null) {
				token = info.accessToken;
			}
		}
		return token;
	}

	@Override
	public void reqMeInfo() {
		IAuthWechat auth = LoginShareHelper.getInstance().getAuthWechat();
		if (auth != null) {
			auth.requestUserInfo(LoginSDK.mContext, new IUserInfoResp() {
				@Override
				public void onResp(boolean isSuccess, String json) {
					if (isSuccess) {
						LoginSDK.getLoginCallBack().reqMeInfoCallback(
								LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT, json, false);
					} else {
						// Failure still reaches reqMeInfoCallback: empty id, name and avatar, the
						// platform, and the raw response under "error". If building the JSON
						// throws, no callback is made.
						try {
							JSONObject userInfodata = new JSONObject();
							userInfodata.put("id", "");
							userInfodata.put("name", "");
							userInfodata.put("AvatarImageUrl", "");
							userInfodata.put("platform", LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT);
							userInfodata.put("error", json);
							final String dataJson = userInfodata.toString();
							LoginSDK.getLoginCallBack().reqMeInfoCallback(
									LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT, dataJson, false);
							CMLog.e("LoginSDK",
									"request wechat userInfo fail:" + dataJson);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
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

	public boolean isAccessTokenValid() {
		String appId = LoginSDK.getAppKeysCallback().getWechatAppId();
		TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(
				LoginSDK.mContext, appId);
		// endTime is compared with currentTimeMillis, so it holds epoch milliseconds; a value 1000
		// ms in the future counts as valid. This reads TokenKeeper directly, even when an
		// IWechatLogin is registered.
		return info != null && info.endTime > System.currentTimeMillis();
	}

	public boolean isRefreshTokenValid() {
		String appId = LoginSDK.getAppKeysCallback().getWechatAppId();
		TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(
				LoginSDK.mContext, appId);
		// Same rule applied to the refresh token's own expiry time.
		return info != null
				&& info.refreshTokenEndTime > System.currentTimeMillis();
	}

	@Override
	public void justRefreshAccesstoken() {
		IAuthWechat auth = LoginShareHelper.getInstance().getAuthWechat();
		if (auth != null) {
			String appId = LoginSDK.getAppKeysCallback().getWechatAppId();
			String appSecret = LoginSDK.getAppKeysCallback().getWechatSecret();
			// No callback is stored here, so any onLoginResult this triggers goes to LoginMgr's
			// regular callback.
			auth.refreshToken(LoginSDK.mContext, appId, appSecret);
		}
	}

	@Override
	public void refreshToken(RefreshTokenCallback callback) {
		// 先去做登录，得到新access token
		final Activity activity = LoginSDK.getActivityRef();
		if (activity != null) {
			// Stored before login starts so the result is routed to it; this overwrites any
			// earlier pending callback. With no activity, the callback is never invoked.
			mRefreshTokenCallback = callback;
			LoginMgr.getInstance().loginIn(activity, LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT);
		}

	}

	@Override
	public HashMap<String, String> getWechatLoginedInfo() {
		HashMap<String, String> map = null;
		TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(
				LoginSDK.mContext,
				LoginSDK.getAppKeysCallback().getWechatAppId());
		// No stored token for the app id yields null rather than an empty map.
		if (info == null) {
			return null;
		}

		map = new HashMap<String, String>();
		map.put("openid", info.openId);
		map.put("accesstoken", info.accessToken);
		return map;
	}

	private void showToast(final String msg) {
		final Activity activity = LoginSDK.getActivityRef();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Posted to the UI thread; the message is dropped when no activity reference
					// exists.
					Toast.makeText(LoginSDK.mContext, msg, Toast.LENGTH_SHORT)
							.show();
				}
			});

		}
	}
}

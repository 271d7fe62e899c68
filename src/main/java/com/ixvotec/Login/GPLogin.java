/*
 * Login backend that keeps its session in shared preferences under "authAccount" and
 * "gp_auth_token", and hands profile requests to the callback returned by
 * LoginSDK.getLoginCallBack(). loginIn marks the request as login-triggered, then calls reqMeInfo.
 * loginOut clears both keys, which makes isLogin false and getToken null. Lifecycle hooks and
 * friend queries do nothing.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvotec.loginUtil.SharePreferenceLoginSDK;

public class GPLogin implements ILogin {
	public static final int FROM_LOGIN     = 1;
	public static final int FROM_REQMEINFO = 2;
	/**
	 * loginIn sets this to FROM_LOGIN before calling reqMeInfo, so readers can tell a
	 * login-triggered request from a direct one; nothing here sets it back.
	 */
	public static int       callReqMeInfoFrom=FROM_REQMEINFO;


	/**
	 * The holder defers creating the single instance until getInstance first loads this class, and
	 * class initialization runs only once.
	 */
	private static class Holder {
		private static GPLogin mInst=new GPLogin();
	}
	public static GPLogin getInstance() {
		return Holder.mInst;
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
		callReqMeInfoFrom = FROM_LOGIN;
		reqMeInfo();
	}

	@Override
	public void loginOut() {
		// Empty strings, not removal, mark the logged-out state.
		SharePreferenceLoginSDK.setString("gp_auth_token","");
		SharePreferenceLoginSDK.setString("authAccount","");
	}

	@Override
	public boolean isLogin() {
		// Login status depends only on the stored account, not on the token.
		String userId = SharePreferenceLoginSDK.getString("authAccount","");
		return !TextUtils.isEmpty(userId);
	}

	@Override
	public String getToken() {
		String authToken = SharePreferenceLoginSDK.getString("gp_auth_token","");
		// An empty stored token is returned as null, so callers check a single value.
		if (TextUtils.isEmpty(authToken)) {
			authToken = null;
		}
		return authToken;
	}

	@Override
	public void justRefreshAccesstoken() {

	}

	public static final String KEY_DATA = "data";
	@Override
	public void reqMeInfo() {
		LoginSDK.getLoginCallBack().reqPlayGamesUserInfo();
	}

	@Override
	public void reqMeFriends() {

	}

	@Override
	public void reqInviteAbleFriends() {

	}

	@Override
	public String getUserPictureById(String facebookId) {
		return null;
	}
}

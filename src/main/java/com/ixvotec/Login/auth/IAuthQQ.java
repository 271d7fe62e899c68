/*
 * Contract for a QQ login backend: it is set up with a context, logs in from an activity, and
 * exposes the token and user info, plus a hook that receives activity results for authorization.
 */
package com.ixvotec.Login.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface IAuthQQ {
	void init(Context ctx);
	void login(Activity activity);
	void loginOut(Context ctx);
	boolean isLogin();
	String getToken();
	void requestUserInfo(Context ctx, IUserInfoResp resp);
	void onActivityResultForAuth(int requestCode, int resultCode, Intent data);
}

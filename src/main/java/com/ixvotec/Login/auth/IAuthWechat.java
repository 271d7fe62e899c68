/*
 * Contract for WeChat authorization, token refresh and user-info requests; the first two calls
 * take the app ID and secret.
 */
package com.ixvotec.Login.auth;

import android.content.Context;

public interface IAuthWechat {
	void auth(Context ctx, String appId, String appSecret);
	void refreshToken(Context ctx, String appId, String appSecret);
	void requestUserInfo(Context ctx, IUserInfoResp resp);
}

/*
 * Adds access-token and refresh-token validity checks and a token refresh to the base login
 * contract.
 */
package com.ixvotec.Login.tencent;

import com.ixvotec.Login.ILogin;
import com.ixvotec.Login.auth.IAuthCallback;

public interface ITencentLogin extends ILogin {

	boolean isAccessTokenValid();

	boolean isRefreshTokenValid();

	void refreshToken(RefreshTokenCallback callback);

	/**
	 * Because it extends IAuthCallback, implementers must also provide onLoginResult and
	 * callAppAuth, and they inherit the ERR_ codes.
	 */
	public interface RefreshTokenCallback extends IAuthCallback {
		void onRefreshTokenResult(int result);
	}
}

/*
 * Callback contract that reports a login outcome as one of three integer result codes.
 */
package com.ixvotec.Login.auth;

public interface IAuthCallback {
	static final int ERR_OK = 0;
	static final int ERR_USER_CANCEL = 1;
	static final int ERR_FAILED = 2;

	void onLoginResult(int result);

	void callAppAuth();
}

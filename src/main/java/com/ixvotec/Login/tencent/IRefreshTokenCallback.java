/*
 * Callback that reports the outcome of a token refresh, using result codes 0, 1 and 2.
 */
package com.ixvotec.Login.tencent;

public interface IRefreshTokenCallback {

	static final int ERR_OK = 0;
	static final int ERR_USER_CANCEL = 1;
	static final int ERR_FAILED = 2;

	void onRefreshTokenResult(int result);

}

/*
 * Result codes, zero meaning success, reported through onLoginResult together with the
 * authentication type.
 */
package com.ixvotec.Login;

public interface ILoginCallback
{
	public static final int ERR_OK 				= 0;
	public static final int ERR_USER_CANCEL 	= 1;
	public static final int ERR_FAILED 			= 2;
	public static final int ERR_LOCAL_EXPIRED 	= 3;

	public void onLoginResult(int result, int authtype);
	public void callAppAuth();
}

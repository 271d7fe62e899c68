/*
 * Callback that receives the outcome of a user-info request as a success flag plus a JSON string.
 */
package com.ixvotec.Login.auth;

public interface IUserInfoResp {
	void onResp(boolean isSuccess, String json);
}

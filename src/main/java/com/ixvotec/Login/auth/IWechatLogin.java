/*
 * Contract for reading, checking and ending a WeChat login session and its token.
 */
package com.ixvotec.Login.auth;

public interface IWechatLogin {
	void logout();
	boolean isLogin();
	String getToken();
}

/*
 * Contract for a combined login front end that selects a platform by integer constant, manages the
 * session and token, and returns user info.
 */
package com.ixvotec.Login.tencent;

import com.ixvotec.Login.auth.IUserInfoResp;

import java.util.HashMap;

public interface ITLogin {
	/**
	 * Apart from zero, the platform values 1, 2 and 4 are distinct powers of two.
	 */
	public static final int PLATFORM_NONE = 0;
	public static final int PLATFROM_WECHAT = 1;
	public static final int PLATFROM_QQ = 2;
	public static final int PLATFROM_QQHALL = 4;
	
	
	public void login(int platform);
	public void localLogin();
	public void logout();
	public int getLoginPlatform();
	public boolean isQQAccessTokenValid();
	public void getUserInfo(IUserInfoResp callback);
	/**
	 * Synchronous form that returns user info as a string map, beside the callback form above.
	 */
	public HashMap<String,String> getUserInfo();
	public boolean switchUser(boolean highLevel);
	/**
	 * The result arrives through onRefreshTokenResult with one of the IRefreshTokenCallback codes.
	 */
	public void refreshAccessToken(IRefreshTokenCallback callback);
	public String getToken();
	public boolean isWechatAccessTokenValid();
	public boolean isWechatRefreshTokenValid();

}

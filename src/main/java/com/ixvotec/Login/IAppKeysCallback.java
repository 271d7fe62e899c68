/*
 * Supplies app IDs, secret and redirect URL for Sina, QQ, WeChat.
 */
package com.ixvotec.Login;

public interface IAppKeysCallback
{
	public String getSinaAppId();
	public String getSinaRedirectUrl();

	public String getQQAppId();

	public String getWechatAppId();
	public String getWechatSecret();
}

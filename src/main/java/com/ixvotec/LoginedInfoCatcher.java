/*
 * Declares the provider interface for a logged-in WeChat account's key-value info.
 */
package com.ixvotec;

import java.util.HashMap;

// 已登录平台的账号信息提供者
public class LoginedInfoCatcher {

	public interface IWechatLoginedInfoProvider {
		HashMap<String, String> getWechatLoginedInfo();
	}
}

/*
 * Maps each social platform to its Android package name, returned by getPkgName; for example,
 * WeChat maps to com.tencent.mm.
 */
package com.ixvotec.Login;

public enum EPlatform {
	WeChat("com.tencent.mm"),
	QQ("com.tencent.mobileqq"),
	QQI("com.tencent.mobileqqi"),
	Instagram("com.instagram.android"),
	Facebook("com.facebook.katana"),
	Messenger("com.facebook.orca"),
	Twitter("com.twitter.android"),
	Sina("com.sina.weibo");

	private final String mPkgName;

	EPlatform(String pkgName) {
		mPkgName = pkgName;
	}

	public String getPkgName() {
		return mPkgName;
	}
}

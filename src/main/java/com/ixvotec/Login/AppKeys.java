/*
 * Reads the WeChat app id and secret from the app's manifest meta-data into static fields. Both
 * stay null if there is no metadata bundle or the package lookup fails, and only the app id is
 * logged.
 */
package com.ixvotec.Login;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixvotec.loginUtil.CMLog;

// 应用在 manifest meta-data 中配置的各平台 app key
public class AppKeys {
	private static String sWechatAppId = null;
	private static String sWechatSecret = null;

	public static void init(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			if (metaData != null) {
				// getString gives null for a missing key, so a later init can reset an earlier
				// value to null.
				sWechatAppId = metaData.getString("WX_APPKEY");
				sWechatSecret = metaData.getString("WX_SECRET");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		CMLog.d("AppKeys.init  WX_APPKEY:" + sWechatAppId);
	}
}

/*
 * Keeps one token record per app id as a JSON string in a private SharedPreferences file, so
 * tokens survive restarts. saveTokenInfo writes a record, getTokenInfo reads it back into a
 * TokenInfo, and clearToken removes it. The key is String.valueOf(appId), so a null app id is
 * stored under "null".
 */
package com.ixvotec.Login;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

// 按 appId 保存平台授权得到的 token（lib 库授权成功后调用 saveTokenInfo）
public class TokenKeeper {
	private static final String PREF_NAME = "login_sdk_token_keeper";

	public static class TokenInfo {
		public String accessToken;
		public String openId;
		public long endTime;
		public long refreshTokenEndTime;
	}

	private TokenKeeper() {
	}

	private static final class Holder {
		static final TokenKeeper INSTANCE = new TokenKeeper();
	}

	public static TokenKeeper getInstance() {
		return Holder.INSTANCE;
	}

	private SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public TokenInfo getTokenInfo(Context context, String appId) {
		// A missing key gives null; malformed JSON also gives null, after the stack trace is
		// printed.
		String json = getPrefs(context).getString(String.valueOf(appId), null);
		if (json == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			TokenInfo info = new TokenInfo();
			// An absent field reads as null for the strings and 0 for the longs; since put with a
			// null value leaves the key out, null fields round-trip as null.
			info.accessToken = obj.optString("access_token", null);
			info.openId = obj.optString("openid", null);
			info.endTime = obj.optLong("end_time");
			info.refreshTokenEndTime = obj.optLong("refresh_token_end_time");
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void saveTokenInfo(Context context, String appId, TokenInfo info) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("access_token", info.accessToken);
			obj.put("openid", info.openId);
			obj.put("end_time", info.endTime);
			obj.put("refresh_token_end_time", info.refreshTokenEndTime);
			// apply writes to disk in the background, but the in-memory preferences change at
			// once, so an immediate getTokenInfo already sees the new record.
			getPrefs(context).edit().putString(String.valueOf(appId), obj.toString()).apply();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void clearToken(Context context, String appId) {
		getPrefs(context).edit().remove(String.valueOf(appId)).apply();
	}
}

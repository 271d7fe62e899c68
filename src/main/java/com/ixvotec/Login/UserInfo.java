/*
 * Holds a user's id and name, fixed at construction, and a url that stays null until setUrl.
 */
package com.ixvotec.Login;

public class UserInfo {
	private String mId;
	private String mName;
	private String mUrl;

	public UserInfo(String id, String name) {
		mId = id;
		mName = name;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}
}

/*
 * Contract for a login backend: Activity lifecycle and result hooks forwarded by the host, plus
 * session, token and profile or friend queries.
 */
package com.ixvotec.Login;

import android.app.Activity;
import android.content.Intent;

public interface ILogin {

	public void onCreate(Activity activity);

	public void onStart(Activity activity);

	public void onResume(Activity activity);

	public void onPaused(Activity activity);

	public void onStop(Activity activity);

	public void onDestroy(Activity activity);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * GPLogin implements this by requesting user info rather than showing its own flow.
	 */
	public void loginIn(Activity activity);

	public void loginOut();

	public boolean isLogin();

	public String getToken();

	public void justRefreshAccesstoken();

	public void reqMeInfo();

	public void reqMeFriends();

	public void reqInviteAbleFriends();

	public String getUserPictureById(String facebookId);

}

/*
 * Contract for a Sina login backend: it starts authorization, checks login state and receives
 * activity results.
 */
package com.ixvotec.Login.auth;

import android.content.Context;
import android.content.Intent;

public interface IAuthSina {
	void auth(Context ctx);
	boolean isLogin();
	void onActivityResultForAuth(int requestCode, int resultCode, Intent data);
}

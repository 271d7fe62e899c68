// Stand-in for the Facebook SDK's com.facebook.login.LoginManager. Sign-in starts the Facebook login
// screen (action com.facebook.LOGIN, the asked permissions in extra "permissions") for a result on the
// given activity; that result, handed to the registered CallbackManager, answers the FacebookCallback:
// RESULT_CANCELED cancels, an "error_message" extra is an error, else a new token for the asked
// permissions (plus those already granted) becomes the current one.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
	public static final int LOGIN_REQUEST_CODE = 64206;
	public static final String ACTION_LOGIN = "com.facebook.LOGIN";
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_ERROR_MESSAGE = "error_message";
	private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

	private static final LoginManager INSTANCE = new LoginManager();
	private Set<String> mAskedPermissions = new HashSet<String>();

	private LoginManager() {
	}

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		mAskedPermissions = new HashSet<String>(permissions);
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		((CallbackManager.Impl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Impl.ResultCallback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				onLoginResult(resultCode, data, callback);
			}
		});
	}

	private void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
		if (resultCode == Activity.RESULT_CANCELED) {
			callback.onCancel();
		} else if (data != null && data.hasExtra(EXTRA_ERROR_MESSAGE)) {
			callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR_MESSAGE)));
		} else {
			Set<String> granted = new HashSet<String>(mAskedPermissions);
			AccessToken current = AccessToken.getCurrentAccessToken();
			if (current != null && !current.isExpired()) {
				granted.addAll(current.getPermissions());
			}
			AccessToken token = new AccessToken(UUID.randomUUID().toString(), granted, new HashSet<String>(),
					new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
			AccessToken.setCurrentAccessToken(token);
			callback.onSuccess(new LoginResult());
		}
	}
}

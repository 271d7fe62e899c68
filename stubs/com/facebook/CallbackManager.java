// Stand-in for the Facebook SDK's com.facebook.CallbackManager: hands an activity result to the
// callback registered for its request code (LoginManager.registerCallback registers the sign-in's).
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new Impl();
		}
	}

	class Impl implements CallbackManager {
		public interface ResultCallback {
			void onActivityResult(int resultCode, Intent data);
		}

		private final Map<Integer, ResultCallback> mCallbacks = new HashMap<Integer, ResultCallback>();

		public void registerCallback(int requestCode, ResultCallback callback) {
			mCallbacks.put(requestCode, callback);
		}

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			ResultCallback callback = mCallbacks.get(requestCode);
			if (callback == null) {
				return false;
			}
			callback.onActivityResult(resultCode, data);
			return true;
		}
	}
}

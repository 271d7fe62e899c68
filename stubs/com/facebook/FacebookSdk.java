// Stand-in for the Facebook Android SDK's com.facebook.FacebookSdk. The stand-in needs no set-up:
// Graph requests read their data file (see GraphRequest) when they run.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

	private FacebookSdk() {
	}

	public static void sdkInitialize(Context context) {
		Log.d("FacebookSdk", "sdkInitialize " + context.getPackageName());
	}
}

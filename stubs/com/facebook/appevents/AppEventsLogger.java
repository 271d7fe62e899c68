// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger: instead of sending app
// events to Facebook it writes each one to the log (tag "AppEventsLogger").
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
	public static final String TAG = "AppEventsLogger";
	private final String mPackageName;

	private AppEventsLogger(Context context) {
		mPackageName = context.getPackageName();
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger(context);
	}

	public void logEvent(String eventName, Bundle parameters) {
		Log.i(TAG, mPackageName + " " + eventName + " " + (parameters == null ? "{}" : parameters.toString()));
	}
}

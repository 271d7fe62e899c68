/*
 * Hooks that mirror Android activity lifecycle and result callbacks, so a host activity can
 * forward its events to the implementer.
 */
package com.ixvotec.Login.tencent;

import android.app.Activity;
import android.content.Intent;

public interface IActivity {
	void onCreate(Activity ctx);
	void onActivityResult(int requestCode, int resultCode, Intent data);
	boolean IsDifferentActivity(Activity ctx);
	void onStop();
	void onPause();
	void onResume();
	void onRestart();
	void onDestroy(Activity ctx);
	void onNewIntent(Intent intent);
}

/*
 * Invisible host activity that reads productId, platformType and userId extras and starts the
 * payment through PaySdk with itself as context. It passes the result back to PaySdk.handResult
 * and then finishes itself.
 */
package com.ixvotec.gppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnityPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras, because a null bundle would throw on the next
		// line.
		Bundle bundle = getIntent().getExtras();
		String productId = bundle.getString("productId");
		String platformType = bundle.getString("platformType");
		String userId = bundle.getString("userId");
		PaySdk.getInstance().asyncUnityPay(UnityPayActivity.this,platformType,userId,productId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The parent handler runs only when PaySdk reports the result as handled. The activity
		// finishes in either case.
		boolean handed = PaySdk.getInstance().handResult(requestCode, resultCode, data);
		if (handed) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		UnityPayActivity.this.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

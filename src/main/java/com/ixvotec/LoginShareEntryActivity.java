/*
 * A relay activity that login and share flows start on top of the caller. Starting it stores a
 * one-shot callback. onCreate records a weak reference to the new instance, forwards onCreate to
 * LoginMgr, then runs and clears that callback. Activity results go first to LoginMgr and then to
 * ShareHelper, and getActivityRef gives other code the live instance.
 */
package com.ixvotec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvotec.Login.LoginMgr;
import com.ixvotec.loginUtil.CMLog;

import java.lang.ref.WeakReference;

// 透明的登录/分享中转窗口：平台 SDK 在此窗口上发起授权或分享，结果经 onActivityResult 交回
public class LoginShareEntryActivity extends Activity {

    public interface StartUpCallback {
        void onStartUp();
    }

    /**
     * Static so it carries over from the start call to onCreate; a second start before onCreate
     * replaces the first callback.
     */
    private static StartUpCallback sStartUpCallback = null;
    /**
     * Weak so a finished relay can be garbage-collected; onDestroy also clears the field.
     */
    private static WeakReference<Activity> sActivityRef = null;

    public static void starLoginShareEntryActivity(Activity activity, StartUpCallback callback) {
        CMLog.d("LoginShareEntryActivity.starLoginShareEntryActivity  activity:" + activity);
        sStartUpCallback = callback;
        activity.startActivity(new Intent(activity, LoginShareEntryActivity.class));
    }

    // 当前存活的中转窗口，没有则为 null
    public static Activity getActivityRef() {
        Activity activity = sActivityRef == null ? null : sActivityRef.get();
        // A finishing activity is treated as gone even while it is still referenced.
        if (activity != null && activity.isFinishing()) {
            activity = null;
        }
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivityRef = new WeakReference<Activity>(this);
        LoginMgr.getInstance().onCreate(this);
        StartUpCallback callback = sStartUpCallback;
        // Cleared before the call, so a recreated activity does not run the callback again.
        sStartUpCallback = null;
        if (callback != null) {
            callback.onStartUp();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CMLog.d("LoginShareEntryActivity.onActivityResult  requestCode:" + requestCode + "  resultCode:" + resultCode);
        LoginMgr.getInstance().onActivityResult(requestCode, resultCode, data);
        com.ixvotec.share.ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if the reference still points at this instance, so a newer relay that was
        // already created is kept.
        if (sActivityRef != null && sActivityRef.get() == this) {
            sActivityRef = null;
        }
    }
}

/*
 * Launches another installed app by package name through its launch intent. NEW_TASK lets the
 * start work from a context that is not an activity, and a package without a launch intent gives
 * false.
 */
package com.ixvotec.base.util;

import android.content.Context;
import android.content.Intent;

import com.ixvotec.loginUtil.CMLog;

public class PackageUtils {

    /** Starts the package's launch activity; false if it has none */
    public static boolean openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            CMLog.d("PackageUtils", "openApp no launch intent: " + packageName);
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}

// Stand-in for Google Play services' GoogleApiAvailability: the answer comes from the device's package list
// (com.google.android.gms installed and enabled = SUCCESS, installed but disabled = SERVICE_DISABLED, else SERVICE_MISSING).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class GoogleApiAvailability {
    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return sInstance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            // Unlike Play services, no version or signature check is made, so
            // SERVICE_VERSION_UPDATE_REQUIRED and SERVICE_INVALID never come back.
            return ai.enabled ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    // A dialog whose button opens Play services' store page (to install or enable them).
    public Dialog getErrorDialog(final Activity activity, int errorCode, final int requestCode) {
        // A dialog is built for any code, SUCCESS included, whereas Play services gives null when
        // the error has no resolution.
        String msg = errorCode == ConnectionResult.SERVICE_DISABLED
                ? "Google Play services is disabled." : "Google Play services is missing.";
        return new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent it = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + GOOGLE_PLAY_SERVICES_PACKAGE));
                        activity.startActivityForResult(it, requestCode);
                    }
                })
                .create();
    }
}

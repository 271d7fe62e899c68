// Stand-in for Google Play services' GooglePlayServicesRepairableException: Play services are there but need the user (e.g. disabled).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    private final int mConnectionStatusCode;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String msg) {
        super(msg);
        mConnectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return mConnectionStatusCode;
    }
}

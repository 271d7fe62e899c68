// Stand-in for Google Play services' GooglePlayServicesRepairableException: Play services are there but need the user (e.g. disabled).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(String msg) {
        super(msg);
    }
}

package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for the push-messaging services' availability check, which no package registry
 * serves: the services are always there.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}

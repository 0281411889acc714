package com.google.android.gms.common;

/**
 * Stand-in for the push-messaging services' result codes, which no package registry serves.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}

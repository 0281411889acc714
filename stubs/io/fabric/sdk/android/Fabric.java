package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the crash-reporting kit's entry point, which no package registry serves. It keeps
 * the kits it is started with and reports nothing anywhere.
 */
public class Fabric {
    private static Object[] kits = new Object[0];

    public static void with(Context context, Object... started) {
        kits = started;
    }
}

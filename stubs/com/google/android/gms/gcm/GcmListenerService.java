package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for the push-messaging receiving service, which no package registry serves. Started
 * with an intent carrying a message (the sender as the String extra "from", the payload as the
 * Bundle extra "data"), it hands the message to onMessageReceived.
 */
public class GcmListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("data")) {
            onMessageReceived(intent.getStringExtra("from"), intent.getBundleExtra("data"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(String from, Bundle data) {
    }
}

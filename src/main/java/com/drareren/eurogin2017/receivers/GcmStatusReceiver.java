package com.drareren.eurogin2017.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drareren.eurogin2017.App;

/**
 * Logs, for any broadcast it receives, whether the stored token_sent_to_server preference says the
 * push token was registered.
 */
public class GcmStatusReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i("GcmBroadcastReceiver", "Something happened!");
        // Defaults to false, so a preference that was never written is logged as a failure.
        boolean isSentToUs = App.getPreferences().getBoolean("token_sent_to_server", false);
        if(isSentToUs)
            Log.i("GcmBroadcastReceiver", "Token received and sent to server, gsm can now be used!");
        else
            Log.i("GcmBroadcastReceiver", "An error occurred while fetching instanceId!");
    }
}

/*
 * Handles incoming GCM messages by starting a message sync and posting a notification.
 * onMessageReceived only logs whether the sender is a topic. Topic messages and direct messages
 * take the same path into showNotification, whose notification opens MessageActivity when tapped.
 */
package com.drareren.eurogin2017.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.activities.MessageActivity;
import com.drareren.eurogin2017.sync.SyncManager;

public class GcmMessageListenerService extends GcmListenerService
{

    @Override
    public void onMessageReceived(String from, Bundle data)
    {

        // Null if the payload has no "message" key; the notification then shows no text.
        String message = data.getString("message");
        Log.d("GcmMessageIntentService", "From: " + from);
        Log.d("GcmMessageIntentService", "Message: " + message);

        if (from.startsWith("/topics/"))
        {
            Log.i("GcmMessageIntentService", "A message received from some topic!");
        }
        else
        {
            Log.i("GcmMessageIntentService", "A normal downstream message received!");
        }

        showNotification(message);
    }

    private void showNotification(String message)
    {
        SyncManager.getInstance().grabMessages();

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(message)
                        .setTicker(message)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true);

        Intent intent = new Intent(this, MessageActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MessageActivity already at the top of the task and
        // delivers the intent to it instead of creating another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        mBuilder.setContentIntent(pendingIntent);
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed ID makes each new message replace the previous notification instead of adding
        // another.
        int notificationId = 54;
        mNotifyMgr.notify(notificationId, mBuilder.build());
    }
}

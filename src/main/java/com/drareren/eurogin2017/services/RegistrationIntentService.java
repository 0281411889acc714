/*
 * Obtains a GCM token, stores it in shared preferences, reports it with the stored push location
 * to the event server, and subscribes it to each listed topic. onHandleIntent runs these steps in
 * order on the IntentService worker thread. The server call goes asynchronously through the app's
 * Volley queue, and its listeners broadcast "registration_complete" a second time when the reply
 * arrives. An IOException from fetching the token or from subscribing is caught and leaves
 * token_sent_to_server false.
 */
package com.drareren.eurogin2017.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.common.TokenResponseEvent;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class RegistrationIntentService extends IntentService
{
    /**
     * Each entry becomes a "/topics/" subscription in subscribeTopics, so adding a name here
     * subscribes the token to that topic too.
     */
    private static final String[] topics = {"global"};

    public RegistrationIntentService()
    {
        super("RegistrationService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        InstanceID instanceID = InstanceID.getInstance(this);
        try
        {
            final String token = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);
            // Both default to "", so a missing location is sent as empty long and lat values.
            String longitude = App.getPreferences().getString("push_longitude", "");
            String latitude = App.getPreferences().getString("push_latitude", "");

            Log.i("RegistrationService", "App registered with:\n\tToken: " + token + "\n\tLongitude: " + longitude + "\n\tLatitude: " + latitude);
            // These writes happen before the server replies; the Volley listeners later rewrite
            // token_sent_to_server from the response.
            App.getEditor().putString("push_token", token).apply();
            App.getEditor().putBoolean("token_sent_to_server", true).apply();

            notifyRegistrationComplete();
            // Only queues the request and returns; the result arrives later in the listeners.
            sendRegistrationToServer(token, longitude, latitude);

            // Runs after the request is queued. If it throws, the catch below sets the flag false
            // and the TokenResponseEvent post is skipped.
            subscribeTopics(token);

            EventBus.getDefault().post(new TokenResponseEvent());
        }
        catch (IOException e)
        {
            Log.i("RegistrationService", "Error during registering app push!");
            e.printStackTrace();
            App.getEditor().putBoolean("token_sent_to_server", false).apply();
        }
    }

    private void notifyRegistrationComplete()
    {
        stopSelf();
        // Sent through LocalBroadcastManager, so only receivers registered inside this app's
        // process see it.
        Intent registrationComplete = new Intent("registration_complete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(final String token, final String longitude, final String latitude)
    {
        // Every parameter travels in the query string, e.g.
        // "?e=612&action=install&device=android&id=<token>&long=&lat=" when no location is stored;
        // the POST adds no body.
        String url = com.drareren.eurogin2017.database.Config.ApiUrls.serverUrl + "/events/ext/mobile/"
                + String.format("?e=%s&action=%s&device=%s&id=%s&long=%s&lat=%s", "612", "install", "android", token, longitude, latitude);
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        Log.i("RegistrationService", "response: " + response);
                        // Only a body of "ok", in any letter case, counts as success; any other
                        // text clears the flag.
                        if (response.equalsIgnoreCase("ok"))
                        {
                            Log.i("RegistrationService", "Success App registered with:\n\tToken: " + token + "\n\tLongitude: " + longitude + "\n\tLatitude: " + latitude);
                            App.getEditor().putString("push_token", token).apply();
                            App.getEditor().putBoolean("token_sent_to_server", true).apply();
                            notifyRegistrationComplete();
                        }
                        else
                        {
                            Log.i("RegistrationService", "response error: " + response);
                            App.getEditor().putBoolean("token_sent_to_server", false).apply();
                            notifyRegistrationComplete();
                        }
                    }
                },
                new ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Log.i("RegistrationService", "Drupal response error");
                        App.getEditor().putBoolean("token_sent_to_server", false).apply();
                        notifyRegistrationComplete();
                    }
                });
        App.getRequestQueue().add(postRequest);
        Log.i("RegistrationService", "Registration request initialed! " + postRequest.getUrl());
    }

    private void subscribeTopics(String token) throws IOException
    {
        // A failed subscription throws IOException, which onHandleIntent catches.
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : topics)
        {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}

package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the push-messaging topic subscriptions, which no package registry serves. It
 * accepts every topic and keeps the subscribed ones in the app's preferences.
 */
public class GcmPubSub {
    private final SharedPreferences preferences;

    private GcmPubSub(Context context) {
        preferences = context.getSharedPreferences("gcm_pubsub", Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        Set<String> topics = new HashSet<>(getTopics());
        topics.add(topic);
        preferences.edit().putStringSet("topics", topics).apply();
    }

    public Set<String> getTopics() {
        return preferences.getStringSet("topics", new HashSet<String>());
    }
}

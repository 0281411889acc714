/*
 * Restarts the registration flow in RegistrationIntentService whenever the instance ID token is
 * refreshed.
 */
package com.drareren.eurogin2017.services;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class EventInstanceIDListenerService extends InstanceIDListenerService
{
    @Override
    public void onTokenRefresh()
    {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}

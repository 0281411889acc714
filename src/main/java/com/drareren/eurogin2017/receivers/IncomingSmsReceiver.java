package com.drareren.eurogin2017.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.drareren.eurogin2017.common.SmsMessageHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns an incoming SMS broadcast into SmsMessageHolder events on the default EventBus, one event
 * per PDU.
 */
public class IncomingSmsReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("IncomingSmsReceiver", "onReceive");
        SmsMessage smsMessage = null;
        Bundle extras = intent.getExtras();

        // A broadcast without extras or without a "pdus" entry posts nothing.
        if (extras != null)
        {
            Object[] smsExtra = (Object[]) extras.get("pdus");
            if(smsExtra != null)
            {
                for (int i = 0; i < smsExtra.length; i++)
                {
                    // Each PDU is posted on its own, so a long message split into parts reaches
                    // subscribers as several events, not as one joined text.
                    smsMessage = SmsMessage.createFromPdu((byte[]) smsExtra[i]);
                    SmsMessageHolder holder = new SmsMessageHolder(smsMessage);
                    EventBus.getDefault().post(holder);
                }
            }
        }
    }
}

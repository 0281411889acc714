/*
 * Wraps an Android SmsMessage and exposes only its message body text.
 */
package com.drareren.eurogin2017.common;

import android.telephony.SmsMessage;

public class SmsMessageHolder {

    private SmsMessage sms;

    public SmsMessageHolder(SmsMessage sms){
        this.sms = sms;
    }

    public String getBody() {
        return sms.getMessageBody();
    }
}

/*
 * Answers connectivity and date questions and reads the device's own phone number. isOnline asks
 * ConnectivityManager for the active network. isToday compares the calendar day of a date-time
 * string with today's date. getPhoneNumber normalises the SIM line number to "+" plus country code
 * plus national number.
 */
package com.drareren.eurogin2017.database;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NetworkUtils
{
    public static boolean isOnline(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network this returns false rather than throwing.
        return info != null && info.isConnected();
    }

    public static boolean isToday(String dateTime)
    {
        boolean result = false;
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy.MM.dd hh:mm", Locale.getDefault());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
        try
        {
            // Compares only the date part, formatted the same way on both sides, e.g. "2017.03.05
            // 09:30" becomes "2017.03.05"; an unparseable string gives false.
            String messageDatePart = dateFormat.format(dateTimeFormat.parse(dateTime));
            String currentDate = dateFormat.format(new Date());
            result = currentDate.equals(messageDatePart);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static String getPhoneNumber(Context context)
    {
        String phoneNumber = null;
        TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        phoneNumber = tMgr.getLine1Number();
        String country = tMgr.getSimCountryIso();
        com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
        try
        {
            // The SIM country acts as the default region for numbers that have no international
            // prefix.
            com.google.i18n.phonenumbers.Phonenumber.PhoneNumber number = phoneUtil.parse(phoneNumber, country.toUpperCase());
            // E.g. country code 44 and national number 2071234567 give "+442071234567".
            phoneNumber = "+" + number.getCountryCode() + number.getNationalNumber();

        }
        catch (com.google.i18n.phonenumbers.NumberParseException e)
        {
            // Keeps the raw line number when it cannot be parsed
            e.printStackTrace();
        }
        if (phoneNumber == null)
        {
            phoneNumber = "";
        }
        return phoneNumber;
    }
}

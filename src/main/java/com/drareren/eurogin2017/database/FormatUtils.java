/*
 * Converts density-independent units to pixels and reformats "yyyy.MM.dd" date strings for
 * display. Both date methods parse with the device's default locale, catch any failure and return
 * "" in that case. formatTimeOrDate relies on NetworkUtils.isToday to choose between time-only and
 * full output.
 */
package com.drareren.eurogin2017.database;

import android.content.Context;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class FormatUtils
{

    public static int dpToPx(Context context, float dp)
    {
        // densityDpi / DENSITY_DEFAULT (160) is the scale factor, e.g. 10dp at 480 dpi gives 30
        // px; the int cast truncates any fraction.
        return (int) (context.getResources().getDisplayMetrics().densityDpi * dp / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static String formatFrenchDate(String date)
    {
        String result = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        SimpleDateFormat dateFormatResult = new SimpleDateFormat("dd MMM", Locale.FRENCH);
        try
        {
            // Removes any dots from the French month abbreviation, then upper-cases the first
            // letter after the space, so "05 mai" becomes "05 Mai".
            String frenchDate = dateFormatResult.format(dateFormat.parse(date)).replace(".", "");
            int spaceIndex = frenchDate.indexOf(" ");
            String firstPart = String.valueOf(frenchDate.charAt(spaceIndex + 1)).toUpperCase();
            result = frenchDate.substring(0, spaceIndex + 1) + firstPart + frenchDate.substring(spaceIndex + 2);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Today's values show the time only. Other days show "dd/MM/yyyy HH:mm", e.g. "2017.03.05
     * 09:30" gives "05/03/2017 09:30". Returns "" on a parse failure.
     */
    public static String formatTimeOrDate(String dateTime)
    {
        String result = "";
        // Requires a time part; a date-only string fails to parse and gives "" in either branch.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
        if(NetworkUtils.isToday(dateTime))
        {
            SimpleDateFormat dateFormatResult = new SimpleDateFormat("HH:mm", Locale.US);
            try
            {
                result = dateFormatResult.format(dateFormat.parse(dateTime));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            SimpleDateFormat dateFormatResult = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
            try
            {
                result = dateFormatResult.format(dateFormat.parse(dateTime));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }
}

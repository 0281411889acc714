package com.drareren.eurogin2017.database;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MonthUtils
{
    /**
     * Returns the month as 1 to 12 from a "yyyy.MM.dd" string. For example, "2017.03.05" gives 3.
     * A string that does not parse gives the current month.
     */
    public static int getMonthNumber(String date)
    {
        int result;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        SimpleDateFormat dateFormatResult = new SimpleDateFormat("M", Locale.US);
        try
        {
            String month = dateFormatResult.format(dateFormat.parse(date));
            result = Integer.valueOf(month);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = Calendar.getInstance().get(Calendar.MONTH) + 1;
        }
        return result;
    }
}

// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): date strings as the SDK tables name days.
package com.yc.pedometer.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarUtils {
    /** The day offsetDays from today (0 today, -1 yesterday) as yyyyMMdd. */
    public static String getCalendar(int offsetDays) {
        Calendar cale = Calendar.getInstance();
        cale.add(Calendar.DAY_OF_MONTH, offsetDays);
        return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(cale.getTime());
    }
}

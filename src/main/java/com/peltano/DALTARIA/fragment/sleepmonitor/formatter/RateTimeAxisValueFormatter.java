/*
 * Formats an X-axis value as clock time, reading the value as a count of rrInterval-second steps
 * after a start time in epoch seconds; both axis ends show exact HH:mm and inner labels show a
 * whole hour.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.formatter;

import android.text.format.DateFormat;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class RateTimeAxisValueFormatter implements IAxisValueFormatter {
    private long startSleepTime = 0;
    private float rrInterval = 0;

    public RateTimeAxisValueFormatter(long timeSecond, float rrInterval) {
        this.startSleepTime = timeSecond;
        this.rrInterval = rrInterval;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        String format;
        // Example: start 1000, rrInterval 2.0 and value 30 give 1060; the product is truncated,
        // and times are multiplied by 1000 because DateFormat takes milliseconds.
        long time = startSleepTime + (long) (value * rrInterval);

        if (value <= axis.getAxisMinimum() || value >= axis.getAxisMaximum()) {
            format = (String) DateFormat.format("HH:mm", time * 1000);
        } else {
            //整点
            int min = Integer.parseInt((String) DateFormat.format("mm", time * 1000));
            // Minutes above 30 move the label to the next hour, so 08:45 prints 09:00, while 08:30
            // prints 08:00.
            if (min > 30) time += 1800;
            format = (String) DateFormat.format("HH:00", time * 1000);
        }

        return format;
    }

    /**
     * this is only needed if numbers are returned, else return 0
     *
     * @return */
    @Override
    public int getDecimalDigits() {
        return 0;
    }
}

/*
 * Formats an X-axis value, read as minutes after a start time in epoch seconds, as clock time:
 * exact HH:mm at both axis ends, whole hours inside, and nothing in the last 90 minutes before the
 * maximum.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.formatter;

import android.text.format.DateFormat;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class SleepTimeAxisValueFormatter implements IAxisValueFormatter {

    private long startSleepTime = 0;

    public SleepTimeAxisValueFormatter(long timeSecond) {
        this.startSleepTime = timeSecond;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        String format;
        // Each unit is one minute, so value 90 adds 5400 seconds; fractional seconds are
        // truncated.
        long time = startSleepTime + (long) (value * 60);

        if (value <= axis.getAxisMinimum() || value >= axis.getAxisMaximum()) {
            format = (String) DateFormat.format("HH:mm", time * 1000);
        } else if (axis.getAxisMaximum() - value <= 90) {
            format = "";
        } else {
            //整点
            int min = Integer.parseInt((String) DateFormat.format("mm", time * 1000));
            // Minutes above 30 move the label on by half an hour, so 23:40 prints 00:00.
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

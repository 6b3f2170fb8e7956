package com.peltano.DALTARIA.fragment.sleepmonitor.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

/**
 * Y labels of the hourly step chart: step counts as whole numbers with thousands separators, for example
 * 1,500.
 */
public class MyAxisValueFormatter implements IAxisValueFormatter {

    public MyAxisValueFormatter() {
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return String.format(Locale.US, "%,d", Math.round(value));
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

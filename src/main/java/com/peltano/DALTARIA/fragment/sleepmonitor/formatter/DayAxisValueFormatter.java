package com.peltano.DALTARIA.fragment.sleepmonitor.formatter;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

/**
 * X labels of the hourly step chart, where bar i holds hour i of the day: a label reads "HH:00". The end
 * of the chart's x axis (24 in setIwownStepXYAxis) reads "24:00" instead of wrapping to "00:00".
 */
public class DayAxisValueFormatter implements IAxisValueFormatter {

    private final BarChart chart;

    public DayAxisValueFormatter(BarChart chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        if (value >= chart.getXAxis().getAxisMaximum()) {
            return "24:00";
        }
        int hour = Math.round(value);
        // Hours before the first bar (the axis may start below 0) get no label.
        if (hour < 0) {
            return "";
        }
        return String.format(Locale.US, "%02d:00", hour % 24);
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

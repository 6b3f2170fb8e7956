// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.IAxisValueFormatter (3.0 API): turns an
// axis entry into its label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);

    /** Decimal digits of the labels when they are numbers, else 0. */
    int getDecimalDigits();
}

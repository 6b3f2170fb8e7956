/*
 * Turns a chart Y-axis value into a sleep-stage label by truncating it to an int index into a
 * table of string resources.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;

public class MyYsAxisSleepFormatter implements IAxisValueFormatter {
    /**
     * Filled once per instance; index 0 is blank and indices 1 to 4 hold the four resource strings
     * in order, so 2.0 and 2.9 both truncate to 2 and show the second string.
     */
    private String[] mSleepDet = {"", MyApp.getInstance().getResources().getString(R.string.item_pager_deep_sleep),
            MyApp.getInstance().getResources().getString(R.string.item_pager_light_sleep),
            MyApp.getInstance().getResources().getString(R.string.rem),
            MyApp.getInstance().getResources().getString(R.string.item_pager_sober)};

    public MyYsAxisSleepFormatter() {
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int type = (int) value;
        return mSleepDet[type];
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

/*
 * An x-axis renderer that, after the parent computes label positions, makes the last label sit at
 * the axis maximum, either by appending one or by moving the last computed entry there.
 */
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class SleepChartXAxisRenderer extends XAxisRenderer {

    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd", Locale.US);
    
    public SleepChartXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        super.computeAxisValues(min, max);

        //需要再原基础上多加一个点
        final int entryCount = mXAxis.mEntryCount;

        // Example: entries 0, 100, 200 with max 260: 250 < 260, so 260 is appended, giving four
        // entries. With max 240 the gap is too small, and 200 becomes 240. Relies on the parent
        // leaving at least one entry.
        if((mAxis.mEntries[entryCount - 1] + 50f) < max) {
            float[] new_entries = new float[entryCount + 1];

            // Copies into a larger array, because the existing one has no spare slot.
            System.arraycopy(mAxis.mEntries, 0, new_entries, 0, entryCount);

            new_entries[new_entries.length - 1] = max;
            mAxis.mEntries = new_entries;
            mAxis.mEntryCount = mAxis.mEntryCount + 1;
        } else {
            mAxis.mEntries[entryCount - 1] = max;
        }
    }



}

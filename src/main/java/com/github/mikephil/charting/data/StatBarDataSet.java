package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Bar data set of the statistics charts. A day without a record holds NaN values: it keeps its x slot
 * (so labels, touch and highlighting still find that day), but it is left out of the y range.
 */
public class StatBarDataSet extends BarDataSet {

    public StatBarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    /**
     * The y range covers only the days whose value is a number; with no such day it is 0 to 0.
     */
    @Override
    public void calcMinMax() {
        super.calcMinMax();
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (BarEntry e : mValues) {
            if (Float.isNaN(e.getY())) {
                continue;
            }
            mYMin = Math.min(mYMin, e.getYVals() == null ? e.getY() : -e.getNegativeSum());
            mYMax = Math.max(mYMax, e.getYVals() == null ? e.getY() : e.getPositiveSum());
        }
        if (mYMin > mYMax) {
            mYMin = 0f;
            mYMax = 0f;
        }
    }
}

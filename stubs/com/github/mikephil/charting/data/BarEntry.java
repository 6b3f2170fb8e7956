// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarEntry: a bar, plain or stacked; a stacked
// bar's y is the sum of its parts.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private final float[] mYVals;

    public BarEntry(float x, float y) {
        super(x, y);
        mYVals = null;
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        mYVals = vals;
    }

    private static float sum(float[] vals) {
        float s = 0f;
        for (float v : vals) s += v;
        return s;
    }

    /** The stack parts, or null for a plain bar. */
    public float[] getYVals() {
        return mYVals;
    }

    public boolean isStacked() {
        return mYVals != null;
    }

    /** The sum of a stacked bar's negative parts, as a positive number; 0 for a plain bar. */
    public float getNegativeSum() {
        float s = 0f;
        if (mYVals != null) for (float v : mYVals) if (v <= 0f) s += Math.abs(v);
        return s;
    }

    /** The sum of a stacked bar's positive parts; 0 for a plain bar. */
    public float getPositiveSum() {
        float s = 0f;
        if (mYVals != null) for (float v : mYVals) if (v > 0f) s += v;
        return s;
    }
}

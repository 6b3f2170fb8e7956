// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.CandleEntry: an entry with a high and a low
// value; its y is their middle.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float mHigh;
    private final float mLow;

    public CandleEntry(float x, float high, float low) {
        super(x, (high + low) / 2f);
        mHigh = high;
        mLow = low;
    }

    public float getHigh() {
        return mHigh;
    }

    public float getLow() {
        return mLow;
    }
}

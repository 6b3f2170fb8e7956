// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.ComponentBase: on/off switch, offsets
// and text style of a chart component (sizes given in dp, kept in pixels).
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected float mXOffset = Utils.convertDpToPixel(5f);
    protected float mYOffset = Utils.convertDpToPixel(5f);
    protected float mTextSize = Utils.convertDpToPixel(10f);
    protected int mTextColor = Color.BLACK;

    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public boolean isEnabled() { return mEnabled; }
    public void setXOffset(float dp) { mXOffset = Utils.convertDpToPixel(dp); }
    public float getXOffset() { return mXOffset; }
    public void setYOffset(float dp) { mYOffset = Utils.convertDpToPixel(dp); }
    public float getYOffset() { return mYOffset; }
    /**
     * Any size is kept here, unlike MPAndroidChart, which first clamps it to 6 to 24 dp and then
     * converts it to pixels.
     */
    public void setTextSize(float dp) { mTextSize = Utils.convertDpToPixel(dp); }
    public float getTextSize() { return mTextSize; }
    public void setTextColor(int color) { mTextColor = color; }
    public int getTextColor() { return mTextColor; }
}

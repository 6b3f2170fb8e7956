// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.Entry: one x, y value of a chart.
package com.github.mikephil.charting.data;

public class Entry {
    private float x;
    protected float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}

// Stand-in for MPAndroidChart's com.github.mikephil.charting.interfaces.datasets.IDataSet: what renderers and
// highlighting read from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {
    void calcMinMax();
    float getXMin();
    float getXMax();
    float getYMin();
    float getYMax();
    int getEntryCount();
    T getEntryForIndex(int index);
    /**
     * Only x here; MPAndroidChart also passes a y for entries sharing an x.
     */
    T getEntryForXValue(float xValue);
    int getEntryIndex(Entry e);
    String getLabel();
    int getColor();
    int getColor(int index);
    int getColorCount();
    boolean isDrawValuesEnabled();
    boolean isHighlightEnabled();
    int getHighLightColor();
    void setValueTextColor(int color);
    int getValueTextColor();
    void setValueTextSize(float size);
    float getValueTextSize();
}

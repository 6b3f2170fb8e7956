package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Line chart whose highlight can sit between two entries. highlightValue(x, dataSetIndex) keeps x as given
 * and puts the highlight on the line's height at x, so a highlight moved frame by frame by
 * AnimatedMoveHighLightJob glides along the line instead of jumping from entry to entry.
 */
public class AdjustLineChart extends LineChart {

    public AdjustLineChart(Context context) {
        super(context);
    }

    public AdjustLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The listener gets the entry nearest to x together with the in-between highlight. Without data the
     * call falls back to the plain line chart highlight.
     */
    @Override
    public void highlightValue(float x, int dataSetIndex) {
        LineData data = getData();
        ILineDataSet set = data == null ? null : data.getDataSetByIndex(dataSetIndex);
        if (set == null || set.getEntryCount() == 0) {
            super.highlightValue(x, dataSetIndex);
            return;
        }
        Highlight h = new Highlight(x, lineY(set, x), dataSetIndex);
        mIndicesToHighlight = new Highlight[]{h};
        if (mSelectionListener != null) {
            mSelectionListener.onValueSelected(set.getEntryForXValue(x), h);
        }
        invalidate();
    }

    /**
     * Height of the line at x: linear between the two entries around x (a stepped line keeps the left
     * entry's value); before the first or after the last entry, that entry's value.
     */
    private float lineY(ILineDataSet set, float x) {
        int n = set.getEntryCount();
        Entry first = set.getEntryForIndex(0);
        if (x <= first.getX()) {
            return first.getY();
        }
        for (int i = 0; i < n - 1; i++) {
            Entry a = set.getEntryForIndex(i);
            Entry b = set.getEntryForIndex(i + 1);
            if (x <= b.getX()) {
                if (set.getMode() == LineDataSet.Mode.STEPPED || b.getX() == a.getX()) {
                    return x == b.getX() ? b.getY() : a.getY();
                }
                return a.getY() + (b.getY() - a.getY()) * (x - a.getX()) / (b.getX() - a.getX());
            }
        }
        return set.getEntryForIndex(n - 1).getY();
    }
}

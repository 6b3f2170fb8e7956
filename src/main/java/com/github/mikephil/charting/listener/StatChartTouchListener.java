package com.github.mikephil.charting.listener;

import android.graphics.Matrix;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Touch listener of the statistics charts, where one day is always selected. A tap or a drag selects the
 * touched day and calls the chart's listener; a tap on the day already selected keeps it selected instead
 * of clearing the highlight, so the figures shown for the selected day never go blank.
 */
public class StatChartTouchListener extends BarLineChartTouchListener {

    public StatChartTouchListener(BarLineChartBase<?> chart, Matrix touchMatrix, float dragTriggerDistance) {
        super(chart, touchMatrix, dragTriggerDistance);
    }

    @Override
    protected void performHighlight(Highlight h) {
        if (h != null && !h.equalTo(current())) {
            mChart.highlightValue(h, true);
        }
    }
}

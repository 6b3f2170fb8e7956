package com.github.mikephil.charting.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.StatUsgBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Glass-usage bars of the statistics charts. A day with usage has a full-height bar, drawn with rounded
 * corners. The chart's peak bitmap (StatUsgBarChart.setPeak) is drawn centred on the top of each such bar,
 * after the data and outside the content clip, so it may rise above the content.
 */
public class StatUsgBarChartRenderer extends BarChartRenderer {

    private final StatUsgBarChart mUsgChart;

    public StatUsgBarChartRenderer(StatUsgBarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        mUsgChart = chart;
    }

    @Override
    protected void drawBar(Canvas c, IBarDataSet set, BarEntry e, int stackIndex, RectF r) {
        float radius = Math.min(r.width(), r.height()) / 2f;
        c.drawRoundRect(r, radius, radius, mRenderPaint);
    }

    @Override
    public void drawExtras(Canvas c) {
        Bitmap peak = mUsgChart.getPeak();
        BarData data = mChart.getData();
        if (peak == null || data == null) {
            return;
        }
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (!(e.getY() > 0f)) {
                    continue;
                }
                RectF r = barRect(e.getX(), 0f, e.getY());
                if (isVisible(r)) {
                    c.drawBitmap(peak, r.centerX() - peak.getWidth() / 2f, r.top - peak.getHeight() / 2f, null);
                }
            }
        }
    }
}

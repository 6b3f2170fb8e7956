package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.StatDownBarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Sleep-time bars of the statistics charts. Each stack part is drawn as a vertical stroke as wide as the
 * bar, with the render paint that StatDownBarChart styles with round caps, so a day's sleep is a rounded
 * pill. The caps are kept inside the bar at its lower and upper end. Parts in a transparent colour (the
 * offset below the wake time) are not drawn. While a day is highlighted, the other days are drawn faded.
 */
public class StatDownBarChartRenderer extends BarChartRenderer {

    /** Opacity share (of 255) of the days that are not highlighted. */
    private static final int FADED_ALPHA = 0x66;

    public StatDownBarChartRenderer(StatDownBarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    protected void drawBar(Canvas c, IBarDataSet set, BarEntry e, int stackIndex, RectF r) {
        int color = mRenderPaint.getColor();
        if (Color.alpha(color) == 0 || r.height() <= 0f) {
            return;
        }
        if (mChart.valuesToHighlight() && mChart.getHighlighted()[0].getX() != e.getX()) {
            mRenderPaint.setAlpha(Color.alpha(color) * FADED_ALPHA / 255);
        }
        float width = r.width();
        float cap = Math.min(width / 2f, r.height() / 2f);
        float top = isOuterPart(set, e, stackIndex, true) ? r.top + cap : r.top;
        float bottom = isOuterPart(set, e, stackIndex, false) ? r.bottom - cap : r.bottom;
        mRenderPaint.setStrokeWidth(width);
        c.drawLine(r.centerX(), Math.min(top, r.centerY()), r.centerX(), Math.max(bottom, r.centerY()), mRenderPaint);
    }

    /**
     * Whether no visible part lies above (upper) or below this part of the bar.
     */
    private boolean isOuterPart(IBarDataSet set, BarEntry e, int stackIndex, boolean upper) {
        float[] vals = e.getYVals();
        if (vals == null) {
            return true;
        }
        int step = upper ? 1 : -1;
        for (int k = stackIndex + step; k >= 0 && k < vals.length; k += step) {
            if (!Float.isNaN(vals[k]) && vals[k] != 0f && Color.alpha(set.getColor(k)) != 0) {
                return false;
            }
        }
        return true;
    }
}

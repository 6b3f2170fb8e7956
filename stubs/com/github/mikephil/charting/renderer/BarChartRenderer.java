// Stand-in for MPAndroidChart's com.github.mikephil.charting.renderer.BarChartRenderer: bars (stacked bars part
// by part, one colour per part), bar shadows, highlighted bars and values.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer extends DataRenderer {
    protected final BarChart mChart;
    protected final Paint mShadowPaint = new Paint();

    public BarChartRenderer(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        // The shadow colour is fixed light grey here; the library sets the shadow paint's colour
        // from each data set's bar shadow colour before drawing shadows.
        mShadowPaint.setColor(Color.rgb(215, 215, 215));
    }

    /**
     * In this stub every bar is placed with the left axis's transformer; the library takes the
     * transformer of each data set's own axis dependency.
     */
    protected Transformer trans() {
        return mChart.getTransformer(YAxis.AxisDependency.LEFT);
    }

    /** Pixel rectangle of the bar at x from value bottom to value top (animated). */
    protected RectF barRect(float x, float bottom, float top) {
        float half = mChart.getData().getBarWidth() / 2f;
        float phase = mAnimator.getPhaseY();
        RectF r = new RectF(x - half, top * phase, x + half, bottom * phase);
        trans().rectValueToPixel(r);
        return r;
    }

    protected boolean isVisible(RectF r) {
        return r.right >= mViewPortHandler.contentLeft() && r.left <= mViewPortHandler.contentRight();
    }

    @Override
    public void drawData(Canvas c) {
        BarData data = mChart.getData();
        if (data == null) return;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            if (set.getEntryCount() > 0) drawDataSet(c, set, i);
        }
    }

    protected void drawDataSet(Canvas c, IBarDataSet set, int index) {
        YAxis axis = mChart.getAxisLeft();
        for (int j = 0; j < set.getEntryCount(); j++) {
            BarEntry e = set.getEntryForIndex(j);
            if (mChart.isDrawBarShadowEnabled()) {
                RectF s = new RectF(barRect(e.getX(), axis.mAxisMinimum, axis.mAxisMaximum));
                s.top = mViewPortHandler.contentTop();
                s.bottom = mViewPortHandler.contentBottom();
                c.drawRect(s, mShadowPaint);
            }
            float[] vals = e.isStacked() ? e.getYVals() : new float[]{e.getY()};
            float base = 0f;
            for (int k = 0; k < vals.length; k++) {
                if (Float.isNaN(vals[k])) continue;
                RectF r = barRect(e.getX(), base, base + vals[k]);
                base += vals[k];
                if (!isVisible(r)) continue;
                mRenderPaint.setColor(set.getColor(e.isStacked() ? k : j));
                drawBar(c, set, e, k, r);
            }
        }
    }

    /** Draws one bar or one stack part in its pixel rectangle with mRenderPaint. */
    protected void drawBar(Canvas c, IBarDataSet set, BarEntry e, int stackIndex, RectF r) {
        c.drawRect(r, mRenderPaint);
    }

    /** Value range (bottom, top) of the highlighted part: one stack part, or the whole bar. */
    protected float[] highlightRange(BarEntry e, int stackIndex) {
        if (!e.isStacked() || stackIndex < 0 || stackIndex >= e.getYVals().length) return new float[]{0f, e.getY()};
        float base = 0f;
        for (int k = 0; k < stackIndex; k++) if (!Float.isNaN(e.getYVals()[k])) base += e.getYVals()[k];
        return new float[]{base, base + e.getYVals()[stackIndex]};
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData data = mChart.getData();
        for (Highlight h : indices) {
            IBarDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            BarEntry e = set.getEntryForXValue(h.getX());
            if (e == null || Float.isNaN(e.getY())) continue;
            float[] range = highlightRange(e, h.getStackIndex());
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(set.getHighLightColor());
            p.setAlpha(set.getHighLightAlpha());
            c.drawRect(barRect(e.getX(), range[0], range[1]), p);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        BarData data = mChart.getData();
        if (data == null || !mChart.isDrawValuesAllowed()) return;
        float gap = Utils.convertDpToPixel(4f);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled()) continue;
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                // In this stub only the entry's total y value is drawn, once per bar, even for
                // stacked entries.
                RectF r = barRect(e.getX(), 0f, e.getY());
                if (!isVisible(r)) continue;
                float size = Utils.convertDpToPixel(set.getValueTextSize());
                float y = mChart.isDrawValueAboveBarEnabled() ? r.top - gap : r.top + gap + size;
                drawValue(c, set, e.getY(), r.centerX(), y);
            }
        }
    }
}

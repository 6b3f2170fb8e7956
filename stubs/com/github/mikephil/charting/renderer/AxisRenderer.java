// Stand-in for MPAndroidChart's com.github.mikephil.charting.renderer.AxisRenderer: works out an axis's label
// entries and holds the paints its subclasses draw the labels, grid lines and axis line with.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class AxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected AxisBase mAxis;
    protected Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mGridPaint = new Paint();
    protected final Paint mAxisLinePaint = new Paint();

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        mViewPortHandler = viewPortHandler;
        mTrans = trans;
        mAxis = axis;
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
    }

    public Paint getPaintAxisLabels() {
        mAxisLabelPaint.setTextSize(mAxis.getTextSize());
        mAxisLabelPaint.setColor(mAxis.getTextColor());
        return mAxisLabelPaint;
    }

    /** Fills the axis's label entries for the range min..max. */
    public void computeAxis(float min, float max) {
        computeAxisValues(min, max);
    }

    /**
     * With forced labels: labelCount entries spread evenly from min to max. Otherwise entries at the
     * multiples of a round step (1, 2 or 5 times a power of ten, at least the granularity) within min..max.
     */
    protected void computeAxisValues(float min, float max) {
        int count = mAxis.getLabelCount();
        double range = Math.abs((double) max - min);
        float[] entries = new float[0];
        double interval = 0;
        if (range > 0 && !Double.isInfinite(range) && !Double.isNaN(range)) {
            if (mAxis.isForceLabelsEnabled()) {
                interval = range / (count - 1);
                entries = new float[count];
                for (int i = 0; i < count; i++) entries[i] = (float) (min + i * interval);
            } else {
                double raw = range / count;
                double mag = Math.pow(10, Math.floor(Math.log10(raw)));
                interval = 10 * mag;
                for (double f : new double[]{1, 2, 5}) {
                    if (f * mag >= raw) {
                        interval = f * mag;
                        break;
                    }
                }
                if (mAxis.isGranularityEnabled()) interval = Math.max(interval, mAxis.getGranularity());
                double first = Math.ceil(min / interval) * interval;
                double last = Math.floor(max / interval) * interval;
                int n = last < first ? 0 : Math.min(1000, (int) Math.round((last - first) / interval) + 1);
                entries = new float[n];
                for (int i = 0; i < n; i++) entries[i] = (float) (first + i * interval);
            }
        }
        mAxis.mEntries = entries;
        mAxis.mEntryCount = entries.length;
        mAxis.mDecimals = interval > 0 && interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;
    }

    public abstract void renderAxisLabels(Canvas c);

    public abstract void renderGridLines(Canvas c);

    public abstract void renderAxisLine(Canvas c);
}

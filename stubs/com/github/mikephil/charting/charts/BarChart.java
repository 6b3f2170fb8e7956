// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.BarChart: a chart of BarData drawn by a
// BarChartRenderer.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.renderer.BarChartRenderer;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;
    private boolean mFitBars = false;
    private boolean mHighlightFullBar = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    /** The y range always takes in 0, where the bars start; with fit bars the x range takes in whole bars. */
    @Override
    protected void calcMinMax() {
        float half = mFitBars ? mData.getBarWidth() / 2f : 0f;
        mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
        float min = Math.min(0f, mData.getYMin()), max = Math.max(0f, mData.getYMax());
        mAxisLeft.calculate(min, max);
        mAxisRight.calculate(min, max);
    }

    @Override
    protected int stackIndexAt(Entry e, float y) {
        if (mHighlightFullBar || !(e instanceof BarEntry) || !((BarEntry) e).isStacked()) return -1;
        float[] vals = ((BarEntry) e).getYVals();
        float base = 0f;
        for (int k = 0; k < vals.length; k++) {
            if (Float.isNaN(vals[k])) continue;
            if (y >= base && y <= base + vals[k]) return k;
            base += vals[k];
        }
        return -1;
    }

    public void setDrawBarShadow(boolean enabled) { mDrawBarShadow = enabled; invalidate(); }
    public boolean isDrawBarShadowEnabled() { return mDrawBarShadow; }
    public void setDrawValueAboveBar(boolean enabled) { mDrawValueAboveBar = enabled; }
    public boolean isDrawValueAboveBarEnabled() { return mDrawValueAboveBar; }
    /** Makes the x range hold the first and last bar whole. */
    public void setFitBars(boolean enabled) { mFitBars = enabled; notifyDataSetChanged(); }
    /** A touch on a stacked bar highlights the whole bar instead of the touched part. */
    public void setHighlightFullBarEnabled(boolean enabled) { mHighlightFullBar = enabled; }
}

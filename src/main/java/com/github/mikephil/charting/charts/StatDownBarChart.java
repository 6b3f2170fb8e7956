/*
 * A bar chart that replaces its renderer, x- and y-axis renderers and touch listener during init,
 * and switches the render paint to round-capped strokes. It adds helpers that highlight an entry
 * by its position and toggle the x-axis highlight label. Offsets set on it are also applied to the
 * viewport handler at once.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.StatChartTouchListener;
import com.github.mikephil.charting.renderer.StatChartXAxisRenderer;
import com.github.mikephil.charting.renderer.StatChartYAxisRenderer;
import com.github.mikephil.charting.renderer.StatDownBarChartRenderer;

import java.lang.ref.WeakReference;

public class StatDownBarChart extends BarChart {


    public StatDownBarChart(Context context) {
        super(context);
    }

    public StatDownBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatDownBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // Must run first: the parent init creates the animator, viewport handler, axes and
        // transformer that the replacements below are built from, and the replacements then
        // overwrite the parent's defaults.
        super.init();
        
        mRenderer = new StatDownBarChartRenderer(this, mAnimator, mViewPortHandler);

        // The chart is passed through a weak reference, so the axis renderer does not keep the
        // view reachable.
        mXAxisRenderer = new StatChartXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer, new WeakReference<>(this));
        mAxisRendererLeft = new StatChartYAxisRenderer(mViewPortHandler, mXAxis, mAxisLeft, mLeftAxisTransformer);
        mChartTouchListener = new StatChartTouchListener(this, mViewPortHandler.getMatrixTouch(), 3f);
        // The style is changed on the paint owned by the renderer just created, so bars are drawn
        // as outlines with rounded ends and corners.
        Paint paint = mRenderer.getPaintRender();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Sets the offsets and restrains the viewport to them.
     *
     */
    @Override
    public void setViewPortOffsets(final float left, final float top, final float right, final float bottom) {

        super.setViewPortOffsets(left, top, right, bottom);
        // Also pushes the offsets straight into the viewport handler, so the content area reflects
        // them right away.
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
    }

    public void highlightForIndex(int index){
        // Looks up the entry by position in the first data set and highlights its x value; for
        // example, index 2 holding x = 7 highlights x 7 in data set 0.
        BarData barData = (BarData)getData();
        IBarDataSet barDataSet = barData.getDataSetByIndex(0);
        Entry e = barDataSet.getEntryForIndex(index);
        highlightValue(e.getX(),0);

    }

    public void setShowHighLightLabelEnabled(boolean enabled){
        // The cast holds because init installs this renderer type; if mXAxisRenderer were replaced
        // elsewhere, this would throw ClassCastException.
        StatChartXAxisRenderer statChartXAxisRenderer = (StatChartXAxisRenderer)mXAxisRenderer;
        statChartXAxisRenderer.setShowHighLightLabel(enabled);

    }

    
}

/*
 * A line chart that, after the parent init, replaces the renderer, x-axis renderer and touch
 * listener with its own types. It offers the same highlight-by-position and label-toggle helpers
 * as the bar variant.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.StatChartTouchListener;
import com.github.mikephil.charting.renderer.StatChartXAxisRenderer;
import com.github.mikephil.charting.renderer.StatUpLineChartRenderer;

import java.lang.ref.WeakReference;

public class StatUpLineChart extends LineChart {


    public StatUpLineChart(Context context) {
        super(context);
    }

    public StatUpLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatUpLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // Runs first because the replacements use the animator, viewport handler, axis and
        // transformer it creates; the left axis renderer stays as the parent set it.
        super.init();
        mRenderer = new StatUpLineChartRenderer(this, mAnimator,mViewPortHandler);
        mXAxisRenderer = new StatChartXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer, new WeakReference<>(this));
        mChartTouchListener = new StatChartTouchListener(this, mViewPortHandler.getMatrixTouch(), 3f);

    }

    public void highlightForIndex(int index){
        // The index counts positions in data set 0, not x values; the x value of the entry found
        // is what gets highlighted.
        LineData lineData = (LineData)getData();
        ILineDataSet lineDataSet =  lineData.getDataSetByIndex(0);
        Entry e = lineDataSet.getEntryForIndex(index);
        highlightValue(e.getX(),0);

    }

    public void setShowHighLightLabelEnabled(boolean enabled){
        // Valid only while mXAxisRenderer is still the instance set in init.
        StatChartXAxisRenderer statChartXAxisRenderer = (StatChartXAxisRenderer)mXAxisRenderer;
        statChartXAxisRenderer.setShowHighLightLabel(enabled);

    }


}

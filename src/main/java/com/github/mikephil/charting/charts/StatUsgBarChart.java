/*
 * A bar chart that installs its own bar renderer, x- and y-axis renderers and touch listener after
 * the parent init, and holds an optional peak bitmap for other code to read.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.github.mikephil.charting.listener.StatChartTouchListener;
import com.github.mikephil.charting.renderer.StatChartXAxisRenderer;
import com.github.mikephil.charting.renderer.StatChartYAxisRenderer;
import com.github.mikephil.charting.renderer.StatUsgBarChartRenderer;

import java.lang.ref.WeakReference;

public class StatUsgBarChart extends BarChart {

    /**
     * Null until setPeak is called; getPeak returns it as is.
     */
    private Bitmap mPeak = null;

    public StatUsgBarChart(Context context) {
        super(context);
    }

    public StatUsgBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatUsgBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // Creates the objects the replacements below depend on, so it must come first.
        super.init();

        mRenderer = new StatUsgBarChartRenderer(this, mAnimator, mViewPortHandler);

        mXAxisRenderer = new StatChartXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer, new WeakReference<>(this));
        mAxisRendererLeft = new StatChartYAxisRenderer(mViewPortHandler, mXAxis, mAxisLeft, mLeftAxisTransformer);
        mChartTouchListener = new StatChartTouchListener(this, mViewPortHandler.getMatrixTouch(), 3f);

    }
    
    public void setPeak(Bitmap bmp) {
        // createBitmap returns an immutable bitmap, which may be the source object itself or a
        // copy.
        mPeak = Bitmap.createBitmap(bmp);
    }
    
    public Bitmap getPeak() {
        return mPeak;
    }
}

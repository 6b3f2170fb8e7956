// Stand-in for MPAndroidChart's chart base (com.github.mikephil.charting.charts.Chart / BarLineChartBase, 3.0
// API line): a view with an x axis, a left and a right y axis, their transformers and renderers, a data
// renderer, highlighting (by touch or by call) reported to an OnChartValueSelectedListener, and a marker.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {
    private static final String TAG = "MPAndroidChart";

    protected T mData;
    protected ViewPortHandler mViewPortHandler;
    protected ChartAnimator mAnimator;
    protected DataRenderer mRenderer;
    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected XAxisRenderer mXAxisRenderer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected BarLineChartTouchListener mChartTouchListener;
    protected Description mDescription;
    protected Legend mLegend;
    protected Highlight[] mIndicesToHighlight;
    protected MarkerView mMarker;
    protected OnChartValueSelectedListener mSelectionListener;

    protected final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mGridBackgroundPaint = new Paint();
    protected boolean mTouchEnabled = true;
    protected boolean mDragEnabled = true;
    protected boolean mScaleEnabled = true;
    protected boolean mPinchZoomEnabled = false;
    protected boolean mDrawMarkers = true;
    protected boolean mDrawGridBackground = false;
    protected boolean mLogEnabled = false;
    protected boolean mCustomViewPortEnabled = false;
    protected int mMaxVisibleCount = 100;
    protected String mNoDataText = "No chart data available.";
    protected float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;

    public BarLineChartBase(Context context) {
        super(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Creates the viewport, animator, axes, transformers, axis renderers and touch listener. */
    protected void init() {
        setWillNotDraw(false);
        mViewPortHandler = new ViewPortHandler();
        mAnimator = new ChartAnimator(animation -> postInvalidate());
        mXAxis = new XAxis();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mChartTouchListener = new BarLineChartTouchListener(this, mViewPortHandler.getMatrixTouch(), 3f);
        mDescription = new Description();
        mLegend = new Legend();
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    protected boolean hasData() {
        return mData != null && mData.getEntryCount() > 0;
    }

    /** Takes up changed data: ranges, axis entries and offsets. */
    public void notifyDataSetChanged() {
        if (hasData()) {
            prepare();
            if (mLogEnabled) Log.i(TAG, "Data changed: " + mData.getEntryCount() + " entries, x "
                    + mXAxis.mAxisMinimum + ".." + mXAxis.mAxisMaximum);
        }
        // This also redraws, which MPAndroidChart's notifyDataSetChanged leaves to a separate
        // invalidate() call.
        invalidate();
    }

    private void prepare() {
        calcMinMax();
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
        calculateOffsets();
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);
        calculateOffsets();
    }

    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    private boolean needsRoom(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled() && axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
    }

    /** Offsets of the content from the view's edges: room for the axis labels plus the extra offsets. */
    protected void calculateOffsets() {
        if (!mCustomViewPortEnabled) {
            // The minimum margin here is 5 dp, whereas MPAndroidChart's default minimum offset is
            // 15 dp.
            float min = Utils.convertDpToPixel(5f);
            float left = mExtraLeft + min, top = mExtraTop + min, right = mExtraRight + min, bottom = mExtraBottom + min;
            if (needsRoom(mAxisLeft)) left += mAxisLeft.getRequiredWidthSpace(mAxisRendererLeft.getPaintAxisLabels());
            if (needsRoom(mAxisRight)) right += mAxisRight.getRequiredWidthSpace(mAxisRendererRight.getPaintAxisLabels());
            if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
                float h = mXAxis.mLabelHeight + mXAxis.getYOffset() * 1.5f;
                // Every position other than BOTTOM puts the label room at the top here.
                // MPAndroidChart adds it at both edges for BOTH_SIDED and at neither edge for the
                // inside positions.
                if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom += h;
                else top += h;
            }
            mViewPortHandler.restrainViewPort(left, top, right, bottom);
        }
        prepareTransformers();
    }

    protected void prepareTransformers() {
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
        mLeftAxisTransformer.prepareMatrixOffset();
        mRightAxisTransformer.prepareMatrixOffset();
    }

    /** Fixed offsets (pixels) instead of computed ones. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mCustomViewPortEnabled = true;
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        prepareTransformers();
        invalidate();
    }

    /** Offsets (dp) added to the computed ones. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = Utils.convertDpToPixel(left);
        mExtraTop = Utils.convertDpToPixel(top);
        mExtraRight = Utils.convertDpToPixel(right);
        mExtraBottom = Utils.convertDpToPixel(bottom);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        if (hasData()) prepare();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (!hasData()) {
            if (!TextUtils.isEmpty(mNoDataText)) c.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            return;
        }
        prepare();
        if (mDrawGridBackground) c.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        mXAxisRenderer.renderAxisLine(c);
        mAxisRendererLeft.renderAxisLine(c);
        mAxisRendererRight.renderAxisLine(c);
        mXAxisRenderer.renderGridLines(c);
        mAxisRendererLeft.renderGridLines(c);
        mAxisRendererRight.renderGridLines(c);
        int save = c.save();
        c.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(c);
        if (valuesToHighlight()) mRenderer.drawHighlighted(c, mIndicesToHighlight);
        c.restoreToCount(save);
        mRenderer.drawExtras(c);
        mXAxisRenderer.renderAxisLabels(c);
        mAxisRendererLeft.renderAxisLabels(c);
        mAxisRendererRight.renderAxisLabels(c);
        mRenderer.drawValues(c);
        drawDescriptionAndLegend(c);
        drawMarkers(c);
    }

    private void drawDescriptionAndLegend(Canvas c) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mDescription.isEnabled() && !mDescription.getText().isEmpty()) {
            p.setTextAlign(Paint.Align.RIGHT);
            p.setTextSize(mDescription.getTextSize());
            p.setColor(mDescription.getTextColor());
            // This is measured from the view's edges. MPAndroidChart, when no position is set,
            // measures from the content area's right and bottom edges.
            c.drawText(mDescription.getText(), getWidth() - mDescription.getXOffset(), getHeight() - mDescription.getYOffset(), p);
        }
        // The legend is drawn as one row from the top left, over the chart, and no room is kept
        // for it. MPAndroidChart places it by its alignment settings (bottom left by default) and
        // adds its size to the offsets.
        if (mLegend.isEnabled()) {
            float size = mLegend.getTextSize(), x = mLegend.getXOffset(), y = mLegend.getYOffset() + size;
            p.setTextAlign(Paint.Align.LEFT);
            p.setTextSize(size);
            for (IDataSet<? extends Entry> set : mData.getDataSets()) {
                p.setColor(set.getColor());
                c.drawRect(x, y - size, x + size, y, p);
                x += size * 1.5f;
                p.setColor(mLegend.getTextColor());
                String label = set.getLabel() == null ? "" : set.getLabel();
                c.drawText(label, x, y, p);
                x += p.measureText(label) + size;
            }
        }
    }

    private void drawMarkers(Canvas c) {
        if (mMarker == null || !mDrawMarkers || !valuesToHighlight()) return;
        for (Highlight h : mIndicesToHighlight) {
            Entry e = mData.getEntryForHighlight(h);
            if (e == null || Float.isNaN(h.getY())) continue;
            float[] p = {h.getX(), h.getY() * mAnimator.getPhaseY()};
            getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(p);
            // Only the x bound is checked here. MPAndroidChart also skips markers whose point lies
            // outside the content vertically.
            if (!mViewPortHandler.isInBoundsX(p[0])) continue;
            mMarker.refreshContent(e, h);
            mMarker.draw(c, p[0], p[1]);
        }
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public void highlightValue(float x, int dataSetIndex) {
        highlightValue(x, dataSetIndex, true);
    }

    /** Highlights the entry of the data set nearest to x. */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        highlightValue(new Highlight(x, Float.NaN, dataSetIndex), callListener);
    }

    /** Highlights without calling the listener. */
    public void highlightValue(Highlight h) {
        highlightValue(h, false);
    }

    /** Highlights the entry nearest to h's x in h's data set (null or no entry clears the highlight). */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null || mData == null ? null : mData.getEntryForHighlight(h);
        if (e == null) {
            mIndicesToHighlight = null;
            if (callListener && mSelectionListener != null) mSelectionListener.onNothingSelected();
        } else {
            // The stored highlight is moved to the found entry's x and y. MPAndroidChart keeps the
            // highlight as it was passed in.
            Highlight snapped = new Highlight(e.getX(), e.getY(), h.getDataSetIndex(), h.getStackIndex());
            mIndicesToHighlight = new Highlight[]{snapped};
            if (callListener && mSelectionListener != null) mSelectionListener.onValueSelected(e, snapped);
        }
        invalidate();
    }

    /** The highlight for a touch at pixel (x, y): the entry nearest in x over all highlightable data sets. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (!hasData()) return null;
        float[] v = {x, y};
        getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(v);
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) continue;
            Entry e = set.getEntryForXValue(v[0]);
            if (e == null) continue;
            float[] p = {e.getX(), 0f};
            getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(p);
            float d = Math.abs(p[0] - x);
            if (d < bestDist) {
                bestDist = d;
                best = new Highlight(e.getX(), e.getY(), i, stackIndexAt(e, v[1]));
            }
        }
        return best;
    }

    /** Stack part of e at value y, or -1 for the whole entry. */
    protected int stackIndexAt(Entry e, float y) {
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch off or no data, this returns the view's default answer, where MPAndroidChart
        // returns false.
        if (!mTouchEnabled || mChartTouchListener == null || mData == null) return super.onTouchEvent(event);
        return mChartTouchListener.onTouch(this, event);
    }

    public void animateY(int durationMillis) {
        mAnimator.animateY(durationMillis);
    }

    /** At most range x units are visible at once: the x zoom can't go below the axis range / range. */
    public void setVisibleXRangeMaximum(float range) {
        if (range > 0f) mViewPortHandler.setMinimumScaleX(mXAxis.mAxisRange / range);
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    /**
     * This compares the entry count with the limit alone. MPAndroidChart multiplies the limit by
     * the current x zoom, so zooming in lets values appear.
     */
    public boolean isDrawValuesAllowed() {
        return mData != null && mData.getEntryCount() < mMaxVisibleCount;
    }

    public ChartAnimator getAnimator() { return mAnimator; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }
    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public Description getDescription() { return mDescription; }
    public Legend getLegend() { return mLegend; }
    public DataRenderer getRenderer() { return mRenderer; }
    public void setRenderer(DataRenderer renderer) { mRenderer = renderer; invalidate(); }
    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; invalidate(); }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }
    public void setMarker(MarkerView marker) { mMarker = marker; }
    public void setDrawMarkers(boolean enabled) { mDrawMarkers = enabled; }
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }
    public boolean isDragEnabled() { return mDragEnabled; }
    /** Kept as set; this stand-in has no zoom gestures. */
    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }
    /** Kept as set; this stand-in has no zoom gestures. */
    public void setPinchZoom(boolean enabled) { mPinchZoomEnabled = enabled; }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
    public void setLogEnabled(boolean enabled) { mLogEnabled = enabled; }
    /** Values are written only while the chart has fewer entries than count. */
    public void setMaxVisibleValueCount(int count) { mMaxVisibleCount = count; }
    /** Shown instead of the chart while it has no data. */
    public void setNoDataText(String text) { mNoDataText = text; invalidate(); }
}

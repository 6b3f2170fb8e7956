// Stand-in for MPAndroidChart's com.github.mikephil.charting.renderer.XAxisRenderer: the x axis's labels
// (centred under/over each entry), vertical grid lines and axis line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer {
    protected XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        mXAxis = xAxis;
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** When zoomed in, only the visible part of min..max gets entries. Also measures the labels. */
    @Override
    public void computeAxis(float min, float max) {
        if (mViewPortHandler.getScaleX() > 1f && mViewPortHandler.contentWidth() > 0f) {
            float[] p = {mViewPortHandler.contentLeft(), 0f, mViewPortHandler.contentRight(), 0f};
            mTrans.pixelsToValue(p);
            min = p[0];
            max = p[2];
        }
        computeAxisValues(min, max);
        Paint p = getPaintAxisLabels();
        String longest = mXAxis.getLongestLabel();
        mXAxis.mLabelWidth = (int) Utils.calcTextWidth(p, longest);
        mXAxis.mLabelHeight = (int) Utils.calcTextHeight(p, "Q");
    }

    /** Pixel x of each entry, at even indices. */
    protected float[] entryPixels() {
        float[] pts = new float[mXAxis.mEntryCount * 2];
        for (int i = 0; i < mXAxis.mEntryCount; i++) pts[i * 2] = mXAxis.mEntries[i];
        mTrans.pointValuesToPixel(pts);
        return pts;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        getPaintAxisLabels();
        // Every position other than BOTTOM puts labels above the content in this stub; the library
        // places inside and both-sided positions separately and applies the label rotation angle.
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? mViewPortHandler.contentBottom() + mXAxis.getYOffset() + mXAxis.mLabelHeight
                : mViewPortHandler.contentTop() - mXAxis.getYOffset();
        float[] pts = entryPixels();
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            if (mViewPortHandler.isInBoundsX(pts[i * 2])) drawLabel(c, mXAxis.getFormattedLabel(i), pts[i * 2], y, i);
        }
    }

    protected void drawLabel(Canvas c, String text, float x, float y, int index) {
        if (text != null && !text.isEmpty()) c.drawText(text, x, y, mAxisLabelPaint);
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) return;
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        float[] pts = entryPixels();
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            if (!mViewPortHandler.isInBoundsX(pts[i * 2])) continue;
            c.drawLine(pts[i * 2], mViewPortHandler.contentTop(), pts[i * 2], mViewPortHandler.contentBottom(), mGridPaint);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) return;
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        // For any position but BOTTOM only the top line is drawn; the library draws both lines for
        // BOTH_SIDED.
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? mViewPortHandler.contentBottom() : mViewPortHandler.contentTop();
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
    }
}

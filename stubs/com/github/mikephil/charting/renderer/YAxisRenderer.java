// Stand-in for MPAndroidChart's com.github.mikephil.charting.renderer.YAxisRenderer: a y axis's labels (beside
// the content), horizontal grid lines and axis line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer extends AxisRenderer {
    protected YAxis mYAxis;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        mYAxis = yAxis;
    }

    /** Pixel y of each entry, at odd indices. */
    protected float[] entryPixels() {
        float[] pts = new float[mYAxis.mEntryCount * 2];
        for (int i = 0; i < mYAxis.mEntryCount; i++) pts[i * 2 + 1] = mYAxis.mEntries[i];
        mTrans.pointValuesToPixel(pts);
        return pts;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) return;
        Paint p = getPaintAxisLabels();
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        boolean outside = mYAxis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        float x;
        if (left) {
            p.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            x = outside ? mViewPortHandler.contentLeft() - mYAxis.getXOffset() : mViewPortHandler.contentLeft() + mYAxis.getXOffset();
        } else {
            p.setTextAlign(outside ? Paint.Align.LEFT : Paint.Align.RIGHT);
            x = outside ? mViewPortHandler.contentRight() + mYAxis.getXOffset() : mViewPortHandler.contentRight() - mYAxis.getXOffset();
        }
        // The library offsets labels by the text height of "A" divided by 2.5 plus the axis's y
        // offset; this stub uses half the height and ignores the y offset.
        float half = Utils.calcTextHeight(p, "A") / 2f;
        float[] pts = entryPixels();
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            c.drawText(mYAxis.getFormattedLabel(i), x, pts[i * 2 + 1] + half, p);
        }
    }

    /** Left and right pixel x of the horizontal grid lines. */
    protected float[] gridLineSpan() {
        return new float[]{mViewPortHandler.contentLeft(), mViewPortHandler.contentRight()};
    }

    @Override
    public void renderGridLines(Canvas c) {
        // Unlike the library, this stub never draws the zero line, even when the axis enables it.
        if (!mYAxis.isEnabled() || !mYAxis.isDrawGridLinesEnabled()) return;
        mGridPaint.setColor(mYAxis.getGridColor());
        mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
        float[] span = gridLineSpan();
        float[] pts = entryPixels();
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            c.drawLine(span[0], pts[i * 2 + 1], span[1], pts[i * 2 + 1], mGridPaint);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) return;
        mAxisLinePaint.setColor(mYAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mYAxis.getAxisLineWidth());
        float x = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT
                ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
    }
}

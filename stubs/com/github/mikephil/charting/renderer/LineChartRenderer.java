// Stand-in for MPAndroidChart's com.github.mikephil.charting.renderer.LineChartRenderer: lines (linear or
// stepped, broken where a value is NaN), the fill below them, circles, highlight lines and values.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends DataRenderer {
    protected final LineChart mChart;

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    /** Pixel x, y pairs of the set's entries (y animated; NaN stays NaN). */
    protected float[] pixels(ILineDataSet set) {
        float[] pts = new float[set.getEntryCount() * 2];
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            pts[i * 2] = e.getX();
            pts[i * 2 + 1] = e.getY() * mAnimator.getPhaseY();
        }
        // Every set is converted with the left axis's transformer in this stub; the library uses
        // the transformer of the set's axis dependency.
        mChart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(pts);
        return pts;
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getData();
        if (data == null) return;
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet set) {
        float[] pts = pixels(set);
        int n = set.getEntryCount();
        if (set.isDrawFilledEnabled()) drawFilled(c, set, pts);
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(set.getLineWidth());
        if (set.getColorCount() > 1) {
            for (int i = 0; i < n - 1; i++) {
                mRenderPaint.setColor(set.getColor(i));
                c.drawPath(linePath(set, pts, i, i + 2), mRenderPaint);
            }
        } else {
            mRenderPaint.setColor(set.getColor());
            c.drawPath(linePath(set, pts, 0, n), mRenderPaint);
        }
        mRenderPaint.setStyle(Paint.Style.FILL);
        if (set.isDrawCirclesEnabled()) drawCircles(c, set, pts);
    }

    /** Path through the points from..to-1; a NaN point breaks it. */
    protected Path linePath(ILineDataSet set, float[] pts, int from, int to) {
        Path p = new Path();
        boolean open = false;
        for (int i = from; i < to; i++) {
            float x = pts[i * 2], y = pts[i * 2 + 1];
            if (Float.isNaN(y)) {
                open = false;
            } else if (!open) {
                p.moveTo(x, y);
                open = true;
            } else {
                // Modes other than STEPPED, including the cubic and horizontal bezier modes, are
                // drawn as straight segments here, whereas the library draws curves for those.
                if (set.getMode() == LineDataSet.Mode.STEPPED) p.lineTo(x, pts[i * 2 - 1]);
                p.lineTo(x, y);
            }
        }
        return p;
    }

    /** Fills the area between the line and the bottom of the content with the fill drawable or colour. */
    protected void drawFilled(Canvas c, ILineDataSet set, float[] pts) {
        // The fill always reaches down to the bottom of the content here; the library fills to the
        // line given by the data set's fill formatter.
        float bottom = mViewPortHandler.contentBottom();
        Path area = new Path();
        int start = -1;
        for (int i = 0; i <= set.getEntryCount(); i++) {
            boolean valid = i < set.getEntryCount() && !Float.isNaN(pts[i * 2 + 1]);
            if (valid && start < 0) start = i;
            if (!valid && start >= 0) {
                Path seg = linePath(set, pts, start, i);
                seg.lineTo(pts[(i - 1) * 2], bottom);
                seg.lineTo(pts[start * 2], bottom);
                seg.close();
                area.addPath(seg);
                start = -1;
            }
        }
        Drawable d = set.getFillDrawable();
        if (d != null) {
            int save = c.save();
            c.clipPath(area);
            RectF r = mViewPortHandler.getContentRect();
            d.setBounds(new Rect((int) r.left, (int) r.top, (int) r.right, (int) r.bottom));
            d.draw(c);
            c.restoreToCount(save);
        } else {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(set.getFillColor());
            p.setAlpha(set.getFillAlpha());
            c.drawPath(area, p);
        }
    }

    protected void drawCircles(Canvas c, ILineDataSet set, float[] pts) {
        float radius = set.getCircleRadius();
        Paint hole = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The hole is always white, with half the circle's radius, in this stub; the library takes
        // the hole colour and radius from the data set.
        hole.setColor(Color.WHITE);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float x = pts[i * 2], y = pts[i * 2 + 1];
            if (Float.isNaN(y) || !mViewPortHandler.isInBoundsX(x)) continue;
            mRenderPaint.setColor(set.getCircleColor(i));
            c.drawCircle(x, y, radius, mRenderPaint);
            if (set.isDrawCircleHoleEnabled()) c.drawCircle(x, y, radius / 2f, hole);
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData data = mChart.getData();
        for (Highlight h : indices) {
            ILineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            float[] p = {h.getX(), h.getY() * mAnimator.getPhaseY()};
            mChart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(p);
            drawHighlightLines(c, set, p[0], p[1]);
        }
    }

    /** Vertical line through the content at x, and a horizontal one at y when the set enables it. */
    protected void drawHighlightLines(Canvas c, ILineDataSet set, float x, float y) {
        mHighlightPaint.setColor(set.getHighLightColor());
        // The vertical line is drawn unconditionally here; the library draws it only when the
        // set's vertical highlight indicator is enabled.
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mHighlightPaint);
        if (set.isHorizontalHighlightIndicatorEnabled() && !Float.isNaN(y)) {
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mHighlightPaint);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getData();
        if (data == null || !mChart.isDrawValuesAllowed()) return;
        float gap = Utils.convertDpToPixel(5f);
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isDrawValuesEnabled()) continue;
            float[] pts = pixels(set);
            for (int i = 0; i < set.getEntryCount(); i++) {
                if (!mViewPortHandler.isInBoundsX(pts[i * 2])) continue;
                drawValue(c, set, set.getEntryForIndex(i).getY(), pts[i * 2], pts[i * 2 + 1] - gap);
            }
        }
    }
}

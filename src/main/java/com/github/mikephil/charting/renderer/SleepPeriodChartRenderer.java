package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Renderer of the sleep-period and heart-rate charts.
 *
 * STEPPED data sets are sleep periods: y is the stage (1 deep, 2 light, 3 REM, 4 awake; a value above the
 * top stage is drawn with the top stage's colour). Each period is a thick horizontal bar at its stage's
 * height from its x to the next entry's x, in colour (int) y - 1 of the set's colours, and thin vertical
 * lines in the next period's colour join the periods. The last entry only closes the last period.
 *
 * Other data sets are a line in the set's colour with a gap wherever a value is 0 or less (no
 * measurement), instead of a drop to zero.
 */
public class SleepPeriodChartRenderer extends LineChartRenderer {

    public SleepPeriodChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    protected void drawDataSet(Canvas c, ILineDataSet set) {
        float[] pts = pixels(set);
        int n = set.getEntryCount();
        mRenderPaint.setStyle(Paint.Style.STROKE);
        if (set.getMode() == LineDataSet.Mode.STEPPED) {
            float thin = Utils.convertDpToPixel(1f);
            mRenderPaint.setStrokeCap(Paint.Cap.BUTT);
            for (int i = 0; i < n - 1; i++) {
                float y = set.getEntryForIndex(i).getY();
                if (!(y > 0)) {
                    continue;
                }
                mRenderPaint.setColor(stageColor(set, y));
                mRenderPaint.setStrokeWidth(set.getLineWidth());
                c.drawLine(pts[i * 2], pts[i * 2 + 1], pts[i * 2 + 2], pts[i * 2 + 1], mRenderPaint);
                float next = set.getEntryForIndex(i + 1).getY();
                // The joint to the next period; the last entry opens no period of its own.
                if (i + 1 < n - 1 && next > 0 && next != y) {
                    mRenderPaint.setColor(stageColor(set, next));
                    mRenderPaint.setStrokeWidth(thin);
                    c.drawLine(pts[i * 2 + 2], pts[i * 2 + 1], pts[i * 2 + 2], pts[i * 2 + 3], mRenderPaint);
                }
            }
        } else {
            Path path = new Path();
            boolean open = false;
            for (int i = 0; i < n; i++) {
                if (!(set.getEntryForIndex(i).getY() > 0)) {
                    open = false;
                } else if (open) {
                    path.lineTo(pts[i * 2], pts[i * 2 + 1]);
                } else {
                    path.moveTo(pts[i * 2], pts[i * 2 + 1]);
                    open = true;
                }
            }
            mRenderPaint.setColor(set.getColor());
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            c.drawPath(path, mRenderPaint);
        }
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Stage 1 takes colour 0, stage 2 colour 1 and so on, clamped to the colours the set has.
     */
    private int stageColor(ILineDataSet set, float stage) {
        int index = Math.max(0, Math.min(set.getColorCount() - 1, (int) stage - 1));
        return set.getColor(index);
    }
}

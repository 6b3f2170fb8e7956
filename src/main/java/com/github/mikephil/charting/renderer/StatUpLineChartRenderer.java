package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.StatUpLineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Score line of the statistics charts. The line, fill and points are drawn as on a line chart (a NaN day
 * breaks the line). The highlighted day gets a ring around its point and a dashed line from the point down
 * to the bottom of the content, both in the line's colour, because the set's own highlight colour is
 * transparent on these charts.
 */
public class StatUpLineChartRenderer extends LineChartRenderer {

    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StatUpLineChartRenderer(StatUpLineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        mMarkPaint.setStyle(Paint.Style.STROKE);
        mMarkPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        float dash = Utils.convertDpToPixel(3f);
        mMarkPaint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0f));
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        super.drawHighlighted(c, indices);
        LineData data = mChart.getData();
        for (Highlight h : indices) {
            ILineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || Float.isNaN(h.getY())) {
                continue;
            }
            float[] p = {h.getX(), h.getY() * mAnimator.getPhaseY()};
            mChart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(p);
            float ring = set.getCircleRadius() * 2f;
            mMarkPaint.setColor(set.getColor());
            c.drawLine(p[0], p[1] + ring, p[0], mViewPortHandler.contentBottom(), mMarkPaint);
            Paint solid = new Paint(mMarkPaint);
            solid.setPathEffect(null);
            c.drawCircle(p[0], p[1], ring, solid);
        }
    }
}

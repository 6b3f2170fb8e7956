package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.lang.ref.WeakReference;

/**
 * X axis of the statistics charts: one label per day, placed at the x values of the chart's first data
 * set, so the labels sit under the bars and points and mEntries holds the days' timestamps (the formatters
 * look the value up there by position). While showing the highlight label is on, the label of the
 * highlighted day is drawn bold on a rounded backdrop of the label colour.
 */
public class StatChartXAxisRenderer extends XAxisRenderer {

    private final WeakReference<? extends BarLineChartBase<?>> mChart;
    private final Paint mBackdropPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowHighLightLabel = true;

    public StatChartXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans,
                                  WeakReference<? extends BarLineChartBase<?>> chart) {
        super(viewPortHandler, xAxis, trans);
        mChart = chart;
    }

    public void setShowHighLightLabel(boolean show) {
        mShowHighLightLabel = show;
    }

    /**
     * Without data (or once the chart is gone) the entries are worked out as on any x axis.
     */
    @Override
    protected void computeAxisValues(float min, float max) {
        BarLineChartBase<?> chart = mChart.get();
        ChartData<?> data = chart == null ? null : chart.getData();
        IDataSet<?> set = data == null ? null : data.getDataSetByIndex(0);
        if (set == null || set.getEntryCount() == 0) {
            super.computeAxisValues(min, max);
            return;
        }
        float[] entries = new float[set.getEntryCount()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = set.getEntryForIndex(i).getX();
        }
        mXAxis.mEntries = entries;
        mXAxis.mEntryCount = entries.length;
        mXAxis.mDecimals = 0;
    }

    @Override
    protected void drawLabel(Canvas c, String text, float x, float y, int index) {
        BarLineChartBase<?> chart = mChart.get();
        boolean highlighted = mShowHighLightLabel && chart != null && chart.valuesToHighlight()
                && chart.getHighlighted()[0].getX() == mXAxis.mEntries[index];
        if (!highlighted || text == null || text.isEmpty()) {
            super.drawLabel(c, text, x, y, index);
            return;
        }
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        float pad = Utils.convertDpToPixel(4f);
        float halfWidth = mAxisLabelPaint.measureText(text) / 2f + pad;
        RectF r = new RectF(x - halfWidth, y + fm.ascent - pad / 2f, x + halfWidth, y + fm.descent + pad / 2f);
        int color = mAxisLabelPaint.getColor();
        // A quarter of the label's own opacity, so a transparent label gets no backdrop either.
        mBackdropPaint.setColor(Color.argb(Color.alpha(color) / 4, Color.red(color), Color.green(color), Color.blue(color)));
        c.drawRoundRect(r, r.height() / 2f, r.height() / 2f, mBackdropPaint);
        mAxisLabelPaint.setFakeBoldText(true);
        super.drawLabel(c, text, x, y, index);
        mAxisLabelPaint.setFakeBoldText(false);
    }
}

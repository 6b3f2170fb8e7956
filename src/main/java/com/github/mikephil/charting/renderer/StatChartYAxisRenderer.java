package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Y axis of the statistics bar charts: the horizontal grid lines run only across the days, from the first
 * to the last x axis entry (which StatChartXAxisRenderer puts at the days' x values), instead of across the
 * whole content.
 */
public class StatChartYAxisRenderer extends YAxisRenderer {

    private final XAxis mXAxis;

    public StatChartYAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
        mXAxis = xAxis;
    }

    /**
     * Falls back to the full content width until the x axis has entries.
     */
    @Override
    protected float[] gridLineSpan() {
        if (mXAxis.mEntryCount == 0) {
            return super.gridLineSpan();
        }
        float[] p = {mXAxis.mEntries[0], 0f, mXAxis.mEntries[mXAxis.mEntryCount - 1], 0f};
        mTrans.pointValuesToPixel(p);
        return new float[]{Math.max(mViewPortHandler.contentLeft(), p[0]),
                Math.min(mViewPortHandler.contentRight(), p[2])};
    }
}

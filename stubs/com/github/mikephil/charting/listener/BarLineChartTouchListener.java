// Stand-in for MPAndroidChart's com.github.mikephil.charting.listener.BarLineChartTouchListener: a tap
// highlights the touched value (a second tap on it clears the highlight); a drag pans a zoomed chart when
// dragging is enabled, else the highlight follows the finger.
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

public class BarLineChartTouchListener implements View.OnTouchListener {
    protected final BarLineChartBase<?> mChart;
    protected final Matrix mMatrix;
    protected final Matrix mSavedMatrix = new Matrix();
    protected final float mDragTriggerDist;
    private float mStartX, mStartY;
    private boolean mDragging;

    /** dragTriggerDistance in dp: how far the finger must move before a touch counts as a drag. */
    public BarLineChartTouchListener(BarLineChartBase<?> chart, Matrix touchMatrix, float dragTriggerDistance) {
        mChart = chart;
        mMatrix = touchMatrix;
        mDragTriggerDist = Utils.convertDpToPixel(dragTriggerDistance);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getX();
                mStartY = event.getY();
                mSavedMatrix.set(mMatrix);
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mStartX, dy = event.getY() - mStartY;
                if (!mDragging && Math.hypot(dx, dy) > mDragTriggerDist) mDragging = true;
                if (!mDragging) break;
                if (mChart.isDragEnabled() && mChart.getViewPortHandler().getScaleX() > 1f) {
                    Matrix m = new Matrix(mSavedMatrix);
                    m.postTranslate(dx, dy);
                    mChart.getViewPortHandler().refresh(m, mChart, true);
                } else {
                    Highlight h = mChart.getHighlightByTouchPoint(event.getX(), event.getY());
                    if (h != null && !h.equalTo(current())) mChart.highlightValue(h, true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) performHighlight(mChart.getHighlightByTouchPoint(event.getX(), event.getY()));
                break;
            default:
                break;
        }
        return true;
    }

    protected Highlight current() {
        return mChart.valuesToHighlight() ? mChart.getHighlighted()[0] : null;
    }

    /** Highlights h, or clears the highlight when h is null or already highlighted; calls the listener. */
    protected void performHighlight(Highlight h) {
        mChart.highlightValue(h == null || h.equalTo(current()) ? null : h, true);
    }
}

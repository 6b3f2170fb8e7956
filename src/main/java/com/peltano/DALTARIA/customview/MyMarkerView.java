package com.peltano.DALTARIA.customview;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.peltano.DALTARIA.R;

/**
 * Marker of the score line charts: shows the highlighted day's score as a whole number (a candle entry
 * shows its high value), centred above the point.
 */
public class MyMarkerView extends MarkerView {
    private TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        float value = e instanceof CandleEntry ? ((CandleEntry) e).getHigh() : e.getY();
        // A day without a score holds NaN, which shows as an empty marker.
        tvContent.setText(Float.isNaN(value) ? "" : Utils.formatNumber(value, 0, true));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Centres the marker above the point, with a 5 dp gap.
        return new MPPointF(-(getWidth() / 2), -getHeight() - Utils.convertDpToPixel(5));
    }
}

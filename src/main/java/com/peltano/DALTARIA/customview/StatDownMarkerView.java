/*
 * Shows a tooltip for the selected chart value: an hour and minute total for stacked bars, a
 * rounded number otherwise, centred above the point.
 */
package com.peltano.DALTARIA.customview;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.peltano.DALTARIA.R;

import java.util.Locale;

public class StatDownMarkerView extends MarkerView {
    private TextView tvContent;

    public StatDownMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String content;
        if (e instanceof BarEntry) {
            BarEntry ce = (BarEntry) e;
            float[] yVals = ce.getYVals();
            // Sums stack values 1 to 3, leaving out value 0, then divides by 60: a sum of 5400
            // gives 90, shown as 1 hour 30 minutes.
            float d = (float) (yVals[1] + yVals[2] + yVals[3]) / 60.0f;
            int hr = (int) (d / 60.0f);
            int min = (int) (d % 60.0f);
            content = String.format(
                    Locale.US, getContext().getString(R.string.hour_minute_format), hr, min
            );
        } else {
            // Zero decimals with thousands separators.
            content = "" + Utils.formatNumber(e.getY(), 0, true);
        }
        tvContent.setText(content);
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifting left by half the width centres the marker; shifting up by its height plus 5 dp
        // puts it just above the point.
        return new MPPointF(-(getWidth() / 2), -getHeight() - Utils.convertDpToPixel(5));
    }
}

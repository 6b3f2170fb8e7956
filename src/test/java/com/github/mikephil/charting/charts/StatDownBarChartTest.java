/*
 * Builds a fresh chart in each test, with a listener that records selections into the selected and
 * nothingSelected fields. It lays the chart out at a fixed size so that px, which maps value
 * coordinates through the left-axis transformer, yields the same pixels the renderer used. The
 * first test draws onto a RecordingCanvas and matches the recorded labels and vertical strokes to
 * each day's pixel position. The second dispatches taps and checks the highlight and the listener
 * calls.
 */
package com.github.mikephil.charting.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.RecordingCanvas;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.StatBarDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.customview.StatDownMarkerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The weekly sleep-time chart of the statistics pages, set up as FuncMoniStatWeekFragment.setupDownChart
 * does: one stacked bar per day at the day's timestamp (a transparent offset up to the wake time, then
 * deep, light and REM sleep), a day without a record all NaN, the last recorded day highlighted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class StatDownBarChartTest {

    /**
     * X values are epoch seconds, so one day is 86400 units on the x axis.
     */
    private static final long SUNDAY = 1699768800L; // 2023-11-12 06:00 UTC
    /**
     * The index of the day whose entry is all NaN.
     */
    private static final int NO_RECORD = 2;
    /**
     * The index highlighted at setup, which is the last of the seven entries.
     */
    private static final int LAST = 6;
    private static final int W = 720, H = 480;

    /**
     * Holds the entries onValueSelected reports, in the order they were reported.
     */
    private final List<Entry> selected = new ArrayList<>();
    private int nothingSelected;
    private StatDownMarkerView marker;

    /**
     * For example, day(3) = SUNDAY + 3 * 86400 = SUNDAY + 259200.
     */
    private static float day(int i) {
        return SUNDAY + i * 86400L;
    }

    private StatDownBarChart weekChart() {
        StatDownBarChart chart = new StatDownBarChart(RuntimeEnvironment.getApplication());
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                selected.add(e);
            }

            @Override
            public void onNothingSelected() {
                nothingSelected++;
            }
        });
        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setScaleEnabled(false);
        chart.setDrawValueAboveBar(false);
        chart.setHighlightFullBarEnabled(true);
        XAxis xl = chart.getXAxis();
        xl.setAxisLineColor(Color.TRANSPARENT);
        xl.setTextColor(Color.WHITE);
        xl.setTextSize(10f);
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        // Forces exactly seven evenly spread labels, which the first test matches one to one with
        // the days.
        xl.setLabelCount(7, true);
        xl.setYOffset(10f);
        xl.setGranularity(86400f);
        // Pads the x range by a tenth of a day before the first bar and half a day after the last.
        xl.setSpaceMin(8640f);
        xl.setSpaceMax(43200f);
        YAxis left = chart.getAxisLeft();
        left.setAxisLineColor(Color.TRANSPARENT);
        left.setGridColor(Color.argb(0x33, 0xFF, 0xFF, 0xFF));
        left.setDrawGridLines(true);
        left.setAxisMinimum(0);
        // The y axis is in seconds. The tallest stack, day 6, reaches 10800 + 7200 + 10800 + 1800
        // = 30600, which is below this maximum.
        left.setAxisMaximum(43200f);
        left.setLabelCount(7, true);
        chart.getAxisRight().setEnabled(false);
        // Kept in a field so the first test can read the marker's text after drawing.
        marker = new StatDownMarkerView(RuntimeEnvironment.getApplication(), R.layout.custom_marker_view);
        marker.setChartView(chart);
        chart.setMarker(marker);
        chart.getLegend().setEnabled(false);
        chart.setVisibleXRangeMaximum(7);
        chart.setExtraOffsets(5f, 25f, 5f, 25f);

        ArrayList<BarEntry> values = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Each stack is {offset, deep, light, REM}. Deep sleep grows by 600 s per day, so each
            // bar's top differs. For day 6 the deep part is 3600 + 3600 = 7200, and the three
            // visible parts sum to 7200 + 10800 + 1800 = 19800 s, which is 5h 30min.
            values.add(i == NO_RECORD
                    ? new BarEntry(day(i), new float[]{Float.NaN, Float.NaN, Float.NaN, Float.NaN})
                    : new BarEntry(day(i), new float[]{10800f, 3600f + 600f * i, 10800f, 1800f}));
        }
        StatBarDataSet set = new StatBarDataSet(values, "Sleep time");
        // The colours follow the stack order. The transparent first colour is why the offset
        // produces no stroke.
        set.setColors(Color.TRANSPARENT, Color.rgb(0x5b, 0x4b, 0xd0), Color.rgb(0x9e, 0x8c, 0xff), Color.rgb(0xcf, 0x2e, 0x25));
        set.setHighLightColor(Color.TRANSPARENT);
        set.setDrawValues(false);
        // The highlight colour is transparent and its alpha is 0, so the highlight adds nothing
        // visible to the recorded drawing.
        set.setHighLightAlpha(0);
        ArrayList<IBarDataSet> sets = new ArrayList<>();
        sets.add(set);
        BarData data = new BarData(sets);
        // The bar width is a tenth of a day in x units. Its pixel width becomes barPx in the first
        // test.
        data.setBarWidth(8640f);
        data.setValueTextColor(Color.WHITE);
        chart.setData(data);
        chart.setFitBars(false);
        chart.highlightForIndex(LAST);

        // An exact measure and layout set the content rect and the transformer matrix. Both px and
        // draw depend on them.
        chart.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, W, H);
        return chart;
    }

    /**
     * Converts the point in place on a two-element array. Differences of two px results cancel the
     * translation and leave only the scale.
     */
    private static float[] px(BarLineChartBase<?> chart, float x, float y) {
        float[] p = {x, y};
        chart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(p);
        return p;
    }

    @Test
    public void aWeekDrawsOneRoundedBarPerRecordedDayAtItsDayAndFadesAllButTheSelectedDay() {
        StatDownBarChart chart = weekChart();
        RecordingCanvas canvas = new RecordingCanvas(W, H);
        chart.draw(canvas);

        // The pixel width of 8640 x units. Subtracting the pixel of x = 0 removes the offset.
        float barPx = px(chart, 8640f, 0f)[0] - px(chart, 0f, 0f)[0];
        float bottom = chart.getViewPortHandler().contentBottom();
        List<Float> labelXs = new ArrayList<>();
        for (RecordingCanvas.Text t : canvas.texts) {
            // Only texts below the content area that are not empty count, which keeps the x-axis
            // labels and leaves out the y-axis labels beside the content.
            if (t.y > bottom && !t.text.isEmpty()) labelXs.add(t.x);
        }
        assertEquals("one label under each day, the day without a record too", 7, labelXs.size());
        Collections.sort(labelXs);

        for (int i = 0; i < 7; i++) {
            float x = px(chart, day(i), 0f)[0];
            assertEquals(x, labelXs.get(i), 0.5f);
            List<RecordingCanvas.Line> strokes = new ArrayList<>();
            for (RecordingCanvas.Line l : canvas.lines) {
                // Equal x ends select vertical lines, so horizontal y grid lines are left out. The
                // half-bar window keeps only this day's strokes.
                if (l.x0 == l.x1 && Math.abs(l.x0 - x) < barPx / 2f) strokes.add(l);
            }
            if (i == NO_RECORD) {
                assertEquals("no bar for the day without a record", 0, strokes.size());
                continue;
            }
            assertEquals("deep, light and REM strokes, none for the transparent offset", 3, strokes.size());
            // Starts at -Float.MAX_VALUE because Float.MIN_VALUE is the smallest positive float,
            // not the lowest value.
            float top = Float.MAX_VALUE, low = -Float.MAX_VALUE;
            for (RecordingCanvas.Line s : strokes) {
                assertEquals(x, s.x0, 0.5f);
                assertEquals(barPx, s.paint.getStrokeWidth(), 0.5f);
                assertEquals(Paint.Cap.ROUND, s.paint.getStrokeCap());
                // RecordingCanvas copies the paint at draw time, so the alpha checked here is the
                // one each stroke was drawn with.
                assertEquals("only the selected day is drawn in full", i == LAST ? 0xFF : 0x66, s.paint.getAlpha());
                top = Math.min(top, Math.min(s.y0, s.y1));
                low = Math.max(low, Math.max(s.y0, s.y1));
            }
            // The round caps stay inside the pill: from the wake time up to the end of the REM part.
            assertEquals(px(chart, 0f, 10800f)[1] - barPx / 2f, low, 0.5f);
            // Screen y grows downward, so the top is the smallest y. For day 6 the REM part ends
            // at 10800 + 7200 + 10800 + 1800 = 30600, and the round cap reaches half a bar width
            // above the stroke end.
            assertEquals(px(chart, 0f, 10800f + 3600f + 600f * i + 10800f + 1800f)[1] + barPx / 2f, top, 0.5f);
        }

        // The marker over the selected day: 7200 s deep, 10800 s light and 1800 s REM sleep.
        assertEquals("5h 30min", ((TextView) marker.findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void aTapSelectsTheNearestDayAndASecondTapKeepsItSelected() {
        StatDownBarChart chart = weekChart();
        selected.clear(); // the initial selection of the last recorded day
        // Taps are resolved by x alone, so any y inside the content works.
        float y = chart.getViewPortHandler().getContentRect().centerY();
        // The pixel distance between neighbouring days.
        float dayGap = px(chart, day(1), 0f)[0] - px(chart, day(0), 0f)[0];

        // An offset of 0.4 of a gap to the right of day 3 is still nearer to day 3 than to day 4.
        tap(chart, px(chart, day(3), 0f)[0] + dayGap * 0.4f, y);
        assertEquals(day(3), chart.getHighlighted()[0].getX(), 0f);
        assertEquals(1, selected.size());
        assertEquals(day(3), selected.get(0).getX(), 0f);

        // A tap 0.3 of a gap to the left lands on the already selected day. The highlight stays,
        // and neither listener method fires again.
        tap(chart, px(chart, day(3), 0f)[0] - dayGap * 0.3f, y);
        assertTrue(chart.valuesToHighlight());
        assertEquals(day(3), chart.getHighlighted()[0].getX(), 0f);
        assertEquals(1, selected.size());
        assertEquals(0, nothingSelected);

        // The NaN day is still an entry with an x, so tapping it selects it as the second reported
        // entry.
        tap(chart, px(chart, day(NO_RECORD), 0f)[0], y);
        assertEquals("the day without a record keeps its place", day(NO_RECORD), chart.getHighlighted()[0].getX(), 0f);
        assertEquals(day(NO_RECORD), selected.get(1).getX(), 0f);
    }

    /**
     * A down event and an up event 50 ms later at the same point, which the chart treats as one
     * tap. Both events are recycled after dispatch.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}

/*
 * Checks the axis labels that ChartConfigUtils produces. For the sleep line chart, it lays the
 * chart out at a fixed size, draws it into a RecordingCanvas, and splits the drawn texts at the
 * content area's bottom edge: stage names above the edge, clock times below. For the hourly step
 * bar chart, it asks the axis value formatters directly, without drawing. The default time zone is
 * switched to UTC around each test so clock labels do not depend on the machine running the tests.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.formatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.github.mikephil.charting.RecordingCanvas;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.peltano.DALTARIA.common.ChartConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

/**
 * The axis labels of the charts that ChartConfigUtils sets up: the night's sleep chart of the pillow
 * pages (stage names up the side, clock times along the bottom) and the band's hourly step chart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ChartAxisFormatterTest {

    /**
     * One size serves the measure, the layout and the recording canvas, so the drawn text
     * positions fit within the viewport being checked.
     */
    private static final int W = 720, H = 400;
    private TimeZone zone;

    @Before
    public void utc() {
        // The machine's zone is kept so restoreZone can put it back after each test.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void theSleepChartNamesTheStagesAndShowsTheNightsClockTimes() {
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
        ChartConfigUtils.getInstance().initLineChart(chart);
        // The night's start in epoch seconds, whose UTC clock time is the first label asserted
        // below.
        ChartConfigUtils.getInstance().setSleepXYAxis(chart, 1710027600L); // 2024-03-09 23:40 UTC
        ChartConfigUtils.getInstance().setSleepChartRenderer(chart);
        // The stage spans add up to 120 + 150 + 100 + 80 = 450 minutes. 23:40 plus 450 minutes is
        // 07:10, the expected last label.
        ChartConfigUtils.getInstance().updateSleepChart("2|120,1|150,3|100,4|80", chart); // 450 min
        chart.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, W, H);
        RecordingCanvas canvas = new RecordingCanvas(W, H);
        chart.draw(canvas);

        // Texts drawn below the content's bottom edge are x-axis labels, and those above it are
        // the stage names on the side.
        float bottom = chart.getViewPortHandler().contentBottom();
        List<RecordingCanvas.Text> stages = new ArrayList<>(), times = new ArrayList<>();
        for (RecordingCanvas.Text t : canvas.texts) {
            // Empty strings are skipped so that labels drawn blank do not count.
            if (!t.text.isEmpty()) (t.y > bottom ? times : stages).add(t);
        }
        // Sorting by descending y lists the stage names from the bottom of the chart upwards,
        // which puts Deep sleep first.
        stages.sort(Comparator.comparing((RecordingCanvas.Text t) -> -t.y));
        times.sort(Comparator.comparing((RecordingCanvas.Text t) -> t.x));
        assertEquals(Arrays.asList("Deep sleep", "Light sleep", "REM", "Awake"), texts(stages));
        // Exact times at both ends, whole hours (rounded) between, none within 90 min of the end.
        assertEquals(Arrays.asList("23:40", "02:00", "04:00", "07:10"), texts(times));
        // The last time label sits at the right edge of the content area, marking the exact end of
        // the night.
        assertTrue(times.get(3).x > chart.getViewPortHandler().contentRight() - 1f);
    }

    @Test
    public void theHourlyStepChartLabelsHoursUpTo24AndStepCountsWithSeparators() {
        BarChart chart = new BarChart(RuntimeEnvironment.getApplication());
        ChartConfigUtils.getInstance().setIwownStepChart(chart);
        ChartConfigUtils.getInstance().setIwownStepXYAxis(chart);
        // Twenty-four hourly values, one for each hour of the day.
        ChartConfigUtils.getInstance().updateStepChart(
                "[0, 0, 0, 0, 0, 0, 120, 1500, 800, 0, 0, 0, 2300, 0, 0, 0, 0, 0, 900, 0, 0, 0, 0, 0]", chart);

        XAxis x = chart.getXAxis();
        IAxisValueFormatter hours = x.getValueFormatter();
        assertEquals("00:00", hours.getFormattedValue(0f, x));
        assertEquals("07:00", hours.getFormattedValue(7f, x));
        assertEquals("24:00", hours.getFormattedValue(24f, x));
        // A negative position gets an empty label rather than a time.
        assertEquals("", hours.getFormattedValue(-1f, x));
        assertEquals("2,300", chart.getAxisLeft().getValueFormatter().getFormattedValue(2300f, chart.getAxisLeft()));
    }

    private static List<String> texts(List<RecordingCanvas.Text> list) {
        List<String> out = new ArrayList<>();
        for (RecordingCanvas.Text t : list) out.add(t.text);
        return out;
    }
}

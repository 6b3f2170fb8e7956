/*
 * Configures a LineChart through ChartConfigUtils with a four-stage sleep string, lays it out, and
 * records what it draws. The recorded lines are split by stroke width into 5 dp stage bars and 1
 * dp vertical joints. Each bar is checked for its span, height and colour, and each joint for its
 * place between one stage's height and the next.
 */
package com.github.mikephil.charting.renderer;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.github.mikephil.charting.RecordingCanvas;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;
import com.peltano.DALTARIA.common.ChartConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The night's sleep chart of the pillow pages, set up as FuncPillowFragment does through ChartConfigUtils
 * (its y axis formatter needs the app's MyApp, so the manifest's application runs).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SleepPeriodChartRendererTest {

    private static final int W = 720, H = 400;

    @Test
    public void eachSleepStageIsABarAtItsHeightInItsColourJoinedInTheNextStagesColour() {
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
        ChartConfigUtils.getInstance().initLineChart(chart);
        ChartConfigUtils.getInstance().setSleepXYAxis(chart, 1710027600L);
        ChartConfigUtils.getInstance().setSleepChartRenderer(chart);
        // light 30 min, deep 45, REM 60, awake 20
        ChartConfigUtils.getInstance().updateSleepChart("2|30,1|45,3|60,4|20", chart);
        chart.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, W, H);
        RecordingCanvas canvas = new RecordingCanvas(W, H);
        chart.draw(canvas);

        // These are cumulative minutes: 0, 30, 30 + 45 = 75, 75 + 60 = 135 and 135 + 20 = 155. Bar
        // i spans x[i] to x[i + 1].
        float[] x = {0, 30, 75, 135, 155};
        // The stage codes in string order. Each serves as the bar's y value and, minus one, as its
        // colour index.
        float[] stage = {2, 1, 3, 4};
        int[] colour = {ColorTemplate.rgb("#8d7fd9"), ColorTemplate.rgb("#c7a8ff"),
                ColorTemplate.rgb("#CF2E25"), ColorTemplate.rgb("#4dd0e1")};
        List<RecordingCanvas.Line> bars = new ArrayList<>(), joints = new ArrayList<>();
        for (RecordingCanvas.Line l : canvas.lines) {
            // Exact float comparison works because it repeats the same convertDpToPixel call.
            if (l.paint.getStrokeWidth() == Utils.convertDpToPixel(5f)) bars.add(l);
            // The x0 == x1 check keeps only vertical 1 dp lines, so horizontal ones of that width
            // are left out.
            if (l.paint.getStrokeWidth() == Utils.convertDpToPixel(1f) && l.x0 == l.x1) joints.add(l);
        }
        // One bar per stage and one joint between each pair of consecutive stages.
        assertEquals(4, bars.size());
        assertEquals(3, joints.size());
        for (int i = 0; i < 4; i++) {
            float[] from = px(chart, x[i], stage[i]), to = px(chart, x[i + 1], stage[i]);
            RecordingCanvas.Line bar = bars.get(i);
            assertEquals(from[0], bar.x0, 0.5f);
            assertEquals(to[0], bar.x1, 0.5f);
            // Both ends sit at the stage's own height, so each bar is horizontal.
            assertEquals(from[1], bar.y0, 0.5f);
            assertEquals(from[1], bar.y1, 0.5f);
            assertEquals(colour[(int) stage[i] - 1], bar.paint.getColor());
            if (i == 3) break; // the last entry only closes the awake period
            RecordingCanvas.Line joint = joints.get(i);
            // The joint starts at bar i's right end and its height, and ends at the next stage's
            // height in the next stage's colour.
            assertEquals(to[0], joint.x0, 0.5f);
            assertEquals(from[1], joint.y0, 0.5f);
            assertEquals(px(chart, x[i + 1], stage[i + 1])[1], joint.y1, 0.5f);
            assertEquals(colour[(int) stage[i + 1] - 1], joint.paint.getColor());
        }
    }

    /**
     * Maps chart values to pixels in place through the left-axis transformer, for comparison with
     * the recorded line ends.
     */
    private static float[] px(LineChart chart, float x, float y) {
        float[] p = {x, y};
        chart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(p);
        return p;
    }
}

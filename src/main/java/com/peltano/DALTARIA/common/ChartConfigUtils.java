/*
 * Sets up MPAndroidChart line and bar charts and fills them from raw input. The input can be
 * "state|duration" strings, comma-separated interval strings, integer lists or bracketed step
 * strings. Each chart type has a setup part: initLineChart or setIwownStepChart for behaviour, a
 * set…XYAxis method for axes and formatters, and a set…ChartRenderer method for custom drawing.
 * Each update… method parses its input into parallel x/y arrays and passes them to a private
 * set…Data method, which builds one data set, attaches it and redraws. The single shared instance
 * holds no fields, so calls only change the chart passed in.
 */
package com.peltano.DALTARIA.common;

import android.text.TextUtils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.SleepChartXAxisRenderer;
import com.github.mikephil.charting.renderer.SleepPeriodChartRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.peltano.DALTARIA.entity.db.ZgSleep;
import com.peltano.DALTARIA.fragment.sleepmonitor.formatter.DayAxisValueFormatter;
import com.peltano.DALTARIA.fragment.sleepmonitor.formatter.MyAxisValueFormatter;
import com.peltano.DALTARIA.fragment.sleepmonitor.formatter.MyYsAxisSleepFormatter;
import com.peltano.DALTARIA.fragment.sleepmonitor.formatter.RateTimeAxisValueFormatter;
import com.peltano.DALTARIA.fragment.sleepmonitor.formatter.SleepTimeAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class ChartConfigUtils {

    /**
     * Returns the one instance held by the nested holder class; the JVM creates it when
     * getInstance first touches that class.
     */
    public static ChartConfigUtils getInstance() {
        return ChartConfigUtilsHolder.CHART_CONFIG_UTILS;
    }

    /**
     * Turns off the description label and every touch gesture, so the line chart cannot be zoomed,
     * dragged or highlighted.
     */
    public void initLineChart(LineChart lineChart) {
        // no description text
        lineChart.getDescription().setEnabled(false);

        // disable zooming, dragging, scaling and touch
        lineChart.setPinchZoom(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setTouchEnabled(false);
    }

    public void setSleepXYAxis(LineChart lineChart, long beginTime) {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Keeps adjacent x labels at least 120 x units apart; x values here are summed durations
        // from updateSleepChart.
        xAxis.setGranularity(60 * 2f);
        IAxisValueFormatter sleepFormatter = new SleepTimeAxisValueFormatter(beginTime);
        xAxis.setValueFormatter(sleepFormatter);

        IAxisValueFormatter yFormatter = new MyYsAxisSleepFormatter();

        YAxis leftAxis = lineChart.getAxisLeft();
        //设置 Y轴 显示标签的数量（显示）
        leftAxis.setLabelCount(5, true);
        //是否在图标上 绘制X轴的坐标线，默认为true，
        leftAxis.setDrawGridLines(true);
        //绘制y轴上最顶上的一竖线
        leftAxis.setDrawAxisLine(false);
        // The fixed 0 to 4.1 range with 5 forced labels sets the grid; setSleepData draws state 5
        // at 4.1, which puts it on the top line.
        leftAxis.setGridColor(ColorTemplate.rgb("#eeeeee"));
        leftAxis.setSpaceTop(4f);
        leftAxis.setAxisMinimum(0f);// 设置最小值
        leftAxis.setAxisMaximum(4.1f);//设置最大值
        leftAxis.setValueFormatter(yFormatter);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend lengend = lineChart.getLegend();
        lengend.setEnabled(false);
    }

    public void setSleepChartRenderer(LineChart lineChart) {
        // Both renderers are built from the chart's current animator, viewport handler, x axis and
        // left-axis transformer, so they draw against the same scale the chart uses.
        SleepPeriodChartRenderer renderer = new SleepPeriodChartRenderer(lineChart, lineChart.getAnimator(), lineChart.getViewPortHandler());
        SleepChartXAxisRenderer xAxisRenderer = new SleepChartXAxisRenderer(lineChart.getViewPortHandler(), lineChart.getXAxis(), lineChart.getTransformer(YAxis.AxisDependency.LEFT));
        lineChart.setRenderer(renderer);
        lineChart.setXAxisRenderer(xAxisRenderer);
    }

    /**
     * Parses comma-separated "state|duration" items into points for a stepped line. Each item's
     * state becomes y at the start of its span, and x is the running total of durations. For
     * example, "2|30,1|45" gives y = [2,1,1] and x = [0,30,75]. A non-numeric part throws
     * NumberFormatException, and an item without "|" throws ArrayIndexOutOfBoundsException.
     */
    public void updateSleepChart(String sleepGraph, LineChart mChart) {
        if (!TextUtils.isEmpty(sleepGraph)) {
            String[] tempSleep = sleepGraph.split(",");
            // Arrays get one more slot than there are items so the last span has an end point.
            int[] yAxisSleepValue = new int[tempSleep.length + 1];  // 睡眠状态数值
            int[] xAxisTime = new int[tempSleep.length + 1];  // 累计时长

            //每项格式为 "状态|时长"，时长累加得到横坐标
            for (int i = 1; i <= tempSleep.length; i++) {
                String[] separate = tempSleep[i - 1].split("\\|");
                yAxisSleepValue[i - 1] = Integer.parseInt(separate[0].trim());
                // xAxisTime[0] stays 0, so each point's x is the sum of all earlier durations.
                xAxisTime[i] = xAxisTime[i - 1] + Integer.parseInt(separate[1].trim());
            }
            //最后一个点沿用前一个状态
            yAxisSleepValue[yAxisSleepValue.length - 1] = yAxisSleepValue[yAxisSleepValue.length - 2];

            ArrayList<String> xVals = new ArrayList<String>();

            setSleepData(xAxisTime, yAxisSleepValue, mChart);
        } else if (TextUtils.isEmpty(sleepGraph)) {
            // Reached for null or empty input; the chart's existing data is left as it is.
            mChart.setNoDataText("");//图表为空时，显示
        }
    }

    /**
     * Pairs x[i] with y[i] into entries, builds a stepped data set with values and circles hidden,
     * then replaces the chart's data and redraws it.
     */
    private void setSleepData(int[] x, int[] y, LineChart lineChart) {
        ArrayList<Entry> yValsl = new ArrayList<>();

        for (int i = 0; i < x.length; i++) {
            //状态 5 画在纵轴最大值 4.1 处
            if (y[i] == 5) {
                // Any value other than 5 is plotted as its own number; only 5 is moved to the axis
                // maximum.
                yValsl.add(new Entry(x[i], 4.1f));
            } else {
                yValsl.add(new Entry(x[i], y[i]));
            }
        }

        LineDataSet dataSet = new LineDataSet(yValsl,
                "line1");  //设置数据1，参数1：数据源 参数2：图例名称


        dataSet.setColors(ColorTemplate.rgb("#8d7fd9"), ColorTemplate.rgb("#c7a8ff"),
                ColorTemplate.rgb("#CF2E25"), ColorTemplate.rgb("#4dd0e1"));//线条和圆点的颜色
        dataSet.setDrawValues(false);//隐藏数据
        dataSet.setFillAlpha(65);//设置曲线覆盖区域
        dataSet.setFillColor(ColorTemplate.getHoloBlue());//设置颜色
        dataSet.setLineWidth(5.0f);
        // STEPPED keeps each state flat until the next x, so a point marks where a state begins.
        dataSet.setMode(LineDataSet.Mode.STEPPED);
        dataSet.setDrawCircles(false);//是否显示圆点

//      LineData 负责 LineChartView 的数据，类似于一个数据封装器，用于提供展示的数据
        LineData lineData = new LineData(dataSet);
        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    public void setRateXYAxis(LineChart lineChart, long beginTime) {
//      图片下方每个数值的样式
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        // Adjacent x labels stay at least 360 index steps apart, because updateRateChart advances
        // x by 1 per sample.
        xAxis.setGranularity(360f);
        IAxisValueFormatter sleepFormatter = new RateTimeAxisValueFormatter(beginTime, 20f);
        xAxis.setValueFormatter(sleepFormatter);

        YAxis leftAxis = lineChart.getAxisLeft();

        //是否在图标上 绘制X轴的坐标线，默认为true，
        leftAxis.setDrawGridLines(true);
        //绘制y轴上最顶上的一竖线
        leftAxis.setDrawAxisLine(false);
        //设置 Y轴 显示标签的数量（显示）
        leftAxis.setLabelCount(7, true);
        //设置 y 轴上方的一段空白距离
        leftAxis.setSpaceTop(15f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setGridColor(ColorTemplate.rgb("#eeeeee"));
        // The range is fixed at 40 to 100 with 7 forced labels, so grid lines fall every 10.
        // Values outside the range are not brought into view.
        leftAxis.setAxisMinimum(40f);// 设置最小值
        leftAxis.setAxisMaximum(100f);//设置最大值

        //        ————————————设置图右侧的信息
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend lengend = lineChart.getLegend();
        lengend.setEnabled(false);
    }

    public void setRateChartRenderer(LineChart lineChart) {
        SleepPeriodChartRenderer renderer = new SleepPeriodChartRenderer(lineChart, lineChart.getAnimator(), lineChart.getViewPortHandler());
        lineChart.setRenderer(renderer);
    }

    /**
     * Drops the first two and last two characters, splits the rest on commas and converts each
     * interval to 60000 / interval. For example, 800 gives 75 and 500 gives 120. An input of four
     * characters or fewer throws, because substring fails or parseInt gets an empty string.
     */
    public void updateRateChart(String rrGraph, LineChart mChart) {
        if (!TextUtils.isEmpty(rrGraph)) {
            String[] rrData = rrGraph.substring(2, rrGraph.length() - 2).split(",");
            float[] yAxisRateValue = new float[rrData.length + 1];
            int[] xAxisTime = new int[rrData.length + 1];
            for (int i = 1; i <= rrData.length; i++) {
                int rrValue = Integer.parseInt(rrData[i - 1].trim());
                //将心跳间距转换为心率数值
                float rate = 0f;
                // A zero interval is plotted as 0 instead of dividing by zero.
                if (rrValue != 0)
                    rate = 60000f / rrValue;
                yAxisRateValue[i - 1] = rate;
                // x is just the sample index: 0, 1, 2 and so on.
                xAxisTime[i] = xAxisTime[i - 1] + 1;
            }
            //最后一个点沿用前一个数值
            yAxisRateValue[yAxisRateValue.length - 1] = yAxisRateValue[yAxisRateValue.length - 2];
            setRateData(xAxisTime, yAxisRateValue, mChart);
        } else {
            mChart.setNoDataText("");//图表为空时，显示
        }
    }

    /**
     * Entries run only to index y.length - 2, so the trailing slot copied by the callers is never
     * plotted. With three samples, the points are x = 0, 1, 2.
     */
    private void setRateData(int[] x, float[] y, LineChart lineChart) {
        ArrayList<Entry> yValsl = new ArrayList<>();

        for (int i = 0; i < y.length - 1; i++) {
            yValsl.add(new Entry(x[i], y[i]));
        }

        LineDataSet dataSet = new LineDataSet(yValsl, "line1");
        // One colour is used for the whole line, unlike the four colours given to the sleep data
        // sets.
        dataSet.setColors(new int[]{ColorTemplate.rgb("#ff5f5c")});
        dataSet.setDrawValues(false);//隐藏数据
        dataSet.setFillAlpha(65);//设置曲线覆盖区域
        dataSet.setFillColor(ColorTemplate.getHoloBlue());//设置颜色
        dataSet.setLineWidth(0.7f);
        dataSet.setDrawCircles(false);
        LineData lineData = new LineData(dataSet);
        lineChart.setData(lineData);
        //刷新图表
        lineChart.invalidate();
    }

    /**
     * Only dragging stays enabled; pinch and scale zoom are off.
     */
    public void setIwownStepChart(BarChart barChart) {
        barChart.setDrawBarShadow(false); //柱子后面的阴影，全部都是同样高度的没有数值属于无效装饰

        barChart.setDrawValueAboveBar(true); //数值显示在柱子的上方

        barChart.getDescription().setEnabled(false);  //描述文字

        // Value labels are drawn only while fewer than 60 entries are visible. setStepData also
        // hides values on its data set.
        barChart.setMaxVisibleValueCount(60);

        barChart.setPinchZoom(false); //禁用双指缩放
        barChart.setScaleEnabled(false); //禁用
        barChart.setDragEnabled(true);

        // Bars grow in over one second each time this is called.
        barChart.animateY(1000); //Y轴数据刷新时间

    }

    public void setIwownStepXYAxis(BarChart mChart) {
        IAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(mChart);

        XAxis xAxis = mChart.getXAxis(); //X轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //X轴显示在底部
        xAxis.setDrawGridLines(false); //不绘制网格线
        // The x range ends at 24 with granularity 4 and up to 7 labels that are not forced, so
        // labels fall on multiples of 4 at most. Bars sit at indexes from setStepData.
        xAxis.setGranularity(4f);// 设置了图表中两个相邻数值的最小距离
        xAxis.setAxisMaximum(24f);//24小时
        xAxis.setLabelCount(7, false);
        // The extra space before the first x value keeps bar 0 from being cut by the left edge.
        xAxis.setSpaceMin(1f);

        xAxis.setValueFormatter(xAxisFormatter); //格式化标签文字

        IAxisValueFormatter yFormatter = new MyAxisValueFormatter();

        YAxis leftAxis = mChart.getAxisLeft();
        //设置 Y轴 显示标签的数量（显示）
        leftAxis.setLabelCount(5, true);
        //是否在图标上 绘制X轴的坐标线，默认为true，
        leftAxis.setDrawGridLines(true);
        //绘制y轴上最顶上的一竖线
        leftAxis.setDrawAxisLine(false);
        leftAxis.setGridColor(ColorTemplate.rgb("#eeeeee"));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART); //数值显示在图表边线的外面
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f); // 设置最小值

        //        ————————————设置图右侧的信息
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend legend = mChart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Sets the y range from the given low and high values, padded by half of lowHeart at each end.
     * If either value is 0, a fixed 40 to 120 range is used instead.
     */
    public void setIwownRateXYAxis(LineChart lineChart, long beginTime, int lowHeart, int highestHeart) {
//      图片下方每个数值的样式
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        xAxis.setGranularity(12f);
        IAxisValueFormatter sleepFormatter = new RateTimeAxisValueFormatter(beginTime, 600f);
        xAxis.setValueFormatter(sleepFormatter);

        YAxis leftAxis = lineChart.getAxisLeft();

        //是否在图标上 绘制X轴的坐标线，默认为true，
        leftAxis.setDrawGridLines(true);
        //绘制y轴上最顶上的一竖线
        leftAxis.setDrawAxisLine(false);
        //设置 y 轴上方的一段空白距离
        leftAxis.setSpaceTop(15f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setGridColor(ColorTemplate.rgb("#eeeeee"));
        if (lowHeart == 0 || highestHeart == 0) {
            leftAxis.setAxisMinimum(40f);// 设置最小值
            leftAxis.setAxisMaximum(120f);//设置最大值
            leftAxis.setLabelCount(9, true);
        } else {
            leftAxis.setLabelCount(9, true);
            // Integer division rounds the half down. For lowHeart = 61, the padding is 30 and the
            // minimum is 31.
            int xLowAxis = lowHeart - lowHeart / 2;

            leftAxis.setAxisMinimum(xLowAxis < 0 ? 0 : xLowAxis);// 设置最小值

            // For example, low 60 and high 150 give a range of 30 to 180. High 190 gives 220,
            // which is clamped to 200.
            int yHighestAxis = highestHeart + lowHeart / 2;
            leftAxis.setAxisMaximum(yHighestAxis > 200 ? 200f : yHighestAxis);//设置最大值
        }

        //        ————————————设置图右侧的信息
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend lengend = lineChart.getLegend();
        lengend.setEnabled(false);
    }

    /**
     * Plots list values as they are, one per x step; unlike updateRateChart, it does no interval
     * conversion. A null element throws on unboxing.
     */
    public void updateIwownRateChart(List<Integer> rrGraph, LineChart mChart) {
        if (rrGraph != null && rrGraph.size() > 0) {
            float[] yAxisRateValue = new float[rrGraph.size() + 1];
            int[] xAxisTime = new int[rrGraph.size() + 1];
            for (int i = 1; i <= rrGraph.size(); i++) {
                int rrValue = rrGraph.get(i - 1);
                yAxisRateValue[i - 1] = rrValue;
                xAxisTime[i] = xAxisTime[i - 1] + 1;
            }
            //最后一个点沿用前一个数值
            yAxisRateValue[yAxisRateValue.length - 1] = yAxisRateValue[yAxisRateValue.length - 2];
            setRateData(xAxisTime, yAxisRateValue, mChart);
        } else {
            mChart.setNoDataText("");//图表为空时，显示
        }
    }

    /**
     * Same as setSleepXYAxis but for four states: range 0 to 3.1 with 4 forced labels.
     */
    public void setIwownSleepXYAxis(LineChart lineChart, long beginTime) {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(60 * 2f);
        IAxisValueFormatter sleepFormatter = new SleepTimeAxisValueFormatter(beginTime);
        xAxis.setValueFormatter(sleepFormatter);

        IAxisValueFormatter yFormatter = new MyYsAxisSleepFormatter();

        YAxis leftAxis = lineChart.getAxisLeft();
        //设置 Y轴 显示标签的数量（显示）
        leftAxis.setLabelCount(4, true);
        //是否在图标上 绘制X轴的坐标线，默认为true，
        leftAxis.setDrawGridLines(true);
        //绘制y轴上最顶上的一竖线
        leftAxis.setDrawAxisLine(false);
        leftAxis.setGridColor(ColorTemplate.rgb("#eeeeee"));
        leftAxis.setSpaceTop(4f);
        leftAxis.setAxisMinimum(0f);// 设置最小值
        leftAxis.setAxisMaximum(3.1f);//设置最大值
        leftAxis.setValueFormatter(yFormatter);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend lengend = lineChart.getLegend();
        lengend.setEnabled(false);
    }

    /**
     * Builds stepped-line points from entity records, with getType as y and the running sum of
     * getDuration as x. For two records of type 1/20 and 3/40, y = [1,3,3] and x = [0,20,60].
     */
    public void updateIwownSleepChart(List<ZgSleep> sleepGraph, LineChart mChart) {
        if (sleepGraph != null && !sleepGraph.isEmpty()) {
            int[] yAxisSleepValue = new int[sleepGraph.size() + 1];  // 睡眠状态数值
            int[] xAxisTime = new int[sleepGraph.size() + 1];  // 累计时长

            //时长累加得到横坐标
            for (int i = 1; i < sleepGraph.size() + 1; i++) {
                yAxisSleepValue[i - 1] = sleepGraph.get(i - 1).getType();
                xAxisTime[i] = xAxisTime[i - 1] + sleepGraph.get(i - 1).getDuration();
            }
            //最后一个点沿用前一个状态
            yAxisSleepValue[yAxisSleepValue.length - 1] = yAxisSleepValue[yAxisSleepValue.length - 2];

            setIwownSleepData(xAxisTime, yAxisSleepValue, mChart);
        } else {
            mChart.setNoDataText("");//图表为空时，显示
        }
    }

    private void setIwownSleepData(int[] x, int[] y, LineChart mChart) {
        ArrayList<Entry> yValsl = new ArrayList<>();

        for (int i = 0; i < x.length; i++) {
            //状态 4 画在纵轴最大值 3.1 处
            if (y[i] == 4) {
                yValsl.add(new Entry(x[i], 3.1f));
            } else {
                yValsl.add(new Entry(x[i], y[i]));
            }
        }

        LineDataSet dataSet = new LineDataSet(yValsl,
                "line1");  //设置数据1，参数1：数据源 参数2：图例名称


        dataSet.setColors(ColorTemplate.rgb("#8d7fd9"), ColorTemplate.rgb("#c7a8ff"),
                ColorTemplate.rgb("#4DD0E1"), ColorTemplate.rgb("#4dd0e1"));//线条和圆点的颜色
        dataSet.setDrawValues(false);//隐藏数据
        dataSet.setFillAlpha(65);//设置曲线覆盖区域
        dataSet.setFillColor(ColorTemplate.getHoloBlue());//设置颜色
        dataSet.setLineWidth(5.0f);
        dataSet.setMode(LineDataSet.Mode.STEPPED);
        dataSet.setDrawCircles(false);//是否显示圆点

//      LineData 负责 LineChartView 的数据，类似于一个数据封装器，用于提供展示的数据
        LineData lineData = new LineData(dataSet);
        mChart.setData(lineData);
        mChart.invalidate();
    }

    /**
     * Removes the first and last character, splits on commas and parses each part as an hourly
     * count. For example, "[10, 20]" gives bars of 10 and 20. Inner blank parts or non-numbers
     * throw NumberFormatException.
     */
    public void updateStepChart(String stepTitle, BarChart barChart) {
        LogHelper.d("stepTitle = " + stepTitle);
        if (stepTitle != null && stepTitle.length() > 0) {
            String[] stepStr = stepTitle.substring(1, stepTitle.length() - 1).split(",");
            int[] hourStep = new int[stepStr.length];
            for (int i = 0; i < stepStr.length; i++) {
                hourStep[i] = Integer.parseInt(stepStr[i].trim());
            }
            setStepData(hourStep, barChart);//更新图表数据
        } else if (TextUtils.isEmpty(stepTitle)) {
            barChart.setNoDataText("");//图表为空时，显示
        }
    }
    /**
     * Puts one bar per array element at x = index, hides value labels and replaces the chart's
     * data before redrawing.
     */
    private void setStepData(int[] stepList, BarChart barChart) {

        float start = 0;

        ArrayList<BarEntry> yValBarEntry = new ArrayList<>();

        for (int i = (int) start; i < stepList.length; i++) {
            int yValues = stepList[i];
            yValBarEntry.add(new BarEntry(i, yValues));
        }

        BarDataSet set1;

        set1 = new BarDataSet(yValBarEntry, "step");
        set1.setDrawValues(false);
        set1.setHighLightColor(ColorTemplate.rgb("#11d0f0")); //设置了选中之后的颜色
        set1.setHighlightEnabled(true);
        set1.setColor(ColorTemplate.rgb("#0fa9c3"));//设置柱子的颜色

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        // Bar width is in x units, so a width of 0.9 leaves a gap of 0.1 between bars that are one
        // unit apart.
        data.setBarWidth(0.9f); //设置柱子宽度

        barChart.setData(data);
        barChart.invalidate();
    }

    private static class ChartConfigUtilsHolder {
        private static final ChartConfigUtils CHART_CONFIG_UTILS = new ChartConfigUtils();
    }
}

/*
 * Turns a list of daily sleep records and a list of usage records, passed in a nested argument
 * bundle, into one pager page per calendar month. Each page shows a line chart, a stacked floating
 * bar chart and a usage marker chart. onCreate pads the sleep records and groups them into
 * StatView objects keyed by day-of-month, attaching the matching usage record for each day;
 * onCreateView hands that list to StatPagerAdapter and opens on the last page. The adapter builds
 * a page in instantiateItem by first setting its shared chart and actualDays fields and then
 * calling the setup methods that read them, so that order must hold. Selecting a value on the
 * upper or lower chart highlights the same entry on the other chart of that page.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.StatDownBarChart;
import com.github.mikephil.charting.charts.StatUpLineChart;
import com.github.mikephil.charting.charts.StatUsgBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.StatBarDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.SlpUtils;
import com.peltano.DALTARIA.customview.MyMarkerView;
import com.peltano.DALTARIA.customview.StatDownMarkerView;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Month statistics page host; mStatViews is filled once in onCreate and must be complete before
 * onCreateView builds the adapter over it.
 */
public class FuncMoniStatMonthFragment extends BaseFragment {

    /**
     * Key of the usage list inside the nested bundle; the sleep list sits under "param2" in that
     * same bundle.
     */
    private static final String ARG_PARAM3 = "param3";

    /**
     * Nested bundle read from the "param2" argument; it stays null when no arguments were set, and
     * then no pages are built.
     */
    private Bundle mParam2;

    /**
     * One entry per month, in the order the months are met in the sleep list; the adapter's page
     * count and its opening page depend on this order.
     */
    private List<StatView> mStatViews;

    /**
     * Stores param1 as a string argument and param2 as a bundle argument; only the bundle is read
     * back in onCreate, where it is expected to hold the sleep list under "param2" and the usage
     * list under "param3" as serializable lists of string-keyed maps.
     */
    public static FuncMoniStatMonthFragment newInstance(String param1, Bundle param2) {
        FuncMoniStatMonthFragment fragment = new FuncMoniStatMonthFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putBundle("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds mStatViews before any view exists. Every "date" value is parsed as a decimal string
     * of epoch seconds, and an empty or missing sleep list leaves mStatViews empty, so the pager
     * then has no pages.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mParam2 = getArguments().getBundle("param2");
        }

        mStatViews = new LinkedList<>();
        if (mParam2 != null) {
            List<Map<String, Object>> sleepsData =
                    AppUtils.cast(mParam2.getSerializable("param2"));
            List<Map<String, Object>> usagesData =
                    AppUtils.cast(mParam2.getSerializable(ARG_PARAM3));
            Calendar sleepsCale = Calendar.getInstance();
            Calendar usagesCale = Calendar.getInstance();
            StatView stateView = null;
            if (sleepsData != null && sleepsData.size() > 0) {
                Map<String, Object> last = sleepsData.get(sleepsData.size() - 1);
                long lastTs = Long.parseLong((String)last.get("date"));
                // Pads from the last record up to one day before now, adding a day per step and
                // appending a record whose fields are all "0". Example: last date T and a limit of
                // T + 2.5 days gives records at T+1d, T+2d and T+3d, because the loop stops only
                // once the value is no longer below the limit.
                long nowTs = (new Date()).getTime() / 1000 - 24 * 3600;
                while (lastTs < nowTs) {
                    lastTs += 24 * 3600;
                    Map<String, Object> c = new HashMap<>(7);
                    c.put("date", String.format(Locale.US, "%d", lastTs));
                    c.put("sleepStartTime", "0");
                    c.put("sleepEndTime", "0");
                    c.put("deepSleepTime", "0");
                    c.put("wakeTime", "0");
                    c.put("remTime", "0");
                    c.put("shallowSleepTime", "0");
                    sleepsData.add(c);
                }
                Iterator<Map<String, Object>> sleepsItr = sleepsData.iterator();
                Map<String, Object> slp;
                // currentMaxCheck is the highest day-of-month seen in the current group and
                // currentNewMaxCheck is that day's timestamp; together they seed the trailing
                // padding when the month closes.
                int currentMaxCheck = 0;
                long currentNewMaxCheck = 0;
                long currentTime;
                int dom;
                boolean isFirstEnter = true;
                long currentStartTime = 0;
                long currentEndTime = 0;
                while(sleepsItr.hasNext()) {
                    slp = sleepsItr.next();
                    // A new group object is needed only on the first pass or after the previous
                    // group was appended at the end of the list.
                    if (stateView == null) {
                        stateView = new StatView();
                        stateView.mSlpData = new HashMap<>(31);
                        stateView.mUsgData = new HashMap<>(31);
                    }
                    // Each date is placed in the device's default calendar, so the day-of-month
                    // keys follow that zone.
                    currentTime = Long.parseLong((String) slp.get("date"));
                    sleepsCale.setTimeInMillis(currentTime * 1000);
                    dom = sleepsCale.get(Calendar.DAY_OF_MONTH) ;
                    // The month window comes from the first record: start is its time minus
                    // (day−1) days, and end adds the month's day count. Example: a record on day 5
                    // of a 30-day month at time t gives start t − 4·86400 and end start +
                    // 30·86400, so days 1 to 30 at that clock time fall inside.
                    if (isFirstEnter) {
                        isFirstEnter = false;
                        //首条数据
                        currentStartTime = currentTime - (dom - 1) * 86400;
                        currentEndTime   = currentStartTime + CommonUtil.getDaysByYearMonth(sleepsCale.get(Calendar.YEAR),
                                sleepsCale.get(Calendar.MONTH) + 1) * 86400;
                    }
                    if (currentTime >= currentStartTime && currentTime < currentEndTime) {
                        // Only a later day raises the tracked maximum, so a record arriving out of
                        // order does not shorten the trailing padding.
                        if (dom > currentMaxCheck) {
                            currentMaxCheck = dom;
                            currentNewMaxCheck = currentTime;
                        }
                        // Keys are the day-of-month as a string, "1" to "31", and a second record
                        // on the same day replaces the first. Days missing inside the month get no
                        // key here; the chart builders fill them.
                        stateView.mSlpData.put(String.valueOf(dom), slp);
                        stateView = setUsagesData(usagesData, sleepsCale, usagesCale, stateView, dom);
                        // The final record closes its group here, since no later record can reach
                        // the else branch.
                        if (!sleepsItr.hasNext()) { //last one make up temp view
                            mStatViews.add(stateView);
                            stateView      = null;
                        }
                    } else {
                        // next star time that is other month to save current group
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(currentStartTime * 1000);
                        int days = CommonUtil.getDaysByYearMonth(calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH) + 1);
                        for (int i = 0; i < days - currentMaxCheck; i++) {
                            Map<String, Object> c = new HashMap<>(7);
                            currentNewMaxCheck += 24 * 3600;
                            calendar.setTimeInMillis(currentNewMaxCheck * 1000);
                            c.put("date", String.format(Locale.US, "%d", currentNewMaxCheck));
                            c.put("sleepStartTime", "0");
                            c.put("sleepEndTime", "0");
                            c.put("deepSleepTime", "0");
                            c.put("wakeTime", "0");
                            c.put("remTime", "0");
                            c.put("shallowSleepTime", "0");
                            stateView.mSlpData.put(String.valueOf(currentMaxCheck + i + 1), c);
                            stateView = setUsagesData(usagesData, calendar, usagesCale, stateView,
                                    currentMaxCheck + i + 1);
                        }
                        mStatViews.add(stateView);

                        //start a new group
                        stateView      = new StatView();
                        stateView.mSlpData = new HashMap<>(31);
                        stateView.mUsgData = new HashMap<>(31);
                        currentMaxCheck			= dom;
                        currentNewMaxCheck		= currentTime;
                        currentStartTime = currentTime - (dom - 1) * 86400;
                        currentEndTime   = currentStartTime + CommonUtil.getDaysByYearMonth(sleepsCale.get(Calendar.YEAR),
                                sleepsCale.get(Calendar.MONTH) + 1) * 86400;
                        stateView.mSlpData.put(String.valueOf(dom), slp);
                        stateView = setUsagesData(usagesData, sleepsCale, usagesCale, stateView, dom);
                        if (!sleepsItr.hasNext()) { //last one make up temp view
                            mStatViews.add(stateView);
                            stateView      = null;
                        }
                    }
                }
                LogHelper.d(mStatViews.toString());
            }
        }
    }

    /**
     * Scans the usage list for the first record whose "startRun" epoch seconds fall on the same
     * year, month and day as sleepsCale, and stores it under dom; later matches for that day are
     * ignored. usagesCale is only scratch space, and the same stateView is returned so callers can
     * reassign it.
     */
    private StatView setUsagesData(List<Map<String, Object>> usagesData,
                                   Calendar sleepsCale,
                                   Calendar usagesCale,
                                   StatView stateView,
                                   int dom) {
        for (Map<String, Object> usg : usagesData) {
            usagesCale.setTimeInMillis(Long.parseLong((String)usg.get("startRun")) * 1000);
            if (sleepsCale.get(Calendar.YEAR) == usagesCale.get(Calendar.YEAR)
                    && sleepsCale.get(Calendar.MONTH) == usagesCale.get(Calendar.MONTH)
                    && sleepsCale.get(Calendar.DAY_OF_MONTH) == usagesCale.get(Calendar.DAY_OF_MONTH)) {
                stateView.mUsgData.put(String.valueOf(dom), usg);
                break;
            }
        }
        return stateView;
    }


    @Override
    protected String[] registerCallbus() {
        return new String[]{};
    }

    @Override
    protected void updateEvent(String key, BaseResponse error, Object... obj) {

    }
    /**
     * Builds the pager over the list made in onCreate and starts on its last page without a scroll
     * animation.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_func_moni_stat_mnth, container, false);
        ViewPager stat = root.findViewById(R.id.func_moni_stat_vp_mnth);
        StatPagerAdapter statPagerAdapter = new StatPagerAdapter(mStatViews);
        stat.setAdapter(statPagerAdapter);
        stat.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Pages keep chart references only while they are instantiated, so the null checks
            // skip pages the adapter has destroyed. Selecting a page replays the 300 ms Y
            // animation on both of its charts.
            @Override
            public void onPageSelected(int position) {
                if (mStatViews.get(position).upChart != null) {
                    mStatViews.get(position).upChart.animateY(300);
                }
                if (mStatViews.get(position).downChart != null) {
                    mStatViews.get(position).downChart.animateY(300);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        stat.setCurrentItem(statPagerAdapter.getCount() - 1, false);
        return root;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Per-month data: both maps are keyed by day-of-month strings, and every group built in
     * onCreate holds at least one sleep entry, which instantiateItem relies on. The view and chart
     * references are set by instantiateItem and cleared by destroyItem.
     */
    private class StatView {
        Map<String, Object> mSlpData;
        Map<String, Object> mUsgData;
        View mItmView;
        StatUpLineChart upChart;
        StatDownBarChart downChart;
    }

    /**
     * The chart fields and actualDays are scratch state, overwritten for whichever page is being
     * instantiated. Code that needs a page's own charts later, such as the highlight listeners,
     * reads them through mData instead.
     */
    private class StatPagerAdapter extends PagerAdapter {

        private List<StatView> mData = null;
        private StatUpLineChart upChart;
        private StatDownBarChart downChart;
        private StatUsgBarChart mUsgChart;
        private int actualDays;

        StatPagerAdapter(List<StatView> data) {
            mData = data;
        }

        /**
         * The last page gets the "this month" string and the page before it the "last month"
         * string. Older pages format the first X-axis entry (epoch seconds) with a month pattern
         * in GMT+08:00. This reads axis entries that upChart computed when its data was set, so it
         * must run after setupUpChart.
         */
        private void setChartTitle(TextView textView, int position) {
            if (position == getCount() - 1) {
                textView.setText(R.string.func_moni_stat_mnth_this);
            } else if (position == getCount() - 2) {
                textView.setText(R.string.func_moni_stat_mnth_last);
            } else {
                if (upChart != null) {
                    XAxis  xAxis  = upChart.getXAxis();
                    long   first  = (long) xAxis.mEntries[0];
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月", Locale.US);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                    String label1 = simpleDateFormat.format(new Date(first * 1000));
                    textView.setText(label1);
                }
            }
        }

        /**
         * Builds one point per day from 1 to actualDays: X is the record's "date" and Y is
         * SlpUtils.get with an empty key and mode 2. A day without a key starts as 0 in both
         * arrays, and the 31 slots cover the longest month.
         */
        private void setUpChartData(int position) {
            Map<String, Object> slpd = mData.get(position).mSlpData;
            long[] dataX = new long[31];
            int[] dataY = new int[31];
            int itr, ind = 0;
            for (itr = 0; itr < actualDays; itr++) {
                if (slpd.containsKey(String.valueOf(itr + 1))) {
                    dataX[ind] = (int) SlpUtils.get((Map) slpd.get(String.valueOf(itr + 1)), "date", 0);
                    dataY[ind] = (int) SlpUtils.get((Map) slpd.get(String.valueOf(itr + 1)), "", 2);
                    ind++;
                } else {
                    dataX[ind] = 0;
                    dataY[ind] = 0;
                    ind++;
                }
            }
            // Walks backward so a run of empty days before a dated day gets consecutive earlier
            // dates. Example: if day 3 has X=T and days 1 and 2 are empty, day 2 becomes T−86400
            // and day 1 becomes T−172800. Their Y stays 0, so they plot as zero points.
            for (itr = actualDays - 2; itr >= 0; itr--) {
                if (dataX[itr + 1] > 0 && dataX[itr] == 0) {
                    dataX[itr] = dataX[itr + 1] - 86400;
                }
            }
            ArrayList<Entry> values = new ArrayList<>();
            // After the backward pass, only days after the last dated day can still have X=0. Each
            // of these takes the previous day plus 86400 and a NaN Y, so the axis spans the whole
            // month with no point drawn there.
            for (itr = 0; itr < actualDays; itr++) {
                float val = dataY[itr];
                if (itr > 0 && dataX[itr] == 0 && dataX[itr - 1] > 0) {
                    dataX[itr] = dataX[itr - 1] + 86400;
                    val = Float.NaN;
                }
                values.add(new Entry(dataX[itr], val));
            }

            // A chart that already holds a data set, as when a cached page view is reused, gets
            // its values swapped and is told to recompute; otherwise a new styled set is created.
            if (upChart.getData() != null && upChart.getData().getDataSetCount() > 0) {
                LineDataSet set1 = (LineDataSet) upChart.getData().getDataSetByIndex(0);
                set1.setValues(values);
                upChart.getData().notifyDataChanged();
                upChart.notifyDataSetChanged();
            } else {
                LineDataSet set1;
                set1 = new LineDataSet(values, "DataSet 1");
                set1.setLineWidth(1f);
                set1.setHighLightColor(Color.TRANSPARENT);
                set1.setDrawHorizontalHighlightIndicator(false);
                set1.setColor(Color.WHITE);
                set1.setDrawCircles(true);
                set1.setDrawValues(false);
                set1.setCircleColors(new int[]{Color.argb(255, 255, 255, 255)});
                set1.setCircleRadius(2.5f);
                set1.setDrawCircleHole(false);
                set1.setDrawFilled(true);
                // On API 18 and above the area under the line uses a drawable fill; below that it
                // uses a plain black fill colour.
                if (Utils.getSDKInt() >= 18) {
                    Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.adju_anim_fade);
                    set1.setFillDrawable(drawable);
                } else {
                    set1.setFillColor(Color.BLACK);
                }

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1); // add the datasets

                LineData data = new LineData(dataSets);

                upChart.setData(data);
            }
        }

        /**
         * Configures interaction, axes and the marker on the current upChart field, then loads the
         * data for position. The listener finds the lower chart through mData, so it reaches this
         * page's chart even after the shared field points at another page.
         */
        private void setupUpChart(final int position) {

            upChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    StatDownBarChart relChart = mData.get(position).downChart;
                    if (relChart != null) {
                        relChart.highlightValue(h);
                    }
                }

                @Override
                public void onNothingSelected() {

                }
            });
            upChart.getDescription().setEnabled(false);
            upChart.setTouchEnabled(true);
            upChart.setDragEnabled(false);
            upChart.setScaleEnabled(false);
            upChart.setDrawGridBackground(false);
            upChart.setPinchZoom(false);

            upChart.getLegend().setEnabled(false);
            XAxis xl = upChart.getXAxis();
            xl.setAxisLineColor(Color.TRANSPARENT);
            xl.setTextColor(Color.WHITE);
            xl.setTextSize(10f);
            xl.setGridColor(Color.argb(51, 255, 255, 255));
            xl.setDrawGridLines(true);

            xl.setPosition(XAxis.XAxisPosition.BOTTOM);
            xl.setValueFormatter(new XsAxisValueFormatter());
            xl.setLabelCount(actualDays, true);
            xl.setYOffset(10f);
            // X values are epoch seconds, so a granularity of 86400 keeps axis steps at whole
            // days. The extra space is one day before the first point and 2.5 days after the last.
            xl.setGranularity(86400f);
            xl.setSpaceMin(86400f);
            xl.setSpaceMax(216000f);

            YAxis leftAxis = upChart.getAxisLeft();
            leftAxis.setAxisLineColor(Color.TRANSPARENT);
            leftAxis.setTextColor(Color.argb(128, 255, 255, 255));
            leftAxis.setTextSize(10f);
            // The axis runs to 120 while YsAxisValueFormatter blanks every label above 100,
            // leaving headroom above the top labelled value.
            leftAxis.setAxisMaximum(120);
            leftAxis.setAxisMinimum(0);
            leftAxis.setLabelCount(7);
            leftAxis.setDrawGridLines(false);
            leftAxis.setValueFormatter(new YsAxisValueFormatter());
            leftAxis.setXOffset(5.0f);

            YAxis rightAxis = upChart.getAxisRight();
            rightAxis.setEnabled(false);
            upChart.setDrawMarkers(true);
            MyMarkerView mv = new MyMarkerView(mActivity, R.layout.upchart_marker_view);
            mv.setChartView(upChart);
            upChart.setMarker(mv);
            upChart.setVisibleXRangeMaximum(actualDays);
            upChart.setExtraOffsets(5.0f, 25.0f, 5.0f, 25.0f);
            upChart.setShowHighLightLabelEnabled(false);
            setUpChartData(position);
        }

        /**
         * For each day, reads the record's date with mode 0 and its start, end, deep, shallow, REM
         * and wake values with mode 1 of SlpUtils.get. These become one four-part stacked bar per
         * day, and a day without a key gets all zeros.
         */
        private void setDownChartData(int position) {
            Map<String, Object> sleepMap = mData.get(position).mSlpData;
            long[] dataX = new long[31];
            int[] slpBgn = new int[31];
            int[] slpSls = new int[31];
            int[] slpDps = new int[31];
            int[] sleepShallow = new int[31];
            int[] sleepRem = new int[31];
            int[] sleepWake = new int[31];
            int[] slpEnd = new int[31];

            int itr, ind = 0;
            for (itr = 0; itr < actualDays; itr++) {
                if (sleepMap.containsKey(String.valueOf(itr + 1))) {
                    dataX[ind] = (int) SlpUtils.get((Map<String, Object>) sleepMap.get(String.valueOf(itr + 1)), "date", 0);
                    slpBgn[ind] = (int) SlpUtils.get((Map<String, Object>) sleepMap.get(String.valueOf(itr + 1)), "sleepStartTime", 1);
                    slpEnd[ind] = (int) SlpUtils.get((Map<String, Object>) sleepMap.get(String.valueOf(itr + 1)), "sleepEndTime", 1);
                    // When start exceeds end, start moves back 86400 so the span stays positive.
                    // Example: start 82800 and end 25200 become −3600 and 25200, a span of 28800.
                    if (slpBgn[ind] > slpEnd[ind]) {
                        slpBgn[ind] -= 86400;
                    }
                    slpSls[ind] = slpEnd[ind] - slpBgn[ind];
                    slpDps[ind] = (int) SlpUtils.get((Map<String, Object>) sleepMap.get(String.valueOf(itr + 1)), "deepSleepTime", 1);
                    sleepShallow[ind] = (int) SlpUtils.get((Map<String, Object>) sleepMap.get(String.valueOf(itr + 1)), "shallowSleepTime", 1);
                    sleepRem[ind] = (int) SlpUtils.get((Map<String, Object>) sleepMap.get(String.valueOf(itr + 1)), "remTime", 1);
                    sleepWake[ind] = (int) SlpUtils.get((Map<String, Object>) sleepMap.get(String.valueOf(itr + 1)), "wakeTime", 1);
                    // Both ends shift by 7200. Combined with the 43200 − value mapping below, a
                    // value t lands at y = 36000 − t, so t = 0 sits on the "00:00" gridline and t
                    // = −7200 on the "22:00" gridline of DownYsAxisValueFormatter.
                    slpBgn[ind] += 7200;
                    slpEnd[ind] += 7200;
                    ind++;
                } else {
                    dataX[ind] = 0;
                    slpBgn[ind] = 0;
                    slpSls[ind] = 0;
                    slpDps[ind] = 0;
                    sleepShallow[ind] = 0;
                    sleepRem[ind] = 0;
                    sleepWake[ind] = 0;
                    slpEnd[ind] = 0;
                    ind++;
                }
            }
            // Uses the same date filling as the line chart in two passes: backward for empty days
            // before a dated day, forward for empty days after one. Whether a day gets a bar is
            // decided by its start and end, not by these passes.
            for (itr = actualDays - 2; itr >= 0; itr--) {
                if (dataX[itr+1] > 0 && dataX[itr] == 0) {
                    dataX[itr] = dataX[itr+1] - 86400;
                }
            }
            for (itr = 0; itr < actualDays - 1; itr++) {
                if (dataX[itr] > 0 && dataX[itr+1] == 0) {
                    dataX[itr+1] = dataX[itr] + 86400;
                }
            }

            ArrayList<BarEntry> yValues1 = new ArrayList<>();
            for (int i = 0; i < actualDays; i++) {
                float val1, val2, val3, val4;
                // The lowest stack part reaches from the axis to the end position and is drawn
                // transparent by getColors, so the deep, shallow and REM parts float above it. A
                // day whose start equals its end, including every day without a record (both 0),
                // gets NaN in all four parts rather than a zero-height stack.
                val1 = 43200 - slpBgn[i];
                float val5 = 43200 - slpEnd[i];
                if (val1 == val5) {
                    val1 = val2 = val3 = val4 = Float.NaN;
                } else {
                    val1 = val5;
                    val2 = slpDps[i];
                    val3 = sleepShallow[i];
                    val4 = sleepRem[i];
                }
                yValues1.add(new BarEntry(dataX[i], new float[] {val1, val2, val3, val4}));
            }

            if (downChart.getData() != null &&
                    downChart.getData().getDataSetCount() > 0) {
                BarDataSet set1 = (BarDataSet) downChart.getData().getDataSetByIndex(0);
                set1.setValues(yValues1);
                downChart.getData().notifyDataChanged();
                downChart.notifyDataSetChanged();
            } else {
                BarDataSet set1;

                set1 = new StatBarDataSet(yValues1, "Sleep time");
                set1.setColors(getColors());

                set1.setHighLightColor(Color.TRANSPARENT);
                set1.setDrawValues(false);
                set1.setHighLightAlpha(0);

                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);

                BarData data = new BarData(dataSets);
                // Bar width is in X units, which are seconds, so 43200 makes each bar half of its
                // one-day slot.
                data.setBarWidth(43200f);
                data.setValueTextColor(Color.WHITE);

                downChart.setData(data);
            }
            downChart.setFitBars(false);
        }


        /**
         * Works like setupUpChart but for the stacked bars. Full-bar highlighting makes a tap
         * select the whole day's stack, and the listener forwards the highlight to this page's
         * upper chart through mData. Y runs from 0 to 43200 with seven forced labels, one every
         * 7200, which is the step DownYsAxisValueFormatter divides by.
         */
        private void setupDownChart(final int position) {
            downChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    StatUpLineChart relChart = mData.get(position).upChart;
                    if (relChart != null) {
                        relChart.highlightValue(h);
                    }
                }

                @Override
                public void onNothingSelected() {

                }
            });

            downChart.getDescription().setEnabled(false);
            downChart.setPinchZoom(false);
            downChart.setDrawGridBackground(false);
            downChart.setDrawBarShadow(false);
            downChart.setScaleEnabled(false);
            downChart.setDrawValueAboveBar(false);
            downChart.setHighlightFullBarEnabled(true);


            XAxis xl = downChart.getXAxis();
            xl.setAxisLineColor(Color.TRANSPARENT);
            xl.setTextColor(Color.WHITE);
            xl.setTextSize(10f);
            xl.setPosition(XAxis.XAxisPosition.BOTTOM);
            xl.setDrawGridLines(false);
            xl.setValueFormatter(new XsAxisValueFormatter());
            xl.setLabelCount(actualDays, true);
            xl.setYOffset(10f);
            xl.setGranularity(86400f);
            // Leading space here is half a day, against a full day on the other two charts.
            xl.setSpaceMin(43200f);
            xl.setSpaceMax(216000f);

            YAxis leftAxis = downChart.getAxisLeft();
            leftAxis.setAxisLineColor(Color.TRANSPARENT);
            leftAxis.setValueFormatter(new DownYsAxisValueFormatter());
            leftAxis.setTextColor(Color.argb(128, 255, 255, 255));
            leftAxis.setGridColor(Color.argb(51, 255, 255, 255));
            leftAxis.setTextSize(10f);
            leftAxis.setDrawGridLines(true);
            leftAxis.setAxisMinimum(0);
            leftAxis.setAxisMaximum(43200f);
            leftAxis.setLabelCount(7, true);

            YAxis rightAxis = downChart.getAxisRight();
            rightAxis.setEnabled(false);

            StatDownMarkerView mv = new StatDownMarkerView(mActivity, R.layout.custom_marker_view);
            mv.setChartView(downChart); // For bounds control
            downChart.setMarker(mv);

            downChart.getLegend().setEnabled(false);

            downChart.setLogEnabled(false);
            downChart.setVisibleXRangeMaximum(actualDays);
            downChart.setExtraOffsets(5.0f, 25.0f, 5.0f, 25.0f);
            downChart.setShowHighLightLabelEnabled(false);
            setDownChartData(position);
        }

        /**
         * Picks a reference date from the earliest day that has either a usage or a sleep record,
         * taking "startRun" when that day has usage and "date" otherwise; with neither, the
         * calendar stays at the current time. Each day from 1 to actualDays then gets that date
         * with its day-of-month replaced, keeping the reference clock time. It gets a bar of 120,
         * the full axis height, where a usage record exists, and 0 elsewhere.
         */
        private void setUsgChartData(int position) {
            Map<String, Object> sleepData = mData.get(position).mSlpData;
            Map<String, Object> usageData = mData.get(position).mUsgData;
            long date[] = new long[actualDays];
            int itr = 0;
            Calendar cale =  Calendar.getInstance();
            while (itr < actualDays) {
                if (usageData.containsKey(String.valueOf(itr + 1))) {
                    Map<String, Object> usg   = AppUtils.cast(usageData.get(String.valueOf(itr + 1)));
                    cale.setTimeInMillis(Long.parseLong((String)usg.get("startRun")) * 1000);
                    break;
                } else if (sleepData.containsKey(String.valueOf(itr + 1))) {
                    Map<String, Object> slp   = AppUtils.cast(sleepData.get(String.valueOf(itr + 1)));
                    cale.setTimeInMillis(SlpUtils.get(slp, "date", 0) * 1000);
                    break;
                }
                itr++;
            }
            ArrayList<BarEntry> dataX = new ArrayList<>();
            cale.set(Calendar.DAY_OF_MONTH, 1);
            for(itr = 0; itr < actualDays; itr++) {
                cale.set(Calendar.DAY_OF_MONTH, itr + 1);
                date[itr] = cale.getTimeInMillis() / 1000;
                if (usageData.containsKey(String.valueOf(itr + 1))) {
                    dataX.add(new BarEntry((float)date[itr], 120f));
                } else {
                    dataX.add(new BarEntry((float)date[itr], 0f));
                }
            }

            if (mUsgChart.getData() != null &&
                    mUsgChart.getData().getDataSetCount() > 0) {
                BarDataSet dSet = (BarDataSet) mUsgChart.getData().getDataSetByIndex(0);
                dSet.setValues(dataX);
                mUsgChart.getData().notifyDataChanged();
                mUsgChart.notifyDataSetChanged();
            } else {
                BarDataSet dSet;

                dSet = new StatBarDataSet(dataX, "Glass Usage");
                dSet.setColors(new int[] {Color.argb(25, 255, 255, 255)});

                dSet.setHighLightColor(Color.TRANSPARENT);
                dSet.setDrawValues(false);
                dSet.setHighLightAlpha(0);
                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(dSet);
                BarData data = new BarData(dataSets);
                data.setBarWidth(43200f);
                data.setValueTextColor(Color.WHITE);
                mUsgChart.setData(data);
            }
        }

        /**
         * Axis labels use colour 0, fully transparent, but keep the upper chart's formatters, text
         * size and offsets, so the label space is reserved while nothing shows. The peak bitmap is
         * decoded from resources and set before the data is loaded.
         */
        private void setUsgChartView(int position) {
            mUsgChart.getDescription().setEnabled(false);
            mUsgChart.setDrawGridBackground(false);
            mUsgChart.setDrawBarShadow(false);
            mUsgChart.setDragEnabled(false);
            mUsgChart.setScaleEnabled(false);
            mUsgChart.setPinchZoom(false);
            mUsgChart.setDrawValueAboveBar(false);
            mUsgChart.setHighlightFullBarEnabled(false);
            mUsgChart.getLegend().setEnabled(false);
            mUsgChart.setLogEnabled(false);

            XAxis xAxis = mUsgChart.getXAxis();
            xAxis.setAxisLineColor(Color.TRANSPARENT);
            xAxis.setTextColor(0);
            xAxis.setTextSize(10f);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setValueFormatter(new XsAxisValueFormatter());
            xAxis.setLabelCount(actualDays,true);
            xAxis.setYOffset(10f);
            xAxis.setGranularity(86400f);
            xAxis.setSpaceMin(86400f);
            xAxis.setSpaceMax(216000f);

            YAxis lAxis = mUsgChart.getAxisLeft();
            lAxis.setAxisLineColor(Color.TRANSPARENT);
            lAxis.setTextColor(0);
            lAxis.setTextSize(10f);
            lAxis.setAxisMaximum(120f);
            lAxis.setAxisMinimum(0f);
            lAxis.setLabelCount(7);
            lAxis.setDrawGridLines(false);
            lAxis.setValueFormatter(new YsAxisValueFormatter());
            lAxis.setXOffset(5.0f);

            mUsgChart.getAxisRight().setEnabled(false);
            mUsgChart.setVisibleXRangeMaximum(actualDays);
            mUsgChart.setExtraOffsets(5.0f, 25.0f, 5.0f, 25.0f);

            mUsgChart.setPeak(BitmapFactory.decodeResource(getResources(), R.mipmap.img_func_moni_stat_peak));
            setUsgChartData(position);
        }

        /**
         * One colour per stack part, in the order of the float arrays built in setDownChartData:
         * the transparent offset first, then the deep, shallow and REM colours from resources.
         */
        private int[] getColors() {


            int stackSize = 4;

            // have as many colors as stack-values per entry

            int[] colors = new int[stackSize];

            colors[0] = Color.TRANSPARENT;
            colors[1] = getResources().getColor(R.color._1_x_FuncClrVol1Fg);
            colors[2] = getResources().getColor(R.color._1_x_FuncClrVol0Fg);
            colors[3] = getResources().getColor(R.color.bg_sleep_rem);
            return colors;
        }

        /**
         * Reuses the page's cached view when present, else inflates one, then adds it to the
         * container. actualDays and the three chart fields must be set before the setup calls that
         * read them, and setChartTitle must follow setupUpChart.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LogHelper.d("instantiateItem position: " + position);
            View view = mData.get(position).mItmView;
            if (view == null) {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pager_stat, container, false);
            }
            view.setTag(position);
            container.addView(view);
            if (mData != null) {
                Map<String, Object> sleepMap = mData.get(position).mSlpData;
                Calendar cale =  Calendar.getInstance();
                // A HashMap's first key is arbitrary, but all keys of a group lie in one month, so
                // any entry gives the same day count, e.g. 30 for a record in a 30-day month.
                Object key = sleepMap.keySet().toArray()[0];
                cale.setTimeInMillis(Long.parseLong((String) ((Map<String, Object>) AppUtils.cast(sleepMap.get(key))).get("date")) * 1000);
                actualDays = cale.getActualMaximum(Calendar.DAY_OF_MONTH);
                upChart                  = view.findViewById(R.id.func_moni_stat_up_chart);
                setupUpChart(position);
                upChart.animateY(300);
                downChart                  = view.findViewById(R.id.func_moni_stat_down_chart);
                setupDownChart(position);
                downChart.animateY(300);
                mUsgChart                  = view.findViewById(R.id.func_moni_stat_cc_usag);
                setUsgChartView(position);
                TextView textView = view.findViewById(R.id.func_moni_stat_title);
                setChartTitle(textView, position);
                // Finds the last day index that has a sleep entry and highlights it on both
                // charts, so each page opens with its latest day selected. Since onCreate pads
                // each closed month to its end, this is the month's last day on every closed
                // month.
                int maxValid = 0;
                for (int itr = actualDays - 1; itr >= 0; itr--) {
                    if (sleepMap.containsKey(String.valueOf(itr + 1))) {
                        maxValid = itr;
                        break;
                    }
                }
                upChart.highlightForIndex(maxValid);
                downChart.highlightForIndex(maxValid);
                // Caching the view and charts lets onPageSelected animate them and lets a later
                // instantiateItem reuse the view while it stays cached.
                mData.get(position).mItmView   = view;
                mData.get(position).upChart    = upChart;
                mData.get(position).downChart  = downChart;
            }
            return view;
        }

        /**
         * instantiateItem returns the page view itself as its key object, so an identity
         * comparison is enough.
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        /**
         * Clearing the cached references makes onPageSelected skip this page and forces a fresh
         * inflate the next time the page is instantiated.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            LogHelper.d("destroyItem position: " + position);
            container.removeView((View) object);
            mData.get(position).mItmView  = null;
            mData.get(position).upChart   = null;
            mData.get(position).downChart = null;
        }

        /**
         * Finds the position of value among the axis's computed entries and labels it with
         * position+1 only when the position is a multiple of 7. With a full month of forced
         * entries this gives labels 1, 8, 15, 22 and 29. A value not found leaves the index at
         * mEntryCount, so its label depends on that count.
         */
        private class XsAxisValueFormatter implements IAxisValueFormatter {

            private String[] dayNames = getResources().getStringArray(R.array.stat_day_of_week);
            XsAxisValueFormatter() {}

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int idx;
                float[] mEntries = axis.mEntries;
                for (idx = 0; idx < axis.mEntryCount; idx++) {
                    if (mEntries[idx] == value) {
                        break;
                    }
                }
                return idx % 7 == 0 ? String.format(Locale.US, "%d", idx + 1) : "";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }

        }

        /**
         * Shows whole numbers up to 100 and blanks higher values, so the top of the 0–120 axis
         * carries no label.
         */
        private class YsAxisValueFormatter implements IAxisValueFormatter {

            YsAxisValueFormatter() {

            }

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return value > 100 ? "" : String.format(Locale.US,"%d", (int)value);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        }

        /**
         * Maps a Y value to a label by integer division by 7200: 0 gives "10:00", 36000 gives
         * "00:00" and 43200 gives "22:00", matching the seven forced labels on the 0–43200 axis.
         * Times fall as Y rises because setDownChartData stores each time as 43200 minus the
         * shifted value.
         */
        private class DownYsAxisValueFormatter implements IAxisValueFormatter {

            private String[] time = new String[]{"10:00","08:00","06:00", "04:00", "02:00", "00:00", "22:00"};
            DownYsAxisValueFormatter() {
            }

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return time[(int)value / 7200];
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        }
    }
}

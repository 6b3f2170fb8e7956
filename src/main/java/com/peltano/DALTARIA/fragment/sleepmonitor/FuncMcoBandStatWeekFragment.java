/*
 * Shows a user's sleep history as a swipeable series of Sunday-to-Saturday weeks, each page
 * holding a score line chart, a stacked sleep-time bar chart and a usage bar chart. onCreate reads
 * sleep and usage record lists from the arguments, inserts zero-valued sleep records for missing
 * days, pads up to about the present, and splits the records into StatMcoView objects keyed by
 * day-of-week number. onCreateView hands that list to StatPagerAdapter and opens on the newest
 * week. The adapter builds each page's charts when the page is instantiated and computes max,
 * average and min figures for the week. It links the score and sleep charts, so selecting a day in
 * one highlights it in the other and updates the per-day text fields; its chart fields and day
 * count are shared, so each setup method must run right after instantiateItem assigns them.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.github.mikephil.charting.data.CandleEntry;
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
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.McoBandUtil;
import com.peltano.DALTARIA.customview.MyMarkerView;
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

public class FuncMcoBandStatWeekFragment extends BaseFragment {

    private static final String TAG = FuncMcoBandStatWeekFragment.class.getName();

    /**
     * Key used twice: in the fragment arguments it holds the inner Bundle, and inside that Bundle
     * it holds the serialized list of sleep records.
     */
    private static final String ARG_PARAM2 = "mcobData";
    private static final String ARG_PARAM1 = "param1";
    /**
     * Key inside the inner Bundle for the serialized list of usage records, each matched to a
     * sleep record by calendar date.
     */
    private static final String ARG_PARAM3 = "param3";

    /**
     * Inner Bundle holding both record lists; it stays null when the fragment has no arguments,
     * which leaves mStatViews empty and the pager without pages.
     */
    private Bundle mParam2;

    /**
     * One entry per week in date order, oldest first; built once in onCreate and shared with the
     * pager adapter, which also caches each page's view and charts in these objects.
     */
    private List<StatMcoView> mStatViews;

    /**
     * Each sleep record is a map whose "date" value is a string of Unix seconds; the code expects
     * the list sorted ascending with dates spaced in whole days, because gaps are found by
     * stepping exactly 86400 seconds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam2 = getArguments().getBundle(ARG_PARAM2);
        }
        mStatViews = new LinkedList<>();
        if (mParam2 != null) {
            // Both lists come from the inner Bundle; usagesData is iterated below once for every
            // sleep record.
            List<Map<String, Object>> sleepsData = AppUtils.cast(mParam2.getSerializable(ARG_PARAM2));
            List<Map<String, Object>> usagesData = AppUtils.cast(mParam2.getSerializable(ARG_PARAM3));
            StatMcoView statView = null;
            // Two reusable calendars in the default time zone: one for the sleep date being
            // grouped, one for each usage start time compared against it.
            Calendar sleepsCale = Calendar.getInstance();
            Calendar usagesCale = Calendar.getInstance();

            if (sleepsData != null && sleepsData.size() > 0) {
                Map<String, Object> first = sleepsData.get(0);
                Map<String, Object> last = sleepsData.get(sleepsData.size() - 1);
                Map<String, Object> curr;
                long tsFirst = Long.parseLong((String) first.get("date"));
                long tsLast = Long.parseLong((String) last.get("date"));
                // Padding cut-off: the current time in seconds minus one day.
                long today = new Date().getTime() / 1000 - 24 * 3600;
                Log.d(TAG, "onCreate: 最新的日期时间戳 = "+today+",最后一条数据的时间戳 last="+tsLast);

                // idx tracks the position that should hold tsFirst; a record there with another
                // date means that day is missing, and inserting a filler shifts later records
                // right. Example: dates D and D+2d get one filler for D+1d at index 1, after which
                // index 2 holds D+2d and the loop stops.
                int idx = 0;
                while (tsFirst < tsLast) {
                    tsFirst += 24 * 3600;
                    idx += 1;
                    if (Long.parseLong((String) sleepsData.get(idx).get("date")) != tsFirst) {
                        // Filler with every sleep field set to "0"; later code draws no sleep bar
                        // for a day whose begin and end are equal.
                        curr = new HashMap<>();
                        curr.put("date", String.format(Locale.US, "%d", tsFirst));
                        curr.put("bslp", "0");
                        curr.put("eslp", "0");
                        curr.put("dslp", "0");
                        curr.put("wslp", "0");
                        curr.put("sslp", "0");
                        curr.put("scor", "0");
                        sleepsData.add(idx, curr);
                    }
                }
                // Appends fillers until the last date reaches the cut-off, so the newest week
                // extends to about the current day. Example: with tsLast T and today T+2.5 days,
                // fillers for T+1d, T+2d and T+3d are added, since T+2d is still below the
                // cut-off.
                while (tsLast < today) {
                    tsLast += 24 * 3600;
                    curr = new HashMap<>(7);
                    curr.put("date", String.format(Locale.US, "%d", tsLast));
                    curr.put("bslp", "0");
                    curr.put("eslp", "0");
                    curr.put("dslp", "0");
                    curr.put("wslp", "0");
                    curr.put("sslp", "0");
                    curr.put("scor", "0");
                    sleepsData.add(curr);
                }

                // Groups records into weeks: each record is stored under its Calendar.DAY_OF_WEEK
                // number as a string, Sunday being "1" and Saturday "7", so a week holds at most
                // seven entries.
                Iterator<Map<String, Object>> slpsItr = sleepsData.iterator();
                while (slpsItr.hasNext()) {
                    Map<String, Object> slp = slpsItr.next();
                    // A week object is started only when a record arrives after a closed week, so
                    // every StatMcoView holds at least one sleep record.
                    if (statView == null) {
                        statView = new StatMcoView();
                        statView.mSlpData = new HashMap<>(1);
                        statView.mUsgData = new HashMap<>(1);
                    }
                    sleepsCale.setTimeInMillis(Long.parseLong((String) slp.get("date")) * 1000);
                    int day = sleepsCale.get(Calendar.DAY_OF_WEEK);
                    statView.mSlpData.put(String.valueOf(day), slp);
                    // Only the first usage whose startRun falls on the same year, month and day is
                    // kept for this weekday; the break skips any later match on that date.
                    for (Map<String, Object> usg : usagesData) {
                        usagesCale.setTimeInMillis(Long.parseLong((String) usg.get("startRun")) * 1000);
                        if (sleepsCale.get(Calendar.YEAR) == usagesCale.get(Calendar.YEAR) &&
                                (sleepsCale.get(Calendar.MONTH) == usagesCale.get(Calendar.MONTH)) &&
                                (sleepsCale.get(Calendar.DAY_OF_MONTH) == usagesCale.get(Calendar.DAY_OF_MONTH))) {
                            statView.mUsgData.put(String.valueOf(day), usg);
                            break;
                        }
                    }
                    // getActualMaximum(DAY_OF_WEEK) is 7 for the Gregorian calendar, so a week
                    // closes on Saturday or at the last record. Example: records from a Wednesday
                    // to the following Monday yield one object with keys 4 to 7 and a second with
                    // keys 1 and 2.
                    if ((sleepsCale.getActualMaximum(Calendar.DAY_OF_WEEK) == day) || !slpsItr.hasNext()){
                        mStatViews.add(statView);
                        statView = null;
                    }
                }
                LogHelper.d(mStatViews.toString());
            }
        }
    }

    /**
     * Binds the pager to mStatViews and replays the Y animation of a page's charts when it is
     * selected; the charts are null for pages the adapter has destroyed, hence the checks.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_func_mcob_stat_week, container, false);

        ViewPager stat = root.findViewById(R.id.func_mcob_stat_vp_week);
        StatPagerAdapter statPagerAdapter = new StatPagerAdapter(mStatViews);
        stat.setAdapter(statPagerAdapter);
        stat.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mStatViews.get(position).mScoreChart != null) {
                    mStatViews.get(position).mScoreChart.animateY(300);
                }
                if (mStatViews.get(position).mSleepsChart != null) {
                    mStatViews.get(position).mSleepsChart.animateY(300);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the last entry, which holds the newest week, without a scroll animation.
        stat.setCurrentItem(statPagerAdapter.getCount() - 1, false);

        return root;
    }


    /**
     * param2 must be a Bundle containing the sleep list under "mcobData" and the usage list under
     * "param3", both as Serializable lists of string-valued maps, for onCreate to build any pages.
     */
    public static FuncMcoBandStatWeekFragment newInstance(String param1, Bundle param2) {
        FuncMcoBandStatWeekFragment fragment = new FuncMcoBandStatWeekFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putBundle(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String eventType, BaseResponse response, Object... value) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Per-week model and page cache. The two maps share the day-of-week keys "1" to "7", while
     * mUpYAxis and mDownYAxis are indexed by slot 0 to 6; the view and charts are set while the
     * page is instantiated and cleared in destroyItem.
     */
    private class StatMcoView {
        Map<String, Object> mSlpData;   //<索引,睡眠数据map>
        /**
         * Usage record per weekday, under the same keys as mSlpData; a weekday is absent when no
         * usage started on that date.
         */
        Map<String, Object> mUsgData;

        /**
         * Score per weekday slot, filled by setUpChartData and read by the sleep chart's selection
         * listener.
         */
        int[] mUpYAxis;
        /**
         * Total sleep seconds per weekday slot, filled by setDownChartData and read by the score
         * chart's selection listener.
         */
        int[] mDownYAxis;

        StatUpLineChart mScoreChart;
        StatDownBarChart mSleepsChart;

        /**
         * Inflated page view, reused by instantiateItem while set and released when the page is
         * destroyed.
         */
        View mItmView;

        @Override
        public String toString() {
            return String.format("mSlpData=%s", mSlpData.toString());
        }
    }

    /**
     * Builds one page per week. upChart, downChart, mUsgChart and actualDays are overwritten on
     * every instantiateItem and read by the setup and data methods, while the selection listeners
     * look up their own StatMcoView by position so they stay tied to the right week.
     */
    @SuppressWarnings("ConstantConditions")
    private class StatPagerAdapter extends PagerAdapter {
        private List<StatMcoView> mData = null;
        private StatUpLineChart upChart;
        private StatDownBarChart downChart;
        private StatUsgBarChart mUsgChart;
        /**
         * Number of weekday slots per page, taken from the calendar's DAY_OF_WEEK maximum; it
         * sizes every per-day array and each axis label count.
         */
        private int actualDays;

        StatPagerAdapter(List<StatMcoView> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * Reuses or inflates the page view, derives actualDays from one record of the week, sets
         * up the three charts in order and highlights the latest weekday present.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View view = mData.get(position).mItmView;
            if (view == null) {
                view = LayoutInflater.from(mActivity)
                        .inflate(R.layout.item_pager_mcob_stat, container, false);
            }
            view.setTag(position);
            container.addView(view);
            mData.get(position).mItmView = view;

            if (mData != null) {
                Map<String, Object> slpd = mData.get(position).mSlpData;
                Calendar cale = Calendar.getInstance();
                // Any key works because all records in the map fall in the same week; the HashMap
                // order only decides which record is read.
                Object key = slpd.keySet().toArray()[0];
                Map<String, Object> dayData = AppUtils.cast(slpd.get(key));
                //noinspection ConstantConditions
                cale.setTimeInMillis(Long.parseLong((String) dayData.get("date")) * 1000);
                // Gives 7 for a Gregorian calendar; it must be set before the setup calls below,
                // which size their arrays and labels from it.
                actualDays = cale.getActualMaximum(Calendar.DAY_OF_WEEK);

                //睡眠得分
                upChart = view.findViewById(R.id.func_pager_mcob_stat_up_chart);
                // upChart is assigned first because setupUpChart and setUpChartData read the
                // shared field; the same holds for downChart and mUsgChart below.
                setupUpChart(position);
                upChart.animateY(300);

                //睡眠时间
                downChart = view.findViewById(R.id.func_pager_mcob_stat_down_chart);
                setupDownChart(position);
                downChart.animateY(300);

                mUsgChart = view.findViewById(R.id.func_pager_mcob_stat_cc_usag);
                setUsgChartView(position);

                // Finds the highest weekday slot present so the newest day of the week is
                // highlighted. Example: a current week with keys "1" to "4" gives dayIdx 3.
                int dayIdx = 0;
                for (int i=actualDays-1; i>=0; i--) {
                    if (slpd.containsKey(String.valueOf(i+1))) {
                        dayIdx = i;
                        break;
                    }
                }
                upChart.highlightForIndex(dayIdx);
                downChart.highlightForIndex(dayIdx);

                // Cached so onPageSelected and the other chart's listener can reach these charts
                // until destroyItem clears them.
                mData.get(position).mScoreChart = upChart;
                mData.get(position).mSleepsChart = downChart;
            }
            return view;
        }

        /**
         * Titles the last page as this week and the one before as last week; older pages show the
         * first and last x-axis label timestamps as MM/dd in a fixed GMT+08:00 zone. It reads the
         * shared upChart, so the range comes from the most recently instantiated page, and the
         * title is left unchanged when upChart is null.
         */
        private void setChartTitle(TextView textView, int position) {
            if (position == getCount() - 1) {
                textView.setText(R.string.func_moni_stat_week_this);
            } else if (position == getCount() - 2) {
                textView.setText(R.string.func_moni_stat_week_last);
            } else if (upChart != null) {
                XAxis xAxis = upChart.getXAxis();
                float[] mEntries = xAxis.mEntries;
                long head = (long) mEntries[0];
                long tail = (long) mEntries[xAxis.mEntryCount - 1];
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd", Locale.US);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                String tmp1 = simpleDateFormat.format(new java.sql.Date(head * 1000));
                String tmp2 = simpleDateFormat.format(new java.sql.Date(tail * 1000));
                String title = tmp1 + "~" + tmp2;
                textView.setText(title);
            }
        }

        private void setupUpChart(final int position) {
            // Selecting a score point mirrors the highlight onto this page's sleep chart with the
            // listener call turned off, so the two charts do not re-trigger each other, and fills
            // the current score and sleep-time fields.
            upChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    StatDownBarChart relChart = mData.get(position).mSleepsChart;
                    Map<String, Object> slpd = mData.get(position).mSlpData;
                    // mDownYAxis holds total sleep seconds per slot once setDownChartData has run
                    // for this page.
                    int[] sleepTotalTime = mData.get(position).mDownYAxis;
                    if (relChart != null) {
                        relChart.highlightValue(h, false);
                    }
                    if (mData.get(position).mItmView != null) {
                        TextView currScore = mData.get(position).mItmView.findViewById(
                                R.id.item_pager_mcob_ft_curr_score
                        );
                        TextView currTimeHour = mData.get(position).mItmView.findViewById(
                                R.id.item_pager_mcob_ft_curr_time_hour
                        );
                        TextView currTimeMin = mData.get(position).mItmView.findViewById(
                                R.id.item_pager_mcob_ft_curr_time_min
                        );
                        // Candle entries carry the score as their high value; plain line entries
                        // use y and also fill the time fields.
                        if(e instanceof CandleEntry){
                            CandleEntry ce = (CandleEntry) e;
                            Log.d(TAG, "onValueSelected: 上图CandleEntry heigh = "+ce.getHigh());
                            currScore.setText(Utils.formatNumber(ce.getHigh(), 0,true));
                        }
                        else{
                            currScore.setText(Utils.formatNumber(e.getY(), 0, true));
                            // A zero score shows 0 h 0 min without a lookup; casting NaN to int
                            // also gives 0, so an undrawn point lands here too.
                            if ((int) e.getY() == 0) {
                                currTimeHour.setText(String.valueOf(0));
                                currTimeMin.setText(String.valueOf(0));
                            } else {
                                // Maps the point's timestamp back to its weekday slot to read
                                // total sleep seconds. Example: 27000 seconds is 450 minutes,
                                // shown as 7 h 30 min.
                                int index = getDownIndex(slpd, (int) e.getX());
                                int tt = sleepTotalTime[index];
                                int hour = (tt / 60) / 60;
                                int min = (tt / 60) % 60;
                                currTimeHour.setText(String.valueOf(hour));
                                currTimeMin.setText(String.valueOf(min));
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected() {

                }
            });

            upChart.getDescription().setEnabled(false);

            // enable touch gestures
            upChart.setTouchEnabled(true);

            // disable scaling and dragging
            upChart.setDragEnabled(false);

            upChart.setScaleEnabled(false);
            upChart.setDrawGridBackground(false);

            // if disabled, scaling can be done on x- and y-axis separately
            upChart.setPinchZoom(false);

            upChart.getLegend().setEnabled(false);

            // The x axis is in Unix seconds, so one day of granularity is 86400 and the side
            // paddings are fractions of a day.
            XAxis xl = upChart.getXAxis();
            xl.setAxisLineColor(Color.TRANSPARENT);
            xl.setTextColor(Color.WHITE);
            xl.setTextSize(10);
            xl.setGridColor(Color.argb((int) (255 * 0.2), 255, 255, 255));
            xl.setDrawGridLines(true);
            xl.setPosition(XAxis.XAxisPosition.BOTTOM);
            xl.setValueFormatter(new XsAxisValueFormatter());        //x轴文本内容格式化
            // Forcing actualDays labels gives one label per weekday slot, which
            // XsAxisValueFormatter names by position.
            xl.setLabelCount(actualDays, true);
            xl.setYOffset(10);
            xl.setGranularity(24 * 60 * 60);
            xl.setSpaceMin(24 * 60 * 60 * 0.24f);
            xl.setSpaceMax(24 * 60 * 60 * 0.7f);

            YAxis leftAxis = upChart.getAxisLeft();
            leftAxis.setAxisLineColor(Color.TRANSPARENT);
            leftAxis.setTextColor(Color.argb(128, 255, 255, 255));
            leftAxis.setTextSize(10);
            // Scores are drawn on 0 to 120, leaving headroom above 100; YsAxisValueFormatter
            // blanks the labels above 100.
            leftAxis.setAxisMaximum(120);
            leftAxis.setAxisMinimum(0);
            leftAxis.setLabelCount(7);
            leftAxis.setDrawGridLines(false);
            leftAxis.setValueFormatter(new YsAxisValueFormatter());
            leftAxis.setXOffset(-5);

            YAxis rightAxis = upChart.getAxisRight();
            rightAxis.setEnabled(false);

            // 开启比例尺视图
            upChart.setDrawMarkers(true);
            MyMarkerView mv = new MyMarkerView(mActivity, R.layout.upchart_marker_view);
            mv.setChartView(upChart); // For bounds control
            upChart.setMarker(mv); // Set the marker to the chart

            upChart.setVisibleXRangeMaximum(actualDays);     //可视区域中的x值设置最大个数
            upChart.setExtraOffsets(5, 25, 5, 25);

            // Data is loaded last, after axes, marker and listener are configured.
            setUpChartData(position);
        }

        /**
         * Fills timestamps and scores per weekday slot, estimates missing timestamps from
         * neighbouring days, writes the max, average and min score fields and installs or updates
         * the line data set.
         */
        private void setUpChartData(int position) {
            Map<String, Object> sleepMap = mData.get(position).mSlpData;
            View view = mData.get(position).mItmView;
            TextView maxScore = view.findViewById(R.id.item_pager_mcob_ft_max_score);
            TextView aveScore = view.findViewById(R.id.item_pager_mcob_ft_ave_score);
            TextView minScore = view.findViewById(R.id.item_pager_mcob_ft_min_score);

            //x轴 时间戳 7天
            mData.get(position).mUpYAxis = new int[actualDays];
            long[] dayX = new long[actualDays];
            int[] dayY = new int[actualDays];
            // idx always equals i, since both branches advance it once per slot.
            int idx = 0;
            for (int i = 0; i < actualDays; i++) {
                // Slot i holds weekday i+1; a weekday without a record gets timestamp 0 and score
                // 0.
                if (sleepMap.containsKey(String.valueOf(i + 1))) {
                    //noinspection ConstantConditions
                    dayX[idx] = (int) McoBandUtil.get(
                            AppUtils.cast(sleepMap.get(String.valueOf(i + 1))),
                            "date",
                            4
                    );
                    dayY[idx] = (int) McoBandUtil.get(
                            AppUtils.cast(sleepMap.get(String.valueOf(i + 1))),
                            "scor", 6);
                    idx += 1;
                }
                else{
                    dayX[idx] = 0;
                    dayY[idx] = 0;
                    idx += 1;
                }
            }
            for (int i = 0; i < actualDays; i++) {
                mData.get(position).mUpYAxis[i] = dayY[i];
            }
            // Walks right to left so estimates cascade: if only slot 3 has timestamp T, slots 2, 1
            // and 0 become T-1d, T-2d and T-3d. Leading empty days thus stay on the axis with
            // score 0.
            for (int i = actualDays - 2; i >= 0; i--) {
                if ((dayX[i + 1] > 0) && (dayX[i] == 0)) {
                    dayX[i] = dayX[i+1] - 24 * 60 * 60;
                }
            }
            // 得分
            int max = dayY[0];
            // Statistics skip zero scores: valid counts the non-zero days and min starts at
            // Integer.MAX_VALUE when slot 0 is empty, while the sum still adds every slot.
            // Example: scores 0, 80, 0, 90, 70, 0, 0 give max 90, min 70, sum 240, valid 3 and
            // average 80.
            int min;
            int ave = dayY[0];
            int valid;
            if (dayY[0] == 0) {
                min = Integer.MAX_VALUE;
                valid = dayY.length - 1;
            } else {
                min = dayY[0];
                valid = dayY.length;
            }

            for (int i = 1; i < dayY.length; i++) {

                if (dayY[i] != 0) {
                    if (dayY[i] > max) {
                        max = dayY[i];
                    }
                    if (dayY[i] < min) {
                        min = dayY[i];
                    }
                } else if (dayY[i] == 0) {
                    valid -= 1;
                }
                ave += dayY[i];
            }

            // With one valid day the sum equals that day's score; with all scores zero, min is
            // reset to 0 so Integer.MAX_VALUE is never shown.
            if (valid == 1) {
                min = ave;
            }
            if (ave == 0) {
                min = 0;
            }
            maxScore.setText(String.valueOf(max));
            minScore.setText(String.valueOf(min));
            // Keeps the division defined when no day has a score, which then shows an average of
            // 0; otherwise the average is rounded up by Math.ceil.
            if (valid==0) {
                valid=1;
            }
            aveScore.setText(String.valueOf((int) Math.ceil((double) ave / valid)));
            ArrayList<Entry> values = new ArrayList<>();

            // Slots after the last known timestamp get the previous day plus 86400 and a NaN
            // value, so the axis still spans the whole week but no point is drawn there.
            for (int i = 0; i < actualDays; i++) {
                //若设备数据没有，则用24 * 60 * 60 累计
                float val = (float) (dayY[i]);
                if ((i>0) && (dayX[i] == 0) && (dayX[i-1] > 0)) {
                    dayX[i] = dayX[i-1] + 24 * 60 * 60;
                    val = Float.NaN;
                }
                //显示数据
                Entry entry = new Entry(dayX[i], val);

                values.add(entry);

            }
            LineDataSet set1;
            // Reuses the existing data set when the chart already has data, only swapping its
            // entries; otherwise a new white line with a filled area is styled.
            if (upChart.getData() != null &&
                    upChart.getData().getDataSetCount() > 0) {
                set1 = (LineDataSet) upChart.getData().getDataSetByIndex(0);
                set1.setValues(values);
                upChart.getData().notifyDataChanged();
                upChart.notifyDataSetChanged();
            } else {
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
                if (Utils.getSDKInt() >= 18) {
                    // fill drawable only supported on api level 18 and above
                    Drawable drawable = ContextCompat.getDrawable(mActivity, R.mipmap.img_stat_up_chart_fill_bg);
                    set1.setFillDrawable(drawable);
                } else {
                    set1.setFillColor(Color.BLACK);
                }

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1); // add the datasets

                // create a data object with the datasets
                LineData data = new LineData(dataSets);

                // set data
                upChart.setData(data);
            }
        }

        /**
         * Builds the stacked sleep-time bars for one week and the max, average and min total-sleep
         * fields. bslp and eslp are clock times in seconds, and each bar sits on an axis where
         * value v stands for the time 10:00 minus v, matching DownYsAxisValueFormatter.
         */
        private void setDownChartData(int position) {
            Map<String, Object> sleepMap = mData.get(position).mSlpData;
            View view = mData.get(position).mItmView;

            TextView maxTimeHour = view.findViewById(R.id.item_pager_mcob_ft_max_time_hour);
            TextView maxTimeMin = view.findViewById(R.id.item_pager_mcob_ft_max_time_min);
            TextView aveTimeHour = view.findViewById(R.id.item_pager_mcob_ft_ave_time_hour);
            TextView aveTimeMin = view.findViewById(R.id.item_pager_mcob_ft_ave_time_min);
            TextView minTimeHour = view.findViewById(R.id.item_pager_mcob_ft_min_time_hour);
            TextView minTimeMin = view.findViewById(R.id.item_pager_mcob_ft_min_time_min);

            //x轴 时间戳 7天
            mData.get(position).mDownYAxis = new int[actualDays];
            long[] dayX = new long[actualDays];
            int[] dayBgn = new int[actualDays];
            int[] daySls = new int[actualDays];
            int[] dayDps = new int[actualDays];
            int[] dayEnd = new int[actualDays];
            // idx always equals i, since both branches advance it once per slot.
            int idx = 0;
            for (int i = 0; i < actualDays; i++) {
                if (sleepMap.containsKey(String.valueOf(i + 1))) {
                    //noinspection ConstantConditions
                    dayX[idx] = (int) McoBandUtil.get(
                            AppUtils.cast(sleepMap.get(String.valueOf(i + 1))),
                            "date",
                            4
                    );
                    // 入睡时间,醒来时间
                    dayBgn[idx] = (int) McoBandUtil.get(
                            AppUtils.cast(sleepMap.get(String.valueOf(i + 1))), "bslp", 5
                    );
                    dayEnd[idx] = (int) McoBandUtil.get(
                            AppUtils.cast(sleepMap.get(String.valueOf(i + 1))), "eslp", 5
                    );
                    // A begin later than the end means sleep crossed midnight, so begin moves to
                    // the previous day. Example: bslp 82800 and eslp 25200 give begin -3600 and a
                    // total of 28800 seconds.
                    if (dayBgn[idx] > dayEnd[idx]) {
                        dayBgn[idx] = dayBgn[idx] - 24 * 3600;
                    }
                    daySls[idx] = dayEnd[idx] - dayBgn[idx];
                    // 深睡时间
                    dayDps[idx] = (int)McoBandUtil.get(
                            AppUtils.cast(sleepMap.get(String.valueOf(i + 1))), "dslp", 5
                    );
                    // The two-hour shift turns 12*3600 - t into 10*3600 - t, the mapping the axis
                    // labels use; days with a zero begin, end or deep-sleep value stay unshifted.
                    if (!(dayBgn[idx] == 0 || dayEnd[idx] == 0 || dayDps[idx] == 0)) {
                        dayBgn[idx] = dayBgn[idx] + 2 * 3600;
                        dayEnd[idx] = dayEnd[idx] + 2 * 3600;
                    }

                    idx += 1;
                }
                else{
                    dayX[idx] = 0;
                    dayBgn[idx] = 0;
                    daySls[idx] = 0;
                    dayDps[idx] = 0;
                    dayEnd[idx] = 0;
                    idx += 1;
                }
            }
            // Missing timestamps are filled from the right neighbour first and then from the left,
            // so every slot gets a day position before the first and after the last record.
            for (int i = actualDays - 2; i >= 0; i--) {
                if ((dayX[i + 1] > 0) && (dayX[i] == 0)){
                    dayX[i] = dayX[i+1] - 24 * 60 * 60;
                }
            }
            for (int i = 0; i < actualDays - 1; i++) {
                if ((dayX[i] > 0) && (dayX[i + 1] == 0)) dayX[i + 1] = dayX[i] + 24 * 60 * 60;
            }

            //yAxis 睡眠总时间
            for (int i = 0; i < actualDays; i++) {
                // 某日睡眠总时间
                mData.get(position).mDownYAxis[i] = daySls[i];
            }
            //sleepTime 睡觉时间
            int max = daySls[0];
            // Same statistics as the score chart, on total sleep seconds: zero days are left out
            // of min and of the valid count.
            int min;
            int ave = daySls[0];
            int valid;
            if (daySls[0] == 0) {
                min = Integer.MAX_VALUE;
                valid = daySls.length - 1;
            } else {
                min = daySls[0];
                valid = daySls.length;
            }
            for (int s = 1; s < daySls.length; s++) {

                if (daySls[s] != 0) {
                    if (daySls[s] > max) {
                        max = daySls[s];
                    }
                    if (daySls[s] < min) {
                        min = daySls[s];
                    }
                } else if (daySls[s] == 0) {
                    valid -= 1;
                }
                ave += daySls[s];
            }
            if (valid == 1) {
                min = ave;
            }
            if (ave == 0) {
                min = 0;
            }
            // Values become minutes before the average, which is floored by integer division.
            // Example: totals 28800 and 25200 over two valid days sum to 900 minutes, giving 450,
            // shown as 7 h 30 min.
            max = max / 60;
            min = min / 60;
            ave = ave / 60;
            if (valid==0) {
                valid=1;
            }
            ave = ave / valid;
            maxTimeHour.setText(String.valueOf(max / 60));
            maxTimeMin.setText(String.valueOf(max % 60));
            aveTimeHour.setText(String.valueOf(ave / 60));
            aveTimeMin.setText(String.valueOf(ave % 60));
            minTimeHour.setText(String.valueOf(min / 60));
            minTimeMin.setText(String.valueOf(min % 60));

            ArrayList<BarEntry> yValues1 = new ArrayList<>();

            // Each bar stacks three values from the axis bottom: a transparent piece up to the
            // wake time, deep sleep, then the rest up to bedtime, so the visible part spans wake
            // to sleep. Example: wake 07:00 and bedtime 23:00 give end 10800 and bgn 39600, the
            // positions labelled 07:00 and 23:00.
            for (int i = 0; i < actualDays; i++) {
                float val1; // transparent offset up to the wake time
                float val2; // deep sleep
                float val3; // remaining sleep
                // distance from the top of the y axis (12 * 3600)
                float bgn = 12 * 3600 - dayBgn[i];
                float end = 12 * 3600 - dayEnd[i];
                // Equal begin and end, as in empty slots and filler records, give NaN values so no
                // bar is drawn.
                if (bgn == end) {   // 无数据
                    val1 = Float.NaN;
                    val2 = Float.NaN;
                    val3 = Float.NaN;
                } else {
                    val1 = end;
                    val2 = dayDps[i];
                    val3 = bgn - dayDps[i] - end;
                }
                BarEntry entry = new BarEntry(dayX[i],new float[]{val1,val2,val3});
                yValues1.add(entry);
            }
            BarDataSet set1;
            // Reuses the existing data set when present, only swapping its entries.
            if (downChart.getData() != null  &&
                    downChart.getData().getDataSetCount() > 0) {
                set1 = (BarDataSet) downChart.getData().getDataSetByIndex(0);
                set1.setValues(yValues1);
                downChart.getData().notifyDataChanged();
                downChart.notifyDataSetChanged();
            } else {
                set1 = new StatBarDataSet(yValues1, "Sleep time");

                // Three colors, one per stack value, in the order returned by getColors.
                set1.setColors(getColors());
                set1.setHighLightColor(Color.TRANSPARENT);

                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                set1.setDrawValues(false);
                set1.setHighLightAlpha(0);

                dataSets.add(set1);

                BarData data = new BarData(dataSets);
                // A bar is a tenth of a day wide because x values are in seconds.
                data.setBarWidth(24 * 60 * 60 * 0.1f);
                data.setValueTextColor(Color.WHITE);
                downChart.setData(data);
            }
            downChart.setFitBars(false);
        }

        /**
         * Builds the usage bars for one week, one entry per weekday slot.
         */
        private void setUsgChartData(int position) {
            Map<String, Object> slpData = mData.get(position).mSlpData;
            Map<String, Object> usgData = mData.get(position).mUsgData;

            Calendar cale = Calendar.getInstance();
            long[] date = new long[actualDays];
            int idx;
            // Anchors the calendar on the first weekday slot holding a usage or sleep record,
            // reading the usage start time or the sleep date; each week object holds a sleep
            // record, so an anchor is found.
            for (idx=0; idx<actualDays; idx++) {
                if (usgData.containsKey(String.valueOf(idx+1))) {
                    cale.setTimeInMillis((Long.parseLong(
                                    (String)
                                            ((Map<String, Object>) AppUtils.cast(usgData.get(String.valueOf(idx + 1))))
                                                    .get("startRun")
                            ) * 1000
                    ));
                    break;
                } else if (slpData.containsKey(String.valueOf(idx + 1))) {
                    //noinspection ConstantConditions
                    cale.setTimeInMillis(
                            McoBandUtil.get(
                                AppUtils.cast(slpData.get(String.valueOf(idx+1))),
                                "date",
                                4
                            ) * 1000
                    );
                    break;
                }
            }

            ArrayList<BarEntry> list = new ArrayList<>();
            // With Sunday as first day, setting DAY_OF_WEEK moves to that weekday within the
            // anchor's week and keeps its time of day, giving one x position per slot.
            cale.setFirstDayOfWeek(Calendar.SUNDAY);
            for (idx = 0; idx < actualDays; idx++) {
                cale.set(Calendar.DAY_OF_WEEK, idx + 1);
                date[idx] = cale.getTimeInMillis() / 1000;
                if (usgData.containsKey(String.valueOf(idx + 1))) {
                    // 120 matches the y-axis maximum set in setUsgChartView, so days with usage
                    // fill the chart height and the rest stay empty.
                    list.add(new BarEntry(date[idx], 120f));
                } else {
                    list.add(new BarEntry(date[idx], 0f));
                }
            }
            BarDataSet dSet;
            if (mUsgChart.getData() != null
                    && mUsgChart.getData().getDataSetCount() > 0) {
                dSet = (BarDataSet) mUsgChart.getData().getDataSetByIndex(0);
                dSet.setValues(list);
                mUsgChart.getData().notifyDataChanged();
                mUsgChart.notifyDataSetChanged();
            } else {
                dSet = new StatBarDataSet(list, "Glass Usage");
                dSet.setColors(new int[]
                        {Color.argb(25, 255, 255, 255)}
                );
                dSet.setHighLightColor(Color.TRANSPARENT);

                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dSet.setDrawValues(false);
                dSet.setHighLightAlpha(0);
                dataSets.add(dSet);

                BarData data = new BarData(dataSets);
                // Wide faint bars of 0.7 day, in seconds like the other charts.
                data.setBarWidth(24 * 60 * 60 * 0.7f);
                data.setValueTextColor(Color.WHITE);
                //set data
                mUsgChart.setData(data);
            }
        }

        /**
         * Selecting a bar mirrors the highlight onto this page's score chart with the listener
         * call turned off and fills the current score and sleep-time fields.
         */
        private void setupDownChart(final int position) {
            downChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    StatUpLineChart relChart = mData.get(position).mScoreChart;
                    Map<String, Object> slpd = mData.get(position).mSlpData;
                    // mUpYAxis holds the score per slot once setUpChartData has run for this page.
                    int[] sleepScore = mData.get(position).mUpYAxis;

                    if (relChart != null) {
                        relChart.highlightValue(h, false);
                    }
                    if (mData.get(position).mItmView != null) {
                        TextView hour = mData.get(position).mItmView.findViewById(
                                R.id.item_pager_mcob_ft_curr_time_hour
                        );
                        TextView minute = mData.get(position).mItmView.findViewById(
                                R.id.item_pager_mcob_ft_curr_time_min
                        );
                        TextView score = mData.get(position).mItmView.findViewById(
                                R.id.item_pager_mcob_ft_curr_score
                        );

                        LinearLayout ltHour = mData.get(position).mItmView.findViewById(
                                R.id.item_pager_mcob_stat_ll_curr_time
                        );

                        if (e instanceof BarEntry) {
                            BarEntry ce = (BarEntry) e;
                            float[] yValues = ce.getYVals();
                            int idx = 0;
                            //是否有数据
                            if (Float.isNaN(yValues[1] + yValues[2])) {
                                score.setText(String.valueOf(0));
                            } else {
                                idx = getDownIndex(slpd, (int) ce.getX());
                                score.setText(String.valueOf(sleepScore[idx]));
                            }
                            //时分
                            float tt = (yValues[1] + yValues[2]) / 60f;
                            // Deep plus remaining sleep equals bgn minus end, the total sleep
                            // seconds, and a NaN total casts to 0. Example: 28800 seconds is 480
                            // minutes, shown as 8 h 0 min.
                            int hour_idx = (int) (tt / 60f);
                            int min_idx = (int) (tt % 60f);
                            hour.setText(String.valueOf(hour_idx));
                            minute.setText(String.valueOf(min_idx));
                        } else {
                            // Hides the time row for any entry that is not a bar entry.
                            ltHour.setVisibility(View.INVISIBLE);
                        }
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

            // Axis settings follow the score chart so both charts place weekday slots at matching
            // positions, with a narrower left padding.
            XAxis xl = downChart.getXAxis();
            xl.setAxisLineColor(Color.TRANSPARENT);
            xl.setTextColor(Color.WHITE);
            xl.setTextSize(10);

            xl.setPosition(XAxis.XAxisPosition.BOTTOM);
            xl.setDrawGridLines(false);
            xl.setValueFormatter(new XsAxisValueFormatter());   //x轴文本内容格式化
            xl.setLabelCount(actualDays, true);                        //label数量,true:固定居中
            xl.setYOffset(10);
            xl.setGranularity(24 * 60 * 60);
            xl.setSpaceMin(0.15f * 24 * 60 * 60);
            xl.setSpaceMax(24 * 60 * 60 * 0.7f);

            YAxis leftAxis = downChart.getAxisLeft();
            leftAxis.setAxisLineColor(Color.TRANSPARENT);
            leftAxis.setValueFormatter(new DownYsAxisValueFormatter());
            leftAxis.setTextColor(Color.argb(128, 255, 255, 255));
            leftAxis.setGridColor(Color.argb((int) (255 * 0.2), 255, 255, 255));
            leftAxis.setTextSize(10);
            leftAxis.setDrawGridLines(true);
            leftAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)
            // 0 to 12 hours in seconds with seven forced labels two hours apart, so each label
            // falls on one entry of DownYsAxisValueFormatter.
            leftAxis.setAxisMaximum(12 * 3600);
            leftAxis.setLabelCount(7, true);//label数量,true:固定居中

            YAxis rightAxis = downChart.getAxisRight();
            rightAxis.setEnabled(false);

            downChart.getLegend().setEnabled(false);
            downChart.setLogEnabled(false);

            downChart.setVisibleXRangeMaximum(actualDays);     //可视区域中的x值设置最大个数

            downChart.setExtraOffsets(5, 25, 5, 25);

            setDownChartData(position);
        }

        /**
         * Configures the usage chart with the same x spacing and 0 to 120 y range as the score
         * chart but transparent axis text, so its bars line up under the score points without
         * labels of their own.
         */
        private void setUsgChartView(int position) {

            mUsgChart.getDescription().setEnabled(false);


            //底图,底图色
            mUsgChart.setDrawGridBackground(false);
            //阴影,阴影色,条图灰线框(chart背景色)
            mUsgChart.setDrawBarShadow(false);

            //x,y轴滚动缩放
            mUsgChart.setDragEnabled(false);
            mUsgChart.setScaleEnabled(false);

            // if disabled, scaling can be done on x- and y-axis separately
            mUsgChart.setPinchZoom(false);

            //图表显示值,图表显示值的颜色
            mUsgChart.setDrawValueAboveBar(false);
            mUsgChart.setHighlightFullBarEnabled(false);

            //显示图例说明
            mUsgChart.getLegend().setEnabled(false);
            mUsgChart.setLogEnabled(false);

            XAxis xAxis = mUsgChart.getXAxis();
            xAxis.setAxisLineColor(Color.TRANSPARENT);
            xAxis.setTextColor(Color.TRANSPARENT);
            xAxis.setTextSize(10);

            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);      //背景网格色

            xAxis.setValueFormatter(new XsAxisValueFormatter());   //x轴文本内容格式化
            xAxis.setLabelCount(actualDays, true);         //label数量,true:固定居中
            xAxis.setYOffset(10);
            xAxis.setGranularity(24 * 60 * 60);
            xAxis.setSpaceMin(24 * 60 * 60 * 0.24f);
            xAxis.setSpaceMax(24 * 60 * 60 * 0.7f);

            YAxis lAxis = mUsgChart.getAxisLeft();
            lAxis.setAxisLineColor(Color.TRANSPARENT);
            lAxis.setTextColor(Color.TRANSPARENT);
            lAxis.setTextSize(10);
            lAxis.setAxisMaximum(120f);
            lAxis.setAxisMinimum(0f);

            lAxis.setLabelCount(7);
            lAxis.setDrawGridLines(false);
            lAxis.setValueFormatter(new YsAxisValueFormatter());
            lAxis.setXOffset(-5);

            YAxis rAxis = mUsgChart.getAxisRight();
            rAxis.setEnabled(false);

            mUsgChart.setVisibleXRangeMaximum(actualDays);     //可视区域中的x值设置最大个数

            mUsgChart.setExtraOffsets(5, 25, 5, 25);

            {
                mUsgChart.setPeak(BitmapFactory.decodeResource(
                        getResources(),
                        R.mipmap.img_func_moni_stat_glas
                ));
            }
            setUsgChartData(position);

        }

        /**
         * One color per stack value in the order val1, val2, val3: transparent for the offset
         * below the wake time, then the deep-sleep and remaining-sleep colors.
         */
        private int[] getColors() {
            int stacksize = 3;

            // have as many colors as stack-values per entry
            int[] colors = new int[stacksize];
            colors[0] = Color.TRANSPARENT;
            colors[1] = getResources().getColor(R.color._1_x_FuncClrVol1Fg);
            colors[2] = getResources().getColor(R.color._1_x_FuncClrVol0Fg);

            return colors;
        }

        /**
         * Drops the page view and its charts from the cache, so onPageSelected skips this page and
         * the next instantiateItem inflates a fresh view.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            mData.get(position).mItmView = null;
            mData.get(position).mScoreChart = null;
            mData.get(position).mSleepsChart = null;
        }

        /**
         * Labels an axis value by its position among the axis label entries rather than by its
         * date, so the i-th of the forced actualDays labels gets the i-th name from the
         * stat_day_of_week array.
         */
        private class XsAxisValueFormatter implements IAxisValueFormatter {

            private String[] dayNames = getResources().getStringArray(R.array.stat_day_of_week);

            XsAxisValueFormatter() {
            }

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int i = 0;
                float[] mEntries = axis.mEntries;
                while (i < axis.mEntryCount) {
                    if (mEntries[i] == value) break;
                    i += 1;
                }
                return dayNames[i];
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        }

        private class DownYsAxisValueFormatter implements IAxisValueFormatter {

            /**
             * The index is the value divided by 7200, two hours: 0 gives 10:00, 21600 gives 04:00
             * and 43200, the axis top, gives 22:00.
             */
            private String[] time = {"10:00", "08:00", "06:00", "04:00", "02:00", "00:00", "22:00"};

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return time[(int) value / (4 * 30 * 60)];
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        }

        private class YsAxisValueFormatter implements IAxisValueFormatter {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Hides labels above 100 on the 0 to 120 score axis.
                if (value > 100) {
                    return "";
                } else {
                    return String.format(Locale.US, "%d", (int) value);
                }
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        }
    }

    /**
     * Maps an x timestamp back to a weekday slot by comparing it with each record's date, both
     * cast to int; it scans seven slots regardless of actualDays.
     */
    private int getDownIndex(Map<String, Object> sleepMap, int xValue) {
        int idx;
        for (idx = 0; idx < 7; idx++) {
            if (sleepMap.containsKey(String.valueOf(idx + 1))) {
                //noinspection ConstantConditions
                int tx = (int) McoBandUtil.get(
                        AppUtils.cast(sleepMap.get(String.valueOf(idx + 1))),
                        "date",
                        4
                );
                if (tx == xValue) {
                    return idx;
                }
            }
        }
        // no matching day: fall back to the first one
        return 0;
    }
}

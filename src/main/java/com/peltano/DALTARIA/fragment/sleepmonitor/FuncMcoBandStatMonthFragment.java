/*
 * Shows a month-by-month pager of sleep statistics. Each page covers one calendar month with a
 * score line chart, a stacked sleep-window bar chart, a usage bar chart, and max, average, minimum
 * and current readouts. onCreate pads the sleep records with blank days up to yesterday. It then
 * groups them, along with same-day usage records, into one StatMcoView per month, keyed by
 * day-of-month strings. StatPagerAdapter builds each page lazily in instantiateItem, and its chart
 * fields and actualDays are shared by the setup methods, so each setup call must come after the
 * one that assigns them. The two upper charts mirror each other's selection through listeners that
 * read the per-month arrays filled during setup, and destroyItem clears the page's view and chart
 * references.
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FuncMcoBandStatMonthFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FuncMcoBandStatMonthFragment extends BaseFragment {
    private static final String TAG = FuncMcoBandStatMonthFragment.class.getName();
    private static final String ARG_PARAM1 = "param1";
    /**
     * This key is used twice: for the outer bundle in the fragment arguments, and for the sleep
     * list inside that bundle; ARG_PARAM3 keys the usage list in the same inner bundle.
     */
    private static final String ARG_PARAM2 = "mcobData";
    private static final String ARG_PARAM3 = "param3";

    /**
     * Inner bundle from the arguments that holds the sleep and usage lists; it stays null when no
     * arguments were set.
     */
    private Bundle mParam2;
    /**
     * One entry per calendar month, in the order the sleep records run; the pager shows them in
     * this order and opens on the last.
     */
    private List<StatMcoView> mStatViews;

    public FuncMcoBandStatMonthFragment() {
        // Required empty public constructor
    }

    /**
     * Per-month page state. Both maps are keyed by day of month as a string ("1" to "31"). The
     * view and chart references are set while the page is attached and cleared in destroyItem.
     */
    private class StatMcoView {
        Map<String, Object> mSlpData;
        Map<String, Object> mUsgData;
        View mItmView;
        StatUpLineChart mScoreChart;
        StatDownBarChart mSleepsChart;
        /**
         * Scores per zero-based day index, filled in setUpChartData and read by the bar chart's
         * selection listener.
         */
        int[] mUpYAxis;
        /**
         * Sleep durations in seconds per zero-based day index, filled in setDownChartData and read
         * by the line chart's selection listener.
         */
        int[] mDownYAxis;

        @Override
        public String toString() {
            // Prints only the sleep map; this is what the month-list log in onCreate shows.
            return String.format("mSlpData=%s", mSlpData.toString());
        }
    }

    /**
     * Maps a chart x value, which is a record's date in seconds, back to the zero-based day index
     * whose record carries that date, scanning days 1 to 31. Days without a record are skipped.
     * When nothing matches it returns 0, so a miss reads the first day's slot in the per-day
     * arrays. Example: if the record under "5" has date X, getDownIndex(map, X) gives 4.
     */
    private int getDownIndex(Map<String, Object> sleepMap, int xValue) {
        int queryX;

        for (int itr = 0; itr < 31; itr++) {
            if (sleepMap.containsKey(String.valueOf(itr + 1))) {
                queryX = (int) McoBandUtil.get((Map<String, Object>) sleepMap.get(String.valueOf(itr + 1)), "date", 4);
                if (queryX == xValue)
                    return itr;
            }
        }
        return 0;
    }

    private class StatPagerAdapter extends PagerAdapter {
        private List<StatMcoView> mData = null;
        /**
         * These chart fields are shared by the setup methods and overwritten by every
         * instantiateItem call, so they refer to the page built last, not to the page a listener
         * later fires for; the listeners go through mData.get(position) instead.
         */
        private StatUpLineChart upChart;
        private StatDownBarChart downChart;
        private StatUsgBarChart mUsgChart;
        /**
         * Number of days in the month of the page being built; it sizes every per-day array and
         * sets the x label count.
         */
        private int actualDays;

        StatPagerAdapter(List<StatMcoView> data) {
            mData = data;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are keyed by their own root view, which instantiateItem returns.
            return view == object;
        }

        @Override
        public int getCount() {
            return null == mData ? 0 : mData.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Reuses the page view kept in StatMcoView while it is set; destroyItem nulls it, so a
            // page that comes back into range is inflated again.
            View view = mData.get(position).mItmView;
            if (null == view) {
                view = LayoutInflater.from(mActivity).inflate(R.layout.item_pager_mcob_stat, container, false);
            }

            view.setTag(position);

            container.addView(view);

            // This must be stored before the setup calls below, because setUpChartData and
            // setDownChartData find their text views through mItmView.
            mData.get(position).mItmView = view;

            if (null != mData) {
                Map<String, Object> sleepMap = mData.get(position).mSlpData;
                Calendar cale = Calendar.getInstance();
                // Month length comes from any one record of the map: all records in a page share a
                // month, so the first key in hash order serves. Dates are seconds since the epoch,
                // hence the factor of 1000.
                cale.setTimeInMillis(Long.parseLong((String) ((Map<String, Object>) AppUtils.cast(sleepMap.get(sleepMap.keySet().toArray()[0]))).get("date")) * 1000);
                actualDays = cale.getActualMaximum(Calendar.DAY_OF_MONTH);

                upChart = (StatUpLineChart) view.findViewById(R.id.func_pager_mcob_stat_up_chart);
                // Each setup method reads the chart field assigned just before it, and the
                // highlights below need both charts' data in place, so this order must be kept.
                setupUpChart(position);

                upChart.animateY(300);

                downChart = (StatDownBarChart) view.findViewById(R.id.func_pager_mcob_stat_down_chart);
                setupDownChart(position);
                downChart.animateY(300);

                mUsgChart = (StatUsgBarChart) view.findViewById(R.id.func_pager_mcob_stat_cc_usag);
                setUsgChartView(position);

                // Highlights the latest day of the month that has a record, scanning down from the
                // last day. Example: with records under "1" to "17" in a 30-day month, the loop
                // stops at itr = 16. If no day is found, the index stays 0.
                int mHighlightIndex = 0;
                for (int itr = actualDays - 1; itr >= 0; itr--) {
                    if (sleepMap.containsKey(String.valueOf(itr + 1))) {
                        mHighlightIndex = itr;
                        break;
                    }
                }
                upChart.highlightForIndex(mHighlightIndex);
                downChart.highlightForIndex(mHighlightIndex);

                // Stored so that the other chart's listener and onPageSelected can reach this
                // page's charts.
                mData.get(position).mScoreChart = upChart;
                mData.get(position).mSleepsChart = downChart;
            }
            return view;
        }

        /**
         * Titles the last page as this month and the one before it as last month. Older pages take
         * the month of the first x-axis entry of upChart, formatted in GMT+08:00. Because it reads
         * the shared upChart field, that label follows the page built last.
         */
        private void setChartTitle(TextView textView, int position) {
            if (position == getCount() - 1) {
                textView.setText(R.string.func_moni_stat_mnth_this);
            } else if (position == getCount() - 2) {
                textView.setText(R.string.func_moni_stat_mnth_last);
            } else {
                if (null != upChart) {
                    XAxis xAxis = upChart.getXAxis();
                    long first = (long) xAxis.mEntries[0];
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月", Locale.US);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                    String label = simpleDateFormat.format(new java.sql.Date(first * 1000));
                    textView.setText(label);
                }
            }
        }

        private void setupUpChart(final int position) {
            // Selecting a point mirrors the highlight onto the bar chart and fills the current
            // score and sleep-time readouts.
            upChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    StatDownBarChart relChart = mData.get(position).mSleepsChart;
                    Map<String, Object> slpd = mData.get(position).mSlpData;
                    int[] sleepTotalTime = mData.get(position).mDownYAxis;

                    if (null != relChart) {
                        // Passing false keeps the bar chart from calling its own listener, which
                        // would otherwise highlight this chart back in turn.
                        relChart.highlightValue(h, false);
                    }

                    if (null != mData.get(position).mItmView) {
                        TextView currScore = (TextView) mData.get(position).mItmView.findViewById(R.id.item_pager_mcob_ft_curr_score);
                        TextView currTimeHour = (TextView) mData.get(position).mItmView.findViewById(R.id.item_pager_mcob_ft_curr_time_hour);
                        TextView currTimeMin = (TextView) mData.get(position).mItmView.findViewById(R.id.item_pager_mcob_ft_curr_time_min);
                        // A CandleEntry carries its value in getHigh; for any other entry the y
                        // value is the score.
                        if (e instanceof CandleEntry) {
                            CandleEntry ce = (CandleEntry) e;
                            Log.d(TAG, "onValueSelected: 上图CandleEntry heigh = " + ce.getHigh());
                            currScore.setText(Utils.formatNumber(ce.getHigh(), 0, true));
                        } else {
                            currScore.setText(Utils.formatNumber(e.getY(), 0, true));
                            // A NaN y, as on a day with no record, casts to 0 in Java, so such
                            // days show 0 h 0 min just like a zero score.
                            if ((int) e.getY() == 0) {
                                currTimeHour.setText(String.valueOf(0));
                                currTimeMin.setText(String.valueOf(0));
                            } else {
                                // Durations are stored in seconds: dividing by 60 gives minutes,
                                // which are then split into hours and minutes. Example: 27000 s
                                // gives 450 min, shown as 7 h 30 min.
                                int index = getDownIndex(slpd, (int) e.getX());
                                int totalTime = sleepTotalTime[index];
                                int temp = totalTime / 60;
                                int hr = temp / 60;
                                int min = temp % 60;
                                currTimeHour.setText(String.valueOf(hr));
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
            // Touch stays on so points can be tapped, while drag, scale and pinch are off so the
            // month stays fixed in view.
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
            // Vertical grid lines are white at 20% alpha; 255 * 0.2 truncates to 51.
            xl.setGridColor(Color.argb((int) (255 * 0.2), 255, 255, 255));
            xl.setDrawGridLines(true);
            xl.setPosition(XAxis.XAxisPosition.BOTTOM);
            xl.setValueFormatter(new XsAxisValueFormatter());
            // X values are epoch seconds, so one label per day of the month is forced, and a
            // granularity of 86400 keeps steps to whole days.
            xl.setLabelCount(actualDays, true);
            xl.setYOffset(10f);
            xl.setGranularity(86400f);
            // Padding of one day before the first point and two and a half days after the last, in
            // seconds.
            xl.setSpaceMin(86400f);
            xl.setSpaceMax(86400f * 2.5f);

            YAxis leftAxis = upChart.getAxisLeft();
            leftAxis.setAxisLineColor(Color.TRANSPARENT);
            leftAxis.setTextColor(Color.argb(128, 255, 255, 255));
            leftAxis.setTextSize(10f);
            // The axis runs to 120 while YsAxisValueFormatter blanks labels above 100, which
            // leaves unlabelled headroom above 100.
            leftAxis.setAxisMaximum(120f);
            leftAxis.setAxisMinimum(0f);
            leftAxis.setLabelCount(7);
            leftAxis.setDrawGridLines(false);
            leftAxis.setValueFormatter(new YsAxisValueFormatter());
            leftAxis.setXOffset(5f);

            upChart.getAxisRight().setEnabled(false);
            upChart.setDrawMarkers(true);
            MyMarkerView mv = new MyMarkerView(mActivity, R.layout.upchart_marker_view);
            mv.setChartView(upChart);
            upChart.setMarker(mv);
            upChart.setVisibleXRangeMaximum(actualDays);
            upChart.setExtraOffsets(5f, 25f, 5f, 25f);
            upChart.setShowHighLightLabelEnabled(false);
            // Data is loaded last, after the axes, listener and marker are configured.
            setUpChartData(position);
        }

        /**
         * Builds the per-day score arrays for one page, writes max, average and min into the
         * header, and loads the line chart. Day index i holds the record under key i+1; days with
         * no record get x 0 and score 0 until they are filled below.
         */
        private void setUpChartData(int position) {
            Map<String, Object> sleepMap = mData.get(position).mSlpData;
            View view = mData.get(position).mItmView;
            TextView maxScore = (TextView) view.findViewById(R.id.item_pager_mcob_ft_max_score);
            TextView aveScore = (TextView) view.findViewById(R.id.item_pager_mcob_ft_ave_score);
            TextView minScore = (TextView) view.findViewById(R.id.item_pager_mcob_ft_min_score);

            mData.get(position).mUpYAxis = new int[actualDays];
            long[] dayX = new long[actualDays];
            int[] dayY = new int[actualDays];
            int itr;
            int ind = 0;
            for (itr = 0; itr < actualDays; itr++) {
                if (sleepMap.containsKey(String.valueOf(itr + 1))) {
                    dayX[ind] = (int) McoBandUtil.get((Map<String, Object>) sleepMap.get(String.valueOf(itr + 1)), "date", 4);
                    dayY[ind] = (int) McoBandUtil.get((Map<String, Object>) sleepMap.get(String.valueOf(itr + 1)), "scor", 6);
                    ind++;
                } else {
                    dayX[ind] = 0;
                    dayY[ind] = 0;
                    ind++;
                }
            }

            // Keeps a per-page copy of the raw scores for the bar chart's listener.
            for (int index = 0; index < actualDays; index++) {
                mData.get(position).mUpYAxis[index] = dayY[index];
            }

            // Back-fills the timestamps of missing days from the next known day, walking backwards
            // so that runs chain. Example: with days 1 and 2 missing and day 3 at T, index 1 gets
            // T-86400 and then index 0 gets T-172800.
            for (itr = actualDays - 2; itr >= 0; itr--) {
                if (dayX[itr + 1] > 0 && dayX[itr] == 0)
                    dayX[itr] = dayX[itr + 1] - 86400;
            }

            // Max, min and average skip zero scores, and count ends as the number of non-zero
            // days. Example: scores {0, 80, 60, 0} give count 2, max 80, min 60, sum 140, and
            // average ceil(140/2) = 70.
            int max, min, ave;
            max = dayY[0];
            min = dayY[0] == 0 ? Integer.MAX_VALUE : dayY[0];
            ave = dayY[0];
            int count = dayY[0] == 0 ? dayY.length - 1 : dayY.length;
            for (itr = 1; itr < dayY.length; itr++) {
                if (dayY[itr] != 0) {
                    if (dayY[itr] > max) max = dayY[itr];
                    if (dayY[itr] < min) min = dayY[itr];
                } else if (dayY[itr] == 0) {
                    --count;
                }
                ave += dayY[itr];
            }
            // With a single non-zero day, the sum equals that score. With all zeros, min falls
            // back to 0 instead of staying at Integer.MAX_VALUE.
            if (count == 1) min = ave;
            if (ave == 0) min = 0;

            maxScore.setText(String.valueOf(max));
            minScore.setText(String.valueOf(min));

            // Guards the division when no day has a score; the average is rounded up.
            count = count == 0 ? 1 : count;
            ave = (int) Math.ceil((double) ave / count);
            aveScore.setText(String.valueOf(ave));

            ArrayList<Entry> values = new ArrayList<>();

            // Days after a known day that still have x 0 take the previous day's timestamp plus
            // 86400 and a NaN value, so the line breaks there instead of dropping to 0. Missing
            // days before the first record keep their back-filled x and a value of 0.
            for (int i = 0; i < actualDays; i++) {
                float val = dayY[i];
                if (i > 0 && dayX[i] == 0 && dayX[i - 1] > 0) {
                    dayX[i] = dayX[i - 1] + 86400;
                    val = Float.NaN;
                }
                values.add(new Entry(dayX[i], val));
            }

            // An existing data set is refilled in place, and both the data and the chart are
            // notified; otherwise a styled set is created once.
            if (null != upChart.getData() &&
                    upChart.getData().getDataSetCount() > 0) {
                final LineDataSet set1 = (LineDataSet) upChart.getData().getDataSetByIndex(0);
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
                set1.setCircleColors(new int[]{Color.argb((int) (255 * 1), 255, 255, 255)});
                set1.setCircleRadius(2.5f);
                set1.setDrawCircleHole(false);
                set1.setDrawFilled(true);

                // API 18 and above gets the drawable fill; older versions fall back to a plain
                // black fill.
                if (Utils.getSDKInt() >= 18) {
                    Drawable drawable = ContextCompat.getDrawable(mActivity, R.mipmap.img_stat_up_chart_fill_bg);
                    set1.setFillDrawable(drawable);
                } else {
                    set1.setFillColor(Color.BLACK);
                }

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);

                LineData data = new LineData(dataSets);
                upChart.setData(data);
            }
        }

        /**
         * Builds each day's sleep window for one page as a three-part stacked bar, fills the max,
         * average and min sleep-time readouts, and keeps per-day durations for the score chart's
         * listener. bslp and eslp are treated as seconds of the day, placed on the 43200-second
         * axis that DownYsAxisValueFormatter labels.
         */
        private void setDownChartData(int position) {
            Map<String, Object> sleepMap = mData.get(position).mSlpData;
            View view = mData.get(position).mItmView;
            TextView maxTimeHour = (TextView) view.findViewById(R.id.item_pager_mcob_ft_max_time_hour);
            TextView maxTimeMin = (TextView) view.findViewById(R.id.item_pager_mcob_ft_max_time_min);
            TextView aveTimeHour = (TextView) view.findViewById(R.id.item_pager_mcob_ft_ave_time_hour);
            TextView aveTimeMin = (TextView) view.findViewById(R.id.item_pager_mcob_ft_ave_time_min);
            TextView minTimeHour = (TextView) view.findViewById(R.id.item_pager_mcob_ft_min_time_hour);
            TextView minTimeMin = (TextView) view.findViewById(R.id.item_pager_mcob_ft_min_time_min);

            mData.get(position).mDownYAxis = new int[actualDays];
            long[] dayX = new long[actualDays];
            int slpBgn[] = new int[actualDays];
            int slpSls[] = new int[actualDays];
            int slpDps[] = new int[actualDays];
            int slpEnd[] = new int[actualDays];
            int itr;
            int ind = 0;

            for (itr = 0; itr < actualDays; itr++) {
                if (sleepMap.containsKey(String.valueOf(itr + 1))) {
                    dayX[ind] = (int) McoBandUtil.get((Map<String, Object>) sleepMap.get(String.valueOf(itr + 1)), "date", 4);
                    slpBgn[ind] = (int) McoBandUtil.get((Map<String, Object>) sleepMap.get(String.valueOf(itr + 1)), "bslp", 5);
                    slpEnd[ind] = (int) McoBandUtil.get((Map<String, Object>) sleepMap.get(String.valueOf(itr + 1)), "eslp", 5);
                    // An end earlier than the start means the night crosses midnight, so the start
                    // moves back one day. Example: bslp 82800 and eslp 25200 give a start of -3600
                    // and a duration of 28800 s (8 h).
                    if (slpBgn[ind] > slpEnd[ind])
                        slpBgn[ind] -= 86400;
                    slpSls[ind] = slpEnd[ind] - slpBgn[ind];
                    slpDps[ind] = (int) McoBandUtil.get((Map<String, Object>) sleepMap.get(String.valueOf(itr + 1)), "dslp", 5);
                    // When start, end and deep values are all non-zero, both ends move forward two
                    // hours, so that 22:00 (-7200) lands on the top label of the axis. Continuing
                    // the example, the start becomes 3600 and the end 32400.
                    if (slpBgn[ind] != 0 && slpEnd[ind] != 0 && slpDps[ind] != 0) {
                        slpBgn[ind] += 2 * 3600;
                        slpEnd[ind] += 2 * 3600;
                    }
                    ind++;
                } else {
                    dayX[ind] = 0;
                    slpBgn[ind] = 0;
                    slpSls[ind] = 0;
                    slpDps[ind] = 0;
                    slpEnd[ind] = 0;
                    ind++;
                }
            }

            // X back-fill from the next known day, as in setUpChartData, followed by a forward
            // pass for days after a known day; these days need no NaN here because their bars are
            // already NaN below.
            for (itr = actualDays - 2; itr >= 0; itr--) {
                if (dayX[itr + 1] > 0 && dayX[itr] == 0)
                    dayX[itr] = dayX[itr + 1] - 86400;
            }

            for (itr = 0; itr < actualDays - 1; itr++) {
                if (dayX[itr] > 0 && dayX[itr + 1] == 0)
                    dayX[itr + 1] = dayX[itr] + 86400;
            }

            for (int index = 0; index < actualDays; index++) {
                mData.get(position).mDownYAxis[index] = slpSls[index];
            }

            // Uses the same zero-skipping statistics as the score chart, on durations in seconds.
            // The results are converted to minutes before averaging, and the average is truncated
            // rather than rounded up. Example: 28800 and 25200 s give a sum of 54000, which is 900
            // min and a 450 min average, shown as 7 h 30 min.
            int max, min, ave;
            max = slpSls[0];
            min = slpSls[0] == 0 ? Integer.MAX_VALUE : slpSls[0];
            ave = slpSls[0];
            int count = slpSls[0] == 0 ? slpSls.length - 1 : slpSls.length;
            for (itr = 1; itr < slpSls.length; itr++) {
                if (slpSls[itr] != 0) {
                    if (slpSls[itr] > max) max = slpSls[itr];
                    if (slpSls[itr] < min) min = slpSls[itr];
                } else if (slpSls[itr] == 0) {
                    --count;
                }
                ave += slpSls[itr];
            }
            if (count == 1) min = ave;
            if (ave == 0) min = 0;

            max /= 60;
            min /= 60;
            ave /= 60;

            count = count == 0 ? 1 : count;
            ave /= count;

            maxTimeHour.setText(String.valueOf(max / 60));
            maxTimeMin.setText(String.valueOf(max % 60));
            aveTimeHour.setText(String.valueOf(ave / 60));
            aveTimeMin.setText(String.valueOf(ave % 60));
            minTimeHour.setText(String.valueOf(min / 60));
            minTimeMin.setText(String.valueOf(min % 60));

            ArrayList<BarEntry> yVals1 = new ArrayList<>();

            // Each bar is {gap, deep, rest}, with y equal to 43200 minus the shifted time.
            // Example: start 3600, end 32400 and dslp 7200 give val1 39600 and val2 10800, so the
            // stack is 10800 transparent, 7200 deep and 21600 rest, topping out at 39600. Equal
            // start and end, as on a blank day, give an all-NaN stack and no bar.
            for (int i = 0; i < actualDays; i++) {
                float val;
                float val1 = 43200 - slpBgn[i];
                float val2 = 43200 - slpEnd[i];
                if (val1 == val2) {
                    val = val1 = val2 = Float.NaN;
                } else {
                    val = val2;
                    val2 = slpDps[i];
                    val1 = val1 - slpDps[i] - val;
                }
                yVals1.add(new BarEntry(dayX[i], new float[]{val, val2, val1}));
            }

            // Follows the same refill-or-create pattern as the line chart. The colours follow the
            // stack order from getColors, and each bar is half a day (43200 s) wide.
            if (null != downChart.getData() &&
                    downChart.getData().getDataSetCount() > 0) {
                final BarDataSet set1 = (BarDataSet) downChart.getData().getDataSetByIndex(0);
                set1.setValues(yVals1);
                downChart.getData().notifyDataChanged();
                downChart.notifyDataSetChanged();
            } else {
                final BarDataSet set1;
                set1 = new StatBarDataSet(yVals1, "Sleep time");
                set1.setColors(getColors());
                set1.setHighLightColor(Color.TRANSPARENT);
                set1.setDrawValues(false);
                set1.setHighLightAlpha(0);

                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);

                BarData data = new BarData(dataSets);
                data.setBarWidth(43200f);
                data.setValueTextColor(Color.WHITE);
                downChart.setData(data);
            }

            downChart.setFitBars(false);
        }

        /**
         * Gives each day of the month that has a usage record a bar of 120, the axis maximum, and
         * every other day 0. The calendar is first moved into the page's month using the first day
         * that has a usage or sleep record; if neither exists, it keeps the current time. Each x
         * then keeps that seed's time of day, so these x values need not equal the sleep records'
         * dates.
         */
        private void setUsgChartData(int position) {
            Map<String, Object> slpData = mData.get(position).mSlpData;
            Map<String, Object> usgData = mData.get(position).mUsgData;
            Calendar cale = Calendar.getInstance();
            int itr;
            long[] date = new long[actualDays];

            for (itr = 0; itr < actualDays; itr++) {
                if (usgData.containsKey(String.valueOf(itr + 1))) {
                    cale.setTimeInMillis(Long.parseLong((String) ((Map<String, Object>) AppUtils.cast(usgData.get(String.valueOf(itr + 1)))).get("startRun")) * 1000);
                    break;
                } else if (slpData.containsKey(String.valueOf(itr + 1))) {
                    cale.setTimeInMillis((McoBandUtil.get((Map<String, Object>) AppUtils.cast(slpData.get(String.valueOf(itr + 1))), "date", 4)) * 1000);
                    break;
                }
            }
            ArrayList<BarEntry> list = new ArrayList<>();

            cale.set(Calendar.DAY_OF_MONTH, 1);
            for (itr = 0; itr < actualDays; itr++) {
                cale.set(Calendar.DAY_OF_MONTH, itr + 1);
                date[itr] = cale.getTimeInMillis() / 1000;
                if (usgData.containsKey(String.valueOf(itr + 1))) {
                    list.add(new BarEntry(date[itr], 120));
                } else {
                    list.add(new BarEntry(date[itr], 0));
                }
            }

            // Same refill-or-create pattern as the other charts; new bars are white at alpha 25.
            if (null != mUsgChart.getData() &&
                    mUsgChart.getData().getDataSetCount() > 0) {
                BarDataSet dSet = (BarDataSet) mUsgChart.getData().getDataSetByIndex(0);
                dSet.setValues(list);
                mUsgChart.getData().notifyDataChanged();
                mUsgChart.notifyDataSetChanged();
            } else {
                BarDataSet dSet;
                dSet = new StatBarDataSet(list, "Glass Usage");
                dSet.setColors(new int[]{Color.argb(25, 255, 255, 255)});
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
         * Labels the score axis with whole numbers and leaves anything above 100 blank.
         */
        private class YsAxisValueFormatter implements IAxisValueFormatter {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return value > 100f ? "" : String.format(Locale.US, "%d", (int) value);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        }

        /**
         * Labels only every seventh axis entry, using its 1-based position: entries 0, 7, 14, 21
         * and 28 show 1, 8, 15, 22 and 29. The label follows the entry's index among the axis
         * entries, not the date in the value, and a value not found among them gives idx =
         * mEntryCount.
         */
        private class XsAxisValueFormatter implements IAxisValueFormatter {
            private String[] dayNames;

            XsAxisValueFormatter() {
                dayNames = getResources().getStringArray(R.array.stat_day_of_week);
            }

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                float[] mEntries = axis.mEntries;
                int idx = 0;
                while (idx < axis.mEntryCount) {
                    if (mEntries[idx] == value) {
                        break;
                    }
                    idx++;
                }
                return idx % 7 == 0 ? String.format(Locale.US, "%d", idx + 1) : "";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        }

        /**
         * Maps the 0 to 43200 axis in 7200-second steps to clock labels, from 10:00 at the bottom
         * to 22:00 at the top. With seven forced labels, the values 0, 7200, …, 43200 hit indices
         * 0 to 6.
         */
        private class DownYsAxisValueFormatter implements IAxisValueFormatter {
            private String[] time;

            DownYsAxisValueFormatter() {
                time = new String[]{"10:00", "08:00", "06:00", "04:00", "02:00", "00:00", "22:00"};
            }

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return time[(int) value / (2 * 3600)];
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        }

        private void setupDownChart(final int position) {
            // Selecting a bar mirrors the highlight onto the line chart without calling its
            // listener. It then shows that day's score and the sleep length held in the deep and
            // rest parts of the stack.
            downChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    StatUpLineChart relChart = mData.get(position).mScoreChart;
                    Map<String, Object> sleepMap = mData.get(position).mSlpData;
                    int[] sleepScore = mData.get(position).mUpYAxis;

                    if (null != relChart) {
                        relChart.highlightValue(h, false);
                    }

                    if (null != mData.get(position).mItmView) {
                        TextView hour = (TextView) mData.get(position).mItmView.findViewById(R.id.item_pager_mcob_ft_curr_time_hour);
                        TextView minute = (TextView) mData.get(position).mItmView.findViewById(R.id.item_pager_mcob_ft_curr_time_min);
                        TextView currScore = (TextView) mData.get(position).mItmView.findViewById(R.id.item_pager_mcob_ft_curr_score);
                        LinearLayout linearLayout = (LinearLayout) mData.get(position).mItmView.findViewById(R.id.item_pager_mcob_stat_ll_curr_time);
                        if (e instanceof BarEntry) {
                            BarEntry ce = (BarEntry) e;

                            float[] yValues = ce.getYVals();

                            // A NaN deep or rest part marks a day with no sleep window, so the
                            // score reads 0; otherwise the score is looked up by the bar's x.
                            if (Float.isNaN(yValues[1] + yValues[2])) {
                                int score = 0;
                                currScore.setText(String.valueOf(score));
                            } else {
                                int index = getDownIndex(sleepMap, (int) ce.getX());
                                currScore.setText(String.valueOf(sleepScore[index]));
                            }
                            // Deep plus rest equals end minus start in seconds, and a NaN sum
                            // casts to 0. Example: 7200 + 21600 = 28800 s, which is 480 min, shown
                            // as 8 h 0 min.
                            float t = (yValues[1] + yValues[2]) / 60;
                            int hr = (int) (t / 60);
                            int min = (int) (t % 60);

                            hour.setText(String.valueOf(hr));
                            minute.setText(String.valueOf(min));

                        } else {
                            linearLayout.setVisibility(View.INVISIBLE);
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
            // Tapping any part of a stack highlights the bar as a whole.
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
            // Half a day of padding before the first bar, matching the half-day bar width; the
            // line and usage charts pad a full day.
            xl.setSpaceMin(43200f);
            xl.setSpaceMax(86400f * 2.5f);

            YAxis leftAxis = downChart.getAxisLeft();
            leftAxis.setAxisLineColor(Color.TRANSPARENT);
            leftAxis.setValueFormatter(new DownYsAxisValueFormatter());
            leftAxis.setTextColor(Color.argb(128, 255, 255, 255));
            leftAxis.setGridColor(Color.argb((int) (255 * 0.2), 255, 255, 255));
            leftAxis.setTextSize(10f);
            leftAxis.setDrawGridLines(true);
            leftAxis.setAxisMinimum(0f);
            // Y spans half a day in seconds, matching the "43200 minus time" values built in
            // setDownChartData.
            leftAxis.setAxisMaximum(43200f);
            leftAxis.setLabelCount(7, true);

            downChart.getAxisRight().setEnabled(false);

            downChart.getLegend().setEnabled(false);
            downChart.setLogEnabled(false);
            downChart.setVisibleXRangeMaximum(actualDays);
            downChart.setExtraOffsets(5f, 25f, 5f, 25f);
            downChart.setShowHighLightLabelEnabled(false);
            setDownChartData(position);
        }

        /**
         * Configures the usage chart with the same day-based x axis as the other two charts but
         * with transparent axis text, then loads its data.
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
            xAxis.setTextColor(Color.TRANSPARENT);
            xAxis.setTextSize(10f);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setValueFormatter(new XsAxisValueFormatter());
            xAxis.setLabelCount(actualDays, true);
            xAxis.setYOffset(10f);
            xAxis.setGranularity(86400f);
            xAxis.setSpaceMin(86400f);
            xAxis.setSpaceMax(86400f * 2.5f);

            YAxis lAxis = mUsgChart.getAxisLeft();
            lAxis.setAxisLineColor(Color.TRANSPARENT);
            lAxis.setTextColor(Color.TRANSPARENT);
            lAxis.setTextSize(10f);
            // Same 0 to 120 range as the score axis, so a usage bar of 120 fills the full height.
            lAxis.setAxisMaximum(120f);
            lAxis.setAxisMinimum(0f);
            lAxis.setLabelCount(7);
            lAxis.setDrawGridLines(false);
            lAxis.setValueFormatter(new YsAxisValueFormatter());
            lAxis.setXOffset(5f);

            mUsgChart.getAxisRight().setEnabled(false);
            mUsgChart.setVisibleXRangeMaximum(actualDays);
            mUsgChart.setExtraOffsets(5f, 25f, 5f, 25f);

            mUsgChart.setPeak(BitmapFactory.decodeResource(getResources(), R.mipmap.img_func_moni_stat_peak));

            setUsgChartData(position);
        }

        /**
         * Colours follow the stack order {gap, deep, rest}; the gap under each bar is transparent
         * so that only the sleep window shows.
         */
        private int[] getColors() {
            int stackSize = 3;
            int[] colors = new int[stackSize];
            colors[0] = Color.TRANSPARENT;
            colors[1] = getResources().getColor(R.color._1_x_FuncClrVol1Fg);
            colors[2] = getResources().getColor(R.color._1_x_FuncClrVol0Fg);
            return colors;
        }

        /**
         * Besides detaching the view, this clears the page's view and chart references, so the
         * listeners and onPageSelected skip detached pages and the next instantiateItem inflates a
         * fresh view.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);

            mData.get(position).mItmView = null;
            mData.get(position).mScoreChart = null;
            mData.get(position).mSleepsChart = null;
        }
    }

    /**
     * Stores param1 and the data bundle under separate keys. The bundle must carry the sleep list
     * under "mcobData" and the usage list under "param3", as onCreate reads them.
     */
    public static FuncMcoBandStatMonthFragment newInstance(String param1, Bundle param2) {
        FuncMcoBandStatMonthFragment fragment = new FuncMcoBandStatMonthFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putBundle(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam2 = getArguments().getBundle(ARG_PARAM2);
        }

        // Starts empty so that the adapter gets a non-null list even without arguments or sleep
        // data.
        mStatViews = new LinkedList<>();
        if ((null != mParam2)) {
            // Both lists are read as serializable extras of the inner bundle; the sleep list is
            // modified in place below.
            List<Map<String, Object>> sleepsData = (List<Map<String, Object>>) AppUtils.cast(mParam2.getSerializable(ARG_PARAM2));
            List<Map<String, Object>> usagesData = (List<Map<String, Object>>) AppUtils.cast(mParam2.getSerializable(ARG_PARAM3));

            Calendar sleepsCale = Calendar.getInstance();
            Calendar usagesCale = Calendar.getInstance();
            StatMcoView statView = null;

            if ((null != sleepsData) && sleepsData.size() > 0) {
                Map<String, Object> first = sleepsData.get(0);

                // Dates are decimal strings of seconds. The gap-fill below expects the list in
                // ascending date order, with records a whole number of days apart.
                long firstTs = Long.parseLong((String) first.get("date"));

                // Padding stops one day before now, so the last day filled is yesterday at the
                // latest.
                long nowTs = new Date().getTime() / 1000 - 86400;

                int index = 0;

                // Fill missing days up to yesterday with empty records
                while (firstTs < nowTs) {
                    firstTs += 86400;
                    ++index;
                    // Each step checks the slot right after the previous day. A blank record with
                    // every value "0" is inserted when the list has run out or the next record is
                    // not exactly one day later. Example: dates D and D+172800 get a blank at
                    // index 1 for D+86400, and the original record moves to index 2, where it
                    // matches.
                    if (index >= sleepsData.size() || Long.parseLong((String) sleepsData.get(index).get("date")) != firstTs) {
                        Map<String, Object> c = new HashMap<>(6);
                        c.put("date", String.format(Locale.US, "%d", firstTs));
                        c.put("bslp", "0");
                        c.put("eslp", "0");
                        c.put("dslp", "0");
                        c.put("wslp", "0");
                        c.put("sslp", "0");
                        c.put("scor", "0");
                        sleepsData.add(index, c);
                    }
                }

                // Groups consecutive records into months. A new StatMcoView opens on the first
                // record after a close, each record is filed under its day of month, and the view
                // closes on the month's last day or on the final record.
                Iterator<Map<String, Object>> sleepsItr = sleepsData.iterator();
                while (sleepsItr.hasNext()) {
                    Map<String, Object> slp = sleepsItr.next();

                    if (null == statView) {
                        statView = new StatMcoView();
                        statView.mSlpData = new HashMap<>();
                        statView.mUsgData = new HashMap<>();
                    }

                    sleepsCale.setTimeInMillis(Long.parseLong((String) slp.get("date")) * 1000);
                    int dow = sleepsCale.get(Calendar.DAY_OF_MONTH);
                    statView.mSlpData.put(String.valueOf(dow), slp);

                    // Takes the first usage record that falls on the same calendar day in the
                    // default time zone; later ones on that day are not used.
                    for (Map<String, Object> usg : usagesData) {
                        usagesCale.setTimeInMillis(Long.parseLong((String) usg.get("startRun")) * 1000);
                        if (sleepsCale.get(Calendar.YEAR) == usagesCale.get(Calendar.YEAR) &&
                                sleepsCale.get(Calendar.MONTH) == usagesCale.get(Calendar.MONTH) &&
                                sleepsCale.get(Calendar.DAY_OF_MONTH) == usagesCale.get(Calendar.DAY_OF_MONTH)) {
                            statView.mUsgData.put(String.valueOf(dow), usg);
                            break;
                        }
                    }

                    // With the days made contiguous above, each month before the last closes on
                    // its final day, and the last month closes at the end of the list.
                    if (sleepsCale.getActualMaximum(Calendar.DAY_OF_MONTH) == dow || !sleepsItr.hasNext()) {
                        mStatViews.add(statView);
                        statView = null;
                    }
                }

                LogHelper.d(mStatViews.toString());
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View root = inflater.inflate(R.layout.fragment_func_mcob_stat_mnth, container, false);
        final ViewPager viewPager = (ViewPager) root.findViewById(R.id.func_mcob_stat_vp_mnth);

        // The adapter shares mStatViews, so the page objects and the fragment's callbacks see the
        // same view and chart references.
        final StatPagerAdapter statPagerAdapter = new StatPagerAdapter(mStatViews);
        viewPager.setAdapter(statPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Replays the Y animation on the selected page's charts when they are attached; the
            // references are null after destroyItem.
            @Override
            public void onPageSelected(int position) {
                if (null != mStatViews.get(position).mScoreChart) {
                    mStatViews.get(position).mScoreChart.animateY(300);
                }

                if (null != mStatViews.get(position).mSleepsChart) {
                    mStatViews.get(position).mSleepsChart.animateY(300);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Opens on the newest month, which is the last page, without a scroll animation.
        viewPager.setCurrentItem(statPagerAdapter.getCount() - 1, false);
        return root;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String key, BaseResponse error, Object... obj) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}

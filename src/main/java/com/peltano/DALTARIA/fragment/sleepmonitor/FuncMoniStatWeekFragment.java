/*
 * Turns a list of daily sleep records and a list of usage records into swipeable week pages. Each
 * page shows a score line chart, a stacked sleep-period bar chart and a usage bar chart for Sunday
 * to Saturday. onCreate pads the sleep list up to the present day and splits it into StatView
 * objects keyed by Calendar.DAY_OF_WEEK, attaching the usage record that falls on the same
 * calendar date. onCreateView hands that list to StatPagerAdapter and opens on the last week. The
 * adapter builds each page's charts on demand, caches the page view and two of its charts in that
 * week's StatView for reuse and cross-highlighting, and clears them when the page is destroyed.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor;

import android.annotation.SuppressLint;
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
 * mStatViews is filled once in onCreate and then read by the adapter, which also writes cached
 * views and charts back into the same StatView objects.
 */
public class FuncMoniStatWeekFragment extends BaseFragment {
    /**
     * Key of the usage list inside the nested "param2" bundle; the sleep list sits under "param2"
     * in that same bundle.
     */
    private static final String ARG_PARAM3 = "param3";
    /**
     * One StatView per calendar week, in the order the sleep records arrive, so with ascending
     * dates the newest week is last and the pager opens on it.
     */
    private List<StatView> mStatViews = null;
    /**
     * Nested bundle passed to newInstance; it stays null when no arguments were set, and then
     * mStatViews stays empty.
     */
    private Bundle mParam2;

    public FuncMoniStatWeekFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam2 = getArguments().getBundle("param2");
        }
        // Created before the null checks so onCreateView always has a list to give the adapter,
        // even an empty one.
        mStatViews = new LinkedList<>();
        if (mParam2 != null) {
            // Both lists are read as maps with string values; "date" and "startRun" hold epoch
            // seconds as decimal strings and are parsed with Long.parseLong further down.
            List<Map<String, Object>> sleepsData = AppUtils.cast(mParam2.getSerializable("param2"));
            List<Map<String, Object>> usagesData = AppUtils.cast(mParam2.getSerializable(ARG_PARAM3));

            // sleepsCale holds the day being placed, while usagesCale is overwritten for each
            // usage record inside setUsagesData, so the date comparison needs both.
            Calendar sleepsCale = Calendar.getInstance();
            Calendar usagesCale = Calendar.getInstance();
            StatView stateView = null;
            // An empty or absent sleep list yields no weeks at all, whatever the usage list holds.
            if (sleepsData != null && sleepsData.size() > 0) {
                Map<String, Object> c;
                // The last record is taken as the newest, so the list is expected in ascending
                // date order.
                Map<String, Object> last = sleepsData.get(sleepsData.size() - 1);
                long lastTs = Long.parseLong((String) last.get("date"));
                // Padding appends zero-valued records one day apart after the last record until
                // its date reaches now minus one day. Example: last date D and now D + 2 days + 5
                // hours give nowTs = D + 1 day + 5 hours; records at D + 1 day and D + 2 days are
                // added, then the loop stops.
                long nowTs = new Date().getTime() / 1000 - 24 * 3600;
                while (lastTs < nowTs) {
                    lastTs += 24 * 3600;
                    c = new HashMap<>(7);
                    c.put("date", String.format(Locale.US, "%d", lastTs));
                    c.put("sleepStartTime", "0");
                    c.put("sleepEndTime", "0");
                    c.put("deepSleepTime", "0");
                    c.put("wakeTime", "0");
                    c.put("remTime", "0");
                    c.put("shallowSleepTime", "0");
                    sleepsData.add(c);
                }
                // Walks the records once, grouping them into Sunday-to-Saturday weeks; stateView
                // is the week being filled and is pushed to mStatViews when a record falls outside
                // its range or the list ends.
                Iterator<Map<String, Object>> sleepsItr = sleepsData.iterator();
                // Highest DAY_OF_WEEK seen in the current week and that record's timestamp, used
                // to pad the week's tail before moving on.
                int currentWeekMaxValue = 0;
                long currentWeekMaxTime = 0L;
                boolean isFirstEnter = true;
                // Bounds of the current week in epoch seconds, both at the same time of day as the
                // record that opened the week.
                long currentWeekForPreSundayTime = 0L;
                long currentWeekSaturdayTime = 0L;
                while (sleepsItr.hasNext()) {
                    Map<String, Object> slp = sleepsItr.next();
                    // Null only before the first record; later weeks are replaced inside the
                    // branches below.
                    if (stateView == null) {
                        stateView = new StatView();
                        stateView.mSlpData = new HashMap<>(7);
                        stateView.mUsgData = new HashMap<>(7);
                    }
                    // Dates are epoch seconds, so the calendar is set in milliseconds in the
                    // default time zone.
                    long currentTime = Long.parseLong((String) slp.get("date"));
                    sleepsCale.setTimeInMillis(currentTime * 1000);
                    //周日为每星期的开始，DAY_OF_WEEK中周日为1
                    int dow = sleepsCale.get(Calendar.DAY_OF_WEEK);
                    // The first record fixes the first week. Example: a Wednesday record (dow 4)
                    // at time T gives a Sunday bound of T - 3 days and a Saturday bound of T + 3
                    // days.
                    if (isFirstEnter) {
                        isFirstEnter = false;
                        currentWeekForPreSundayTime = currentTime - (dow - 1) * 24 * 3600;
                        currentWeekSaturdayTime = currentWeekForPreSundayTime + 6 * 24 * 3600;
                    }
                    // Inclusive range check on raw seconds; a record past the Saturday bound, or
                    // before the Sunday bound, closes the week.
                    if (currentTime >= currentWeekForPreSundayTime && currentTime <= currentWeekSaturdayTime) {
                        if (dow > currentWeekMaxValue) {
                            currentWeekMaxValue = dow;
                            currentWeekMaxTime = currentTime;
                        }
                        // Keyed by the weekday number as a string, so a second record on the same
                        // weekday replaces the first.
                        stateView.mSlpData.put(String.valueOf(dow), slp);
                        stateView = setUsagesData(usagesData, sleepsCale, usagesCale, stateView, dow);
                        // The final record closes its week here, because no later record will
                        // reach the else branch.
                        if (!sleepsItr.hasNext()) {
                            mStatViews.add(stateView);
                            stateView = null;
                        }
                    } else {
                        // Fills the closing week from the day after its highest weekday through
                        // Saturday with zero records. Example: highest dow 5 (Thursday) gives two
                        // passes, keys "6" and "7", dated one and two days after the Thursday
                        // record. Days before the week's first record and gaps inside it are not
                        // filled.
                        for (int i = 0; i < 7 - currentWeekMaxValue; i++) {
                            c = new HashMap<>(7);
                            currentWeekMaxTime = currentWeekMaxTime + 24 * 3600;
                            // sleepsCale is moved to each padded day so setUsagesData can still
                            // match a usage record on that date.
                            sleepsCale.setTimeInMillis(currentWeekMaxTime * 1000);
                            c.put("date", String.format(Locale.US, "%d", currentWeekMaxTime));
                            c.put("sleepStartTime", "0");
                            c.put("sleepEndTime", "0");
                            c.put("deepSleepTime", "0");
                            c.put("wakeTime", "0");
                            c.put("remTime", "0");
                            c.put("shallowSleepTime", "0");
                            stateView.mSlpData.put(String.valueOf(currentWeekMaxValue + i + 1), c);
                            stateView = setUsagesData(usagesData, sleepsCale, usagesCale, stateView, currentWeekMaxValue + i + 1);
                        }
                        // Restores sleepsCale to the current record, since the padding loop left
                        // it on the closing week's last padded day and the new week's usage lookup
                        // below reads it.
                        sleepsCale.setTimeInMillis(currentTime * 1000);
                        mStatViews.add(stateView);

                        // Opens a new week around the current record with the same bound
                        // arithmetic used for the first record.
                        stateView = new StatView();
                        stateView.mSlpData = new HashMap<>(7);
                        stateView.mUsgData = new HashMap<>(7);
                        currentWeekMaxValue = dow;
                        currentWeekMaxTime = currentTime;
                        currentWeekForPreSundayTime = currentTime - (dow - 1) * 24 * 3600;
                        currentWeekSaturdayTime = currentWeekForPreSundayTime + 6 * 24 * 3600;

                        stateView.mSlpData.put(String.valueOf(dow), slp);
                        stateView = setUsagesData(usagesData, sleepsCale, usagesCale, stateView, dow);
                        if (!sleepsItr.hasNext()) {
                            mStatViews.add(stateView);
                            stateView = null;
                        }
                    }
                }
                LogHelper.d(mStatViews.toString());
            }
        }
    }

    /**
     * Looks for the usage record whose startRun falls on the same year, month and day as
     * sleepsCale and stores it under the given weekday key. Only the first match is kept, and with
     * no match the week's usage map gets no entry for that key. Returns the StatView it was given.
     */
    private StatView setUsagesData(List<Map<String, Object>> usagesData, Calendar sleepsCale, Calendar usagesCale, StatView stateView, int dow) {
        for (Map<String, Object> usg : usagesData) {
            // startRun is parsed as epoch seconds; usagesCale is overwritten on every pass.
            usagesCale.setTimeInMillis(Long.parseLong((String) usg.get("startRun")) * 1000);
            if (sleepsCale.get(Calendar.YEAR) == usagesCale.get(Calendar.YEAR) &&
                    sleepsCale.get(Calendar.MONTH) == usagesCale.get(Calendar.MONTH) &&
                    sleepsCale.get(Calendar.DATE) == usagesCale.get(Calendar.DATE)) {
                stateView.mUsgData.put(String.valueOf(dow), usg);
                break;
            }
        }
        return stateView;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_func_moni_stat_week, container, false);
        // The pager shows one page per StatView, in list order.
        ViewPager stat = root.findViewById(R.id.func_moni_stat_vp_week);
        StatPagerAdapter statPagerAdapter = new StatPagerAdapter(mStatViews);
        stat.setAdapter(statPagerAdapter);
        // Replays the vertical animation when a page becomes selected, but only for charts still
        // cached in its StatView; destroyed pages have those references cleared.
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
        // Opens on the last week, the newest when records were in ascending order; false jumps
        // there without scrolling through the other pages.
        stat.setCurrentItem(statPagerAdapter.getCount() - 1, false);
        return root;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FuncMoniStatWeekFragment.
     */
    public static FuncMoniStatWeekFragment newInstance(String param1, Bundle param2) {
        // param2 should be a bundle holding the sleep list under "param2" and the usage list under
        // "param3"; onCreate reads only that bundle.
        FuncMoniStatWeekFragment fragment = new FuncMoniStatWeekFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putBundle("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] registerCallbus() {
        // An empty array: this fragment registers no keys.
        return new String[0];
    }

    @Override
    protected void updateEvent(String key, BaseResponse error, Object... obj) {

    }

    @Override
    public boolean onBackPressed() {
        // Returns false without handling the back press here.
        return false;
    }

    /**
     * upChart, downChart, mUsgChart and actualDays are scratch fields overwritten by each
     * instantiateItem call, so the setup helpers must run inside that call. Code that runs later,
     * such as the selection listeners, looks charts up through mData by position instead.
     */
    private class StatPagerAdapter extends PagerAdapter {
        private List<StatView> mData = null;
        private StatUpLineChart upChart;
        private StatDownBarChart downChart;
        private StatUsgBarChart mUsgChart;
        /**
         * Number of day slots on each axis, from the calendar's maximum DAY_OF_WEEK (7 for the
         * Gregorian calendar); it bounds every loop over day keys.
         */
        private int actualDays;

        StatPagerAdapter(List<StatView> data) {
            this.mData = data;
        }

        /**
         * 返回当前项与特定  {@link android.view.View}实例相同。
         *
         * @param view
         * @param o
         * @return
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == o;
        }

        /**
         * 返回要滚动查看的项目数
         *
         * @return
         */
        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        /**
         * 创建要滑动的项目
         *
         * @param container
         * @param position
         * @return
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A page view cached in its StatView is reused, otherwise a new one is inflated;
            // charts in a reused view already hold a data set, which the data helpers update in
            // place.
            View view = mData.get(position).mItmView;
            if (view == null) {
                view = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.item_pager_stat, container, false);
            }
            view.setTag(position);
            container.addView(view);
            //获取数据
            if (mData != null) {
                Map<String, Object> slpd = mData.get(position).mSlpData;

                Calendar cale = Calendar.getInstance();
                // Takes whichever key the HashMap yields first, only to seed a calendar for
                // getActualMaximum; every StatView built in onCreate has at least one sleep key,
                // so index 0 exists.
                cale.setTimeInMillis(Long.parseLong((String) (AppUtils.<Map<String, Object>>cast(slpd.get(slpd.keySet().toArray()[0])).get("date"))) * 1000);
                actualDays = cale.getActualMaximum(Calendar.DAY_OF_WEEK);

                //初始化图表
                upChart = view.findViewById(R.id.func_moni_stat_up_chart);
                // Each chart field must be assigned before its setup helper runs, since the
                // helpers work on the field rather than a parameter.
                setupUpChart(position);
                upChart.animateY(300);
                downChart = view.findViewById(R.id.func_moni_stat_down_chart);
                setupDownChart(position);
                downChart.animateY(300);
                mUsgChart = view.findViewById(R.id.func_moni_stat_cc_usag);
                setUsgChartView(position);

                //初始化表头
                TextView textView = view.findViewById(R.id.func_moni_stat_title);
                // Runs after setupUpChart because the title reads the up chart's computed x-axis
                // entries.
                setChartTitle(textView, position);

                //初始化高亮
                int maxValid = 0;
                for (int itr = actualDays - 1; itr >= 0; itr--) {
                    if (slpd.containsKey(String.valueOf(itr + 1))) {
                        maxValid = itr;
                        break;
                    }
                }
                upChart.highlightForIndex(maxValid);
                downChart.highlightForIndex(maxValid);

                // Cached so the page listener and the cross-chart highlight listeners can reach
                // this page's view and charts; destroyItem clears them.
                mData.get(position).mItmView = view;
                mData.get(position).mScoreChart = upChart;
                mData.get(position).mSleepsChart = downChart;
                return view;
            } else {
                return view;
            }
        }

        /**
         * 删除该View并清除缓存的图表
         *
         * @param container
         * @param position
         * @param object
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Clearing the cached view makes the next instantiateItem for this position inflate a
            // fresh layout, and clearing the charts keeps the page listener and cross-highlighting
            // away from the removed page.
            container.removeView((View) object);
            mData.get(position).mItmView = null;
            mData.get(position).mScoreChart = null;
            mData.get(position).mSleepsChart = null;
        }

        private void setChartTitle(TextView textView, int position) {
            // The last page reads as this week, the one before it as last week, and older pages
            // show a date range.
            if (position != getCount() - 1 && position != getCount() - 2) {
                if (upChart != null) {
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd", Locale.US);
                    // Dates here are formatted in a fixed UTC+8 zone, not in the default zone used
                    // to group the weeks.
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

                    XAxis xAxis = upChart.getXAxis();
                    float[] mEntries = xAxis.mEntries;
                    // The first and last computed x-axis entries, read as epoch seconds, become
                    // the two ends of the "MM/dd~MM/dd" text.
                    long first = (long) mEntries[0];
                    long last = (long) mEntries[xAxis.mEntryCount - 1];
                    String label1 = simpleDateFormat.format(new Date(first * 1000));
                    String label2 = simpleDateFormat.format(new Date(last * 1000));
                    String charTitle = label1 + "~" + label2;
                    textView.setText(charTitle);
                }
            } else if (position == getCount() - 1) {
                textView.setText(R.string.func_moni_stat_week_this);
            } else {
                textView.setText(R.string.func_moni_stat_week_last);
            }
        }

        //region SetupUpChart
        private void setUpChartData(int position) {
            // Builds the score line: one point per day slot, with x the day's epoch seconds and y
            // the value SlpUtils.get returns in mode 2 for that day's record. The arrays hold 31
            // slots, but only the first actualDays are used.
            Map<String, Object> sleepMap = mData.get(position).mSlpData;
            long[] date = new long[31];
            int[] dat = new int[31];
            for (int itr = 0, ind = 0; itr < actualDays; itr++) {
                if (sleepMap.containsKey(String.valueOf(itr + 1))) {
                    date[ind] = (int) SlpUtils.get(AppUtils.cast(sleepMap.get(String.valueOf(itr + 1))), "date", 0);
                    dat[ind] = (int) SlpUtils.get(AppUtils.cast(sleepMap.get(String.valueOf(itr + 1))), "", 2);
                    ind++;
                } else {
                    // A missing weekday leaves date 0, which the passes below replace with a
                    // neighbour's date.
                    date[ind] = 0;
                    dat[ind] = 0;
                    ind++;
                }
            }

            // Backward pass: any empty slot followed by a dated slot takes that date minus one
            // day, so every slot before the last recorded day gets a date while keeping value 0.
            // Example: keys "3" to "7" only give slot 1 = slot 2 - 86400, then slot 0 = slot 1 -
            // 86400.
            for (int i = actualDays - 2; i >= 0; i--) {
                if (date[i + 1] > 0 && date[i] == 0) {
                    date[i] = date[i + 1] - 24 * 3600;
                }
            }

            ArrayList<Entry> values = new ArrayList<>();

            for (int i = 0; i < actualDays; i++) {
                float val = dat[i];
                // Forward fill for slots after the last recorded day: the date is the previous
                // slot plus one day and the value becomes NaN. Example: keys "1" to "4" give slots
                // 4, 5 and 6 at one, two and three days after slot 3.
                if (i > 0 && date[i] == 0 && date[i - 1] > 0) {
                    date[i] = date[i - 1] + 24 * 3600;
                    //由于原始点是0，显示在折线图表上必然出现下降然后上升的效果，为了避免这一现象，因此这里设值一个无效值
                    val = Float.NaN;
                }
                values.add(new Entry(date[i], val));
            }
            //判断折线图设置是否已经被创建
            if (upChart.getData() != null &&
                    upChart.getData().getDataSetCount() > 0) {
                LineDataSet set1 = (LineDataSet) upChart.getData().getDataSetByIndex(0);
                set1.setValues(values);
                upChart.getData().notifyDataChanged();
                upChart.notifyDataSetChanged();
            } else {
                // create a dataset and give it a type
                LineDataSet set1 = new LineDataSet(values, "DataSet 1");
                set1.setLineWidth(1f);
                set1.setHighLightColor(Color.TRANSPARENT);
                set1.setDrawHorizontalHighlightIndicator(false);
                set1.setColor(Color.WHITE);
                set1.setDrawCircles(true);
                set1.setDrawValues(false);
                set1.setCircleColors(new int[]{Color.argb(0XFF, 0XFF, 0XFF, 0XFF)});
                set1.setCircleRadius(2.5f);
                set1.setDrawCircleHole(false);
                set1.setDrawFilled(true);
                // The fill drawable is used only from API 18; older devices get a plain black
                // fill.
                if (Utils.getSDKInt() >= 18) {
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

        private void setupUpChart(int position) {
            // Selecting a point applies the same Highlight to this page's bar chart. That chart is
            // looked up through mData by the captured position because the downChart field may by
            // now belong to another page.
            upChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    StatDownBarChart relChart = mData.get(position).mSleepsChart;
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

            //设置X轴显示
            XAxis xl = upChart.getXAxis();
            xl.setAxisLineColor(Color.TRANSPARENT);
            xl.setTextColor(Color.WHITE);
            xl.setTextSize(10f);
            xl.setGridColor(Color.argb(0X33, 0XFF, 0XFF, 0XFF));
            xl.setDrawGridLines(true);
            xl.setPosition(XAxis.XAxisPosition.BOTTOM);//X坐标轴位置
            xl.setValueFormatter(new XsAxisValueFormatter());//设置显示文字
            xl.setLabelCount(actualDays, true);//坐标轴显示项目数
            xl.setYOffset(10f);//上下偏移
            // X values are epoch seconds, so 86400 is one day, and 60480 adds 0.7 of a day of
            // padding on each side of the data.
            xl.setGranularity(86400f);//设置默认间隔
            xl.setSpaceMin(60480f);
            xl.setSpaceMax(60480f);

            //设置Y轴显示
            YAxis leftAxis = upChart.getAxisLeft();
            leftAxis.setAxisLineColor(Color.TRANSPARENT);
            leftAxis.setTextColor(Color.argb(0X80, 0XFF, 0XFF, 0XFF));
            leftAxis.setTextSize(10f);
            // Scores are drawn on a 0 to 120 scale; YsAxisValueFormatter blanks the labels above
            // 100.
            leftAxis.setAxisMaximum(120);
            leftAxis.setAxisMinimum(0);
            leftAxis.setLabelCount(7);
            leftAxis.setDrawGridLines(false);
            leftAxis.setValueFormatter(new YsAxisValueFormatter());
            leftAxis.setXOffset(-5f);

            YAxis rightAxis = upChart.getAxisRight();
            rightAxis.setEnabled(false);
            //创建图标标记
            upChart.setDrawMarkers(true);
            MyMarkerView mv = new MyMarkerView(mActivity, R.layout.upchart_marker_view);
            mv.setChartView(upChart);
            upChart.setMarker(mv);
            //添加最大可见项数
            //最大可见
            upChart.setVisibleXRangeMaximum(actualDays);
            //添加原点偏移
            upChart.setExtraOffsets(5f, 25f, 5f, 25f);

            //添加图表数据
            setUpChartData(position);
        }

        //endregion

        //region SetupDownChart
        private void setDownChartData(int position) {
            // Builds the stacked sleep bars. Start and end are treated as seconds of the day: a
            // start later than the end is moved back one day, then both are shifted by 7200 so
            // that 22:00 of the previous evening lands at 0 on the internal scale.
            Map<String, Object> sleepMap = mData.get(position).mSlpData;
            long[] date = new long[31];
            int[] slpBgn = new int[31];
            int[] slpSls = new int[31];
            int[] slpDps = new int[31];
            int[] sleepShallow = new int[31];
            int[] sleepRem = new int[31];
            int[] sleepWake = new int[31];
            int[] slpEnd = new int[31];
            for (int itr = 0, ind = 0; itr < actualDays; itr++) {
                if (sleepMap.containsKey(String.valueOf(itr + 1))) {
                    date[ind] = (int) SlpUtils.get(AppUtils.cast(sleepMap.get(String.valueOf(itr + 1))), "date", 0);
                    slpBgn[ind] = (int) SlpUtils.get(AppUtils.cast(sleepMap.get(String.valueOf(itr + 1))),
                            "sleepStartTime", 1);
                    slpEnd[ind] = (int) SlpUtils.get(AppUtils.cast(sleepMap.get(String.valueOf(itr + 1))),
                            "sleepEndTime", 1);
                    // Example: start 82800 (23:00) and end 25200 (07:00): start becomes -3600, and
                    // after the shift start is 3600 and end is 32400.
                    if(slpBgn[ind] > slpEnd[ind]) {
                        slpBgn[ind] -= 86400;
                    }
                    slpSls[ind] = slpEnd[ind] - slpBgn[ind];
                    slpDps[ind] = (int) SlpUtils.get(AppUtils.cast(sleepMap.get(String.valueOf(itr + 1))),
                            "deepSleepTime", 1);
                    sleepShallow[ind] = (int) SlpUtils.get(AppUtils.cast(sleepMap.get(String.valueOf(itr + 1))),
                            "shallowSleepTime", 1);
                    sleepRem[ind] = (int) SlpUtils.get(AppUtils.cast(sleepMap.get(String.valueOf(itr + 1))),
                            "remTime", 1);
                    sleepWake[ind] = (int) SlpUtils.get(AppUtils.cast(sleepMap.get(String.valueOf(itr + 1))),
                            "wakeTime", 1);
                    slpBgn[ind] = slpBgn[ind] + 7200;
                    slpEnd[ind] = slpEnd[ind] + 7200;
                    ind++;
                } else {
                    date[ind] = 0;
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

            // Same backward fill as the line chart, followed by a forward fill so trailing empty
            // slots also get dates one day apart; both charts compute their day x positions the
            // same way.
            for (int i = actualDays - 2; i >= 0; i--) {
                if (date[i + 1] > 0 && date[i] == 0) {
                    date[i] = date[i + 1] - 24 * 3600;
                }
            }

            for (int i = 0; i < actualDays - 1; i++) {
                if (date[i] > 0 && date[i + 1] == 0) {
                    date[i + 1] = date[i] + 24 * 3600;
                }
            }

            // Data Position
            ArrayList<BarEntry> yValues1 = new ArrayList<>();
            // The y axis runs from 10:00 at 0 up to 22:00 at 43200, so a time is plotted at 43200
            // minus its shifted value. Continuing the example: end 32400 maps to 10800 and start
            // 3600 maps to 39600.
            for (int i = 0; i < actualDays; i++) {
                float val1, val2, val3, val4;
                float bgn = 43200 - slpBgn[i];
                float end = 43200 - slpEnd[i];
                if (bgn != end) {
                    // The first stack value is a transparent spacer reaching up to the end
                    // position; the deep, shallow and rem durations stack above it.
                    val1 = end - 0;
                    val2 = slpDps[i];
                    val3 = sleepShallow[i];
                    val4 = sleepRem[i];
                    yValues1.add(new BarEntry(date[i], new float[]{val1, val2, val3, val4}));
                } else {
                    val1 = val2 = val3 = val4 = Float.NaN;
                    yValues1.add(new BarEntry(date[i], new float[]{val1, val2, val3, val4}));
                }
            }
            // create a dataset and give it a type
            if (downChart.getData() != null &&
                    downChart.getData().getDataSetCount() > 0) {
                BarDataSet set1 = (BarDataSet) downChart.getData().getDataSetByIndex(0);
                set1.setValues(yValues1);
                downChart.getData().notifyDataChanged();
                downChart.notifyDataSetChanged();
            } else {
                BarDataSet set1 = new StatBarDataSet(yValues1, "Sleep time");
                set1.setColors(getColors());
                set1.setHighLightColor(Color.TRANSPARENT);
                set1.setDrawValues(false);
                set1.setHighLightAlpha(0);
                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1); // add the datasets
                // create a data object with the datasets
                BarData data = new BarData(dataSets);
                // Bar width 8640 is a tenth of a day in x units.
                data.setBarWidth(8640f);
                data.setValueTextColor(Color.WHITE);
                // set data
                downChart.setData(data);
            }

            downChart.setFitBars(false);
        }

        private void setupDownChart(int position) {
            // Mirrors a bar selection onto this page's score chart, looked up through mData for
            // the same reason as in setupUpChart.
            downChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    StatUpLineChart relChart = mData.get(position).mScoreChart;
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
            //设置X轴显示
            XAxis xl = downChart.getXAxis();
            xl.setAxisLineColor(Color.TRANSPARENT);
            xl.setTextColor(Color.WHITE);
            xl.setTextSize(10f);
            xl.setPosition(XAxis.XAxisPosition.BOTTOM);//X坐标轴位置
            xl.setDrawGridLines(false);
            xl.setValueFormatter(new XsAxisValueFormatter());//设置显示文字
            xl.setLabelCount(actualDays, true);//坐标轴显示项目数
            xl.setYOffset(10f);//上下偏移
            // 8640 and 43200 pad the ends of the axis by a tenth and a half of a day.
            xl.setGranularity(86400f);//设置默认间隔
            xl.setSpaceMin(8640f);
            xl.setSpaceMax(43200f);

            //设置Y轴显示
            YAxis leftAxis = downChart.getAxisLeft();
            leftAxis.setAxisLineColor(Color.TRANSPARENT);
            leftAxis.setValueFormatter(new DownYsAxisValueFormatter());
            leftAxis.setTextColor(Color.argb(0X80, 0XFF, 0XFF, 0XFF));
            leftAxis.setGridColor(Color.argb(0X33, 0XFF, 0XFF, 0XFF));
            leftAxis.setTextSize(10f);
            leftAxis.setDrawGridLines(true);
            leftAxis.setAxisMinimum(0);
            // Seven forced labels over 0 to 43200 fall every 7200, one for each
            // DownYsAxisValueFormatter entry.
            leftAxis.setAxisMaximum(43200f);
            leftAxis.setLabelCount(7, true);

            YAxis rightAxis = downChart.getAxisRight();
            rightAxis.setEnabled(false);
            //创建图标标记
            StatDownMarkerView mv = new StatDownMarkerView(mActivity, R.layout.custom_marker_view);
            mv.setChartView(downChart);
            downChart.setMarker(mv);
            downChart.getLegend().setEnabled(false);
            downChart.setLogEnabled(false);
            downChart.setVisibleXRangeMaximum(actualDays);
            downChart.setExtraOffsets(5f, 25f, 5f, 25f);

            //添加图表数据
            setDownChartData(position);
        }

        /**
         * One color for each of the four stack values per bar; the first is transparent so the
         * spacer segment stays invisible.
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

        //endregion

        //region SetUsgChart
        private void setUsgChartData(int position) {
            // Draws a full-height bar on each weekday that has a usage record and an empty bar on
            // the others.
            Map<String, Object> slpData = mData.get(position).mSlpData;
            Map<String, Object> usgData = mData.get(position).mUsgData;
            Calendar cale = Calendar.getInstance();
            long[] date = new long[actualDays];
            // Seeds the calendar from the earliest day slot with a usage record (its startRun) or,
            // failing that, a sleep record (its date); a week with neither keeps the current time.
            for (int itr = 0; itr < actualDays; itr++) {
                if (usgData.containsKey(String.valueOf(itr + 1))) {
                    cale.setTimeInMillis(Long.parseLong((String) AppUtils.<Map<String, Object>>cast(usgData.get(String.valueOf(itr + 1))).get("startRun")) * 1000);
                    break;
                } else if (slpData.containsKey(String.valueOf(itr + 1))) {
                    cale.setTimeInMillis(SlpUtils.get(AppUtils.<Map<String, Object>>cast(slpData.get(String.valueOf(itr + 1))), "date", 0) * 1000);
                    break;
                }
            }
            ArrayList<BarEntry> list = new ArrayList<>();
            // Sunday as the first day keeps set(DAY_OF_WEEK, n) inside the same Sunday-to-Saturday
            // week as the seed, matching the day keys used everywhere else. Example: a Wednesday
            // seed with n = 1 gives the preceding Sunday at the seed's time of day.
            cale.setFirstDayOfWeek(Calendar.SUNDAY);
            for (int itr = 0; itr < actualDays; itr++) {
                cale.set(Calendar.DAY_OF_WEEK, itr + 1);
                date[itr] = cale.getTimeInMillis() / 1000;
                if (usgData.containsKey(String.valueOf(itr + 1))) {
                    // 120 equals the axis maximum, so the bar spans the full height.
                    list.add(new BarEntry(date[itr], 120));
                } else {
                    list.add(new BarEntry(date[itr], 0));
                }
            }

            if (mUsgChart.getData() != null &&
                    mUsgChart.getData().getDataSetCount() > 0) {
                BarDataSet dSet = (BarDataSet) mUsgChart.getData().getDataSetByIndex(0);
                dSet.setValues(list);
                mUsgChart.getData().notifyDataChanged();
                mUsgChart.notifyDataSetChanged();
            } else {
                BarDataSet dSet = new StatBarDataSet(list, "Glass Usage");
                dSet.setColors(new int[]{Color.argb(0X19, 0XFF, 0XFF, 0XFF)});
                dSet.setHighLightColor(Color.TRANSPARENT);
                dSet.setDrawValues(false);
                dSet.setHighLightAlpha(0);
                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(dSet); // add the datasets
                // create a data object with the datasets
                BarData data = new BarData((dataSets));
                // Bar width 60480 is 0.7 of a day, matching the x padding used on this chart's
                // axis.
                data.setBarWidth(60480f);
                data.setValueTextColor(Color.WHITE);
                // set data
                mUsgChart.setData(data);
            }
        }

        /**
         * Axis lines and labels are transparent, leaving only the bars visible, while the
         * granularity, spacing, label count and y range copy the score chart's settings.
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
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//X坐标轴位置
            xAxis.setDrawGridLines(false);
            xAxis.setValueFormatter(new XsAxisValueFormatter());//设置显示文字
            xAxis.setLabelCount(actualDays, true);//坐标轴显示项目数
            xAxis.setYOffset(10f);//上下偏移
            xAxis.setGranularity(86400f);//设置默认间隔
            xAxis.setSpaceMin(60480f);
            xAxis.setSpaceMax(60480f);

            YAxis lAxis = mUsgChart.getAxisLeft();
            lAxis.setAxisLineColor(Color.TRANSPARENT);
            lAxis.setTextColor(Color.TRANSPARENT);
            lAxis.setTextSize(10f);
            lAxis.setAxisMaximum(120);
            lAxis.setAxisMinimum(0);
            lAxis.setLabelCount(7);
            lAxis.setDrawGridLines(false);
            lAxis.setValueFormatter(new YsAxisValueFormatter());
            lAxis.setXOffset(-5f);

            YAxis rAxis = mUsgChart.getAxisRight();
            rAxis.setEnabled(false);
            mUsgChart.setVisibleXRangeMaximum(actualDays);
            mUsgChart.setExtraOffsets(5f, 25f, 5f, 25f);

            // Hands the chart a bitmap decoded from a mipmap resource through setPeak.
            mUsgChart.setPeak(BitmapFactory.decodeResource(getResources(), R.mipmap.img_func_moni_stat_glas));

            //添加图表数据
            setUsgChartData(position);
        }
        //endregion

        private class XsAxisValueFormatter implements IAxisValueFormatter {
            /**
             * Loaded once per formatter; it needs at least as many names as the axis has labels,
             * which is actualDays.
             */
            private String[] dayNames = getResources().getStringArray(R.array.stat_day_of_week);

            XsAxisValueFormatter() {
            }

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The label is chosen by the value's position among the computed axis entries, not
                // by its date; with actualDays forced labels, position 0 takes the first name in
                // the array.
                float[] mEntries = axis.mEntries;
                int ind = 0;
                for (ind = 0; ind < axis.mEntryCount; ind++) {
                    if (mEntries[ind] == value) {
                        break;
                    }
                }
                return dayNames[ind];
            }

            /**
             * Return the number of decimal digits this formatter uses or -1, if
             * unspecified.
             *
             * @return
             */
            @Override
            public int getDecimalDigits() {
                return 0;
            }
        }

        private class YsAxisValueFormatter implements IAxisValueFormatter {
            YsAxisValueFormatter() {
            }

            /**
             * Called when a value from an axis is to be formatted
             * before being drawn. For performance reasons, avoid excessive calculations
             * and memory allocations inside this method.
             *
             * @param value the value to be formatted
             * @param axis  the axis the value belongs to
             * @return
             */
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Values above 100, such as a 120 top label, print as empty text; others print as
                // whole numbers.
                return value > 100 ? "" : String.format(Locale.US, "%d", (int) value);
            }

            /**
             * Return the number of decimal digits this formatter uses or -1, if
             * unspecified.
             *
             * @return
             */
            @Override
            public int getDecimalDigits() {
                return 0;
            }
        }

        private class DownYsAxisValueFormatter implements IAxisValueFormatter {
            /**
             * Labels for the sleep chart's y axis from 0 upward in steps of 7200, reading from
             * morning back to the previous evening.
             */
            private String[] time = {"10:00", "08:00", "06:00", "04:00", "02:00", "00:00", "22:00"};

            DownYsAxisValueFormatter() {

            }

            /**
             * Called when a value from an axis is to be formatted
             * before being drawn. For performance reasons, avoid excessive calculations
             * and memory allocations inside this method.
             *
             * @param value the value to be formatted
             * @param axis  the axis the value belongs to
             * @return
             */
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Integer division picks the label: 0 gives "10:00", 36000 gives "00:00" and 43200
                // gives "22:00".
                return time[(int) value / 7200];
            }

            /**
             * Return the number of decimal digits this formatter uses or -1, if
             * unspecified.
             *
             * @return
             */
            @Override
            public int getDecimalDigits() {
                return 0;
            }
        }

    }

    /**
     * Data and cached views for one week. mSlpData and mUsgData are keyed "1" to "7" for Sunday to
     * Saturday, and a missing key means no record for that day. The three view fields are set by
     * instantiateItem and cleared by destroyItem.
     */
    private class StatView {
        View mItmView;
        StatUpLineChart mScoreChart;
        StatDownBarChart mSleepsChart;
        Map<String, Object> mSlpData;
        Map<String, Object> mUsgData;

        @Override
        public String toString() {
            // Used for the debug log in onCreate, where both maps are always created before the
            // week is added to the list.
            return String.format("mSlpData=%s, mUsgData=%s", mSlpData.toString(), mUsgData.toString());
        }
    }
}

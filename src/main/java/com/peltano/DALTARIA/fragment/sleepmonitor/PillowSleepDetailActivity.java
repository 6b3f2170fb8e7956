/*
 * Shows the details of one sleep record, which arrives in the launching intent as a SerMap stored
 * under the key "param1". updateView binds the views, sets the title and calls init. init unwraps
 * the map, and only when the map is present does it swap the no-data text for the data group. It
 * then fills the header figures through setSleepDetailData and draws the curve through setChart.
 * All map values are read as strings and parsed where they are used. Without extras or a map, no
 * figures are filled and the views keep their state from the layout.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.BaseActivity;
import com.peltano.DALTARIA.common.ChartConfigUtils;
import com.peltano.DALTARIA.common.SerMap;
import com.peltano.DALTARIA.common.typeface.FontText;
import com.peltano.DALTARIA.customview.CustomBarView;
import com.peltano.DALTARIA.entity.common.BaseResponse;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public class PillowSleepDetailActivity extends BaseActivity {

    @BindView(R.id.back_ib)
    ImageButton mBackBtn;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.pillow_sleep_detail_time_tv)
    TextView mSleepTimeTv;
    @BindView(R.id.pillow_sleep_score_tv)
    FontText mSleepScoreFt;
    @BindView(R.id.pillow_sleep_no_data_tv)
    TextView mNoDataTv;
    @BindView(R.id.pillow_sleep_time_group)
    LinearLayout mSleepDataGroup;
    @BindView(R.id.pillow_sleep_hour_ft)
    FontText mSleepHourFt;
    @BindView(R.id.pillow_sleep_minutes_ft)
    FontText mSleepMinutesFt;
    @BindView(R.id.in_sleep_time_tv)
    FontText mFallSleepTimeTv;
    @BindView(R.id.sleep_efficiency_tv)
    FontText mSleepEfficiencyTv;
    @BindView(R.id.pillow_deep_sleep_rate_tv)
    TextView mDeepSleepRateTv;
    @BindView(R.id.deep_sleep_hour_tv)
    TextView mDeepSleepHourTv;
    @BindView(R.id.deep_sleep_minutes_tv)
    TextView mDeepSleepMinutesTv;
    @BindView(R.id.pillow_light_sleep_rate_tv)
    TextView mLightSleepRateTv;
    @BindView(R.id.pillow_light_sleep_hour_tv)
    TextView mLightSleepHourTv;
    @BindView(R.id.pillow_light_sleep_minutes_tv)
    TextView mLightSleepMinutesTv;
    @BindView(R.id.pillow_rem_rate_tv)
    TextView mRemRateTv;
    @BindView(R.id.pillow_rem_hour_tv)
    TextView mRemHourTv;
    @BindView(R.id.pillow_rem_minutes_tv)
    TextView mRemMinutesTv;
    @BindView(R.id.pillow_sleep_detail_line_chart)
    LineChart mLineChart;
    @BindView(R.id.pillow_sleep_detail_custom_chart)
    CustomBarView customBarView;

    /**
     * 数据表
     */
    private Map<String, Object> mData;

    @Override
    protected String[] registerCallbus() {
        // An empty array registers no bus commands.
        return new String[0];
    }

    @Override
    protected void updateEvent(String cmd, BaseResponse response, Object... params) {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_pillow_sleep_detail;
    }

    @Override
    protected void updateView(@Nullable Bundle saveInstanceState) {
        // Binding must come first, because setToolbar and init write to the bound fields; the
        // Unbinder is handed to the base class through setUnBinder.
        setUnBinder(ButterKnife.bind(this));
        setToolbar();
        init();

    }

    @OnClick({R.id.back_ib})
    void onClick(View view) {
        // back_ib is the only id bound to this handler.
        switch (view.getId()) {
            case R.id.back_ib:
                onBackPressed();
                break;
        }
    }

    /**
     * 设置标题栏
     */
    private void setToolbar() {
        mTitleTv.setText(R.string.sleep_period_graph);
    }

    /**
     * 初始化数据
     */
    private void init(){
        final Bundle args = getIntent().getExtras();
        if (args != null){
            // The extra is cast directly to SerMap, so a value of any other type under "param1"
            // throws ClassCastException.
            final SerMap object = (SerMap) args.get("param1");
           if (object != null){
               mData = object.getMap();
               // A null map leaves the no-data text visible and skips both setSleepDetailData and
               // setChart.
               if (mData != null){
                   mNoDataTv.setVisibility(View.GONE);
                   mSleepDataGroup.setVisibility(View.VISIBLE);
                   setSleepDetailData();
                   setChart();
               }
           }
        }
    }

    /**
     * 设置睡眠详情表头
     */
    private void setSleepDetailData(){
        final Calendar cale = Calendar.getInstance();
        // "date" is in epoch seconds and is scaled by 1000 to get milliseconds; a missing or
        // non-numeric value throws NumberFormatException, and so does every parse below.
        cale.setTimeInMillis(Long.parseLong((String) mData.get("date"))*1000);
        final long sleepBegin = Long.parseLong((String) mData.get("start"));
        final long sleepEnd = Long.parseLong((String) mData.get("end"));
        // "start" and "end" are also in seconds and are shown as HH:mm in the device's default
        // time zone, inside the localized duration string.
        final String sleepTimeSpan = this.getResources().getString(R.string.func_mcob_text_slps_dura, DateFormat.format("HH:mm",sleepBegin*1000), DateFormat.format("HH:mm",sleepEnd*1000));
        // The date and the time span are joined by a fixed run of spaces instead of a layout gap.
        final String sleepDate = DateFormat.format("yyyy-MM-dd",cale)+"       "+sleepTimeSpan;
        mSleepTimeTv.setText(sleepDate);
        //分数
        final long point = (long) Math.ceil(Float.parseFloat((String) mData.get("score")));
        mSleepScoreFt.setText(String.valueOf(point));
        //睡眠总时长
        final int sleepTime = Integer.parseInt((String) mData.get("sleepTime"));
        // sleepTime is in minutes; for example, 451 gives the hour " 7" (space-padded to width 2)
        // and the minutes "31" (zero-padded).
        final String sleepHour = String.format(Locale.US, "%2d",sleepTime/60);
        final String sleepMinute = String.format(Locale.US, "%02d",sleepTime%60);
        mSleepHourFt.setText(sleepHour);
        mSleepMinutesFt.setText(sleepMinute);
        //入睡时刻
        final int fallSleepTime = Integer.parseInt((String) mData.get("enterSleep"));
        final String fallStr = " "+fallSleepTime+" ";
        mFallSleepTimeTv.setText(fallStr);
        //睡眠效率
        final int sleepEfficiency = Integer.parseInt((String) mData.get("sleepEfficiency"));
        final String efficiencyStr = " "+sleepEfficiency+" ";
        mSleepEfficiencyTv.setText(efficiencyStr);
        //深睡眠
        final int deepSleepTime = Integer.parseInt((String) mData.get("deepTime"));
        // Each share is truncated integer division of minutes: deep 130 of 451 gives 13000/451 =
        // 28, shown as "28%", and 5 of 451 gives "01%". A zero total shows "00%" instead of
        // dividing by zero.
        mDeepSleepRateTv.setText(String.format(Locale.US, "%02d%%",sleepTime == 0 ? 0 : deepSleepTime*100/sleepTime));
        mDeepSleepHourTv.setText(String.format(Locale.US, "%2d",deepSleepTime/60));
        mDeepSleepMinutesTv.setText(String.format(Locale.US, "%02d",deepSleepTime%60));
        //浅睡眠
        final int lightSleepTime = Integer.parseInt((String) mData.get("lightTime"));
        // The light-sleep share follows the same truncation and zero-total rule as deep sleep.
        mLightSleepRateTv.setText(String.format(Locale.US, "%02d%%",sleepTime == 0 ? 0 : lightSleepTime*100/sleepTime));
        mLightSleepHourTv.setText(String.format(Locale.US, "%2d",lightSleepTime/60));
        mLightSleepMinutesTv.setText(String.format(Locale.US, "%02d",lightSleepTime%60));
        //rem
        final int remTime = Integer.parseInt((String) mData.get("remTime"));
        // The REM share uses the same rule, so the three shares can add up to less than 100 after
        // truncation.
        mRemRateTv.setText(String.format(Locale.US, "%02d%%",sleepTime == 0 ? 0 : remTime*100/sleepTime));
        mRemHourTv.setText(String.format(Locale.US, "%2d",remTime/60));
        mRemMinutesTv.setText(String.format(Locale.US, "%02d",remTime%60));
    }

    /**
     * 曲线图设置
     */
    private void setChart(){
        final ChartConfigUtils chartConfigUtils = ChartConfigUtils.getInstance();
        // The chart is set up first, then its axes, then its renderer, and the data is loaded
        // last.
        chartConfigUtils.initLineChart(mLineChart);
        // TextUtils.isEmpty is true for both null and "", so a missing or blank start falls back
        // to an x-axis origin of 0 instead of failing in parseLong.
        if (TextUtils.isEmpty((String)mData.get("start"))){
            chartConfigUtils.setSleepXYAxis(mLineChart, Long.parseLong("0"));
        }else{
            chartConfigUtils.setSleepXYAxis(mLineChart, Long.parseLong((String) mData.get("start")));
        }
        chartConfigUtils.setSleepChartRenderer(mLineChart);
        // The raw "sleepGraph" string is passed through unchanged; updateSleepChart does the
        // parsing.
        chartConfigUtils.updateSleepChart((String) mData.get("sleepGraph"), mLineChart);

    }

}

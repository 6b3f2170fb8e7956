/*
 * Shows a heart-rate graph and summary for one sleep record passed in through the intent. init
 * unwraps two SerMap extras: "param1" holds the rate series and "param2" the sleep summary.
 * setRateData runs only when both extras are present and the rate map is non-null. It then either
 * shows a no-data message, or builds the line chart from "rata_start" and "rata_rr" and fills the
 * average, maximum and resting heart-rate texts. No bus keys are registered, and updateEvent does
 * nothing.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.peltano.DALTARIA.entity.common.BaseResponse;

import java.util.Map;

public class PillowHeartRateDetailActivity extends BaseActivity {

    @BindView(R.id.back_ib)
    ImageButton mBackBtn;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.pillow_rate_line_chart)
    LineChart mRateLineChart;
    @BindView(R.id.pillow_rate_num_ft)
    FontText mRateNumFt;
    @BindView(R.id.pillow_rate_average_tv)
    TextView mRateAverageTv;
    @BindView(R.id.pillow_rate_high_tv)
    TextView mRateHighTv;
    @BindView(R.id.pillow_last_rate_group)
    LinearLayout mLastRateGroup;
    @BindView(R.id.pillow_no_rate_data_tv)
    TextView mNoRateDataTv;
    @BindView(R.id.pillow_rate_time_group)
    LinearLayout mRateTimeGroup;
    //数据
    private Map<String, Object> mRateData;
    /**
     * Read from the "param2" extra; String values are read from it under "avgHr", "maxHr" and
     * "restHr".
     */
    private Map<String, Object> mSleepData;

    @Override
    protected String[] registerCallbus() {
        // An empty array subscribes to no bus keys, so updateEvent is never given work here.
        return new String[0];
    }

    @Override
    protected void updateEvent(String s, BaseResponse baseResponse, Object... params) {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_pillow_heart_rate_detail;
    }

    @Override
    protected void updateView(@Nullable Bundle savedInstanceState) {
        // Binding must come first because setToolbar and init write to the bound views.
        setUnBinder(ButterKnife.bind(this));
        setToolbar();
        init();

    }


    @OnClick({
            R.id.back_ib
    })
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ib:
                onBackPressed();
                break;
        }
    }

    private void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each extra is cast to SerMap; a value of another type throws ClassCastException.
            SerMap rateSerMap = (SerMap) bundle.get("param1");
            SerMap sleepSerMap = (SerMap) bundle.get("param2");
            // If either extra is missing, the views keep their layout defaults and no chart is
            // built.
            if (rateSerMap != null && sleepSerMap != null) {
                mRateData = rateSerMap.getMap();
                mSleepData = sleepSerMap.getMap();
                if (mRateData != null) {
                    setRateData();
                }
            }
        }
    }


    private void setToolbar() {
        mTitleTv.setText(R.string.heart_rate_period_graph);
    }


    private void setRateData() {
        // If any of the three keys is missing or empty, the graph and latest-rate groups are
        // hidden and the no-data text is shown; INVISIBLE keeps their layout space.
        if (TextUtils.isEmpty((String) mRateData.get("rata_rr")) ||
                TextUtils.isEmpty((String) mRateData.get("rata_start")) ||
                TextUtils.isEmpty((String) mRateData.get("rata_end"))
                ) {
            mRateTimeGroup.setVisibility(View.INVISIBLE);
            mLastRateGroup.setVisibility(View.INVISIBLE);
            mNoRateDataTv.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty((String) mRateData.get("rata_rr")) ||
                    !TextUtils.isEmpty((String) mRateData.get("rata_start")) ||
                    !TextUtils.isEmpty((String) mRateData.get("rata_end"))
                    ) {
                mRateTimeGroup.setVisibility(View.VISIBLE);
                mLastRateGroup.setVisibility(View.VISIBLE);
                mNoRateDataTv.setVisibility(View.INVISIBLE);
                // The start time must be a numeric string, or parseLong throws
                // NumberFormatException; it becomes the x-axis origin.
                long beginTime = Long.parseLong((String) mRateData.get("rata_start"));
                // The chart is set up in this order: base chart, then axes from the start time,
                // then renderer, then the rr string as data.
                ChartConfigUtils.getInstance().initLineChart(mRateLineChart);
                ChartConfigUtils.getInstance().setRateXYAxis(mRateLineChart, beginTime);
                ChartConfigUtils.getInstance().setRateChartRenderer(mRateLineChart);
                ChartConfigUtils.getInstance().updateRateChart((String) mRateData.get("rata_rr"), mRateLineChart);
                // If the sleep map is null, the three summary texts keep their layout defaults.
                if(mSleepData != null){
                    // Only avgHr is checked. When it is empty, all three texts show "0"; otherwise
                    // maxHr and restHr are shown as they are, even if empty.
                    if(TextUtils.isEmpty((String) mSleepData.get("avgHr"))){
                        mRateAverageTv.setText(String.valueOf("0"));
                        mRateHighTv.setText(String.valueOf("0"));
                        mRateNumFt.setText(String.valueOf("0"));
                    } else {
                        mRateAverageTv.setText((String)mSleepData.get("avgHr"));
                        mRateHighTv.setText((String)mSleepData.get("maxHr"));
                        // The resting heart rate goes into the large number view; the other two go
                        // into the smaller text views.
                        mRateNumFt.setText((String)mSleepData.get("restHr"));
                    }
                }
            }

        }
    }


}

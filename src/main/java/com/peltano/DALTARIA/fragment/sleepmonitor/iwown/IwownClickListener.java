/*
 * Handles taps on the sleep, heart-rate and step sections of a pager item. Each handler inverts
 * that section's open flag on every IwownData in the list, then uses the tapped item's new flag to
 * show or hide the section layout, draw or hide its chart, and swap the arrow icon. Each handler
 * ends by posting an update key on CallBus. The three methods follow the same steps and share no
 * state other than the list passed in.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

import android.view.View;
import android.widget.ImageView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.callbus.CallBus;
import com.peltano.DALTARIA.common.ChartConfigUtils;

import java.util.List;

public class IwownClickListener implements IwownItemOnClickListener {

    @Override
    public void iwownSleepOnClick(View mView, int position,
                                  List<IwownData> mData) {
        // The tapped item is fetched before the loop, and the loop changes it in place, so its
        // flag read afterwards is the value after the toggle.
        IwownData rateAndSleep = mData.get(position);
        // Inverts sleepOpen on every item, not only the tapped one. For example, with three items
        // all closed, one tap leaves all three open, so the items stay in step only as long as
        // they start out equal.
        for(int i=0; i<mData.size(); i++){
            IwownData rateAndSleepTemp = mData.get(i);
            rateAndSleepTemp.setSleepOpen(!rateAndSleepTemp.isSleepOpen());
        }
        mView.findViewById(R.id.item_pager_pbnd_rl_slps).setVisibility(rateAndSleep.isSleepOpen() ? View.VISIBLE : View.GONE);
        LineChart mRateChart = mView.findViewById(R.id.item_pager_pbnd_cc_slps);
        ImageView mRateImage =  mView.findViewById(R.id.item_pager_pbnd_iv_down);
        if (rateAndSleep.isSleepOpen()){
            // With no sleep bean there is nothing to plot, so the chart stays hidden even while
            // the section is expanded, although the line above still shows its container.
            if (rateAndSleep.getSleepData() == null){
                mRateChart.setVisibility(View.GONE);
            }else {
                mRateChart.setVisibility(View.VISIBLE);
                ChartConfigUtils.getInstance().updateIwownSleepChart(
                        rateAndSleep.getSleepData().getData(), mRateChart);
            }
            // The up arrow marks an expanded section and the down arrow a collapsed one.
            mRateImage.setImageResource(R.mipmap.up_arrow);
        }else {
            mRateChart.setVisibility(View.GONE);
            mRateImage.setImageResource(R.mipmap.down_arrow);
        }
        // Posted with a null payload after every tap, whether the tap opened or closed the
        // section.
        CallBus.getInstance().post("bus_zg_viewpager_adapter_data_update", null);
    }

    @Override
    public void iwownHeartRateOnClick(View mView, int position, List<IwownData> mData) {
        // Same sequence as the sleep handler, applied to rateOpen and the heart-rate views.
        IwownData rateAndSleep = mData.get(position);
        for(int i=0; i<mData.size(); i++){
            IwownData rateAndSleepTemp = mData.get(i);
            rateAndSleepTemp.setRateOpen(!rateAndSleepTemp.isRateOpen());
        }
        mView.findViewById(R.id.item_pager_pillow_rl_rate).setVisibility(rateAndSleep.isRateOpen() ? View.VISIBLE : View.GONE);
        ImageView mRateImage =  mView.findViewById(R.id.item_pager_pillow_iv_rate_down);
        LineChart mRateChart = mView.findViewById(R.id.item_pager_pillow_cc_rate);
        if (rateAndSleep.isRateOpen()){
            if (rateAndSleep.getHeartData() == null){
                mRateChart.setVisibility(View.GONE);
            }else {
                mRateChart.setVisibility(View.VISIBLE);
                // Only the static heart values from the bean are plotted.
                ChartConfigUtils.getInstance().updateIwownRateChart(
                        rateAndSleep.getHeartData().getStaticHeart(), mRateChart);
            }
            mRateImage.setImageResource(R.mipmap.up_arrow);
        }else {
            mRateChart.setVisibility(View.GONE);
            mRateImage.setImageResource(R.mipmap.down_arrow);
        }
        CallBus.getInstance().post("bus_zg_viewpager_adapter_data_update", null);
    }

    @Override
    public void iwownStepOnClick(View mView, int position, List<IwownData> mData) {
        // Same sequence again for stepOpen, but here the chart is a BarChart.
        IwownData rateAndSleep = mData.get(position);
        for(int i=0; i<mData.size(); i++){
            IwownData rateAndSleepTemp = mData.get(i);
            rateAndSleepTemp.setStepOpen(!rateAndSleepTemp.isStepOpen());
        }
        mView.findViewById(R.id.item_pager_pbnd_rl_stps).setVisibility(rateAndSleep.isStepOpen() ? View.VISIBLE : View.GONE);
        BarChart mRateChart = mView.findViewById(R.id.item_pager_pbnd_cc_stps);
        ImageView mRateImage =  mView.findViewById(R.id.item_pager_pbnd_iv_step_down);
        if (rateAndSleep.isStepOpen()){
            if (rateAndSleep.getWalkData() == null){
                mRateChart.setVisibility(View.GONE);
            }else {
                mRateChart.setVisibility(View.VISIBLE);
                // The walk data is converted with toString before charting, so updateStepChart
                // receives a string rather than the data object.
                ChartConfigUtils.getInstance().updateStepChart(
                        rateAndSleep.getWalkData().getData().toString(), mRateChart);
            }
            mRateImage.setImageResource(R.mipmap.up_arrow);
        }else {
            mRateChart.setVisibility(View.GONE);
            mRateImage.setImageResource(R.mipmap.down_arrow);
        }
        CallBus.getInstance().post("bus_zg_viewpager_adapter_data_update", null);
    }
}

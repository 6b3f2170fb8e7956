package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

import android.view.View;

import java.util.List;

/**
 * Callback contract for taps on a pager item's sleep, heart-rate or step section; each call
 * receives the item view, its position and the full list.
 */
public interface IwownItemOnClickListener {

    void iwownSleepOnClick(View mView, int position,List<IwownData> mList);

    void iwownHeartRateOnClick(View mView, int position,List<IwownData> mList);

    void iwownStepOnClick(View mView, int position,List<IwownData> mList);

}

/*
 * First questionnaire step: two looping wheels pick an hour (0–23) and a minute (0–59), starting
 * at 23:00. Next saves the choice as an "H:M" string under "psqi_q1". It then replaces
 * main_fl_main with PsqiStep2Fragment in a back-stack entry named "FLOW_TREE_MAIN", with slide
 * animations. The back arrow and the close button both call the activity's onBackPressed, which
 * goes back one step.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.psqi;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelClickedListener;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;

import java.util.Locale;

/**
 * 问卷 第一步
 */
public class PsqiStep1Fragment extends BaseFragment implements View.OnClickListener {
    private View mRoot;

    /**
     * Both wheels are assigned in createTimePickerView during onCreateView and read in onClick, so
     * they exist before any click can reach them.
     */
    private AbstractWheel hoursWheel;
    private AbstractWheel minuteWheel;

    public PsqiStep1Fragment() {

    }

    public static PsqiStep1Fragment newInstance(String param1, String param2) {
        PsqiStep1Fragment fragment = new PsqiStep1Fragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String funName, BaseResponse response, Object... args) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_psqi_step1, container, false);
        mRoot.findViewById(R.id.psqi_entr_back).setOnClickListener(this);
        mRoot.findViewById(R.id.psqi_btn_next).setOnClickListener(this);
        // 返回上一页
        mRoot.findViewById(R.id.psqi_btn_close).setOnClickListener(view -> mActivity.onBackPressed());
        // The wheels must be built here, before the view is returned, because onClick reads their
        // current items.
        createTimePickerView();
        return mRoot;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.psqi_btn_next:
                // 保存并跳转到下一页
                int hr = hoursWheel.getCurrentItem();
                int min = minuteWheel.getCurrentItem();
                // Each adapter starts at 0, so the wheel index equals the shown value. The numbers
                // are not zero-padded: 23 and 5 are saved as "23:5", not "23:05". Locale.US keeps
                // the digits ASCII.
                String time = String.format(Locale.US, "%d:%d", hr, min);
                PrfUtils.set("psqi_q1", time);
                // Later steps' close buttons pop the back stack by the name "FLOW_TREE_MAIN", so
                // this name must stay the same across every step.
                mActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
                        .addToBackStack("FLOW_TREE_MAIN")
                        .replace(R.id.main_fl_main, PsqiStep2Fragment.newInstance(null, null))
                        .commit();
                break;
            case R.id.psqi_entr_back:
                // 返回
                mActivity.onBackPressed();
                break;
        }
    }

    /**
     * 创建时间选择器
     */
    private void createTimePickerView() {
        hoursWheel = mRoot.findViewById(R.id.hour);
        // The "%02d" pattern only pads the displayed label (e.g. "07"); the value read back in
        // onClick is still the plain index.
        NumericWheelAdapter wheelAdapter0 = new NumericWheelAdapter(mActivity, 0, 23, "%02d");
        wheelAdapter0.setItemResource(R.layout.item_wheel_psqi);
        wheelAdapter0.setItemTextResource(R.id.psqi_tv_item);
        hoursWheel.setViewAdapter(wheelAdapter0);
        hoursWheel.setCyclic(true);

        minuteWheel = mRoot.findViewById(R.id.mins);
        NumericWheelAdapter wheelAdapter1 = new NumericWheelAdapter(mActivity, 0, 59, "%02d");
        wheelAdapter1.setItemResource(R.layout.item_wheel_psqi);
        wheelAdapter1.setItemTextResource(R.id.psqi_tv_item);
        minuteWheel.setViewAdapter(wheelAdapter1);
        minuteWheel.setCyclic(true);

        // The default selection is 23:00, at index 23 on the hour wheel and index 0 on the minute
        // wheel.
        hoursWheel.setCurrentItem(23);
        minuteWheel.setCurrentItem(0);
        // Tapping an item scrolls its wheel to that item with animation; one listener instance
        // serves both wheels.
        OnWheelClickedListener itemClickListener = (wheel, itemIndex) -> wheel.setCurrentItem(itemIndex, true);
        hoursWheel.addClickingListener(itemClickListener);
        minuteWheel.addClickingListener(itemClickListener);
    }
}

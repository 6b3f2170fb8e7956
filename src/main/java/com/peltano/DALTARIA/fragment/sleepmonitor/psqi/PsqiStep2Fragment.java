/*
 * Second questionnaire step: a wheel offers four time ranges, starting on the second one. Next
 * saves the selected index as a string under "psqi_q2" and moves on to PsqiStep3Fragment in
 * another "FLOW_TREE_MAIN" back-stack entry. Close pops the back stack by that name, inclusive.
 * The back arrow goes back one step through the activity.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.psqi;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;

import java.util.Locale;

/**
 * 问卷 第二步
 */
public class PsqiStep2Fragment extends BaseFragment implements View.OnClickListener {
    private View mRoot;

    /**
     * Set in createTimePickerView and read in onClick to get the chosen range's index.
     */
    private AbstractWheel wheel;

    public PsqiStep2Fragment() {

    }

    public static PsqiStep2Fragment newInstance(String param1, String param2) {
        PsqiStep2Fragment fragment = new PsqiStep2Fragment();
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
        mRoot = inflater.inflate(R.layout.fragment_psqi_step2, container, false);
        mRoot.findViewById(R.id.psqi_entr_back).setOnClickListener(this);
        mRoot.findViewById(R.id.psqi_btn_next).setOnClickListener(this);
        // 关闭所有问卷Fragments
        mRoot.findViewById(R.id.psqi_btn_close).setOnClickListener(view -> mActivity.getSupportFragmentManager().popBackStack("FLOW_TREE_MAIN", FragmentManager.POP_BACK_STACK_INCLUSIVE));
        createTimePickerView();
        return mRoot;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.psqi_btn_next:
                // 保存并跳转到下一页
                int idx = wheel.getCurrentItem();
                // The index is saved, not the label: choosing "31~60min" (index 2) stores "2".
                String value = String.format(Locale.US, "%d", idx);
                PrfUtils.set("psqi_q2", value);
                mActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
                        .addToBackStack("FLOW_TREE_MAIN")
                        .replace(R.id.main_fl_main, PsqiStep3Fragment.newInstance(null, null))
                        .commit();
                break;
            case R.id.psqi_entr_back:
                // 返回
                mActivity.onBackPressed();
                break;
        }
    }

    /**
     * 创建入睡时长选择器
     */
    private void createTimePickerView() {
        wheel = mRoot.findViewById(R.id.psqi_wheel_sleeptime);
        // The order of this array defines what each stored index means, so reordering or inserting
        // labels changes how "psqi_q2" values are read.
        String[] values = new String[]{"≤15min", "16~30min", "31~60min", "≥60min"};
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(mActivity, values);
        adapter.setItemResource(R.layout.item_wheel_psqi);
        adapter.setItemTextResource(R.id.psqi_tv_item);
        wheel.setViewAdapter(adapter);
        // The wheel starts on index 1, the "16~30min" entry. Unlike the time wheels, this one is
        // not cyclic.
        wheel.setCurrentItem(1);
        // The lambda's wheel parameter shadows the field; the listener scrolls whichever wheel
        // reported the tap.
        wheel.addClickingListener((wheel, itemIndex) -> wheel.setCurrentItem(itemIndex, true));
    }
}

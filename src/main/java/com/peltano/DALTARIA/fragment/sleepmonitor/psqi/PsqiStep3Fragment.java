/*
 * Third questionnaire step: it mirrors the first step's hour and minute wheels but starts at
 * 07:00. Next saves the time as "H:M" under "psqi_q3" and moves on to PsqiStep4Fragment in another
 * "FLOW_TREE_MAIN" back-stack entry. Close pops the back stack by that name, inclusive. The back
 * arrow goes back one step through the activity.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.psqi;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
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
 * 问卷 第三步
 */
public class PsqiStep3Fragment extends BaseFragment implements View.OnClickListener {
    private View mRoot;

    /**
     * Both wheels are created in createTimePickerView and read in onClick, which relies on
     * onCreateView having run first.
     */
    private AbstractWheel hoursWheel;
    private AbstractWheel minWheel;

    public PsqiStep3Fragment() {

    }

    public static PsqiStep3Fragment newInstance(String param1, String param2) {
        PsqiStep3Fragment fragment = new PsqiStep3Fragment();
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
        mRoot = inflater.inflate(R.layout.fragment_psqi_step3, container, false);
        mRoot.findViewById(R.id.psqi_entr_back).setOnClickListener(this);
        mRoot.findViewById(R.id.psqi_btn_next).setOnClickListener(this);
        // 关闭所有问卷Fragments
        mRoot.findViewById(R.id.psqi_btn_close).setOnClickListener(view -> mActivity.getSupportFragmentManager().popBackStack("FLOW_TREE_MAIN", FragmentManager.POP_BACK_STACK_INCLUSIVE));
        // The wheels must exist before the view is returned, because the next button reads them.
        createTimePickerView();
        return mRoot;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.psqi_btn_next:
                // 保存并跳转到下一页
                int hr = hoursWheel.getCurrentItem();
                int min = minWheel.getCurrentItem();
                // The indices are the values because both adapters start at 0. 7 and 30 become
                // "7:30", while 7 and 5 become "7:5", because there is no zero padding.
                String time = String.format(Locale.US, "%d:%d", hr, min);
                PrfUtils.set("psqi_q3", time);
                // Every step adds its transaction under the same "FLOW_TREE_MAIN" name so that the
                // close buttons' popBackStack can find it.
                mActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
                        .addToBackStack("FLOW_TREE_MAIN")
                        .replace(R.id.main_fl_main, PsqiStep4Fragment.newInstance(null, null))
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
        // The hour wheel shows 0–23 padded to two digits; padding affects only the labels, not the
        // index read in onClick.
        NumericWheelAdapter wheelAdapter0 = new NumericWheelAdapter(mActivity, 0, 23, "%02d");
        wheelAdapter0.setItemResource(R.layout.item_wheel_psqi);
        wheelAdapter0.setItemTextResource(R.id.psqi_tv_item);
        hoursWheel.setViewAdapter(wheelAdapter0);
        hoursWheel.setCyclic(true);

        minWheel = mRoot.findViewById(R.id.mins);
        // The minute wheel has 60 items, so index 59 is the last minute and looping wraps it back
        // to 0.
        NumericWheelAdapter wheelAdapter1 = new NumericWheelAdapter(mActivity, 0, 59, "%02d");
        wheelAdapter1.setItemResource(R.layout.item_wheel_psqi);
        wheelAdapter1.setItemTextResource(R.id.psqi_tv_item);
        minWheel.setViewAdapter(wheelAdapter1);
        minWheel.setCyclic(true);

        // The default selection is 07:00, because index 7 on the hour wheel is hour 7.
        hoursWheel.setCurrentItem(7);
        minWheel.setCurrentItem(0);
        // One listener serves both wheels and animates the tapped wheel to the tapped item.
        OnWheelClickedListener itemClickListener = (wheel, itemIndex) -> wheel.setCurrentItem(itemIndex, true);
        hoursWheel.addClickingListener(itemClickListener);
        minWheel.addClickingListener(itemClickListener);
    }

}

/*
 * Shows question 8 of the sleep questionnaire as a scrollable wheel of choices and saves the
 * chosen index when Next is tapped. onCreateView inflates the layout, wires the back, next and
 * close buttons, and then builds the wheel. onClick reads that wheel, so the wheel has to exist
 * before any tap. Next stores the answer under "psqi_q8" and swaps the step-9 fragment into the
 * main container. Close leaves the whole flow by popping the back stack up to the "FLOW_TREE_MAIN"
 * entry.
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
 * 问卷 第8题 答题界面
 */
public class PsqiStep8Fragment extends BaseFragment implements View.OnClickListener {
    private View mRoot;

    public PsqiStep8Fragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PsqiStep8Fragment.
     */
    public static PsqiStep8Fragment newInstance(String param1, String param2) {
        // The two parameters are put into the arguments bundle, but no code in this class reads
        // them back.
        PsqiStep8Fragment fragment = new PsqiStep8Fragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_psqi_step8, container, false);
        mRoot.findViewById(R.id.psqi_entr_back).setOnClickListener(this);
        mRoot.findViewById(R.id.psqi_btn_next).setOnClickListener(this);
        // The pop is inclusive, so every transaction added under the "FLOW_TREE_MAIN" name is
        // removed, including the earliest one, not just this page.
        mRoot.findViewById(R.id.psqi_btn_close).setOnClickListener(view -> {
            // 按钮、menu点击处理
            mActivity.getSupportFragmentManager().popBackStack("FLOW_TREE_MAIN", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        });
        // This has to run before the view is returned, because onClick dereferences the wheel
        // field that it assigns.
        createTimePickerView();
        return mRoot;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String tag, BaseResponse mRsp, Object... params) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.psqi_entr_back:
                mActivity.onBackPressed();
                break;
            case R.id.psqi_btn_next:
                // The stored answer is the zero-based wheel index: the third entry becomes "2".
                // Locale.US keeps the digits ASCII, so step 9's Integer.parseInt can read them.
                int idx = wheel.getCurrentItem();
                String value = String.format(Locale.US, "%d", idx);
                // Step 9's processData reads this key back as dataArray[16] and adds it to the
                // question-9 index.
                PrfUtils.set("psqi_q8", value);
                // replace到下一个fragment
                mActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
                        .addToBackStack("FLOW_TREE_MAIN")
                        .replace(R.id.main_fl_main, PsqiStep9Fragment.newInstance(null, null))
                        .commit();
                break;
            default:
                break;
        }
    }

    private AbstractWheel wheel;
    private void createTimePickerView() {
        wheel = mRoot.findViewById(R.id.psqi_wheel_sleeptime);
        String[] strings = getResources().getStringArray(R.array.psqi_selector_1);
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(mActivity, strings);
        adapter.setItemResource(R.layout.item_wheel_psqi);
        adapter.setItemTextResource(R.id.psqi_tv_item);
        wheel.setViewAdapter(adapter);
        // The wheel starts on index 1, so tapping Next without scrolling stores "1".
        wheel.setCurrentItem(1);
        // Tapping an item scrolls the wheel to it with animation. The lambda's wheel parameter
        // shadows the field.
        wheel.addClickingListener((wheel, itemIndex) -> wheel.setCurrentItem(itemIndex, true));
    }
}

/*
 * Collects an hour-and-minute value on two wheel pickers, saves it as text under the key psqi_q4
 * through PrfUtils, and then swaps PsqiStep5aFragment into the same container. onCreateView
 * inflates the layout, wires the back, next and close buttons, and builds the wheels. onClick
 * reads those wheels later, so createTimePickerView must have run before any Next tap. Each Next
 * pushes a back-stack entry named FLOW_TREE_MAIN, and the close button unwinds those entries in
 * one step.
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

public class PsqiStep4Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view assigned in onCreateView; createTimePickerView finds both wheels inside it, so it
     * must be set first.
     */
    private View mRoot;

    /**
     * Hour picker, built in createTimePickerView and read in onClick. Its index equals the hour
     * because the adapter range starts at 0.
     */
    private AbstractWheel hoursWheel;
    private AbstractWheel minWheel;

    public PsqiStep4Fragment() {

    }

    public static PsqiStep4Fragment newInstance(String param1, String param2) {
        PsqiStep4Fragment fragment = new PsqiStep4Fragment();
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
    protected void updateEvent(String event, BaseResponse response, Object... obj) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(final @NonNull LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_psqi_step4, container, false);
        mRoot.findViewById(R.id.psqi_entr_back).setOnClickListener(this);
        mRoot.findViewById(R.id.psqi_btn_next).setOnClickListener(this);
        // Popping by name with INCLUSIVE removes the newest FLOW_TREE_MAIN entry and any adjacent
        // entries with that name. This leaves the flow rather than going back a single step.
        mRoot.findViewById(R.id.psqi_btn_close).setOnClickListener(view -> {
            mActivity.getSupportFragmentManager().popBackStack("FLOW_TREE_MAIN",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        });

        createTimePickerView();

        return mRoot;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.psqi_entr_back:
                // Delegates to the activity's back handling, so the on-screen back button acts
                // like the system back key.
                mActivity.onBackPressed();
                break;
            case R.id.psqi_btn_next:

                int hours = hoursWheel.getCurrentItem();
                int min = minWheel.getCurrentItem();
                // Values are not zero-padded, unlike the wheel labels. Hour 8 and minute 5 are
                // stored as "8:5", and an untouched picker stores "8:0".
                String t = String.format(Locale.US, "%d:%d", hours, min);
                PrfUtils.set("psqi_q4", t);

                // setCustomAnimations is called before replace because it only affects operations
                // added after it. The push_right pair plays when this entry is popped and this
                // step comes back.
                mActivity.getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(
                                R.anim.push_left_in, R.anim.push_left_out,
                                R.anim.push_right_in, R.anim.push_right_out)
                        .addToBackStack("FLOW_TREE_MAIN")
                        .replace(R.id.main_fl_main, PsqiStep5aFragment.newInstance(null, null))
                        .commit();

                break;
            default:
                break;
        }
    }

    private void createTimePickerView() {

        hoursWheel = mRoot.findViewById(R.id.hour);
        // With a range of 0..23 starting at 0, index n shows n formatted with "%02d", so index 7
        // shows "07".
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(mActivity, 0, 23, "%02d");
        numericWheelAdapter.setItemResource(R.layout.item_wheel_psqi);
        numericWheelAdapter.setItemTextResource(R.id.psqi_tv_item);
        hoursWheel.setViewAdapter(numericWheelAdapter);
        // Cyclic lets the wheel wrap from 23 straight to 00 and back.
        hoursWheel.setCyclic(true);

        minWheel = mRoot.findViewById(R.id.mins);
        numericWheelAdapter = new NumericWheelAdapter(mActivity, 0, 59, "%02d");
        numericWheelAdapter.setItemResource(R.layout.item_wheel_psqi);
        numericWheelAdapter.setItemTextResource(R.id.psqi_tv_item);
        minWheel.setViewAdapter(numericWheelAdapter);
        minWheel.setCyclic(true);

        // Preselects 8 hours and 0 minutes, because index 8 is the value 8.
        hoursWheel.setCurrentItem(8);
        minWheel.setCurrentItem(0);

        // Tapping an item scrolls the tapped wheel to it with animation. The listener receives
        // that wheel as a parameter, so one instance serves both pickers.
        OnWheelClickedListener click = (wheel, itemIndex) -> wheel.setCurrentItem(itemIndex, true);
        hoursWheel.addClickingListener(click);
        minWheel.addClickingListener(click);

    }
}

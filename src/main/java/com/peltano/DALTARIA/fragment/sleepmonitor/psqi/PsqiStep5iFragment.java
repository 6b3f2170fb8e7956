/*
 * Turns a wheel choice into a stored number: the wheel shows psqi_selector_1, and Next saves its
 * index as "psqi_q5i" before moving on to PsqiStep5jFragment. onCreateView inflates the layout,
 * hooks up the buttons and then fills the wheel, and the Next branch of onClick relies on that
 * order. Forward moves are back-stacked under "FLOW_TREE_MAIN", and both back and close use that
 * to leave this screen.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.psqi;

import android.os.Bundle;
import android.support.annotation.NonNull;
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

public class PsqiStep5iFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept so that createTimePickerView can find the wheel after inflation.
     */
    private View mRoot;
    private AbstractWheel wheel;

    public static PsqiStep5iFragment newInstance(String param1, String param2) {
        PsqiStep5iFragment fragment = new PsqiStep5iFragment();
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
    protected void updateEvent(String event, BaseResponse bean, Object... o) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_psqi_step5i, container, false);
        mRoot.findViewById(R.id.psqi_entr_back).setOnClickListener(this);
        mRoot.findViewById(R.id.psqi_btn_next).setOnClickListener(this);
        // Popping "FLOW_TREE_MAIN" with the inclusive flag removes the named entry and everything
        // above it, backing out of the questionnaire steps at once.
        mRoot.findViewById(R.id.psqi_btn_close).setOnClickListener((view) -> {
            mActivity.getSupportFragmentManager().popBackStack("FLOW_TREE_MAIN", 1);
        });
        createTimePickerView();
        return mRoot;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.psqi_entr_back:
                mActivity.onBackPressed();
                break;
            case R.id.psqi_btn_next:
                // getCurrentItem gives a zero-based row index, read when Next is tapped rather
                // than tracked while scrolling.
                int item = wheel.getCurrentItem();
                String formattedString = String.format(Locale.US, "%d", item);
                // Written before the transaction, so the answer is saved even if the next screen
                // is abandoned.
                PrfUtils.set("psqi_q5i", formattedString);
                mActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out).addToBackStack("FLOW_TREE_MAIN")
                        .replace(R.id.main_fl_main, PsqiStep5jFragment.newInstance(null, null)).commit();
                break;
            default:
                break;
        }
    }
    private void createTimePickerView() {
        wheel = (AbstractWheel) mRoot.findViewById(R.id.psqi_wheel_sleeptime);
        // Same psqi_selector_1 options as steps 5f to 5h.
        String[] strings = this.getResources().getStringArray(R.array.psqi_selector_1);
        ArrayWheelAdapter adapter = new ArrayWheelAdapter<String>(mActivity, strings);
        adapter.setItemResource(R.layout.item_wheel_psqi);
        adapter.setItemTextResource(R.id.psqi_tv_item);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(1);
        wheel.addClickingListener((AbstractWheel wheel, int newItem) -> wheel.setCurrentItem(newItem, true));
    }
}

/*
 * Shows one wheel of labels from the psqi_selector_1 string array and saves the chosen position as
 * text under psqi_q5a through PrfUtils. It then replaces itself with PsqiStep5bFragment.
 * onCreateView inflates the layout, wires the back, next and close buttons, and builds the wheel
 * that onClick reads on Next. Each Next pushes an entry named FLOW_TREE_MAIN, which the close
 * button unwinds.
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
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;

import java.util.Locale;

public class PsqiStep5aFragment extends BaseFragment implements View.OnClickListener {

    private View mRoot;

    /**
     * The only picker, built in createTimePickerView and read by onClick. Its items are array
     * labels, and the code stores their positions.
     */
    private AbstractWheel wheel;

    /**
     * PsqiStep4Fragment calls this with null for both arguments.
     */
    public static PsqiStep5aFragment newInstance(String param1, String param2) {
        PsqiStep5aFragment fragment = new PsqiStep5aFragment();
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
        mRoot = inflater.inflate(R.layout.fragment_psqi_step5a, container, false);

        mRoot.findViewById(R.id.psqi_entr_back).setOnClickListener(this);
        mRoot.findViewById(R.id.psqi_btn_next).setOnClickListener(this);
        // An inclusive pop by name drops the newest FLOW_TREE_MAIN entry and the adjacent entries
        // with the same name, which closes the whole flow.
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
                // Goes through the activity's back handling, the same path as the system back key.
                mActivity.onBackPressed();
                break;
            case R.id.psqi_btn_next:

                int p = wheel.getCurrentItem();
                // Stores the index, not the label. Picking the third entry saves "2", and leaving
                // the default saves "1".
                String t = String.format(Locale.US, "%d", p);
                PrfUtils.set("psqi_q5a", t);

                // Animations are set before replace so that they cover it. The push_right pair
                // plays when Back pops this entry.
                mActivity.getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(
                                R.anim.push_left_in, R.anim.push_left_out,
                                R.anim.push_right_in, R.anim.push_right_out)
                        .addToBackStack("FLOW_TREE_MAIN")
                        .replace(R.id.main_fl_main, PsqiStep5bFragment.newInstance(null, null))
                        .commit();

                break;
            default:
                break;
        }
    }


    private void createTimePickerView() {

        wheel = mRoot.findViewById(R.id.psqi_wheel_sleeptime);

        // The order of entries in this array fixes what each stored index means, so reordering the
        // array changes the meaning of saved answers.
        String[] strings = getResources().getStringArray(R.array.psqi_selector_1);
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(mActivity, strings);
        adapter.setItemResource(R.layout.item_wheel_psqi);
        adapter.setItemTextResource(R.id.psqi_tv_item);
        wheel.setViewAdapter(adapter);
        // Preselects the second entry, index 1.
        wheel.setCurrentItem(1);
        // The lambda's wheel parameter is the tapped wheel and shadows the field. Tapping an item
        // animates the wheel to that item.
        OnWheelClickedListener click = (wheel, itemIndex) -> wheel.setCurrentItem(itemIndex, true);
        wheel.addClickingListener(click);

    }

}

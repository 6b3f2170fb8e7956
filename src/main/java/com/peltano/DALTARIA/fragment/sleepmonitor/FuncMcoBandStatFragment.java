/*
 * Shows a statistics screen with two tabs, week and month, and swaps a child fragment into a frame
 * to match the selected tab. newInstance packs a string and a data bundle into the arguments, and
 * onCreate pulls out the bundle and resets the tab index to 0. onCreateView binds views, styles
 * the toolbar, makes this fragment the tabs' click listener and then clicks the remembered tab so
 * the first child appears. Each tab click restyles both buttons, records the index in mStat and
 * hands the same bundle to the new child fragment.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FuncMcoBandStatFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FuncMcoBandStatFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "FuncMcoBandStatFragment";
    @BindView(R.id.toolbar_group)
    RelativeLayout mToolbar;
    @BindView(R.id.back_ib)
    ImageButton mBackBtn;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.right_ib)
    ImageButton mRightBtn;

    private View mRoot;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "mcobData";
    private static final String KEY_TAB_NUM = "FuncMcoBandStatFragment.KEY_TAB";
    /**
     * IDS, UNS and SEL are parallel arrays indexed by tab position, with 0 for week and 1 for
     * month: IDS[i] is the button, UNS[i] its unselected background and SEL[i] its selected
     * background.
     */
    private static final int[] IDS = new int[]{R.id.func_mcobs_stat_bt_week, R.id.func_mcobs_stat_bt_mnth};
    private static final int[] UNS = new int[]{R.mipmap.img_comn_tabs_left_uns, R.mipmap.img_comn_tabs_righ_uns};
    private static final int[] SEL = new int[]{R.mipmap.img_comn_tabs_left_sel, R.mipmap.img_func_tabs_righ_sel};
    /**
     * Holds the selected tab index. It outlives the view, so a view rebuilt without a new onCreate
     * reopens on the last tab.
     */
    private Bundle mStat;
    private Bundle mParam2;

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String key, BaseResponse resp, Object... objs) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public FuncMcoBandStatFragment() {
        // Required empty public constructor
    }

    /**
     * ButterKnife routes back and right toolbar clicks here. Back defers to the host activity when
     * one is attached, and the right button has no action.
     */
    @OnClick({R.id.back_ib, R.id.right_ib})
    void onViewsOnClick(View view) {
        switch (view.getId()) {
            case R.id.back_ib:
                if (mActivity != null)
                    mActivity.onBackPressed();
                break;
            case R.id.right_ib:
            default:
                break;
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FuncMcoBandStatFragment.
     */
    public static FuncMcoBandStatFragment newInstance(String param1, Bundle param2) {
        FuncMcoBandStatFragment fragment = new FuncMcoBandStatFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putBundle(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam2 = getArguments().getBundle(ARG_PARAM2);
        }
        // A fresh fragment instance always starts on the week tab, index 0.
        mStat = new Bundle();
        mStat.putInt(KEY_TAB_NUM, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_func_mcob_stat, container, false);
        setUnBinder(ButterKnife.bind(this, mRoot));
        initToolbar();
        mRoot.findViewById(R.id.func_mcobs_stat_bt_week).setOnClickListener(this);
        mRoot.findViewById(R.id.func_mcobs_stat_bt_mnth).setOnClickListener(this);
        // Activity.runOnUiThread runs the action at once when it is already on the UI thread, so
        // the initial tab is clicked and its child transaction queued before this method returns
        // the root view.
        mActivity.runOnUiThread(() -> {
            View v = mRoot.findViewById(IDS[mStat.getInt(KEY_TAB_NUM, 0)]);
            if (v != null) {
                v.callOnClick();
            }
        });
        return mRoot;
    }

    private void initToolbar() {
        mToolbar.setBackgroundResource(R.color._1_x_FuncClrStatBg);
        mTitleTv.setText(R.string.func_moni_text_stat);
        mTitleTv.setTextColor(ContextCompat.getColor(mActivity, R.color._1_x_FuncClrTextFg));
        mRightBtn.setImageResource(R.mipmap.img_func_moni_shar);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.func_mcobs_stat_bt_week
                || view.getId() == R.id.func_mcobs_stat_bt_mnth) {
            // Resetting every button before matching leaves exactly one selected. Clicking month
            // (index 1) first sets week to UNS[0], then month to UNS[1], then overrides month with
            // SEL[1] and stores 1.
            for (int itr = 0; itr < IDS.length; itr++) {
                Button stat = (Button) mRoot.findViewById(IDS[itr]);
                stat.setBackgroundResource(UNS[itr]);
                stat.setTextColor(getResources().getColor(R.color._1_x_FuncClrUnsTFg));

                if (IDS[itr] == view.getId()) {
                    view.setBackgroundResource(SEL[itr]);
                    ((Button) view).setTextColor(getResources().getColor(R.color._1_x_FuncClrSelTFg));

                    mStat.putInt(KEY_TAB_NUM, itr);
                }
            }
        }
        // Reads the entry stored under the "mcobData" key inside the passed bundle itself, and
        // only logs it.
        Object sleeps = mParam2.get(ARG_PARAM2);
        if (sleeps != null) {
            LogHelper.d(String.format("SLEEPS DATA:%s", sleeps.toString()));
        }

        switch (view.getId()) {
            case R.id.func_mcobs_stat_bt_week:
                // Each tab replaces whatever child sits in the frame, so only one of the week and
                // month fragments exists at a time. Both receive the same bundle.
                this.getChildFragmentManager().beginTransaction()
                        .replace(R.id.func_mcobs_stat_fl_stat, FuncMcoBandStatWeekFragment.newInstance(null, mParam2))
                        .commit();
                break;

            case R.id.func_mcobs_stat_bt_mnth:
                this.getChildFragmentManager().beginTransaction()
                        .replace(R.id.func_mcobs_stat_fl_stat, FuncMcoBandStatMonthFragment.newInstance(null, mParam2))
                        .commit();
                break;

        }
    }
}

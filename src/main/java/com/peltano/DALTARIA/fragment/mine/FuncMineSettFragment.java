/*
 * Shows the settings screen: a title, a version label and entries that each open another settings
 * fragment. Back, pillow and heart-rate clicks come through the ButterKnife binding into
 * onViewsClick, while the agreement, manual and version views get this fragment as a plain
 * listener in onCreateView and land in onClick. Each entry replaces the content of main_fl_main
 * with a new fragment and records the transaction on the back stack under the same name, so back
 * returns here. Twenty taps on the version label reveal the pillow and heart-rate entries and
 * their divider lines.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.setting.SettAgreeFragment;
import com.peltano.DALTARIA.fragment.setting.SettManualFragment;
import com.peltano.DALTARIA.fragment.setting.SettPillowFragment;
import com.peltano.DALTARIA.fragment.setting.SettTestFragment;
import com.peltano.DALTARIA.fragment.setting.SettWebsFragment;

/**
 * Use the {@link FuncMineSettFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FuncMineSettFragment extends BaseFragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Counts version-label taps; it is reset to 0 only when the hidden entries are revealed, and
     * once they are visible further taps just keep raising it.
     */
    private int clockCount;

    @BindView(R.id.back_ib)
    ImageButton mBackIb;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.func_mine_sett_pillow_tv)
    TextView mPillowTv;
    @BindView(R.id.func_mine_sett_pillow_line)
    ImageView mPillowLine;
    @BindView(R.id.func_mine_sett_heart_rate_tv)
    TextView mHeartRateTv;
    @BindView(R.id.func_mine_sett_heart_rate_line)
    ImageView mHeartRateLine;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FuncMineSettFragment.
     */
    public static FuncMineSettFragment newInstance(String param1, String param2) {
        FuncMineSettFragment fragment = new FuncMineSettFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String action, BaseResponse body, Object... params) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Handles the three views bound by ButterKnife: back delegates to the activity, while the
     * pillow and heart-rate entries open SettPillowFragment or SettTestFragment on the back stack.
     */
    @OnClick({R.id.back_ib, R.id.func_mine_sett_pillow_tv, R.id.func_mine_sett_heart_rate_tv})
    void onViewsClick(View view) {
        switch (view.getId()) {
            case R.id.back_ib:
                mActivity.onBackPressed();
                break;
            case R.id.func_mine_sett_pillow_tv:
                mActivity.getSupportFragmentManager().beginTransaction()
                        .addToBackStack("FLOW_TREE_BASE")
                        .replace(R.id.main_fl_main, SettPillowFragment.newInstance(null, null))
                        .commit();
                break;
            case R.id.func_mine_sett_heart_rate_tv:
                mActivity.getSupportFragmentManager().beginTransaction()
                        .addToBackStack("FLOW_TREE_BASE")
                        .replace(R.id.main_fl_main, SettTestFragment.newInstance(null, null))
                        .commit();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_func_mine_sett, container, false);
        // Binding comes first because initToolbar writes to the injected title field.
        setUnBinder(ButterKnife.bind(this, root));
        initToolbar();

        root.findViewById(R.id.func_mine_sett_ll_agre).setOnClickListener(this);
        root.findViewById(R.id.func_mine_sett_ll_manu).setOnClickListener(this);
        TextView textView = ((TextView) root.findViewById(R.id.func_mine_sett_tv_vern));
        // Formats the app version into the label's string resource and registers the label for the
        // tap counter in onClick.
        textView.setText(String.format(getString(R.string.func_mine_text_sett_vern), AppUtils.getAppVersion(getContext())));
        textView.setOnClickListener(this);

        return root;
    }

    private void initToolbar() {
        mTitleTv.setText(R.string.func_mine_text_sett_sett);
    }

    /**
     * Receives clicks from the views registered in onCreateView; each entry opens its fragment
     * with the same replace-and-add-to-back-stack transaction used in onViewsClick.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.func_mine_sett_ll_agre:
                mActivity.getSupportFragmentManager().beginTransaction()
                        .addToBackStack("FLOW_TREE_BASE")
                        .replace(R.id.main_fl_main, SettAgreeFragment.newInstance(null, null))
                        .commit();
                break;
            case R.id.func_mine_sett_ll_manu:
                mActivity.getSupportFragmentManager().beginTransaction()
                        .addToBackStack("FLOW_TREE_BASE")
                        .replace(R.id.main_fl_main, SettManualFragment.newInstance(null, null))
                        .commit();
                break;
            case R.id.func_mine_sett_ll_webs:
                mActivity.getSupportFragmentManager().beginTransaction()
                        .addToBackStack("FLOW_TREE_BASE")
                        .replace(R.id.main_fl_main, SettWebsFragment.newInstance(null, null))
                        .commit();
                break;
            case R.id.func_mine_sett_tv_vern:
                // tapping the version 20 times reveals the hidden test entries
                clockCount++;
                if (clockCount >= 20) {
                    if (mPillowTv.getVisibility() != View.VISIBLE) {
                        clockCount = 0;
                        mPillowTv.setVisibility(View.VISIBLE);
                        mPillowLine.setVisibility(View.VISIBLE);
                        mHeartRateTv.setVisibility(View.VISIBLE);
                        mHeartRateLine.setVisibility(View.VISIBLE);
                    }
                }

                break;
            default:
                break;
        }
    }
}

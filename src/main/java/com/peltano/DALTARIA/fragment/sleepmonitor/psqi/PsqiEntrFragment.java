package com.peltano.DALTARIA.fragment.sleepmonitor.psqi;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;

/**
 * Entry of the PSQI sleep questionnaire: its start button opens step 1. mParam1 is the number of
 * questionnaire records the caller holds ("0" when there are none). With records the screen was
 * pushed over the results, so it has a back button; without, it stands as the monitor tab's root
 * and Back asks twice before leaving the app.
 */
public class PsqiEntrFragment extends BaseFragment {
    private static final int INTERVAL = 2000;

    @BindView(R.id.back_ib)
    ImageButton mBackIb;
    @BindView(R.id.title_tv)
    TextView mTitleTv;

    private boolean inForeground;
    private long lastReturnTime;

    public PsqiEntrFragment() {
        // Required empty public constructor
    }

    public static PsqiEntrFragment newInstance(String param1, String param2) {
        PsqiEntrFragment fragment = new PsqiEntrFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_psqi_entr, container, false);
        setUnBinder(ButterKnife.bind(this, root));
        mTitleTv.setText(R.string.func_psqi_text_psqi);
        mBackIb.setVisibility(hasRecords() ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.psqi_entr_bt_start).setOnClickListener(view ->
                mActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
                        .addToBackStack("FLOW_TREE_MAIN")
                        .replace(R.id.main_fl_main, PsqiStep1Fragment.newInstance(null, null))
                        .commit());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        inForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        inForeground = false;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String event, BaseResponse response, Object... args) {

    }

    @Override
    public boolean onBackPressed() {
        if (hasRecords()) {
            return false;
        }
        // As a tab root: the first press shows the quit hint and is consumed, a second one within
        // INTERVAL is left to the host.
        long curTime = System.currentTimeMillis();
        if (curTime - lastReturnTime > INTERVAL && inForeground) {
            lastReturnTime = curTime;
            Toast.makeText(mActivity, R.string.quit_app, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    @OnClick({R.id.back_ib})
    void onViewsClick(View view) {
        if (view.getId() == R.id.back_ib) {
            mActivity.onBackPressed();
        }
    }

    private boolean hasRecords() {
        try {
            return mParam1 != null && Integer.parseInt(mParam1) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

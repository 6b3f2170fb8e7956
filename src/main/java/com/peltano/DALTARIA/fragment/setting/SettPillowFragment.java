package com.peltano.DALTARIA.fragment.setting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;

/**
 * Hidden test entry of the settings: what the app holds about the bound pillow, i.e. its name,
 * address, connection state and the time of the last sleep sync. Shown again on every resume.
 */
public class SettPillowFragment extends BaseFragment {
    private View mRoot;

    public SettPillowFragment() {
        // Required empty public constructor
    }

    public static SettPillowFragment newInstance(String param1, String param2) {
        SettPillowFragment fragment = new SettPillowFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_sett_pillow, container, false);
        ((TextView) mRoot.findViewById(R.id.title_tv)).setText(R.string.sett_pillow_text_title);
        mRoot.findViewById(R.id.back_ib).setOnClickListener(v -> mActivity.onBackPressed());
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        String name = PrfUtils.get(PrfUtils.KEY_PILLOW_NAME);
        String address = PrfUtils.get(PrfUtils.KEY_PILLOW_ADDR);
        String state = getString("PILLOW_CONNECTED_STATUS_OK".equals(MainEntrActivity.mPPilBleConnStat)
                ? R.string.sett_pillow_text_conn : R.string.sett_pillow_text_disc);
        // The sync time is kept in milliseconds; 0 means the pillow has not been synced yet.
        long sync = PrfUtils.getLong(PrfUtils.KEY_PILLOW_SLPS_SYNCT);
        ((TextView) mRoot.findViewById(R.id.sett_pillow_tv_info)).setText(getString(R.string.sett_pillow_text_info,
                TextUtils.isEmpty(name) ? "-" : name,
                TextUtils.isEmpty(address) ? "-" : address,
                state,
                sync > 0 ? DateFormat.format("yyyy-MM-dd HH:mm", sync) : "-"));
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
        return false;
    }
}

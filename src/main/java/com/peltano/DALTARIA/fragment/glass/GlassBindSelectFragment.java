/*
 * Lets the user choose which of two glasses models to bind. Either button asks for coarse location
 * permission through RxPermissions and, once it is granted, pushes a GlassScanFragment with
 * ARG_PARAM_NDEV and a number that differs per button, 100 or 200. A refusal shows a message
 * instead. Views are bound by ButterKnife in onCreateView, and each permission subscription is
 * handed to addSubscribe.
 */
package com.peltano.DALTARIA.fragment.glass;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class GlassBindSelectFragment extends BaseFragment {

    /**
     * This field and the ones below are filled by ButterKnife.bind in onCreateView and are null
     * before that call.
     */
    @BindView(R.id.back_ib)
    ImageButton mBackIb;

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.select_bind_glass_1s_btn)
    Button mFirstSBtn;

    @BindView(R.id.select_bind_glass_2c_btn)
    Button mSecondCBtn;

    /**
     * Created in onCreateView; the click handler uses it, and clicks can only arrive once that
     * view exists.
     */
    private RxPermissions mRxPermissions;

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String key, BaseResponse error, Object... obj) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_select_bind_glass, container, false);
        // Binding must come before initToolbar, which uses the bound views; the returned unbinder
        // is passed to setUnBinder.
        setUnBinder(ButterKnife.bind(this, mRoot));
        initToolbar();

        mRxPermissions = new RxPermissions(this);
        return mRoot;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so this screen does not claim the back key.
        return false;
    }

    @OnClick({R.id.back_ib, R.id.select_bind_glass_1s_btn, R.id.select_bind_glass_2c_btn})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ib:
                mActivity.onBackPressed();
                break;
            case R.id.select_bind_glass_1s_btn:
                // The permission result arrives asynchronously; only a grant opens the scan
                // screen, here with 100.
                addSubscribe(mRxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe(granted -> {
                            if (granted){
                                startStackFragment(GlassScanFragment.newInstance(GlassScanFragment.ARG_PARAM_NDEV, 100));
                            }else {
                                CommonUtil.showMessage(mActivity, getString(R.string.open_location_power));
                            }

                        }));

                break;
            case R.id.select_bind_glass_2c_btn:
                // Same flow as the first button, but passes 200.
                addSubscribe(mRxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(granted -> {
                    if (granted){
                        startStackFragment(GlassScanFragment.newInstance(GlassScanFragment.ARG_PARAM_NDEV, 200));
                    }else {
                        CommonUtil.showMessage(mActivity, getString(R.string.open_location_power));
                    }
                }));
                break;
            default:
                break;
        }
    }


    /**
     * Stores the two values under "param1" and "param2".
     */
    public static GlassBindSelectFragment newInstance(String param1, String param2) {
        GlassBindSelectFragment fragment = new GlassBindSelectFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the back icon and hides the title.
     */
    private void initToolbar() {
        mBackIb.setImageResource(R.drawable.ic_back);
        mTitleTv.setVisibility(View.GONE);
    }
}

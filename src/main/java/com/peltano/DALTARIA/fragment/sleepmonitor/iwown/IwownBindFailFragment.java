/*
 * Shows a layout with a help text and scan and skip buttons, all of whose clicks go to allClick:
 * scan runs the activity's back handling, skip reports OPERATION_IWOWN_BIND_FAIL_SKIP to the
 * interaction listener, and help has no action. The fragment subscribes to no bus events, and its
 * onBackPressed always returns true.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;

public class IwownBindFailFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @BindView(R.id.iwown_bind_fail_tv_help) TextView helpText;
    @BindView(R.id.iwown_bind_fail_bt_scan) Button scanAgain;
    @BindView(R.id.iwown_bind_fail_bt_skip) Button skip;

    /**
     * Public so that a listener can compare the operation it receives against this key.
     */
    public static final String OPERATION_IWOWN_BIND_FAIL_SKIP = "OPERATION_IWOWN_BIND_FAIL_SKIP";

    /**
     * Read from the arguments in onCreate; both stay null when no arguments were set.
     */
    private String mParam1;
    private String mParam2;

    public IwownBindFailFragment() {
        // Required empty public constructor
    }

    public static IwownBindFailFragment newInstance(String param1, String param2) {
        IwownBindFailFragment fragment = new IwownBindFailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected String[] registerCallbus() {
        // An empty array registers no events, so updateEvent has nothing to handle.
        return new String[0];
    }

    @Override
    protected void updateEvent(String eventName, BaseResponse response, Object... objects) {

    }

    /**
     * Always true, the value FuncIwownFragment also returns when it handles a press itself.
     */
    @Override
    public boolean onBackPressed() {
        // 拦截返回键
        return true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_iwown_bind_fail, container, false);
        setUnBinder(ButterKnife.bind(this, mRoot));
        return mRoot;
    }

    @OnClick({R.id.iwown_bind_fail_tv_help, R.id.iwown_bind_fail_bt_scan, R.id.iwown_bind_fail_bt_skip})
    public void allClick(View view) {
        switch (view.getId()) {
        case R.id.iwown_bind_fail_bt_scan:
            // Skipped when the fragment is no longer attached, where getActivity() can return
            // null.
            if (isAdded() && getActivity() != null) {
                getActivity().onBackPressed();
            }
            break;

        case R.id.iwown_bind_fail_bt_skip:
            if (mListener != null) {
                // Only the operation key is passed; both payload arguments are null.
                mListener.onFragmentInteraction(OPERATION_IWOWN_BIND_FAIL_SKIP, null, null);
            }
            break;

        case R.id.iwown_bind_fail_tv_help:
            break;
        }
    }

}

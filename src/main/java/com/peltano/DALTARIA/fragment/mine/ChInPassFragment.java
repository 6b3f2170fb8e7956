/*
 * Acts as a redirect: as soon as it is created, it replaces the content of the main container with
 * a ForgetRecoveryFragment opened in its ARG_PARAM_CHIN mode. It registers no bus events, ignores
 * every bus update and returns false for every back press. Its own layout is still inflated, but
 * the transaction swaps it out of the container.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.login.ForgetRecoveryFragment;

public class ChInPassFragment extends BaseFragment {

    private static final String TAG = ChInPassFragment.class.getSimpleName();
    public static final String OPT_PARAM_NEXT = TAG + ".OPT_PARAM_FRGT_NEXT";

    public ChInPassFragment() {
        // Required empty public constructor
    }


    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String event, BaseResponse error, Object... objs) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * @return A new instance of fragment ChInPassFragment.
     */
    public static ChInPassFragment newInstance(String param1, String param2) {
        // Puts the two strings into the argument bundle under the keys "param1" and "param2"; this
        // class never reads them back itself.
        ChInPassFragment fragment = new ChInPassFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ~~~");

        // Runs on every creation of this fragment, including re-creation, and mActivity must
        // already be set by then. commit() only schedules the replacement, so the swap happens
        // after onCreate returns. Because the target is the same main_fl_main container, this
        // fragment is removed from it in the same transaction.
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.main_fl_main, ForgetRecoveryFragment.newInstance(ForgetRecoveryFragment.ARG_PARAM_CHIN, null)).commit();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_chin_pass, container, false);
    }

}

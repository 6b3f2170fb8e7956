/*
 * Swaps the fragment shown in the activity's main_fl_main container, either directly or with slide
 * animations and a back-stack entry so that Back brings the prior fragment back.
 */
package com.peltano.DALTARIA.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.MainEntrActivity;

/**
 * describe : 页面切换工具
 */
public class JudgeUtils {

    public static void startFragment(AppCompatActivity mActivity, Fragment mfragment){
        mActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fl_main,mfragment)
                .commit();
    }

    public static void startStackAnimationFragment(MainEntrActivity mActivity, Fragment mfragment){
        FragmentManager fm=mActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction= fm.beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit in that order, and the last
        // two play when the back-stack entry is popped.
        fragmentTransaction.setCustomAnimations(R.anim.push_left_in,R.anim.push_left_out,R.anim.push_right_in,R.anim.push_right_out);
        // commitAllowingStateLoss lets the swap go ahead even after the activity has saved its
        // state, where the plain commit in startFragment would throw an IllegalStateException.
        fragmentTransaction.addToBackStack("IWOWN_SETTING_STACK").replace(R.id.main_fl_main,mfragment).commitAllowingStateLoss();
    }

}

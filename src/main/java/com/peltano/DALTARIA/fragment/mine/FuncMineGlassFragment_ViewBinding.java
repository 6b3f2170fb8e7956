/*
 * Connects FuncMineGlassFragment to its inflated layout. Every required view is assigned to the
 * fragment's field of the same name. The back button and the find group both get debounced
 * listeners that call the same onClick, which can tell them apart only by the clicked view's id.
 * The battery group, disc group, address text and the two buttons are only assigned here and get
 * no listener from this class. unbind nulls all eight fields and detaches both listeners, and a
 * second call throws IllegalStateException.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class FuncMineGlassFragment_ViewBinding implements Unbinder {
    private FuncMineGlassFragment target;

    private View backBtnView;
    private View findGroupView;

    @UiThread
    public FuncMineGlassFragment_ViewBinding(final FuncMineGlassFragment target, View source) {
        this.target = target;

        // The description string names both the field and the handler, so a missing back_ib
        // reports both in the thrown error.
        View view = Utils.findRequiredView(source, R.id.back_ib, "field 'backBtn' and method 'onClick'");
        target.backBtn = Utils.castView(view, R.id.back_ib, "field 'backBtn'", ImageButton.class);
        backBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title'", TextView.class);
        // The find group is a LinearLayout, yet it is made clickable the same way as the back
        // button and is kept in findGroupView for unbind.
        view = Utils.findRequiredView(source, R.id.func_mine_glas_ll_find, "field 'mFindGroup' and method 'onClick'");
        target.mFindGroup = Utils.castView(view, R.id.func_mine_glas_ll_find, "field 'mFindGroup'", LinearLayout.class);
        findGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The two buttons below are stored without listeners, so any click handling for them must
        // be set up outside this binding.
        target.mBatteryGroup = Utils.findRequiredViewAsType(source, R.id.glass_current_power_group, "field 'mBatteryGroup'", RelativeLayout.class);
        target.mDiscGroup = Utils.findRequiredViewAsType(source, R.id.func_mine_glas_rl_disc, "field 'mDiscGroup'", RelativeLayout.class);
        target.mMacAddressTv = Utils.findRequiredViewAsType(source, R.id.mac_address_tv, "field 'mMacAddressTv'", TextView.class);
        target.mUnbindBtn = Utils.findRequiredViewAsType(source, R.id.func_mine_glas_bt_unbi, "field 'mUnbindBtn'", Button.class);
        target.mSetSourceBtn = Utils.findRequiredViewAsType(source, R.id.func_mine_set_source_btn, "field 'mSetSourceBtn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FuncMineGlassFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backBtn = null;
        target.title = null;
        target.mFindGroup = null;
        target.mBatteryGroup = null;
        target.mDiscGroup = null;
        target.mMacAddressTv = null;
        target.mUnbindBtn = null;
        target.mSetSourceBtn = null;

        // Detaching both listeners stops the back button and the find group from holding a
        // reference to the fragment after unbind.
        backBtnView.setOnClickListener(null);
        backBtnView = null;
        findGroupView.setOnClickListener(null);
        findGroupView = null;
    }
}

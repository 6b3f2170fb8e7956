/*
 * Connects the info fragment's fields to its layout views. The back button and the
 * language-setting text route their clicks through a debouncing listener to the fragment's single
 * onViewsClick handler, which tells them apart by the clicked view. The two clickable views are
 * kept here so unbind can detach their listeners. The fragment's field references are cleared at
 * the same time.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class FuncMineInfoFragment_ViewBinding implements Unbinder {
    private FuncMineInfoFragment target;

    /**
     * Held only so unbind can remove the click listeners; the fragment's own fields are nulled at
     * the same time.
     */
    private View backBtnView;
    private View languageSettingTvView;

    @UiThread
    public FuncMineInfoFragment_ViewBinding(final FuncMineInfoFragment target, View source) {
        this.target = target;

        View view;

        // findRequiredView throws if the id is absent, and the description names both the field
        // and the method so the error points at them.
        view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackBtn' and method 'onViewsClick'");
        target.mBackBtn = Utils.castView(view, R.id.back_ib, "field 'mBackBtn'", ImageButton.class);
        backBtnView = view;
        // The debouncing listener drops rapid repeat clicks before calling onViewsClick with the
        // clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewsClick(p0);
            }
        });
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        target.mLogoutBtn = Utils.findRequiredViewAsType(source, R.id.func_mine_info_bt_sout, "field 'mLogoutBtn'", Button.class);

        view = Utils.findRequiredView(source, R.id.func_mine_info_language_setting_tv, "field 'mLanguageSettingTv' and method 'onViewsClick'");
        target.mLanguageSettingTv = Utils.castView(view, R.id.func_mine_info_language_setting_tv, "field 'mLanguageSettingTv'", TextView.class);
        languageSettingTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewsClick(p0);
            }
        });

        // These two views are bound without listeners.
        target.mPasswordRecoveryTv = Utils.findRequiredViewAsType(source, R.id.func_mine_info_ll_pass, "field 'mPasswordRecoveryTv'", TextView.class);
        target.mPasswordRecoveryDivider = Utils.findRequiredView(source, R.id.func_mine_info_pass_divider, "field 'mPasswordRecoveryDivider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        FuncMineInfoFragment target = this.target;
        // Unbinding twice throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mBackBtn = null;
        target.mTitleTv = null;
        target.mLogoutBtn = null;
        target.mLanguageSettingTv = null;
        target.mPasswordRecoveryTv = null;
        target.mPasswordRecoveryDivider = null;

        // Detaching the listeners stops them from calling back into the fragment once the
        // fragment's fields are cleared.
        backBtnView.setOnClickListener(null);
        backBtnView = null;

        languageSettingTvView.setOnClickListener(null);
        languageSettingTvView = null;
    }
}

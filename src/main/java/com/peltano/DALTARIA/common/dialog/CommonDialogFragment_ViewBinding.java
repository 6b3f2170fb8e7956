/*
 * Hand-written ButterKnife binder for CommonDialogFragment. The constructor finds the required
 * views in the inflated root, stores them in the fragment's fields and routes both button clicks
 * to the fragment's onClick through debouncing listeners. unbind reverses each of these steps and
 * may run only once.
 */
package com.peltano.DALTARIA.common.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

/**
 * 重写dialog装配器。方便使用common dialog的装配实例
 *
 */
public class CommonDialogFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this is what marks the binding as cleared.
     */
    private CommonDialogFragment target;

    /**
     * The button views are kept so that unbind can detach their click listeners.
     */
    private View okBtnView;
    private View negativeBtnView;

    @UiThread
    public CommonDialogFragment_ViewBinding(final CommonDialogFragment target, View source) {
        this.target = target;

        target.mContentTv = Utils.findRequiredViewAsType(source, R.id.dialog_content, "field 'mContentTv'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.dialog_btn, "field 'mOkBtn' and method 'onClick'");
        target.mOkBtn = Utils.castView(view, R.id.dialog_btn, "field 'mOkBtn'", Button.class);
        okBtnView = view;
        // DebouncingOnClickListener drops extra taps that arrive right after a click, so a double
        // tap cannot fire onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.dialog_negative_btn, "field 'mNegativeBtn' and method 'onClick'");
        target.mNegativeBtn = Utils.castView(view, R.id.dialog_negative_btn, "field 'mNegativeBtn'", Button.class);
        negativeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The divider is looked up only as a View, with no cast and no listener, so unbind only
        // has to null the field.
        target.mBtnDivider = Utils.findRequiredView(source, R.id.dialog_btn_divider, "field 'mBtnDivider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonDialogFragment target = this.target;

        // A second unbind throws, which is why the fragment skips Unbinder.EMPTY and unbinds only
        // in onDestroyView.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The target is cleared before the fields are nulled, so a repeated call fails at the
        // check above.
        this.target = null;

        target.mContentTv = null;
        target.mOkBtn = null;
        target.mNegativeBtn = null;
        target.mBtnDivider = null;

        okBtnView.setOnClickListener(null);
        okBtnView = null;

        negativeBtnView.setOnClickListener(null);
        negativeBtnView = null;
    }
}

/*
 * Connects GlassHelpFragment's fields to the views in its inflated layout and routes back-button
 * clicks to its onClick; unbind reverses all of it. The constructor must run before the fragment
 * touches those fields, and unbind may be called only once per binding.
 */
package com.peltano.DALTARIA.fragment.glass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class GlassHelpFragment_ViewBinding implements Unbinder {
    private GlassHelpFragment target;

    /**
     * Kept so unbind can still remove the click listener after the fragment's own field has been
     * cleared.
     */
    private View backIbView;

    @UiThread
    public GlassHelpFragment_ViewBinding(final GlassHelpFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout has no back_ib view, so a layout change fails at
        // bind time rather than with a later null.
        target.mBackIb = Utils.castView(view = Utils.findRequiredView
                        (source, R.id.back_ib, "field 'mBackIb' and method 'onClick'"),
                R.id.back_ib, "field 'mBackIb'", ImageButton.class);
        backIbView = view;
        // DebouncingOnClickListener drops rapid repeat clicks before passing one on to the
        // fragment's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'",
                TextView.class);
        target.mUsbTv = Utils.findRequiredViewAsType(source, R.id.glass_help_usb_tv, "field " +
                "'mUsbTv'", TextView.class);
        target.mHandTv = Utils.findRequiredViewAsType(source, R.id.glass_help_hand_tv, "field " +
                "'mHandTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GlassHelpFragment target = this.target;
        // The first unbind sets target to null, so a second call ends up here and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mBackIb = null;
            target.mTitleTv = null;
            target.mUsbTv = null;
            target.mHandTv = null;
            backIbView.setOnClickListener(null);
            backIbView = null;
        }
    }
}

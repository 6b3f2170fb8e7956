/*
 * Sets ProgressDialogFragment's animation and loading-text fields from the fragment's view, and
 * clears them again on unbind.
 */
package com.peltano.DALTARIA.common.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.peltano.DALTARIA.R;

/**
 * ButterKnife.bind finds this binder by its class name: it binds ProgressDialogFragment's views.
 */
public class ProgressDialogFragment_ViewBinding implements Unbinder {
    private ProgressDialogFragment target;

    @UiThread
    public ProgressDialogFragment_ViewBinding(ProgressDialogFragment target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is of another type; the quoted field name goes
        // into that message.
        target.mAnimationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'mAnimationView'", LottieAnimationView.class);
        target.mLoadingTv = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'mLoadingTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProgressDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a second unbind fails with the exception
        // above.
        this.target = null;

        target.mAnimationView = null;
        target.mLoadingTv = null;
    }
}

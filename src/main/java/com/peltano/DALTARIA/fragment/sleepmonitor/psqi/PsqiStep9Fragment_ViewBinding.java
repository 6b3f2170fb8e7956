/*
 * Assigns the fragment's submit-button field from the inflated view and clears it again on unbind.
 * findRequiredViewAsType throws if psqi_btn_submit is missing or is not a Button.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.psqi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

/**
 * 问卷 第9题 答题界面Binding
 */
public class PsqiStep9Fragment_ViewBinding implements Unbinder {
    private PsqiStep9Fragment target;

    @UiThread
    public PsqiStep9Fragment_ViewBinding(PsqiStep9Fragment target, View source) {
        this.target = target;

        target.mSubmitBtn = Utils.findRequiredViewAsType(source, R.id.psqi_btn_submit, "field 'mSubmitBtn'",
                Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PsqiStep9Fragment target = this.target;
        // A second unbind throws, because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSubmitBtn = null;
    }
}

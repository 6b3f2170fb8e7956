/*
 * Binds the back button and title text of a FuncMcoBandFragment to views found under a given root,
 * and clears those references on unbind. Both lookups are required, so ButterKnife throws if
 * either ID is missing from the layout. No click handlers are attached here.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class FuncMcoBandFragment_ViewBinding implements Unbinder {
    private FuncMcoBandFragment target;

    @UiThread
    public FuncMcoBandFragment_ViewBinding(FuncMcoBandFragment target, View source) {
        this.target = target;

        target.mBackIb = Utils.findRequiredViewAsType(source, R.id.back_ib, "field 'mBackIb'", ImageButton.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FuncMcoBandFragment target = this.target;
        // A second unbind call fails here because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackIb = null;
        target.mTitleTv = null;
    }
}

/*
 * Connects a FuncMoniStatFragment to its layout. The back and right buttons are found, cast,
 * stored in the fragment and given debounced listeners that both call onViewsOnclick, while the
 * title is only looked up. unbind clears the fragment's three fields, detaches both listeners and
 * makes a repeated unbind throw.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class FuncMoniStatFragment_ViewBinding implements Unbinder {
    private FuncMoniStatFragment target;

    private View backIbView;
    private View rightIbView;

    @UiThread
    public FuncMoniStatFragment_ViewBinding(final FuncMoniStatFragment target, View source) {
        this.target = target;

        // findRequiredView throws if back_ib is missing, using the description string in the
        // message. castView then checks the type separately so the untyped view can also take the
        // listener.
        View view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackIb' and method 'onViewsOnclick'");
        target.mBackIb = Utils.castView(view, R.id.back_ib, "field 'mBackIb'", ImageButton.class);
        backIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewsOnclick(p0);
            }
        });
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.right_ib, "field 'mRightIb' and method 'onViewsOnclick'");
        target.mRightIb = Utils.castView(view, R.id.right_ib, "field 'mRightIb'", ImageButton.class);
        rightIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewsOnclick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FuncMoniStatFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackIb = null;
        target.mTitleTv = null;
        target.mRightIb = null;

        // Listeners are removed through the saved views because the fragment's button fields were
        // already nulled above.
        backIbView.setOnClickListener(null);
        backIbView = null;
        rightIbView.setOnClickListener(null);
        rightIbView = null;
    }
}

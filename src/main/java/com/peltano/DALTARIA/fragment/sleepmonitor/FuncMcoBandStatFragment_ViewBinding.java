/*
 * Connects a FuncMcoBandStatFragment to its layout. It finds the toolbar group, back button, title
 * and right button under the given root and routes clicks on both buttons to onViewsOnClick
 * through ButterKnife's debouncing listener, which ignores further clicks until the main thread
 * has handled the first. unbind reverses this, nulling the fragment's fields and detaching both
 * listeners.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class FuncMcoBandStatFragment_ViewBinding implements Unbinder {
    private FuncMcoBandStatFragment target;

    /**
     * The clicked views are kept so unbind can remove their listeners even after the fragment's
     * fields have been cleared.
     */
    private View backIbView;
    private View rightIbView;

    @UiThread
    public FuncMcoBandStatFragment_ViewBinding(final FuncMcoBandStatFragment target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_group, "field 'mToolbar'", RelativeLayout.class);
        View view;
        // The found view is cast separately so one lookup serves both the field and the listener.
        // The description string names both for the failure message.
        view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackBtn' and method 'onViewsOnClick'");
        target.mBackBtn = Utils.castView(view, R.id.back_ib, "field 'mBackBtn'", ImageButton.class);
        backIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewsOnClick(p0);
            }
        });
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.right_ib, "field 'mRightBtn' and method 'onViewsOnClick'");
        target.mRightBtn = Utils.castView(view, R.id.right_ib, "field 'mRightBtn'", ImageButton.class);
        rightIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewsOnClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FuncMcoBandStatFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mBackBtn = null;
        target.mTitleTv = null;
        target.mRightBtn = null;

        // Removing the listeners drops the anonymous classes' captured reference to the fragment.
        backIbView.setOnClickListener(null);
        backIbView = null;
        rightIbView.setOnClickListener(null);
        rightIbView = null;
    }
}

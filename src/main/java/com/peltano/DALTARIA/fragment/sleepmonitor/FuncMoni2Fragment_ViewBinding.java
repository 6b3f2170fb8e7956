/*
 * Binds a FuncMoni2Fragment's toolbar back button, title and right button, plus its
 * SuperSwipeRefreshLayout and ViewPager, to views under the given root, and fails fast if any
 * required ID is absent. Only the right button gets a listener, and its debounced clicks go to the
 * fragment's onClick. unbind nulls all five fields and detaches that listener, and a second unbind
 * throws.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.peltano.DALTARIA.R;

public class FuncMoni2Fragment_ViewBinding implements Unbinder {
    private FuncMoni2Fragment target;

    private View rightIbView;

    @UiThread
    public FuncMoni2Fragment_ViewBinding(final FuncMoni2Fragment target, View source) {
        this.target = target;

        target.mBackIb = Utils.findRequiredViewAsType(source, R.id.back_ib, "field 'mBackIb'", ImageButton.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        // Kept in rightIbView because unbind needs the view after target.mRightIb has been set to
        // null.
        View view = Utils.findRequiredView(source, R.id.right_ib, "field 'mRightIb' and method 'onClick'");
        target.mRightIb = Utils.castView(view, R.id.right_ib, "field 'mRightIb'", ImageButton.class);
        rightIbView = view;
        // The listener captures the final target parameter, so the fragment stays reachable from
        // the view until unbind clears the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_mi, "field 'swipeRefreshLayout'", SuperSwipeRefreshLayout.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.func_moni_vp_slps, "field 'pager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FuncMoni2Fragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackIb = null;
        target.mTitleTv = null;
        target.mRightIb = null;
        target.swipeRefreshLayout = null;
        target.pager = null;

        rightIbView.setOnClickListener(null);
        rightIbView = null;
    }
}

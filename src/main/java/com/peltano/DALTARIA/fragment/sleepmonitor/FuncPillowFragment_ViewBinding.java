/*
 * Binds a FuncPillowFragment to its layout: toolbar group, back button, title and right button, a
 * SuperSwipeRefreshLayout, a MyScrollView, a SleepViewPager, two LinearLayout pager groups and a
 * sync percentage label. Every lookup is required, so a missing ID or a view of the wrong type
 * throws during construction. Only the right button is given a listener, which forwards debounced
 * clicks to the fragment's onClick; the back button is bound but given no listener here. unbind
 * nulls all ten fields and detaches the listener.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.customview.MyScrollView;
import com.peltano.DALTARIA.customview.SleepViewPager;

public class FuncPillowFragment_ViewBinding implements Unbinder {
    private FuncPillowFragment target;

    /**
     * Only the right button's view is retained, since it is the only one whose listener unbind has
     * to remove.
     */
    private View rightIbView;

    @UiThread
    public FuncPillowFragment_ViewBinding(final FuncPillowFragment target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_group, "field 'toolbar'", RelativeLayout.class);
        target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_ib, "field 'backBtn'", ImageButton.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.right_ib, "field 'rightIb' and method 'onClick'");
        target.rightIb = Utils.castView(view, R.id.right_ib, "field 'rightIb'", ImageButton.class);
        rightIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_pillow, "field 'swipeRefresh'", SuperSwipeRefreshLayout.class);
        target.myScrollView = Utils.findRequiredViewAsType(source, R.id.my_scrollView_pillow, "field 'myScrollView'", MyScrollView.class);
        target.sleepViewPager = Utils.findRequiredViewAsType(source, R.id.func_pillow_vp_sleep, "field 'sleepViewPager'", SleepViewPager.class);
        target.mSyncItemPager = Utils.findRequiredViewAsType(source, R.id.item_pager_pillow_sync_group, "field 'mSyncItemPager'", LinearLayout.class);
        target.noneItemPager = Utils.findRequiredViewAsType(source, R.id.item_pager_pillow_none_group, "field 'noneItemPager'", LinearLayout.class);
        target.mSyncPercent = Utils.findRequiredViewAsType(source, R.id.item_pager_pillow_tv_sync_percent, "field 'mSyncPercent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FuncPillowFragment target = this.target;
        // Unbinding twice throws because target was cleared on the first call. The local copy lets
        // the fields still be nulled after this.target is reset.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.backBtn = null;
        target.title = null;
        target.rightIb = null;
        target.swipeRefresh = null;
        target.myScrollView = null;
        target.sleepViewPager = null;
        target.mSyncItemPager = null;
        target.noneItemPager = null;
        target.mSyncPercent = null;

        // Detaching the listener removes the view's reference to the fragment through the
        // anonymous listener.
        rightIbView.setOnClickListener(null);
        rightIbView = null;
    }
}

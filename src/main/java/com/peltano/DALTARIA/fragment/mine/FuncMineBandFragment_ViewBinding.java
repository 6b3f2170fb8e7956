/*
 * Butter Knife view binder for FuncMineBandFragment. The constructor looks up views in the
 * inflated source, assigns them to the fragment's fields, and routes the back button and both band
 * buttons to onViewsClick through debouncing listeners. unbind() reverses this by nulling the
 * fields and detaching the listeners. It may run only once per binder: a second call throws.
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

public class FuncMineBandFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(); unbind() uses null as the marker that the
     * bindings were already cleared.
     */
    private FuncMineBandFragment target;

    /**
     * Each clickable view is kept here only so that unbind() can remove its listener later.
     */
    private View view2131361856;

    private View view2131362024;

    private View view2131362023;

    @UiThread
    public FuncMineBandFragment_ViewBinding(final FuncMineBandFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an exception if back_ib is absent from the layout, and the
        // description string is used in that error message.
        view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackIb' and method 'onViewsClick'");
        target.mBackIb = Utils.castView(view, R.id.back_ib, "field 'mBackIb'", ImageButton.class);
        view2131361856 = view;
        // The debouncing listener drops a rapid repeat click, so a quick double tap reaches
        // onViewsClick only once. All three buttons share that one handler, which must tell them
        // apart by the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewsClick(p0);
            }
        });
        // The title and find text views get no listener, so no view reference is kept for them.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.mFindTv = Utils.findRequiredViewAsType(source, R.id.func_mine_band_find, "field 'mFindTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.func_mine_band_bt_unbi, "field 'mUnBindBtn' and method 'onViewsClick'");
        target.mUnBindBtn = Utils.castView(view, R.id.func_mine_band_bt_unbi, "field 'mUnBindBtn'", Button.class);
        view2131362024 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewsClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.func_mine_band_bt_srcs, "field 'mBandAsSourceBtn' and method 'onViewsClick'");
        target.mBandAsSourceBtn = Utils.castView(view, R.id.func_mine_band_bt_srcs, "field 'mBandAsSourceBtn'", Button.class);
        view2131362023 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewsClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FuncMineBandFragment target = this.target;
        // Guards against a second unbind, which would otherwise hit the already-nulled view
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackIb = null;
        target.titleTv = null;
        target.mFindTv = null;
        target.mUnBindBtn = null;
        target.mBandAsSourceBtn = null;

        // Removing the listeners drops the anonymous classes' hold on the fragment. This lets the
        // fragment be collected while the views live on.
        view2131361856.setOnClickListener(null);
        view2131361856 = null;
        view2131362024.setOnClickListener(null);
        view2131362024 = null;
        view2131362023.setOnClickListener(null);
        view2131362023 = null;
    }
}

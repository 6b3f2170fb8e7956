/*
 * Butter Knife view binder for FuncMineFollowFindFragment. It binds the back button, title text
 * and find button, and routes back-button clicks to onClick through a debouncing listener. The
 * find button gets no listener here, because the fragment subscribes to its clicks itself.
 * unbind() nulls all three fields and detaches the listener, and it can run only once.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class FuncMineFollowFindFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind(); a null value means the bindings are gone and any further unbind throws.
     */
    private FuncMineFollowFindFragment target;

    private View view2131361856;

    @UiThread
    public FuncMineFollowFindFragment_ViewBinding(final FuncMineFollowFindFragment target, View source) {
        this.target = target;

        View view;
        // Only the back button is tied to onClick here, matching the single id in the fragment's
        // @OnClick.
        view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackBtn' and method 'onClick'");
        target.mBackBtn = Utils.castView(view, R.id.back_ib, "field 'mBackBtn'", ImageButton.class);
        view2131361856 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        // mFindIb is bound without a listener; the fragment attaches its own throttled click
        // stream to it in onCreateView.
        target.mFindIb = Utils.findRequiredViewAsType(source, R.id.func_mine_fllw_ib_find, "field 'mFindIb'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FuncMineFollowFindFragment target = this.target;
        // A second unbind throws here before any view field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackBtn = null;
        target.mTitleTv = null;
        target.mFindIb = null;

        // Removing the listener releases its reference to the fragment after unbinding.
        view2131361856.setOnClickListener(null);
        view2131361856 = null;
    }
}

/*
 * Butter Knife view binder for FuncMineFollowCodeFragment: it wires the back button to
 * onViewsClick with a debouncing listener and binds the title text view. unbind() clears both
 * fields and the listener, and throws if it is called twice.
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

public class FuncMineFollowCodeFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(), and that null value is how a repeated unbind is detected.
     */
    private FuncMineFollowCodeFragment target;

    private View view2131361856;

    @UiThread
    public FuncMineFollowCodeFragment_ViewBinding(final FuncMineFollowCodeFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackBtn' and method 'onViewsClick'");
        target.mBackBtn = Utils.castView(view, R.id.back_ib, "field 'mBackBtn'", ImageButton.class);
        view2131361856 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewsClick(p0);
            }
        });
        // The title view has no click handler, so only the back button needs a stored view
        // reference.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FuncMineFollowCodeFragment target = this.target;
        // A second unbind fails here instead of with a null dereference further down.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackBtn = null;
        target.mTitleTv = null;

        // Detaching the listener releases the listener's reference to the fragment.
        view2131361856.setOnClickListener(null);
        view2131361856 = null;
    }
}

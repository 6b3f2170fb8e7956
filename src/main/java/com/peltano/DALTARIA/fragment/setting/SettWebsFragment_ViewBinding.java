/*
 * Binds the back button, title text and web container from the inflated view into
 * SettWebsFragment's fields, and routes back-button clicks through a debouncing listener to its
 * onClick. unbind reverses this by nulling the fields and removing the listener, and calling it a
 * second time throws IllegalStateException.
 */
package com.peltano.DALTARIA.fragment.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class SettWebsFragment_ViewBinding implements Unbinder {
    private SettWebsFragment target;

    /**
     * Keeps the back button so unbind can remove its click listener.
     */
    private View view2131361856;

    @UiThread
    public SettWebsFragment_ViewBinding(final SettWebsFragment target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException, naming the field and method, if the layout lacks this
        // view.
        view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackIb' and method 'onClick'");
        target.mBackIb = Utils.castView(view, R.id.back_ib, "field 'mBackIb'", ImageButton.class);
        view2131361856 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        target.mWebViewGroup = Utils.findRequiredViewAsType(source, R.id.setting_webs_group, "field 'mWebViewGroup'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettWebsFragment target = this.target;
        // target doubles as the bound flag: it is nulled before the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackIb = null;
        target.mTitleTv = null;
        target.mWebViewGroup = null;

        view2131361856.setOnClickListener(null);
        view2131361856 = null;
    }
}

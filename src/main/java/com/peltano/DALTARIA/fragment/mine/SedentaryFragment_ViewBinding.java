/*
 * Looks up the four views SedentaryFragment uses in the source layout and stores them in its
 * fields, sending back button taps to the fragment's onClick. unbind undoes this once, clearing
 * the fields and detaching the listener, and a second call throws.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

/**
 * Binds the title bar and the interval list. The save text gets no listener here because the
 * fragment handles its clicks through RxView.
 */
public class SedentaryFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null here is how a repeated unbind is
     * detected.
     */
    private SedentaryFragment target;

    /**
     * Saved only so unbind can detach the back button's listener.
     */
    private View backIbView;

    @UiThread
    public SedentaryFragment_ViewBinding(final SedentaryFragment target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException with this description if the layout has no back_ib, so a
        // renamed id fails at bind time instead of as a later null.
        view = Utils.findRequiredView(source, R.id.back_ib, "field 'backBtn' and method 'onClick'");
        target.backBtn = Utils.castView(view, R.id.back_ib, "field 'backBtn'", ImageButton.class);
        backIbView = view;
        // Debounced, so a second tap that lands before the main thread resets the shared flag is
        // dropped and onClick runs once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        // rightTv is only found and stored here; it gets no listener in this class.
        target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
        target.sedentaryRecyclerView = Utils.findRequiredViewAsType(source, R.id.sedentary_recycler_view, "field 'sedentaryRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SedentaryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backBtn = null;
        target.titleTv = null;
        target.rightTv = null;
        target.sedentaryRecyclerView = null;

        backIbView.setOnClickListener(null);
        backIbView = null;
    }
}

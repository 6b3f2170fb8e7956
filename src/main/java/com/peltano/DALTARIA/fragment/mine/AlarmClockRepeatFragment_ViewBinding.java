/*
 * Binds AlarmClockRepeatFragment's back button, title and weekday list from its inflated layout.
 * Only the back button gets a listener, and it calls the fragment's onClick. unbind clears the
 * three fields and that listener, and it throws if it runs twice.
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
 * Binds the back button, the title and the weekday list. Only the back button is clickable; its
 * taps go to onClick.
 */
public class AlarmClockRepeatFragment_ViewBinding implements Unbinder {
    private AlarmClockRepeatFragment target;

    private View backIbView;

    @UiThread
    public AlarmClockRepeatFragment_ViewBinding(final AlarmClockRepeatFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.back_ib, "field 'backBtn' and method 'onClick'");
        target.backBtn = Utils.castView(view, R.id.back_ib, "field 'backBtn'", ImageButton.class);
        backIbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        // The list is required and cast to RecyclerView, so a missing id or a different view type
        // fails here with an IllegalStateException.
        target.repeatRecyclerView = Utils.findRequiredViewAsType(source, R.id.repeat_recycler_view, "field 'repeatRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlarmClockRepeatFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backBtn = null;
        target.titleTv = null;
        target.repeatRecyclerView = null;

        // backIbView is used because target.backBtn has just been cleared.
        backIbView.setOnClickListener(null);
        backIbView = null;
    }
}

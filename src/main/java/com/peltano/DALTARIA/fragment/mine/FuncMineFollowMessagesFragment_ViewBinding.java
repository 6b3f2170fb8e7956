/*
 * Connects FuncMineFollowMessagesFragment to its inflated layout. The constructor looks up the
 * back button, title and recycler view, assigns them to the fragment's fields and sends
 * back-button clicks to the fragment's onClick. unbind clears those fields and the click listener,
 * and it may run only once per binding.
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

public class FuncMineFollowMessagesFragment_ViewBinding implements Unbinder {
    private FuncMineFollowMessagesFragment target;

    private View backBtnView;

    @UiThread
    public FuncMineFollowMessagesFragment_ViewBinding(final FuncMineFollowMessagesFragment target,
            View source) {
        this.target = target;

        // findRequiredView throws if the id is missing from source, and the description string
        // names the field and method in that error.
        View view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackBtn' and method 'onClick'");
        target.mBackBtn = Utils.castView(view, R.id.back_ib, "field 'mBackBtn'", ImageButton.class);
        backBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        target.mRecyclerView = Utils
                .findRequiredViewAsType(source, R.id.func_mine_message_recycler_view, "field 'mRecyclerView'",
                        RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FuncMineFollowMessagesFragment target = this.target;
        // A second unbind finds target already null and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackBtn = null;
        target.mTitleTv = null;
        target.mRecyclerView = null;

        // Removing the listener stops the view from holding a reference to the fragment after
        // unbind.
        backBtnView.setOnClickListener(null);
        backBtnView = null;
    }
}

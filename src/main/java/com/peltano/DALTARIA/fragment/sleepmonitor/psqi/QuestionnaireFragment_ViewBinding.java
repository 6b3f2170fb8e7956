/*
 * Binds QuestionnaireFragment's back button, title text and right button from the inflated view.
 * Clicks on the right button are passed to the fragment's onClick through a
 * DebouncingOnClickListener. unbind nulls all three fields and removes that listener. Each lookup
 * throws if its id is missing or the view has the wrong type.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.psqi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

/**
 * 问卷封面Binding
 */
public class QuestionnaireFragment_ViewBinding implements Unbinder {
    private QuestionnaireFragment target;
    /**
     * The right button is kept here so that unbind can remove the listener set on it.
     */
    private View rightIbView;

    @UiThread
    public QuestionnaireFragment_ViewBinding(QuestionnaireFragment target, View source) {
        this.target = target;
        target.mBackIb = Utils.findRequiredViewAsType(source, R.id.back_ib, "field 'mBackIb'",
                ImageButton.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'",
                TextView.class);
        View view = Utils.findRequiredView(source, R.id.right_ib, "field 'mRightIb' and method 'onClick'");
        target.mRightIb = Utils.castView(view, R.id.right_ib, "field 'mRightIb'",
                ImageButton.class);
        rightIbView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before it calls doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        QuestionnaireFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackIb = null;
        target.mTitleTv = null;
        target.mRightIb = null;

        // Removing the listener drops the anonymous listener's reference to the fragment. A second
        // unbind throws before reaching this line.
        rightIbView.setOnClickListener(null);
        this.rightIbView = null;
    }
}

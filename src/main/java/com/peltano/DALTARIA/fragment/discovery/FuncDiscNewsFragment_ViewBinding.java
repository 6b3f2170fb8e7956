/*
 * Connects FuncDiscNewsFragment's fields to views in its inflated root: the back button, the title
 * and the news container, each found by id and required to exist with a matching type. Back button
 * taps reach the fragment's onClick through a debouncing listener.
 */
package com.peltano.DALTARIA.fragment.discovery;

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

public class FuncDiscNewsFragment_ViewBinding implements Unbinder {
  private FuncDiscNewsFragment target;

  private View backButtonView;

  @UiThread
  public FuncDiscNewsFragment_ViewBinding(final FuncDiscNewsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackBtn' and method 'onClick'");
    target.mBackBtn = Utils.castView(view, R.id.back_ib, "field 'mBackBtn'", ImageButton.class);
    // Kept so unbind can remove the click listener later.
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mWebViewGroup = Utils.findRequiredViewAsType(source, R.id.func_disc_news_group, "field 'mWebViewGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuncDiscNewsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a second unbind call fails the check above instead of
    // nulling fields again.
    this.target = null;

    target.mBackBtn = null;
    target.mTitleTv = null;
    target.mWebViewGroup = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}

/*
 * Binds SettAgreeFragment's back button, title text and web container from the inflated layout,
 * and routes back-button clicks to the fragment's onClick. unbind clears all three fields and the
 * listener.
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

public class SettAgreeFragment_ViewBinding implements Unbinder {
  private SettAgreeFragment target;

  private View backIbView;

  @UiThread
  public SettAgreeFragment_ViewBinding(final SettAgreeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackIb' and method 'onClick'");
    target.mBackIb = Utils.castView(view, R.id.back_ib, "field 'mBackIb'", ImageButton.class);
    backIbView = view;
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled, so a rapid double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mWebViewGroup = Utils.findRequiredViewAsType(source, R.id.setting_agree_group, "field 'mWebViewGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettAgreeFragment target = this.target;
    // target doubles as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIb = null;
    target.mTitleTv = null;
    target.mWebViewGroup = null;

    // backIbView is kept apart from target so the listener can still be removed after the fragment
    // fields are set to null.
    backIbView.setOnClickListener(null);
    backIbView = null;
  }
}

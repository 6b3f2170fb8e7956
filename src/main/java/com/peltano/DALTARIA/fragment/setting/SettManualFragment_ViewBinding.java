/*
 * Binds SettManualFragment's back button, title text and web container from the inflated layout,
 * and sends back-button clicks to the fragment's onClick. unbind clears the three fields and the
 * click listener.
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

public class SettManualFragment_ViewBinding implements Unbinder {
  private SettManualFragment target;

  private View backIbView;

  @UiThread
  public SettManualFragment_ViewBinding(final SettManualFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackIb' and method 'onClick'");
    target.mBackIb = Utils.castView(view, R.id.back_ib, "field 'mBackIb'", ImageButton.class);
    backIbView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so
    // quick repeat taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mWebViewGroup = Utils.findRequiredViewAsType(source, R.id.setting_manual_group, "field 'mWebViewGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettManualFragment target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIb = null;
    target.mTitleTv = null;
    target.mWebViewGroup = null;

    // The button is held in backIbView so its listener can still be cleared after the fragment's
    // fields are set to null.
    backIbView.setOnClickListener(null);
    backIbView = null;
  }
}

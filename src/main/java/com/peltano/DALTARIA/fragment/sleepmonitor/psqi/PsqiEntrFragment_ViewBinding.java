/*
 * Binds PsqiEntrFragment's back button and title TextView from the source view, and sends
 * back-button clicks to onViewsClick through a debouncing listener. unbind nulls the target's
 * fields, removes the click listener and clears its own references. A second unbind throws
 * IllegalStateException.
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

public class PsqiEntrFragment_ViewBinding implements Unbinder {
  private PsqiEntrFragment target;

  /**
   * The back button is kept here only so that unbind can remove its click listener.
   */
  private View backIbView;

  @UiThread
  public PsqiEntrFragment_ViewBinding(final PsqiEntrFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackIb' and method 'onViewsClick'");
    target.mBackIb = Utils.castView(view, R.id.back_ib, "field 'mBackIb'", ImageButton.class);
    backIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewsClick(p0);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PsqiEntrFragment target = this.target;
    // target is cleared on the first unbind, so this null check is what makes a repeated unbind
    // fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIb = null;
    target.mTitleTv = null;

    backIbView.setOnClickListener(null);
    backIbView = null;
  }
}

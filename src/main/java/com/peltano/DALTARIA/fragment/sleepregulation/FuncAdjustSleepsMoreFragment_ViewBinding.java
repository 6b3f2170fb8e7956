/*
 * Binds a fragment's layout views into its fields and routes back-button clicks to the fragment's
 * onViewsClick handler. The constructor looks up each view by id from the source view, and unbind
 * later reverses this by nulling the same fields and detaching the click listener. unbind may run
 * only once per binding, and a second call throws.
 */
package com.peltano.DALTARIA.fragment.sleepregulation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class FuncAdjustSleepsMoreFragment_ViewBinding implements Unbinder {
  private FuncAdjustSleepsMoreFragment target;

  /**
   * Kept separately so that unbind can still reach the back-button view and remove its listener
   * after the fragment's own field has been nulled.
   */
  private View mBackBtnView;

  @UiThread
  public FuncAdjustSleepsMoreFragment_ViewBinding(final FuncAdjustSleepsMoreFragment target,
      View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_group, "field 'mToolbar'", RelativeLayout.class);
    // Looked up as a plain View first, because the same reference is needed both for the typed
    // field and for attaching the click listener.
    view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackBtn' and method 'onViewsClick'");
    target.mBackBtn = Utils.castView(view, R.id.back_ib, "field 'mBackBtn'", ImageButton.class);
    mBackBtnView = view;
    // Butter Knife's debouncing listener drops rapid repeated taps, so onViewsClick is not invoked
    // once per tap in a quick burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewsClick(p0);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mRightIb = Utils.findRequiredViewAsType(source, R.id.right_ib, "field 'mRightIb'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuncAdjustSleepsMoreFragment target = this.target;
    // Nulling target right after this check is what makes a repeated unbind fail instead of
    // silently clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mBackBtn = null;
    target.mTitleTv = null;
    target.mRightIb = null;

    // Removing the listener drops the anonymous class, which holds a reference to the fragment, so
    // the view no longer keeps the fragment reachable.
    mBackBtnView.setOnClickListener(null);
    mBackBtnView = null;
  }
}

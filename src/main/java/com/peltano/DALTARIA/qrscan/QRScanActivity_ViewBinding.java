/*
 * Connects a QRScanActivity to its layout. The constructor finds the back button, the title text
 * and the right button under a root view, stores them in the activity's fields, and routes clicks
 * on both buttons to onViewsClick. unbind later clears those fields and listeners, and it can
 * succeed only once.
 */
package com.peltano.DALTARIA.qrscan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class QRScanActivity_ViewBinding implements Unbinder {
  private QRScanActivity target;

  /**
   * The button views are kept here so that unbind can still remove their listeners after the
   * activity reference has been cleared.
   */
  private View backIbView;

  private View rightIbView;

  @UiThread
  public QRScanActivity_ViewBinding(QRScanActivity target) {
    // With no root given, the window's decor view is searched, so the activity's layout must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QRScanActivity_ViewBinding(final QRScanActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackBtn' and method 'onViewsClick'");
    target.mBackBtn = Utils.castView(view, R.id.back_ib, "field 'mBackBtn'", ImageButton.class);
    backIbView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewsClick(p0);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_ib, "field 'mRightIb' and method 'onViewsClick'");
    target.mRightIb = Utils.castView(view, R.id.right_ib, "field 'mRightIb'", ImageButton.class);
    rightIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewsClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QRScanActivity target = this.target;
    // target is nulled below, so a second call fails here instead of clearing views a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mTitleTv = null;
    target.mRightIb = null;

    backIbView.setOnClickListener(null);
    backIbView = null;
    rightIbView.setOnClickListener(null);
    rightIbView = null;
  }
}

/*
 * Connects MainAdviceFragment's annotated fields and its click handler to views in a given root
 * view. The constructor looks up four views by id, assigns them to the fragment's fields, and
 * routes clicks on the back and share buttons to the fragment's onClick. unbind() undoes all of
 * this and may be called only once.
 */
package com.peltano.DALTARIA.fragment;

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

public class MainAdviceFragment_ViewBinding implements Unbinder {
  private MainAdviceFragment target;

  /**
   * Keeps the back button view so unbind can remove its click listener.
   */
  private View view2131361856;

  /**
   * Keeps the share button view for the same reason.
   */
  private View view2131362708;

  @UiThread
  public MainAdviceFragment_ViewBinding(final MainAdviceFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has the wrong
    // type, naming the field in the message.
    target.mWebViewGroup = Utils.findRequiredViewAsType(source, R.id.main_advice_group, "field 'mWebViewGroup'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackIb' and method 'onClick'");
    target.mBackIb = Utils.castView(view, R.id.back_ib, "field 'mBackIb'", ImageButton.class);
    view2131361856 = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, then passes the view to the fragment's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_ib, "field 'mRightIb' and method 'onClick'");
    target.mRightIb = Utils.castView(view, R.id.right_ib, "field 'mRightIb'", ImageButton.class);
    view2131362708 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainAdviceFragment target = this.target;
    // A second call finds target already null and throws, so bindings are cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebViewGroup = null;
    target.mBackIb = null;
    target.mTitleTv = null;
    target.mRightIb = null;

    // Removing the listeners drops their references to the fragment, which otherwise would outlive
    // unbind through the views.
    view2131361856.setOnClickListener(null);
    view2131361856 = null;
    view2131362708.setOnClickListener(null);
    view2131362708 = null;
  }
}

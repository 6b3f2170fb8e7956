/*
 * Looks up and assigns the back button, title text, share button and web view container of
 * FuncDiscBannerFragment. Both buttons get a DebouncingOnClickListener that forwards to
 * onViewsClick, which tells them apart by id. The two clickable views are held in view2131361856
 * and view2131362708 so that unbind can detach their listeners after nulling the four fields.
 * unbind may run only once and throws on a second call.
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

public class FuncDiscBannerFragment_ViewBinding implements Unbinder {
  private FuncDiscBannerFragment target;

  private View view2131361856;

  private View view2131362708;

  @UiThread
  public FuncDiscBannerFragment_ViewBinding(final FuncDiscBannerFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing or the view has the wrong type, naming the field
    // in the message, so a layout without these views fails at bind time.
    view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackBtn' and method 'onViewsClick'");
    target.mBackBtn = Utils.castView(view, R.id.back_ib, "field 'mBackBtn'", ImageButton.class);
    view2131361856 = view;
    // The debouncing listener ignores clicks that arrive before the first one has been handled, so
    // a quick double tap runs onViewsClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewsClick(p0);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    // The share button is bound the same way as the back button, and its untyped view is kept in
    // view2131362708 for unbind.
    view = Utils.findRequiredView(source, R.id.right_ib, "field 'mRightBtn' and method 'onViewsClick'");
    target.mRightBtn = Utils.castView(view, R.id.right_ib, "field 'mRightBtn'", ImageButton.class);
    view2131362708 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewsClick(p0);
      }
    });
    target.mWebViewGroup = Utils.findRequiredViewAsType(source, R.id.func_disc_banner_group, "field 'mWebViewGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuncDiscBannerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mTitleTv = null;
    target.mRightBtn = null;
    target.mWebViewGroup = null;

    // Listeners are detached after the fields are nulled, and both held views are dropped as well.
    view2131361856.setOnClickListener(null);
    view2131361856 = null;
    view2131362708.setOnClickListener(null);
    view2131362708 = null;
  }
}

/*
 * Looks up and assigns the back button, title text and web view container of
 * FuncDiscActivityFragment. It routes back-button clicks to the fragment's onViewsClick through a
 * DebouncingOnClickListener. The back view is kept in view2131361856 so that unbind can detach its
 * listener after clearing the three fields. unbind works once and throws if it is called again.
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

public class FuncDiscActivityFragment_ViewBinding implements Unbinder {
  private FuncDiscActivityFragment target;

  private View view2131361856;

  @UiThread
  public FuncDiscActivityFragment_ViewBinding(final FuncDiscActivityFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and castView then checks that the view is an
    // ImageButton; the untyped view is kept so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackBtn' and method 'onViewsClick'");
    target.mBackBtn = Utils.castView(view, R.id.back_ib, "field 'mBackBtn'", ImageButton.class);
    view2131361856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewsClick(p0);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    // A missing container or one that is not a LinearLayout makes binding fail here, naming
    // mWebViewGroup in the message.
    target.mWebViewGroup = Utils.findRequiredViewAsType(source, R.id.func_disc_activity_group, "field 'mWebViewGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuncDiscActivityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mTitleTv = null;
    target.mWebViewGroup = null;

    // Removing the listener keeps a late click from calling onViewsClick on a fragment whose bound
    // fields are already null.
    view2131361856.setOnClickListener(null);
    view2131361856 = null;
  }
}

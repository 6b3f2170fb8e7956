/*
 * Generated ButterKnife binder that looks up five views in the fragment's layout, stores them in
 * the fragment's fields and wires a debounced click listener on right_ib to the fragment's
 * onClick. unbind undoes both and can run only once.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class FuncMineMiWbFragment_ViewBinding implements Unbinder {
  private FuncMineMiWbFragment target;

  /**
   * Keeps the right_ib view so unbind can remove its listener after the fragment's own field has
   * been nulled.
   */
  private View view2131362708;

  @UiThread
  public FuncMineMiWbFragment_ViewBinding(final FuncMineMiWbFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView and its typed forms throw if the ID is missing from the layout or the view
    // has the wrong type.
    target.mBackIb = Utils.findRequiredViewAsType(source, R.id.back_ib, "field 'mBackIb'", ImageButton.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_ib, "field 'mRightIb' and method 'onClick'");
    target.mRightIb = Utils.castView(view, R.id.right_ib, "field 'mRightIb'", ImageButton.class);
    view2131362708 = view;
    // The debouncing listener filters rapid repeat clicks before forwarding the view to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mUnbindBtn = Utils.findRequiredViewAsType(source, R.id.mibd_siin_bt_unbi, "field 'mUnbindBtn'", Button.class);
    target.mSourceBtn = Utils.findRequiredViewAsType(source, R.id.mibd_siin_bt_srcs, "field 'mSourceBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuncMineMiWbFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIb = null;
    target.mTitleTv = null;
    target.mRightIb = null;
    target.mUnbindBtn = null;
    target.mSourceBtn = null;

    view2131362708.setOnClickListener(null);
    view2131362708 = null;
  }
}

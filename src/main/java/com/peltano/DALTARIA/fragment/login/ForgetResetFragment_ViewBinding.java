/*
 * Connects ForgetResetFragment's mResetBtn to the view frgt_rset_bt_rset in the inflated layout,
 * and releases it on unbind.
 */
package com.peltano.DALTARIA.fragment.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class ForgetResetFragment_ViewBinding implements Unbinder {
  private ForgetResetFragment target;

  @UiThread
  public ForgetResetFragment_ViewBinding(ForgetResetFragment target, View source) {
    this.target = target;

    // Fails if the id is missing or the view is not a Button, and names the field in the error.
    target.mResetBtn = Utils.findRequiredViewAsType(source, R.id.frgt_rset_bt_rset, "field 'mResetBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetResetFragment target = this.target;
    // target is cleared on the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mResetBtn = null;
  }
}

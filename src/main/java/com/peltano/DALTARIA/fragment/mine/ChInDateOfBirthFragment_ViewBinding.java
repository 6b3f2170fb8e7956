/*
 * Binds and releases mBirthBtn for ChInDateOfBirthFragment. The constructor finds the required
 * Button with id chin_dofb_bt_done in the inflated view and assigns it, and unbind sets the field
 * back to null.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class ChInDateOfBirthFragment_ViewBinding implements Unbinder {
  private ChInDateOfBirthFragment target;

  @UiThread
  public ChInDateOfBirthFragment_ViewBinding(ChInDateOfBirthFragment target, View source) {
    this.target = target;

    target.mBirthBtn = Utils.findRequiredViewAsType(source, R.id.chin_dofb_bt_done, "field 'mBirthBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChInDateOfBirthFragment target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBirthBtn = null;
  }
}

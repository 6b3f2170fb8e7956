/*
 * Binds and releases mNameBtn for ChInNameFragment. The constructor finds the required Button with
 * id chin_gndr_bt_done in the inflated view, and unbind sets the field to null.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class ChInNameFragment_ViewBinding implements Unbinder {
  private ChInNameFragment target;

  @UiThread
  public ChInNameFragment_ViewBinding(ChInNameFragment target, View source) {
    this.target = target;

    target.mNameBtn = Utils.findRequiredViewAsType(source, R.id.chin_gndr_bt_done, "field 'mNameBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChInNameFragment target = this.target;
    // A repeated unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameBtn = null;
  }
}

/*
 * Binds and releases mGenderBtn for ChInGenderFragment. The constructor looks up the required
 * Button with id chin_gndr_bt_done in the inflated view, and unbind nulls the field again.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class ChInGenderFragment_ViewBinding implements Unbinder {
  private ChInGenderFragment target;

  @UiThread
  public ChInGenderFragment_ViewBinding(ChInGenderFragment target, View source) {
    this.target = target;

    target.mGenderBtn = Utils.findRequiredViewAsType(source, R.id.chin_gndr_bt_done, "field 'mGenderBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChInGenderFragment target = this.target;
    // Calling unbind twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGenderBtn = null;
  }
}

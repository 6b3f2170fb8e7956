/*
 * Connects ForgetRecoveryFragment's mReceiveCodeBtn to the view frgt_veco_bt_code in the inflated
 * layout, and disconnects it when unbind is called.
 */
package com.peltano.DALTARIA.fragment.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class ForgetRecoveryFragment_ViewBinding implements Unbinder {
  private ForgetRecoveryFragment target;

  @UiThread
  public ForgetRecoveryFragment_ViewBinding(ForgetRecoveryFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is not a Button. The field
    // name string is used in that error message.
    target.mReceiveCodeBtn = Utils.findRequiredViewAsType(source, R.id.frgt_veco_bt_code, "field 'mReceiveCodeBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetRecoveryFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReceiveCodeBtn = null;
  }
}

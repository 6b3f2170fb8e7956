/*
 * Binds the fragment's two button fields to the views with ids frgt_veri_bt_code and
 * frgt_veri_bt_next under the given root, and nulls them again on unbind.
 */
package com.peltano.DALTARIA.fragment.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class ForgetVerificationFragment_ViewBinding implements Unbinder {
  private ForgetVerificationFragment target;

  @UiThread
  public ForgetVerificationFragment_ViewBinding(ForgetVerificationFragment target, View source) {
    this.target = target;

    // Fails when a view is missing or is not a Button, naming the field in the message.
    target.mReceiveCodeBtn = Utils.findRequiredViewAsType(source, R.id.frgt_veri_bt_code, "field 'mReceiveCodeBtn'", Button.class);
    target.mSendCodeBtn = Utils.findRequiredViewAsType(source, R.id.frgt_veri_bt_next, "field 'mSendCodeBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetVerificationFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReceiveCodeBtn = null;
    target.mSendCodeBtn = null;
  }
}

/*
 * Connects the two ButterKnife-bound Button fields of LgInVerificationFragment to views in an
 * inflated layout and clears them again. The constructor fails when an id is missing or is not a
 * Button. unbind works only once.
 */
package com.peltano.DALTARIA.fragment.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class LgInVerificationFragment_ViewBinding implements Unbinder {
  private LgInVerificationFragment target;

  @UiThread
  public LgInVerificationFragment_ViewBinding(LgInVerificationFragment target, View source) {
    this.target = target;

    target.mRetryBtn = Utils.findRequiredViewAsType(source, R.id.lgin_veri_bt_retry, "field 'mRetryBtn'", Button.class);
    target.mSendCodeBtn = Utils.findRequiredViewAsType(source, R.id.lgin_veri_bt_next, "field 'mSendCodeBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LgInVerificationFragment target = this.target;
    // A second unbind throws, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRetryBtn = null;
    target.mSendCodeBtn = null;
  }
}

/*
 * Connects three views of LgInSiInFragment to its fields. The constructor finds lgin_siin_bt_siin
 * as a Button, lgin_siin_ib_wcht as an ImageButton and login_switch_language_spinner as a
 * NiceSpinner, and assigns them to mLoginBtn, mWechatLoginBtn and mSpinner. unbind sets all three
 * fields and the target reference to null, and a second call throws IllegalStateException.
 */
package com.peltano.DALTARIA.fragment.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

import org.angmarch.views.NiceSpinner;

public class LgInSiInFragment_ViewBinding implements Unbinder {
  private LgInSiInFragment target;

  @UiThread
  public LgInSiInFragment_ViewBinding(LgInSiInFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source, so the layout must contain
    // all three views.
    target.mLoginBtn = Utils.findRequiredViewAsType(source, R.id.lgin_siin_bt_siin, "field 'mLoginBtn'", Button.class);
    target.mWechatLoginBtn = Utils.findRequiredViewAsType(source, R.id.lgin_siin_ib_wcht, "field 'mWechatLoginBtn'", ImageButton.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.login_switch_language_spinner, "field 'mSpinner'", NiceSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LgInSiInFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginBtn = null;
    target.mWechatLoginBtn = null;
    target.mSpinner = null;
  }
}

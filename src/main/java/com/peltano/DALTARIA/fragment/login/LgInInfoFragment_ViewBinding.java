/*
 * Connects LgInInfoFragment to its layout. The constructor finds the required Button with id
 * lgin_info_bt_upda and stores it in mGenderUpdateBtn. unbind nulls that field and the target
 * reference, and throws IllegalStateException if it is called again.
 */
package com.peltano.DALTARIA.fragment.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class LgInInfoFragment_ViewBinding implements Unbinder {
  private LgInInfoFragment target;

  @UiThread
  public LgInInfoFragment_ViewBinding(LgInInfoFragment target, View source) {
    this.target = target;

    target.mGenderUpdateBtn = Utils.findRequiredViewAsType(source, R.id.lgin_info_bt_upda, "field 'mGenderUpdateBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LgInInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGenderUpdateBtn = null;
  }
}

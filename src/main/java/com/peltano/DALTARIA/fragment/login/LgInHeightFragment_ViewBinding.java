/*
 * Connects LgInHeightFragment to its layout. The constructor finds the required Button with id
 * lgin_heig_bt_upda in source and stores it in the fragment's mUpdateHeightBtn. unbind nulls that
 * field and the target reference, and a second call throws IllegalStateException.
 */
package com.peltano.DALTARIA.fragment.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class LgInHeightFragment_ViewBinding implements Unbinder {
  private LgInHeightFragment target;

  @UiThread
  public LgInHeightFragment_ViewBinding(LgInHeightFragment target, View source) {
    this.target = target;

    target.mUpdateHeightBtn = Utils.findRequiredViewAsType(source, R.id.lgin_heig_bt_upda, "field 'mUpdateHeightBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LgInHeightFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUpdateHeightBtn = null;
  }
}

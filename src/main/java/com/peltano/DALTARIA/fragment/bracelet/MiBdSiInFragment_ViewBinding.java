/*
 * Binds the sign-in button of MiBdSiInFragment to the view with id mibd_siin_bt_siin. The lookup
 * fails with an error naming the field if that view is absent or is not a Button, and unbind
 * clears the field again.
 */
package com.peltano.DALTARIA.fragment.bracelet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class MiBdSiInFragment_ViewBinding implements Unbinder {
  private MiBdSiInFragment target;

  @UiThread
  public MiBdSiInFragment_ViewBinding(MiBdSiInFragment target, View source) {
    this.target = target;

    target.mMiBandLoginBtn = Utils.findRequiredViewAsType(source, R.id.mibd_siin_bt_siin, "field 'mMiBandLoginBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MiBdSiInFragment target = this.target;
    // unbind can succeed once; a second call throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMiBandLoginBtn = null;
  }
}

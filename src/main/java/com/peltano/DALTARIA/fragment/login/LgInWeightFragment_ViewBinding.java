/*
 * Connects LgInWeightFragment's update Button field to its view in an inflated layout and clears
 * it on unbind. The lookup fails if the id is missing or the view is not a Button.
 */
package com.peltano.DALTARIA.fragment.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class LgInWeightFragment_ViewBinding implements Unbinder {
  private LgInWeightFragment target;

  @UiThread
  public LgInWeightFragment_ViewBinding(LgInWeightFragment target, View source) {
    this.target = target;

    target.mWeightUpdateBtn = Utils.findRequiredViewAsType(source, R.id.lgin_weig_bt_upda, "field 'mWeightUpdateBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LgInWeightFragment target = this.target;
    // unbind works only once, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeightUpdateBtn = null;
  }
}

/*
 * Binds the single TextView field of FuncAdjustSleeps2Fragment by resource id and clears it on
 * unbind. unbind throws if called a second time, because it nulls the stored target first.
 */
package com.peltano.DALTARIA.fragment.sleepregulation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class FuncAdjustSleeps2Fragment_ViewBinding implements Unbinder {
  private FuncAdjustSleeps2Fragment target;

  @UiThread
  public FuncAdjustSleeps2Fragment_ViewBinding(FuncAdjustSleeps2Fragment target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view there is not a TextView.
    target.mAdjustSleepTv = Utils.findRequiredViewAsType(source, R.id.func_adju_slps_iv_more, "field 'mAdjustSleepTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuncAdjustSleeps2Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdjustSleepTv = null;
  }
}

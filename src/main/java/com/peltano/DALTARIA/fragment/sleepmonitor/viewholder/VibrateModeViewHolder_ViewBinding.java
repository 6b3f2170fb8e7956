/*
 * Links the vibrate-mode row's label field to its view: the constructor finds and assigns it, and
 * unbind nulls both the field and the stored target, so each instance can unbind only once.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class VibrateModeViewHolder_ViewBinding implements Unbinder {
  private VibrateModeViewHolder target;

  @UiThread
  public VibrateModeViewHolder_ViewBinding(VibrateModeViewHolder target, View source) {
    this.target = target;

    // Throws if the row layout lacks this id or the view there is not a TextView.
    target.mItemVibrateModeTv = Utils.findRequiredViewAsType(source, R.id.item_vibrate_mode_tv, "field 'mItemVibrateModeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VibrateModeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field makes any later unbind hit the check above.
    this.target = null;

    target.mItemVibrateModeTv = null;
  }
}

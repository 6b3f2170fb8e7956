/*
 * Links the scanning row's text field to its view: the constructor finds the view by id and
 * assigns it, and unbind nulls the field so the holder stops referencing the view.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class ScanViewHolder_ViewBinding implements Unbinder {
  private ScanViewHolder target;

  @UiThread
  public ScanViewHolder_ViewBinding(ScanViewHolder target, View source) {
    this.target = target;

    // Fails at once if the row layout lacks this id or the view is not a TextView.
    target.mScnningTv = Utils.findRequiredViewAsType(source, R.id.item_scanning_tv, "field 'mScnningTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanViewHolder target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScnningTv = null;
  }
}

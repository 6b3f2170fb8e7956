/*
 * Binds the one text view of a SedentaryAdapter row holder: the constructor finds
 * R.id.item_sedentary_tv in the row view and assigns it to sedentaryTv, and unbind clears that
 * field.
 */
package com.peltano.DALTARIA.fragment.mine.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class SedentaryAdapter$SedentaryItemViewHolder_ViewBinding implements Unbinder {
  private SedentaryAdapter.SedentaryItemViewHolder target;

  @UiThread
  public SedentaryAdapter$SedentaryItemViewHolder_ViewBinding(
      SedentaryAdapter.SedentaryItemViewHolder target, View source) {
    this.target = target;

    target.sedentaryTv = Utils.findRequiredViewAsType(source, R.id.item_sedentary_tv, "field 'sedentaryTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SedentaryAdapter.SedentaryItemViewHolder target = this.target;
    // The target field doubles as the bound flag, so a second unbind call throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sedentaryTv = null;
  }
}

/*
 * Binds the repeat row's text view into its view holder and clears it again on unbind; each
 * instance serves one holder.
 */
package com.peltano.DALTARIA.fragment.mine.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class AlarmClockRepeatAdapter$ItemRepeatViewHolder_ViewBinding implements Unbinder {
  private AlarmClockRepeatAdapter.ItemRepeatViewHolder target;

  @UiThread
  public AlarmClockRepeatAdapter$ItemRepeatViewHolder_ViewBinding(
      AlarmClockRepeatAdapter.ItemRepeatViewHolder target, View source) {
    this.target = target;

    // Throws if the layout lacks item_repeat_tv or that view is not a TextView, naming the field
    // in the message.
    target.repeatTv = Utils.findRequiredViewAsType(source, R.id.item_repeat_tv, "field 'repeatTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmClockRepeatAdapter.ItemRepeatViewHolder target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.repeatTv = null;
  }
}

/*
 * Connects the goal fragment's accept button to its layout view and releases that reference on
 * unbind. The fragment's own code then wires the button's click stream.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class FuncMineGoalFragment_ViewBinding implements Unbinder {
  private FuncMineGoalFragment target;

  @UiThread
  public FuncMineGoalFragment_ViewBinding(FuncMineGoalFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks the view or it is not an ImageView.
    target.mAcceptIb = Utils.findRequiredViewAsType(source, R.id.func_mine_goal_accept_ib, "field 'mAcceptIb'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuncMineGoalFragment target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAcceptIb = null;
  }
}

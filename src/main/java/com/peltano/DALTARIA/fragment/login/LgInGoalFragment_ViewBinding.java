/*
 * Binds the fragment's goal button field to the view with id lgin_goal_bt_goal under the given
 * root, and nulls it again on unbind.
 */
package com.peltano.DALTARIA.fragment.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class LgInGoalFragment_ViewBinding implements Unbinder {
  private LgInGoalFragment target;

  @UiThread
  public LgInGoalFragment_ViewBinding(LgInGoalFragment target, View source) {
    this.target = target;

    target.mUpdateGoalBtn = Utils.findRequiredViewAsType(source, R.id.lgin_goal_bt_goal, "field 'mUpdateGoalBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LgInGoalFragment target = this.target;
    // A second unbind throws IllegalStateException, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUpdateGoalBtn = null;
  }
}

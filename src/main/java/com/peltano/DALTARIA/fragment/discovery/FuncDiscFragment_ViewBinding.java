/*
 * Looks up the toolbar back button and title of FuncDiscFragment by id in the inflated root and
 * stores them in its fields, failing if either view is missing or of another type; unbind clears
 * both fields and throws if called a second time.
 */
package com.peltano.DALTARIA.fragment.discovery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class FuncDiscFragment_ViewBinding implements Unbinder {
  private FuncDiscFragment target;

  @UiThread
  public FuncDiscFragment_ViewBinding(FuncDiscFragment target, View source) {
    this.target = target;

    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.back_ib, "field 'mBackBtn'", ImageButton.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuncDiscFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mTitleTv = null;
  }
}

/*
 * Connects the fragment's success ImageView to the inflated layout and releases it again. The
 * constructor finds R.id.iv_success in the root view and assigns it. unbind clears both the target
 * and the field, and a second call throws.
 */
package com.peltano.DALTARIA.fragment.glass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class GlassBindingOkFragment_ViewBinding implements Unbinder {
  private GlassBindingOkFragment target;

  @UiThread
  public GlassBindingOkFragment_ViewBinding(GlassBindingOkFragment target, View source) {
    this.target = target;

    target.mGlassBindingSuccessIv = Utils.findRequiredViewAsType(source, R.id.iv_success, "field 'mGlassBindingSuccessIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlassBindingOkFragment target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGlassBindingSuccessIv = null;
  }
}

/*
 * Wires the flash screen's two ImageViews and its button to the inflated layout and routes button
 * clicks to GlassFlashFragment.onClick. The constructor finds each view by ID and keeps the button
 * in view2131362173 so that unbind can remove its click listener. unbind nulls the three fields
 * and the target, and throws if called twice.
 */
package com.peltano.DALTARIA.fragment.glass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class GlassFlashFragment_ViewBinding implements Unbinder {
  private GlassFlashFragment target;

  private View view2131362173;

  @UiThread
  public GlassFlashFragment_ViewBinding(final GlassFlashFragment target, View source) {
    this.target = target;

    View view;
    target.mGlassFlashIv = Utils.findRequiredViewAsType(source, R.id.glass_flash_iv, "field 'mGlassFlashIv'", ImageView.class);
    target.mGlassFlashConfirmIv = Utils.findRequiredViewAsType(source, R.id.glass_flash_confirm_iv, "field 'mGlassFlashConfirmIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.glas_flsh_bt_flsh, "field 'mGlassFlashBtn' and method 'onClick'");
    target.mGlassFlashBtn = Utils.castView(view, R.id.glas_flsh_bt_flsh, "field 'mGlassFlashBtn'", Button.class);
    view2131362173 = view;
    // Clicks reach onClick through ButterKnife's DebouncingOnClickListener, which ignores taps
    // that follow too closely on one it has already passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GlassFlashFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGlassFlashIv = null;
    target.mGlassFlashConfirmIv = null;
    target.mGlassFlashBtn = null;

    // Removing the listener drops its reference to the fragment, which the button would otherwise
    // keep holding.
    view2131362173.setOnClickListener(null);
    view2131362173 = null;
  }
}

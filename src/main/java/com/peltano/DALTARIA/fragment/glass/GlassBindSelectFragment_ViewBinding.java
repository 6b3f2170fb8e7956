/*
 * Connects GlassBindSelectFragment's toolbar and two model buttons to views in its inflated
 * layout, and sends taps on the back button and on both model buttons to the fragment's single
 * onClick, which tells them apart by id. Only the title is bound without a listener. unbind clears
 * the four fields and the three listeners, and it throws if called a second time.
 */
package com.peltano.DALTARIA.fragment.glass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

/**
 * Binds the toolbar and the two model buttons into GlassBindSelectFragment and wires the back
 * button and both model buttons to onClick. unbind() reverses this.
 */
public class GlassBindSelectFragment_ViewBinding implements Unbinder {
  private GlassBindSelectFragment target;

  /**
   * These hold the listener-carrying views apart from the fragment's fields, which unbind clears
   * first.
   */
  private View backIbView;

  private View firstSBtnView;

  private View secondCBtnView;

  @UiThread
  public GlassBindSelectFragment_ViewBinding(final GlassBindSelectFragment target, View source) {
    this.target = target;

    View view;
    // The view is looked up once so that the same instance gets both the cast field and the
    // listener; a missing id throws an IllegalStateException that carries this description.
    view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackIb' and method 'onClick'");
    target.mBackIb = Utils.castView(view, R.id.back_ib, "field 'mBackIb'", ImageButton.class);
    backIbView = view;
    // Debounced: a tap that arrives while another debounced tap is still pending is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_bind_glass_1s_btn, "field 'mFirstSBtn' and method 'onClick'");
    target.mFirstSBtn = Utils.castView(view, R.id.select_bind_glass_1s_btn, "field 'mFirstSBtn'", Button.class);
    firstSBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_bind_glass_2c_btn, "field 'mSecondCBtn' and method 'onClick'");
    target.mSecondCBtn = Utils.castView(view, R.id.select_bind_glass_2c_btn, "field 'mSecondCBtn'", Button.class);
    secondCBtnView = view;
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
    GlassBindSelectFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIb = null;
    target.mTitleTv = null;
    target.mFirstSBtn = null;
    target.mSecondCBtn = null;

    // Clearing the listeners makes the views stop referencing the fragment through them.
    backIbView.setOnClickListener(null);
    backIbView = null;
    firstSBtnView.setOnClickListener(null);
    firstSBtnView = null;
    secondCBtnView.setOnClickListener(null);
    secondCBtnView = null;
  }
}

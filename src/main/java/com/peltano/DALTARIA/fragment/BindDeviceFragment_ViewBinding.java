/*
 * Connects BindDeviceFragment's fields to views in its inflated layout and routes taps on the
 * right toolbar button and on the three bind buttons to the fragment's single onClick, which tells
 * them apart by view id. The constructor runs on the UI thread after inflation. unbind then clears
 * the fragment's fields and those four click listeners, and it may run only once per binder.
 */
package com.peltano.DALTARIA.fragment;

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
 * Looks up the toolbar, the three bind buttons and the pillow divider of BindDeviceFragment, and
 * wires the right button and the bind buttons to onClick. unbind() reverses this.
 */
public class BindDeviceFragment_ViewBinding implements Unbinder {
  private BindDeviceFragment target;

  /**
   * Kept so unbind can remove the listeners, because by then the fragment's own fields have been
   * cleared.
   */
  private View mRightIbView;

  private View mBindIwownBtnView;

  private View mBindGlassBtnView;

  private View mBindPillowBtnView;

  @UiThread
  public BindDeviceFragment_ViewBinding(final BindDeviceFragment target, View source) {
    this.target = target;

    View view;
    // When the id is missing from the layout, or the view has another type, this throws an
    // IllegalStateException whose message includes the description text.
    target.mBackIb = Utils.findRequiredViewAsType(source, R.id.back_ib, "field 'mBackIb'", ImageButton.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_ib, "field 'mRightIb' and method 'onClick'");
    target.mRightIb = Utils.castView(view, R.id.right_ib, "field 'mRightIb'", ImageButton.class);
    mRightIbView = view;
    // The debouncing listener drops a tap that arrives while an earlier debounced tap is still
    // pending, so a fast double tap produces a single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_devs_bt_iwown, "field 'mBindIwownBtn' and method 'onClick'");
    target.mBindIwownBtn = Utils.castView(view, R.id.bind_devs_bt_iwown, "field 'mBindIwownBtn'", Button.class);
    mBindIwownBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_devs_bt_glas, "field 'mBindGlassBtn' and method 'onClick'");
    target.mBindGlassBtn = Utils.castView(view, R.id.bind_devs_bt_glas, "field 'mBindGlassBtn'", Button.class);
    mBindGlassBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_devs_bt_pllow, "field 'mBindPillowBtn' and method 'onClick'");
    target.mBindPillowBtn = Utils.castView(view, R.id.bind_devs_bt_pllow, "field 'mBindPillowBtn'", Button.class);
    mBindPillowBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Kept as a plain View, with no cast and no listener.
    target.mPillowDivider = Utils.findRequiredView(source, R.id.bind_device_pillow_divider, "field 'mPillowDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BindDeviceFragment target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Cleared so the fragment keeps no references to a destroyed view hierarchy.
    target.mBackIb = null;
    target.mTitleTv = null;
    target.mRightIb = null;
    target.mBindIwownBtn = null;
    target.mBindGlassBtn = null;
    target.mBindPillowBtn = null;
    target.mPillowDivider = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the fragment.
    mRightIbView.setOnClickListener(null);
    mRightIbView = null;
    mBindIwownBtnView.setOnClickListener(null);
    mBindIwownBtnView = null;
    mBindGlassBtnView.setOnClickListener(null);
    mBindGlassBtnView = null;
    mBindPillowBtnView.setOnClickListener(null);
    mBindPillowBtnView = null;
  }
}

/*
 * Binds the vibrate mode fragment's back button, title, save text and list to views in its layout,
 * and sends back and save clicks to the fragment's onClick. unbind reverses this once and throws
 * if called again.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class IwownVibrateModeFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null so that a second unbind is detected.
   */
  private IwownVibrateModeFragment target;

  private View backIbView;
  /**
   * The two clickable views are kept only so that unbind can remove their listeners.
   */
  private View rightTvView;

  @UiThread
  public IwownVibrateModeFragment_ViewBinding(final IwownVibrateModeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackIb' and method 'onClick'");
    target.mBackIb = Utils.castView(view, R.id.back_ib, "field 'mBackIb'", ImageButton.class);
    backIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    // The save text is looked up by the layout id right_tv. onClick matches on that same id, so
    // the field name plays no part in click handling.
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'mSaveTv' and method 'onClick'");
    target.mSaveTv = Utils.castView(view, R.id.right_tv, "field 'mSaveTv'", TextView.class);
    rightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.iwown_vibrate_mode_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IwownVibrateModeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIb = null;
    target.mTitleTv = null;
    target.mSaveTv = null;
    target.mRecyclerView = null;

    // Removing the listeners releases the fragment that each anonymous listener holds.
    backIbView.setOnClickListener(null);
    backIbView = null;
    rightTvView.setOnClickListener(null);
    rightTvView = null;
  }
}

/*
 * Fills FuncIwownFragment's view fields from an inflated layout and clears them again: the
 * constructor looks up each id in the source view and casts it to the field's type, and unbind
 * nulls every field once.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.customview.MyScrollView;
import com.peltano.DALTARIA.customview.SleepViewPager;

public class FuncIwownFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards marks the binding as cleared.
   */
  private FuncIwownFragment target;

  @UiThread
  public FuncIwownFragment_ViewBinding(FuncIwownFragment target, View source) {
    this.target = target;

    // Throws with a message naming the field when the id is absent or the view has another type,
    // so a layout mismatch fails at bind time.
    target.backImageView = Utils.findRequiredViewAsType(source, R.id.back_ib, "field 'backImageView'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitle'", TextView.class);
    target.mySwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mySwipeRefresh'", SuperSwipeRefreshLayout.class);
    target.iwownViewPager = Utils.findRequiredViewAsType(source, R.id.func_mcob_vp_slps, "field 'iwownViewPager'", SleepViewPager.class);
    target.noneDataView = Utils.findRequiredViewAsType(source, R.id.func_mcob_il_none, "field 'noneDataView'", LinearLayout.class);
    target.syncingDataView = Utils.findRequiredViewAsType(source, R.id.func_mcob_il_sync, "field 'syncingDataView'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.myScrollView, "field 'mScrollView'", MyScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuncIwownFragment target = this.target;
    // target is nulled before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImageView = null;
    target.mTitle = null;
    target.mySwipeRefresh = null;
    target.iwownViewPager = null;
    target.noneDataView = null;
    target.syncingDataView = null;
    target.mScrollView = null;
  }
}

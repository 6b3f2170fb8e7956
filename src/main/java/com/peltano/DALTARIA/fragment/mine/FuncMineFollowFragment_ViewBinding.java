/*
 * Binds FuncMineFollowFragment's annotated fields to views in the given layout and sends clicks on
 * the back and right buttons to onViewsClick. Each view is looked up by id and cast to its field
 * type, and this fails if the view is missing or of another type. unbind undoes all of it and may
 * be called only once.
 */
package com.peltano.DALTARIA.fragment.mine;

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

public class FuncMineFollowFragment_ViewBinding implements Unbinder {
  private FuncMineFollowFragment target;

  /**
   * Both buttons are kept so unbind can remove their click listeners.
   */
  private View view2131361856;

  private View view2131362708;

  @UiThread
  public FuncMineFollowFragment_ViewBinding(final FuncMineFollowFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackBtn' and method 'onViewsClick'");
    target.mBackBtn = Utils.castView(view, R.id.back_ib, "field 'mBackBtn'", ImageButton.class);
    view2131361856 = view;
    // DebouncingOnClickListener ignores a click that lands right after another, so one tap cannot
    // trigger onViewsClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewsClick(p0);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_ib, "field 'mRightBtn' and method 'onViewsClick'");
    target.mRightBtn = Utils.castView(view, R.id.right_ib, "field 'mRightBtn'", ImageButton.class);
    view2131362708 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewsClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.func_mine_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuncMineFollowFragment target = this.target;
    // target is set to null on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is why the fragment's posted runnables check mRightBtn and
    // mRecyclerView for null.
    target.mBackBtn = null;
    target.mTitleTv = null;
    target.mRightBtn = null;
    target.mRecyclerView = null;

    view2131361856.setOnClickListener(null);
    view2131361856 = null;
    view2131362708.setOnClickListener(null);
    view2131362708 = null;
  }
}

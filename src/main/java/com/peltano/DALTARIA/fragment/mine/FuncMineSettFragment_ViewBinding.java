/*
 * Generated ButterKnife binder for the settings fragment that finds six views in the layout and
 * stores them in the fragment's fields. The back, pillow and heart-rate views get a debounced
 * listener that calls onViewsClick. These three clickable views are also kept in fields of their
 * own, so unbind can detach their listeners after the fragment's fields are nulled. unbind runs
 * once; a second call throws.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class FuncMineSettFragment_ViewBinding implements Unbinder {
  private FuncMineSettFragment target;

  /**
   * Back button view, kept so unbind can remove its listener.
   */
  private View view2131361856;

  /**
   * Pillow entry view, kept so unbind can remove its listener.
   */
  private View view2131362145;

  /**
   * Heart-rate entry view, kept so unbind can remove its listener.
   */
  private View view2131362135;

  @UiThread
  public FuncMineSettFragment_ViewBinding(final FuncMineSettFragment target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is looked up once, cast, stored and then
    // given its listener; the lookup throws if the ID is missing.
    view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackIb' and method 'onViewsClick'");
    target.mBackIb = Utils.castView(view, R.id.back_ib, "field 'mBackIb'", ImageButton.class);
    view2131361856 = view;
    // The debouncing listener filters rapid repeat clicks before forwarding the view to
    // onViewsClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewsClick(p0);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.func_mine_sett_pillow_tv, "field 'mPillowTv' and method 'onViewsClick'");
    target.mPillowTv = Utils.castView(view, R.id.func_mine_sett_pillow_tv, "field 'mPillowTv'", TextView.class);
    view2131362145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewsClick(p0);
      }
    });
    target.mPillowLine = Utils.findRequiredViewAsType(source, R.id.func_mine_sett_pillow_line, "field 'mPillowLine'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.func_mine_sett_heart_rate_tv, "field 'mHeartRateTv' and method 'onViewsClick'");
    target.mHeartRateTv = Utils.castView(view, R.id.func_mine_sett_heart_rate_tv, "field 'mHeartRateTv'", TextView.class);
    view2131362135 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewsClick(p0);
      }
    });
    target.mHeartRateLine = Utils.findRequiredViewAsType(source, R.id.func_mine_sett_heart_rate_line, "field 'mHeartRateLine'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuncMineSettFragment target = this.target;
    // Nulling target before the fields means a repeated unbind throws rather than touching the
    // fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIb = null;
    target.mTitleTv = null;
    target.mPillowTv = null;
    target.mPillowLine = null;
    target.mHeartRateTv = null;
    target.mHeartRateLine = null;

    // Listeners are removed through the views stored here, since the fragment's matching fields
    // were already nulled above.
    view2131361856.setOnClickListener(null);
    view2131361856 = null;
    view2131362145.setOnClickListener(null);
    view2131362145 = null;
    view2131362135.setOnClickListener(null);
    view2131362135 = null;
  }
}

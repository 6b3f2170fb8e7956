/*
 * Binds LanguageSettingFragment's four view fields to views in its inflated layout and routes
 * clicks on the back and save views to the fragment's onClick, in the ButterKnife generated style.
 * unbind nulls those fields and removes both listeners. It can succeed only once; a second call
 * throws IllegalStateException.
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

/**
 * desc: 语言设置
 */
public class LanguageSettingFragment_ViewBinding implements Unbinder {
  private LanguageSettingFragment target;

  /**
   * Keeps the back view so unbind can detach its click listener.
   */
  private View view2131361856;

  /**
   * Keeps the save view for the same reason.
   */
  private View view2131362711;

  @UiThread
  public LanguageSettingFragment_ViewBinding(final LanguageSettingFragment target,
                                             View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description string is used
    // in that error message.
    view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackIb' and method 'onClick'");
    target.mBackIb = Utils.castView(view, R.id.back_ib, "field 'mBackIb'", ImageButton.class);
    view2131361856 = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before forwarding to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'mSaveTv' and method 'onClick'");
    target.mSaveTv = Utils.castView(view, R.id.right_tv, "field 'mSaveTv'", TextView.class);
    view2131362711 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.language_setting_rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that a repeat call fails at the null check above.
    this.target = null;

    target.mBackIb = null;
    target.mTitleTv = null;
    target.mSaveTv = null;
    target.mRecyclerView = null;

    view2131361856.setOnClickListener(null);
    view2131361856 = null;
    view2131362711.setOnClickListener(null);
    view2131362711 = null;
  }
}

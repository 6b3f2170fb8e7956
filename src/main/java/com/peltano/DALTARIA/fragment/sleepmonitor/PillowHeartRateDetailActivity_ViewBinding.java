/*
 * Binds the views of the heart-rate detail screen into fields of a PillowHeartRateDetailActivity
 * and sends back-button clicks to its onClick method. The constructor looks up each view by id
 * under a source view and throws if a view is missing or has the wrong class. unbind reverses this
 * work by clearing every field and the click listener. A binding can be cleared only once.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.typeface.FontText;

public class PillowHeartRateDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind runs; a null value afterwards marks the bindings as
   * already cleared.
   */
  private PillowHeartRateDetailActivity target;

  /**
   * Keeps the back button here as well as in the activity's field, so unbind can still remove its
   * listener after the activity field has been set to null.
   */
  private View backIbView;

  @UiThread
  public PillowHeartRateDetailActivity_ViewBinding(PillowHeartRateDetailActivity target) {
    // Uses the window's decor view as the search root, so ids placed anywhere in the window are
    // found; the content view must already be set, or the lookups will fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PillowHeartRateDetailActivity_ViewBinding(final PillowHeartRateDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // The descriptive string is used only in the exception message when the id is not found.
    view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackBtn' and method 'onClick'");
    target.mBackBtn = Utils.castView(view, R.id.back_ib, "field 'mBackBtn'", ImageButton.class);
    backIbView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first one has been
    // handled, so a rapid double tap on back calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mNoRateDataTv = Utils.findRequiredViewAsType(source, R.id.pillow_no_rate_data_tv, "field 'mNoRateDataTv'", TextView.class);
    target.mRateTimeGroup = Utils.findRequiredViewAsType(source, R.id.pillow_rate_time_group, "field 'mRateTimeGroup'", LinearLayout.class);
    target.mRateNumFt = Utils.findRequiredViewAsType(source, R.id.pillow_rate_num_ft, "field 'mRateNumFt'", FontText.class);
    target.mLastRateGroup = Utils.findRequiredViewAsType(source, R.id.pillow_last_rate_group, "field 'mLastRateGroup'", LinearLayout.class);
    target.mRateHighTv = Utils.findRequiredViewAsType(source, R.id.pillow_rate_high_tv, "field 'mRateHighTv'", TextView.class);
    target.mRateAverageTv = Utils.findRequiredViewAsType(source, R.id.pillow_rate_average_tv, "field 'mRateAverageTv'", TextView.class);
    target.mRateLineChart = Utils.findRequiredViewAsType(source, R.id.pillow_rate_line_chart, "field 'mRateLineChart'", LineChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PillowHeartRateDetailActivity target = this.target;
    // A second call to unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mTitleTv = null;
    target.mNoRateDataTv = null;
    target.mRateTimeGroup = null;
    target.mRateNumFt = null;
    target.mLastRateGroup = null;
    target.mRateHighTv = null;
    target.mRateAverageTv = null;
    target.mRateLineChart = null;

    // Removing the listener breaks the reference from the view to the activity that the anonymous
    // listener holds through target.
    backIbView.setOnClickListener(null);
    backIbView = null;
  }
}

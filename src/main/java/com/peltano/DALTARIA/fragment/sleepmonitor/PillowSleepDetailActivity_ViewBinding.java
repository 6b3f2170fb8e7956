/*
 * Binds the views of the sleep detail screen into fields of a PillowSleepDetailActivity and sends
 * back-button clicks to its onClick method. The constructor resolves every view by id under a
 * source view and throws if an id is missing or the view has a different class than the field.
 * unbind clears all of those fields and the back-button listener, and a second call throws.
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
import com.peltano.DALTARIA.customview.CustomBarView;

public class PillowSleepDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards signals that the bindings were already
   * cleared.
   */
  private PillowSleepDetailActivity target;

  /**
   * Keeps a separate handle to the back button so its listener can be removed after the activity's
   * fields are set to null.
   */
  private View backIbView;

  @UiThread
  public PillowSleepDetailActivity_ViewBinding(PillowSleepDetailActivity target) {
    // Searches the whole window through its decor view, so this constructor needs the content view
    // to be set before it runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PillowSleepDetailActivity_ViewBinding(final PillowSleepDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // The back button is looked up once and then used for both the field and the click handler, so
    // its message names both.
    view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackBtn' and method 'onClick'");
    target.mBackBtn = Utils.castView(view, R.id.back_ib, "field 'mBackBtn'", ImageButton.class);
    backIbView = view;
    // The debouncing listener ignores a repeated click that comes before the first one has been
    // handled, so onBackPressed is not triggered twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mSleepTimeTv = Utils.findRequiredViewAsType(source, R.id.pillow_sleep_detail_time_tv, "field 'mSleepTimeTv'", TextView.class);
    // The score, total-duration, fall-asleep and efficiency views must be FontText instances in
    // the layout; a plain TextView under these ids makes findRequiredViewAsType throw.
    target.mSleepScoreFt = Utils.findRequiredViewAsType(source, R.id.pillow_sleep_score_tv, "field 'mSleepScoreFt'", FontText.class);
    target.mNoDataTv = Utils.findRequiredViewAsType(source, R.id.pillow_sleep_no_data_tv, "field 'mNoDataTv'", TextView.class);
    target.mSleepDataGroup = Utils.findRequiredViewAsType(source, R.id.pillow_sleep_time_group, "field 'mSleepDataGroup'", LinearLayout.class);
    target.mSleepHourFt = Utils.findRequiredViewAsType(source, R.id.pillow_sleep_hour_ft, "field 'mSleepHourFt'", FontText.class);
    target.mSleepMinutesFt = Utils.findRequiredViewAsType(source, R.id.pillow_sleep_minutes_ft, "field 'mSleepMinutesFt'", FontText.class);
    target.mFallSleepTimeTv = Utils.findRequiredViewAsType(source, R.id.in_sleep_time_tv, "field 'mFallSleepTimeTv'", FontText.class);
    target.mSleepEfficiencyTv = Utils.findRequiredViewAsType(source, R.id.sleep_efficiency_tv, "field 'mSleepEfficiencyTv'", FontText.class);
    target.mDeepSleepRateTv = Utils.findRequiredViewAsType(source, R.id.pillow_deep_sleep_rate_tv, "field 'mDeepSleepRateTv'", TextView.class);
    target.mDeepSleepHourTv = Utils.findRequiredViewAsType(source, R.id.deep_sleep_hour_tv, "field 'mDeepSleepHourTv'", TextView.class);
    target.mDeepSleepMinutesTv = Utils.findRequiredViewAsType(source, R.id.deep_sleep_minutes_tv, "field 'mDeepSleepMinutesTv'", TextView.class);
    target.mLightSleepRateTv = Utils.findRequiredViewAsType(source, R.id.pillow_light_sleep_rate_tv, "field 'mLightSleepRateTv'", TextView.class);
    target.mLightSleepHourTv = Utils.findRequiredViewAsType(source, R.id.pillow_light_sleep_hour_tv, "field 'mLightSleepHourTv'", TextView.class);
    target.mLightSleepMinutesTv = Utils.findRequiredViewAsType(source, R.id.pillow_light_sleep_minutes_tv, "field 'mLightSleepMinutesTv'", TextView.class);
    target.mRemRateTv = Utils.findRequiredViewAsType(source, R.id.pillow_rem_rate_tv, "field 'mRemRateTv'", TextView.class);
    target.mRemHourTv = Utils.findRequiredViewAsType(source, R.id.pillow_rem_hour_tv, "field 'mRemHourTv'", TextView.class);
    target.mRemMinutesTv = Utils.findRequiredViewAsType(source, R.id.pillow_rem_minutes_tv, "field 'mRemMinutesTv'", TextView.class);
    // The line chart must be a LineChart under this id, because setChart in the activity
    // configures it directly through ChartConfigUtils.
    target.mLineChart = Utils.findRequiredViewAsType(source, R.id.pillow_sleep_detail_line_chart, "field 'mLineChart'", LineChart.class);
    // The custom bar chart is bound and later cleared in the same way as the other views.
    target.customBarView = Utils.findRequiredViewAsType(source, R.id.pillow_sleep_detail_custom_chart, "field 'customBarView'", CustomBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PillowSleepDetailActivity target = this.target;
    // Checks the cleared state before changing anything, so a repeated unbind leaves no fields
    // half-cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be released while the activity object is still alive; the
    // activity must not touch these fields after this point.
    target.mBackBtn = null;
    target.mTitleTv = null;
    target.mSleepTimeTv = null;
    target.mSleepScoreFt = null;
    target.mNoDataTv = null;
    target.mSleepDataGroup = null;
    target.mSleepHourFt = null;
    target.mSleepMinutesFt = null;
    target.mFallSleepTimeTv = null;
    target.mSleepEfficiencyTv = null;
    target.mDeepSleepRateTv = null;
    target.mDeepSleepHourTv = null;
    target.mDeepSleepMinutesTv = null;
    target.mLightSleepRateTv = null;
    target.mLightSleepHourTv = null;
    target.mLightSleepMinutesTv = null;
    target.mRemRateTv = null;
    target.mRemHourTv = null;
    target.mRemMinutesTv = null;
    target.mLineChart = null;
    target.customBarView = null;

    // Detaching the listener removes the view's reference to the activity held through the
    // anonymous listener's captured target.
    backIbView.setOnClickListener(null);
    backIbView = null;
  }
}

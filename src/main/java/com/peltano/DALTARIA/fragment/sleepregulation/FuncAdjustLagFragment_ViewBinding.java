/*
 * Connects FuncAdjustLagFragment's view fields to the views inside an inflated layout, and sends
 * clicks on seven of them to the fragment's single onViewClicked handler. The constructor looks up
 * each view by resource id, checks its type and stores it in the matching target field. For
 * clickable views it also keeps a private reference and attaches a debouncing listener. unbind
 * reverses all of that: it clears the target fields, detaches the listeners and drops the kept
 * references. The two calls pair: bind once with a view tree, then unbind once when that tree is
 * no longer used, because a second unbind throws.
 */
package com.peltano.DALTARIA.fragment.sleepregulation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class FuncAdjustLagFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets this to null, and a null here is how a repeated unbind is
   * detected.
   */
  private FuncAdjustLagFragment target;

  /**
   * Clickable views are held here, separately from the target's fields, so unbind can still remove
   * their listeners after it has nulled the fragment's fields.
   */
  private View startCityView;
  private View arrivalCityView;
  private View jetLagSubmitView;
  private View selectCalendarView;
  private View jetLagChooseSleepTimeView;
  private View jetLagChooseUpTimeView;
  private View jetLagAddStrokeView;

  /**
   * Every lookup is required. Butter Knife's Utils throws an IllegalStateException naming the
   * quoted field if an id is absent from source or the view has another type, so the layout must
   * contain all of these ids with matching view classes.
   */
  @UiThread
  public FuncAdjustLagFragment_ViewBinding(final FuncAdjustLagFragment target, View source) {
    this.target = target;

    target.startCityTv = Utils.findRequiredViewAsType(source, R.id.start_city_tv, "field 'startCityTv'", TextView.class);
    target.startCityIv = Utils.findRequiredViewAsType(source, R.id.start_city_iv, "field 'startCityIv'", ImageView.class);
    // Clickable views are found first as a plain View and then cast, so the same object can be
    // stored in the typed field and also kept for listener removal. The local view variable is
    // reused for each clickable view in turn.
    View view = Utils.findRequiredView(source, R.id.start_city, "field 'startCity' and method 'onViewClicked'");
    target.startCity = Utils.castView(view, R.id.start_city, "field 'startCity'", RelativeLayout.class);
    startCityView = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable step has run on the
    // main thread, so a rapid double tap reaches onViewClicked once. All seven listeners call the
    // same handler, which has only the passed View to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.arrivalCityTv = Utils.findRequiredViewAsType(source, R.id.arrival_city_tv, "field 'arrivalCityTv'", TextView.class);
    target.arrivalCityIv = Utils.findRequiredViewAsType(source, R.id.arrival_city_iv, "field 'arrivalCityIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.arrival_city, "field 'arrivalCity' and method 'onViewClicked'");
    target.arrivalCity = Utils.castView(view, R.id.arrival_city, "field 'arrivalCity'", RelativeLayout.class);
    arrivalCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.startCityActionTv = Utils.findRequiredViewAsType(source, R.id.start_city_action_tv, "field 'startCityActionTv'", TextView.class);
    target.startCityUseDescription = Utils.findRequiredViewAsType(source, R.id.start_city_use_description, "field 'startCityUseDescription'", RecyclerView.class);
    target.arrivalCityActionTv = Utils.findRequiredViewAsType(source, R.id.arrival_city_action_tv, "field 'arrivalCityActionTv'", TextView.class);
    target.endCityUseDescription = Utils.findRequiredViewAsType(source, R.id.end_city_use_description, "field 'endCityUseDescription'", RecyclerView.class);
    target.deviceInstruction = Utils.findRequiredViewAsType(source, R.id.device_instruction, "field 'deviceInstruction'", LinearLayout.class);
    target.jetLagScrollView = Utils.findRequiredViewAsType(source, R.id.jet_lag_scroll_view, "field 'jetLagScrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.jet_lag_submit, "field 'jetLagSubmit' and method 'onViewClicked'");
    target.jetLagSubmit = Utils.castView(view, R.id.jet_lag_submit, "field 'jetLagSubmit'", Button.class);
    jetLagSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The date field is an EditText, yet it is wired as a click target like the buttons, so taps
    // on it also go to onViewClicked.
    view = Utils.findRequiredView(source, R.id.select_calendar, "field 'selectCalendar' and method 'onViewClicked'");
    target.selectCalendar = Utils.castView(view, R.id.select_calendar, "field 'selectCalendar'", EditText.class);
    selectCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.jetLagSleepTimeValue = Utils.findRequiredViewAsType(source, R.id.jet_lag_sleep_time_value, "field 'jetLagSleepTimeValue'", TextView.class);
    target.jetLagSleepTimeUnit = Utils.findRequiredViewAsType(source, R.id.jet_lag_sleep_time_unit, "field 'jetLagSleepTimeUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.jet_lag_choose_sleep_time, "field 'jetLagChooseSleepTime' and method 'onViewClicked'");
    target.jetLagChooseSleepTime = Utils.castView(view, R.id.jet_lag_choose_sleep_time, "field 'jetLagChooseSleepTime'", LinearLayout.class);
    jetLagChooseSleepTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.jetLagUpTimeValue = Utils.findRequiredViewAsType(source, R.id.jet_lag_up_time_value, "field 'jetLagUpTimeValue'", TextView.class);
    target.jetLagUpTimeUnit = Utils.findRequiredViewAsType(source, R.id.jet_lag_up_time_unit, "field 'jetLagUpTimeUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.jet_lag_choose_up_time, "field 'jetLagChooseUpTime' and method 'onViewClicked'");
    target.jetLagChooseUpTime = Utils.castView(view, R.id.jet_lag_choose_up_time, "field 'jetLagChooseUpTime'", LinearLayout.class);
    jetLagChooseUpTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.jet_lag_add_stroke, "field 'jetLagAddStroke' and method 'onViewClicked'");
    target.jetLagAddStroke = Utils.castView(view, R.id.jet_lag_add_stroke, "field 'jetLagAddStroke'", Button.class);
    jetLagAddStrokeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Call once, after the bound views are no longer used. Nulling this.target before anything else
   * makes a second call fail on the null check instead of touching cleared fields. CallSuper
   * requires any override to call this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    FuncAdjustLagFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field lets the fragment outlive its view tree without holding on to those
    // views.
    target.startCityTv = null;
    target.startCityIv = null;
    target.startCity = null;
    target.arrivalCityTv = null;
    target.arrivalCityIv = null;
    target.arrivalCity = null;
    target.startCityActionTv = null;
    target.startCityUseDescription = null;
    target.arrivalCityActionTv = null;
    target.endCityUseDescription = null;
    target.deviceInstruction = null;
    target.jetLagScrollView = null;
    target.jetLagSubmit = null;
    target.selectCalendar = null;
    target.jetLagSleepTimeValue = null;
    target.jetLagSleepTimeUnit = null;
    target.jetLagChooseSleepTime = null;
    target.jetLagUpTimeValue = null;
    target.jetLagUpTimeUnit = null;
    target.jetLagChooseUpTime = null;
    target.jetLagAddStroke = null;

    // Each listener is an anonymous class that holds the fragment, so removing it breaks the link
    // from view to fragment before the kept reference is dropped.
    startCityView.setOnClickListener(null);
    startCityView = null;
    arrivalCityView.setOnClickListener(null);
    arrivalCityView = null;
    jetLagSubmitView.setOnClickListener(null);
    jetLagSubmitView = null;
    selectCalendarView.setOnClickListener(null);
    selectCalendarView = null;
    jetLagChooseSleepTimeView.setOnClickListener(null);
    jetLagChooseSleepTimeView = null;
    jetLagChooseUpTimeView.setOnClickListener(null);
    jetLagChooseUpTimeView = null;
    jetLagAddStrokeView.setOnClickListener(null);
    jetLagAddStrokeView = null;
  }
}

/*
 * Connects BraceletAlarmClockFragment to its layout: the constructor looks up each bound view in
 * source, assigns it to the fragment's field, and routes clicks on the back button and the three
 * slot groups to the fragment's onClick. unbind reverses this by clearing those fields and
 * detaching the four click listeners, and may run only once per binding.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class BraceletAlarmClockFragment_ViewBinding implements Unbinder {
  private BraceletAlarmClockFragment target;

  /**
   * Each clickable view is held here so unbind can remove its listener without another lookup.
   */
  private View view2131361856;

  private View view2131361869;

  private View view2131361875;

  private View view2131361872;

  @UiThread
  public BraceletAlarmClockFragment_ViewBinding(final BraceletAlarmClockFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description if the layout lacks the id, so a missing
    // view fails at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.back_ib, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.back_ib, "field 'backBtn'", ImageButton.class);
    view2131361856 = view;
    // DebouncingOnClickListener drops a repeated click that arrives before the previous one has
    // been handled, then forwards to the fragment's single onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without click handling are only looked up and cast to their field type.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bracelet_alarm_clock_one_group, "field 'alarmClockOneGroup' and method 'onClick'");
    target.alarmClockOneGroup = Utils.castView(view, R.id.bracelet_alarm_clock_one_group, "field 'alarmClockOneGroup'", LinearLayout.class);
    view2131361869 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.alarmClockOneTv = Utils.findRequiredViewAsType(source, R.id.bracelet_alarm_clock_one_tv, "field 'alarmClockOneTv'", TextView.class);
    target.alarmClockOneSwitch = Utils.findRequiredViewAsType(source, R.id.bracelet_alarm_clock_one_switch, "field 'alarmClockOneSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.bracelet_alarm_clock_two_group, "field 'alarmClockTwoGroup' and method 'onClick'");
    target.alarmClockTwoGroup = Utils.castView(view, R.id.bracelet_alarm_clock_two_group, "field 'alarmClockTwoGroup'", LinearLayout.class);
    view2131361875 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.alarmClockTwoTv = Utils.findRequiredViewAsType(source, R.id.bracelet_alarm_clock_two_tv, "field 'alarmClockTwoTv'", TextView.class);
    target.alarmClockTwoSwitch = Utils.findRequiredViewAsType(source, R.id.bracelet_alarm_clock_two_switch, "field 'alarmClockTwoSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.bracelet_alarm_clock_three_group, "field 'alarmClockThreeGroup' and method 'onClick'");
    target.alarmClockThreeGroup = Utils.castView(view, R.id.bracelet_alarm_clock_three_group, "field 'alarmClockThreeGroup'", LinearLayout.class);
    view2131361872 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.alarmClockThreeTv = Utils.findRequiredViewAsType(source, R.id.bracelet_alarm_clock_three_tv, "field 'alarmClockThreeTv'", TextView.class);
    target.alarmClockThreeSwitch = Utils.findRequiredViewAsType(source, R.id.bracelet_alarm_clock_three_switch, "field 'alarmClockThreeSwitch'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BraceletAlarmClockFragment target = this.target;
    // A second call throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.titleTv = null;
    target.alarmClockOneGroup = null;
    target.alarmClockOneTv = null;
    target.alarmClockOneSwitch = null;
    target.alarmClockTwoGroup = null;
    target.alarmClockTwoTv = null;
    target.alarmClockTwoSwitch = null;
    target.alarmClockThreeGroup = null;
    target.alarmClockThreeTv = null;
    target.alarmClockThreeSwitch = null;

    // Listeners are detached so the views no longer hold callbacks into the fragment after
    // unbinding.
    view2131361856.setOnClickListener(null);
    view2131361856 = null;
    view2131361869.setOnClickListener(null);
    view2131361869 = null;
    view2131361875.setOnClickListener(null);
    view2131361875 = null;
    view2131361872.setOnClickListener(null);
    view2131361872 = null;
  }
}

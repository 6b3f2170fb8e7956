/*
 * Connects the settings fragment's fields to views in an inflated layout, sends clicks on eight of
 * those views to the fragment's single onClick(View) method, and undoes all of it in unbind. The
 * constructor looks up each view by id under source, checks it against the field's type and stores
 * it on the fragment. For clickable views it also keeps the view in a private field so that unbind
 * can remove the listener later. The constructor needs the layout to exist already. unbind may run
 * only once after that, because a second call throws.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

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

import com.flyco.tablayout.CommonTabLayout;
import com.peltano.DALTARIA.R;

public class IwownSettingFragment_ViewBinding implements Unbinder {
  /**
   * This is the fragment whose fields get filled. unbind sets it to null, and that is how a
   * repeated unbind is detected.
   */
  private IwownSettingFragment target;

  /**
   * Clickable views are kept here only so unbind can detach their listeners; the fragment's own
   * fields are cleared separately.
   */
  private View backIbView;
  private View vibrateSettingTvView;
  private View timeFormatGroupView;
  private View languageSwitchGroupView;
  private View autoHeartTimeGroupView;
  private View palmingLightsUpScreenTimeGroupView;
  private View notOfRangeReminderGroupView;
  private View braceletUpgradeGroupView;

  /**
   * This runs on the UI thread. The first missing or wrongly typed view throws an exception, and
   * the fields already assigned before it stay set on the fragment.
   */
  @UiThread
  public IwownSettingFragment_ViewBinding(final IwownSettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if no view with this id exists under source, and the quoted text
    // names the field and method in that error. castView then checks that the view is an
    // ImageButton.
    view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackIb' and method 'onClick'");
    target.mBackIb = Utils.castView(view, R.id.back_ib, "field 'mBackIb'", ImageButton.class);
    backIbView = view;
    // The debounced listener drops further clicks on any debounced view until the main thread gets
    // back to it, so a quick double tap calls onClick once. Every clickable view here forwards to
    // the same onClick, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that need no listener use findRequiredViewAsType, which does the lookup and the type
    // check in one call.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iwown_vibrate_setting_tv, "field 'mVibrateSettingTv' and method 'onClick'");
    target.mVibrateSettingTv = Utils.castView(view, R.id.iwown_vibrate_setting_tv, "field 'mVibrateSettingTv'", TextView.class);
    vibrateSettingTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iwown_time_format_group, "field 'mTimeFormatGroup' and method 'onClick'");
    target.mTimeFormatGroup = Utils.castView(view, R.id.iwown_time_format_group, "field 'mTimeFormatGroup'", LinearLayout.class);
    timeFormatGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTimeFormatTv = Utils.findRequiredViewAsType(source, R.id.iwown_time_format_tv, "field 'mTimeFormatTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iwown_language_switch_group, "field 'mLanguageSwitchGroup' and method 'onClick'");
    target.mLanguageSwitchGroup = Utils.castView(view, R.id.iwown_language_switch_group, "field 'mLanguageSwitchGroup'", LinearLayout.class);
    languageSwitchGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLanguageSwitchTv = Utils.findRequiredViewAsType(source, R.id.iwown_language_switch_tv, "field 'mLanguageSwitchTv'", TextView.class);
    // Switches are only stored as fields; no click or check listener is attached to them here.
    target.mAutoHeartRateSwitch = Utils.findRequiredViewAsType(source, R.id.iwown_auto_heart_rate_switch, "field 'mAutoHeartRateSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.iwown_auto_heart_time_group, "field 'mAutoHeartTimeGroup' and method 'onClick'");
    target.mAutoHeartTimeGroup = Utils.castView(view, R.id.iwown_auto_heart_time_group, "field 'mAutoHeartTimeGroup'", LinearLayout.class);
    autoHeartTimeGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAutoHeartRateTv = Utils.findRequiredViewAsType(source, R.id.iwown_auto_heart_rate_tv, "field 'mAutoHeartRateTv'", TextView.class);
    target.mPalmingGesturesSwitch = Utils.findRequiredViewAsType(source, R.id.iwown_palming_gestures_switch, "field 'mPalmingGesturesSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.iwown_palming_lights_up_screen_time_group, "field 'mPalmingLightsUpScreenTimeGroup' and method 'onClick'");
    target.mPalmingLightsUpScreenTimeGroup = Utils.castView(view, R.id.iwown_palming_lights_up_screen_time_group, "field 'mPalmingLightsUpScreenTimeGroup'", LinearLayout.class);
    palmingLightsUpScreenTimeGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPalmingLightsUpScreenTimeTv = Utils.findRequiredViewAsType(source, R.id.iwown_palming_lights_up_screen_time_tv, "field 'mPalmingLightsUpScreenTimeTv'", TextView.class);
    target.mExerciseHeartRateReminderSwitch = Utils.findRequiredViewAsType(source, R.id.iwown_exercise_heart_rate_reminder_switch, "field 'mExerciseHeartRateReminderSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.iwown_not_of_range_reminder_group, "field 'mNotOfRangeReminderGroup' and method 'onClick'");
    target.mNotOfRangeReminderGroup = Utils.castView(view, R.id.iwown_not_of_range_reminder_group, "field 'mNotOfRangeReminderGroup'", LinearLayout.class);
    notOfRangeReminderGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field name and the layout id are worded differently here; only the id is used for the
    // lookup.
    target.mOutOfRangeReminderTv = Utils.findRequiredViewAsType(source, R.id.iwown_not_of_range_reminder_tv, "field 'mOutOfRangeReminderTv'", TextView.class);
    // The binding fails at this line if the view with this id is not a CommonTabLayout from
    // com.flyco.tablayout.
    target.mExerciseHeartRateAreaTabLayout = Utils.findRequiredViewAsType(source, R.id.iwown_exercise_heart_rate_area_common_tab_layout, "field 'mExerciseHeartRateAreaTabLayout'", CommonTabLayout.class);
    view = Utils.findRequiredView(source, R.id.iwown_bracelet_upgrade_group, "field 'mBraceletUpgradeGroup' and method 'onClick'");
    target.mBraceletUpgradeGroup = Utils.castView(view, R.id.iwown_bracelet_upgrade_group, "field 'mBraceletUpgradeGroup'", LinearLayout.class);
    braceletUpgradeGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mBraceletUpgradeTv = Utils.findRequiredViewAsType(source, R.id.iwown_bracelet_upgrade_tv, "field 'mBraceletUpgradeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and clearing this.target first makes any later unbind throw
    // instead of touching a fragment that was already released.
    IwownSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the view tree be collected while the fragment lives
    // on. Any later read of these fields sees null instead of a detached view.
    target.mBackIb = null;
    target.mTitleTv = null;
    target.mVibrateSettingTv = null;
    target.mTimeFormatGroup = null;
    target.mTimeFormatTv = null;
    target.mLanguageSwitchGroup = null;
    target.mLanguageSwitchTv = null;
    target.mAutoHeartRateSwitch = null;
    target.mAutoHeartTimeGroup = null;
    target.mAutoHeartRateTv = null;
    target.mPalmingGesturesSwitch = null;
    target.mPalmingLightsUpScreenTimeGroup = null;
    target.mPalmingLightsUpScreenTimeTv = null;
    target.mExerciseHeartRateReminderSwitch = null;
    target.mNotOfRangeReminderGroup = null;
    target.mOutOfRangeReminderTv = null;
    target.mExerciseHeartRateAreaTabLayout = null;
    target.mBraceletUpgradeGroup = null;
    target.mBraceletUpgradeTv = null;

    // Each anonymous listener holds the fragment, so removing the listeners stops the views from
    // keeping it reachable. The stored views are non-null here only if the constructor ran to
    // completion.
    backIbView.setOnClickListener(null);
    backIbView = null;
    vibrateSettingTvView.setOnClickListener(null);
    vibrateSettingTvView = null;
    timeFormatGroupView.setOnClickListener(null);
    timeFormatGroupView = null;
    languageSwitchGroupView.setOnClickListener(null);
    languageSwitchGroupView = null;
    autoHeartTimeGroupView.setOnClickListener(null);
    autoHeartTimeGroupView = null;
    palmingLightsUpScreenTimeGroupView.setOnClickListener(null);
    palmingLightsUpScreenTimeGroupView = null;
    notOfRangeReminderGroupView.setOnClickListener(null);
    notOfRangeReminderGroupView = null;
    braceletUpgradeGroupView.setOnClickListener(null);
    braceletUpgradeGroupView = null;
  }
}

/*
 * Wires IwownVibrateSettingFragment to its layout: the title is stored in a field, and back plus
 * eight setting groups are stored in fields and given debounced listeners. The groups are a
 * vibrate group and a cycle index group for each of incoming telegram, messages, sedentary
 * reminder and heart rate warning. Every listener calls the fragment's onClick with the tapped
 * view. Fields are valid from the constructor until unbind, which clears the ten fields, detaches
 * the nine listeners and may run only once.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

/**
 * Binds the view fields of IwownVibrateSettingFragment. Back and the eight vibrate / cycle index
 * rows send their clicks to target.onClick, which switches on the view id.
 */
public class IwownVibrateSettingFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; a null here makes any later unbind throw.
   */
  private IwownVibrateSettingFragment target;

  /**
   * Nine saved views, one per listener; the title has none because it gets no click.
   */
  private View backIbView;
  /**
   * Each saved view matches one group lookup below. A group added to the layout needs a field
   * here, a lookup with its listener, and a detach in unbind, or its listener keeps a reference to
   * the fragment after unbind.
   */
  private View incomingVibrateView;
  private View incomingCycleIndexView;
  private View messagesVibrateView;
  private View messagesCycleIndexView;
  private View sedentaryVibrateView;
  private View sedentaryCycleIndexView;
  private View heartRateWarningVibrateView;
  private View heartRateWarningCycleIndexView;

  @UiThread
  public IwownVibrateSettingFragment_ViewBinding(final IwownVibrateSettingFragment target, View source) {
    this.target = target;

    View view;
    // The title is only looked up and cast; if it is missing or of another type, this throws
    // IllegalStateException with the description.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackIb' and method 'onClick'");
    target.mBackIb = Utils.castView(view, R.id.back_ib, "field 'mBackIb'", ImageButton.class);
    backIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each group must be a LinearLayout; castView throws with this description if the layout
    // declares another type under the id, which names the field at fault.
    view = Utils.findRequiredView(source, R.id.iwown_vibrate_setting_incoming_telegram_vibrate_group, "field 'mIncomingVibrateGroup' and method 'onClick'");
    target.mIncomingVibrateGroup = Utils.castView(view, R.id.iwown_vibrate_setting_incoming_telegram_vibrate_group, "field 'mIncomingVibrateGroup'", LinearLayout.class);
    incomingVibrateView = view;
    // All listeners here share one debounce flag. A tap on any row right after another is dropped
    // until the main thread resets it, so onClick sees at most one tap per reset.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Cycle index groups follow their vibrate group with the same steps: lookup, cast, save the
    // view, attach the listener.
    view = Utils.findRequiredView(source, R.id.iwown_vibrate_setting_incoming_telegram_cycle_index_group, "field 'mIncomingCycleIndexGroup' and method 'onClick'");
    target.mIncomingCycleIndexGroup = Utils.castView(view, R.id.iwown_vibrate_setting_incoming_telegram_cycle_index_group, "field 'mIncomingCycleIndexGroup'", LinearLayout.class);
    incomingCycleIndexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iwown_vibrate_setting_messages_and_other_reminders_vibrate_group, "field 'mMessagesVibrateGroup' and method 'onClick'");
    target.mMessagesVibrateGroup = Utils.castView(view, R.id.iwown_vibrate_setting_messages_and_other_reminders_vibrate_group, "field 'mMessagesVibrateGroup'", LinearLayout.class);
    messagesVibrateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iwown_vibrate_setting_messages_and_other_reminders_cycle_index_group, "field 'mMessagesCycleIndexGroup' and method 'onClick'");
    target.mMessagesCycleIndexGroup = Utils.castView(view, R.id.iwown_vibrate_setting_messages_and_other_reminders_cycle_index_group, "field 'mMessagesCycleIndexGroup'", LinearLayout.class);
    messagesCycleIndexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iwown_vibrate_setting_sedentary_reminder_vibrate_group, "field 'mSedentaryVibrateGroup' and method 'onClick'");
    target.mSedentaryVibrateGroup = Utils.castView(view, R.id.iwown_vibrate_setting_sedentary_reminder_vibrate_group, "field 'mSedentaryVibrateGroup'", LinearLayout.class);
    sedentaryVibrateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iwown_vibrate_setting_sedentary_reminder_cycle_index_group, "field 'mSedentaryCycleIndexGroup' and method 'onClick'");
    target.mSedentaryCycleIndexGroup = Utils.castView(view, R.id.iwown_vibrate_setting_sedentary_reminder_cycle_index_group, "field 'mSedentaryCycleIndexGroup'", LinearLayout.class);
    sedentaryCycleIndexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iwown_vibrate_setting_heart_rate_warning_vibrate_group, "field 'mHeartRateWarningVibrateGroup' and method 'onClick'");
    target.mHeartRateWarningVibrateGroup = Utils.castView(view, R.id.iwown_vibrate_setting_heart_rate_warning_vibrate_group, "field 'mHeartRateWarningVibrateGroup'", LinearLayout.class);
    heartRateWarningVibrateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // After this last group every fragment field is filled, and each of the nine clickable rows
    // reaches onClick.
    view = Utils.findRequiredView(source, R.id.iwown_vibrate_setting_heart_rate_warning_cycle_index_group, "field 'mHeartRateWarningCycleIndexGroup' and method 'onClick'");
    target.mHeartRateWarningCycleIndexGroup = Utils.castView(view, R.id.iwown_vibrate_setting_heart_rate_warning_cycle_index_group, "field 'mHeartRateWarningCycleIndexGroup'", LinearLayout.class);
    heartRateWarningCycleIndexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IwownVibrateSettingFragment target = this.target;
    // The first unbind nulls target, so a second call throws here instead of repeating the
    // cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment must not touch its bound views; fragment code that runs
    // after unbind would see null.
    target.mTitleTv = null;
    target.mBackIb = null;
    target.mIncomingVibrateGroup = null;
    target.mIncomingCycleIndexGroup = null;
    target.mMessagesVibrateGroup = null;
    target.mMessagesCycleIndexGroup = null;
    target.mSedentaryVibrateGroup = null;
    target.mSedentaryCycleIndexGroup = null;
    target.mHeartRateWarningVibrateGroup = null;
    target.mHeartRateWarningCycleIndexGroup = null;

    // Removing the listeners drops their captured reference to the fragment.
    backIbView.setOnClickListener(null);
    // Dropping the saved view as well means the binding holds no views once unbind returns.
    backIbView = null;
    incomingVibrateView.setOnClickListener(null);
    incomingVibrateView = null;
    incomingCycleIndexView.setOnClickListener(null);
    incomingCycleIndexView = null;
    messagesVibrateView.setOnClickListener(null);
    messagesVibrateView = null;
    messagesCycleIndexView.setOnClickListener(null);
    messagesCycleIndexView = null;
    sedentaryVibrateView.setOnClickListener(null);
    sedentaryVibrateView = null;
    sedentaryCycleIndexView.setOnClickListener(null);
    sedentaryCycleIndexView = null;
    heartRateWarningVibrateView.setOnClickListener(null);
    heartRateWarningVibrateView = null;
    heartRateWarningCycleIndexView.setOnClickListener(null);
    // Like every saved view above, this one is detached before it is dropped, so no listener
    // outlives the binding.
    heartRateWarningCycleIndexView = null;
  }
}

/*
 * Attaches the fragment's annotated view fields and listeners to an inflated root, and detaches
 * them again. The constructor looks up each required view and assigns it to the fragment. Clicks
 * on the back button and both area groups go to onAllClick through a debouncing listener, and
 * checked changes of the call switch go to allSwitchClick. The message-push switch gets no
 * listener here; the fragment sets its own in onStart. The views that get listeners are kept in
 * fields so unbind can clear them, and unbind may run only once.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class IwownMessagePushFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the binding as released.
   */
  private IwownMessagePushFragment target;

  /**
   * This field and the next three hold the views that received listeners, so unbind can remove
   * those listeners.
   */
  private View view2131361856;

  private View view2131362500;

  private View view2131362489;

  private View view2131362490;

  @UiThread
  public IwownMessagePushFragment_ViewBinding(final IwownMessagePushFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.back_ib, "field 'backButton' and method 'onAllClick'");
    target.backButton = Utils.castView(view, R.id.back_ib, "field 'backButton'", ImageView.class);
    view2131361856 = view;
    // DebouncingOnClickListener ignores a click that comes right after one already handled, so a
    // double tap does not go back twice or open two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllClick(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iwown_reminder_call_switch, "field 'reminderCallSwitch' and method 'allSwitchClick'");
    target.reminderCallSwitch = Utils.castView(view, R.id.iwown_reminder_call_switch, "field 'reminderCallSwitch'", Switch.class);
    view2131362500 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.allSwitchClick(p0, p1);
      }
    });
    target.messagePushSwitch = Utils.findRequiredViewAsType(source, R.id.iwown_message_push_switch, "field 'messagePushSwitch'", Switch.class);
    target.reminderCallPushTime = Utils.findRequiredViewAsType(source, R.id.iwown_reminder_call_push_time_tv, "field 'reminderCallPushTime'", TextView.class);
    target.messagePushTime = Utils.findRequiredViewAsType(source, R.id.iwown_message_push_time_tv, "field 'messagePushTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iwown_message_push_incoming_reminder_area_group, "field 'mIncomingReminderAreaGroup' and method 'onAllClick'");
    target.mIncomingReminderAreaGroup = Utils.castView(view, R.id.iwown_message_push_incoming_reminder_area_group, "field 'mIncomingReminderAreaGroup'", RelativeLayout.class);
    view2131362489 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iwown_message_push_message_area_group, "field 'mMessageAreaGroup' and method 'onAllClick'");
    target.mMessageAreaGroup = Utils.castView(view, R.id.iwown_message_push_message_area_group, "field 'mMessageAreaGroup'", RelativeLayout.class);
    view2131362490 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IwownMessagePushFragment target = this.target;
    // A second unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared and the listeners removed, leaving no reference from this binding or
    // the views back to the fragment.
    target.backButton = null;
    target.titleTv = null;
    target.reminderCallSwitch = null;
    target.messagePushSwitch = null;
    target.reminderCallPushTime = null;
    target.messagePushTime = null;
    target.mIncomingReminderAreaGroup = null;
    target.mMessageAreaGroup = null;

    view2131361856.setOnClickListener(null);
    view2131361856 = null;
    ((CompoundButton) view2131362500).setOnCheckedChangeListener(null);
    view2131362500 = null;
    view2131362489.setOnClickListener(null);
    view2131362489 = null;
    view2131362490.setOnClickListener(null);
    view2131362490 = null;
  }
}

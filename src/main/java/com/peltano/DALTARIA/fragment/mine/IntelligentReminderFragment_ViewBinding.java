/*
 * Connects IntelligentReminderFragment to its inflated layout. The constructor finds each view by
 * id in source, casts it and assigns it to the fragment's package-private fields. The back button
 * and the two text rows get click listeners that forward to the fragment's onClick. unbind clears
 * those fields and listeners, and may run only once per binding.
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

/**
 * @注释: 智能提醒界面
 */

public class IntelligentReminderFragment_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind, which is how a second unbind call is detected and rejected.
     */
    private IntelligentReminderFragment target;

    /**
     * These three views are kept so that unbind can remove the click listeners set on them.
     */
    private View backView;
    private View sedentaryView;
    private View braceletAlarmClockView;

    @UiThread
    public IntelligentReminderFragment_ViewBinding(final IntelligentReminderFragment target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method for the error raised when the id is
        // missing from the layout.
        view = Utils.findRequiredView(source, R.id.back_ib, "field 'backBtn' and method 'onClick'");
        target.backBtn = Utils.castView(view, R.id.back_ib, "field 'backBtn'", ImageButton.class);
        backView = view;
        // ButterKnife's DebouncingOnClickListener drops a second click that arrives before the
        // first has been handled, so fast taps cannot push a screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // findRequiredViewAsType does the find and the cast in one step, for views that take no
        // listener.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.intelligent_reminder_sedentary_tv, "field 'sedentaryTv' and method 'onClick'");
        target.sedentaryTv = Utils.castView(view, R.id.intelligent_reminder_sedentary_tv, "field 'sedentaryTv'", TextView.class);
        sedentaryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.intelligent_reminder_bracelet_alarm_clock_tv, "field 'braceletAlarmClockTv' and method 'onClick'");
        target.braceletAlarmClockTv = Utils.castView(view, R.id.intelligent_reminder_bracelet_alarm_clock_tv, "field 'braceletAlarmClockTv'", TextView.class);
        braceletAlarmClockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.callGroup = Utils.findRequiredViewAsType(source, R.id.intelligent_reminder_call_reminder_group, "field 'callGroup'", LinearLayout.class);
        // No listener is set on the switches here; the fragment attaches itself to them in
        // setSwitchCheckState.
        target.callSwitch = Utils.findRequiredViewAsType(source, R.id.intelligent_reminder_call_switch, "field 'callSwitch'", Switch.class);
        target.smsGroup = Utils.findRequiredViewAsType(source, R.id.intelligent_reminder_sms_reminder_group, "field 'smsGroup'", LinearLayout.class);
        target.smsSwitch = Utils.findRequiredViewAsType(source, R.id.intelligent_reminder_sms_switch, "field 'smsSwitch'", Switch.class);
        target.qqGroup = Utils.findRequiredViewAsType(source, R.id.intelligent_reminder_qq_reminder_group, "field 'qqGroup'", LinearLayout.class);
        target.qqSwitch = Utils.findRequiredViewAsType(source, R.id.intelligent_reminder_qq_switch, "field 'qqSwitch'", Switch.class);
        target.wechatGroup = Utils.findRequiredViewAsType(source, R.id.intelligent_reminder_wechat_reminder_group, "field 'wechatGroup'", LinearLayout.class);
        target.wechatSwitch = Utils.findRequiredViewAsType(source, R.id.intelligent_reminder_wechat_switch, "field 'wechatSwitch'", Switch.class);

        target.appNotificationGroup = Utils.findRequiredViewAsType(source, R.id.intelligent_reminder_app_notification_reminder_group, "field 'appNotificationGroup'", LinearLayout.class);
        target.appNotificationSwitch = Utils.findRequiredViewAsType(source, R.id.intelligent_reminder_app_notification_switch, "field 'appNotificationSwitch'", Switch.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        IntelligentReminderFragment target = this.target;
        // Reaching here with target already null means unbind was called before, and that is an
        // error.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.backBtn = null;
        target.titleTv = null;
        target.sedentaryTv = null;
        target.braceletAlarmClockTv = null;

        target.callGroup = null;
        target.callSwitch = null;
        target.smsGroup = null;
        target.smsSwitch = null;
        target.qqGroup = null;
        target.qqSwitch = null;
        target.wechatGroup = null;
        target.wechatSwitch = null;

        target.appNotificationGroup = null;
        target.appNotificationSwitch = null;

        // Removing the listeners releases the anonymous click classes, which hold a reference to
        // the fragment.
        backView.setOnClickListener(null);
        backView = null;
        sedentaryView.setOnClickListener(null);
        sedentaryView = null;
        braceletAlarmClockView.setOnClickListener(null);
        braceletAlarmClockView = null;
    }
}

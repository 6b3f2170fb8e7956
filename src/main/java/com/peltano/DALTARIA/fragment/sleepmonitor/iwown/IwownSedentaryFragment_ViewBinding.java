/*
 * Connects the sedentary reminder page's views to IwownSedentaryFragment's fields and routes
 * clicks on the back button and the period setting row to its onClick. The switch is only looked
 * up here; the fragment sets its change listener itself in setSwitchStatus. unbind releases the
 * fields and click listeners and throws if called a second time.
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

import com.peltano.DALTARIA.R;

public class IwownSedentaryFragment_ViewBinding implements Unbinder {
    private IwownSedentaryFragment target;

    private View viewBackIb;

    private View viewPeriodSettingGroup;

    @UiThread
    public IwownSedentaryFragment_ViewBinding(final IwownSedentaryFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, naming the field and method, if the id is missing from the
        // layout, so a layout edit that drops the view fails at bind time.
        view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackIb' and method 'onClick'");
        target.mBackIb = Utils.castView(view, R.id.back_ib, "field 'mBackIb'", ImageButton.class);
        viewBackIb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        target.mAlarmClockSwitch = Utils.findRequiredViewAsType(source, R.id.sedentary_alarm_clock_switch, "field 'mAlarmClockSwitch'", Switch.class);
        view = Utils.findRequiredView(source, R.id.sedentary_alarm_period_setting_group, "field 'mPeriodSettingGroup' and method 'onClick'");
        target.mPeriodSettingGroup = Utils.castView(view, R.id.sedentary_alarm_period_setting_group, "field 'mPeriodSettingGroup'", LinearLayout.class);
        // The period row is both a bound field and a click source, so its view is kept here for
        // removing the listener in unbind.
        viewPeriodSettingGroup = view;
        // DebouncingOnClickListener drops a click that follows too closely on another, so a double
        // tap opens the picker once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The period text is found and cast in one call; a wrong view type throws here rather than
        // at first use.
        target.mTimePeriodSetting = Utils.findRequiredViewAsType(source, R.id.sedentary_time_period_setting_tv, "field 'mTimePeriodSetting'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IwownSedentaryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, and a null target is how a repeated unbind is
        // detected.
        this.target = null;

        target.mBackIb = null;
        target.mTitleTv = null;
        target.mAlarmClockSwitch = null;
        target.mPeriodSettingGroup = null;
        target.mTimePeriodSetting = null;

        // Click listeners are detached so the views stop reaching the fragment once it is unbound.
        viewBackIb.setOnClickListener(null);
        viewBackIb = null;
        viewPeriodSettingGroup.setOnClickListener(null);
        viewPeriodSettingGroup = null;
    }
}

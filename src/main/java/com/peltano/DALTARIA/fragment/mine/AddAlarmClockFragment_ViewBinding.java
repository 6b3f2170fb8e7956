/*
 * Connects AddAlarmClockFragment to its inflated layout by looking up each annotated field in the
 * source view and casting it to the field's type. The four clickable views get listeners that
 * forward to the fragment's onClick. These views are also kept here so unbind can detach the
 * listeners after nulling the fragment's fields.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class AddAlarmClockFragment_ViewBinding implements Unbinder {
    private AddAlarmClockFragment target;

    /**
     * Held only so unbind can remove the click listeners set here.
     */
    private View backIbView;
    private View rightTvView;
    private View repeatGroupView;
    private View tagGroupView;

    @UiThread
    public AddAlarmClockFragment_ViewBinding(final AddAlarmClockFragment target, View source) {
        this.target = target;

        // findRequiredView throws when the id is absent, and the description text names the field
        // and method in that error.
        View view = Utils.findRequiredView(source, R.id.back_ib, "field 'backBtn' and method 'onClick'");
        target.backBtn = Utils.castView(view, R.id.back_ib, "field 'backBtn'", ImageButton.class);
        backIbView = view;
        // The debouncing listener ignores a second click that arrives before its re-enable task,
        // posted to the main thread, has run, so a rapid double tap on save is handled once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // Views without click handlers are found and cast in a single call.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);

        view = Utils.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onClick'");
        target.rightTv = Utils.castView(view, R.id.right_tv, "field 'rightTv'", TextView.class);
        rightTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.timePicker = Utils.findRequiredViewAsType(source, R.id.alarm_clock_tp, "field 'timePicker'", TimePicker.class);

        view = Utils.findRequiredView(source, R.id.add_alarm_clock_repeat_group, "field 'repeatGroup' and method 'onClick'");
        target.repeatGroup = Utils.castView(view, R.id.add_alarm_clock_repeat_group, "field 'repeatGroup'", LinearLayout.class);
        repeatGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.repeatWeekdayTv = Utils.findRequiredViewAsType(source, R.id.repeat_weekday_tv, "field 'repeatWeekdayTv'", TextView.class);

        view = Utils.findRequiredView(source, R.id.add_alarm_clock_tag_group, "field 'tagGroup' and method 'onClick'");
        target.tagGroup = Utils.castView(view, R.id.add_alarm_clock_tag_group, "field 'tagGroup'", LinearLayout.class);
        tagGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.tagTv = Utils.findRequiredViewAsType(source, R.id.tag_tv, "field 'tagTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddAlarmClockFragment target = this.target;
        // A second unbind fails at once; target is nulled before any field is cleared, so this
        // check holds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backBtn = null;
        target.titleTv = null;
        target.rightTv = null;
        target.timePicker = null;
        target.repeatGroup = null;
        target.repeatWeekdayTv = null;
        target.tagGroup = null;
        target.tagTv = null;

        // Listeners are removed so these views no longer reach the fragment through them.
        backIbView.setOnClickListener(null);
        backIbView = null;
        rightTvView.setOnClickListener(null);
        rightTvView = null;
        repeatGroupView.setOnClickListener(null);
        repeatGroupView = null;
        tagGroupView.setOnClickListener(null);
        tagGroupView = null;
    }
}

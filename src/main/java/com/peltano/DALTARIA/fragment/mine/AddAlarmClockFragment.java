/*
 * Lets the user edit an alarm's time, tag and weekday repetition, then publishes the result on the
 * CallBus. Starting values come from the arguments set by getInstance. Tapping the repeat or tag
 * row replaces this fragment with a picker under the "INTELLIGENT_REMINDER_STACK" back-stack name.
 * The picker's choice returns as a bus event, is stored in a field, and is applied by init when
 * the view is rebuilt on return. Saving packs the picker time and the shown labels into an
 * AddAlarmClockEntity and posts it before going back, and a band disconnect pops the named stack.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.callbus.CallBus;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.TextUtil;
import com.peltano.DALTARIA.entity.common.AddAlarmClockEntity;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddAlarmClockFragment extends BaseFragment {
    @BindView(R.id.back_ib)
    ImageButton backBtn;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;

    @BindView(R.id.alarm_clock_tp)
    TimePicker timePicker;

    @BindView(R.id.add_alarm_clock_repeat_group)
    LinearLayout repeatGroup;
    @BindView(R.id.repeat_weekday_tv)
    TextView repeatWeekdayTv;

    @BindView(R.id.add_alarm_clock_tag_group)
    LinearLayout tagGroup;
    @BindView(R.id.tag_tv)
    TextView tagTv;

    /**
     * Last tag received on "bus_tag_fragment_data"; when non-empty, init shows it instead of the
     * tag argument.
     */
    private String tagData;

    /**
     * Weekday selection from the repeat picker, indexed like R.array.weekday_list; when non-null,
     * init uses it instead of the weekday argument.
     */
    private SparseBooleanArray repeatArray;

    /**
     * Passed unchanged to the repeat picker and into the saved entity.
     */
    private int type;
    private String alarmClockTimeStr;
    private String alarmClockTag;
    private String weekdayStr;
    /**
     * Set by a band disconnect and cleared by a reconnect; onResume checks it so a disconnect that
     * arrived while paused still closes the screen.
     */
    private boolean disconnectFlag;
    /**
     * True only between onResume and onPause, so a disconnect event pops the stack immediately
     * only while this screen is in front.
     */
    private boolean foregroundMark;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            alarmClockTimeStr = (String) getArguments().get("param1");
            alarmClockTag = (String) getArguments().get("param2");
            weekdayStr = (String) getArguments().get("param3");
            type = (int) getArguments().get("param4");
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_alarm_clock, container, false);
        // Binding has to come before init, which writes to the bound views.
        setUnBinder(ButterKnife.bind(this, view));
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the entry named
        // "INTELLIGENT_REMINDER_STACK" is popped as well, not only the entries above it.
        if (null != mActivity && disconnectFlag) {
            mActivity.getSupportFragmentManager().popBackStack(
                    "INTELLIGENT_REMINDER_STACK", 1);
        }
        foregroundMark = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        foregroundMark = false;
    }

    /**
     * alarmClockTimeStr must be "HH:mm" or empty, because init reads the hour from chars 0-1 and
     * the minute from char 3 on.
     */
    public static AddAlarmClockFragment getInstance(int type, String alarmClockTimeStr
            , String alarmClockTag, String weekday) {
        AddAlarmClockFragment fragment = new AddAlarmClockFragment();
        Bundle args = new Bundle();
        args.putString("param1", alarmClockTimeStr);
        args.putString("param2", alarmClockTag);
        args.putString("param3", weekday);
        args.putInt("param4", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[]{"bus_tag_fragment_data",
                "bus_alarm_clock_repeat_fragment_data",
                "bus_mco_band_disconnect",
                "bus_mco_band_connected"};
    }

    @Override
    protected void updateEvent(String key, BaseResponse error, Object... obj) {
        // Picker results are only stored here and reach the screen when init runs on the view
        // rebuilt after the picker is popped.
        if (key.equals("bus_tag_fragment_data")) {
            tagData = (String) obj[0];
        }
        if (key.equals("bus_alarm_clock_repeat_fragment_data")) {
            repeatArray = (SparseBooleanArray) obj[0];
        }
        // The stack is popped here only in the foreground; otherwise disconnectFlag defers the pop
        // to onResume.
        if ("bus_mco_band_disconnect".equals(key)) {
            disconnectFlag = true;
            if (foregroundMark) {
                if (null != mActivity) {
                    mActivity.getSupportFragmentManager().popBackStack(
                            "INTELLIGENT_REMINDER_STACK", 1);
                }
            }
        }
        if ("bus_mco_band_connected".equals(key)) {
            disconnectFlag = false;
        }
    }

    @OnClick({R.id.back_ib, R.id.right_tv, R.id.add_alarm_clock_repeat_group, R.id.add_alarm_clock_tag_group})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ib:
                mActivity.onBackPressed();
                break;
            case R.id.right_tv:
                // The entity is posted first, and only then is the screen left.
                saveData();
                mActivity.onBackPressed();
                break;
            case R.id.add_alarm_clock_repeat_group:
                // The shown label is passed rather than a selection; the repeat picker rebuilds
                // its checked days from the weekday names or summary label in it.
                mActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.push_left_in, R.anim.push_left_out,
                                R.anim.push_right_in, R.anim.push_right_out
                        ).addToBackStack("INTELLIGENT_REMINDER_STACK")
                        .replace(R.id.main_fl_main, AlarmClockRepeatFragment.getInstance(
                                repeatWeekdayTv.getText().toString().trim(), type))
                        .commitAllowingStateLoss();
                break;
            case R.id.add_alarm_clock_tag_group:
                mActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.push_left_in, R.anim.push_left_out,
                                R.anim.push_right_in, R.anim.push_right_out
                        ).addToBackStack("INTELLIGENT_REMINDER_STACK")
                        .replace(R.id.main_fl_main, TagFragment.getInstance(
                                tagTv.getText().toString(), null))
                        .commitAllowingStateLoss();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private void init() {
        titleTv.setText(getString(R.string.add_alarm_clock));
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(getString(R.string.save));
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(new TimeListener());
        // Example: "07:30" gives hour 7 from "07" and minute 30 from "30".
        if (!TextUtil.isEmpty(alarmClockTimeStr)) {
            timePicker.setCurrentHour(Integer.parseInt(alarmClockTimeStr.substring(0, 2)));
            timePicker.setCurrentMinute(Integer.valueOf(alarmClockTimeStr.substring(3)));
        }
        // A tag from the picker wins over the tag argument; with neither, the layout's text stays.
        if (TextUtil.isEmpty(tagData) && !TextUtil.isEmpty(alarmClockTag)) {
            tagTv.setText(alarmClockTag);
        } else if (!TextUtil.isEmpty(tagData)) {
            tagTv.setText(tagData);
        }
        if (null == repeatArray && !TextUtil.isEmpty(weekdayStr)) {
            repeatWeekdayTv.setText(weekdayStr);
        } else if (null != repeatArray) {
            showRepeatCallBackData();
        }
    }

    /**
     * Builds the repeat label from repeatArray as space-separated names of the selected days, or
     * "not set" when none is selected. arr holds i+1 at each selected index and 0 elsewhere; for
     * example, indices 5 and 6 in a seven-day list give [0,0,0,0,0,6,7]. Each later check
     * overwrites the label, so if several checks match, the last one wins.
     */
    private void showRepeatCallBackData() {
        StringBuilder stringBuilder = new StringBuilder();
        List<String> mWeekdayList = new ArrayList<>();
        Collections.addAll(mWeekdayList, getResources().getStringArray(R.array.weekday_list));
        int[] arr = new int[mWeekdayList.size()];
        for (int i = 0; i < mWeekdayList.size(); i++) {
            if (repeatArray.get(i)) {
                arr[i] = i + 1;
                stringBuilder.append(mWeekdayList.get(i)).append(" ");
            }
        }
        String repeatWeekdayStr = stringBuilder.toString().trim();
        if (TextUtil.isEmpty(repeatWeekdayStr)) {
            repeatWeekdayStr = getString(R.string.not_set);
        }
        if (CommonUtil.isEveryDay(arr)) {
            repeatWeekdayStr = getString(R.string.every_day);
        }
        if (CommonUtil.isWorkingDay(arr)) {
            repeatWeekdayStr = getString(R.string.working_day);
        }
        if (CommonUtil.isWeekend(arr)) {
            repeatWeekdayStr = getString(R.string.weekend);
        }
        repeatWeekdayTv.setText(repeatWeekdayStr);
    }

    /**
     * Zero-pads to two digits, so 7 and 5 become "07:05", the format init parses. Tag and repeat
     * come from the visible labels, so the repeat value may be a summary label rather than a day
     * list.
     */
    private void saveData() {
        int currentHour = timePicker.getCurrentHour();
        int currentMinute = timePicker.getCurrentMinute();
        String hour = String.valueOf(currentHour);
        String minute = String.valueOf(currentMinute);
        if (currentHour < 10) {
            hour = "0" + currentHour;
        }
        if (currentMinute < 10) {
            minute = "0" + currentMinute;
        }
        String time = hour + ":" + minute;
        String tagStr = tagTv.getText().toString().trim();
        String repeatWeekdayStr = repeatWeekdayTv.getText().toString().trim();
        AddAlarmClockEntity addAlarmClockEntity = new AddAlarmClockEntity();
        addAlarmClockEntity.setType(type);
        addAlarmClockEntity.setTime(time);
        addAlarmClockEntity.setTag(tagStr);
        addAlarmClockEntity.setRepeatWeekday(repeatWeekdayStr);
        CallBus.getInstance().post("bus_add_alarm_clock_fragment_data", null, addAlarmClockEntity);
    }

    /**
     * Only logs changes; the chosen time is read from the picker when saving.
     */
    private class TimeListener implements TimePicker.OnTimeChangedListener {
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            LogHelper.e("h:" + hourOfDay + " m:" + minute);
        }
    }
}

/*
 * Builds a settings screen for a connected wristband and keeps three things in step: the on-screen
 * labels, values saved through PrfUtils, and commands sent through ZgBluetoothUtil. onCreateView
 * binds the views and calls initView, which reads every saved value, shows it, and sets the switch
 * states before attaching their listeners. Switch toggles, row clicks, picker confirmations and
 * tab selections each check the link first. They then update the label, save the new value and
 * send it to the device along with the current on/off state. Each range is kept in paired
 * start/end int fields with matching label strings. These are reloaded from storage before each
 * use, so the saved values are the source of truth.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.addapp.pickers.listeners.OnMoreItemPickListener;
import cn.addapp.pickers.listeners.OnMoreWheelListener;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.JudgeUtils;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.zg.utils.ZgBluetoothUtil;
import com.peltano.DALTARIA.customview.CustomTimePicker;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.entity.common.TabEntity;
import com.peltano.DALTARIA.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 手环设置
 */
public class IwownSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener{
    @BindView(R.id.back_ib)
    ImageButton mBackIb;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.iwown_exercise_heart_rate_area_common_tab_layout)
    CommonTabLayout mExerciseHeartRateAreaTabLayout;
    @BindView(R.id.iwown_auto_heart_rate_tv)
    TextView mAutoHeartRateTv;
    @BindView(R.id.iwown_auto_heart_rate_switch)
    Switch mAutoHeartRateSwitch;
    @BindView(R.id.iwown_palming_gestures_switch)
    Switch mPalmingGesturesSwitch;
    @BindView(R.id.iwown_palming_lights_up_screen_time_tv)
    TextView mPalmingLightsUpScreenTimeTv;
    @BindView(R.id.iwown_exercise_heart_rate_reminder_switch)
    Switch mExerciseHeartRateReminderSwitch;
    @BindView(R.id.iwown_not_of_range_reminder_tv)
    TextView mOutOfRangeReminderTv;
    @BindView(R.id.iwown_vibrate_setting_tv)
    TextView mVibrateSettingTv;
    @BindView(R.id.iwown_time_format_tv)
    TextView mTimeFormatTv;
    @BindView(R.id.iwown_language_switch_tv)
    TextView mLanguageSwitchTv;
    @BindView(R.id.iwown_language_switch_group)
    LinearLayout mLanguageSwitchGroup;
    @BindView(R.id.iwown_time_format_group)
    LinearLayout mTimeFormatGroup;
    @BindView(R.id.iwown_bracelet_upgrade_tv)
    TextView mBraceletUpgradeTv;
    @BindView(R.id.iwown_bracelet_upgrade_group)
    LinearLayout mBraceletUpgradeGroup;
    @BindView(R.id.iwown_auto_heart_time_group)
    LinearLayout mAutoHeartTimeGroup;
    @BindView(R.id.iwown_palming_lights_up_screen_time_group)
    LinearLayout mPalmingLightsUpScreenTimeGroup;
    @BindView(R.id.iwown_not_of_range_reminder_group)
    LinearLayout mNotOfRangeReminderGroup;
    /**
     * Automatic heart-rate window as whole hours, start in 0..23 and end in 1..24. The fields hold
     * whatever was last loaded or picked, including a range the picker rejected, until the next
     * reload.
     */
    private int autoHeartStartHour;
    private int autoHeartEndHour;
    /**
     * Labels for the auto heart-rate window, filled from the hour lists by setAutoHeartAreaTv. The
     * wheel listener then overwrites them with the entries the user scrolls to, and the pick
     * handler matches them back to indexes.
     */
    private String autoHeartStartString;
    private String autoHeartEndString;
    /**
     * Hours for the raise-to-light screen window, kept to the same ranges and reload rules as the
     * auto heart-rate hours.
     */
    private int gestureStartHour;
    private int gestureEndHour;
    private String gestureStartString;
    private String gestureEndString;
    /**
     * Heart-rate alarm bounds in beats, not wheel indexes. The pick handler turns the entry at
     * index i into i + 40 for the lower bound and i + 50 for the upper one.
     */
    private int reminderStart;
    private int reminderEnd;
    /**
     * Wheel labels the user scrolled to in the reminder picker, or null when a wheel was not moved
     * since it opened.
     */
    private String reminderStartString;
    private String reminderEndString;

    /**
     * The end list is built from 1 and 24 while the start list is built from 0 and 23. So end
     * index i means hour i + 1, and every setSelectedIndex and label lookup subtracts 1 from the
     * end hour.
     */
    List<String> startHourList = CommonUtil.getHourList(0,23);
    List<String> endHourList = CommonUtil.getHourList(1,24);
    /**
     * The pick handlers treat these lists as unit steps from 40 and from 50. If the arguments here
     * change, the offsets 40 and 50 in showExerciseHeartRateAreaPicker must change with them.
     */
    List<String> startReminderList = CommonUtil.getNum(40,190);
    List<String> endReminderList = CommonUtil.getNum(50,200);
    /**
     * Shared by both hour pickers: two wheels, and the second wheel's list does not depend on the
     * first wheel's position, so any start/end pair can be scrolled to and order is checked only
     * after confirming.
     */
    private CustomTimePicker.DataProvider mHourProvider = new CustomTimePicker.DataProvider() {
        @Override
        public boolean isOnlyTwo() {
            return true;
        }

        @Override
        public List<String> provideFirstData() {
            return startHourList;
        }

        @Override
        public List<String> provideSecondData(int firstIndex) {
            return endHourList;
        }

        @Override
        public List<String> provideThirdData(int firstIndex, int secondIndex) {
            return null;
        }
    };
    /**
     * Feeds the reminder picker with two independent wheels: lower bounds first, upper bounds
     * second, with no third wheel.
     */
    private CustomTimePicker.DataProvider mExerciseHeartRateAreaProvider = new CustomTimePicker.DataProvider() {
        @Override
        public boolean isOnlyTwo() {
            return true;
        }

        @Override
        public List<String> provideFirstData() {
            return startReminderList;
        }

        @Override
        public List<String> provideSecondData(int firstIndex) {
            return endReminderList;
        }

        @Override
        public List<String> provideThirdData(int firstIndex, int secondIndex) {
            return null;
        }
    };

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String key, BaseResponse response, Object... obj) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Views must be bound before initToolbar and initView run, since both write to the bound
        // widgets.
        View mRootView = inflater.inflate(R.layout.fragment_iwown_setting, container, false);
        setUnBinder(ButterKnife.bind(this, mRootView));
        initToolbar();
        initView();
        return mRootView;
    }

    @OnClick({R.id.back_ib, R.id.iwown_exercise_heart_rate_area_common_tab_layout,
              R.id.iwown_time_format_group,  R.id.iwown_vibrate_setting_tv,
              R.id.iwown_language_switch_group, R.id.iwown_auto_heart_time_group,
              R.id.iwown_palming_lights_up_screen_time_group, R.id.iwown_not_of_range_reminder_group})
    void onClick(View view){
        // Back is handled before the connection check, so leaving the screen always works even
        // with no band connected.
        if (view.getId() == R.id.back_ib){
            mActivity.onBackPressed();
            return;
        }
        // Every other row needs a live link, because each one sends a command to the band. Without
        // a link, nothing changes on screen or in storage.
        if (!ZgBluetoothUtil.isConnected()){
            CommonUtil.showMessage(mActivity,getString(R.string.bracelet_disconnect_tint));
            return;
        }

        // The tab layout's id has no case here, so a click that reaches this method stops after
        // the connection check. Preset selection is done by the OnTabSelectListener set in
        // initExerciseAreaTabLayout.
        switch(view.getId()){
            case R.id.iwown_time_format_group:
                // Toggles by comparing the shown text, not a stored flag: a 24-hour label becomes
                // 12-hour and sends 1; any other text becomes 24-hour and sends 0. The saved value
                // is the localized label itself.
                if (getString(R.string.twenty_four_hours_format).contentEquals(mTimeFormatTv.getText())){
                    mTimeFormatTv.setText(getString(R.string.twelve_hours_format));
                    ZgBluetoothUtil.setTimeDisplay(1);
                    PrfUtils.set("iwown_time_format",getString(R.string.twelve_hours_format));
                } else {
                    mTimeFormatTv.setText(getString(R.string.twenty_four_hours_format));
                    ZgBluetoothUtil.setTimeDisplay(0);
                    PrfUtils.set("iwown_time_format",getString(R.string.twenty_four_hours_format));
                }
                break;
            case R.id.iwown_language_switch_group:
                // Same text-comparison toggle: a Chinese label switches to English and sends 0;
                // anything else switches to Chinese and sends 1.
                if (getString(R.string.chinese).contentEquals(mLanguageSwitchTv.getText())){
                    mLanguageSwitchTv.setText(getString(R.string.english));
                    ZgBluetoothUtil.setLanguage(0);
                    PrfUtils.set("iwown_language",getString(R.string.english));
                } else {
                    mLanguageSwitchTv.setText(getString(R.string.chinese));
                    ZgBluetoothUtil.setLanguage(1);
                    PrfUtils.set("iwown_language",getString(R.string.chinese));
                }
                break;
            case R.id.iwown_auto_heart_time_group:
                showAutoHeartPicker();
                break;
            case R.id.iwown_palming_lights_up_screen_time_group:
                showGestureHourPicker();
                break;
            case R.id.iwown_not_of_range_reminder_group:
                showExerciseHeartRateAreaPicker();
                break;
            case R.id.iwown_vibrate_setting_tv:
                // Opens the vibration settings screen on the fragment stack, passing no arguments.
                JudgeUtils.startStackAnimationFragment(mActivity,
                        IwownVibrateSettingFragment.getInstance(null, null));
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs for all three switches, whether the user flips them or setChecked is called while
        // this listener is attached.
        if (!ZgBluetoothUtil.isConnected()){
            CommonUtil.showMessage(mActivity,getString(R.string.bracelet_disconnect_tint));
            // Detaching the listener before reverting the switch stops setChecked from calling
            // back into this method, which would show the message again and loop.
            buttonView.setOnCheckedChangeListener(null);
            buttonView.setChecked(!isChecked);
            buttonView.setOnCheckedChangeListener(this);
            return;
        }
        switch (buttonView.getId()){
            case R.id.iwown_auto_heart_rate_switch:
                mAutoHeartTimeGroup.setVisibility(CommonUtil.switchBooleanToVisible(isChecked));
                // The shown range (the last confirmed one, or the default when none is saved) is
                // resent with the new on/off state.
                getAutoHeartArea();
                ZgBluetoothUtil.setAutoHeart(CommonUtil.switchBooleanToInt(isChecked),
                        autoHeartStartHour,autoHeartEndHour);
                PrfUtils.setInt("iwown_auto_heart_switch_status", CommonUtil.switchBooleanToInt(isChecked));
                break;
            case R.id.iwown_palming_gestures_switch:
                mPalmingLightsUpScreenTimeGroup.setVisibility(CommonUtil.switchBooleanToVisible(isChecked));
                getGestureArea();
                ZgBluetoothUtil.setGesture(CommonUtil.switchBooleanToInt(isChecked),
                        gestureStartHour,gestureEndHour);
                PrfUtils.setInt("iwown_gesture_switch_status", CommonUtil.switchBooleanToInt(isChecked));
                break;
            case R.id.iwown_exercise_heart_rate_reminder_switch:
                // The reminder row and the preset tabs are shown or hidden together with the
                // switch.
                mNotOfRangeReminderGroup.setVisibility(CommonUtil.switchBooleanToVisible(isChecked));
                mExerciseHeartRateAreaTabLayout.setVisibility(CommonUtil.switchBooleanToVisible(isChecked));
                // stored values are already heart rates; fall back to the defaults when unset
                getReminderArea();
                // The upper bound is passed before the lower one, the same order used in
                // saveReminder.
                ZgBluetoothUtil.setHeartAlarm(CommonUtil.switchBooleanToInt(isChecked),
                        reminderEnd,reminderStart);
                PrfUtils.setInt("iwown_exercise_heart_reminder_switch_status", CommonUtil.switchBooleanToInt(isChecked));
                break;
        }
    }

    /**
     * Order matters: each get*Area call fills the fields that the following set*Tv call indexes
     * into. setSwitchStatus runs last, so restoring the switches cannot fire onCheckedChanged and
     * send commands during setup.
     */
    private void initView() {
        initExerciseAreaTabLayout();
        setTimeFormat();
        setLanguage();
        getAutoHeartArea();
        setAutoHeartAreaTv();
        getGestureArea();
        setGesturesAreaTv();
        getReminderArea();
        setReminderTabIndicator(reminderStart,reminderEnd);
        setReminderAreaTv(reminderStart,reminderEnd);
        setSwitchStatus();
    }

    /**
     * Restores each switch and the visibility of its rows from storage. Listeners are removed
     * first so that setChecked does not send anything to the band or save state again.
     */
    private void setSwitchStatus(){
        mAutoHeartRateSwitch.setOnCheckedChangeListener(null);
        mPalmingGesturesSwitch.setOnCheckedChangeListener(null);
        mExerciseHeartRateReminderSwitch.setOnCheckedChangeListener(null);

        boolean autoHeartSwitchStatus = CommonUtil.intToBoolean(PrfUtils.getInt("iwown_auto_heart_switch_status"));
        mAutoHeartRateSwitch.setChecked(autoHeartSwitchStatus);
        mAutoHeartTimeGroup.setVisibility(CommonUtil.switchBooleanToVisible(autoHeartSwitchStatus));
        boolean gestureSwitchStatus = CommonUtil.intToBoolean(PrfUtils.getInt("iwown_gesture_switch_status"));
        mPalmingGesturesSwitch.setChecked(gestureSwitchStatus);
        mPalmingLightsUpScreenTimeGroup.setVisibility(CommonUtil.switchBooleanToVisible(gestureSwitchStatus));
        boolean reminderSwitchStatus = CommonUtil.intToBoolean(PrfUtils.getInt("iwown_exercise_heart_reminder_switch_status"));
        mExerciseHeartRateReminderSwitch.setChecked(reminderSwitchStatus);
        mNotOfRangeReminderGroup.setVisibility(CommonUtil.switchBooleanToVisible(reminderSwitchStatus));
        mExerciseHeartRateAreaTabLayout.setVisibility(CommonUtil.switchBooleanToVisible(reminderSwitchStatus));

        mAutoHeartRateSwitch.setOnCheckedChangeListener(this);
        mPalmingGesturesSwitch.setOnCheckedChangeListener(this);
        mExerciseHeartRateReminderSwitch.setOnCheckedChangeListener(this);
    }

    private void setLanguage() {
        // When no language is saved, Chinese is stored as the default and the label keeps the text
        // it was inflated with. A saved value is shown as is, since it is the localized label
        // written by onClick.
        String language = PrfUtils.get("iwown_language");
        if (TextUtils.isEmpty(language)){
            PrfUtils.set("iwown_language",getString(R.string.chinese));
        } else {
            mLanguageSwitchTv.setText(language);
        }
    }

    private void setTimeFormat() {
        String timeFormat = PrfUtils.get("iwown_time_format");
        // An unset format shows the 24-hour label without saving it. It is saved only once the
        // user toggles the row.
        if (TextUtils.isEmpty(timeFormat)){
            mTimeFormatTv.setText(getString(R.string.twenty_four_hours_format));
        } else {
            mTimeFormatTv.setText(timeFormat);
        }
    }

    private void setReminderTabIndicator(int reminderStart, int reminderEnd) {
        // Matches the range against the four presets used in onTabSelect, in the same tab order.
        // Any other range, such as one picked by hand, leaves the current tab unchanged. Both
        // tables must be edited together.
        if (reminderStart == 155 && reminderEnd == 174){
            mExerciseHeartRateAreaTabLayout.setCurrentTab(0);
        } else if(reminderStart == 135 && reminderEnd == 155){
            mExerciseHeartRateAreaTabLayout.setCurrentTab(1);
        } else if(reminderStart == 116 && reminderEnd == 135){
            mExerciseHeartRateAreaTabLayout.setCurrentTab(2);
        } else if(reminderStart == 97 && reminderEnd == 116){
            mExerciseHeartRateAreaTabLayout.setCurrentTab(3);
        }

    }

    private void showExerciseHeartRateAreaPicker() {
        // Reloads the saved bounds so the label and the wheels' starting positions reflect
        // storage, not a range that was rejected earlier.
        getReminderArea();
        setReminderAreaTv(reminderStart,reminderEnd);
        // Clearing the labels makes an untouched wheel match no list entry in the pick handler, so
        // that bound keeps its reloaded value. For example, moving only the second wheel to index
        // 60 keeps the lower bound and sets the upper one to 110.
        reminderStartString = null;
        reminderEndString = null;
        CustomTimePicker reminderPicker = new CustomTimePicker(mActivity,mExerciseHeartRateAreaProvider);
        reminderPicker.setTopBackgroundColor(ContextCompat.getColor(mActivity, R.color.green_btn));
        reminderPicker.setCancelTextColor(ContextCompat.getColor(mActivity, R.color.white));
        reminderPicker.setSubmitTextColor(ContextCompat.getColor(mActivity, R.color.white));
        reminderPicker.setCanLinkage(false);
        reminderPicker.setCanLoop(true);
        reminderPicker.setOnMoreWheelListener(new OnMoreWheelListener() {
            @Override
            public void onFirstWheeled(int index, String item) {
                reminderStartString = item;
            }

            @Override
            public void onSecondWheeled(int index, String item) {
                reminderEndString = item;
            }

            @Override
            public void onThirdWheeled(int index, String item) {

            }
        });
        // The lambda's own arguments are ignored; the bounds come from the labels recorded by the
        // wheel listener. A pair where the lower bound is not below the upper one is rejected with
        // a message, and nothing is saved or sent.
        reminderPicker.setOnMoreItemPickListener((OnMoreItemPickListener<String>) (first, second, third) -> {
            for (int i = 0; i < startReminderList.size(); i++) {
                if (startReminderList.get(i).equals(reminderStartString)){
                    reminderStart = i + 40;
                }
            }
            for (int i = 0; i < endReminderList.size(); i++) {
                if (endReminderList.get(i).equals(reminderEndString)){
                    reminderEnd = i + 50;
                }
            }
            if (reminderStart >= reminderEnd){
                CommonUtil.showMessage(MyApp.getInstance(),getString(R.string.select_area_illegal));
            } else {
                saveReminder(reminderStart,reminderEnd);
            }

        });
        // Converts bounds back to wheel positions. For example, the defaults 40 and 50 open both
        // wheels at index 0.
        reminderPicker.setSelectedIndex(reminderStart - 40,reminderEnd - 50);
        reminderPicker.show();
    }

    private void getReminderArea(){
        // A stored 0 is treated as unset and replaced by the 40–50 default, so a saved bound of 0
        // can never be restored.
        reminderStart = PrfUtils.getInt("iwown_exercise_heart_reminder_start_hour");
        reminderEnd = PrfUtils.getInt("iwown_exercise_heart_reminder_end_hour");
        if (reminderStart == 0){
            reminderStart = 40;
        }if (reminderEnd == 0){
            reminderEnd = 50;
        }
    }

    /**
     * Used by both the preset tabs and the picker. The parameters shadow the fields, so a preset
     * does not update reminderStart/reminderEnd; callers reread them from storage through
     * getReminderArea before using them.
     */
    private void saveReminder(int reminderStart, int reminderEnd) {
        PrfUtils.setInt("iwown_exercise_heart_reminder_start_hour",reminderStart);
        PrfUtils.setInt("iwown_exercise_heart_reminder_end_hour",reminderEnd);
        setReminderAreaTv(reminderStart,reminderEnd);
        // Sends the new bounds with the switch's current state, so choosing a range while the
        // alarm is off still updates the band but leaves the alarm off.
        ZgBluetoothUtil.setHeartAlarm(CommonUtil.switchBooleanToInt(mExerciseHeartRateReminderSwitch.isChecked()),
                reminderEnd,reminderStart);
    }

    private void setReminderAreaTv(int reminderStart, int reminderEnd) {
        // Shows the range in beats, for example 97, the separator string, then 116.
        String reminderArea = reminderStart + getString(R.string.to_symbol) + reminderEnd;
        mOutOfRangeReminderTv.setText(reminderArea);
    }

    private void showAutoHeartPicker(){
        // setAutoHeartAreaTv also primes the wheel label fields with the current range. An
        // untouched wheel therefore matches its own entry in the pick handler and keeps its hour,
        // unlike the reminder picker, which clears them.
        getAutoHeartArea();
        setAutoHeartAreaTv();
        CustomTimePicker autoHeartPicker = new CustomTimePicker(mActivity,mHourProvider);
        autoHeartPicker.setTopBackgroundColor(ContextCompat.getColor(mActivity, R.color.green_btn));
        autoHeartPicker.setTitleText(R.string.auto_heart_rate_time);
        autoHeartPicker.setTitleTextSize(17);
        autoHeartPicker.setTitleTextColor(ContextCompat.getColor(mActivity, R.color.white));
        autoHeartPicker.setCancelTextColor(ContextCompat.getColor(mActivity, R.color.white));
        autoHeartPicker.setSubmitTextColor(ContextCompat.getColor(mActivity, R.color.white));
        autoHeartPicker.setCanLinkage(false);
        autoHeartPicker.setCanLoop(true);
        autoHeartPicker.setLabel(getString(R.string.hour),getString(R.string.hour));
        autoHeartPicker.setOnMoreWheelListener(new OnMoreWheelListener() {
            @Override
            public void onFirstWheeled(int index, String item) {
                autoHeartStartString = item;
            }

            @Override
            public void onSecondWheeled(int index, String item) {
                autoHeartEndString = item;
            }

            @Override
            public void onThirdWheeled(int index, String item) {

            }
        });
        // Maps the labels back to hours: a start index i gives hour i, and an end index i gives
        // hour i + 1. Equal or reversed hours, such as 8 to 8, are rejected without saving or
        // sending.
        autoHeartPicker.setOnMoreItemPickListener((OnMoreItemPickListener<String>) (first, second, third) -> {
            for (int i = 0; i < startHourList.size(); i++) {
                if (startHourList.get(i).equals(autoHeartStartString)){
                    autoHeartStartHour = i;
                }
            }
            for (int i = 0; i < endHourList.size(); i++) {
                if (endHourList.get(i).equals(autoHeartEndString)){
                    autoHeartEndHour = i + 1;
                }
            }
            if (autoHeartStartHour >= autoHeartEndHour){
                CommonUtil.showMessage(MyApp.getInstance(),getString(R.string.select_time_illegal));
            } else {
                PrfUtils.setInt("iwown_auto_heart_start_hour",autoHeartStartHour);
                PrfUtils.setInt("iwown_auto_heart_end_hour",autoHeartEndHour);
                setAutoHeartAreaTv();
                // Sends the confirmed window with the switch's current state, so the band stores
                // the hours even while automatic measuring is off.
                ZgBluetoothUtil.setAutoHeart(CommonUtil.switchBooleanToInt(mAutoHeartRateSwitch.isChecked()),
                        autoHeartStartHour,autoHeartEndHour);
            }

        });
        // Opens the wheels on the current range. For example, the default 0 to 24 opens at start
        // index 0 and end index 23.
        autoHeartPicker.setSelectedIndex(autoHeartStartHour,autoHeartEndHour - 1);
        autoHeartPicker.show();

    }

    private void showGestureHourPicker(){
        // Same flow as showAutoHeartPicker, with its own saved keys and labels, and setGesture as
        // the command.
        getGestureArea();
        setGesturesAreaTv();
        CustomTimePicker gesturePicker = new CustomTimePicker(mActivity,mHourProvider);
        gesturePicker.setTopBackgroundColor(ContextCompat.getColor(mActivity, R.color.green_btn));
        gesturePicker.setTitleText(R.string.palming_lights_up_screen_time);
        gesturePicker.setTitleTextSize(17);
        gesturePicker.setTitleTextColor(ContextCompat.getColor(mActivity, R.color.white));
        gesturePicker.setCancelTextColor(ContextCompat.getColor(mActivity, R.color.white));
        gesturePicker.setSubmitTextColor(ContextCompat.getColor(mActivity, R.color.white));
        gesturePicker.setCanLinkage(false);
        gesturePicker.setCanLoop(true);
        gesturePicker.setLabel(getString(R.string.hour),getString(R.string.hour));
        gesturePicker.setOnMoreWheelListener(new OnMoreWheelListener() {
            @Override
            public void onFirstWheeled(int index, String item) {
                gestureStartString = item;
            }

            @Override
            public void onSecondWheeled(int index, String item) {
                gestureEndString = item;
            }

            @Override
            public void onThirdWheeled(int index, String item) {

            }
        });
        // Same index-to-hour mapping and same rejection of a start that is not before the end as
        // the auto heart-rate picker.
        gesturePicker.setOnMoreItemPickListener((OnMoreItemPickListener<String>) (first, second, third) -> {
            for (int i = 0; i < startHourList.size(); i++) {
                if (startHourList.get(i).equals(gestureStartString)){
                    gestureStartHour = i;
                }
            }
            for (int i = 0; i < endHourList.size(); i++) {
                if (endHourList.get(i).equals(gestureEndString)){
                    gestureEndHour = i + 1;
                }
            }
            if (gestureStartHour >= gestureEndHour){
                CommonUtil.showMessage(MyApp.getInstance(),getString(R.string.select_time_illegal));
            } else{
                PrfUtils.setInt("iwown_gesture_start_hour",gestureStartHour);
                PrfUtils.setInt("iwown_gesture_end_hour",gestureEndHour);
                setGesturesAreaTv();
                ZgBluetoothUtil.setGesture(CommonUtil.switchBooleanToInt(mPalmingGesturesSwitch.isChecked()),
                        gestureStartHour,gestureEndHour);
            }
        });
        // With the default 0 to 2 window, this opens at start index 0 and end index 1.
        gesturePicker.setSelectedIndex(gestureStartHour,gestureEndHour - 1);
        gesturePicker.show();
    }

    private void getAutoHeartArea(){
        // A start of 0 is valid (midnight) and kept. Only an end of 0, which no valid range can
        // have, is read as unset and becomes 24, giving a whole-day default.
        autoHeartStartHour = PrfUtils.getInt("iwown_auto_heart_start_hour");
        autoHeartEndHour = PrfUtils.getInt("iwown_auto_heart_end_hour");
        if (autoHeartEndHour == 0){
            autoHeartEndHour = 24;
        }
    }

    private void setAutoHeartAreaTv() {
        // Requires start in 0..23 and end in 1..24. An out-of-range saved value would fail here,
        // because both are used directly as list indexes.
        autoHeartStartString = startHourList.get(autoHeartStartHour);
        autoHeartEndString = endHourList.get(autoHeartEndHour - 1);
        String autoHeartAreaString = autoHeartStartString + getString(R.string.to_symbol)
                + autoHeartEndString;
        mAutoHeartRateTv.setText(autoHeartAreaString);
    }

    private void getGestureArea(){
        // An end of 0 counts as unset and becomes 2, so the default window runs from hour 0 to
        // hour 2.
        gestureStartHour = PrfUtils.getInt("iwown_gesture_start_hour");
        gestureEndHour = PrfUtils.getInt("iwown_gesture_end_hour");
        if (gestureEndHour == 0){
            gestureEndHour = 2;
        }
    }

    private void setGesturesAreaTv() {
        // Fills the gesture label fields from the lists at start and end - 1, using the same index
        // rules as setAutoHeartAreaTv.
        gestureStartString = startHourList.get(gestureStartHour);
        gestureEndString = endHourList.get(gestureEndHour - 1);
        String gestureAreaString = gestureStartString + getString(R.string.to_symbol)
                + gestureEndString;
        mPalmingLightsUpScreenTimeTv.setText(gestureAreaString);
    }


    /**
     * Stores both parameters as arguments, including null, but this class never reads them.
     */
    public static IwownSettingFragment getInstance(String param1, String param2) {
        IwownSettingFragment fragment = new IwownSettingFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void initToolbar(){
        mTitleTv.setText(R.string.bracelet_setting);
    }


    private void initExerciseAreaTabLayout(){
        // The four tabs share one icon and differ only in label. Their order must match the cases
        // in onTabSelect and setReminderTabIndicator.
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        String[] exerciseAreas = new String[]{
                getString(R.string.anaerobic_area), getString(R.string.aerobic_area),
                getString(R.string.fat_burn), getString(R.string.warm_up_area)};
        for (String item : exerciseAreas) {
            mTabEntities.add(new TabEntity(item, R.mipmap.icon_heart_rate, R.mipmap.icon_heart_rate));
        }
        mExerciseHeartRateAreaTabLayout.setTabData(mTabEntities);
        mExerciseHeartRateAreaTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // With no link the preset is neither saved nor sent. The tab layout itself is not
                // reset here.
                if (!ZgBluetoothUtil.isConnected()){
                    CommonUtil.showMessage(mActivity,getString(R.string.bracelet_disconnect_tint));
                    return;
                }
                // Each tab saves a fixed pair of lower and upper heart rates. The tabs run from
                // the highest zone to the lowest, and each preset's lower bound is the next
                // preset's upper bound.
                switch(position){
                    case 0:
                        saveReminder(155,174);
                        break;
                    case 1:
                        saveReminder(135,155);
                        break;
                    case 2:
                        saveReminder(116,135);
                        break;
                    case 3:
                        saveReminder(97,116);
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }




}

/*
 * Lets the user turn the band's sedentary reminder on or off and choose its start and end hours.
 * The switch state and the hours are kept in preferences and sent to the band through
 * setLongSitAlarm each time either one changes. With no band connected, changes are refused with a
 * message. The hours are held as numbers in mSitLongStartHour and mSitLongEndHour and shown as
 * entries of two hour lists. The start hour is an index into firstHourList, and the end hour is
 * one more than its index into secondHourList.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.zg.utils.ZgBluetoothUtil;
import com.peltano.DALTARIA.customview.CustomTimePicker;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;

import java.util.List;

/**
 * 作用：数据监测设置久坐提醒.
 */

public class IwownSedentaryFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.back_ib)
    ImageButton mBackIb;//返回
    @BindView(R.id.title_tv)
    TextView mTitleTv;//Toolbar标题
    @BindView(R.id.sedentary_alarm_clock_switch)
    Switch mAlarmClockSwitch;//开关按钮
    @BindView(R.id.sedentary_alarm_period_setting_group)
    LinearLayout mPeriodSettingGroup;//时间段设置组件
    @BindView(R.id.sedentary_time_period_setting_tv)
    TextView mTimePeriodSetting;//时间段文本

    //久坐时间选择
    private int mSitLongStartHour;//开时
    /**
     * End hour as set by the picker, from 1 upward; it is one more than its index into
     * secondHourList.
     */
    private int mSitLongEndHour;//结束时

    //时段数据源
    List<String> firstHourList = CommonUtil.getHourList(0, 23);
    /**
     * Built from 1 to 24 while firstHourList is built from 0 to 23, so index i here stands for end
     * hour i + 1.
     */
    List<String> secondHourList = CommonUtil.getHourList(1, 24);

    // 选择的状态
    private String firstString = "00:00";
    /**
     * Text last chosen on each wheel. setSedentaryAreaTv overwrites both defaults during init,
     * before any picker opens, and the pick listener maps the two texts back to hours.
     */
    private String secondString = "02:00";

    public IwownSedentaryFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the arguments bundle under the keys param1 and param2.
     */
    public static IwownSedentaryFragment getInstance(String param1, String param2) {
        IwownSedentaryFragment fragment = new IwownSedentaryFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String action, BaseResponse response, Object... args) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_iwown_sedentary, container, false);
        // Views are bound before init, which reads the stored state into the switch and the period
        // text.
        setUnBinder(ButterKnife.bind(this, mRootView));
        initToolbar();
        init();
        return mRootView;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With no band connected the change is neither stored nor sent; a message is shown and
        // the switch returns to its saved state.
        if (!ZgBluetoothUtil.isConnected()) {
            CommonUtil.showMessage(
                    mActivity,
                    getString(R.string.bracelet_disconnect_tint));
            // Undoes the user's toggle on screen by reapplying the stored switch state and row
            // visibility.
            setSwitchStatus();
        } else {

            switch (buttonView.getId()) {
                case R.id.sedentary_alarm_clock_switch:
                    // The switch state is saved first, then sent to the band together with the
                    // period hours shown: the saved ones, or the default when none are saved.
                    PrfUtils.setInt("iwown_sedentary_reminder_switch_status", CommonUtil.switchBooleanToInt(isChecked));
                    getSedentaryArea();
                    ZgBluetoothUtil.setLongSitAlarm(
                            CommonUtil.switchBooleanToInt(isChecked),
                            mSitLongStartHour,
                            mSitLongEndHour);
                    // The period row is shown only while the reminder is on.
                    mPeriodSettingGroup.setVisibility(CommonUtil.switchBooleanToVisible(isChecked));
                    break;
            }
        }
    }

    @OnClick({R.id.back_ib, R.id.sedentary_alarm_period_setting_group})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ib:
                mActivity.onBackPressed();
                break;
            case R.id.sedentary_alarm_period_setting_group:
                // The picker opens only with a band connected, since a confirmed pick is sent to
                // the band at once.
                if (!ZgBluetoothUtil.isConnected()) {
                    CommonUtil.showMessage(
                            mActivity,
                            getString(R.string.bracelet_disconnect_tint));
                } else {
                    showTimeAreaPicker();
                }
                break;
        }
    }

    private CustomTimePicker.DataProvider provider = new CustomTimePicker.DataProvider() {
        @Override
        public boolean isOnlyTwo() {
            return true;
        }

        @Override
        public List<String> provideFirstData() {
            return CommonUtil.getHourList(0, 23);
        }

        @Override
        public List<String> provideSecondData(int firstIndex) {
            // firstIndex is ignored: the end-hour list is the same for every start index.
            return CommonUtil.getHourList(1, 24);
        }

        @Override
        public List<String> provideThirdData(int firstIndex, int secondIndex) {
            return null;
        }
    };

    //显示时间段选择
    private void showTimeAreaPicker() {

        // Reloading the stored hours and refreshing the text resets firstString and secondString.
        // Confirming without turning a wheel then resends the stored period, not a choice left
        // over from an earlier cancelled picker.
        getSedentaryArea();
        setSedentaryAreaTv();

        CustomTimePicker customTimePicker = new CustomTimePicker(mActivity, provider);
        customTimePicker.setTopBackgroundColor(ContextCompat.getColor(mActivity, R.color.green_btn));
        customTimePicker.setTitleTextColor(ContextCompat.getColor(mActivity, R.color.white));
        customTimePicker.setCancelTextColor(ContextCompat.getColor(mActivity, R.color.white));
        customTimePicker.setSubmitTextColor(ContextCompat.getColor(mActivity, R.color.white));
        customTimePicker.setCanLinkage(false);
        customTimePicker.setCanLoop(true);
        customTimePicker.setLabel(getString(R.string.hour), getString(R.string.hour));
        customTimePicker.setOnMoreWheelListener(new OnMoreWheelListener() {
            @Override
            public void onFirstWheeled(int index, String item) {
                firstString = item;
            }

            @Override
            public void onSecondWheeled(int index, String item) {
                secondString = item;
            }

            @Override
            public void onThirdWheeled(int index, String item) {

            }
        });
        customTimePicker.setOnMoreItemPickListener((OnMoreItemPickListener<String>) (first, second, third) -> {
            // Each hour comes from the position of the chosen text in its list; a text not found
            // leaves that field at its earlier value.
            for (int i = 0; i < firstHourList.size(); i++) {
                if (firstHourList.get(i).equals(firstString)) {
                    mSitLongStartHour = i;
                }
            }
            for (int i = 0; i < secondHourList.size(); i++) {
                if (secondHourList.get(i).equals(secondString)) {
                    // Example: the entry at index 1 of secondHourList gives end hour 2, the
                    // default.
                    mSitLongEndHour = i + 1;
                }
            }

            // Start must be strictly before end. Start 5 with end 5 is rejected, and so is start 6
            // with end 4. A rejected pick is neither stored nor sent, but the two fields keep
            // those hours until getSedentaryArea reloads them.
            if (mSitLongStartHour >= mSitLongEndHour) {
                CommonUtil.showMessage(
                        MyApp.getInstance(),
                        getString(R.string.select_time_illegal));
            } else {
                PrfUtils.setInt("iwown_sit_long_start_hour", mSitLongStartHour);
                PrfUtils.setInt("iwown_sit_long_end_hour", mSitLongEndHour);
                setSedentaryAreaTv();
                // The new period is sent together with the switch state as it is now.
                ZgBluetoothUtil.setLongSitAlarm(
                        CommonUtil.switchBooleanToInt(mAlarmClockSwitch.isChecked()),
                        mSitLongStartHour,
                        mSitLongEndHour);
            }
        });
        // The end wheel gets index end - 1, the inverse of the + 1 in the pick listener; with
        // start 0 and end 2 the wheels open at indexes 0 and 1.
        customTimePicker.setSelectedIndex(mSitLongStartHour, mSitLongEndHour - 1);
        customTimePicker.show();
    }

    private void initToolbar() {
        mTitleTv.setText(R.string.sedentary_reminder);
    }

    private void init() {
        // getSedentaryArea must fill the hour fields before setSedentaryAreaTv turns them into
        // list entries.
        setSwitchStatus();
        getSedentaryArea();
        setSedentaryAreaTv();
    }

    //获取时间段
    private void getSedentaryArea() {
        mSitLongStartHour = PrfUtils.getInt("iwown_sit_long_start_hour");
        mSitLongEndHour = PrfUtils.getInt("iwown_sit_long_end_hour");
        // The picker never produces an end hour of 0, since its end hours start at 1, so a 0 is
        // replaced by the default end hour 2.
        if (mSitLongEndHour == 0) {
            mSitLongEndHour = 2;
        }
    }

    //设置开关状态
    private void setSwitchStatus() {
        // The listener is removed while setChecked runs, so restoring the stored state is not
        // taken as a user change that would be saved and sent again.
        mAlarmClockSwitch.setOnCheckedChangeListener(null);
        boolean sedentarySwitchStatus = CommonUtil.switchIntToBoolean(PrfUtils.getInt("iwown_sedentary_reminder_switch_status"));
        mAlarmClockSwitch.setChecked(sedentarySwitchStatus);
        mPeriodSettingGroup.setVisibility(CommonUtil.switchBooleanToVisible(sedentarySwitchStatus));
        mAlarmClockSwitch.setOnCheckedChangeListener(this);
    }

    //设置时间段文本
    private void setSedentaryAreaTv() {
        // With start 0 and end 2 this shows index 0 of firstHourList and index 1 of
        // secondHourList.
        firstString = firstHourList.get(mSitLongStartHour);
        secondString = secondHourList.get(mSitLongEndHour - 1);
        String sedentaryPeriod = firstString + getString(R.string.to_symbol) + secondString;
        mTimePeriodSetting.setText(sedentaryPeriod);
    }
}

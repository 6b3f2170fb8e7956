/*
 * Shows the vibration settings for four alert kinds (the phone, message, sedentary-reminder and
 * heart-rate-warning rows) and pushes every change to the band. Each kind has two rows. One row
 * opens IwownVibrateModeFragment with a mode key. The other opens a 1–30 count picker. A picked
 * count is stored in PrfUtils under that kind's count key. Then all eight stored type and count
 * values are read back and sent together in one ZgBluetoothUtil.setShake call. The mode strings
 * link onClick, showIncomingCycleIndexPicker and initCycleIndex, so each string must match exactly
 * in all three places.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.addapp.pickers.picker.NumberPicker;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.JudgeUtils;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.zg.utils.ZgBluetoothUtil;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;

public class IwownVibrateSettingFragment extends BaseFragment {
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.back_ib)
    ImageButton mBackIb;
    @BindView(R.id.iwown_vibrate_setting_incoming_telegram_vibrate_group)
    LinearLayout mIncomingVibrateGroup;
    @BindView(R.id.iwown_vibrate_setting_incoming_telegram_cycle_index_group)
    LinearLayout mIncomingCycleIndexGroup;
    @BindView(R.id.iwown_vibrate_setting_messages_and_other_reminders_vibrate_group)
    LinearLayout mMessagesVibrateGroup;
    @BindView(R.id.iwown_vibrate_setting_messages_and_other_reminders_cycle_index_group)
    LinearLayout mMessagesCycleIndexGroup;
    @BindView(R.id.iwown_vibrate_setting_sedentary_reminder_vibrate_group)
    LinearLayout mSedentaryVibrateGroup;
    @BindView(R.id.iwown_vibrate_setting_sedentary_reminder_cycle_index_group)
    LinearLayout mSedentaryCycleIndexGroup;
    @BindView(R.id.iwown_vibrate_setting_heart_rate_warning_vibrate_group)
    LinearLayout mHeartRateWarningVibrateGroup;
    @BindView(R.id.iwown_vibrate_setting_heart_rate_warning_cycle_index_group)
    LinearLayout mHeartRateWarningCycleIndexGroup;

    /**
     * A new picker is built on every count-row tap and replaces the previous one, and
     * initCycleIndex reads this field, so it must be assigned before initCycleIndex runs.
     */
    private NumberPicker mNumberPicker;

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String funName, BaseResponse response, Object... args) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_iwown_vibrate_setting, container, false);
        // Binding has to happen before initToolbar, because mTitleTv stays null until
        // ButterKnife.bind fills it.
        setUnBinder(ButterKnife.bind(this, mRootView));
        initToolbar();
        return mRootView;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private void initToolbar() {
        mTitleTv.setText(R.string.vibrate_setting);
    }

    /**
     * Each id in this list needs a case below; a bound id without a case is silently ignored by
     * the switch.
     */
    @OnClick({R.id.back_ib, R.id.iwown_vibrate_setting_incoming_telegram_vibrate_group,
            R.id.iwown_vibrate_setting_incoming_telegram_cycle_index_group, R.id.iwown_vibrate_setting_messages_and_other_reminders_vibrate_group,
            R.id.iwown_vibrate_setting_messages_and_other_reminders_cycle_index_group, R.id.iwown_vibrate_setting_sedentary_reminder_vibrate_group,
            R.id.iwown_vibrate_setting_sedentary_reminder_cycle_index_group, R.id.iwown_vibrate_setting_heart_rate_warning_vibrate_group,
            R.id.iwown_vibrate_setting_heart_rate_warning_cycle_index_group})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ib:
                mActivity.onBackPressed();
                break;
            // The key passed to IwownVibrateModeFragment is the same string that the matching
            // count row passes to the picker.
            case R.id.iwown_vibrate_setting_incoming_telegram_vibrate_group:
                //进入有几种震动模式
                JudgeUtils.startStackAnimationFragment(mActivity, IwownVibrateModeFragment.getInstance("incoming_telegram_vibrate_mode", null));
                break;
            case R.id.iwown_vibrate_setting_incoming_telegram_cycle_index_group:
                //弹出选择震动次数 dialog
                showIncomingCycleIndexPicker("incoming_telegram_vibrate_mode");
                break;
            case R.id.iwown_vibrate_setting_messages_and_other_reminders_vibrate_group:
                //进入消息和其他提醒的几种震动模式
                JudgeUtils.startStackAnimationFragment(mActivity, IwownVibrateModeFragment.getInstance("message_vibrate_mode", null));
                break;
            case R.id.iwown_vibrate_setting_messages_and_other_reminders_cycle_index_group:
                //弹出选择震动次数 dialog
                showIncomingCycleIndexPicker("message_vibrate_mode");
                break;
            case R.id.iwown_vibrate_setting_sedentary_reminder_vibrate_group:
                //进入久坐提醒的几种震动模式
                JudgeUtils.startStackAnimationFragment(mActivity, IwownVibrateModeFragment.getInstance("sedentary_reminder_vibrate_mode", null));
                break;
            case R.id.iwown_vibrate_setting_sedentary_reminder_cycle_index_group:
                //弹出选择震动次数 dialog
                showIncomingCycleIndexPicker("sedentary_reminder_vibrate_mode");
                break;
            case R.id.iwown_vibrate_setting_heart_rate_warning_vibrate_group:
                //进入心率警告的几种震动模式
                JudgeUtils.startStackAnimationFragment(mActivity, IwownVibrateModeFragment.getInstance("heart_rate_warning_vibrate_mode", null));
                break;
            case R.id.iwown_vibrate_setting_heart_rate_warning_cycle_index_group:
                //弹出选择震动次数 dialog
                showIncomingCycleIndexPicker("heart_rate_warning_vibrate_mode");
                break;
        }
    }

    /**
     * 震动次数选择
     */
    private void showIncomingCycleIndexPicker(String mode) {
        // The picker is styled, given its range and listener, preselected and then shown, in that
        // order, each time a count row is tapped.
        mNumberPicker = new NumberPicker(mActivity);
        mNumberPicker.setTopBackgroundColor(ContextCompat.getColor(mActivity, R.color.green_btn));
        mNumberPicker.setTitleText(R.string.cycle_index);
        mNumberPicker.setTitleTextSize(20);
        mNumberPicker.setTitleTextColor(ContextCompat.getColor(mActivity, R.color.white));
        mNumberPicker.setCancelTextColor(ContextCompat.getColor(mActivity, R.color.white));
        mNumberPicker.setSubmitTextColor(ContextCompat.getColor(mActivity, R.color.white));
        mNumberPicker.setCanLoop(true);
        // Counts run from 1 to 30, and setCanLoop(true) lets the list wrap from 30 back to 1.
        mNumberPicker.setRange(1, 30);
        mNumberPicker.setOffset(1);
        // The listener captures mode, so one listener body serves all four rows and branches on
        // the key it was built with.
        mNumberPicker.setOnNumberPickListener(new NumberPicker.OnNumberPickListener() {
            @Override
            public void onNumberPicked(int position, Number item) {
                // An unmatched mode stores and sends nothing.
                switch (mode) {
                    case "incoming_telegram_vibrate_mode":
                        // position is zero-based, so position + 1 is the count as long as the
                        // range starts at 1 and steps by one, e.g. picking 5 at position 4 stores
                        // 5. The new count is written first and also passed straight into its
                        // slot. The other seven arguments are reread from PrfUtils, so every call
                        // resends all four kinds in the order phone, message, sedentary, heart,
                        // each as a type then a count.
                        PrfUtils.setInt("iwown_vibrate_phone_count", position + 1);
                        //修改电话震动次数
                        ZgBluetoothUtil.setShake(PrfUtils.getInt("iwown_vibrate_phone_type")
                                , position + 1
                                , PrfUtils.getInt("iwown_vibrate_msg_type")
                                , PrfUtils.getInt("iwown_vibrate_msg_count")
                                , PrfUtils.getInt("iwown_vibrate_long_type")
                                , PrfUtils.getInt("iwown_vibrate_long_count")
                                , PrfUtils.getInt("iwown_vibrate_heart_type")
                                , PrfUtils.getInt("iwown_vibrate_heart_count"));
                        break;
                    case "sedentary_reminder_vibrate_mode":
                        // Same pattern as the phone case: the new count goes into the sixth slot,
                        // and the other seven values are reread from storage.
                        PrfUtils.setInt("iwown_vibrate_long_count", position + 1);
                        //修改久坐提醒震动次数
                        ZgBluetoothUtil.setShake(PrfUtils.getInt("iwown_vibrate_phone_type")
                                , PrfUtils.getInt("iwown_vibrate_phone_count")
                                , PrfUtils.getInt("iwown_vibrate_msg_type")
                                , PrfUtils.getInt("iwown_vibrate_msg_count")
                                , PrfUtils.getInt("iwown_vibrate_long_type")
                                , position + 1
                                , PrfUtils.getInt("iwown_vibrate_heart_type")
                                , PrfUtils.getInt("iwown_vibrate_heart_count"));
                        break;
                    case "heart_rate_warning_vibrate_mode":
                        // The new heart count goes into the last slot, and the other seven values
                        // are reread from storage.
                        PrfUtils.setInt("iwown_vibrate_heart_count", position + 1);
                        ZgBluetoothUtil.setShake(PrfUtils.getInt("iwown_vibrate_phone_type")
                                , PrfUtils.getInt("iwown_vibrate_phone_count")
                                , PrfUtils.getInt("iwown_vibrate_msg_type")
                                , PrfUtils.getInt("iwown_vibrate_msg_count")
                                , PrfUtils.getInt("iwown_vibrate_long_type")
                                , PrfUtils.getInt("iwown_vibrate_long_count")
                                , PrfUtils.getInt("iwown_vibrate_heart_type")
                                , position + 1);
                        break;
                    case "message_vibrate_mode":
                        // The new message count goes into the fourth slot, and the other seven
                        // values are reread from storage.
                        PrfUtils.setInt("iwown_vibrate_msg_count", position + 1);
                        ZgBluetoothUtil.setShake(PrfUtils.getInt("iwown_vibrate_phone_type")
                                , PrfUtils.getInt("iwown_vibrate_phone_count")
                                , PrfUtils.getInt("iwown_vibrate_msg_type")
                                , position + 1
                                , PrfUtils.getInt("iwown_vibrate_long_type")
                                , PrfUtils.getInt("iwown_vibrate_long_count")
                                , PrfUtils.getInt("iwown_vibrate_heart_type")
                                , PrfUtils.getInt("iwown_vibrate_heart_count"));
                        break;
                }

            }
        });
        // This call must come after mNumberPicker is assigned above and before show(), so the
        // dialog opens on the stored count.
        initCycleIndex(mode);
        mNumberPicker.show();
    }

    /**
     * 初始化关于循环次数排列表
     *
     * @param mode
     */
    private void initCycleIndex(String mode) {
        // Each mode reads the same count key that the pick listener writes for it.
        int index;
        switch (mode) {
            case "incoming_telegram_vibrate_mode":
                index = PrfUtils.getInt("iwown_vibrate_phone_count");
                // A stored 0 lies outside the 1–30 range, so it is shown as 1; a stored 12 selects
                // 12.
                mNumberPicker.setSelectedItem(index == 0 ? 1 : index);
                break;
            case "sedentary_reminder_vibrate_mode":
                index = PrfUtils.getInt("iwown_vibrate_long_count");
                mNumberPicker.setSelectedItem(index == 0 ? 1 : index);
                break;
            case "heart_rate_warning_vibrate_mode":
                index = PrfUtils.getInt("iwown_vibrate_heart_count");
                mNumberPicker.setSelectedItem(index == 0 ? 1 : index);
                break;
            case "message_vibrate_mode":
                index = PrfUtils.getInt("iwown_vibrate_msg_count");
                mNumberPicker.setSelectedItem(index == 0 ? 1 : index);
                break;
        }
    }

    /**
     * The two strings go into the fragment's arguments bundle under "param1" and "param2", which
     * Android keeps when it recreates the fragment.
     */
    public static IwownVibrateSettingFragment getInstance(String param1, String param2) {
        IwownVibrateSettingFragment iwownVibrateSettingFragment = new IwownVibrateSettingFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        iwownVibrateSettingFragment.setArguments(args);
        return iwownVibrateSettingFragment;
    }

}

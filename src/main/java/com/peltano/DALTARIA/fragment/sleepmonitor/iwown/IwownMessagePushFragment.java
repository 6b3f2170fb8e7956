/*
 * Shows the band's incoming-call reminder and message-push settings, each as a switch plus an hour
 * range, and keeps them in step with stored preferences, Android permissions and the connected
 * band. onCreateView binds the views, builds the picker data, and fills the labels and the call
 * switch from preferences. Each time the fragment starts, onStart aligns the message switch with
 * whether notification-listener access is granted, and only then attaches this fragment as that
 * switch's listener. The call switch goes through allSwitchClick and a runtime permission request;
 * the message switch goes through onCheckedChanged and the notification-access dialog. Tapping an
 * area group opens a two-wheel hour picker whose result is checked, sent to the band and stored.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.addapp.pickers.listeners.OnMoreItemPickListener;
import cn.addapp.pickers.listeners.OnMoreWheelListener;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.PermissionPageManager;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.dialog.CommonDialogListener;
import com.peltano.DALTARIA.common.zg.utils.ZgBluetoothUtil;
import com.peltano.DALTARIA.customview.CustomTimePicker;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

public class IwownMessagePushFragment extends BaseFragment
        implements CompoundButton.OnCheckedChangeListener {
    /**
     * Switch values sent to the band by onStart; the other paths convert a boolean with
     * CommonUtil.switchBooleanToInt instead.
     */
    private static final int OFF = 0;
    private static final int ON = 1;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Tag passed to showDialogFragment for the dialog asking the user to grant notification
     * access.
     */
    private static final String DIALOG_TAG_REQUEST_NOTIFICATION_PERMISSION =
            "dialog_tag_request_notification_permission";

    /**
     * Created in onCreateView before initViewState, because setting the call switch there can fire
     * allSwitchClick, which requests permissions through this object.
     */
    private RxPermissions mRxPermissions;
    private PermissionPageManager mPermissionPageManager;
    /**
     * Set while the call switch is put back to its stored state, so that change is not handled.
     */
    private boolean mRevertingCallSwitch;
    @BindView(R.id.iwown_message_push_incoming_reminder_area_group) RelativeLayout mIncomingReminderAreaGroup;
    @BindView(R.id.iwown_message_push_message_area_group) RelativeLayout mMessageAreaGroup;
    /**
     * True once the user declines the notification-access dialog, so the uncheck that follows only
     * stores and sends the off state without opening the settings screen; onStart clears it when
     * access is granted.
     */
    private boolean isClickNoSkipToSet;
    @BindView(R.id.back_ib)
    ImageView backButton;
    @BindView(R.id.title_tv) TextView titleTv;
    @BindView(R.id.iwown_reminder_call_switch) Switch reminderCallSwitch;
    @BindView(R.id.iwown_message_push_switch) Switch messagePushSwitch;
    @BindView(R.id.iwown_reminder_call_push_time_tv) TextView reminderCallPushTime;
    @BindView(R.id.iwown_message_push_time_tv) TextView messagePushTime;

    /**
     * Supplies the two wheels of both hour pickers; it is built in initData, which must run before
     * any area group can be tapped.
     */
    private CustomTimePicker.DataProvider provider;
    /**
     * Working copies of a picked range: the start is an index into firstHourList, and after a pick
     * the end is one more than its index into secondHourList.
     */
    private int mCallReminderStartHour, mCallReminderEndHour;
    private int mMessagePushStartHour, mMessagePushEndHour;

    /**
     * Used to turn a picked label back into an index and to build the range text; they come from
     * the same calls as the picker wheels, so their indices line up with the wheel items.
     */
    List<String> firstHourList = CommonUtil.getHourList(0, 23);
    List<String> secondHourList = CommonUtil.getHourList(1, 24);

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.

     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment IwownMessagePushFragment.
     */
    public static IwownMessagePushFragment newInstance(String param1, String param2) {
        IwownMessagePushFragment fragment = new IwownMessagePushFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void updateEvent(String key, BaseResponse error, Object... obj) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Binding must come first, because initToolbar and initViewState write to the bound views.
        View mRoot = inflater.inflate(R.layout.fragment_iwown_msg_push, container, false);
        setUnBinder(ButterKnife.bind(this, mRoot));
        initToolbar();
        mRxPermissions = new RxPermissions(this);
        mPermissionPageManager = new PermissionPageManager(mActivity);
        initData();
        initViewState();
        return mRoot;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is detached so the setChecked calls below do not run onCheckedChanged,
        // which could open settings or show the dialog; it is attached again at the end.
        messagePushSwitch.setOnCheckedChangeListener(null);
        // Access granted or withdrawn in system settings while the user was away is picked up here
        // on every start.
        if (AppUtils.isNotificationListenerEnabled(MyApp.getInstance())) {
            messagePushSwitch.setChecked(true);
            mMessageAreaGroup.setVisibility(View.VISIBLE);
            // The preference and the band are updated only while a band is connected; the switch
            // and the area always follow the real access state.
            if (ZgBluetoothUtil.isConnected()) {
                PrfUtils.setBoolean(PrfUtils.KEY_MESSAGE_PUSH_SWITCH_STATE, true);
                ZgBluetoothUtil.setMsgNotificationSwitch(ON);
            }
            isClickNoSkipToSet = false;
            messagePushTime.setEnabled(true);
        } else {
            messagePushSwitch.setChecked(false);
            mMessageAreaGroup.setVisibility(View.GONE);
            if (ZgBluetoothUtil.isConnected()) {
                PrfUtils.setBoolean(PrfUtils.KEY_MESSAGE_PUSH_SWITCH_STATE, false);
                ZgBluetoothUtil.setMsgNotificationSwitch(OFF);
            }
            messagePushTime.setEnabled(false);
        }
        messagePushSwitch.setOnCheckedChangeListener(this);
    }

    @OnClick({R.id.back_ib, R.id.iwown_message_push_incoming_reminder_area_group,
            R.id.iwown_message_push_message_area_group})
    public void onAllClick(View view) {
        // Back is passed to the activity; each area group opens the hour picker for its own
        // setting.
        switch (view.getId()) {
            case R.id.back_ib:
                if (mActivity != null) {
                    mActivity.onBackPressed();
                }
                break;
            case R.id.iwown_message_push_incoming_reminder_area_group:
                openCallReminderTimeSelector();
                break;
            case R.id.iwown_message_push_message_area_group:
                openMessagePushTimeSelector();
                break;
            default:break;
        }
    }

    @OnCheckedChanged(R.id.iwown_reminder_call_switch)
    public void allSwitchClick(CompoundButton buttonView, boolean isChecked) {
        // Skips the change fired by this method's own setChecked when it puts the switch back;
        // without this, the revert would run the whole check again.
        if (mRevertingCallSwitch) {
            return;
        }
        // Without a connected band only a message is shown and the switch goes back; nothing is
        // saved or sent.
        if (!ZgBluetoothUtil.isConnected()) {
            CommonUtil.showMessage(mActivity, getString(R.string.bracelet_disconnect_tint));
            mRevertingCallSwitch = true;
            reminderCallSwitch.setChecked(PrfUtils.getBoolean(PrfUtils.KEY_REMINDER_CALL_SWITCH_STATE));
            mRevertingCallSwitch = false;
            return;
        }
        switch (buttonView.getId()) {
            case R.id.iwown_reminder_call_switch:
                // Both permissions are requested together and arrive as one combined result, which
                // is granted only if every permission is granted; only then is the state stored,
                // sent to the band and the time area shown or hidden.
                addSubscribe(mRxPermissions.requestEachCombined(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_CONTACTS)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                PrfUtils.setBoolean(PrfUtils.KEY_REMINDER_CALL_SWITCH_STATE, isChecked);
                                ZgBluetoothUtil.setCallNotificationSwitch(
                                        CommonUtil.switchBooleanToInt(isChecked));
                                mIncomingReminderAreaGroup.setVisibility(
                                        CommonUtil.switchBooleanToVisible(isChecked));
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                // Any refusal, whether the system will ask again or not, puts the
                                // switch back to its stored state and shows the dialog that leads
                                // to the permission page.
                                mRevertingCallSwitch = true;
                                reminderCallSwitch.setChecked(PrfUtils.getBoolean(PrfUtils.KEY_REMINDER_CALL_SWITCH_STATE));
                                mRevertingCallSwitch = false;
                                showPermissionDialog(mPermissionPageManager,
                                        R.string.open_read_phone_and_contacts,
                                        "dialog_tag_request_open_phone_and_contacts_permission");
                            } else {
                                mRevertingCallSwitch = true;
                                reminderCallSwitch.setChecked(PrfUtils.getBoolean(PrfUtils.KEY_REMINDER_CALL_SWITCH_STATE));
                                mRevertingCallSwitch = false;
                                showPermissionDialog(mPermissionPageManager,
                                        R.string.open_read_phone_and_contacts,
                                        "dialog_tag_request_open_phone_and_contacts_permission");
                            }
                        }));
                break;
            default:break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With no band connected, the switch is set back to the real notification-access state,
        // with the listener detached so that this reset does not come back here.
        if (!ZgBluetoothUtil.isConnected()) {
            CommonUtil.showMessage(mActivity, getString(R.string.bracelet_disconnect_tint));
            buttonView.setOnCheckedChangeListener(null);
            buttonView.setChecked(AppUtils.isNotificationListenerEnabled(MyApp.getInstance()));
            buttonView.setOnCheckedChangeListener(this);
            return;
        }
        // Turning the switch on without access shows a dialog instead of storing anything; the
        // switch stays on until the user answers or onStart corrects it.
        if (isChecked && !AppUtils.isNotificationListenerEnabled(MyApp.getInstance())) {
            showDialogFragment(getString(R.string.open_notification_message),
                    getString(R.string.dialog_positive_bt_string),
                    getString(R.string.dialog_negative_bt_string),
                    DIALOG_TAG_REQUEST_NOTIFICATION_PERMISSION, false);
            setCommonDialogListener(new CommonDialogListener() {
                @Override
                public void onClickOkBtn(View view, String tag) {
                    // On OK the user is sent to the notification-listener settings, and onStart
                    // reads the result back on return.
                    if (mCommonDialogFragment != null) {
                        mCommonDialogFragment.dismissAllowingStateLoss();
                        AppUtils.openNotificationListenSettings(MyApp.getInstance());
                    }
                }
                @Override
                public void onClickNegativeBtn(View view, String tag) {
                    if (mCommonDialogFragment != null) {
                        mCommonDialogFragment.dismissAllowingStateLoss();
                    }
                    // Set before the uncheck below, which re-enters onCheckedChanged with false;
                    // the flag stops that call from opening settings, so it only stores and sends
                    // the off state and hides the area.
                    isClickNoSkipToSet = true;
                    messagePushSwitch.setChecked(false);
                    mMessageAreaGroup.setVisibility(View.GONE);
                }
            });
        } else {
            // When the user unchecks the switch, settings are opened so access can be withdrawn
            // there, while the off state is stored and sent right away.
            if (!isChecked && !isClickNoSkipToSet) {
                AppUtils.openNotificationListenSettings(MyApp.getInstance());
            }
            PrfUtils.setBoolean(PrfUtils.KEY_MESSAGE_PUSH_SWITCH_STATE, isChecked);
            ZgBluetoothUtil.setMsgNotificationSwitch(CommonUtil.switchBooleanToInt(isChecked));
            messagePushTime.setEnabled(isChecked);
            mMessageAreaGroup.setVisibility(CommonUtil.switchBooleanToVisible(isChecked));
        }
    }

    /**
     * The stored start is an index into firstHourList and the stored end an index into
     * secondHourList; for example, a stored start of 8 and end of 21 give firstHourList.get(8),
     * the to symbol, then secondHourList.get(21).
     */
    private void initViewState() {

        String reminderCallPushText = firstHourList.get(PrfUtils.getInt(PrfUtils.KEY_REMINDER_CALL_START_TIME))
                + getString(R.string.to_symbol)
                + secondHourList.get(PrfUtils.getInt(PrfUtils.KEY_REMINDER_CALL_END_TIME));

        String messagePushTimeText = firstHourList.get(PrfUtils.getInt(PrfUtils.KEY_MESSAGE_PUSH_START_TIME))
                + getString(R.string.to_symbol)
                + secondHourList.get(PrfUtils.getInt(PrfUtils.KEY_MESSAGE_PUSH_END_TIME));

        reminderCallPushTime.setText(reminderCallPushText);
        messagePushTime.setText(messagePushTimeText);

        // setChecked fires allSwitchClick when the state changes, so a stored true can start a
        // permission request from here.
        if (PrfUtils.getBoolean(PrfUtils.KEY_REMINDER_CALL_SWITCH_STATE)) {
            reminderCallSwitch.setChecked(true);
            mIncomingReminderAreaGroup.setVisibility(View.VISIBLE);
        } else {
            reminderCallSwitch.setChecked(false);
            mIncomingReminderAreaGroup.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Two independent wheels: provideSecondData ignores the first index and the third wheel
        // has no data, which matches setCanLinkage(false) in both pickers.
        provider = new CustomTimePicker.DataProvider() {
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
                return CommonUtil.getHourList(1, 24);
            }
            @Override
            public List<String> provideThirdData(int firstIndex, int secondIndex) {
                return null;
            }
        };
    }

    private void initToolbar(){
        backButton.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.iwown_message_push);
    }

    private void openCallReminderTimeSelector() {
        // A new picker is built on each tap and preset from the stored start and end indices.
        CustomTimePicker mCallReminderPicker = new CustomTimePicker(mActivity, provider);
        mCallReminderStartHour = PrfUtils.getInt(PrfUtils.KEY_REMINDER_CALL_START_TIME);
        mCallReminderEndHour = PrfUtils.getInt(PrfUtils.KEY_REMINDER_CALL_END_TIME);
        mCallReminderPicker.setTopBackgroundColor(ContextCompat.getColor(mActivity,R.color.green_btn));
        mCallReminderPicker.setTitleTextColor(ContextCompat.getColor(mActivity,R.color.white));
        mCallReminderPicker.setCancelTextColor(ContextCompat.getColor(mActivity,R.color.white));
        mCallReminderPicker.setSubmitTextColor(ContextCompat.getColor(mActivity,R.color.white));
        mCallReminderPicker.setSelectedIndex(mCallReminderStartHour, mCallReminderEndHour);
        mCallReminderPicker.setCanLinkage(false);
        mCallReminderPicker.setCanLoop(true);
        mCallReminderPicker.setLabel(getString(R.string.hour), getString(R.string.hour));
        mCallReminderPicker.setOnMoreWheelListener(new OnMoreWheelListener() {
            @Override
            public void onFirstWheeled(int index, String item) {
            }
            @Override
            public void onSecondWheeled(int index, String item) {
            }
            @Override
            public void onThirdWheeled(int index, String item) {
            }
        });
        // Each picked label is mapped back to its list position by a linear search, and the end is
        // kept one above its position; for example, a start at index 8 and an end at index 21 give
        // a start of 8 and an end of 22.
        mCallReminderPicker.setOnMoreItemPickListener((OnMoreItemPickListener<String>) (first, second, third) -> {
            //时间选择器 回调 first, second都是string，可以转成 int x = Integer.parseInt(first)
            for (int i = 0; i < firstHourList.size(); i++) {
                if (firstHourList.get(i).equals(first)) {
                    mCallReminderStartHour = i;
                }
            }
            for (int i = 0; i < secondHourList.size(); i++) {
                if (secondHourList.get(i).equals(second)) {
                    mCallReminderEndHour = i + 1;
                }
            }

            // Rejects a start not below the end, that is, a start index greater than the end's
            // wheel index: start index 9 with end index 8 gives 9 >= 9. Equal indices pass: 8 and
            // 8 give 8 < 9.
            if (mCallReminderStartHour >= mCallReminderEndHour) {
                CommonUtil.showMessage(MyApp.getInstance(), getString(R.string.select_time_illegal));
                return;
            }

            // With a band connected, the band gets the end as computed while the preference keeps
            // end minus one, the wheel index that initViewState and setSelectedIndex expect.
            if (ZgBluetoothUtil.isConnected()) {
                ZgBluetoothUtil.setComingCallHours(mCallReminderStartHour, mCallReminderEndHour);
                PrfUtils.setInt(PrfUtils.KEY_REMINDER_CALL_START_TIME, mCallReminderStartHour);
                PrfUtils.setInt(PrfUtils.KEY_REMINDER_CALL_END_TIME,mCallReminderEndHour - 1);
            }
            // The label is rebuilt from list positions, taking the end minus one for
            // secondHourList.
            String reminderCallStr = firstHourList.get(mCallReminderStartHour)
                    + getString(R.string.to_symbol)
                    + secondHourList.get(mCallReminderEndHour - 1);
            reminderCallPushTime.setText(reminderCallStr);
        });
        mCallReminderPicker.show();
    }

    private void openMessagePushTimeSelector() {
        // Same flow as the call reminder picker, using the message-push preference keys and
        // setComingMessageHours.
        CustomTimePicker mMessagePushPicker = new CustomTimePicker(mActivity, provider);
        mMessagePushStartHour = PrfUtils.getInt(PrfUtils.KEY_MESSAGE_PUSH_START_TIME);
        mMessagePushEndHour = PrfUtils.getInt(PrfUtils.KEY_MESSAGE_PUSH_END_TIME);
        mMessagePushPicker.setTopBackgroundColor(ContextCompat.getColor(mActivity,R.color.green_btn));
        mMessagePushPicker.setTitleTextColor(ContextCompat.getColor(mActivity,R.color.white));
        mMessagePushPicker.setCancelTextColor(ContextCompat.getColor(mActivity,R.color.white));
        mMessagePushPicker.setSubmitTextColor(ContextCompat.getColor(mActivity,R.color.white));
        mMessagePushPicker.setSelectedIndex(mMessagePushStartHour, mMessagePushEndHour);
        mMessagePushPicker.setCanLinkage(false);
        mMessagePushPicker.setCanLoop(true);
        mMessagePushPicker.setLabel(getString(R.string.hour), getString(R.string.hour));
        mMessagePushPicker.setOnMoreWheelListener(new OnMoreWheelListener() {
            @Override
            public void onFirstWheeled(int index, String item) {
            }
            @Override
            public void onSecondWheeled(int index, String item) {
            }
            @Override
            public void onThirdWheeled(int index, String item) {
            }
        });
        mMessagePushPicker.setOnMoreItemPickListener((OnMoreItemPickListener<String>) (first, second, third) -> {
            //时间选择器 回调 first, second都是string，可以转成 int x = Integer.parseInt(first)
            for (int i = 0; i < firstHourList.size(); i++) {
                if (firstHourList.get(i).equals(first)) {
                    mMessagePushStartHour = i;
                }
            }
            for (int i = 0; i < secondHourList.size(); i++) {
                if (secondHourList.get(i).equals(second)) {
                    mMessagePushEndHour = i + 1;
                }
            }

            // Same range check: the start index must not exceed the end wheel index.
            if (mMessagePushStartHour >= mMessagePushEndHour) {
                CommonUtil.showMessage(MyApp.getInstance(), getString(R.string.select_time_illegal));
                return;
            }

            // The band gets the end as computed; the preference keeps end minus one, the wheel
            // index.
            if (ZgBluetoothUtil.isConnected()) {
                ZgBluetoothUtil.setComingMessageHours(mMessagePushStartHour, mMessagePushEndHour);
                PrfUtils.setInt(PrfUtils.KEY_MESSAGE_PUSH_START_TIME, mMessagePushStartHour);
                PrfUtils.setInt(PrfUtils.KEY_MESSAGE_PUSH_END_TIME,mMessagePushEndHour - 1);
            }
            String messagePushStr = firstHourList.get(mMessagePushStartHour)
                    + getString(R.string.to_symbol)
                    + secondHourList.get(mMessagePushEndHour - 1);
            messagePushTime.setText(messagePushStr);
        });
        mMessagePushPicker.show();

    }

}

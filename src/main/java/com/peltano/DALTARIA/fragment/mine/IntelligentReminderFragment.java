/*
 * Backs the smart-reminder settings screen: five switches (call, SMS, QQ, WeChat, app
 * notification) mirror boolean preferences in PrfUtils, and every change writes the preference,
 * copies it into McoBandPresenter's shared pref entity and uploads that entity. Switching one on
 * while the notification listener is not enabled also shows a dialog; OK keeps it on and opens the
 * listener settings, cancel turns it back off. Two text rows push the sedentary and bracelet alarm
 * screens under the back stack name "INTELLIGENT_REMINDER_STACK". A band disconnect event pops
 * that name inclusively, at once if the screen is resumed, otherwise at the next onResume, using
 * foregroundMark and disconnectFlag.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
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
import butterknife.Unbinder;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.dialog.CommonDialogListener;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.presenter.McoBandPresenter;

/**
 * 智能提醒界面
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link IntelligentReminderFragment#getInstance} factory method to
 * create an instance of this fragment.
 */
public class IntelligentReminderFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * log标记
     */
    public static final String TAG = IntelligentReminderFragment.class.getName();

    /**
     * 提示请求通知权限
     */
    private static final String DIALOG_TAG_REQUEST_NOTIFICATION_PERMISSION = "dialog_tag_request_notification_permission";

    /**
     * Clicks on this button reach onClick through the binding and call the activity's back
     * handling.
     */
    @BindView(R.id.back_ib)
    ImageButton backBtn;

    /**
     * Its text is set once in init.
     */
    @BindView(R.id.title_tv)
    TextView titleTv;

    /**
     * 久坐提醒
     */
    @BindView(R.id.intelligent_reminder_sedentary_tv)
    TextView sedentaryTv;

    /**
     * 手环闹钟
     */
    @BindView(R.id.intelligent_reminder_bracelet_alarm_clock_tv)
    TextView braceletAlarmClockTv;

    /**
     * 来电提醒所在的组
     */
    @BindView(R.id.intelligent_reminder_call_reminder_group)
    LinearLayout callGroup;
    /**
     * 来电提醒开关
     */
    @BindView(R.id.intelligent_reminder_call_switch)
    Switch callSwitch;

    /**
     * 短信提醒所在的组
     */
    @BindView(R.id.intelligent_reminder_sms_reminder_group)
    LinearLayout smsGroup;
    /**
     * 短信提醒开关
     */
    @BindView(R.id.intelligent_reminder_sms_switch)
    Switch smsSwitch;

    /**
     * QQ提醒所在的组
     */
    @BindView(R.id.intelligent_reminder_qq_reminder_group)
    LinearLayout qqGroup;
    /**
     * QQ开关
     */
    @BindView(R.id.intelligent_reminder_qq_switch)
    Switch qqSwitch;

    /**
     * WeChat提醒所在的组
     */
    @BindView(R.id.intelligent_reminder_wechat_reminder_group)
    LinearLayout wechatGroup;
    /**
     * WeChat开关
     */
    @BindView(R.id.intelligent_reminder_wechat_switch)
    Switch wechatSwitch;

    /**
     * APP消息所在的组
     */
    @BindView(R.id.intelligent_reminder_app_notification_reminder_group)
    LinearLayout appNotificationGroup;
    /**
     * APP消息开关
     */
    @BindView(R.id.intelligent_reminder_app_notification_switch)
    Switch appNotificationSwitch;

    /**
     * 记录设置界面在前台还是后台
     */
    private boolean foregroundMark;
    /**
     * 蓝牙是否断开标记
     */
    private boolean disconnectFlag;


    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay even
     * though getInstance is the usual way in.
     */
    public IntelligentReminderFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment IntelligentReminderFragment.
     */
    public static IntelligentReminderFragment getInstance(String param1, String param2) {
        // The two values go into the arguments Bundle under the keys "param1" and "param2", so
        // they survive the fragment being recreated by the system.
        IntelligentReminderFragment fragment = new IntelligentReminderFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intelligent_reminder, container, false);
        // The returned Unbinder goes to BaseFragment through setUnBinder.
        Unbinder unbinder = ButterKnife.bind(this, view);
        setUnBinder(unbinder);
        // This must come after ButterKnife.bind, because it reads and sets the bound switch
        // fields, which are null before binding.
        setSwitchCheckState();
        init();
        return view;
    }

    @Override
    public void onResume() {
        // A disconnect that arrived while paused only set disconnectFlag, so the pop is done here
        // on return. foregroundMark is set only afterwards, so a pop here does not depend on it.
        super.onResume();
        // 如果中间出现蓝牙断开连接的回调，则回到顶级界面
        if (mActivity != null && disconnectFlag) {
            mActivity.getSupportFragmentManager().popBackStack("INTELLIGENT_REMINDER_STACK",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        foregroundMark = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // With the flag false, a disconnect event while paused only records disconnectFlag, and
        // onResume does the pop later.
        foregroundMark = false;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[]{
                "bus_mco_band_disconnect",
                "bus_mco_band_connected",
        };
    }

    @Override
    protected void updateEvent(String tag, BaseResponse response, Object... o) {
        // POP_BACK_STACK_INCLUSIVE removes the entry named "INTELLIGENT_REMINDER_STACK" together
        // with everything above it. That leaves the screen below the first sub-screen pushed from
        // here.
        if ("bus_mco_band_disconnect".equals(tag)) {
            disconnectFlag = true;
            // 如果中间出现蓝牙断开连接的回调，并且当前界面处在前台，则回到顶级界面
            if (mActivity != null && foregroundMark) {
                mActivity.getSupportFragmentManager().popBackStack("INTELLIGENT_REMINDER_STACK",
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
        if ("bus_mco_band_connected".equals(tag)) {
            // Clearing the flag on reconnect stops a later onResume from popping the stack because
            // of an earlier disconnect.
            disconnectFlag = false;
        }
    }

    /**
     * The preference write and upload in the switch below run even when the dialog is shown. For
     * example, turning QQ on without listener access stores true and uploads at once, and only a
     * later cancel reverts it. setChecked(false) from onClickNegativeBtn re-enters here with
     * isChecked false, so no dialog appears that time.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 如果当前设置的和消息推送有关并且打开设置，先跳转到设置消息推送
        if (isChecked && !AppUtils.isNotificationListenerEnabled(getContext())) {
            showDialogFragment(getString(R.string.open_notification_message),
                    getString(R.string.dialog_positive_bt_string),
                    getString(R.string.dialog_negative_bt_string),
                    DIALOG_TAG_REQUEST_NOTIFICATION_PERMISSION);
            // The dialog listener is replaced on each call. It captures buttonView so that
            // whichever button is pressed acts on the switch that opened the dialog.
            setCommonDialogListener(new CommonDialogListener() {
                @Override
                public void onClickOkBtn(View view, String title) {
                    // The switch, not the dialog's view, is passed on, because onClickOkBtn picks
                    // its branch by the switch's id.
                    IntelligentReminderFragment.this.onClickOkBtn(buttonView);
                }

                @Override
                public void onClickNegativeBtn(View view, String s) {
                    IntelligentReminderFragment.this.onClickNegativeBtn(buttonView);
                }

            });

        }
        // Each case writes the preference before uploading, because each upload method reads the
        // value back from PrfUtils rather than taking isChecked.
        switch (buttonView.getId()) {
            case R.id.intelligent_reminder_call_switch:
                // 来电提醒
                if (isChecked) {
                    PrfUtils.setBoolean(PrfUtils.KEY_MCOB_CALL_NOTIFICATION, true);
                } else {
                    // 关闭来电提醒
                    PrfUtils.setBoolean(PrfUtils.KEY_MCOB_CALL_NOTIFICATION, false);
                }
                // Each upload sends the whole presenter entity, not just this one field.
                uploadCallDataToServer();
                break;
            case R.id.intelligent_reminder_sms_switch:
                // 短信提醒
                if (isChecked) {
                    PrfUtils.setBoolean(PrfUtils.KEY_MCOB_SMS_NOTIFICATION, true);
                } else {
                    // 关闭短信提醒
                    PrfUtils.setBoolean(PrfUtils.KEY_MCOB_SMS_NOTIFICATION, false);
                }
                uploadSmsDataToServer();
                break;
            case R.id.intelligent_reminder_qq_switch:
                // QQ提醒
                if (isChecked) {
                    PrfUtils.setBoolean(PrfUtils.KEY_MCOB_QQ_NOTIFICATION, true);
                } else {
                    // 关闭QQ提醒
                    PrfUtils.setBoolean(PrfUtils.KEY_MCOB_QQ_NOTIFICATION, false);
                }
                uploadQqDataToServer();
                break;
            case R.id.intelligent_reminder_wechat_switch:
                // WeChat提醒
                if (isChecked) {
                    PrfUtils.setBoolean(PrfUtils.KEY_MCOB_WECHAT_NOTIFICATION, true);
                } else {
                    // 关闭WeChat提醒
                    PrfUtils.setBoolean(PrfUtils.KEY_MCOB_WECHAT_NOTIFICATION, false);
                }
                uploadWeChatDataToServer();
                break;

            case R.id.intelligent_reminder_app_notification_switch:
                // app消息提醒
                if (isChecked) {
                    PrfUtils.setBoolean(PrfUtils.KEY_MCOB_APP_NOTIFICATION, true);
                } else {
                    // 关闭app消息提醒
                    PrfUtils.setBoolean(PrfUtils.KEY_MCOB_APP_NOTIFICATION, false);
                }
                uploadAppDataToServer();
                break;
            default:
                break;

        }
    }


    /**
     * ButterKnife routes clicks from these three ids here through the binding class.
     */
    @OnClick({R.id.back_ib, R.id.intelligent_reminder_sedentary_tv
            , R.id.intelligent_reminder_bracelet_alarm_clock_tv})
    void onClick(View view) {
        switch (view.getId()) {
            // 返回按钮
            case R.id.back_ib:
                mActivity.onBackPressed();
                break;

            // 久坐提醒
            case R.id.intelligent_reminder_sedentary_tv:
                // The pushed screen replaces main_fl_main and is recorded under the same name that
                // onResume and updateEvent pop. commitAllowingStateLoss lets the commit go through
                // even after the activity's state was saved, instead of throwing.
                mActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out
                                , R.anim.push_right_in, R.anim.push_right_out)
                        .addToBackStack("INTELLIGENT_REMINDER_STACK")
                        .replace(R.id.main_fl_main, SedentaryFragment.getInstance(null, null))
                        .commitAllowingStateLoss();
                break;
            // 手环闹钟
            case R.id.intelligent_reminder_bracelet_alarm_clock_tv:
                mActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out
                                , R.anim.push_right_in, R.anim.push_right_out)
                        .addToBackStack("INTELLIGENT_REMINDER_STACK")
                        .replace(R.id.main_fl_main, BraceletAlarmClockFragment.getInstance(null, null))
                        .commitAllowingStateLoss();
                break;
            default:
                break;

        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 初始化
     */
    private void init() {
        // Only sets the title; it runs after binding, so titleTv is available.
        titleTv.setText(R.string.intelligent_reminder);
    }

    /**
     * 设置开关的状态
     */
    private void setSwitchCheckState() {
        // 先取消监听
        callSwitch.setOnCheckedChangeListener(null);
        // Listeners are removed from every switch first, so restoring the saved states does not
        // fire onCheckedChanged. Firing it would rewrite the preferences, upload them and possibly
        // show the permission dialog.
        smsSwitch.setOnCheckedChangeListener(null);
        qqSwitch.setOnCheckedChangeListener(null);
        wechatSwitch.setOnCheckedChangeListener(null);
        appNotificationSwitch.setOnCheckedChangeListener(null);

        // 设置开关状态
        callSwitch.setChecked(PrfUtils.getBoolean(PrfUtils.KEY_MCOB_CALL_NOTIFICATION));
        qqSwitch.setChecked(PrfUtils.getBoolean(PrfUtils.KEY_MCOB_QQ_NOTIFICATION));
        wechatSwitch.setChecked(PrfUtils.getBoolean(PrfUtils.KEY_MCOB_WECHAT_NOTIFICATION));
        smsSwitch.setChecked(PrfUtils.getBoolean(PrfUtils.KEY_MCOB_SMS_NOTIFICATION));
        appNotificationSwitch.setChecked(PrfUtils.getBoolean(PrfUtils.KEY_MCOB_APP_NOTIFICATION));

        // 重新添加监听
        callSwitch.setOnCheckedChangeListener(this);
        // Listeners are attached again only after all states are set, so only user changes from
        // now on reach onCheckedChanged.
        qqSwitch.setOnCheckedChangeListener(this);
        wechatSwitch.setOnCheckedChangeListener(this);
        smsSwitch.setOnCheckedChangeListener(this);
        appNotificationSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * 将来电提醒数据上传到服务器
     */
    private void uploadCallDataToServer() {
        // Takes the stored call preference and converts it with CommonUtil.switchBooleanToInt into
        // the presenter's shared entity, then uploads the entity. The other four upload methods
        // follow the same pattern with their own key and setter.
        McoBandPresenter.getInstance().getMcoBandPrefEntity()
                .setCallReminder(CommonUtil.switchBooleanToInt(PrfUtils.getBoolean(PrfUtils.KEY_MCOB_CALL_NOTIFICATION)));
        McoBandPresenter.getInstance().uploadMcoBandPrefToServer();
    }

    /**
     * 将QQ提醒数据上传到服务器
     */
    private void uploadQqDataToServer() {
        McoBandPresenter.getInstance().getMcoBandPrefEntity()
                .setQqReminder(CommonUtil.switchBooleanToInt(PrfUtils.getBoolean(PrfUtils.KEY_MCOB_QQ_NOTIFICATION)));
        McoBandPresenter.getInstance().uploadMcoBandPrefToServer();
    }

    /**
     * 将WeChat提醒数据上传到服务器
     */
    private void uploadWeChatDataToServer() {
        McoBandPresenter.getInstance().getMcoBandPrefEntity()
                .setWexinReminder(CommonUtil.switchBooleanToInt(PrfUtils.getBoolean(PrfUtils.KEY_MCOB_WECHAT_NOTIFICATION)));
        McoBandPresenter.getInstance().uploadMcoBandPrefToServer();
    }

    /**
     * 将短信提醒数据上传到服务器
     */
    private void uploadSmsDataToServer() {
        McoBandPresenter.getInstance().getMcoBandPrefEntity()
                .setSmsReminder(CommonUtil.switchBooleanToInt(PrfUtils.getBoolean(PrfUtils.KEY_MCOB_SMS_NOTIFICATION)));
        McoBandPresenter.getInstance().uploadMcoBandPrefToServer();
    }

    /**
     * 将app消息提醒数据上传到服务器
     */
    private void uploadAppDataToServer() {
        McoBandPresenter.getInstance().getMcoBandPrefEntity()
                .setAppNotificationReminder(CommonUtil.switchBooleanToInt(PrfUtils.getBoolean(PrfUtils.KEY_MCOB_APP_NOTIFICATION)));
        McoBandPresenter.getInstance().uploadMcoBandPrefToServer();
    }

    /**
     * 点击确定按钮
     *
     * @param view 当前开关的View
     */
    public void onClickOkBtn(View view) {
        // The dialog is dismissed with state loss allowed, so this does not throw if the activity
        // state is already saved.
        if (mCommonDialogFragment != null) {
            mCommonDialogFragment.dismissAllowingStateLoss();
        }
        // The switch stays checked. Each case stores true again, opens the notification listener
        // settings so the user can grant access, then uploads.
        switch (view.getId()) {
            case R.id.intelligent_reminder_call_switch:
                // 来电提醒
                PrfUtils.setBoolean(PrfUtils.KEY_MCOB_CALL_NOTIFICATION, true);
                AppUtils.openNotificationListenSettings(getContext());
                uploadCallDataToServer();
                break;
            case R.id.intelligent_reminder_sms_switch:
                // 短信提醒
                PrfUtils.setBoolean(PrfUtils.KEY_MCOB_SMS_NOTIFICATION, true);
                AppUtils.openNotificationListenSettings(getContext());
                uploadSmsDataToServer();
                break;
            case R.id.intelligent_reminder_qq_switch:
                // QQ提醒
                PrfUtils.setBoolean(PrfUtils.KEY_MCOB_QQ_NOTIFICATION, true);
                AppUtils.openNotificationListenSettings(getContext());
                uploadQqDataToServer();
                break;
            case R.id.intelligent_reminder_wechat_switch:
                // WeChat提醒
                PrfUtils.setBoolean(PrfUtils.KEY_MCOB_WECHAT_NOTIFICATION, true);
                AppUtils.openNotificationListenSettings(getContext());
                uploadWeChatDataToServer();
                break;
            case R.id.intelligent_reminder_app_notification_switch:
                // app消息提醒
                PrfUtils.setBoolean(PrfUtils.KEY_MCOB_APP_NOTIFICATION, true);
                AppUtils.openNotificationListenSettings(getContext());
                uploadAppDataToServer();
                break;
            default:
                break;
        }
    }

    /**
     * 点击取消按钮
     *
     * @param view 当前开关的View
     */
    public void onClickNegativeBtn(View view) {
        // The dialog is dismissed first, as in onClickOkBtn.
        if (mCommonDialogFragment != null) {
            mCommonDialogFragment.dismissAllowingStateLoss();
        }
        // Each case turns the switch off, stores false and uploads, which undoes the true that
        // onCheckedChanged saved when the dialog appeared.
        switch (view.getId()) {
            case R.id.intelligent_reminder_call_switch:
                // 来电提醒
                callSwitch.setChecked(false);
                PrfUtils.setBoolean(PrfUtils.KEY_MCOB_CALL_NOTIFICATION, false);
                uploadCallDataToServer();
                break;
            case R.id.intelligent_reminder_sms_switch:
                // 短信提醒
                smsSwitch.setChecked(false);
                PrfUtils.setBoolean(PrfUtils.KEY_MCOB_SMS_NOTIFICATION, false);
                uploadSmsDataToServer();
                break;
            case R.id.intelligent_reminder_qq_switch:
                // QQ提醒
                qqSwitch.setChecked(false);
                PrfUtils.setBoolean(PrfUtils.KEY_MCOB_QQ_NOTIFICATION, false);
                uploadQqDataToServer();
                break;
            case R.id.intelligent_reminder_wechat_switch:
                // WeChat提醒
                wechatSwitch.setChecked(false);
                PrfUtils.setBoolean(PrfUtils.KEY_MCOB_WECHAT_NOTIFICATION, false);
                uploadWeChatDataToServer();
                break;
            case R.id.intelligent_reminder_app_notification_switch:
                // app消息提醒
                appNotificationSwitch.setChecked(false);
                PrfUtils.setBoolean(PrfUtils.KEY_MCOB_APP_NOTIFICATION, false);
                uploadAppDataToServer();
                break;
            default:
                break;

        }
    }


}

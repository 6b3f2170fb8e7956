/*
 * Shows the band's connection state, address, firmware version and battery level, and handles
 * unbinding, choosing the band as data source, and opening sub-screens. onCreateView binds the
 * views first, then fills them from the current connection state and from stored preferences.
 * CallBus events for connect status, version info and device settings keep the screen current
 * afterwards. Preferences act as shared state: unbinding clears the band's name and address and
 * picks a fallback data source, while the update button makes the band the source.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.JudgeUtils;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.zg.utils.ZgBluetoothUtil;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.FuncBaseFragment;
import com.melsavia.blemidautumn.bluetooth.model.DeviceSetting;
import com.melsavia.blemidautumn.bluetooth.model.ZGHardwareInfo;

public class IwownInfoFragment extends BaseFragment {

    public IwownInfoFragment() {
        //Required empty public constructor
    }

    /**
     * Stores both strings in the arguments bundle under the keys param1 and param2.
     */
    public static IwownInfoFragment newInstance(String param1, String param2) {
        IwownInfoFragment fragment = new IwownInfoFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.title_tv)
    TextView titleView;// 标题

    @BindView(R.id.iwown_info_rl_connect_picture)
    RelativeLayout connectDeviceView;// 连接状态

    @BindView(R.id.iwown_info_rl_disconnect_picture)
    RelativeLayout disconnectDeviceView;// 断开状态

    @BindView(R.id.iwown_info_tv_battery)
    TextView batteryValues;// 电量

    @BindView(R.id.iwown_info_tv_firmware_version)
    TextView firmwareVersion;// 固件版本

    @BindView(R.id.iwown_info_tv_address)
    TextView deviceAddress;// 设备地址

    @BindView(R.id.iwown_info_bt_unbund)
    Button unbundDevice;// 解绑

    @BindView(R.id.iwown_info_bt_update)
    Button updateTarget;// 更新到目标设备

    @BindView(R.id.back_ib)
    ImageButton backButton;// 返回按钮

    @Override
    protected String[] registerCallbus() {
        // updateEvent checks each of these keys with a separate if, so a key outside this list
        // changes nothing there.
        return new String[]{"bus_zg_ble_connect_status", "bus_zg_device_version_info", "bus_zg_device_setting"};
    }

    @Override
    protected void updateEvent(String key, BaseResponse error, Object... obj) {
        if ("bus_zg_ble_connect_status".equals(key)) {
            // An event can arrive before onCreateView binds the views, while these fields are
            // still null; the update is dropped in that case.
            if (connectDeviceView == null || disconnectDeviceView == null) {
                return;
            }
            // obj[0] carries the connected flag. On connect, the two status layouts swap and
            // hardware info and settings are read again, the same reads initViewAndEvent makes at
            // start-up.
            if ((Boolean)obj[0]) {
                disconnectDeviceView.setVisibility(View.GONE);
                connectDeviceView.setVisibility(View.VISIBLE);
                ZgBluetoothUtil.readDeviceHardWareInfo();
                ZgBluetoothUtil.readDeviceSetting();
            } else {
                connectDeviceView.setVisibility(View.GONE);
                disconnectDeviceView.setVisibility(View.VISIBLE);
            }
        }
        if ("bus_zg_device_version_info".equals(key)) {
            // obj[0] is cast directly, so the payload for this key must be a ZGHardwareInfo; only
            // the firmware view is null-checked.
            ZGHardwareInfo mZgHardwareInfo = (ZGHardwareInfo)obj[0];
            if (firmwareVersion != null) {
                firmwareVersion.setText(String.valueOf(mZgHardwareInfo.getDev_version()));
            }
        }
        if ("bus_zg_device_setting".equals(key)) {
            // The payload must be a DeviceSetting, and its battery value is shown as a plain
            // number through String.valueOf.
            DeviceSetting device = (DeviceSetting)obj[0];
            if (batteryValues != null) {
                batteryValues.setText(String.valueOf(device.getBatteryVolume()));
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views must be bound before initToolbar and initViewAndEvent run, because both
        // dereference the bound fields; the unbinder is handed to the base class.
        View mRoot = inflater.inflate(R.layout.fragment_iwown_info, container, false);
        setUnBinder(ButterKnife.bind(IwownInfoFragment.this, mRoot));
        initToolbar();
        initViewAndEvent();
        return mRoot;
    }

    private void initViewAndEvent() {
        // Sets the status layouts from the current connection right away instead of waiting for a
        // bus event.
        if (ZgBluetoothUtil.isConnected()) {
            connectDeviceView.setVisibility(View.VISIBLE);
            disconnectDeviceView.setVisibility(View.GONE);
            ZgBluetoothUtil.readDeviceHardWareInfo();
            ZgBluetoothUtil.readDeviceSetting();
        } else {
            connectDeviceView.setVisibility(View.GONE);
            disconnectDeviceView.setVisibility(View.VISIBLE);
        }
        // Reads the same preference the unbind branch sets to an empty string, so after unbinding
        // this field shows empty.
        deviceAddress.setText(PrfUtils.get("iwown_device_address"));
        // When the band is already the monitoring data source, the update button starts disabled
        // with the grey background, the same state the update click leaves it in.
        if (PrfUtils.PARA_DATA_SRCS_IWOWN.equals(PrfUtils.get(PrfUtils.KEY_MONI_DATA_SRCS))) {
            updateTarget.setEnabled(false);
            updateTarget.setBackgroundResource(R.mipmap.img_func_moni_info_srcs_dis);
        }
    }

    @OnClick({R.id.back_ib, R.id.iwown_info_bt_unbund, R.id.iwown_info_bt_update,
        R.id.iwown_info_tv_sedentary_remind, R.id.iwown_info_tv_message_push,
        R.id.iwown_info_tv_setting})
    public void onClick(View view) {
        // Six ids are routed here, and every navigating case first checks mActivity for null or
        // checks isAdded.
        switch (view.getId()) {
            case R.id.back_ib:
                if (mActivity != null) {
                    mActivity.onBackPressed();
                }
                break;
            case R.id.iwown_info_bt_unbund:
                // Unbinds and disconnects, then clears the stored name and address and resets the
                // last sync time to 0.
                ZgBluetoothUtil.unbindAndDisconnectDevice(MyApp.getInstance(), false);
                PrfUtils.set("iwown_device_name", "");
                PrfUtils.set("iwown_device_address", "");
                PrfUtils.setLong("action_last_sync_data_time", 0);
                // Picks the next data source from the first non-empty stored value, in the order
                // KEY_PILLOW_ADDR, KEY_MCOB_ADDR, KEY_WRIST_TOKE, with MIWB as the default. For
                // example, with no pillow value but a stored KEY_MCOB_ADDR, the source becomes
                // MCOB even if a wrist token also exists.
                if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_PILLOW_ADDR))) {
                    PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_PILLOW);
                } else if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_ADDR))) {
                    PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_MCOB);
                } else if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_WRIST_TOKE))) {
                    PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_PSQI);
                } else {
                    PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_MIWB);
                }
                if (mActivity != null) {
                    mActivity.onBackPressed();
                }
                break;
            case R.id.iwown_info_bt_update:
                // Makes the band the monitoring source and disables the button. Back navigation
                // runs before the OPT_JUMP_MONI intent is sent through the app-wide
                // LocalBroadcastManager.
                PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_IWOWN);
                updateTarget.setEnabled(false);
                updateTarget.setBackgroundResource(R.mipmap.img_func_moni_info_srcs_dis);
                if (mActivity != null) {
                    mActivity.onBackPressed();
                }
                LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(
                    new Intent(FuncBaseFragment.OPT_JUMP_MONI));
                break;
            case R.id.iwown_info_tv_sedentary_remind:
                // isAdded keeps a detached fragment from pushing the sub-screen.
                if (isAdded()) {
                    JudgeUtils.startStackAnimationFragment(mActivity,
                        IwownSedentaryFragment.getInstance(null, null));
                }
                break;
            case R.id.iwown_info_tv_message_push:
                if (mActivity != null) {
                    // Unlike the other two sub-screens, this one is opened by a direct
                    // transaction. It replaces main_fl_main, joins the back stack named
                    // FLOW_TREE_MAIN and commits allowing state loss, so it still runs after state
                    // is saved but is not restored with that state.
                    mActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(
                        R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in,
                        R.anim.push_right_out).addToBackStack("FLOW_TREE_MAIN").replace(
                        R.id.main_fl_main, IwownMessagePushFragment.newInstance(null, null))
                        .commitAllowingStateLoss();
                }
                break;
            case R.id.iwown_info_tv_setting:
                if (isAdded()) {
                    JudgeUtils.startStackAnimationFragment(mActivity,
                        IwownSettingFragment.getInstance(null, null));
                }
                break;
        }
    }

    private void initToolbar() {
        // Title text comes from a string resource, and titleView must already be bound when this
        // runs.
        titleView.setText(R.string.func_mine_text_band_band);
    }
}

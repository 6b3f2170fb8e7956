/*
 * Builds a device screen with one row per paired device, covering glasses, McoBand, pillow, MiWb
 * and Iwown. Each init method collapses its row to zero height when no address or token is stored.
 * Otherwise it shows a disconnected label or starts a battery or status read. Replies come back by
 * different routes: BleService local broadcasts for the glasses, a system READ_BATTERY_ACTION
 * broadcast for the band, a @Subscribe CallbackDataEvent for the pillow, and callbus events for
 * pillow syncing and Iwown settings. registerReceiver sets all of these up in onCreateView, and
 * onDestroyView tears them down and turns off the glasses' notifications while connected.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.BluetoothDeviceManager;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.McoBandUtil;
import com.peltano.DALTARIA.common.PermissionPageManager;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.dialog.CommonDialogListener;
import com.peltano.DALTARIA.common.zg.utils.ZgBluetoothUtil;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.event.BusManager;
import com.peltano.DALTARIA.event.Subscribe;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.BindDeviceFragment;
import com.peltano.DALTARIA.fragment.sleepmonitor.iwown.IwownInfoFragment;
import com.peltano.DALTARIA.msgevent.CallbackDataEvent;
import com.peltano.DALTARIA.service.BleService;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.core.BluetoothGattChannel;
import com.yc.pedometer.utils.GlobalVariable;
import com.melsavia.blemidautumn.bluetooth.model.DeviceSetting;

import io.reactivex.functions.Consumer;

import java.util.Locale;
import java.util.UUID;

/**
 * @ Description 设备界面
 */
public class FuncMineDevicesFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "FuncMineDevicesFragment";
    /**
     * Action of the local broadcast sent when the close icon is tapped; this fragment only sends
     * it and never listens for it.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String PARAM_DEVS_CLOSE = "FuncMineDevicesFragment.PARAM_DEVS_CLOSE";
    // 电量服务与特征
    private static final String UUID_DEVS_BATT_SERV = "0000180f-0000-1000-8000-00805f9b34fb";
    /**
     * Standard Bluetooth Battery Service and Battery Level characteristic; the first byte of the
     * value is read as the percentage shown in the glasses row.
     */
    private static final String UUID_DEVS_BATT_CHAR = "00002a19-0000-1000-8000-00805f9b34fb";
    // 充电状态服务与特征
    private static final String UUID_DEVS_CHRG_SERV = "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e";
    /**
     * Vendor charge-status service and characteristic of the glasses; showChargeStatusWithCode
     * interprets the first byte of its value.
     */
    private static final String UUID_DEVS_CHRG_CHAR = "8eefc021-b45d-0ccd-b111-dbdbd494fb6e";
    /**
     * Assigned in registerReceiver, so it stays null until onCreateView runs; the close click and
     * onDestroyView both depend on it.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Taken from the system BluetoothManager in onCreate; initGlass and initPillow check isEnabled
     * on it to decide whether to show a disconnected label.
     */
    private BluetoothAdapter mAdapter = null;
    // 记录上次返回键时间
    private long lastReturnTime;
    /**
     * 位于来宏图的设备界面
     */
    private boolean inDevices;
    // 返回键退出App的时间间隔
    private static final int INTERVAL = 2000;

    /**
     * Inflated layout root; every receiver and bus handler looks up its labels through it.
     */
    private View mRoot;
    /**
     * Second argument to FuncMineGlassFragment.newInstance; this value opens it for the glasses,
     * and SOURCE_PILLOW reuses the same fragment for the pillow.
     */
    public static final String SOURCE_GLASS = "glass";
    public static final String SOURCE_PILLOW = "pillow";

    /**
     * Bound to this fragment in registerReceiver and used only for the location request before
     * scanning for new devices.
     */
    private RxPermissions mRxPermissions;

    /**
     * Only fetches the Bluetooth adapter; views and receivers are set up later in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        final BluetoothManager bluetoothManager =
                (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        assert bluetoothManager != null;
        mAdapter = bluetoothManager.getAdapter();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mRoot = inflater.inflate(R.layout.fragment_func_mine_devs, container, false);

        // Receivers and the bus subscription are registered before the init methods run, so they
        // are listening before any read those methods start can answer.
        registerReceiver();

        // 眼镜
        initGlass();
        // mcoband
        initMcoBand();
        // 枕头
        initPillow();

        // MiWb row; this one only shows or hides itself and starts no reads.
        initMiWb();

        // Iwown row; its battery arrives later through updateEvent with "bus_zg_device_setting".
        initIwown();

        // The new-device text starts the location-permission check and then opens device binding.
        mRoot.findViewById(R.id.func_mine_devs_tv_ndev).setOnClickListener(this);
        mRoot.findViewById(R.id.func_mine_devs_iv_close).setOnClickListener(this);

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set while resumed and cleared in onPause; onBackPressed shows its exit toast only while
        // this is true.
        inDevices = true;
        LogHelper.d("FuncMineDevicesFragment 进入onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        inDevices = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogHelper.i("FuncMineDevicesFragment 执行onDestroyView");

        // Notifications are turned off only when the glasses' recorded state is connected; both
        // writes disable what the battery read in mBroadcastReceiver turned on.
        if (MainEntrActivity.mPGlsBleConnStat.equals(BleService.ACTION_CONN_DEV)) {
            // startService can throw, for example when the app is in the background on newer
            // Android versions; the exception is printed and view teardown still proceeds.
            try {
                // 关闭眼镜电量监听
                mActivity.startService(new Intent(mActivity, BleService.class)
                        .setAction(BleService.ACTION_WRIT_NTF)
                        .putExtra(BleService.EXTRA_SERV_UUID, UUID_DEVS_BATT_SERV)
                        .putExtra(BleService.EXTRA_CHAR_UUID, UUID_DEVS_BATT_CHAR)
                        .putExtra(BleService.EXTRA_DEVS_DATA, false));
                // 关闭眼镜充电状态监听
                mActivity.startService(new Intent(mActivity, BleService.class)
                        .setAction(BleService.ACTION_WRIT_NTF)
                        .putExtra(BleService.EXTRA_SERV_UUID, UUID_DEVS_CHRG_SERV)
                        .putExtra(BleService.EXTRA_CHAR_UUID, UUID_DEVS_CHRG_CHAR)
                        .putExtra(BleService.EXTRA_DEVS_DATA, false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Undoes the bus registration from registerReceiver, so pillow CallbackDataEvents stop
        // reaching readBatteryEvent.
        BusManager.getBus().unregister(this);
        // 解绑其他手环广播
        mActivity.unregisterReceiver(mBandReceiver);
        // Local receiver removed last; the system band receiver on the line above pairs with
        // registerReceiver on mActivity.
        localBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Sets up two channels: a local filter for the four BleService glasses actions, and a system
     * filter for the band battery action, since that broadcast is registered on the activity
     * rather than locally.
     */
    private void registerReceiver() {
        final IntentFilter filter = new IntentFilter();
        final IntentFilter bandFilter = new IntentFilter();
        filter.addAction(BleService.ACTION_READ_DEV);
        filter.addAction(BleService.ACTION_NTFY_CHG);
        filter.addAction(BleService.ACTION_DISC_DEV);
        filter.addAction(BleService.ACTION_SERV_DIS);

        bandFilter.addAction(GlobalVariable.READ_BATTERY_ACTION);

        // Created here so it is tied to the fragment before any click on the new-device text can
        // use it.
        mRxPermissions = new RxPermissions(this);

        BusManager.getBus().register(this);
        // Uses the application instance; LocalBroadcastManager.getInstance returns one shared
        // manager per process, so sends and receives meet on it.
        localBroadcastManager = LocalBroadcastManager.getInstance(MyApp.getInstance());
        localBroadcastManager.registerReceiver(mBroadcastReceiver, filter);
        // 注册其他手环接收广播
        mActivity.registerReceiver(mBandReceiver,bandFilter);
    }

    /**
     * Stores both strings in the arguments bundle under "param1" and "param2"; nothing in this
     * fragment reads them back.
     */
    @SuppressWarnings("WeakerAccess")
    public static FuncMineDevicesFragment newInstance(String param1, String param2) {
        FuncMineDevicesFragment fragment = new FuncMineDevicesFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Callbus event names this fragment wants; each is delivered to updateEvent with its payload
     * in obj.
     */
    @Override
    protected String[] registerCallbus() {
        return new String[]{"bus_syncing_pillow_data_out_progress", "bus_zg_device_setting"};
    }

    /**
     * Pillow syncing replaces the pillow battery label with a syncing text; an Iwown device
     * setting fills the Iwown battery label.
     */
    @Override
    protected void updateEvent(String event, BaseResponse error, Object... obj) {
        // 枕头数据同步中
        if (event.equals("bus_syncing_pillow_data_out_progress")) {
            // The bus can deliver after the view is gone or the fragment is detached, and
            // getString needs an attached fragment, so the update is skipped then.
            if (mRoot != null && isAdded()) {
                TextView textView = mRoot.findViewById(R.id.func_mine_devs_tv_batt_pillow);
                textView.setText(getString(R.string.pillow_syncing));
            }
        }
        if ("bus_zg_device_setting".equals(event)) {
            // Expects the first payload to be a DeviceSetting; the cast runs before the attached
            // check, so a different payload type throws even when the view is gone.
            DeviceSetting deviceSetting = (DeviceSetting) obj[0];
            if (mRoot == null || !isAdded()) {
                return;
            }
            TextView batt = mRoot.findViewById(R.id.func_mine_devs_tv_iwown_batt);
            batt.setText(getString(R.string.func_mine_text_devs_gbat, deviceSetting.getBatteryVolume()));

        }
    }

    /**
     * Two-press exit: with lastReturnTime 10000, a press at 11500 gives 1500 <= 2000 and returns
     * false so the caller handles back. A press at 13000 gives 3000, so it shows the toast, stores
     * 13000 and returns true to consume the key. While not resumed, it always returns false.
     */
    @Override
    public boolean onBackPressed() {
        long curTime = System.currentTimeMillis();
        if (curTime - lastReturnTime <= INTERVAL || !inDevices) {
            return false;
        } else {
            lastReturnTime = curTime;
            Toast.makeText(mActivity, getResources().getString(R.string.quit_app), Toast.LENGTH_SHORT).show();
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to one navigation; ids without a case fall through to default and do
        // nothing.
        switch (v.getId()) {
            // 返回键——返回到来宏图
            case R.id.func_mine_devs_iv_close:
                // Only broadcasts the close action; another listener must react to it, because
                // this fragment does not pop itself.
                Intent mIntent = new Intent();
                mIntent.setAction(PARAM_DEVS_CLOSE);
                localBroadcastManager.sendBroadcast(mIntent);
                break;

            case R.id.func_mine_devs_ll_band:
                // Every detail screen opens with the same transaction: slide animations, pushed to
                // the back stack as "FLOW_TREE_MAIN", and replacing main_fl_main.
                // commitAllowingStateLoss avoids an exception if the activity state is already
                // saved.
                mActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out
                                , R.anim.push_right_in, R.anim.push_right_out)
                        .addToBackStack("FLOW_TREE_MAIN")
                        .replace(R.id.main_fl_main, FuncMineBandFragment.newInstance(null, null))
                        .commitAllowingStateLoss();
                Log.d(TAG, "onClick: 跳转到解绑其他手环界面");
                break;
            // 点击进入蓝牙枕头界面
            case R.id.func_mine_devs_ll_pillow:
                // The pillow reuses FuncMineGlassFragment, told apart only by SOURCE_PILLOW.
                mActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out
                                , R.anim.push_right_in, R.anim.push_right_out)
                        .addToBackStack("FLOW_TREE_MAIN")
                        .replace(R.id.main_fl_main, FuncMineGlassFragment.newInstance(null, SOURCE_PILLOW))
                        .commitAllowingStateLoss();
                break;
            // 点击进入Iwown设备设置内页
            case R.id.func_mine_devs_ll_iwown:
                // Opens the Iwown detail page, whose content is independent of this row's battery
                // label.
                mActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out
                                , R.anim.push_right_in, R.anim.push_right_out)
                        .addToBackStack("FLOW_TREE_MAIN")
                        .replace(R.id.main_fl_main, IwownInfoFragment.newInstance(null, null))
                        .commitAllowingStateLoss();
                break;
            // 点击进入小米手环界面
            case R.id.func_mine_devs_ll_miwb:
                // The MiWb row is tappable only when initMiWb left it visible, but the listener is
                // attached either way.
                mActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out
                                , R.anim.push_right_in, R.anim.push_right_out)
                        .addToBackStack("FLOW_TREE_MAIN")
                        .replace(R.id.main_fl_main, FuncMineMiWbFragment.newInstance(null, null))
                        .commitAllowingStateLoss();
                break;

            // 点击进入眼镜界面
            case R.id.func_mine_devs_ll_glas:
                // Same glasses fragment as the pillow row, opened with SOURCE_GLASS.
                mActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out
                                , R.anim.push_right_in, R.anim.push_right_out)
                        .addToBackStack("FLOW_TREE_MAIN")
                        .replace(R.id.main_fl_main,
                                FuncMineGlassFragment.newInstance(null, SOURCE_GLASS))
                        .commitAllowingStateLoss();
                break;

            // requestEach emits one Permission result for coarse location; addSubscribe hands the
            // subscription to BaseFragment.
            case R.id.func_mine_devs_tv_ndev:
                // 查找周边新设备, 没有定位权限再次请求
                addSubscribe(mRxPermissions
                        .requestEach(Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                // Location must be granted before BindDeviceFragment opens;
                                // Android requires it for Bluetooth LE scanning on most versions.
                                if (permission.granted) {
                                    // The result arrives asynchronously, so the activity may
                                    // already be gone; then nothing is opened.
                                    if (mActivity != null) {
                                        // 查找设备
                                        mActivity.getSupportFragmentManager().beginTransaction()
                                                .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out
                                                        , R.anim.push_right_in, R.anim.push_right_out)
                                                .addToBackStack("FLOW_TREE_MAIN")
                                                .replace(R.id.main_fl_main, BindDeviceFragment.newInstance(null, null))
                                                .commitAllowingStateLoss();
                                    }
                                } else {
                                    // Both branches show the same dialog, so the rationale flag
                                    // does not change what the user sees.
                                    if (permission.shouldShowRequestPermissionRationale) {
                                        showNeedOpenPositionPermission();
                                    } else {
                                        showNeedOpenPositionPermission();
                                    }
                                }
                            }
                        }));
                break;

            default:
                break;
        }
    }

    /**
     * 本地广播的接收者
     * 蓝牙设备的广播事件
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Handles four BleService actions for the glasses; they are checked with separate ifs, and
        // since an intent has one action, at most one block runs.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            LogHelper.d(String.format("BroadcastReceiver: Action: %s", intent.getAction()));

            final String action = intent.getAction();

            // getAction can be null in principle; the following equals call would then throw,
            // whether or not assertions are enabled.
            assert action != null;
            // SD:UUID for battery level
            if (action.equals(BleService.ACTION_READ_DEV)) {
                // A completed read of the battery characteristic; each block needs both the
                // service and characteristic UUID extras to match.
                if (UUID_DEVS_BATT_SERV.equals(intent.getStringExtra(BleService.EXTRA_SERV_UUID))
                        && UUID_DEVS_BATT_CHAR.equals(intent.getStringExtra(BleService.EXTRA_CHAR_UUID))) {
                    // The first data byte is widened as a signed value, so results run from -128
                    // to 127; only the top is clamped for display. 0x55 gives 85. The extra must
                    // hold at least one byte.
                    final int batteryLevel = ((int) (1f
                            * intent.getByteArrayExtra(BleService.EXTRA_DEVS_DATA)[0]));

                    LogHelper.i(String.format(Locale.ENGLISH, "batteryLevel = %d"
                            , batteryLevel > 100 ? 100 : batteryLevel));

                    // 在主线程中执行
                    try {
                        int finalBatteryLevel = batteryLevel;
                        // Label update posted to the UI thread; mRoot must still be set when it
                        // runs.
                        mActivity.runOnUiThread(() -> {
                            TextView textView = mRoot.findViewById(R.id.func_mine_devs_tv_batt);
                            textView.setText(getString(R.string.func_mine_text_devs_gbat
                                    , finalBatteryLevel >= 100 ? 100 : finalBatteryLevel));
                        });

                        // 监听眼镜电量变化
                        mActivity.startService(new Intent(mActivity, BleService.class)
                                .setAction(BleService.ACTION_WRIT_NTF)
                                .putExtra(BleService.EXTRA_SERV_UUID, UUID_DEVS_BATT_SERV)
                                .putExtra(BleService.EXTRA_CHAR_UUID, UUID_DEVS_BATT_CHAR)
                                .putExtra(BleService.EXTRA_DEVS_DATA, true));
                        // 监听眼镜充电状态变化
                        mActivity.startService(new Intent(mActivity, BleService.class)
                                .setAction(BleService.ACTION_WRIT_NTF)
                                .putExtra(BleService.EXTRA_SERV_UUID, UUID_DEVS_CHRG_SERV)
                                .putExtra(BleService.EXTRA_CHAR_UUID, UUID_DEVS_CHRG_CHAR)
                                .putExtra(BleService.EXTRA_DEVS_DATA, true));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 充电状态值接受
                if (UUID_DEVS_CHRG_SERV.equals(intent.getStringExtra(BleService.EXTRA_SERV_UUID))
                        && UUID_DEVS_CHRG_CHAR.equals(intent.getStringExtra(BleService.EXTRA_CHAR_UUID))) {
                    // A direct read of the charge characteristic, such as the one initGlass
                    // starts, passes isNotify false so a charging result turns on charge
                    // notifications.
                    byte data = intent.getByteArrayExtra(BleService.EXTRA_DEVS_DATA)[0];
                    // 显示充电状态
                    showChargeStatusWithCode(data, false);
                }
            }
            // 充电状态 and Battery level
            if (BleService.ACTION_NTFY_CHG.equals(action)) {
                // onChanged 充电状态信息返回
                if (UUID_DEVS_CHRG_SERV.equals(intent.getStringExtra(BleService.EXTRA_SERV_UUID))
                        && UUID_DEVS_CHRG_CHAR.equals(intent.getStringExtra(BleService.EXTRA_CHAR_UUID))) {
                    // The same charge byte coming from a notification passes isNotify true, which
                    // makes a charging result stop battery notifications.
                    byte data = intent.getByteArrayExtra(BleService.EXTRA_DEVS_DATA)[0];
                    // 显示充电状态
                    showChargeStatusWithCode(data, true);
                }
                // onChanged 电量信息返回
                if (UUID_DEVS_BATT_SERV.equals(intent.getStringExtra(BleService.EXTRA_SERV_UUID))) {
                    if (UUID_DEVS_BATT_CHAR.equals(intent.getStringExtra(BleService.EXTRA_CHAR_UUID))) {
                        // Same signed one-byte conversion as the read path, with clamping to 100
                        // at display time.
                        final int batteryLevel = ((int) (1f
                                * intent.getByteArrayExtra(BleService.EXTRA_DEVS_DATA)[0]));

                        TextView textView = mRoot.findViewById(R.id.func_mine_devs_tv_batt);
                        textView.setText(getString(R.string.func_mine_text_devs_gbat
                                , batteryLevel >= 100 ? 100 : batteryLevel));
                    }
                }
            }
            // 连接断开
            if (BleService.ACTION_DISC_DEV.equals(action)) {
                // On disconnect the battery label switches to the disconnected text; notification
                // writes are not undone here.
                TextView textView = mRoot.findViewById(R.id.func_mine_devs_tv_batt);
                textView.setText(getString(R.string.func_mine_text_devs_disc));
            }
            // 服务发现完成
            if (BleService.ACTION_SERV_DIS.equals(action)) {
                // 更新眼镜界面的显示内容
                TextView textView = mRoot.findViewById(R.id.func_mine_devs_tv_batt);
                // Services are ready, so the label shows connected and a battery read follows; its
                // reply re-enters the ACTION_READ_DEV branch, which shows the level and enables
                // both notifications.
                textView.setText(getString(R.string.connected));

                // The read is wrapped because startService can throw, and a failure here should
                // not break the receiver.
                try {
                    // 读取眼镜电量值
                    mActivity.startService(new Intent(mActivity, BleService.class)
                            .setAction(BleService.ACTION_READ_DEV)
                            .putExtra(BleService.EXTRA_SERV_UUID, UUID_DEVS_BATT_SERV)
                            .putExtra(BleService.EXTRA_CHAR_UUID, UUID_DEVS_BATT_CHAR));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 接收其他手环展示内容
     */
    private BroadcastReceiver mBandReceiver = new BroadcastReceiver() {
        // Band battery comes as a system broadcast carrying an int extra, not a byte array like
        // the glasses.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            final String action = intent.getAction();
            Log.d(TAG, "onReceive: mBandReceiver is action = " + action);

            assert action != null;
            if (action.equals(GlobalVariable.READ_BATTERY_ACTION)){

                // -1 is the default when "get_ble_battery" is absent and marks "no value"; any
                // other int, including values over 100, is shown as received.
                int battery = intent.getIntExtra("get_ble_battery", -1);

                if (battery != -1){
                    mActivity.runOnUiThread(() -> {
                        TextView textView = mRoot.findViewById(R.id.func_mine_devs_tv_band_batt);
                        textView.setText(getString(R.string.func_mine_text_devs_gbat, battery));
                    });
                }
            }
        }
    };

    /**
     * Shows the location dialog only while attached, since getString and showing a dialog fragment
     * both need the fragment added. The listener is set after the dialog is shown, and its tag
     * must match the case in initDialogListener.
     */
    private void showNeedOpenPositionPermission() {
        if (isAdded()) {
            showDialogFragment(getString(R.string.open_location_dialog_describe),
                    getString(R.string.open_location_dialog_ok),
                    getString(R.string.dialog_negative_bt_string), "dialog_tag_location_permission");
            initDialogListener();
        }
    }

    /**
     * dialog监听器
     */
    private void initDialogListener() {
        // Replaces any previous listener on BaseFragment; it reacts only to the OK button of the
        // location dialog, and the negative button does nothing.
        setCommonDialogListener(new CommonDialogListener() {
            @Override
            public void onClickOkBtn(View v, @Nullable String tag) {
                // Dialogs without a tag are ignored, so OK on them does nothing.
                if (!TextUtils.isEmpty(tag)) {
                    switch (tag) {
                        case "dialog_tag_location_permission":
                            // The dialog is dismissed before leaving the app for the permission
                            // settings page, and loss-tolerant dismissal avoids a state-saved
                            // exception.
                            if (mCommonDialogFragment != null)
                                mCommonDialogFragment.dismissAllowingStateLoss();
                            PermissionPageManager pm = new PermissionPageManager(MyApp.getInstance());
                            pm.jumpPermissionPage();
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onClickNegativeBtn(View v, @Nullable String tag) {

            }
        });
    }

    /**
     * 接收枕头电量读取事件
     */
    @Subscribe
    public void readBatteryEvent(CallbackDataEvent event) {
        //获取电量值
        if (event != null) {
            // Failed callbacks are dropped and leave the previous pillow label in place.
            if (!event.isSuccess()) return;
            BluetoothGattChannel bluetoothGattChannel = event.getBluetoothGattChannel();
            if (bluetoothGattChannel == null) return;
            // Only the result of a read on the battery-level characteristic counts; compareTo is 0
            // only for equal UUIDs, so notifications and other characteristics are ignored.
            if (bluetoothGattChannel.getPropertyType() != PropertyType.PROPERTY_READ
                    || bluetoothGattChannel.getCharacteristicUUID().compareTo(UUID.fromString(UUID_DEVS_BATT_CHAR)) != 0)
                return;
            final byte[] data = event.getData();
            // Masking with 0xff reads the byte unsigned, 0 to 255: 0x4B gives 75, and 0xC8 gives
            // 200, which the next line clamps to 100.
            int battery = data[0] & 0x000000ff;
            battery = battery > 100 ? 100 : battery;
            // Guards against an event arriving before onCreateView has set the view.
            if (mRoot != null) {
                TextView textView = mRoot.findViewById(R.id.func_mine_devs_tv_batt_pillow);
                textView.setText(getString(R.string.func_mine_text_devs_gbat, battery));
            }
        }
    }

    /**
     * 显示充电状态
     */
    private void showChargeStatusWithCode(byte code, boolean isNotify) {
        // The whole body is wrapped, so a failing startService or a missing view is only printed.
        // Codes other than 0x20, 33 and 34 leave the label unchanged.
        try {
            // 充电中
            if (0x20 == code) {
                // 0x20 means charging: the label shows the charging text instead of a percentage.
                mActivity.runOnUiThread(() -> {
                    final TextView stat = mRoot.findViewById(R.id.func_mine_devs_tv_batt);
                    stat.setText(R.string.func_mine_text_devs_chrg);
                });
                // 通知时停止电量监听, 否则启动充电状态监听
                if (isNotify) {
                    // Notify path: stops battery-level notifications while charging, so percentage
                    // updates stop replacing the charging text.
                    mActivity.startService(new Intent(mActivity, BleService.class)
                            .setAction(BleService.ACTION_WRIT_NTF)
                            .putExtra(BleService.EXTRA_SERV_UUID, UUID_DEVS_BATT_SERV)
                            .putExtra(BleService.EXTRA_CHAR_UUID, UUID_DEVS_BATT_CHAR)
                            .putExtra(BleService.EXTRA_DEVS_DATA, false));
                } else {
                    // Read path: turns on charge notifications so a later change of charge state
                    // is pushed as ACTION_NTFY_CHG.
                    mActivity.startService(new Intent(mActivity, BleService.class)
                            .setAction(BleService.ACTION_WRIT_NTF)
                            .putExtra(BleService.EXTRA_SERV_UUID, UUID_DEVS_CHRG_SERV)
                            .putExtra(BleService.EXTRA_CHAR_UUID, UUID_DEVS_CHRG_CHAR)
                            .putExtra(BleService.EXTRA_DEVS_DATA, true));
                }
            } else if (code == 33) {
                // Code 33 starts a battery read; its reply goes through ACTION_READ_DEV, which
                // shows the percentage and enables both notifications.
                mActivity.startService(new Intent(mActivity, BleService.class)
                        .setAction(BleService.ACTION_READ_DEV)
                        .putExtra(BleService.EXTRA_SERV_UUID, UUID_DEVS_BATT_SERV)
                        .putExtra(BleService.EXTRA_CHAR_UUID, UUID_DEVS_BATT_CHAR));
            } else if (code == 34) {
                // Code 34 shows the fully charged text; this branch sets the label directly rather
                // than through runOnUiThread.
                TextView stat = mRoot.findViewById(R.id.func_mine_devs_tv_batt);
                stat.setText(R.string.func_mine_text_devs_charged_full);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看到底有没与小米手环配对过
     */
    private void initMiWb() {
        // The row is shown only when a token is stored under KEY_WRIST_TOKE.
        View miWb = mRoot.findViewById(R.id.func_mine_devs_ll_miwb);
        miWb.setOnClickListener(this);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) miWb.getLayoutParams();
        // Keeps the row's layout params as its tag, so the height can be changed later through the
        // same object.
        miWb.setTag(lp);

        // 本地无配对过小米手环则隐藏
        if (TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_WRIST_TOKE))) {
            // Height 0 collapses the row while it stays in the layout, so clicks still have a
            // listener attached.
            lp.height = 0;
            miWb.setLayoutParams(lp);
        }
    }

    /**
     * 检查有没与枕头配对过
     */
    private void initPillow() {
        // Uses the stored pillow address to decide whether to show the row at all.
        View pillow = mRoot.findViewById(R.id.func_mine_devs_ll_pillow);
        pillow.setOnClickListener(this);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pillow.getLayoutParams();
        pillow.setTag(lp);
        //检查有没与枕头配对过
        String pillowAddress = PrfUtils.get(PrfUtils.KEY_PILLOW_ADDR);
        // With no address the row collapses. With Bluetooth off or the state
        // "PILLOW_DISCONNECT_STATUS" it shows disconnected. While syncDataPillow is set no read is
        // started, because updateEvent shows the syncing text instead; otherwise readBattery is
        // called and readBatteryEvent takes any successful battery-level read result.
        if (TextUtils.isEmpty(pillowAddress)) {
            lp.height = 0;
            pillow.setLayoutParams(lp);
        } else {
            //显示枕头连接状态
            if (!mAdapter.isEnabled() || MainEntrActivity.mPPilBleConnStat.equals("PILLOW_DISCONNECT_STATUS")) {
                TextView textView = this.mRoot.findViewById(R.id.func_mine_devs_tv_batt_pillow);
                textView.setText(getString(R.string.func_mine_text_devs_disc));
            } else {
                //正在使用枕头
                if (!MainEntrActivity.syncDataPillow) {
                    //读取枕头电量值
                    BluetoothDeviceManager.getInstance().readBattery();
                }
            }
        }
    }

    /**
     * mcoBand电量显示逻辑
     */
    private void initMcoBand(){
        // Band row; the local name miWb refers to the band view here, not the MiWb row.
        View miWb = this.mRoot.findViewById(R.id.func_mine_devs_ll_band);
        miWb.setOnClickListener(this);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) miWb.getLayoutParams();
        miWb.setTag(lp);

        // 取出存入本地的mcobandMac地址
        String bandAddress = PrfUtils.get(PrfUtils.KEY_MCOB_ADDR);

        // 本地没有mco绑定地址则隐藏
        if (TextUtils.isEmpty(bandAddress)){
            // No stored McoBand address, so the row collapses and no band read is attempted.
            Log.d(TAG, "onCreateView: 未绑定mco手环");
            lp.height = 0;
            miWb.setLayoutParams(lp);
        }else {
            // BLE disabled or band state equal to McoBandUtil.ACTION_DISC_DEV means disconnected;
            // otherwise a battery read is requested.
            if (!McoBandUtil.mBLEServiceOperate.isBleEnabled() || MainEntrActivity.mPBndConnStat.equals(McoBandUtil.ACTION_DISC_DEV)){
                Log.d(TAG, "onCreateView: 系统蓝牙关闭或蓝牙断开了");
                TextView textView = this.mRoot.findViewById(R.id.func_mine_devs_tv_band_batt);
                textView.setText(getString(R.string.func_mine_text_devs_disc));
            }else {
                Log.d(TAG, "onCreateView: mWriteCommand = " + McoBandUtil.mWriteCommand);
                // With no write command available nothing is sent, and the label keeps its layout
                // text.
                if (McoBandUtil.mWriteCommand != null){
                    Log.d(TAG, "onCreateView: 发送读取其他手环的电量值");
                    // mBandReceiver handles READ_BATTERY_ACTION broadcasts and fills the band
                    // battery label from them.
                    McoBandUtil.mWriteCommand.sendToReadBLEBattery();
                }
            }
        }
    }

    /**
     * Unlike the other rows, this row does not store its layout params as a tag; the address key
     * is the literal "iwown_device_address".
     */
    private void initIwown() {
        View iwown = mRoot.findViewById(R.id.func_mine_devs_ll_iwown);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iwown.getLayoutParams();
        iwown.setOnClickListener(this);
        String address = PrfUtils.get("iwown_device_address");
        if (TextUtils.isEmpty(address)) {
            lp.height = 0;
            iwown.setLayoutParams(lp);
        } else {
            // Bluetooth off or not connected shows disconnected; otherwise readDeviceSetting is
            // called, and updateEvent fills the label from a "bus_zg_device_setting" event.
            if (!ZgBluetoothUtil.isBLTOpen(getContext()) || !ZgBluetoothUtil.isConnected()) {
                TextView textView = this.mRoot.findViewById(R.id.func_mine_devs_tv_iwown_batt);
                textView.setText(getString(R.string.func_mine_text_devs_disc));
            } else {
                //读取iwown电量值
                ZgBluetoothUtil.readDeviceSetting();
            }
        }
    }

    /**
     * 初始化眼镜的电量和充电状态
     */
    private void initGlass() {
        // The glasses row starts the chain for its label through mBroadcastReceiver and
        // showChargeStatusWithCode.
        final View glas = mRoot.findViewById(R.id.func_mine_devs_ll_glas);
        glas.setOnClickListener(this);
        LinearLayout.LayoutParams linerlayoutparams = (LinearLayout.LayoutParams) glas.getLayoutParams();
        glas.setTag(linerlayoutparams);
        // The stored glasses address decides visibility; an empty value collapses the row.
        final String address = PrfUtils.get(PrfUtils.KEY_GLASS_ADDR);
        Log.d(TAG, "onCreateView: 眼镜的mac地址 = " + address);
        //检查到底有没与眼镜配对过
        if (TextUtils.isEmpty(address)) {
            Log.d(TAG, "onCreateView: 眼镜的地址为空");
            linerlayoutparams.height = 0;
            glas.setLayoutParams(linerlayoutparams);
        } else {
            //显示眼镜连接状态
            if (!mAdapter.isEnabled() || MainEntrActivity.mPGlsBleConnStat.equals(BleService.ACTION_DISC_DEV)) {
                // The adapter is off or the recorded glasses state is ACTION_DISC_DEV, so the
                // label shows disconnected and no read is sent.
                Log.d(TAG, "onCreateView: 眼镜蓝牙断开或系统蓝牙关闭");
                TextView textView = this.mRoot.findViewById(R.id.func_mine_devs_tv_batt);
                textView.setText(getString(R.string.func_mine_text_devs_disc));
            } else {
                Log.d(TAG, "onCreateView: 眼镜连接上了");
                try {
                    // The charge characteristic is read first, not the battery level. Its reply
                    // reaches showChargeStatusWithCode with isNotify false, and for code 33 that
                    // triggers the battery read.
                    mActivity.startService(new Intent(mActivity, BleService.class)
                            .setAction(BleService.ACTION_READ_DEV)
                            .putExtra(BleService.EXTRA_SERV_UUID, UUID_DEVS_CHRG_SERV)
                            .putExtra(BleService.EXTRA_CHAR_UUID, UUID_DEVS_CHRG_CHAR));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

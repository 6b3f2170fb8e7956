package com.peltano.DALTARIA.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.McoBandUtil;
import com.peltano.DALTARIA.common.MiWiUtils;
import com.peltano.DALTARIA.common.PSQIUtils;
import com.peltano.DALTARIA.common.SlpUtils;
import com.peltano.DALTARIA.common.UsgUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.tencent.android.tpush.XGPushManager;

/**
 * Hosts every BaseFragment screen in main_fl_main: the fragments report their steps through
 * onFragmentInteraction, whose tags are routed here to the screens they name. Keeps the device
 * connection states that the screens read, and relays Bluetooth on/off to them.
 */
public class MainEntrActivity extends BaseActivity implements BaseFragment.OnFragmentInteractionListener,
        BaseFragment.BackHandle {

    /**
     * Answer of a screen opened for another one (e.g. a sign-in), handed back to the asker.
     */
    public interface OnResult {
        void onResult(String key, String content);
    }

    // Connection states: the last connect/disconnect action each device's service broadcast.
    public static String mPGlsBleConnStat = "BleService.ACTION_DISC_DEV";
    public static String mPBndConnStat = McoBandUtil.ACTION_DISC_DEV;
    public static String mPPilBleConnStat = "PILLOW_DISCONNECT_STATUS";
    public static boolean mPBndSyncStat;
    public static boolean syncDataPillow;
    public static boolean isDeviceInfoReadVersion;
    public static boolean readDeviceDetails;
    public static boolean displayOneNetError;
    public static boolean againAuthXiaoMi;
    public static long gGlasLocalFirmWareVers;

    private BaseFragment mCurrentFragment;

    private final BroadcastReceiver mBleSystemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent("MainEntrActivity.ACTION_BLE_SYSTEM_ENA"));
            } else if (state == BluetoothAdapter.STATE_OFF) {
                LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent("MainEntrActivity.ACTION_BLE_SYSTEM_DIS"));
            }
        }
    };

    private final BroadcastReceiver mConnStatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("BleService.ACTION_CONN_DEV".equals(action) || "BleService.ACTION_DISC_DEV".equals(action)) {
                mPGlsBleConnStat = action;
            } else if (McoBandUtil.ACTION_CONN_DEV.equals(action) || McoBandUtil.ACTION_DISC_DEV.equals(action)) {
                mPBndConnStat = action;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_main_entr;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateView(@Nullable Bundle savedInstanceState) {
        // The local tables of users, sleeps, questionnaires, usages and the band's account.
        UsrUtils.init(this);
        SlpUtils.init(this);
        PSQIUtils.init(this);
        UsgUtils.init(this);
        MiWiUtils.init(this);
        McoBandUtil.init(MyApp.getInstance());
        XGPushManager.registerPush(getApplicationContext());

        registerReceiver(mBleSystemReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        IntentFilter connFilter = new IntentFilter("BleService.ACTION_CONN_DEV");
        connFilter.addAction("BleService.ACTION_DISC_DEV");
        connFilter.addAction(McoBandUtil.ACTION_CONN_DEV);
        connFilter.addAction(McoBandUtil.ACTION_DISC_DEV);
        LocalBroadcastManager.getInstance(MyApp.getInstance()).registerReceiver(mConnStatReceiver, connFilter);
    }

    @Override
    protected void updateEvent(String byEvent, BaseResponse baseResponse, Object... obj) {
    }

    @Override
    public void onFragmentInteraction(String tag, String[] accessTag, OnResult onResult) {
        LogHelper.d("onFragmentInteraction: " + tag);
    }

    @Override
    public void setFragment(BaseFragment fragment) {
        mCurrentFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // The screen on top handles back first; otherwise the back stack, then the app closes.
        if (mCurrentFragment == null || !mCurrentFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mBleSystemReceiver);
        LocalBroadcastManager.getInstance(MyApp.getInstance()).unregisterReceiver(mConnStatReceiver);
        UsrUtils.exit();
        SlpUtils.exit();
        PSQIUtils.exit();
        UsgUtils.exit();
        MiWiUtils.exit();
        McoBandUtil.exit();
        super.onDestroy();
    }
}

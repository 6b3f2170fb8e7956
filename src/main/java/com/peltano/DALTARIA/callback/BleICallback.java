/*
 * Turns band SDK connection states into local broadcasts. State 19 broadcasts
 * ACTION_BLE_DISCONNECT, then tries to reconnect to the band address saved under
 * PrfUtils.KEY_MCOB_ADDR, through the shared McoBandUtil.mBLEServiceOperate. State 20 broadcasts
 * ACTION_BLE_CONNECTED. The Context passed to the constructor is used only to reach
 * LocalBroadcastManager, and the data, dial and iBeacon callbacks do nothing.
 */
package com.peltano.DALTARIA.callback;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.peltano.DALTARIA.common.McoBandUtil;
import com.peltano.DALTARIA.common.PrfUtils;
import com.yc.pedometer.sdk.ICallback;

/**
 * 手环蓝牙连接/断开的回调
 */

public class BleICallback implements ICallback {

    private static final String TAG = "BleICallback";
    public static final String ACTION_BLE_CONNECTED = "BleICallback.ACTION_BLE_CONNECTED";
    public static final String ACTION_BLE_DISCONNECT = "BleICallback.ACTION_BLE_DISCONNECT";
    private String lastConnectAddr;
    private Context mContext;
    public BleICallback(Context context) {
        this.mContext = context;
    }

    @Override
    public void OnResult(boolean isSuccess, int state) {
        // Dispatch goes by state alone: isSuccess is never read, and any state other than 19 or 20
        // is ignored.
        switch (state) {
            case 19: // 手环蓝牙断开
                Log.d(TAG, "OnResult: 手环蓝牙断开了");
                // The disconnect broadcast goes out before the reconnect attempt, so receivers
                // hear about it whether or not the reconnect call succeeds.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(ACTION_BLE_DISCONNECT));

                // 断开后尝试重连上次保存的手环地址
                lastConnectAddr = PrfUtils.get(PrfUtils.KEY_MCOB_ADDR);
                Log.d(TAG, "其他手环的地址lastConnectAddr~~~~~~~"+ lastConnectAddr);
                // The reconnect is skipped when no address was saved (null or empty) or when the
                // shared service object has not been set.
                if (!TextUtils.isEmpty(lastConnectAddr) && McoBandUtil.mBLEServiceOperate != null) {
                    // The connect result is only logged; a false result is not retried here.
                    boolean connectResute = McoBandUtil.mBLEServiceOperate.connect(lastConnectAddr);
                    Log.d(TAG, "OnResult: 连接状态connectResute = " + connectResute);
                }
                break;
            case 20: // 手环蓝牙连接上
                Log.d(TAG, "OnResult: 手环蓝牙连接上了");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(ACTION_BLE_CONNECTED));
                break;

        }
    }

    @Override
    public void onCharacteristicWriteCallback(int a) {

    }

    @Override
    public void OnDataResult(boolean b, int i, byte[] bytes) {

    }

    @Override
    public void onIbeaconWriteCallback(boolean b, int i, int j, String str) {

    }

    @Override
    public void onQueryDialModeCallback(boolean b, int i, int j, int k) {

    }

    @Override
    public void onControlDialCallback(boolean b, int i, int j) {

    }
}

/*
 * Receives the pillow SDK's BLE callbacks and republishes them through two channels. Local
 * broadcasts go out with MyApp's instance as the Context, and their action strings are built from
 * TAG. CallBus posts use CallEntity keys and always carry a null BaseResponse. Battery and version
 * travel only as broadcast extras, while heart rate and sync percentage travel only as the bus's
 * extra argument. Unlisted status codes and the DFU and download callbacks are dropped.
 */
package com.peltano.DALTARIA.callback;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.callbus.CallBus;
import com.peltano.DALTARIA.callbus.CallEntity;
import com.peltano.DALTARIA.common.LogHelper;

import daltaria.binghan.com.pillowsdk.PillowBleCallBack;

public class PillowCallBack implements PillowBleCallBack {

    /**
     * Not final, but read once while the class loads to build every action string below, so
     * reassigning it later would not change those actions.
     */
    private static String TAG = "PillowCallBack";

    private static final String PILLOW_SEARCH_TIME_OUT = TAG + ".PILLOW_SEARCH_TIME_OUT";
    public static final String PILLOW_CONNECTED_STATUS_OK = TAG + ".PILLOW_CONNECTED_STATUS_OK";
    public static final String PILLOW_DISCONNECT_STATUS = TAG + ".PILLOW_DISCONNECT_STATUS";
    public static final String PILLOW_CONNECTED_STATUS_FAIL = TAG + ".PILLOW_CONNECTED_STATUS_FAIL";
    public static final String PILLOW_GET_VERSION_OK = TAG + ".PILLOW_GET_VERSION_OK";
    public static final String PILLOW_GET_BLE_BATTERY_OK = TAG + ".PILLOW_GET_BLE_BATTERY_OK";
    public static final String PILLOW_GET_BLE_VERSION_FAIL = TAG + ".PILLOW_GET_BLE_VERSION_FAIL";
    public static final String PILLOW_SYNC_TIME_OK = TAG + ".PILLOW_SYNC_TIME_OK";

    /**
     * Extra keys that receivers of PILLOW_GET_VERSION_OK and PILLOW_GET_BLE_BATTERY_OK use to read
     * the version String and the battery int.
     */
    public static final String PILLOW_KEY_VERSION_STRING = TAG + ".PILLOW_KEY_VERSION_STRING";
    public static final String PILLOW_KEY_BATTERY_VALUE = TAG + ".PILLOW_KEY_BATTERY_VALUE";

    @Override
    public void onOperateResult(boolean b, int status) {
        // The boolean b is ignored. Codes 1, 2 and 5 reach both channels, codes 13, 17 and 19 go
        // only to local broadcast, the other listed codes go only to CallBus, and anything else
        // falls to default.
        switch (status) {
            // 【蓝牙操作】
            case 18: // 准备开始搜索蓝牙
                // Posting with only a null BaseResponse leaves msg as an empty array, so listeners
                // for these keys must not read msg[0].
                CallBus.getInstance()
                        .post(CallEntity.BUS_PILLOW_START_SEARCH, null);
                break;
            case 19: // 搜索蓝牙超时
                LocalBroadcastManager.getInstance(MyApp.getInstance())
                        .sendBroadcast(new Intent(PILLOW_SEARCH_TIME_OUT));
                break;
            case 3: // 停止搜索蓝牙
                CallBus.getInstance()
                        .post(CallEntity.BUS_PILLOW_STOP_SEARCH, null);
                break;
            case 1: // 连接成功
                // sendBroadcast only queues the intent for the main thread, while CallBus.post
                // calls listeners at once, so bus listeners run before broadcast receivers even
                // though the broadcast is sent first.
                LocalBroadcastManager.getInstance(MyApp.getInstance())
                        .sendBroadcast(new Intent(PILLOW_CONNECTED_STATUS_OK));

                CallBus.getInstance().post(CallEntity.BUS_PILLOW_CONNECTED_STATUS_OK, null);
                break;
            case 13: // 连接失败
                LocalBroadcastManager.getInstance(MyApp.getInstance())
                        .sendBroadcast(new Intent(PILLOW_CONNECTED_STATUS_FAIL));
                break;
            case 17: // 获取版本失败
                LocalBroadcastManager.getInstance(MyApp.getInstance())
                        .sendBroadcast(new Intent(PILLOW_GET_BLE_VERSION_FAIL));
                break;
            case 2: // 连接断开
                LocalBroadcastManager.getInstance(MyApp.getInstance())
                        .sendBroadcast(new Intent(PILLOW_DISCONNECT_STATUS));

                CallBus.getInstance().post(CallEntity.BUS_PILLOW_DISCONNECT_STATUS, null);
                break;
            //【同步数据】
            case 12: // 正在同步数据
                LogHelper.d(TAG + " 同步数据中------");
                CallBus.getInstance().post(CallEntity.BUS_SYNCING_PILLOW_DATA, null);
                break;
            case 22: // 同步数据完成
                CallBus.getInstance().post(CallEntity.BUS_SYNC_PILLOW_DATA_COMPLETE, null);
                break;
            case 8: // 同步数据中通信错误
                CallBus.getInstance().post(CallEntity.BUS_BLE_SYNC_DATA_ERROR, null);
                LogHelper.d(TAG + " 同步数据中蓝牙通信错误");
                break;
            case 5: // 同步设备时间完成
                LocalBroadcastManager.getInstance(MyApp.getInstance())
                        .sendBroadcast(new Intent(PILLOW_SYNC_TIME_OK));
                CallBus.getInstance().post(CallEntity.BUS_SYNC_PILLOW_INFO_COMPLETE, null);
                break;
            // 【数据上传】
            case 10: // 同步数据不完整
                CallBus.getInstance().post(CallEntity.BUS_SYNCING_PILLOW_DATA_OUT_PROGRESS, null);
                break;
            case 24: // 数据上传失败
                CallBus.getInstance().post(CallEntity.BUS_UPLOAD_NETWORK_AFTER_SYNC_DATA_ERROR, null);
                break;
            default:
                break;
        }
    }

    // 心率回调
    @Override
    public void onHeartRateResult(Bundle bundle) {
        // The SDK's Bundle becomes msg[0], and the same object is handed to every listener of this
        // key.
        CallBus.getInstance().post(CallEntity.BUS_HEART_RATE_RESULT, null, bundle);
    }

    // 电量回调
    @Override
    public void onBatteryLevelResult(int batteryLevel) {
        // Battery level goes out only as an int extra under PILLOW_KEY_BATTERY_VALUE; nothing is
        // posted on the bus.
        LocalBroadcastManager.getInstance(MyApp.getInstance())
                .sendBroadcast(new Intent(PILLOW_GET_BLE_BATTERY_OK).putExtra(PILLOW_KEY_BATTERY_VALUE, batteryLevel));
    }

    @Override
    public void onVersionResult(String versionHex) {
        // The version text is forwarded exactly as the SDK gives it, under
        // PILLOW_KEY_VERSION_STRING.
        LocalBroadcastManager.getInstance(MyApp.getInstance())
                .sendBroadcast(new Intent(PILLOW_GET_VERSION_OK).putExtra(PILLOW_KEY_VERSION_STRING, versionHex));
    }

    @Override
    public void onSyncProgressResult(int i) {
        // i 同步百分比进度
        LogHelper.d("同步的进度百分比 = " + i);
        // The int is boxed to an Integer in msg[0], and listeners read the percentage from there.
        CallBus.getInstance().post(CallEntity.BUS_PILLOW_SYNC_PROGRESS_PERCENT, null, i);
    }


    /**
     * Firmware update and file download callbacks are accepted and dropped.
     */
    @Override
    public void onDfuStateResult(int i) {
    }

    @Override
    public void onDfuProgressResult(int i) {
    }

    @Override
    public void onDownloadFileResult(String s, int i) {
    }

}

/*
 * Receives the bluetooth SDK's callback broadcasts and turns each action string into a call to one
 * abstract hook. Subclasses implement every hook. Payloads are read from the intent extras, each
 * under its own key, before the hook is called. Actions that are not listed are ignored.
 */
package com.peltano.DALTARIA.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melsavia.blemidautumn.bean.WristBand;

import java.util.Objects;

/**
 * ZG回调
 *
 */
public abstract class BaseBluetoothCallbackReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        String callBackAction = intent.getAction();
        Bundle bundle = intent.getExtras();
        // A broadcast with no action throws a NullPointerException here instead of being ignored.
        switch (Objects.requireNonNull(callBackAction)) {
            case "on_scan_result":
                // This branch and the other payload branches require extras and throw if the
                // bundle is null.
                WristBand wristBand = Objects.requireNonNull(bundle).getParcelable("ble_scan_result_device");
                onScanResult(wristBand);
                break;
            case "on_bluetooth_init":
                onBluetoothInit();
                break;
            case "ble_pre_connect":
                onPreConnect();
                break;
            case "on_discover_service":
                // A missing UUID is passed on as "" rather than null.
                String uuid = Objects.requireNonNull(bundle).getString("ble_service_uuid", "");
                onDiscoverService(uuid);
                break;
            case "on_common_send":
                byte[] data = Objects.requireNonNull(bundle).getByteArray("ble_common_send");
                onCommonSend(data);
                break;
            case "on_common_receiver":
                // Here the extra key is the same string as the action.
                byte[] data1 = Objects.requireNonNull(bundle).getByteArray("on_common_receiver");
                onCmdReceiver(data1);
                break;
            case "on_connect_statue":
                boolean connect = Objects.requireNonNull(bundle).getBoolean("ble_connect_statue");
                connectStatue(connect);
                break;
            case "ble_no_callback":
                bleNoCallback();
                break;
            case "on_characteristic_change":
                onCharacteristicChange();
                break;
            case "on_bluetooth_error":
                onBluetoothError();
                break;
            case "on_data_arrived":
                // This is the only payload action that tolerates missing extras; it is silently
                // skipped. A missing type arrives as 0.
                if (bundle != null) {
                    int sdkType = bundle.getInt("ble_sdk_type", 0);
                    int dataType = bundle.getInt("ble_data_type", 0);
                    String dataArr = bundle.getString("ble_arrived_data");
                    onDataArrived(context, sdkType, dataType, dataArr);
                }
                break;
        }
    }

    protected abstract void onScanResult(WristBand wristBand);
    protected abstract void onBluetoothInit();
    protected abstract void onPreConnect();
    protected abstract void onDiscoverService(String uuid);
    protected abstract void onCommonSend(byte[] data);
    protected abstract void onCmdReceiver(byte[] data);
    protected abstract void connectStatue(boolean isConnect);
    protected abstract void bleNoCallback();
    protected abstract void onCharacteristicChange();
    protected abstract void onBluetoothError();
    protected abstract void onDataArrived(Context context, int sdkType, int dataType, String data);
}

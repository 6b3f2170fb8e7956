// Stand-in for the ZG band SDK's AbsBle (device SDK no registry serves): the BLE link. Scans find the
// stand-in band (ZgStandInBand), connects succeed when the band set here is that band, writes go to it.
package com.melsavia.blemidautumn.bluetooth.impl;

import android.content.Context;

import com.melsavia.blemidautumn.bean.WristBand;
import com.melsavia.blemidautumn.bluetooth.IBle;
import com.melsavia.blemidautumn.bluetooth.IDataReceiveHandler;
import com.melsavia.blemidautumn.bluetooth.SuperBleSDK;
import com.melsavia.blemidautumn.bluetooth.ZgStandInBand;
import com.melsavia.blemidautumn.library.KLog;
import com.melsavia.blemidautumn.task.BackgroundThreadManager;

public class AbsBle implements IBle {
    public static final String SERVICE_UUID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String CHARACTER_UUID = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    private final Context context;
    private volatile WristBand wristBand;
    private volatile boolean connected, scanning, needReconnect;

    public AbsBle(Context context) {
        this.context = context;
    }

    public WristBand getWristBand() {
        return wristBand;
    }

    public void setWristBand(WristBand wristBand) {
        this.wristBand = wristBand;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Connecting completes within connect(), so the link is never left half-way. */
    public boolean isConnecting() {
        return false;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setNeedReconnect(boolean needReconnect) {
        this.needReconnect = needReconnect;
    }

    public boolean isNeedReconnect() {
        return needReconnect;
    }

    /** The band in range answers every scan. */
    public void startScan(boolean isFilterScan) {
        scanning = true;
        WristBand found = ZgStandInBand.advertise();
        SuperBleSDK.dispatch(h -> h.onScanResult(found));
    }

    public void stopScan() {
        scanning = false;
    }

    public void connect() {
        WristBand band = wristBand;
        if (band == null || connected) return;
        SuperBleSDK.dispatch(IDataReceiveHandler::onPreConnect);
        if (!ZgStandInBand.advertise().equals(band)) {
            KLog.e("connect: no band answers at " + band.getAddress());
            SuperBleSDK.dispatch(IDataReceiveHandler::noCallback);
            return;
        }
        connected = true;
        SuperBleSDK.dispatch(h -> h.connectStatue(true));
        SuperBleSDK.dispatch(h -> h.onDiscoverService(SERVICE_UUID));
        SuperBleSDK.dispatch(h -> h.onDiscoverCharacter(CHARACTER_UUID));
        SuperBleSDK.dispatch(IDataReceiveHandler::onBluetoothInit);
    }

    public void disconnect(String address, boolean isActive) {
        if (!connected) return;
        connected = false;
        SuperBleSDK.dispatch(h -> h.connectStatue(false));
    }

    /** Queues the unbind command; the band drops the link when it gets it. */
    public void unbindDevice() {
        BackgroundThreadManager.getInstance().addWriteData(context,
                SendBluetoothCmdImpl.frame(SendBluetoothCmdImpl.UNBIND));
    }

    /** Sends one frame to the band; false when there is no link. */
    public boolean write(byte[] frame) {
        if (!connected) {
            KLog.e("write dropped, not connected");
            return false;
        }
        SuperBleSDK.dispatch(h -> h.onCommonSend(frame));
        ZgStandInBand.receive(frame);
        return true;
    }
}

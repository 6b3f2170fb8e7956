package com.peltano.DALTARIA.msgevent;

import com.peltano.DALTARIA.event.IEvent;
import com.vise.baseble.core.DeviceMirror;

/**
 * Posted by BluetoothDeviceManager when a pillow connection is ready (services discovered) or
 * when it fails or drops (isSuccess false).
 */
public class ConnectEvent implements IEvent {

    private final boolean mSuccess;
    private final DeviceMirror mDeviceMirror;

    public ConnectEvent(boolean success, DeviceMirror deviceMirror) {
        this.mSuccess = success;
        this.mDeviceMirror = deviceMirror;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public DeviceMirror getDeviceMirror() {
        return mDeviceMirror;
    }
}

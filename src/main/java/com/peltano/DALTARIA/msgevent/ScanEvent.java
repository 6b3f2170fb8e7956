package com.peltano.DALTARIA.msgevent;

import com.peltano.DALTARIA.event.IEvent;
import com.vise.baseble.model.BluetoothLeDeviceStore;

/**
 * Posted by BluetoothDeviceManager when a pillow scan ends: finished when the wanted device was
 * found (it is in the store), timed out when the scan ran out of time or could not start.
 */
public class ScanEvent implements IEvent {

    private final boolean mScanFinish;
    private final boolean mScanTimeout;
    private final BluetoothLeDeviceStore mBluetoothLeDeviceStore;

    public ScanEvent(boolean scanFinish, boolean scanTimeout, BluetoothLeDeviceStore store) {
        this.mScanFinish = scanFinish;
        this.mScanTimeout = scanTimeout;
        this.mBluetoothLeDeviceStore = store;
    }

    public boolean isScanFinish() {
        return mScanFinish;
    }

    public boolean isScanTimeout() {
        return mScanTimeout;
    }

    public BluetoothLeDeviceStore getBluetoothLeDeviceStore() {
        return mBluetoothLeDeviceStore;
    }
}

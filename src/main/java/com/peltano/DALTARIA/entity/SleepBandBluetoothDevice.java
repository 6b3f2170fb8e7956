/*
 * Holds one process-wide slot for the current BLE band device, reached through getInstance and
 * read or replaced through the accessor pair.
 */
package com.peltano.DALTARIA.entity;

import com.vise.baseble.model.BluetoothLeDevice;


public class SleepBandBluetoothDevice {
    /**
     * The holder class is only initialized on the first getInstance call, so the single instance
     * is created lazily and exactly once by the JVM.
     */
    private static class SingletonHolder {
        private static final SleepBandBluetoothDevice INSTANCE = new SleepBandBluetoothDevice();
    }
    public static SleepBandBluetoothDevice getInstance() {
        return SingletonHolder.INSTANCE;
    }
    private SleepBandBluetoothDevice() {
    }

    /**
     * Null until a caller sets it, and any caller can overwrite it.
     */
    private BluetoothLeDevice bluetoothLeDevice;

    public BluetoothLeDevice getBluetoothLeDevice() {
        return bluetoothLeDevice;
    }

    public void setBluetoothLeDevice(BluetoothLeDevice bluetoothLeDevice) {
        this.bluetoothLeDevice = bluetoothLeDevice;
    }
}

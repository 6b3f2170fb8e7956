// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): told of each band a scan finds.
package com.yc.pedometer.sdk;

import android.bluetooth.BluetoothDevice;

public interface DeviceScanInterfacer {
    void LeScanCallback(BluetoothDevice device, int rssi);
}

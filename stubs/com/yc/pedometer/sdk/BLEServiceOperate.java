// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): service binding, scan and link,
// answered by the one StandInBand in range.
package com.yc.pedometer.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;

public class BLEServiceOperate {
    private static BLEServiceOperate instance;
    private volatile DeviceScanInterfacer scanListener;

    public static synchronized BLEServiceOperate getInstance(Context context) {
        StandInBand.attach(context);
        if (instance == null) instance = new BLEServiceOperate();
        return instance;
    }

    public boolean isSupportBle4_0() {
        return StandInBand.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /** The phone's Bluetooth switch. */
    public boolean isBleEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Binds the service; the callback is then told 39 (service up). */
    public void setServiceStatusCallback(ServiceStatusCallback callback) {
        StandInBand.bound = true;
        if (callback != null) StandInBand.post(() -> callback.onServiceStatus(ServiceStatusCallback.SERVICE_BOUND));
    }

    public BluetoothLeService getBleService() { return StandInBand.bound ? StandInBand.service : null; }

    public void unBindService() {
        StandInBand.bound = false; StandInBand.connected = false; StandInBand.scanning = false;
    }

    public void setDeviceScanListener(DeviceScanInterfacer listener) { scanListener = listener; }

    /** The band advertises while it is in range and not linked; a scan reports it once. */
    public void startLeScan() {
        StandInBand.scanning = true;
        StandInBand.post(() -> {
            DeviceScanInterfacer l = scanListener;
            if (!StandInBand.scanning || !StandInBand.inRange || StandInBand.connected || l == null) return;
            BluetoothDevice d = StandInBand.device();
            if (d != null) l.LeScanCallback(d, -50);
        });
    }

    public void stopLeScan() { StandInBand.scanning = false; }

    /** True when an attempt started (the address is the band's); the ICallback is told 20 once linked. */
    public boolean connect(String address) {
        if (!StandInBand.bound || address == null || !address.equalsIgnoreCase(StandInBand.address)) return false;
        StandInBand.post(() -> {
            if (StandInBand.bound && StandInBand.inRange && !StandInBand.connected) {
                StandInBand.connected = true;
                StandInBand.result(20);
            }
        });
        return true;
    }

    /** Drops the link; the ICallback is told 19. */
    public void disConnect() {
        if (!StandInBand.connected) return;
        StandInBand.connected = false;
        StandInBand.post(() -> StandInBand.result(19));
    }
}

// Stand-in for ViseBle (com.vise.baseble.ViseBle): scanning through Android's BluetoothAdapter and opening
// GATT connections (DeviceMirror). Scan results and the timeout are reported on the Android main thread.
package com.vise.baseble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.model.BluetoothLeDevice;

public class ViseBle {
    /**
     * Lacks the onScanFinish of ViseBle's IScanCallback.
     */
    public interface ScanListener {
        void onDeviceFound(BluetoothLeDevice device);

        void onScanTimeout();
    }

    private static final ViseBle INSTANCE = new ViseBle();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable timeout = this::timeout;
    private Context context;
    private BluetoothAdapter.LeScanCallback scanCallback;
    private ScanListener scanListener;

    public static ViseBle getInstance() { return INSTANCE; }

    public void init(Context context) { this.context = context.getApplicationContext(); }

    public Context getContext() { return context; }

    public BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager m = context == null ? null : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return m == null ? null : m.getAdapter();
    }

    /** Starts a scan (ending any other); false when Bluetooth is off or missing. */
    public boolean startScan(long timeoutMillis, ScanListener listener) {
        // Takes its timeout and listener as arguments and returns a boolean, where ViseBle's
        // startScan takes a ScanCallback and reads the timeout from ViseBle.config().
        stopScan();
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null || !adapter.isEnabled()) return false;
        BluetoothAdapter.LeScanCallback cb = (device, rssi, record) -> main.post(() -> {
            if (scanListener == listener && scanCallback != null) listener.onDeviceFound(new BluetoothLeDevice(device, rssi, record));
        });
        try {
            if (!adapter.startLeScan(cb)) return false;
        } catch (SecurityException e) {
            return false;
        }
        scanCallback = cb;
        scanListener = listener;
        main.postDelayed(timeout, timeoutMillis);
        return true;
    }

    public void stopScan() {
        main.removeCallbacks(timeout);
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (scanCallback != null && adapter != null) {
            try { adapter.stopLeScan(scanCallback); } catch (SecurityException ignored) { }
        }
        scanCallback = null;
        scanListener = null;
    }

    public boolean isScanning() { return scanCallback != null; }

    private void timeout() {
        ScanListener l = scanListener;
        stopScan();
        if (l != null) l.onScanTimeout();
    }

    /**
     * Returns the mirror at once, where ViseBle's connect returns nothing and passes the mirror to
     * an IConnectCallback.
     */
    public DeviceMirror connect(BluetoothLeDevice device, DeviceMirror.Listener listener) {
        DeviceMirror mirror = new DeviceMirror(device, listener);
        mirror.connect(context);
        return mirror;
    }
}

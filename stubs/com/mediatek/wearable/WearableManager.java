// Stand-in for MediaTek's WearableManager (com.mediatek.wearable, device SDK no registry serves):
// only what the app calls; it keeps the context and the remote device it is given.
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

public class WearableManager {
    private static final WearableManager INSTANCE = new WearableManager();
    private Context context;
    private BluetoothDevice remoteDevice;

    public static WearableManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context; succeeds whenever a context is given. */
    public boolean init(boolean autoReconnect, Context context, Object extra, int configResId) {
        this.context = context == null ? null : context.getApplicationContext();
        return this.context != null;
    }

    public void setRemoteDevice(BluetoothDevice device) {
        remoteDevice = device;
    }

    public BluetoothDevice getRemoteDevice() {
        return remoteDevice;
    }
}

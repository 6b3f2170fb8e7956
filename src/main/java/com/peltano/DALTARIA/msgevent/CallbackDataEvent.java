package com.peltano.DALTARIA.msgevent;

import com.peltano.DALTARIA.event.IEvent;
import com.vise.baseble.core.BluetoothGattChannel;

/**
 * Posted by BluetoothDeviceManager when a read, a write or a notify switch on the pillow ends.
 * getData holds the bytes read, the bytes written, or the descriptor value written (e.g.
 * BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE). The channel is null when no channel was bound.
 */
public class CallbackDataEvent implements IEvent {

    private final BluetoothGattChannel mBluetoothGattChannel;
    private final byte[] mData;
    private final boolean mSuccess;

    public CallbackDataEvent(BluetoothGattChannel bluetoothGattChannel, byte[] data, boolean success) {
        this.mBluetoothGattChannel = bluetoothGattChannel;
        this.mData = data == null ? new byte[0] : data;
        this.mSuccess = success;
    }

    public BluetoothGattChannel getBluetoothGattChannel() {
        return mBluetoothGattChannel;
    }

    public byte[] getData() {
        return mData;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}

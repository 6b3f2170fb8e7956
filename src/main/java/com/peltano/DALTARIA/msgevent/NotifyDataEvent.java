package com.peltano.DALTARIA.msgevent;

import com.peltano.DALTARIA.event.IEvent;
import com.vise.baseble.core.BluetoothGattChannel;

/**
 * Posted by BluetoothDeviceManager for every notification the pillow sends; the channel names the
 * characteristic it came from.
 */
public class NotifyDataEvent implements IEvent {

    private final BluetoothGattChannel mBluetoothGattChannel;
    private final byte[] mData;

    public NotifyDataEvent(BluetoothGattChannel bluetoothGattChannel, byte[] data) {
        this.mBluetoothGattChannel = bluetoothGattChannel;
        this.mData = data == null ? new byte[0] : data;
    }

    public BluetoothGattChannel getBluetoothGattChannel() {
        return mBluetoothGattChannel;
    }

    public byte[] getData() {
        return mData;
    }
}

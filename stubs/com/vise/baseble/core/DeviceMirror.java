// Stand-in for ViseBle's DeviceMirror (com.vise.baseble.core.DeviceMirror): one GATT connection over Android's
// BluetoothGatt. Operations run one at a time in call order; every result and state change is reported to the
// Listener on the Android main thread.
package com.vise.baseble.core;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vise.baseble.common.ConnectState;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.ArrayDeque;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

public class DeviceMirror {
    /**
     * One listener takes connection states, operation ends and notifications, where ViseBle uses
     * an IConnectCallback on connect and an IBleCallback per bound channel.
     */
    public interface Listener {
        void onConnectState(DeviceMirror mirror, ConnectState state);

        /** The end of a read, a write or a notify switch; data is what was read or written. */
        void onCallback(DeviceMirror mirror, BluetoothGattChannel channel, byte[] data, boolean success);

        void onNotify(DeviceMirror mirror, BluetoothGattChannel channel, byte[] data);
    }

    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * These timeouts are fixed here, while ViseBle takes them from ViseBle.config(), which also
     * sets connect and operation retry counts that this stub never applies.
     */
    private static final long CONNECT_TIMEOUT = 20000, OPERATION_TIMEOUT = 10000;

    private interface Start { boolean run(BluetoothGatt gatt); }

    private static final class Op {
        final BluetoothGattChannel channel; final byte[] data; final Start start;
        Op(BluetoothGattChannel channel, byte[] data, Start start) { this.channel = channel; this.data = data; this.start = start; }
    }

    private final BluetoothLeDevice device;
    private final Listener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<PropertyType, BluetoothGattChannel> channels = new EnumMap<>(PropertyType.class);
    private final ArrayDeque<Op> ops = new ArrayDeque<>();
    private final Runnable opTimeout = () -> finish(null, false);
    private final Runnable connectTimeout = () -> { if (getConnectState() == ConnectState.CONNECT_PROCESS) end(ConnectState.CONNECT_FAILURE); };
    private Op current;
    private BluetoothGatt gatt;
    private ConnectState state = ConnectState.CONNECT_INIT;

    public DeviceMirror(BluetoothLeDevice device, Listener listener) {
        this.device = device;
        this.listener = listener;
    }

    public BluetoothLeDevice getBluetoothLeDevice() { return device; }

    public ConnectState getConnectState() { return state; }

    /**
     * Takes a context, not ViseBle's IConnectCallback, and a failed or timed-out attempt ends in
     * CONNECT_FAILURE with no retry.
     */
    public void connect(Context context) {
        BluetoothDevice d = device.getDevice();
        state = ConnectState.CONNECT_PROCESS;
        try {
            gatt = d == null ? null : d.connectGatt(context, false, callback);
        } catch (SecurityException e) {
            gatt = null;
        }
        if (gatt == null) { main.post(() -> end(ConnectState.CONNECT_FAILURE)); return; }
        main.postDelayed(connectTimeout, CONNECT_TIMEOUT);
    }

    /** Drops the connection at once and reports CONNECT_DISCONNECT (unless it was already down). */
    public void disconnect() {
        if (state == ConnectState.CONNECT_PROCESS || state == ConnectState.CONNECT_SUCCESS) end(ConnectState.CONNECT_DISCONNECT);
        else close();
    }

    /** Frees the connection without reporting anything. */
    public void close() {
        main.removeCallbacks(connectTimeout);
        main.removeCallbacks(opTimeout);
        ops.clear();
        current = null;
        if (gatt != null) {
            try { gatt.disconnect(); gatt.close(); } catch (SecurityException ignored) { }
            gatt = null;
        }
    }

    private void end(ConnectState s) {
        close();
        state = s;
        listener.onConnectState(this, s);
    }

    /**
     * Takes the channel's parts, where ViseBle's bindChannel takes an IBleCallback and a built
     * BluetoothGattChannel.
     */
    public void bindChannel(PropertyType type, UUID service, UUID characteristic, UUID descriptor) {
        channels.put(type, new BluetoothGattChannel(type, service, characteristic, descriptor));
    }

    /** Forgets every bound channel. */
    public void removeAllChannels() { channels.clear(); }

    /**
     * ViseBle names this writeData, and its result goes to a per-channel callback, not to the
     * listener's onCallback.
     */
    public void write(byte[] data) {
        BluetoothGattChannel ch = channels.get(PropertyType.PROPERTY_WRITE);
        enqueue(ch, data, g -> {
            BluetoothGattCharacteristic c = characteristic(g, ch);
            return c != null && c.setValue(data) && g.writeCharacteristic(c);
        });
    }

    /**
     * ViseBle names this readData.
     */
    public void read() {
        BluetoothGattChannel ch = channels.get(PropertyType.PROPERTY_READ);
        enqueue(ch, null, g -> {
            BluetoothGattCharacteristic c = characteristic(g, ch);
            return c != null && g.readCharacteristic(c);
        });
    }

    /** Switches notifications (or indications) of the bound notify channel on or off. */
    public void setNotify(boolean enable, boolean indicate) {
        // One call switches notifications on and off, where ViseBle has registerNotify and
        // unregisterNotify, each taking isIndication.
        BluetoothGattChannel ch = channels.get(PropertyType.PROPERTY_NOTIFY);
        byte[] value = !enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                : indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        enqueue(ch, value, g -> {
            BluetoothGattCharacteristic c = characteristic(g, ch);
            if (c == null || !g.setCharacteristicNotification(c, enable)) return false;
            BluetoothGattDescriptor d = c.getDescriptor(ch.getDescriptorUUID() != null ? ch.getDescriptorUUID() : CCCD);
            return d != null && d.setValue(value) && g.writeDescriptor(d);
        });
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGatt g, BluetoothGattChannel ch) {
        BluetoothGattService s = g.getService(ch.getServiceUUID());
        return s == null ? null : s.getCharacteristic(ch.getCharacteristicUUID());
    }

    private void enqueue(BluetoothGattChannel channel, byte[] data, Start start) {
        if (channel == null) { main.post(() -> listener.onCallback(this, null, data, false)); return; }
        ops.add(new Op(channel, data, start));
        if (current == null) next();
    }

    private void next() {
        while ((current = ops.poll()) != null) {
            boolean started;
            try {
                started = gatt != null && state == ConnectState.CONNECT_SUCCESS && current.start.run(gatt);
            } catch (SecurityException e) {
                started = false;
            }
            if (started) { main.postDelayed(opTimeout, OPERATION_TIMEOUT); return; }
            listener.onCallback(this, current.channel, current.data, false);
        }
    }

    /** Ends the running operation; data null means the data of the operation itself. */
    private void finish(byte[] data, boolean success) {
        main.removeCallbacks(opTimeout);
        Op op = current;
        if (op == null) return;
        current = null;
        listener.onCallback(this, op.channel, data != null ? data : op.data, success);
        if (current == null) next();
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            main.post(() -> {
                if (g != gatt) return;
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (!g.discoverServices()) end(ConnectState.CONNECT_FAILURE);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    end(state == ConnectState.CONNECT_SUCCESS ? ConnectState.CONNECT_DISCONNECT : ConnectState.CONNECT_FAILURE);
                }
            });
        }

        @Override public void onServicesDiscovered(BluetoothGatt g, int status) {
            main.post(() -> {
                if (g != gatt || state != ConnectState.CONNECT_PROCESS) return;
                if (status != BluetoothGatt.GATT_SUCCESS) { end(ConnectState.CONNECT_FAILURE); return; }
                main.removeCallbacks(connectTimeout);
                state = ConnectState.CONNECT_SUCCESS;
                listener.onConnectState(DeviceMirror.this, state);
            });
        }

        @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            main.post(() -> { if (g == gatt) finish(null, status == BluetoothGatt.GATT_SUCCESS); });
        }

        @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            read(g, c.getValue(), status);
        }

        @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            read(g, value, status);
        }

        private void read(BluetoothGatt g, byte[] value, int status) {
            byte[] v = value == null ? new byte[0] : value.clone();
            main.post(() -> { if (g == gatt) finish(v, status == BluetoothGatt.GATT_SUCCESS); });
        }

        @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            main.post(() -> { if (g == gatt) finish(null, status == BluetoothGatt.GATT_SUCCESS); });
        }

        @Override public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            changed(g, c, c.getValue());
        }

        @Override public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            changed(g, c, value);
        }

        private void changed(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            byte[] v = value == null ? new byte[0] : value.clone();
            BluetoothGattChannel ch = new BluetoothGattChannel(PropertyType.PROPERTY_NOTIFY,
                    c.getService() == null ? null : c.getService().getUuid(), c.getUuid(), null);
            main.post(() -> { if (g == gatt) listener.onNotify(DeviceMirror.this, ch, v); });
        }
    };
}

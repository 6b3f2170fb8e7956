package com.peltano.DALTARIA.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.peltano.DALTARIA.event.BusManager;
import com.peltano.DALTARIA.event.IEvent;
import com.peltano.DALTARIA.msgevent.CallbackDataEvent;
import com.peltano.DALTARIA.msgevent.ConnectEvent;
import com.peltano.DALTARIA.msgevent.NotifyDataEvent;
import com.peltano.DALTARIA.msgevent.ScanEvent;
import com.peltano.DALTARIA.service.BleService;
import com.vise.baseble.ViseBle;
import com.vise.baseble.common.ConnectState;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.core.BluetoothGattChannel;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 枕头(睡眠带)蓝牙管理: scans for the pillow, keeps its GATT connections (one DeviceMirror per
 * address) and turns every result into a bus event: ScanEvent, ConnectEvent, CallbackDataEvent
 * (read, write, notify switch) and NotifyDataEvent. The packets of a page read (notifications on
 * 8EEF0002 that are not a 'Q' or 'R' reply) also go out as the local broadcast
 * "pillow_sync_data_identifier" that SleepBandBluetoothPresenter collects. Call from the main thread.
 */
public class BluetoothDeviceManager implements DeviceMirror.Listener {

    private static final UUID PILLOW_SERVICE = UUID.fromString("8EEF0000-B45D-0CCD-B111-DBDBD494FB6E");
    private static final UUID PILLOW_DATA = UUID.fromString("8EEF0002-B45D-0CCD-B111-DBDBD494FB6E");
    private static final UUID PILLOW_REAL_TIME = UUID.fromString("8EEF0003-B45D-0CCD-B111-DBDBD494FB6E");
    private static final UUID DEVICE_INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    /**
     * Commands whose bytes the sources do not name; this build's choice, in the form of the other
     * pillow commands (a letter, then arguments): 'T' 1/0 on 8EEF0003 switches the real-time
     * frames on/off, 'D' 'A' on 8EEF0002 deletes all records.
     */
    private static final byte[] CMD_REAL_TIME_OPEN = {'T', 1};
    private static final byte[] CMD_REAL_TIME_CLOSE = {'T', 0};
    private static final byte[] CMD_DELETE_ALL = {'D', 'A'};
    private static final long RECONNECT_DELAY = 5000;

    private static volatile BluetoothDeviceManager instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, DeviceMirror> mMirrors = new HashMap<>();
    /** Addresses to connect again when their connection drops; see setmDeviceReconnected. */
    private final Set<String> mReconnect = new HashSet<>();
    private DeviceMirror mLastMirror;
    private Context mContext;

    private BluetoothDeviceManager() {
    }

    public static BluetoothDeviceManager getInstance() {
        if (instance == null) {
            synchronized (BluetoothDeviceManager.class) {
                if (instance == null) {
                    instance = new BluetoothDeviceManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        ViseBle.getInstance().init(mContext);
    }

    /**
     * Scans for the device with this MAC address (any case) for Constants.SEARCH_TIME_OUT ms. Found:
     * ScanEvent finished, with the device in its store; not found or Bluetooth off: ScanEvent timed out.
     */
    public void startScan(final String mac) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        final BluetoothLeDeviceStore store = new BluetoothLeDeviceStore();
        boolean started = ViseBle.getInstance().startScan(Constants.SEARCH_TIME_OUT, new ViseBle.ScanListener() {
            @Override
            public void onDeviceFound(BluetoothLeDevice device) {
                if (mac.equalsIgnoreCase(device.getAddress())) {
                    ViseBle.getInstance().stopScan();
                    store.addDevice(device);
                    post(new ScanEvent(true, false, store));
                }
            }

            @Override
            public void onScanTimeout() {
                post(new ScanEvent(false, true, store));
            }
        });
        if (!started) {
            post(new ScanEvent(false, true, store));
        }
    }

    /**
     * Scans for a device advertising this name (the pillow in DFU mode); when found it is announced
     * to FwuService by the local broadcast "BleService.ACTION_SCAN_RES_DFU".
     */
    public void startScanByName(final String name) {
        ViseBle.getInstance().startScan(Constants.SEARCH_TIME_OUT, new ViseBle.ScanListener() {
            @Override
            public void onDeviceFound(BluetoothLeDevice device) {
                if (name != null && name.equals(device.getName())) {
                    ViseBle.getInstance().stopScan();
                    if (mContext != null) {
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BleService.ACTION_SCAN_RES_DFU)
                                .putExtra(BleService.EXTRA_DEVS_NAME, device.getName())
                                .putExtra(BleService.EXTRA_DEVS_ADDR, device.getAddress())
                                .putExtra(BleService.EXTRA_IS_SOURCE_SLEEP_BAND, true));
                    }
                }
            }

            @Override
            public void onScanTimeout() {
            }
        });
    }

    public void stopScan() {
        ViseBle.getInstance().stopScan();
    }

    public boolean deviceIsScanning() {
        return ViseBle.getInstance().isScanning();
    }

    /** Opens a connection (replacing any to the same address); the outcome comes as ConnectEvent. */
    public void connect(BluetoothLeDevice device) {
        if (device == null) {
            return;
        }
        stopScan();
        DeviceMirror old = mMirrors.remove(device.getAddress());
        if (old != null) {
            old.close();
        }
        mLastMirror = ViseBle.getInstance().connect(device, this);
        mMirrors.put(device.getAddress(), mLastMirror);
    }

    /**
     * With true, a dropped connection to this device is opened again after RECONNECT_DELAY ms, and
     * a device not connected now is connected.
     */
    public void setmDeviceReconnected(BluetoothLeDevice device, boolean reconnect) {
        if (device == null) {
            return;
        }
        if (!reconnect) {
            mReconnect.remove(device.getAddress());
            return;
        }
        mReconnect.add(device.getAddress());
        DeviceMirror mirror = mMirrors.get(device.getAddress());
        if (mirror == null || !isOpen(mirror)) {
            connect(device);
        }
    }

    public ConnectState getLastMirrorConnectState() {
        return mLastMirror == null ? null : mLastMirror.getConnectState();
    }

    /** Closes the last opened connection on purpose (no reconnect); ConnectEvent false follows. */
    public void disconnectLastMirror() {
        DeviceMirror mirror = mLastMirror;
        if (mirror != null) {
            mReconnect.remove(mirror.getBluetoothLeDevice().getAddress());
            mirror.disconnect();
        }
    }

    /** Forgets the connection to this device and frees it, without an event. */
    public void removeDeviceMirror(BluetoothLeDevice device) {
        if (device == null) {
            return;
        }
        DeviceMirror mirror = mMirrors.remove(device.getAddress());
        if (mirror != null) {
            mirror.close();
            if (mirror == mLastMirror) {
                mLastMirror = null;
            }
        }
    }

    /** Stops the scan, the reconnects and every connection. */
    public void disconnectAndRemoveResources() {
        stopScan();
        mReconnect.clear();
        for (DeviceMirror mirror : new ArrayList<>(mMirrors.values())) {
            mirror.disconnect();
        }
        mMirrors.clear();
        mLastMirror = null;
    }

    /** Clears the channels bound on this device's connection. */
    public void initEnableChannel(BluetoothLeDevice device) {
        DeviceMirror mirror = mirror(device);
        if (mirror != null) {
            mirror.removeAllChannels();
        }
    }

    /** Binds the characteristic that the next read, write or (un)registerNotify of this type uses. */
    public void bindChannel(BluetoothLeDevice device, PropertyType propertyType, UUID serviceUUID, UUID characteristicUUID, UUID descriptorUUID) {
        DeviceMirror mirror = mirror(device);
        if (mirror != null) {
            mirror.bindChannel(propertyType, serviceUUID, characteristicUUID, descriptorUUID);
        }
    }

    public void write(BluetoothLeDevice device, byte[] data) {
        DeviceMirror mirror = mirror(device);
        if (mirror == null) {
            post(new CallbackDataEvent(null, data, false));
        } else {
            mirror.write(data);
        }
    }

    public void read(BluetoothLeDevice device) {
        DeviceMirror mirror = mirror(device);
        if (mirror == null) {
            post(new CallbackDataEvent(null, null, false));
        } else {
            mirror.read();
        }
    }

    public void registerNotify(BluetoothLeDevice device, boolean isIndication) {
        setNotify(device, true, isIndication);
    }

    public void unregisterNotify(BluetoothLeDevice device, boolean isIndication) {
        setNotify(device, false, isIndication);
    }

    private void setNotify(BluetoothLeDevice device, boolean enable, boolean isIndication) {
        DeviceMirror mirror = mirror(device);
        if (mirror == null) {
            post(new CallbackDataEvent(null, null, false));
        } else {
            mirror.setNotify(enable, isIndication);
        }
    }

    /**
     * Starts a sync: switches on the notifications of 8EEF0002; its CallbackDataEvent is what
     * SleepBandBluetoothPresenter takes as the start of the page read.
     */
    public void syncBandDeviceAllData(BluetoothLeDevice device) {
        initEnableChannel(device);
        bindChannel(device, PropertyType.PROPERTY_NOTIFY, PILLOW_SERVICE, PILLOW_DATA, null);
        registerNotify(device, false);
    }

    /** Reads the battery level (0x2A19) of the last connected pillow. */
    public void readBattery() {
        readLast(BATTERY_SERVICE, BATTERY_LEVEL);
    }

    /** Reads the firmware revision (0x2A26) of the last connected pillow. */
    public void readDeviceVersion() {
        readLast(DEVICE_INFO_SERVICE, FIRMWARE_REVISION);
    }

    public void sendOpenRealTimeCommand() {
        writeLast(PILLOW_REAL_TIME, CMD_REAL_TIME_OPEN);
    }

    public void sendCloseRealTimeCommand() {
        writeLast(PILLOW_REAL_TIME, CMD_REAL_TIME_CLOSE);
    }

    public void sendDeleteAllHardwareData() {
        writeLast(PILLOW_DATA, CMD_DELETE_ALL);
    }

    private void readLast(UUID service, UUID characteristic) {
        if (mLastMirror != null) {
            mLastMirror.bindChannel(PropertyType.PROPERTY_READ, service, characteristic, null);
            mLastMirror.read();
        }
    }

    private void writeLast(UUID characteristic, byte[] command) {
        if (mLastMirror != null) {
            mLastMirror.bindChannel(PropertyType.PROPERTY_WRITE, PILLOW_SERVICE, characteristic, null);
            mLastMirror.write(command);
        }
    }

    private DeviceMirror mirror(BluetoothLeDevice device) {
        return device == null ? null : mMirrors.get(device.getAddress());
    }

    private static boolean isOpen(DeviceMirror mirror) {
        ConnectState state = mirror.getConnectState();
        return state == ConnectState.CONNECT_PROCESS || state == ConnectState.CONNECT_SUCCESS;
    }

    private void post(IEvent event) {
        BusManager.getBus().post(event);
    }

    @Override
    public void onConnectState(DeviceMirror mirror, ConnectState state) {
        final BluetoothLeDevice device = mirror.getBluetoothLeDevice();
        if (mMirrors.get(device.getAddress()) != mirror) {
            return;
        }
        post(new ConnectEvent(state == ConnectState.CONNECT_SUCCESS, mirror));
        if (state != ConnectState.CONNECT_SUCCESS && mReconnect.contains(device.getAddress())) {
            mHandler.postDelayed(() -> {
                DeviceMirror now = mMirrors.get(device.getAddress());
                if (mReconnect.contains(device.getAddress()) && (now == null || !isOpen(now))) {
                    connect(device);
                }
            }, RECONNECT_DELAY);
        }
    }

    @Override
    public void onCallback(DeviceMirror mirror, BluetoothGattChannel channel, byte[] data, boolean success) {
        post(new CallbackDataEvent(channel, data, success));
    }

    @Override
    public void onNotify(DeviceMirror mirror, BluetoothGattChannel channel, byte[] data) {
        if (PILLOW_DATA.equals(channel.getCharacteristicUUID()) && data.length > 0
                && data[0] != 'Q' && data[0] != 'R' && mContext != null) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    new Intent("pillow_sync_data_identifier").putExtra("pillow_sync_data_key", data));
        }
        post(new NotifyDataEvent(channel, data));
    }
}

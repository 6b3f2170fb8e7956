/*
 * Keeps one process-wide BLE link to a glasses device: it scans for a device by name, opens a GATT
 * connection, and runs read, write and notify requests that callers queue as Bundles. A Runnable
 * on mHandler drains the queue one request per 200 ms tick. The loop starts when the GATT callback
 * reports a connection, and that step empties the queue first, so requests must be queued after
 * connecting. On disconnect the callback refreshes the GATT cache, closes the handle and stops the
 * loop. After 5 s it reconnects to the last address given to doConnect, unless doDisconnect has
 * cleared that address.
 */
package com.peltano.DALTARIA.fragment.glass;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.common.BluetoothUtils;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.ThreadPoolExecutorsHelper;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BluetoothManage {
    private String TAG = BluetoothManage.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance only ever publishes a fully
     * constructed instance.
     */
    private static volatile BluetoothManage instance;

    /**
     * Stays null when the device lacks BLE or has no adapter; doConnect and doScanDevice then only
     * log and do nothing else.
     */
    private BluetoothAdapter mBlueAdapter;

    //GATT连接之后返回的操作句柄
    private BluetoothGatt mBluetoothGatt;
    /**
     * Pending requests, each a Bundle built by one of the passUuid methods; every access also
     * locks the queue, so a clear on connect or disconnect cannot interleave with the drain loop's
     * check and poll.
     */
    private final ConcurrentLinkedQueue<Object> mQueue = new ConcurrentLinkedQueue<>();
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of whichever
     * thread first calls getInstance; the drain loop and the scan timeout both run there.
     */
    private final Handler mHandler = new Handler();
    /**
     * Last address passed to doConnect; the delayed reconnect after a disconnect runs only while
     * this is non-empty, and doDisconnect sets it to "" to cancel that.
     */
    private String mAutoConnectAddress;
    /**
     * Name that the scan callback matches in normal mode; doScanDevice sets it to a non-empty
     * value before any scan starts.
     */
    private String mGlassScanName;
    private static boolean isGlassOtaMode = false; //是否是OTA模式 蓝牙扫描的时候特殊处理

    private BluetoothManage(Context context) {
        initBluetooth(context);
    }

    /**
     * The context is used only by the call that creates the instance, which also registers the
     * receiver on it; every later call ignores its argument.
     */
    public static BluetoothManage getInstance(Context context){
        if(instance == null) {
            synchronized (BluetoothManage.class) {
                if (instance == null) {
                    instance = new BluetoothManage(context);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化蓝牙
     */
    private void initBluetooth(Context context) {
        //检查设备上是否支持蓝牙
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Without BLE the adapter stays null and no receiver is registered.
            return;
        }
        final BluetoothManager mBlueManage = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        assert mBlueManage != null;
        mBlueAdapter = mBlueManage.getAdapter();

        if (mBlueAdapter != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // The receiver is registered only here, on the first caller's context, so
            // unregisterReceiver is valid only when an adapter was found.
            context.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Returns true as soon as connectGatt has been called, not once the link is up; the outcome
     * arrives later in onConnectionStateChange. autoConnect is false, so this is a direct
     * connection attempt, and the address is saved for the automatic reconnect.
     */
    @SuppressLint("NewApi")
    public boolean doConnect(String address, Context context) {
        boolean flags;
        if (TextUtils.isEmpty(address) || mBlueAdapter == null) {
            Log.d(TAG, "BluetoothAdapter not initialized or unspecified address.");
            flags = false;
        } else {
            // getRemoteDevice throws IllegalArgumentException for a malformed address rather than
            // returning null.
            BluetoothDevice mdev = mBlueAdapter.getRemoteDevice(address);
            if (mdev == null) {
                Log.d(TAG, "Device not found.  Unable to connect.");
                flags = false;
            } else {
                mBluetoothGatt = mdev.connectGatt(context, false, mGattCallback);
                mAutoConnectAddress = address;
                flags = true;
            }
        }
        return flags;
    }

    /**
     * 断开蓝牙连接和Close
     */
    public void doDisconnect() {
        // Stops the drain loop before the handle is closed, so no queued request is dispatched to
        // it afterwards.
        mHandler.removeCallbacks(mConcurrentOperation);
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
        }
        // Clearing the address makes any reconnect already scheduled by a disconnect callback
        // skip, because that reconnect only runs for a non-empty address.
        mAutoConnectAddress = "";
    }

    /**
     * 搜索设备
     */
    public void doScanDevice(boolean enable, long SCAN_PERIOD, String devName) {
        // Passes when starting with a non-empty name, or when stopping with any name, and only
        // while an adapter exists. For example, the timeout's call doScanDevice(false, 0, null)
        // passes because enable is false.
        if ((!TextUtils.isEmpty(devName) || !enable) && mBlueAdapter != null) {
            if (enable) {
                mGlassScanName = devName;
                Log.d(TAG, "scan glass2 start~~~");
                // startLeScan runs on a single-thread pool rather than on the caller's thread, and
                // the adapter is checked again inside the task.
                ThreadPoolExecutorsHelper.getInstance()
                        .newSingleThreadExecutor("daltaria-glass2-ble-pool-%d")
                        .execute(() -> {
                            if (mBlueAdapter != null) {
                                mBlueAdapter.startLeScan(mGlassCallback);
                            }
                        });
                //延迟X(s)秒，停止扫描
                mHandler.removeCallbacks(mScanOverTime);
                mHandler.postDelayed(mScanOverTime, SCAN_PERIOD);
            } else {
                Log.d(TAG, "scan glass2 stop ~~~");
                mBlueAdapter.stopLeScan(mGlassCallback);
                // A manual stop also cancels the timeout, so no second stop follows later.
                mHandler.removeCallbacks(mScanOverTime);
            }
        } else {
            Log.d(TAG, "doScanDevice but scan name is null or bluetooth is null");
        }
    }

    /**
     * 根据传进来的UUID,将读操作加入队列
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void passUuidReadDevice(String servUuid, String charsUuid) {
        // Requests with an empty service or characteristic UUID are dropped silently. Queued
        // requests run only while the drain loop is running, and that loop empties the queue when
        // it starts on connection.
        if (TextUtils.isEmpty(servUuid) || TextUtils.isEmpty(charsUuid)) {
            return;
        }
        Bundle bundle = new Bundle();
        // The drain loop picks the operation by this action key.
        bundle.putBoolean("ACTION_READ_DEV", true);
        bundle.putString("EXTRA_SERV_UUID", servUuid);
        bundle.putString("EXTRA_CHAR_UUID", charsUuid);
        synchronized (mQueue) {
            mQueue.add(bundle);
        }
    }

    /**
     * 根据传进来的UUID,将写操作加入队列
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void passUuidWriteDevice(String servUuid, String charsUuid, byte[] dataByts) {
        // Only null data is rejected; the UUIDs are not checked here, and a null UUID reaches
        // BluetoothUtils as "" through the getString default.
        if (dataByts ==null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("ACTION_WRIT_DEV", true);
        bundle.putString("EXTRA_SERV_UUID", servUuid);
        bundle.putString("EXTRA_CHAR_UUID", charsUuid);
        bundle.putByteArray("EXTRA_DEVS_DATA", dataByts);
        synchronized (mQueue) {
            mQueue.add(bundle);
        }
    }

    /**
     * 对Notify的特征uuid进行对应的操作
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void passUuidWriteNotifyDevice(String servUuid, String charsUuid, boolean flagCode) {
        // Nothing is validated. The enable flag is stored as a boolean under EXTRA_DEVS_DATA, the
        // same key a write request uses for its bytes; the drain loop tells the two apart by the
        // action key.
        Bundle bundle = new Bundle();
        bundle.putBoolean("ACTION_WRIT_NTF", true);
        bundle.putString("EXTRA_SERV_UUID", servUuid);
        bundle.putString("EXTRA_CHAR_UUID", charsUuid);
        bundle.putBoolean("EXTRA_DEVS_DATA", flagCode);
        synchronized (mQueue) {
            mQueue.add(bundle);
        }
    }

    /**
     * 取消注册广播
     */
    public void unregisterReceiver(Context context) {
        // Android throws IllegalArgumentException for a receiver that is not registered, which is
        // the case when initBluetooth found no adapter.
        context.unregisterReceiver(mReceiver);
    }

    /**
     * 蓝牙广播接收器
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                // No adapter state is handled; every value falls to the default branch.
                switch (state) {
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Drain loop: each run polls at most one request, dispatches it by its action key, logs the
     * boolean result without retrying, and reposts itself 200 ms later. It keeps ticking until
     * removeCallbacks stops it.
     */
    private final Runnable mConcurrentOperation = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            // Holding the queue lock keeps a clear from a GATT callback from landing between the
            // emptiness check and the poll.
            synchronized (mQueue) {
                if (!mQueue.isEmpty() || mBluetoothGatt == null) {
                    Object poll = mQueue.poll();
                    Bundle bundle = (Bundle) poll;

                    Log.d(TAG, "mQueue >>> " + bundle.toString());

                    boolean results;
                    // Keys are checked in a fixed order: read, then write, then notify. Write and
                    // notify also need EXTRA_DEVS_DATA to be present, and a Bundle matching none
                    // of the three is dropped after polling.
                    if (bundle.containsKey("ACTION_READ_DEV")
                            && bundle.getBoolean("ACTION_READ_DEV")) {
                        results = BluetoothUtils.readData(bundle.getString("EXTRA_SERV_UUID", "")
                                , bundle.getString("EXTRA_CHAR_UUID", ""), mBluetoothGatt);
                        Log.d(TAG, "readData results: " + results);
                    } else if (bundle.containsKey("ACTION_WRIT_DEV")
                            && bundle.getBoolean("ACTION_WRIT_DEV")
                            && bundle.containsKey("EXTRA_DEVS_DATA")) {

                        results = BluetoothUtils.writeData(bundle.getString("EXTRA_SERV_UUID", "")
                                , bundle.getString("EXTRA_CHAR_UUID", "")
                                , bundle.getByteArray("EXTRA_DEVS_DATA"), mBluetoothGatt);
                        Log.d(TAG, "writeData results: " + results);
                    } else if (bundle.containsKey("ACTION_WRIT_NTF")
                            && bundle.getBoolean("ACTION_WRIT_NTF")
                            && bundle.containsKey("EXTRA_DEVS_DATA")) {

                        results = BluetoothUtils.enableNotify(bundle.getString("EXTRA_SERV_UUID", "")
                                , bundle.getString("EXTRA_CHAR_UUID", ""), bundle.getBoolean("EXTRA_DEVS_DATA")
                                , mBluetoothGatt);
                        Log.d(TAG, "enableNotify results: " + results);
                    }
                }
            }
            // Reposted outside the lock and on every path, including runs where nothing was
            // polled.
            mHandler.postDelayed(this, 200L);
        }
    };

    /**
     * Implements callback methods for GATT events that the app cares about.  For example,
     * connection change and services discovered.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @SuppressLint("NewApi")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Every callback stores the gatt it was given, so queued work uses the handle the
            // platform is reporting on.
            mBluetoothGatt = gatt;
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED: {
                    LogHelper.d("BluetoothGattCallback >> CONNECTED");

                    // Restarts the drain loop from an empty queue and runs its first tick at once,
                    // so requests queued before the connection are discarded.
                    mHandler.removeCallbacks(mConcurrentOperation);
                    synchronized (mQueue) {
                        mQueue.clear();
                    }
                    mHandler.post(mConcurrentOperation);

                    mBluetoothGatt.discoverServices();
                    break;
                }
                case BluetoothProfile.STATE_DISCONNECTED: {
                    LogHelper.d("BluetoothGattCallback >> DISCONNECTED");

                    // 通过反射刷新GATT缓存
                    try {
                        // refresh is a hidden BluetoothGatt method, reached by reflection to drop
                        // cached services; any failure is only printed.
                        Method localMethod = mBluetoothGatt.getClass().getMethod("refresh");
                        if (localMethod != null) {
                            localMethod.invoke(gatt);
                        }
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }

                    // The handle is closed here, and the later doConnect call opens a new one.
                    mBluetoothGatt.disconnect();
                    mBluetoothGatt.close();

                    mHandler.removeCallbacks(mConcurrentOperation);
                    synchronized (mQueue) {
                        mQueue.clear();
                    }

                    // A main-looper handler waits 5000 ms, then reconnects to the saved address
                    // using the application context; an empty address, as set by doDisconnect,
                    // skips the reconnect.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.removeCallbacks(this);
                            LogHelper.d(String.format("BluetoothGattCallback >> re-connecting ...address = %s", mAutoConnectAddress));
                            if (!TextUtils.isEmpty(mAutoConnectAddress)) {
                                LogHelper.d("BluetoothGattCallback >> re-connecting ...");
                                doConnect(mAutoConnectAddress, MyApp.getInstance());
                            }
                        }
                    }, 5 * 1000);
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            mBluetoothGatt = gatt;
            // Service and characteristic UUIDs are logged only on success; apart from the handle,
            // nothing is stored.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                for (BluetoothGattService serv : mBluetoothGatt.getServices()) {
                    LogHelper.i("*** %s ***", serv.getUuid().toString());

                    for (BluetoothGattCharacteristic chas : serv.getCharacteristics()) {
                        LogHelper.i("\t### %s ###", chas.getUuid().toString());
                    }
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            // The read value is not passed on; only the handle is refreshed.
            mBluetoothGatt = gatt;
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic,
                                          int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            mBluetoothGatt = gatt;
            Log.d(TAG, "onCharacteristicWrite: ~~~status: " + status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Notified values are not passed on either; only the handle is refreshed.
            mBluetoothGatt = gatt;
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }
    };

    /**
     * Posted by doScanDevice for SCAN_PERIOD ms after a start; it ends the scan through the stop
     * branch.
     */
    private final Runnable mScanOverTime = new Runnable() {
        @Override
        public void run() {
            doScanDevice(false, 0L, null);
        }
    };

    /**
     * Keeps only devices with a non-empty name and address and an RSSI of at least -60 dBm, so -55
     * passes and -70 is dropped. Normal mode then compares the name with mGlassScanName, and OTA
     * mode compares it with "DALTARIA_DFU".
     */
    private final BluetoothAdapter.LeScanCallback mGlassCallback = (device, rssi, scanRecord) -> {
        if (!TextUtils.isEmpty(device.getName()) && !TextUtils.isEmpty(device.getAddress()) && rssi >= -60) {
            if (!isGlassOtaMode) {
                // mGlassScanName is non-null here because doScanDevice sets it to a non-empty name
                // before starting the scan.
                if (mGlassScanName.equals(device.getName())) {
                }
            } else {
                LogHelper.d("进入搜索到DFU的回调里面了");
                if ("DALTARIA_DFU".equals(device.getName())) {
                }
            }
        }
    };
}

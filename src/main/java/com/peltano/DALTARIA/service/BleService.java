/*
 * Runs as a started Android service that owns one BLE GATT link to a pair of glasses: it scans,
 * connects, and sends reads, writes and notification toggles. Commands arrive as Intents in
 * onStartCommand. Results go back out as local broadcasts that reuse the same ACTION_/EXTRA_ keys:
 * scan hits, connect and disconnect, discovered services, read values and notifications. Read,
 * write and notify requests are wrapped in Bundles, placed in mQueue, and drained one at a time by
 * mRdWr, which starts only once a connection is reported. After a disconnect, a retry to
 * mAutConnAddress is scheduled for 5 s later. An adapter-state receiver restarts scanning and
 * connecting when Bluetooth turns back on.
 */
package com.peltano.DALTARIA.service;

import android.app.Service;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.common.Constants;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.ThreadPoolExecutorsHelper;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BleService extends Service {
    private static final String TAG = "BleService";
    /**
     * > self Action Setting
     */
    public static final String ACTION_SERV_DIS = "BleService.ACTION_SERV_DIS";
    /**
     * These action strings have several roles. They are commands for onStartCommand and actions of
     * outgoing broadcasts: ACTION_CONN_DEV is both "connect" and the connected notice.
     * ACTION_READ_DEV, ACTION_WRIT_DEV and ACTION_WRIT_NTF are also boolean keys inside queued
     * Bundles.
     */
    public static final String ACTION_CONN_DEV = "BleService.ACTION_CONN_DEV";
    public static final String ACTION_DISC_DEV = "BleService.ACTION_DISC_DEV";
    public static final String ACTION_READ_DEV = "BleService.ACTION_READ_DEV";
    public static final String ACTION_WRIT_DEV = "BleService.ACTION_WRIT_DEV";
    public static final String ACTION_WRIT_NTF = "BleService.ACTION_WRIT_NTF";
    public static final String ACTION_NTFY_CHG = "BleService.ACTION_NTFY_CHG";
    public static final String ACTION_SCAN_RES = "BleService.ACTION_SCAN_RES";
    public static final String ACTION_SCAN_RES_DFU = "BleService.ACTION_SCAN_RES_DFU";
    public static final String ACTION_SCAN_BGN = "BleService.ACTION_SCAN_BGN";
    public static final String ACTION_SCAN_END = "BleService.ACTION_SCAN_END";
    public static final String ACTION_FUNC_ENA = "BleService.ACTION_FUNC_ENA";
    public static final String ACTION_FUNC_DIS = "BleService.ACTION_FUNC_DIS";
    public static final String ACTION_NOTIFY_SUCCESS_DESCRIPTION = "BleService.ACTION_NOTIFY_SUCCESS_DESCRIPTION";

    /**
     * > self Extra Setting
     */
    public static final String EXTRA_SERV_UUID = "BleService.EXTRA_SERV_UUID";
    /**
     * EXTRA_DEVS_DATA carries a byte array for writes and read/notify results, but a boolean for
     * notification toggles (ACTION_WRIT_NTF).
     */
    public static final String EXTRA_CHAR_UUID = "BleService.EXTRA_CHAR_UUID";
    public static final String EXTRA_DEVS_DATA = "BleService.EXTRA_DEVS_DATA";
    public static final String EXTRA_DEVS_ADDR = "BleService.EXTRA_DEVS_ADDR";
    public static final String EXTRA_DEVS_NAME = "BleService.EXTRA_DEVS_NAME";
    public static final String EXTRA_IS_SOURCE_SLEEP_BAND = "BleService.EXTRA_IS_SOURCE_SLEEP_BAND";
    public static final String EXTRA_SCAN_TOUT = "BleService.EXTRA_SCAN_TOUT";
    public static final String EXTRA_AUTO_CONN = "BleService.EXTRA_AUTO_CONN";

    /**
     * 是否ota升级
     */
    public static boolean otaBegin = false;
    //记录需要连接的名字
    private static String mScanName = "";
    //记录需要自动重连的地址
    public static String mAutConnAddress = "";

    /**
     * > val
     */
    private int glassType;
    /**
     * Stays null when the device reports no BLE feature. In that case onCreate registers no
     * receiver and doScan does nothing.
     */
    private BluetoothAdapter mBluetoothAdapter = null;              //本地蓝牙设备控制实例
    /**
     * Replaced by each doConn and overwritten with the gatt argument of every callback, so it
     * always points at the most recent connection object, even after it is closed.
     */
    private BluetoothGatt mBtGatt = null;                           //连接远程设备GATT实例
    /**
     * Each element is a Bundle describing one GATT request. All access is wrapped in
     * synchronized(mQueue) because the priority-write path rebuilds the queue in several steps,
     * and mRdWr must not poll in the middle of that.
     */
    private final ConcurrentLinkedQueue<Object> mQueue = new ConcurrentLinkedQueue<>();   //GATT客户端请求发送队列
    /**
     * Created in a field initializer, so it is bound to the looper of the thread constructing the
     * service, which is the main thread for Android services. Scan timeouts and the request pump
     * both run on it.
     */
    private final Handler mHandler = new Handler();
    // 只广播一次
    private int onlyOneFlag = 0;

    /**
     * Timeout task posted by doScan(true, tms). When it fires it announces ACTION_SCAN_END first
     * and then stops the scan.
     */
    private final Runnable mScan = () -> {
        LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_SCAN_END));
        doScan(false, 0);
    };

    /**
     * Advertisements with an empty name or address are dropped before any matching. The rest are
     * filtered by signal strength and then by name.
     */
    private final BluetoothAdapter.LeScanCallback mGlassCallback = (dev, rssi, scanRecord) -> {
        if (TextUtils.isEmpty(dev.getName()) || TextUtils.isEmpty(dev.getAddress()))
            return;
        // Only devices at -60 dBm or stronger count. For example, rssi -55 passes and -72 is
        // ignored.
        if (rssi >= -60) {

            if (!otaBegin) {
                // With no requested name, glassType picks the name: 100 matches "DALTARIA" and 200
                // matches "DALTARIA-2". Any other type matches nothing.
                if (TextUtils.isEmpty(mScanName)) {
                    if (glassType == 100 && "DALTARIA".equals(dev.getName())) {
                        // onlyOneFlag counts matches since the last scan start, and the broadcast
                        // goes out only when the count equals ONLY_BROADCAST_ONCE (1). The first
                        // matching advertisement makes it 1 and broadcasts; a repeat makes it 2
                        // and is silent until doScan(true) resets it.
                        onlyOneFlag++;
                        if (onlyOneFlag == ONLY_BROADCAST_ONCE) {
                            LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_SCAN_RES)
                                    .putExtra(EXTRA_DEVS_NAME, dev.getName())
                                    .putExtra(EXTRA_DEVS_ADDR, dev.getAddress()));
                        }

                    } else if (glassType == 200 && "DALTARIA-2".equals(dev.getName())) {
                        onlyOneFlag++;
                        if (onlyOneFlag == ONLY_BROADCAST_ONCE) {
                            LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_SCAN_RES)
                                    .putExtra(EXTRA_DEVS_NAME, dev.getName())
                                    .putExtra(EXTRA_DEVS_ADDR, dev.getAddress()));
                        }
                    }
                } else {
                    // With a requested name, only an exact, case-sensitive name match counts,
                    // whatever glassType is.
                    if (mScanName.equals(dev.getName())) {
                        onlyOneFlag++;
                        if (onlyOneFlag == ONLY_BROADCAST_ONCE) {
                            LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_SCAN_RES)
                                    .putExtra(EXTRA_DEVS_NAME, dev.getName())
                                    .putExtra(EXTRA_DEVS_ADDR, dev.getAddress()));
                        }
                    }
                }
            } else {
                // In OTA mode every "DALTARIA_DFU" advertisement is broadcast. The once-only
                // counter is not used here, so the same device can be reported repeatedly.
                LogHelper.d("进入搜索到DFU的回调里面了");
                if ("DALTARIA_DFU".equals(dev.getName())) {
                    LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_SCAN_RES_DFU)
                            .putExtra(EXTRA_DEVS_NAME, dev.getName())
                            .putExtra(EXTRA_DEVS_ADDR, dev.getAddress())
                            .putExtra(EXTRA_IS_SOURCE_SLEEP_BAND, false));
                }
            }
        }
    };

    /**
     * flg true starts an LE scan and schedules mScan after tms ms; flg false stops the scan and
     * cancels the pending timeout. Removing mScan before posting means a new start replaces the
     * old timeout instead of adding a second one. A negative tms (-1 when the extra is missing) is
     * treated by Handler as 0, so the scan ends at once.
     */
    private void doScan(boolean flg, long tms) {
        Log.d(TAG, "doScan: ~~~");
        if (mBluetoothAdapter != null) {
            if (flg) {
                onlyOneFlag = 0;
                Log.d(TAG, "doScan: start~~~");
                // The start call is handed to an executor from ThreadPoolExecutorsHelper. The
                // adapter is checked again inside the task because the task runs later than this
                // check.
                ThreadPoolExecutorsHelper.getInstance().newSingleThreadExecutor("daltaria-glass-ble-service-pool-%d").execute(() -> {
                    if (mBluetoothAdapter != null) {
                        mBluetoothAdapter.startLeScan(mGlassCallback);
                    }
                });
                mHandler.removeCallbacks(mScan);
                mHandler.postDelayed(mScan, tms);
            } else {
                Log.d(TAG, "doScan: stop ~~~");
                ThreadPoolExecutorsHelper.getInstance().newSingleThreadExecutor("daltaria-glass-ble-service-pool-%d").execute(() -> {
                    if (mBluetoothAdapter != null) {
                        mBluetoothAdapter.stopLeScan(mGlassCallback);
                    }
                });
                mHandler.removeCallbacks(mScan);
            }
        }
    }

    /**
     * An empty address is ignored. Any previous gatt is closed before connectGatt (autoConnect
     * false), so only one GATT client is held. The outcome arrives later in
     * mCallback.onConnectionStateChange.
     */
    private void doConn(String addr) {
        if (!TextUtils.isEmpty(addr)) {
            final BluetoothDevice devi = mBluetoothAdapter.getRemoteDevice(addr);
            if (devi != null) {
                if (mBtGatt != null) {
                    mBtGatt.close();
                }
                mBtGatt = devi.connectGatt(this, false, mCallback);
            }
        }
    }

    /**
     * The address is not used. Only disconnect is requested here; closing the gatt and clearing
     * the queue happen in the STATE_DISCONNECTED callback.
     */
    private void doDisc(String addr) {
        if (mBtGatt != null) {
            mBtGatt.disconnect();
        }
    }

    /**
     * Looks up the service and then the characteristic by UUID strings, and returns false if
     * either is absent. A true result only means the write was started; completion is reported to
     * onCharacteristicWrite.
     */
    private boolean wrData(String serv, String chrc, byte[] dats) {
        Log.d(TAG, "wrData: ~~~" + Arrays.toString(dats));
        final BluetoothGattService serv_ = mBtGatt.getService(UUID.fromString(serv));
        if (serv_ != null) {
            Log.d(TAG, "wrData: service OK ~~~");
            final BluetoothGattCharacteristic chrc_ = serv_.getCharacteristic(UUID.fromString(chrc));
            if (chrc_ != null) {
                chrc_.setValue(dats);
                return mBtGatt.writeCharacteristic(chrc_);
            }
        }
        return false;
    }

    /**
     * Same lookup as wrData. The value itself arrives asynchronously in onCharacteristicRead,
     * which broadcasts it as ACTION_READ_DEV.
     */
    private boolean rdData(String serv, String chrc) {
        final BluetoothGattService serv_ = mBtGatt.getService(UUID.fromString(serv));
        if (serv_ != null) {
            Log.d(TAG, "rdData: service ~~~");
            final BluetoothGattCharacteristic chrc_ = serv_.getCharacteristic(UUID.fromString(chrc));
            if (chrc_ != null) {
                Log.d(TAG, "rdData: characteristic ~~~");
                return mBtGatt.readCharacteristic(chrc_);
            }
        }
        return false;
    }

    /**
     * Runs three steps in order: enable or disable local notification delivery, set the
     * configuration descriptor value, then write that descriptor to the device. A missing service,
     * characteristic or descriptor, or any failed step, returns false and skips the later steps.
     */
    public boolean wrNotify(String serv, String chrc, boolean flg) {
        boolean flag;

        final BluetoothGattService serv_ = mBtGatt.getService(UUID.fromString(serv));
        if (serv_ != null) {
            final BluetoothGattCharacteristic chrc_ = serv_.getCharacteristic(UUID.fromString(chrc));
            if (chrc_ != null) {
                flag = mBtGatt.setCharacteristicNotification(chrc_, flg);

                if (flag) {
                    // The Client Characteristic Configuration descriptor is what tells the
                    // peripheral to start or stop sending notifications. Without writing it,
                    // setCharacteristicNotification alone only affects local delivery.
                    final BluetoothGattDescriptor descriptor = chrc_.getDescriptor(Constants.CLIENT_CHARACTERISTIC_CONFIG);
                    if (descriptor != null) {
                        if (flg) {
                            Log.d(TAG, "Enable notification: " + chrc_.getUuid().toString());
                            flag = descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

                        } else {
                            Log.d(TAG, "Disable notification: " + chrc_.getUuid().toString());
                            flag = descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                        }

                        if (flag) {
                            flag = mBtGatt.writeDescriptor(descriptor);
                            Log.d(TAG, "writeDescriptor: " + chrc_.getUuid().toString() + "result: " + flag);
                        }

                    } else {
                        flag = false;
                    }

                } else {
                    flag = false;
                }

            } else {
                flag = false;
            }

        } else {
            flag = false;
        }

        return flag;
    }

    /**
     * Request pump. Each run takes at most one Bundle, carries it out, then reposts itself 300 ms
     * later. Requests therefore go out one at a time and at least 300 ms apart, giving each GATT
     * operation time before the next is issued.
     */
    private final Runnable mRdWr = new Runnable() {
        @Override
        public void run() {
            synchronized (mQueue) {
                if (!mQueue.isEmpty()) {
                    final Bundle bundle = (Bundle) mQueue.poll();
                    Log.d(TAG, "mQueue >>> " + bundle.toString());
                    // Checks are tried in order: read, then write (which needs data), then notify
                    // toggle (which needs the data key). A Bundle that matches none of them has
                    // already been polled and is simply dropped.
                    if (bundle.containsKey(ACTION_READ_DEV)
                            && bundle.getBoolean(ACTION_READ_DEV)) {
                        rdData(bundle.getString(EXTRA_SERV_UUID, ""),
                                bundle.getString(EXTRA_CHAR_UUID, ""));

                    } else if (bundle.containsKey(ACTION_WRIT_DEV)
                            && bundle.getBoolean(ACTION_WRIT_DEV)
                            && bundle.containsKey(EXTRA_DEVS_DATA)) {
                        final boolean result = wrData(bundle.getString(EXTRA_SERV_UUID, ""),
                                bundle.getString(EXTRA_CHAR_UUID, ""),
                                bundle.getByteArray(EXTRA_DEVS_DATA));
                        Log.d(TAG, "wrData results: " + Boolean.toString(result));
                    } else if (bundle.containsKey(ACTION_WRIT_NTF)
                            && bundle.getBoolean(ACTION_WRIT_NTF)
                            && bundle.containsKey(EXTRA_DEVS_DATA)) {
                        wrNotify(bundle.getString(EXTRA_SERV_UUID, ""),
                                bundle.getString(EXTRA_CHAR_UUID, ""),
                                bundle.getBoolean(EXTRA_DEVS_DATA));
                    }
                }
            }

            // The repost is unconditional, so the loop keeps running while the queue is empty. It
            // stops only through removeCallbacks on a new connection or a disconnect.
            mHandler.postDelayed(this, 300);
        }
    };

    /**
     * Reacts to system Bluetooth adapter on/off changes, and turns them into local broadcasts plus
     * commands sent back to this service.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 10)) {
                    case BluetoothAdapter.STATE_ON:
                        LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_FUNC_ENA));
                        // When a glass address is saved, this starts a 30 s scan (30 * 1000 =
                        // 30000 ms) and an auto-connect to that address. Both go through
                        // startService into onStartCommand. Auto-connect stores the address in
                        // mAutConnAddress so that later drops are retried.
                        if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_GLASS_ADDR))) {
                            try {
                                startService(new Intent(BleService.this, BleService.class)
                                        .setAction(ACTION_SCAN_BGN).putExtra(EXTRA_SCAN_TOUT, 30 * 1000));
                                startService(new Intent(BleService.this, BleService.class)
                                        .setAction(ACTION_CONN_DEV)
                                        .putExtra(EXTRA_DEVS_ADDR, PrfUtils.get(PrfUtils.KEY_GLASS_ADDR))
                                        .putExtra(EXTRA_AUTO_CONN, true));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // Besides broadcasting, this sends ACTION_DISC_DEV to the service, which
                    // disconnects and clears mAutConnAddress, so no reconnect is attempted while
                    // Bluetooth is off.
                    case BluetoothAdapter.STATE_OFF:
                        LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_FUNC_DIS));
                        try {
                            startService(new Intent(BleService.this, BleService.class)
                                    .setAction(ACTION_DISC_DEV).putExtra(EXTRA_DEVS_ADDR, PrfUtils.get(PrfUtils.KEY_GLASS_ADDR)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        }
    };

    /**
     * Every callback first stores its gatt argument into mBtGatt, so later operations use the
     * object the stack reported.
     */
    private final BluetoothGattCallback mCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            mBtGatt = gatt;
            switch (newState) {
                // On connect: stop scanning, restart the pump with an empty queue, announce the
                // connection, then start service discovery. Removing mRdWr before posting keeps
                // only one pump loop alive. ACTION_SERV_DIS follows once onServicesDiscovered
                // runs.
                case BluetoothProfile.STATE_CONNECTED:
                    LogHelper.d("BluetoothGattCallback >> CONN");
                    doScan(false, 0);
                    mHandler.removeCallbacks(mRdWr);

                    synchronized (mQueue) {
                        mQueue.clear();
                    }
                    mHandler.post(mRdWr);
                    LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_CONN_DEV));
                    mBtGatt.discoverServices();
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    LogHelper.d("BluetoothGattCallback >> DISC");
                    try {
                        // Looks up a public no-argument method named "refresh" on the gatt
                        // object's class by reflection and invokes it. If it cannot be found or
                        // called, the exception is only printed and disconnect handling continues.
                        final Method refresh = mBtGatt.getClass().getMethod("refresh");
                        if (refresh != null) {
                            refresh.invoke(gatt);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_DISC_DEV));

                    // Disconnect and close release this GATT client. The pump is stopped and
                    // pending requests are discarded, so nothing queued for the old link is sent
                    // later.
                    mBtGatt.disconnect();
                    mBtGatt.close();
                    mHandler.removeCallbacks(mRdWr);

                    synchronized (mQueue) {
                        mQueue.clear();
                    }
                    /**
                     * 重连
                     */
                    Handler handler = new Handler(getMainLooper());
                    // Schedules a reconnect 5000 ms later on the main looper. mAutConnAddress is
                    // read when the task runs, not now. So an ACTION_DISC_DEV, or a non-auto
                    // ACTION_CONN_DEV, in the meantime clears it and the retry does nothing. Each
                    // disconnect callback schedules its own retry.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.removeCallbacks(this);
                            LogHelper.d(String.format("BluetoothGattCallback >> re-connecting ... @ %s", mAutConnAddress));
                            if (!TextUtils.isEmpty(mAutConnAddress)) {
                                LogHelper.d("BluetoothGattCallback >> re-connecting ...");
                                doConn(mAutConnAddress);
                            }
                        }
                    }, 5 * 1000);

                    break;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            mBtGatt = gatt;
            for (BluetoothGattService serv : mBtGatt.getServices()) {
                for (BluetoothGattCharacteristic chrc : serv.getCharacteristics()) {
                }
            }
            LogHelper.i("发现眼镜的服务了");
            LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_SERV_DIS));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic chrc, int status) {
            super.onCharacteristicRead(gatt, chrc, status);
            mBtGatt = gatt;
            // Broadcasts a clone of the value so receivers get their own array rather than the
            // characteristic's buffer. Exceptions during this, such as a null value, are only
            // printed.
            try {
                LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_READ_DEV)
                        .putExtra(EXTRA_SERV_UUID, chrc.getService().getUuid().toString())
                        .putExtra(EXTRA_CHAR_UUID, chrc.getUuid().toString())
                        .putExtra(EXTRA_DEVS_DATA, chrc.getValue().clone()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            mBtGatt = gatt;
            Log.d(TAG, "onCharacteristicWrite: ~~~status: " + status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic chrc) {
            super.onCharacteristicChanged(gatt, chrc);
            mBtGatt = gatt;
            // Notifications are relayed as ACTION_NTFY_CHG, with the service UUID, characteristic
            // UUID and a copied value.
            LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_NTFY_CHG)
                    .putExtra(EXTRA_SERV_UUID, chrc.getService().getUuid().toString())
                    .putExtra(EXTRA_CHAR_UUID, chrc.getUuid().toString())
                    .putExtra(EXTRA_DEVS_DATA, chrc.getValue().clone()));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        }

    };

    //receiver monitor
    private boolean mReceiverTag = false;
    /**
     * The match count at which the scan callback broadcasts. With 1, exactly the first match per
     * scan is reported.
     */
    private static final int ONLY_BROADCAST_ONCE =1;

    /**
     * > (inner)overrides
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; all control goes through startService Intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();


        // The adapter is fetched only on devices with the BLE feature. The receiver is registered
        // only when an adapter exists, and mReceiverTag records this so onDestroy unregisters only
        // what was registered.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            final BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            assert manager != null;
            mBluetoothAdapter = manager.getAdapter();
        }
        if (mBluetoothAdapter != null) {
            final IntentFilter intent = new IntentFilter();
            mReceiverTag = true;
            intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(mReceiver, intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiverTag) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Dispatches Intent commands. START_STICKY lets the system recreate the service after it
        // is killed. It may then deliver a null Intent, which the null check ignores.
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            LogHelper.d(intent.toString());

            final String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case ACTION_SCAN_BGN:
                        // glassType defaults to 100 when "type_glass" is absent. If a device name
                        // is supplied, exact-name matching replaces the glassType rule in the scan
                        // callback.
                        glassType = intent.getIntExtra("type_glass", 100);
                       if (intent.hasExtra(EXTRA_DEVS_NAME)) {
                           mScanName = intent.getStringExtra(EXTRA_DEVS_NAME);
                       } else {
                           mScanName = "";
                       }
                       doScan(true, intent.getIntExtra(EXTRA_SCAN_TOUT, -1));
                       break;
                    case ACTION_SCAN_END:
                       doScan(false, intent.getIntExtra(EXTRA_SCAN_TOUT, -1));
                       break;
                    case ACTION_CONN_DEV:
                       // Only an auto-connect remembers the address for the 5 s reconnect. A plain
                       // connect clears it, so that link is not retried after it drops.
                       final boolean autoConn = intent.getBooleanExtra(EXTRA_AUTO_CONN, false);
                       if (autoConn) {
                           mAutConnAddress = intent.getStringExtra(EXTRA_DEVS_ADDR);
                       } else {
                           mAutConnAddress = "";
                       }
                       doConn(intent.getStringExtra(EXTRA_DEVS_ADDR));
                       break;
                    case ACTION_DISC_DEV:
                       // mAutConnAddress is cleared right after the request. Because the
                       // disconnect callback comes later, the reconnect it schedules will find the
                       // address empty and skip.
                       doDisc(intent.getStringExtra(EXTRA_DEVS_ADDR));
                       mAutConnAddress = "";
                       break;
                    case ACTION_READ_DEV:
                       // A read is queued only when both UUIDs are present, while write and notify
                       // requests need only the data extra.
                       if (intent.hasExtra(EXTRA_SERV_UUID) && intent.hasExtra(EXTRA_CHAR_UUID)) {
                           final Bundle bundle = new Bundle();
                           bundle.putBoolean(ACTION_READ_DEV, true);
                           bundle.putString(EXTRA_SERV_UUID, intent.getStringExtra(EXTRA_SERV_UUID));
                           bundle.putString(EXTRA_CHAR_UUID, intent.getStringExtra(EXTRA_CHAR_UUID));
                           synchronized (mQueue) {
                               mQueue.add(bundle);
                           }
                       }
                       break;
                    case ACTION_WRIT_DEV:
                       if (intent.hasExtra(EXTRA_DEVS_DATA)) {
                           final Bundle bundle = new Bundle();
                           bundle.putBoolean(ACTION_WRIT_DEV, true);
                           bundle.putString(EXTRA_SERV_UUID, intent.getStringExtra(EXTRA_SERV_UUID));
                           bundle.putString(EXTRA_CHAR_UUID, intent.getStringExtra(EXTRA_CHAR_UUID));
                           bundle.putByteArray(EXTRA_DEVS_DATA, intent.getByteArrayExtra(EXTRA_DEVS_DATA));
                           synchronized (mQueue) {
                               // writes to this characteristic go to the head of the queue
                               if ("8eefc020-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(EXTRA_CHAR_UUID))) {
                                   // The queue is rebuilt with the new Bundle first and the old
                                   // entries after it, in their order. For example, [A, B] plus
                                   // priority write P becomes [P, A, B]; a second priority write
                                   // P2 then gives [P2, P, A, B]. This happens under the lock so
                                   // mRdWr cannot poll between clear and addAll.
                                   final ConcurrentLinkedQueue<Object> tmp = new ConcurrentLinkedQueue<>();
                                   tmp.add(bundle);
                                   tmp.addAll(mQueue);
                                   mQueue.clear();
                                   mQueue.addAll(tmp);
                               } else {
                                   mQueue.add(bundle);
                               }
                           }
                       }
                       break;
                    case ACTION_WRIT_NTF:
                       if (intent.hasExtra(EXTRA_DEVS_DATA)) {
                           final Bundle bundle = new Bundle();
                           bundle.putBoolean(ACTION_WRIT_NTF, true);
                           bundle.putString(EXTRA_SERV_UUID, intent.getStringExtra(EXTRA_SERV_UUID));
                           bundle.putString(EXTRA_CHAR_UUID, intent.getStringExtra(EXTRA_CHAR_UUID));
                           // The enable/disable flag is stored as a boolean and read back with
                           // getBoolean in mRdWr. If the extra holds no boolean, it defaults to
                           // false, which disables notifications.
                           bundle.putBoolean(EXTRA_DEVS_DATA, intent.getBooleanExtra(EXTRA_DEVS_DATA, false));
                           synchronized (mQueue) {
                               mQueue.add(bundle);
                           }
                       }
                       break;
                }
            }
        }
        return START_STICKY;
    }

}

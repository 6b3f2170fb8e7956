/*
 * Runs as a bound Android service that owns the Bluetooth LE link to the pillow. It scans for a
 * device by address, connects through one BluetoothGatt, and sends every read, write and
 * notification toggle through a queue so that only one GATT request is outstanding at a time. GATT
 * and scan callbacks, DFU progress events and network responses from CallBus become Message codes
 * on MyHandler, which forwards them to the PillowBleCallBack the client set. After connecting, a
 * chain of writes moves the protocol forward: a successful time write enables notifications, the
 * version command fills the stored protocol version, and the read command starts data sync, whose
 * network results go into local SQL tables. Clients must bind, set the callback and call
 * checkDeviceSupportBle4_0 first, because scanning and connecting do nothing until that call has
 * fetched the adapter.
 */
package daltaria.binghan.com.pillowsdk.entity;

import android.app.ActivityManager;
import android.app.NotificationManager;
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
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.json.JSONException;
import org.json.JSONObject;

import daltaria.binghan.com.pillowsdk.DfuService;
import daltaria.binghan.com.pillowsdk.PillowBleCallBack;
import daltaria.binghan.com.pillowsdk.callbus.CallBus;
import daltaria.binghan.com.pillowsdk.callbus.CallEvent;
import daltaria.binghan.com.pillowsdk.model.FileModel;
import daltaria.binghan.com.pillowsdk.model.PillowModel;
import daltaria.binghan.com.pillowsdk.utils.AppUtils;
import daltaria.binghan.com.pillowsdk.utils.BuildCon;
import daltaria.binghan.com.pillowsdk.utils.PrfUtils;

/**
 * Implements CallEvent so that CallBus delivers the keys registered in onCreate to CallEvent(...).
 * Every result, whether from BLE, DFU or the network, reaches the client only through MyHandler
 * and the PillowBleCallBack stored in pillowBleCallBack.
 */
public class PillowBleService extends Service implements CallEvent {

    private static final String TAG = "PillowBleService";

    /**
     * Stays null until isSupportBle4_0 runs. While it is null, scanDevice, searchDevice and doConn
     * all return without doing anything, so the checkDeviceSupportBle4_0 binder call is a
     * precondition for scanning and connecting.
     */
    private BluetoothAdapter mBtAptr = null;
    /**
     * The single active connection. doConn closes any previous one before it assigns a new one,
     * and every GATT callback reassigns it from its gatt argument, so reads, writes and descriptor
     * writes always target the latest connection.
     */
    private BluetoothGatt mBtGatt = null;

    // ATT 最小MTU字节数
    private static final int DEFAULT_PACKAGE_SIZE = 20;

    // callback enableType定义
    public static int enableType = 0;

    // ATT 跳过字节数 enableType 为2的时候生效
    public static int skipByte = 3;

    // ATT 循环次数限定 enableType 为2的时候生效
    public static int cycleTime = 14;

    // Client Characteristic Configuration
    private final static UUID CLIENT_CHARACTERISTIC_CONFIG_PILLOW = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // 用来进行线程控制,确保Read和Write的原子性
    private final ConcurrentLinkedQueue<Object> mQueu = new ConcurrentLinkedQueue<>();

    // 是否有GATT请求正在等待回调
    private boolean mGattBusy = false;

    // 用来执行Scan的超时设置 延时
    private final Handler mHdlr = new Handler();

    // scan timeout set to 30s
    public final static int SCAN_RLS_TOUT = 30000;

    // 扫描特定设备并连接的mac地址标识
    private String mScanPillowAddr = "";

    // 用于确保OTA的完成执行和断开连接串口执行
    public static boolean pillowOtaBegin = false;

    // 自动连接标识符
    private static String mAutConnPillowAddr = "";

    // 开始扫描的时候才需要使用
    private boolean isStartScan;

    // ota 用到的声明变量
    private String[] event;
    /**
     * The DFU options numberOfPackets, enablePRNs and forceDfu are reset by initParameter on every
     * installProgram run, so any value set here beforehand is overwritten just before the DFU
     * initiator is built.
     */
    private int numberOfPackets;
    /**
     * The firmware zip path taken from upgradeDevice. enableDeviceDfu sets it before the device is
     * put into DFU mode, and installProgram hands it to setZip together with mFileStreamUri, which
     * initParameter always sets to null.
     */
    private String mFilePath;
    private Uri mFileStreamUri;
    private boolean enablePRNs;
    private boolean forceDfu;

    // 从 assets 拷贝出的升级文件
    private File file;

    // 消息回调 handler 对象
    private MyHandler handler = new MyHandler(this);

    /**
     * Set in onDescriptorWrite when notifications on the 6e400004 characteristic are enabled: 4
     * for stored protocol version 1 and 5 for version 0. Only the value 4 makes the realtime
     * parser read the optional eighth byte as hasPkValue.
     */
    private int alwaysHandleType;

    // 分辨蓝牙是否正常连接上,而不是回调没有执行
    private boolean begainScanToTimeOut;

    // 平台回调Callback
    private PillowBleCallBack pillowBleCallBack;

    /**
     * Serves two roles. It is the number of scan matches after which scanning stops and the target
     * is announced, and it is also the enableType value that onDescriptorWrite answers with the
     * version command.
     */
    private static final int ONLY_BROADCAST_ONCE = 1;

    /**
     * In normal scan mode, only advertisements whose name equals this exactly, and whose address
     * equals mScanPillowAddr, count as the target.
     */
    public static final String PILLOW_NAME = "DALTARIA_PILLOW";

    /**
     * Used both to recognise the device in OTA scan mode and as the device name passed to
     * DfuServiceInitiator.
     */
    public static final String PILLOW_DFU_NAME = "DfuTarg";

    // service广播 action
    public final static String ACTION_WRIT_NTF = "PillowBleService.ACTION_WRIT_NTF";
    /**
     * In this class these action strings serve only as Bundle keys that mark the kind of queued
     * request. sendPillowData tests them in the order read, write, notify toggle.
     */
    public final static String ACTION_WRIT_DEV = "PillowBleService.ACTION_WRIT_DEV";
    public final static String ACTION_READ_DEV = "PillowBleService.ACTION_READ_DEV";

    // service广播附加 对应数据 servUUID -> UUID字符串
    public final static String EXTRA_CHAR_UUID = "PillowBleService.EXTRA_CHAR_UUID";
    public final static String EXTRA_SERV_UUID = "PillowBleService.EXTRA_SERV_UUID";
    /**
     * Holds a byte[] payload for write requests and a boolean for notify toggles. The same key
     * therefore carries different types, and sendPillowData reads it according to which action key
     * is present.
     */
    public final static String EXTRA_DEVS_DATA = "PillowBleService.EXTRA_DEVS_DATA";

    /**
     * Message code for the timed retry of remaining period ids. It lies outside the 0 to 38 range
     * used for the other handler codes.
     */
    private static final int REQUEST_AGAIN = 500;
    /**
     * Period ids whose sleep record came back with generate equal to 2. The retry timer
     * re-requests them until a later list response returns them as finished. Duplicates are never
     * added.
     */
    private List<String> signPeriodId = new ArrayList<>();
    /**
     * When true, a completed sync queues the device delete command through deleteAllData right
     * after progress 100 and result 22 are reported.
     */
    private boolean deleteDataFlag = false;// 默认不删除

    /**
     * Shared serializer for the request bodies built from ListPillowIdJson, ListDataJson and
     * DeviceInfo.
     */
    private Gson gson = new Gson();

    /**
     * service和service支持判断类回调
     */
    class MyBinder extends Binder {
        /**
         * Every handler result checks this callback for null first, so results produced before it
         * is set are dropped, not queued.
         */
        public void setCallBack(PillowBleCallBack callBack) {
            setICallback(callBack);
        }

        /**
         * Must be called before any scan or connect: it is the only place mBtAptr is assigned.
         * Failure is reported as code 21.
         */
        public void checkDeviceSupportBle4_0() {
            isSupportBle4_0();
        }

        /**
         * The timeout is in milliseconds. When it expires, mScan stops the scan and, if the
         * address is still set, connects directly with auto reconnect, whether or not the device
         * was seen.
         */
        public void scanBleBegin(String macAdress, long timeout) {
            PillowBleService.this.scanBegin(macAdress, timeout);
        }

        /**
         * Stops the LE scan, cancels the pending timeout and reports code 3.
         */
        public void endBleScan() {
            doScan(false, 0);
        }

        /**
         * With setAutoConnect true, each later disconnect schedules a reconnect to this address
         * after 5 seconds. With false, the stored reconnect address is cleared before connecting.
         */
        public void connectBleDevice(String macAdress, boolean setAutoConnect) {
            connectDevice(macAdress, setAutoConnect);
        }

        /**
         * Clears the reconnect address before disconnecting, so the disconnect callback's delayed
         * reconnect finds it empty and does nothing. The address argument itself is not used by
         * doDisc.
         */
        public void disconnectBleDevice(String macAdress) {
            disconnectDevice(macAdress);
        }

        /**
         * Starts a sync by asking PillowManager to read the page count. The answer comes back
         * through onCharacteristicRead on the 6e400005 characteristic.
         */
        public void syncBleAllData() {
            PillowBleService.this.syncAllData();
        }

        /**
         * Queues a read. Empty UUID strings cause the request to be dropped without any report.
         */
        public void passUuidReadBleDevice(String serviceUuid, String characteristicsUuid) {
            passUuidReadDevice(serviceUuid, characteristicsUuid);
        }

        /**
         * Queues a write. A null payload is dropped. The UUID strings are not checked here, and
         * WrData later parses them with UUID.fromString.
         */
        public void passUuidWriteBleDevice(String serviceUuid, String characteristicsUuid, byte[] writeData) {
            passUuidWriteDevice(serviceUuid, characteristicsUuid, writeData);

        }

        /**
         * Queues a change to the Client Characteristic Configuration descriptor of the given
         * characteristic. Completion arrives in onDescriptorWrite.
         */
        public void passUuidWriteNotifyBleDevice(String serviceUuid, String characteristicsUuid, boolean enableNotify) {
            passUuidWriteNotifyDevice(serviceUuid, characteristicsUuid, enableNotify);
        }

        /**
         * The token from a successful response is stored under KEY_PILLOW_AUTH and reported as
         * code 29. A failure is reported as code 30.
         */
        public void getPillowAuth(String appId, String appSecret) {
            obtainPillowAuth(appId, appSecret);
        }

        /**
         * Sets the static BuildCon.DEBUG flag, which gates nearly all logging in this service and
         * wherever else that flag is read.
         */
        public void setDebug(boolean debug) {
            setDebugModel(debug);
        }

        /**
         * Only affects syncs that complete after this call, because the flag is read when
         * completion is detected in CallEvent.
         */
        public void setDeleteDataAfterSynchronize(boolean deleteData) {
            setDeleteDataAfterSync(deleteData);
        }

        /**
         * Requests history from the network. The response key bus_pillow_get_history_data is
         * handled exactly like an upload response, so it drives the same per-period requests.
         */
        public void generateData(String userId) {
            getPillowHostoryData(userId);
        }

        /**
         * Clears the four local SQL tables only. Data on the device is left as it is.
         */
        public void deleteAllLocalData() {
            deleteAllDataBaseData();
        }

        /**
         * Needs a live connection: without one it reports DFU state 31 and does nothing else.
         */
        public void upgradeDevice(String mFilePath) {
            enableDeviceDfu(mFilePath);
        }

        /**
         * The download result comes back through CallBus under the download key registered in
         * onCreate. It becomes code 37 on failure and code 38 with the result object on success.
         */
        public void downloadFile(String fileDir){
            FileModel.getInstance().downloadDfuFile(fileDir);
        }

        /**
         * Queues the same single-byte device delete command that a completed sync sends when
         * deleteDataFlag is set.
         */
        public void deleteDeviceOperate(){
            deleteDevice();
        }

        /**
         * Serializes the four values as a DeviceInfo JSON body and posts it through PillowModel.
         */
        public void uploadDeviceInfo(String version, String macAddr, String token, String userId){
            transmissionDeviceInfo(version, macAddr, token, userId);
        }


    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh MyBinder. All binders delegate to this one service instance, so
        // they share its connection, queue and callback.
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The preference and SQL helpers are initialised before the CallBus registration, so
        // network responses can be stored as soon as they are delivered.
        PillowUtils.init(getApplicationContext());
        isSyncingData = false;
        PrfUtils.init(getApplicationContext());
        PillowSleepSqlUtil.init(getApplicationContext());
        PillowRateSqlUtil.init(getApplicationContext());
        PillowBreathSqlUtil.init(getApplicationContext());
        PillowActSqlUtil.init(getApplicationContext());
        // Listens for system Bluetooth on and off changes, so scans and connections can be stopped
        // and restarted around a toggle.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, intentFilter);// 注册监听
        // register the DFU service listener
        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);
        // Each key must match a string compared in CallEvent exactly. The download key includes
        // the full file URL, so only download results posted under that exact key reach this
        // service.
        event = new String[]{
                "callbus_http_upload_file",
                "bus_pillow_heart_rate",
                "bus_pillow_act_data",
                "bus_pillow_list_data",
                "bus_pillow_get_auth",
                "bus_pillow_breath",
                "bus_pillow_get_history_data",
                "callbus_http_download_file:https://assets.sleepdevice.example/app/data/sleep_sensor/sleep_sensor_0.0.2.zip"
        };
        CallBus.getInstance().register(event, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending retry of period ids. A cancelled Timer cannot accept new tasks, which
        // is why CallEvent creates a new one each time it reschedules.
        timer.cancel();
        unregisterReceiver(mReceiver);// 解除监听
        // Drops result messages still in the queue, so no callback fires for a service that has
        // been destroyed.
        handler.removeCallbacksAndMessages(null);
        DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
        CallBus.getInstance().unregister(event, this);
        // The SQL helpers are closed only after CallBus is unregistered, so no response can try to
        // insert into a closed database.
        PillowSleepSqlUtil.exit();
        PillowRateSqlUtil.exit();
        PillowBreathSqlUtil.exit();
        PillowActSqlUtil.exit();

    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Disconnects the remembered device and forgets its address. The next successful service
        // discovery will then store mScanPillowAddr as the remembered address again.
        if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_PILLOW_MY_ADDR))) {
            disconnectDevice(PrfUtils.get(PrfUtils.KEY_PILLOW_MY_ADDR));
            PrfUtils.set(PrfUtils.KEY_PILLOW_MY_ADDR, "");
        }
        return super.onUnbind(intent);
    }

    //蓝牙状态监听接口
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread for each adapter state change received by the registered
            // filter.
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing EXTRA_STATE defaults to STATE_OFF, which takes the shutdown path.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)) {
                    case BluetoothAdapter.STATE_OFF://系统蓝牙关闭
                        // When Bluetooth turns off, the scan is stopped and the remembered device
                        // is disconnected. A sync in progress is reported as a BLE sync error
                        // (code 8), because its notifications can no longer arrive.
                        doScan(false, 0);
                        disconnectDevice(PrfUtils.get(PrfUtils.KEY_PILLOW_MY_ADDR));
                        if (isSyncingData) {
                            isSyncingData = false;
                            if (BuildCon.DEBUG) {
                                Log.d(TAG, "System Bluetooth is closed during synchronization");
                            }
                            sendSyncErrorMessage();
                        }
                        break;
                    case BluetoothAdapter.STATE_ON:// 系统蓝牙开启
                        // When Bluetooth turns back on, a remembered address is rescanned for the
                        // 30 second default and connected with auto reconnect. Otherwise a
                        // temporary address is retried only if isStartScan shows a scan was
                        // running.
                        isSyncingData = false;
                        if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_PILLOW_MY_ADDR))) {
                            scanBegin(PrfUtils.get(PrfUtils.KEY_PILLOW_MY_ADDR), SCAN_RLS_TOUT);
                            connectDevice(PrfUtils.get(PrfUtils.KEY_PILLOW_MY_ADDR), true);
                        } else {
                            if (isStartScan) {   //  判断是否有必要进行重新扫描和连接
                                if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_TEMP_PILLOW_ADDR))) {
                                    disconnectDevice(PrfUtils.get(PrfUtils.KEY_TEMP_PILLOW_ADDR));
                                    scanBegin(PrfUtils.get(PrfUtils.KEY_TEMP_PILLOW_ADDR), SCAN_RLS_TOUT);
                                    connectDevice(PrfUtils.get(PrfUtils.KEY_TEMP_PILLOW_ADDR), true);
                                }
                            }
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void CallEvent(String key, BaseResponse response, Object... o) {
        // An upload response with code 1 is expanded into per-period requests by
        // UploadPillowDataProcess. A false return, meaning no period ids, and any non-1 code are
        // both reported as failure 24 plus a network sync-error bus event.
        if (key.equals("callbus_http_upload_file")) {
            if (response.getCode() == 1) {
                if (!UploadPillowDataProcess(response)) {
                    if (pillowBleCallBack != null) {
                        if (BuildCon.DEBUG) {
                            Log.d(TAG, "file upload failure");
                        }
                        pillowBleCallBack.onOperateResult(false, 24);
                        CallBus.getInstance().post("bus_pillow_data_sync_error_with_network", null);
                    }
                }
            } else {
                if (pillowBleCallBack != null) {
                    if (BuildCon.DEBUG) {
                        Log.d(TAG, "file upload failure");
                    }
                    pillowBleCallBack.onOperateResult(false, 24);
                    CallBus.getInstance().post("bus_pillow_data_sync_error_with_network", null);
                }
            }
        }

        // Handled the same way as an upload response. Only the debug text differs on a non-1 code.
        if (key.equals("bus_pillow_get_history_data")) {
            if (response.getCode() == 1) {
                if (!UploadPillowDataProcess(response)) {
                    if (pillowBleCallBack != null) {
                        if (BuildCon.DEBUG) {
                            Log.d(TAG, "file upload failure");
                        }
                        pillowBleCallBack.onOperateResult(false, 24);
                        CallBus.getInstance().post("bus_pillow_data_sync_error_with_network", null);
                    }
                }
            } else {
                if (pillowBleCallBack != null) {
                    if (BuildCon.DEBUG) {
                        Log.d(TAG, "pull history data failure");
                    }
                    pillowBleCallBack.onOperateResult(false, 24);
                    CallBus.getInstance().post("bus_pillow_data_sync_error_with_network", null);
                }
            }
        }

        if (key.equals("bus_pillow_list_data")) {
            // Marked true as soon as a list response arrives, even one with a non-1 code.
            // Completion then depends only on the heart-rate count reaching callTime.
            isFinishSleepData = true;
            if (response.getCode() == 1) {
                PillowSleepInformation pillowSleepInformation = (PillowSleepInformation) response;
                List<PillowSleepData> pillowSleepDatas = pillowSleepInformation.getData();
                List<String> targetData = new ArrayList<>();// 存放已成功拉取的数据
                if (pillowSleepDatas != null && pillowSleepDatas.size() > 0) {
                    List<Map<String, Object>> sleepList = new ArrayList<>();
                    for (PillowSleepData data : pillowSleepDatas) {

                        // A generate value of 2 marks a record to fetch again, so it goes into
                        // signPeriodId for the retry timer instead of into the database.
                        // Integer.parseInt throws NumberFormatException if the value is not a
                        // decimal integer.
                        if (Integer.parseInt(data.getGenerate()) == 2) {// 需要重传
                            if (!signPeriodId.contains(data.getPeriodId())) {
                                signPeriodId.add(data.getPeriodId());
                            }
                        } else {
                            targetData.add(data.getPeriodId());
                            // 处理存入数据库的数据
                            Map<String, Object> map = sleepDataToMap(data);
                            sleepList.add(map);
                        }
                    }
                    if (sleepList.size() > 0) {
                        PillowSleepSqlUtil.sleepInsert(sleepList);
                    }
                    // Keeps only the ids that are still pending. For example, signPeriodId [a, b,
                    // c] with targetData [b] becomes [a, c]. An id flagged for retry earlier is
                    // removed once it arrives as finished.
                    signPeriodId = removeAllSuccessRemain(signPeriodId, targetData);// 找到差集
                    if (signPeriodId.size() > 0) {
                        // A cancelled Timer rejects further schedules, and a TimerTask can be
                        // scheduled only once. So a new Timer is created and a fresh wrapper task
                        // calls the shared timerTask each time.
                        timer.cancel();
                        timer = new Timer();
                        // The first retry runs after 60 seconds and then repeats every 60 seconds,
                        // until a list response leaves no pending ids or the service is destroyed.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timerTask.run();
                            }
                        }, 1000 * 60, 1000 * 60);// 1分钟请求一次剩余的数据
                    } else {
                        timer.cancel();
                    }
                    // Sync finishes here if every heart-rate response has already arrived. For
                    // example, with callTime 3, three heart-rate responses followed by the list
                    // response complete here.
                    if (heartRateCount == callTime) {
                        isFinishSleepData = false;
                        heartRateCount = 0;
                        if (pillowBleCallBack != null) {
                            pillowBleCallBack.onSyncProgressResult(100);
                            pillowBleCallBack.onOperateResult(true, 22);
                            if (deleteDataFlag) {
                                deleteAllData();
                            }
                        }

                    }
                }

            } else {
                if (pillowBleCallBack != null) {
                    if (BuildCon.DEBUG) {
                        Log.d(TAG, "Downloading sleep data failed");
                    }
                    pillowBleCallBack.onOperateResult(false, 24);
                    CallBus.getInstance().post("bus_pillow_data_sync_error_with_network", null);
                }
            }
        }

        // The count increases before the code is checked, so failed heart-rate responses also
        // count toward callTime. A sync with one failure can still reach completion after
        // reporting 24.
        if (key.equals("bus_pillow_heart_rate")) {
            heartRateCount++;
            if (response.getCode() == 1) {
                RateInformation rateInformation = (RateInformation) response;
                RateData data = rateInformation.getData();
                if (data != null && !TextUtils.isEmpty(data.getPeriodId())) {
                    Map<String, Object> rateMap = rateDataToMap(data);
                    PillowRateSqlUtil.rateInsert(rateMap);
                }
                // Completion from this side when the list response came first. For example, with
                // callTime 3, the list response sets isFinishSleepData, and the third heart-rate
                // response then reports progress 100 and code 22.
                if (isFinishSleepData && heartRateCount == callTime) {
                    isFinishSleepData = false;
                    heartRateCount = 0;
                    if (pillowBleCallBack != null) {
                        pillowBleCallBack.onSyncProgressResult(100);
                        pillowBleCallBack.onOperateResult(true, 22);
                        if (deleteDataFlag) {
                            deleteAllData();
                        }
                    }
                }
            } else {
                if (pillowBleCallBack != null) {
                    if (BuildCon.DEBUG) {
                        Log.d(TAG, "Failure to download heart rate data");
                    }
                    pillowBleCallBack.onOperateResult(false, 24);
                    CallBus.getInstance().post("bus_pillow_data_sync_error_with_network", null);
                }
            }
        }

        // Activity responses arrive only when UploadPillowDataProcess requested them, which it
        // does when skipByte is 4. Records with an empty period id are skipped.
        if ("bus_pillow_act_data".equals(key)) {
            if (response.getCode() == 1) {
                ActInformation actInformation = (ActInformation) response;
                ActData actData = actInformation.getData();
                if (actData != null && !TextUtils.isEmpty(actData.getPeriodId())) {
                    Map<String, Object> actMap = actDataToMap(actData);
                    PillowActSqlUtil.actInsert(actMap);
                }
            } else {
                if (pillowBleCallBack != null) {
                    if (BuildCon.DEBUG) {
                        Log.d(TAG, "Failure to download act data");
                    }
                    pillowBleCallBack.onOperateResult(false, 24);
                    CallBus.getInstance().post("bus_pillow_data_sync_error_with_network", null);
                }
            }
        }

        // Breath responses are parsed as RateInformation and converted with rateDataToMap, the
        // same as heart rate, but are stored in the breath table. They do not count toward
        // completion.
        if (key.equals("bus_pillow_breath")) {
            if (response.getCode() == 1) {
                RateInformation rateInformation = (RateInformation) response;
                RateData data = rateInformation.getData();
                if (data != null && !TextUtils.isEmpty(data.getPeriodId())) {
                    Map<String, Object> breathMap = rateDataToMap(data);
                    PillowBreathSqlUtil.breathInsert(breathMap);
                }
            } else {
                if (pillowBleCallBack != null) {
                    if (BuildCon.DEBUG) {
                        Log.d(TAG, "Failure to download breath data");
                    }
                    pillowBleCallBack.onOperateResult(false, 24);
                    CallBus.getInstance().post("bus_pillow_data_sync_error_with_network", null);
                }
            }
        }

        // The stored token is sent as "token" or the auth field in every later history,
        // heart-rate, activity, breath and list request.
        if (key.equals("bus_pillow_get_auth")) {
            if (response.getCode() == 1) {
                PrfUtils.set(PrfUtils.KEY_PILLOW_AUTH, ((PillowAuth) response).getData());
                if (pillowBleCallBack != null) {
                    pillowBleCallBack.onOperateResult(true, 29);
                }
            } else {
                if (pillowBleCallBack != null) {
                    pillowBleCallBack.onOperateResult(false, 30);
                }
            }
        }

        if (key.equals("callbus_http_download_file:https://assets.sleepdevice.example/app/data/sleep_sensor/sleep_sensor_0.0.2.zip")) {
            // String.valueOf turns a null first argument into "null", so both a null value and the
            // literal string "null" count as a failed download. At least one extra argument must
            // be present.
            if ("null".equals(String.valueOf(o[0]))) {
                if (BuildCon.DEBUG) {
                    Log.d(TAG, "下载dfu文件网络有问题");
                }
                Message msg = handler.obtainMessage();
                msg.what = 37;
                handler.sendMessage(msg);
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 38;
                msg.obj = o[0];
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * callTime is the number of period ids in the last upload response. heartRateCount counts
     * heart-rate responses toward it and is reset when the sync completes or callTime is set.
     */
    private int callTime;
    private int heartRateCount = 0;
    /**
     * True once a list response has arrived in the current sync. It is reset when the sync
     * completes and when a new upload response restarts the counters.
     */
    private boolean isFinishSleepData;

    /**
     * 剔除所有已经成功的元素
     */
    private List<String> removeAllSuccessRemain(List<String> src, List<String> target) {
        // Works on a copy, so src is left unchanged and the order is kept. The HashSet gives
        // constant-time membership checks. Every occurrence of a finished id is removed.
        LinkedList<String> result = new LinkedList<String>(src);
        HashSet<String> targetHash = new HashSet<String>(target);
        if (result.size() > 0) {
            for (Iterator<String> iter = result.iterator(); iter.hasNext(); ) {
                if (targetHash.contains(iter.next())) {
                    iter.remove();
                }
            }
        }
        return result;
    }

    //定时重新请求接口,如果数据没有一次性请求完
    private Timer timer = new Timer();
    /**
     * Reads the signPeriodId field when it runs, not when it was created, so it always sends the
     * latest list after CallEvent reassigns it. It runs on the Timer thread and forwards the work
     * to handler.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.what = REQUEST_AGAIN;
            msg.obj = signPeriodId;
            handler.sendMessage(msg);
        }
    };

    /**
     * Reports DFU state 32 if a DfuService instance is already running. Otherwise it starts a new
     * DFU session against addr with the file chosen in enableDeviceDfu.
     */
    private void installProgram(final String addr) {
        if (isDfuServiceRunning()) {
            Message msg = handler.obtainMessage();
            msg.what = 32;
            handler.sendMessage(msg);
        } else {
            // 初始化固件升级标识参数
            initParameter();
            // Keeps the bond and uses packet receipt notifications every numberOfPackets packets.
            // It also allows the experimental buttonless Secure DFU path, since the device may
            // still be running its application firmware.
            final DfuServiceInitiator starter = new DfuServiceInitiator(addr)
                    .setDeviceName(PILLOW_DFU_NAME)
                    .setKeepBond(true)
                    .setForceDfu(forceDfu)
                    .setPacketsReceiptNotificationsEnabled(enablePRNs)
                    .setPacketsReceiptNotificationsValue(numberOfPackets)
                    .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
            // With mFileStreamUri null after initParameter, the zip is taken from mFilePath.
            starter.setZip(mFileStreamUri, mFilePath);
            starter.setScope(DfuServiceInitiator.SCOPE_APPLICATION);
            // Progress is reported back through mDfuProgressListener, which was registered in
            // onCreate.
            starter.start(this, DfuService.class);

        }
    }

    // 固件升级标识参数初始化
    private void initParameter() {
        // Called on each installProgram run, so these values win over anything assigned earlier:
        // no forced DFU, receipt notification every 12 packets, and no stream Uri.
        forceDfu = false;
        enablePRNs = true;
        numberOfPackets = 12;
        mFileStreamUri = null;
    }

    /**
     * Compares class names of the running services with DfuService, so it finds a DFU session
     * started from anywhere in this app.
     */
    private boolean isDfuServiceRunning() {
        final ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DfuService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds one to the last hex byte of the address. For example, "AA:BB:CC:DD:EE:0E" gives 0x0E +
     * 1 = 0x0F, which is padded to "...:0F". The last two characters must be hex, or parseInt
     * throws NumberFormatException.
     */
    private String macAddressAddOne(String address) {
        String lastAddress = address.substring(address.length() - 2, address.length());
        int lastToHex = Integer.parseInt(lastAddress, 16);
        String replaceValue = Integer.toHexString(lastToHex + 1);
        String mAddress = address.substring(0, address.length() - 2);
        String newAddress = "";
        // 0xFF wraps to "00" without carrying into the byte before it, so "...:EE:FF" becomes
        // "...:EE:00".
        if (lastToHex == 0xFF) {
            newAddress = mAddress + "00";
        } else if (lastToHex < 0x0 || lastToHex >= 0xF) {
            newAddress = mAddress + replaceValue.toUpperCase();
        } else {
            // 加一后只有一位十六进制数时补 0
            newAddress = mAddress + "0" + replaceValue.toUpperCase();
        }
        return newAddress;
    }


    // 平台数据转map
    private Map<String, Object> sleepDataToMap(PillowSleepData data) {
        // Copies every field under a literal key name. Renaming a key changes what sleepInsert
        // receives.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", data.getUserId());
        map.put("periodId", data.getPeriodId());
        map.put("date", data.getDate());
        map.put("utc", data.getUtc());
        map.put("deepTime", data.getDeepTime());
        map.put("lightTime", data.getLightTime());
        map.put("remTime", data.getRemTime());
        map.put("wakeTime", data.getWakeTime());
        map.put("sleepTime", data.getSleepTime());
        map.put("bedTime", data.getBedTime());
        map.put("start", data.getStart());
        map.put("end", data.getEnd());
        map.put("enterSleep", data.getEnterSleep());
        map.put("sleepEfficiency", data.getSleepEfficiency());
        map.put("score", data.getScore());
        map.put("restHr", data.getRestHr());
        map.put("maxHr", data.getMaxHr());
        map.put("avgHr", data.getAvgHr());
        map.put("awakeCount", data.getAwakeCount());
        map.put("tossCount", data.getTossCount());
        map.put("isGoalReaching", data.getIsGoalReaching());
        map.put("generate", data.getGenerate());
        map.put("createTime", data.getCreateTime());
        map.put("modifyTime", data.getModifyTime());
        map.put("sleepGraph", data.getSleepGraph());
        return map;
    }

    // 平台心率数据转map
    private Map<String, Object> rateDataToMap(RateData rateData) {
        // 处理后的时间
        String date = String.valueOf(AppUtils.getDateTimestampLong(AppUtils.getDateStr(Long.valueOf(rateData.getEnd()))));
        // The date comes from formatting the end time with AppUtils.getDateStr and parsing it back
        // with getDateTimestampLong. It is written into the RateData object as well as the map, so
        // the caller's object is changed too.
        rateData.setData(date);
        Map<String, Object> map = new HashMap<>();
        map.put("data", date);
        map.put("periodId", rateData.getPeriodId());
        map.put("start", String.valueOf(rateData.getStart()));
        map.put("end", String.valueOf(rateData.getEnd()));
        // The rr series is stored as its toString text, not as separate values.
        map.put("rr", rateData.getRr().toString());
        return map;
    }

    // 平台活动数据转map
    private Map<String, Object> actDataToMap(ActData actData) {
        // 处理后的时间
        String date = String.valueOf(AppUtils.getDateTimestampLong(AppUtils.getDateStr(Long.valueOf(actData.getEnd()))));
        // Same date derivation as rateDataToMap, also written back into the ActData passed in.
        actData.setData(date);
        Map<String, Object> map = new HashMap<>();
        map.put("data", date);
        map.put("periodId", actData.getPeriodId());
        map.put("start", actData.getStart());
        map.put("end", actData.getEnd());
        // The activity list is stored as its toString text.
        map.put("actList", actData.getActList().toString());
        return map;
    }

    // 删除设备数据
    private void deleteAllData() {
        // Queued like any other write, so it goes out only after any GATT request already in
        // flight completes.
        passUuidWriteDevice("6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400002-b5a3-f393-e0a9-e50e24dcca9e", new byte[]{(byte) 0x45});
    }

    // 删除数据库所有数据
    private void deleteAllDataBaseData() {
        // Clears the four tables one after another. Nothing is written back to the device.
        PillowSleepSqlUtil.delete();
        PillowRateSqlUtil.delete();
        PillowBreathSqlUtil.delete();
        PillowActSqlUtil.delete();
    }

    // 传输设备信息
    private void transmissionDeviceInfo(String version,
                                        String macAddr,
                                        String token,
                                        String userId) {
        // create data object
        DeviceInfo deviceInfo = new DeviceInfo(version, macAddr, token, userId);
        // transfer to json string
        String deviceInfoJson = gson.toJson(deviceInfo);
        // The JSON body is built from the four strings exactly as passed. They are not checked
        // first.
        PillowModel.getInstance().postBindPillowDeviceInfo(deviceInfoJson);
    }

    // 设置模式 debug or release
    private void setDebugModel(boolean mDebug) {
        // Static global switch: it affects every instance and every class that reads
        // BuildCon.DEBUG.
        BuildCon.DEBUG = mDebug;
    }

    // 设置同步完成后是否删除设备数据
    private void setDeleteDataAfterSync(boolean deleteData) {
        // Read when a sync completes, in either completion branch of CallEvent.
        deleteDataFlag = deleteData;
    }

    // 删除设备数据
    private void deleteDevice() {
        // Only sends the device delete command. Local tables are left alone.
        deleteAllData();
    }

    // 获取Auth
    private void obtainPillowAuth(String appId, String appSecret) {
        // JSONObject.put with String values throws JSONException only for a null key, which these
        // fixed keys cannot be, so the catch only prints.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", appId);
            jsonObject.put("appSecret", appSecret);
            PillowModel.getInstance().postPillowAuth(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getPillowHostoryData(String userId) {
        // Sends empty strings for the first two fields, plus the stored auth token and the given
        // user id.
        ListPillowIdJson listPillowIdJson = new ListPillowIdJson("", "", PrfUtils.get(PrfUtils.KEY_PILLOW_AUTH), userId);
        PillowModel.getInstance().postPillowHistoryData(gson.toJson(listPillowIdJson));
    }

    // 上传睡眠数据的流程
    private boolean UploadPillowDataProcess(BaseResponse response) {
        // Returns false when the response holds no period ids, which the caller reports as failure
        // 24. For each id it posts heart-rate and breath requests, and activity requests when
        // needed, then one list request that covers all ids.
        boolean flag = false;
        UploadPillowData pillowData = (UploadPillowData) response;
        List<PeriodIdData> periodIdDatas = pillowData.getData();
        List<String> periodIdList = new ArrayList<>();
        if (periodIdDatas != null && periodIdDatas.size() > 0) {
            // Sets the expected count to the number of ids and restarts counting. For example,
            // three ids means completion waits for three heart-rate responses plus the list
            // response.
            callTime = periodIdDatas.size();
            heartRateCount = 0;
            isFinishSleepData = false;
            for (PeriodIdData idData : periodIdDatas) {
                try {
                    periodIdList.add(idData.getPeriodId());
                    JSONObject rateObject = new JSONObject();
                    rateObject.put("token", PrfUtils.get(PrfUtils.KEY_PILLOW_AUTH));
                    rateObject.put("userId", PrfUtils.get(PrfUtils.KEY_PILLOW_USERID));
                    rateObject.put("periodId", idData.getPeriodId());
                    PillowModel.getInstance().postPillowHeartRate(rateObject.toString());
                    // skipByte is 4 only after onDescriptorWrite has seen stored protocol version
                    // 1, so activity data is requested only for that protocol.
                    if (skipByte == 4) {
                        PillowModel.getInstance().postPillowActData(rateObject.toString());
                    }
                    PillowModel.getInstance().postPillowBreath(rateObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            flag = true;
            ListDataJson listDataJson = new ListDataJson(PrfUtils.get(PrfUtils.KEY_PILLOW_USERID), PrfUtils.get(PrfUtils.KEY_PILLOW_AUTH), periodIdList);
            // The single list request carries every id collected above. Its response drives
            // database inserts and the retry timer in CallEvent.
            PillowModel.getInstance().postPillowList(gson.toJson(listDataJson));
        }
        return flag;
    }

    // 全部同步
    private void syncAllData() {
        // The page-count read result arrives in onCharacteristicRead. A value above 2 reports code
        // 6 and re-arms the start-of-sync notice, otherwise code 11.
        PillowManager.getInstance().readPillowPageNumber();
    }

    // 扫描接口
    private void scanBegin(String macAdress, long timeout) {
        // The address is stored before scanning, because the scan callback compares against it and
        // onServicesDiscovered may save it as the remembered device.
        mScanPillowAddr = macAdress;
        doScan(true, timeout);
    }

    // 连接设备
    private void connectDevice(String macAdress, boolean setAutoConnect) {
        // connectDevice and setmAutConnPillowAddr are the only places that set the static
        // reconnect address used by the disconnect callback. disconnectDevice clears it.
        if (setAutoConnect) {
            mAutConnPillowAddr = macAdress;
        } else {
            mAutConnPillowAddr = "";
        }
        doConn(macAdress);
    }

    // 连接断开
    private void disconnectDevice(String macAdress) {
        // Cleared first, so the reconnect posted by the disconnect callback finds no address.
        mAutConnPillowAddr = "";
        doDisc(macAdress);
    }

    // 读取service中特征值
    private void passUuidReadDevice(String serviceUuid, String characteristicsUuid) {
        // 对于数据的层面上做处理
        if (!TextUtils.isEmpty(serviceUuid) && !TextUtils.isEmpty(characteristicsUuid)) {
            // The action flag and UUIDs travel in a Bundle. sendPillowData decides from its keys
            // which GATT call to make.
            Bundle bundle = new Bundle();
            bundle.putBoolean(PillowBleService.ACTION_READ_DEV, true);
            bundle.putString(PillowBleService.EXTRA_SERV_UUID, serviceUuid);
            bundle.putString(PillowBleService.EXTRA_CHAR_UUID, characteristicsUuid);
            // The queue is already thread-safe, but this lock is also the one under which
            // sendPillowData checks mGattBusy and polls. Adding under it keeps the two steps
            // ordered.
            synchronized (mQueu) {
                mQueu.add(bundle);
            }
            sendPillowData();
        }
    }

    // 写入service中特征值
    private void passUuidWriteDevice(String serviceUuid, String characteristicsUuid, byte[] writeData) {
        // Requests with null data are dropped without any report, unlike failed reads and writes
        // further on, which may raise a sync error.
        if (writeData != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(PillowBleService.ACTION_WRIT_DEV, true);
            bundle.putString(PillowBleService.EXTRA_SERV_UUID, serviceUuid);
            bundle.putString(PillowBleService.EXTRA_CHAR_UUID, characteristicsUuid);
            bundle.putByteArray(PillowBleService.EXTRA_DEVS_DATA, writeData);
            synchronized (mQueu) {
                mQueu.add(bundle);
            }
            sendPillowData();
        }
    }

    // 写入service中特征值 开启通知
    private void passUuidWriteNotifyDevice(String serviceUuid, String characteristicsUuid, boolean enableNotify) {
        // The enable or disable flag is stored as a boolean under EXTRA_DEVS_DATA, the same key
        // that write requests use for bytes.
        Bundle bundle = new Bundle();
        bundle.putBoolean(PillowBleService.ACTION_WRIT_NTF, true);
        bundle.putString(PillowBleService.EXTRA_SERV_UUID, serviceUuid);
        bundle.putString(PillowBleService.EXTRA_CHAR_UUID, characteristicsUuid);
        // sendPillowData requires this key to be present before it treats the Bundle as a notify
        // toggle.
        bundle.putBoolean(PillowBleService.EXTRA_DEVS_DATA, enableNotify);
        synchronized (mQueu) {
            mQueu.add(bundle);
        }
        sendPillowData();
    }

    // convert from byte to int
    private int byteToInt(byte[] overNumber) {
        // Little-endian: byte i is weighted by 256 to the power i. For example, {0x34, 0x12} gives
        // 0x34 + 0x12 × 256 = 4660. Bytes are masked with 0xFF, so 0xFF counts as 255, not -1.
        int number = 0;
        for (int i = 0; i < overNumber.length; i++) {
            int y = (int) Math.pow(256, i);
            number += (overNumber[i] & 0xFF) * y;
        }
        return number;
    }

    /**
     * do scan or stop for pillow device
     * param isScan:是否开启扫描
     * param timeout:扫描时间
     */
    private void doScan(final boolean isScan, long timeout) {
        // Every start, stop and timeout passes through here, so the debug log records each scan
        // state change.
        if (BuildCon.DEBUG) {
            Log.d(TAG, "doScan: ~~~");
        }
        scanDevice(isScan, timeout);
    }

    // 扫描设备 开启线程
    private void scanDevice(boolean isScan, long timeout) {
        // Nothing happens until isSupportBle4_0 has set the adapter, and isStartScan then keeps
        // its old value.
        if (mBtAptr != null) {
            isStartScan = isScan;
            if (isScan) {
                // Resets the match counter, so the first matching advertisement in this scan stops
                // it and is announced.
                onlyOneFlag = 0;
                if (BuildCon.DEBUG) {
                    Log.d(TAG, "doScan: start~~~");
                }
                // startLeScan runs on a new thread. The timeout and the code 18 report are set up
                // straight away on this thread.
                Thread searchThread = new Thread(new searchDevice());
                searchThread.start();

                // Marks that a timeout connect is wanted. Only mScan reads and clears it, so a
                // timeout after a successful stop never happens, because stopping removes mScan.
                begainScanToTimeOut = true;
                // Any earlier timeout is removed first, so only one pending timeout exists per
                // scan.
                mHdlr.removeCallbacks(mScan);
                mHdlr.postDelayed(mScan, timeout);
                Message msg = handler.obtainMessage();
                msg.what = 18;
                handler.sendMessage(msg);
            } else {
                if (BuildCon.DEBUG) {
                    Log.d(TAG, "doScan: stop ~~~");
                }
                // Stops the scan with the same callback object that was started, cancels the
                // timeout and reports code 3.
                mBtAptr.stopLeScan(mPillowCallback);
                mHdlr.removeCallbacks(mScan);
                Message msg = handler.obtainMessage();
                msg.what = 3;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Runnable started by scanDevice. It checks the adapter again, since the field can change
     * between scheduling and running.
     */
    private class searchDevice implements Runnable {
        @Override
        public void run() {
            if (mBtAptr != null) {
                mBtAptr.startLeScan(mPillowCallback);
            }
        }
    }

    /*
     * 设置CallBack
     */
    private void setICallback(PillowBleCallBack callback) {
        // Replaces any earlier callback. Results posted before this call but handled afterwards go
        // to the new one.
        pillowBleCallBack = callback;
    }

    /*
     * 蓝牙4.0能力检测
     */
    private void isSupportBle4_0() {
        // A missing LE feature reports code 21 but does not return, so the adapter lookup below
        // still runs.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Message msg = handler.obtainMessage();
            msg.what = 21;
            handler.sendMessage(msg);
        }
        // Reports code 21 again when there is no adapter. Scanning and connecting then stay inert
        // because mBtAptr is null.
        BluetoothManager mBtMgr = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBtAptr = mBtMgr.getAdapter();
        //设备是否存在蓝牙适配器
        if (mBtAptr == null) {
            Message msg = handler.obtainMessage();
            msg.what = 21;
            handler.sendMessage(msg);
        }
    }

    /**
     * OTA 升级操作
     * param mFileDir: 内部升级所需的文件资源dir
     */
    private void enableDeviceDfu(String mFileDir) {

        // Logs even without debug mode, then returns with no callback at all.
        if (mFileDir == null || mFileDir.isEmpty()) {
            Log.d(TAG, "传入的参数是无效的");
            return;
        }

        // mPillowBleConnStat is set true after a successful service discovery and false on
        // disconnect, so "connected" here means the services have been discovered.
        if (!PillowManager.mPillowBleConnStat) {
            if (BuildCon.DEBUG) {
                Log.d(TAG, "enableDeviceDfu: 设备未连接无法进行升级");
            }
            Message msg = handler.obtainMessage();
            msg.what = 31;
            handler.sendMessage(msg);
        } else {
            mFilePath = mFileDir;
            // Queues the command that makes the device enter DFU mode. It goes out when the queue
            // is free.
            passUuidWriteDevice(
                    "6e400001-b5a3-f393-e0a9-e50e24dcca9e",
                    "6e400002-b5a3-f393-e0a9-e50e24dcca9e",
                    "@DU".getBytes()
            );
            // From now on the scan callback looks for the DFU device name instead of the normal
            // target, and the scan timeout triggers installProgram.
            pillowOtaBegin = true;
            // 延时 200ms 断开设备连接 准备扫描所有设备 查看存不存在特定的设备
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Also clears the reconnect address, so the normal connection is not re-opened
                    // while the device switches to DFU.
                    disconnectDevice(PrfUtils.get(PrfUtils.KEY_PILLOW_MY_ADDR));
                    // A 10 second scan for the DFU device. If it is not seen, mScan's timeout
                    // installs to the saved address plus one.
                    doScan(true, 10 * 1000);
                }
            }, 200);
        }

    }

    /**
     * assets -> app file
     */
    private void getFilePath() {

        // Copies the bundled asset into the cache directory once. An existing file is kept as it
        // is, even if the asset changes.
        file = new File(getCacheDir() + "/apps_0.0.2.zip");
        if (!file.exists()) {
            try {
                InputStream is = getAssets().open("strip_apps_pkg.zip");
                // The buffer is sized from available(), and the asset is written back with a
                // single read call.
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(buffer);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "getFilePath: 没有找到文件");
            }
        }

    }

    /**
     * param: addr is target device mac address
     */
    private void doConn(String addr) {
        // An empty address returns silently, which is how the reconnect and auto-connect paths
        // skip when no address is stored.
        if (TextUtils.isEmpty(addr)) {
            return;
        }
        if (mBtAptr != null) {
            // getRemoteDevice throws IllegalArgumentException for a malformed address.
            BluetoothDevice devi = mBtAptr.getRemoteDevice(addr);
            if (devi != null) {
                // 不使用系统自动连接，断开后由回调延时重连
                if (mBtGatt != null) {
                    // The previous GATT client is closed before opening another one, so only one
                    // connection object exists at a time.
                    mBtGatt.close();
                }
                // autoConnect is false, so this is a direct connection attempt. Reconnecting after
                // a drop is left to the 5 second retry in the disconnect callback.
                mBtGatt = devi.connectGatt(PillowBleService.this, false, mCallback);
            }
        }
    }

    /**
     * param: addr is target device mac address
     */
    private void doDisc(String addr) {
        // Disconnects whatever connection is current, regardless of the address passed in. The
        // object is closed later in the disconnect callback.
        if (mBtGatt != null) {
            mBtGatt.disconnect();
        }
    }

    /**
     * param servUUID: sevicesUUID
     * param charUUID: write characteristicUUID
     * param data: send data
     * return results: true or false
     */
    private boolean WrData(String servUUID, String charUUID, byte[] data) {
        // Returns true only when the platform accepted the write. The caller then keeps mGattBusy
        // set until onCharacteristicWrite.
        if (BuildCon.DEBUG) {
            Log.d(TAG, "WrData: ~~~" + Arrays.toString(data));
        }

        BluetoothGattService servic = null;
        // 操作需要通过Gatt对象承载
        if (mBtGatt != null) {
            servic = mBtGatt.getService(UUID.fromString(servUUID));
        } else {
            if (BuildCon.DEBUG) {
                Log.d(TAG, "WrData: BluetoothGatt object is null");
            }
        }
        if (servic != null) {
            if (BuildCon.DEBUG) {
                Log.d(TAG, "WrData: service OK ~~~");
            }
            BluetoothGattCharacteristic charc = servic.getCharacteristic(UUID.fromString(charUUID));
            if (charc != null) {
                if (BuildCon.DEBUG) {
                    Log.d(TAG, "WrData: characteristic OK ~~~");
                }
                charc.setValue(data);
                // A false result means the request never started, so no onCharacteristicWrite will
                // follow.
                boolean resultBool = mBtGatt.writeCharacteristic(charc);
                if (!resultBool) {
                    // Only writes whose first byte is 82, the value 0x52 that starts the read
                    // command sent from onDescriptorWrite, raise a sync error. data must be
                    // non-empty on every failure path.
                    if (data[0] == 82) {
                        if (BuildCon.DEBUG) {
                            Log.d(TAG,"write data command to read ble data but writeCharacteristic return false ");
                        }
                        sendSyncErrorMessage();
                    }
                }
                return resultBool;
            } else {
                if (data[0] == 82) {
                    if (BuildCon.DEBUG) {
                        Log.d(TAG,"write data command to read ble data but BluetoothGattCharacteristic return null ");
                    }
                    sendSyncErrorMessage();
                }
            }
        } else {
            if (data[0] == 82) {
                if (BuildCon.DEBUG) {
                    Log.d(TAG,"write data command to read ble data but BluetoothGattService return null ");
                }
                sendSyncErrorMessage();
            }
        }
        return false;
    }

    /**
     * param servUUID: sevicesUUID
     * param charUUID: read characteristicUUID
     * return results: true or false
     */
    private boolean RdData(String servUUID, String charUUID) {
        // Mirrors WrData for reads. A true result leaves mGattBusy set until onCharacteristicRead.
        BluetoothGattService servic = null;
        if (mBtGatt != null) {
            servic = mBtGatt.getService(UUID.fromString(servUUID));
        } else {
            if (BuildCon.DEBUG) {
                Log.d(TAG, "RdData: BluetoothGatt object is null");
            }
        }
        if (servic != null) {
            if (BuildCon.DEBUG) {
                Log.d(TAG, "RdData: service ~~~");
            }
            BluetoothGattCharacteristic charc = servic.getCharacteristic(UUID.fromString(charUUID));
            if (charc != null) {
                if (BuildCon.DEBUG) {
                    Log.d(TAG, "RdData: characteristic ~~~");
                }
                // A false result means no onCharacteristicRead will come for this request.
                boolean resultBool = mBtGatt.readCharacteristic(charc);
                if (!resultBool) {
                    // Only the page-count characteristic 6e400005 raises a sync error on failure.
                    // Other failed reads are just returned.
                    if ("6e400001-b5a3-f393-e0a9-e50e24dcca9e".equals(servUUID) && "6e400005-b5a3-f393-e0a9-e50e24dcca9e".equals(charUUID)) {
                        if (BuildCon.DEBUG) {
                            Log.d(TAG, "read pager data but readCharacteristic return false ");
                        }
                        sendSyncErrorMessage();
                    }
                }
                return resultBool;
            } else {
                if ("6e400001-b5a3-f393-e0a9-e50e24dcca9e".equals(servUUID) && "6e400005-b5a3-f393-e0a9-e50e24dcca9e".equals(charUUID)) {
                    if (BuildCon.DEBUG) {
                        Log.d(TAG, "read pager data but BluetoothGattCharacteristic return null ");
                    }
                    sendSyncErrorMessage();
                }
            }
        } else {
            if ("6e400001-b5a3-f393-e0a9-e50e24dcca9e".equals(servUUID) && "6e400005-b5a3-f393-e0a9-e50e24dcca9e".equals(charUUID)) {
                if (BuildCon.DEBUG) {
                    Log.d(TAG, "read pager data but BluetoothGattService return null ");
                }
                sendSyncErrorMessage();
            }
        }
        return false;
    }

    /**
     * param servUUID: sevicesUUID
     * param charUUID: enable or disable notify characteristicUUID
     * param flg: true -> enable notification false -> disable notification
     * return results: true or false
     */
    private boolean WrNtfy(String servUUID, String charUUID, boolean flg) {
        // Returns true only when the descriptor write was handed to the platform. Unlike WrData
        // and RdData, every failure step here raises a sync error, whatever characteristic was
        // involved.
        boolean rslt = false;
        BluetoothGattService servic = null;
        if (mBtGatt != null) {
            servic = mBtGatt.getService(UUID.fromString(servUUID));
        } else {
            if (BuildCon.DEBUG) {
                Log.d(TAG, "WrNtfy: 使能时 BluetoothGatt object is null");
            }
        }
        if (servic != null) {
            BluetoothGattCharacteristic charc = servic.getCharacteristic(UUID.fromString(charUUID));
            if (charc != null) {
                // setCharacteristicNotification only changes local delivery. The device starts
                // sending only after the 0x2902 descriptor write below succeeds.
                if (mBtGatt.setCharacteristicNotification(charc, flg)) {
                    BluetoothGattDescriptor Descriptor = charc.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_PILLOW);
                    if (Descriptor != null) {
                        if (flg) {
                            if (BuildCon.DEBUG) {
                                Log.d(TAG, "Enable notification: " + charc.getUuid().toString());
                            }
                            // setValue only stores the value locally. Nothing is sent until
                            // writeDescriptor.
                            rslt = Descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        } else {
                            if (BuildCon.DEBUG) {
                                Log.d(TAG, "Disable notification: " + charc.getUuid().toString());
                            }
                            rslt = Descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                        }
                        if (rslt) {
                            // On success, onDescriptorWrite will clear mGattBusy and continue the
                            // queue.
                            rslt = mBtGatt.writeDescriptor(Descriptor);
                            if (!rslt) {
                                if (BuildCon.DEBUG) {
                                    Log.d(TAG, "write notification but writeDescriptor return false ");
                                }
                                sendSyncErrorMessage();
                            }
                            if (BuildCon.DEBUG) {
                                Log.d(TAG, "writeDescriptor: " + charc.getUuid().toString() + "rslt: " + rslt);
                            }
                        } else {
                            if (BuildCon.DEBUG) {
                                Log.d(TAG, "write notification but Descriptor.setValue return false ");
                            }
                            sendSyncErrorMessage();
                        }
                    } else {
                        if (BuildCon.DEBUG) {
                            Log.d(TAG, "write notification but BluetoothGattDescriptor is null ");
                        }
                        sendSyncErrorMessage();
                    }
                } else {
                    if (BuildCon.DEBUG) {
                        Log.d(TAG, "write notification but setCharacteristicNotification is false ");
                    }
                    sendSyncErrorMessage();
                }
            } else {
                if (BuildCon.DEBUG) {
                    Log.d(TAG, "write notification but BluetoothGattCharacteristic is null ");
                }
                sendSyncErrorMessage();
            }
        } else {
            if (BuildCon.DEBUG) {
                Log.d(TAG, "write notification but BluetoothGattService is null ");
            }
            sendSyncErrorMessage();
        }
        return rslt;
    }

    /**
     * Reports code 8 to the client callback and posts the BLE sync-error event on CallBus. It is
     * used for every GATT failure that is treated as breaking a sync.
     */
    private void sendSyncErrorMessage() {
        Message msg = handler.obtainMessage();
        msg.what = 8;
        handler.sendMessage(msg);
        CallBus.getInstance().post("bus_pillow_data_sync_error_with_ble", null);
    }

    /* mache sure to send data when you need */
    private void sendPillowData() {

        // At most one GATT request is in flight. mGattBusy is set before the call and cleared
        // either here, when the call fails to start, or by the matching callback, which then calls
        // this again for the next item.
        synchronized (mQueu) {
            if (!mGattBusy && !mQueu.isEmpty()) {

                // poll removes the item before it is tried, so a request that fails to start is
                // dropped, not retried.
                Bundle bundle = (Bundle) mQueu.poll();

                if (BuildCon.DEBUG) {
                    Log.d(TAG, "mQueu >>> " + bundle.toString());
                }

                if (bundle.containsKey(ACTION_READ_DEV) && bundle.getBoolean(ACTION_READ_DEV)) {
                    // Set before the call, so a callback that arrives quickly cannot race ahead of
                    // this flag.
                    mGattBusy = true;
                    boolean RslWr = RdData(bundle.getString(EXTRA_SERV_UUID, ""), bundle.getString(EXTRA_CHAR_UUID, ""));
                    // A failed start means no callback, so the flag is cleared here. The next item
                    // is sent only at the next enqueue or callback.
                    if (!RslWr) mGattBusy = false;
                    if (BuildCon.DEBUG) {
                        Log.d(TAG, "RdData results: " + RslWr);
                    }
                } else if (bundle.containsKey(ACTION_WRIT_DEV) && bundle.getBoolean(ACTION_WRIT_DEV) && bundle.containsKey(EXTRA_DEVS_DATA)) {

                    mGattBusy = true;
                    boolean rslt = WrData(bundle.getString(EXTRA_SERV_UUID, ""), bundle.getString(EXTRA_CHAR_UUID, ""), bundle.getByteArray(EXTRA_DEVS_DATA));
                    if (!rslt) mGattBusy = false;

                    if (BuildCon.DEBUG) {
                        Log.d(TAG, "WrData results: " + Boolean.toString(rslt));
                    }
                } else if (bundle.containsKey(ACTION_WRIT_NTF) && bundle.getBoolean(ACTION_WRIT_NTF) && bundle.containsKey(EXTRA_DEVS_DATA)) {
                    // The boolean read here is the notify flag stored by
                    // passUuidWriteNotifyDevice.
                    mGattBusy = true;
                    if (!WrNtfy(bundle.getString(EXTRA_SERV_UUID, ""), bundle.getString(EXTRA_CHAR_UUID, ""), bundle.getBoolean(EXTRA_DEVS_DATA))) mGattBusy = false;
                }
            }
        }
    }

    /**
     * Lets other classes set or clear the static reconnect target without going through
     * connectDevice.
     */
    public static void setmAutConnPillowAddr(String mAutConnPillowAddr) {
        PillowBleService.mAutConnPillowAddr = mAutConnPillowAddr;
    }

    /**
     * False re-arms the one-time "sync in progress" notice. It is reset each time a page-count
     * read reports more than 2.
     */
    private boolean enterOneTime = false;
    /**
     * True from the first data notification until Bluetooth is switched on or off. The off
     * transition uses it to report an interrupted sync.
     */
    private boolean isSyncingData = false;

    /***
     * BluetoothGatt状态回调
     */
    private boolean versionNotifiy = false;
    /**
     * Each callback stores gatt back into mBtGatt, clears mGattBusy where a request completes, and
     * forwards results to handler, so client callbacks run on the thread that created the service.
     */
    private final BluetoothGattCallback mCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Keeps the field on the object whose state just changed.
            mBtGatt = gatt;
            switch (newState) {
                //指定GATT是关闭状态
                case BluetoothProfile.STATE_DISCONNECTED:
                    if (BuildCon.DEBUG) {
                        Log.d(TAG, "BluetoothGattCallback >> DISC");
                    }

                    //断开后刷新服务缓存并关闭，若设置了自动连接地址则延时重连
                    try {
                        // Calls BluetoothGatt's hidden refresh method by reflection to drop the
                        // cached service list, so the next connection rediscovers services. Any
                        // exception is only printed.
                        Method localMethod = BluetoothGatt.class.getMethod("refresh");
                        if (localMethod != null) {
                            localMethod.invoke(gatt);
                        }
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }

                    //设备断开连接状态
                    PillowManager.mPillowBleConnStat = false;

                    // disconnect and close release this connection. doConn will close whatever
                    // object the field still holds before it opens a new one.
                    mBtGatt.disconnect();
                    mBtGatt.close();

                    // 清理所有的动作
                    synchronized (mQueu) {
                        // Requests queued for the lost connection are thrown away. mGattBusy is
                        // not changed here; it is reset when the next connection comes up.
                        mQueu.clear();
                    }

                    // 延时执行，防止由于特殊异常导致该操作一直重复进行
                    Handler handlered = new Handler(getMainLooper());
                    // The 5 second delay spaces out repeated attempts when connections keep
                    // failing. Because the address is read when the runnable runs, a
                    // disconnectDevice call within those 5 seconds cancels the reconnect.
                    handlered.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Removing itself is harmless, since postDelayed runs it only once
                            // anyway.
                            handlered.removeCallbacks(this);
                            if (BuildCon.DEBUG) {
                                Log.d(TAG, "BluetoothGattCallback >> re-connecting ... @ %s:" + mAutConnPillowAddr);
                            }
                            if (!TextUtils.isEmpty(mAutConnPillowAddr)) {
                                if (BuildCon.DEBUG) {
                                    Log.d(TAG, "BluetoothGattCallback >> re-connecting ...");
                                }
                                doConn(mAutConnPillowAddr);
                            }
                        }
                    }, 5000);

                    // Code 2 is reported to the client as success true, because it is a state
                    // notice, not an error.
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    handler.sendMessage(msg);

                    if (BuildCon.DEBUG) {
                        Log.d(TAG, "蓝牙断开连接");
                    }
                    break;
                //指定GATT是连接状态
                case BluetoothProfile.STATE_CONNECTED:
                    if (BuildCon.DEBUG) {
                        Log.d(TAG, "BluetoothGattCallback >> CONN");
                    }

                    // A fresh connection starts with an empty queue and no request marked in
                    // flight. Without this, a flag left set by the lost connection would block
                    // every later request.
                    synchronized (mQueu) {
                        mQueu.clear();
                        mGattBusy = false;
                    }
                    // Service discovery must finish before any UUID lookup in WrData, RdData or
                    // WrNtfy can find a service.
                    mBtGatt.discoverServices();

                    if (BuildCon.DEBUG) {
                        Log.d(TAG, "蓝牙连接上了");
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            mBtGatt = gatt;
            // Only a successful discovery counts as connected. A failure reports code 13 and
            // leaves mPillowBleConnStat unchanged.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Stops a scan that may still be running, and its timeout with it, so the timeout
                // cannot start a second connection.
                doScan(false, 0);
                for (BluetoothGattService serv : mBtGatt.getServices()) {
                    if (BuildCon.DEBUG) {
                        Log.d(TAG, "*** %s ***:" + serv.getUuid().toString());
                    }
                    for (BluetoothGattCharacteristic chas : serv.getCharacteristics()) {
                        if (BuildCon.DEBUG) {
                            Log.i(TAG, "\t### %s ###:" + chas.getUuid().toString());
                        }
                    }
                }
                //设备连接状态成功
                PillowManager.mPillowBleConnStat = true;
                // The address is remembered only the first time: onUnbind is the only code here
                // that clears it.
                if (TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_PILLOW_MY_ADDR))) {
                    PrfUtils.set(PrfUtils.KEY_PILLOW_MY_ADDR, mScanPillowAddr);
                    if (BuildCon.DEBUG) {
                        Log.d(TAG, "记住了蓝牙的Mac地址，第一次连接成功");
                    }
                }
                // Handed to PillowManager after services are discovered, since it needs the GATT
                // characteristics to be available.
                PillowManager.getInstance().syncBLETime();

                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 13;
                handler.sendMessage(msg);
            }
            if (BuildCon.DEBUG) {
                Log.d(TAG, "onServicesDiscovered: status = " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            mBtGatt = gatt;
            // The read has finished, so the next queued request may run. It runs only through
            // sendPillowData below, and only on GATT_SUCCESS.
            synchronized (mQueu) { mGattBusy = false; }
            // 业务处理
            if ("6e400001-b5a3-f393-e0a9-e50e24dcca9e".equals(characteristic.getService().getUuid().toString()) && "6e400005-b5a3-f393-e0a9-e50e24dcca9e".equals(characteristic.getUuid().toString())) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // The value is cloned because the characteristic's byte array may be
                    // overwritten by later operations.
                    byte[] overNumber = characteristic.getValue().clone();
                    int bleOverNumber = byteToInt(overNumber);
                    // A page count above 2 means there is data to read, and the start-of-sync
                    // notice is re-armed. For example, bytes {0x03, 0x00} give 3, so code 6;
                    // {0x02, 0x00} gives 2, so code 11.
                    if (bleOverNumber > 2) {
                        enterOneTime = false;
                        Message msg = handler.obtainMessage();
                        msg.what = 6;
                        handler.sendMessage(msg);

                        if (BuildCon.DEBUG) {
                            Log.d(TAG, "读取页数操作成功，并且有足够的数据");
                        }

                    } else {
                        Message msg1 = handler.obtainMessage();
                        msg1.what = 11;
                        handler.sendMessage(msg1);
                        if (BuildCon.DEBUG) {
                            Log.d(TAG, "读取页数操作成功，无数据可读");
                        }
                    }
                    // The raw bytes are passed on in both cases, so PillowManager decides what to
                    // do next.
                    PillowManager.getInstance().enableReadData(characteristic.getService().getUuid().toString(), characteristic.getUuid().toString(), characteristic.getValue().clone());
                } else {
                    if (BuildCon.DEBUG) { Log.d(TAG, "Failure to read the number of pages ");
                    }
                    sendSyncErrorMessage();
                }
            } else if ("0000180f-0000-1000-8000-00805f9b34fb".equals(characteristic.getService().getUuid().toString()) && "00002a19-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())) {
                // This is the standard Battery Service's Battery Level characteristic. An empty or
                // missing value counts as a failure, reported as code 15.
                if (status == BluetoothGatt.GATT_SUCCESS && characteristic.getValue() != null && characteristic.getValue().length > 0) {
                    int battery_level;
                    byte[] battery_levels = characteristic.getValue().clone();
                    // The byte is read unsigned and capped at 100. For example, 0x7F (127) becomes
                    // 100, while 0x55 (85) stays 85.
                    if ((battery_levels[0] & 0xff) > 100) {
                        battery_level = 100;
                    } else {
                        battery_level = (battery_levels[0] & 0xff);
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = 14;
                    msg.arg1 = battery_level;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 15;
                    handler.sendMessage(msg);
                }
            } else if ("0000180a-0000-1000-8000-00805f9b34fb".equals(characteristic.getService().getUuid().toString()) && "00002a26-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    byte[] versiontemp = characteristic.getValue().clone();
                    // This is the standard Device Information firmware revision string. The bytes
                    // are decoded with the platform's default charset.
                    String version = new String(versiontemp);
                    Bundle bundle = new Bundle();
                    bundle.putString("version", version);
                    Message msg = handler.obtainMessage();
                    msg.what = 16;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 17;
                    handler.sendMessage(msg);
                }
            }
            // After a failed read the queue is not resumed here. It stays idle until the next
            // enqueue or notification.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sendPillowData();
            }
            if (BuildCon.DEBUG) {
                Log.d(TAG, "onCharacteristicRead: status = " + status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            mBtGatt = gatt;
            // The busy flag is cleared before any follow-up request is queued below, so that
            // request can start right away.
            synchronized (mQueu) { mGattBusy = false; }
            if ("6e400001-b5a3-f393-e0a9-e50e24dcca9e".equals(characteristic.getService().getUuid().toString()) && "6e400002-b5a3-f393-e0a9-e50e24dcca9e".equals(characteristic.getUuid().toString())) {
                byte[] data = characteristic.getValue().clone();
                // The first byte tells which command just went out. 84 is treated as the time
                // write, whose success starts the notification and version chain.
                if (data[0] == 84) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        Message msg = handler.obtainMessage();
                        msg.what = 5;
                        handler.sendMessage(msg);
                        if (BuildCon.DEBUG) {
                            Log.d(TAG, "写入时间成功");
                        }
                        //此时一般给设备打开通知操作
                        passUuidWriteNotifyDevice("6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400003-b5a3-f393-e0a9-e50e24dcca9e", true);
                        // onDescriptorWrite reads enableType to pick the next command, so it must
                        // be 1 by the time that callback runs for the descriptor queued just
                        // above.
                        enableType = ONLY_BROADCAST_ONCE;
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 7;
                        handler.sendMessage(msg);
                        if (BuildCon.DEBUG) {
                            Log.d(TAG, "写入时间失败");
                        }
                    }
                } else if (data[0] == 82) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        handler.sendMessage(msg);
                        if (BuildCon.DEBUG) {
                            Log.d(TAG, "写入读取数据命令成功");
                        }
                    } else {
                        if (BuildCon.DEBUG) {
                            Log.d(TAG,"write data command to read ble data but onCharacteristicWrite return fail ");
                        }
                        sendSyncErrorMessage();
                    }
                } else if (data[0] == 86) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        versionNotifiy = true;
                    } else {
                        if (BuildCon.DEBUG) {
                            Log.d(TAG, "write data command to read protocol version is error");
                        }
                    }
                }
            }
            // As with reads, the queue continues here only after a successful write.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sendPillowData();
            }
            if (BuildCon.DEBUG) {
                Log.d(TAG, "onCharacteristicWrite: ~~~status: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            mBtGatt = gatt;
            // 业务处理
            if ("6e400001-b5a3-f393-e0a9-e50e24dcca9e".equals(characteristic.getService().getUuid().toString()) && "6e400003-b5a3-f393-e0a9-e50e24dcca9e".equals(characteristic.getUuid().toString())) {
                // Only one notification is treated as the version. The flag is cleared first, so
                // all later ones go to PillowManager as data.
                if (versionNotifiy) {
                    versionNotifiy = false;
                    byte[] version = characteristic.getValue().clone();
                    if (version.length > 0) {
                        int intVersion = version[0] & 0xFF;
                        if (BuildCon.DEBUG) {
                            Log.d(TAG, "读到的协议版本号 version = " + intVersion);
                        }
                        // The stored version selects skipByte and cycleTime in the data path, and
                        // alwaysHandleType in the realtime path. Values other than 0 and 1 leave
                        // those settings unchanged.
                        PrfUtils.setInt(PrfUtils.KEY_PROTOCOL_VERSION, intVersion);
                    }
                    // Notifications are turned off again after the version is read. The data sync
                    // enables them again later with its own enableType.
                    passUuidWriteNotifyDevice("6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400003-b5a3-f393-e0a9-e50e24dcca9e", false);
                } else {
                    // 数据取回来,发送给指定函数执行筛选
                    PillowManager.getInstance().receiveNotifyData(characteristic.getService().getUuid().toString(), characteristic.getUuid().toString(), characteristic.getValue().clone());

                    // Only the first data notification after a page-count read above 2 marks the
                    // sync as running and reports code 12.
                    if (!enterOneTime) {
                        enterOneTime = true;
                        isSyncingData = true;
                        if (BuildCon.DEBUG) {
                            Log.d(TAG, "正在同步数据中.....");
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = 12;
                        handler.sendMessage(msg);
                    }
                }
            } else if ("6e400001-b5a3-f393-e0a9-e50e24dcca9e".equals(characteristic.getService().getUuid().toString()) && "6e400004-b5a3-f393-e0a9-e50e24dcca9e".equals(characteristic.getUuid().toString())
                    && characteristic.getValue() != null && characteristic.getValue().length >= 7) {

                // The realtime packet needs at least 7 bytes. Bytes 0 and 1 are a little-endian
                // time, followed by heart rate, active flag, respiratory rate and two waveform
                // bytes.
                byte[] values = characteristic.getValue().clone();

                byte[] currentTime = new byte[2];

                byte heartRate = values[2];

                byte activeFlag = values[3];

                byte respiratoryRate = values[4];

                byte hRWaveShape = values[5];

                byte respiratoryWaveShape = values[6];

                boolean state = false;
                // Only the exact value 1 counts as active. Every other value, including 2, means
                // false.
                if (activeFlag == 1) {
                    state = true;
                } else {
                    state = false;
                }
                System.arraycopy(values, 0, currentTime, 0, 2);

                // Little-endian, so {0x10, 0x02} gives 0x10 + 0x02 × 256 = 528.
                int currentTimeNumber = byteToInt(currentTime);

                Bundle bundle = new Bundle();

                bundle.putInt("onBedTime", currentTimeNumber);

                // The mask reads the byte unsigned, so 0xB4 is delivered as 180, not -76. The
                // other byte fields below are masked the same way.
                bundle.putInt("rateValue", heartRate & 0xFF);

                bundle.putBoolean("state", state);

                bundle.putInt("respiratoryValue", respiratoryRate & 0xFF);

                bundle.putInt("hrWaveShape",hRWaveShape & 0xFF);

                bundle.putInt("respiratoryWaveShape", respiratoryWaveShape & 0XFF);

                // The eighth byte is read only under protocol version 1 (alwaysHandleType 4) and
                // only when present. Otherwise hasPkValue is absent from the Bundle.
                if (alwaysHandleType == 4 && values.length > 7) {
                    byte isHaveWeight = values[7];
                    bundle.putBoolean("hasPkValue", (isHaveWeight & 0xFF) == 1);
                }

                Message msg = handler.obtainMessage();
                msg.what = 20;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
            // Called after every notification, whatever its source, so a queue that stopped after
            // a failed request can restart here.
            sendPillowData();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // The descriptor write has finished, so the busy flag is cleared before any follow-up
            // write is queued.
            synchronized (mQueu) { mGattBusy = false; }
            String serviceUuid = descriptor.getCharacteristic().getService().getUuid().toString();
            String characteristicUuid = descriptor.getCharacteristic().getUuid().toString();
            if (BuildCon.DEBUG) {
                Log.d(TAG, "onDescriptorWrite: serviceUuid = " + serviceUuid);
                Log.d(TAG, "onDescriptorWrite: characteristicUuid = " + characteristicUuid);
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Compares the value that was written, not the characteristic, to tell whether
                // notifications were just enabled or disabled.
                if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    //通知使能
                    if ("6e400001-b5a3-f393-e0a9-e50e24dcca9e".equals(serviceUuid) && "6e400003-b5a3-f393-e0a9-e50e24dcca9e".equals(characteristicUuid)) {
                        // enableType 2 starts the data read: the read command is queued and the
                        // per-protocol parsing settings are chosen. enableType 2 is set outside
                        // the code shown here.
                        if (enableType == 2) {
                            // The 0x52 command written here is what WrData and
                            // onCharacteristicWrite recognise as 82.
                            passUuidWriteDevice("6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400002-b5a3-f393-e0a9-e50e24dcca9e", new byte[]{(byte) 0x52, 0, 0});
                            // Version 1 uses skipByte 4 and cycleTime 15, and version 0 uses 3 and
                            // 14. skipByte 4 is also what turns on activity requests in
                            // UploadPillowDataProcess.
                            if (PrfUtils.getInt(PrfUtils.KEY_PROTOCOL_VERSION) == 1) {
                                skipByte = 4;
                                cycleTime = 15;
                            } else if (PrfUtils.getInt(PrfUtils.KEY_PROTOCOL_VERSION) == 0) {
                                skipByte = 3;
                                cycleTime = 14;
                            }
                        } else if (enableType == 1) {
                            // enableType 1, set after the time write, sends the one-byte 0x56
                            // version command. Its write callback then arms versionNotifiy.
                            byte[] command = new byte[1];
                            command[0] = (byte) 0x56;
                            passUuidWriteDevice("6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400002-b5a3-f393-e0a9-e50e24dcca9e", command);
                        }
                    } else if ("6e400001-b5a3-f393-e0a9-e50e24dcca9e".equals(serviceUuid) && "6e400004-b5a3-f393-e0a9-e50e24dcca9e".equals(characteristicUuid)) {
                        // Picks the realtime packet layout by stored protocol version.
                        if (PrfUtils.getInt(PrfUtils.KEY_PROTOCOL_VERSION) == 1) {
                            alwaysHandleType = 4;
                        } else if (PrfUtils.getInt(PrfUtils.KEY_PROTOCOL_VERSION) == 0) {
                            alwaysHandleType = 5;
                        }
                    }
                } else if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                    // 关闭通知时无需处理
                }
                // Queued follow-up writes have already started through their own enqueue, so this
                // call usually finds the queue busy or empty.
                sendPillowData();
            } else {
                if (BuildCon.DEBUG) { Log.d(TAG, "enable notify but onDescriptorWrite is fail"); }
                // Any failed descriptor write counts as a BLE sync error (code 8).
                sendSyncErrorMessage();
            }
            if (BuildCon.DEBUG) { Log.d(TAG, "onDescriptorWrite: status = " + status); }
        }


    };

    /***
     * 设备扫描回调处理
     */

    private int onlyOneFlag = 0;
    /**
     * Posted by scanDevice as the scan timeout and removed whenever the scan is stopped, so it
     * runs only when the timeout really expires.
     */
    private final Runnable mScan = new Runnable() {
        @Override
        public void run() {
            // Stopping the scan first also reports code 3 before the timeout actions.
            doScan(false, 0);
            //30s 超时了,需要重新发起连接
            if (begainScanToTimeOut && !TextUtils.isEmpty(mScanPillowAddr)) {
                if (BuildCon.DEBUG) {
                    Log.d(TAG, "30s 超时了，需要重新发起连接");
                }
                // Cleared before connecting, so a later timeout does not connect again unless a
                // new scan sets it.
                begainScanToTimeOut = false;
                // Connects with auto reconnect even though the device was not seen in the scan.
                connectDevice(mScanPillowAddr, true);
            }
            //ota模式下搜索超时，然后发起升级操作
            if (pillowOtaBegin) {
                // The DFU device name was not seen within the scan, so the upgrade falls back to
                // the remembered address with its last byte plus one. For example, "...:EE:0E"
                // becomes "...:EE:0F".
                pillowOtaBegin = false;
                if (BuildCon.DEBUG) {
                    Log.d(TAG, "dfu 模式下搜索超时，然后发起升级操作");
                }
                installProgram(macAddressAddOne(PrfUtils.get(PrfUtils.KEY_PILLOW_MY_ADDR)));
            }

            // Code 19 is reported after the timeout actions, as success true.
            Message msg = handler.obtainMessage();
            msg.what = 19;
            handler.sendMessage(msg);
        }
    };

    /**
     * Runs for each advertisement while scanning. In normal mode it announces the target address
     * once through CallBus. In OTA mode it starts the firmware upgrade against the device that
     * advertises the DFU name.
     */
    private final BluetoothAdapter.LeScanCallback mPillowCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {

            // Reports code 0 for every advertisement received, before any filtering.
            Message msg = handler.obtainMessage();
            msg.what = 0;
            handler.sendMessage(msg);
            // Devices without a name or address cannot match either name check, so they are
            // ignored.
            if (TextUtils.isEmpty(bluetoothDevice.getName()) || TextUtils.isEmpty(bluetoothDevice.getAddress())) {
                return;
            }
            // Signals weaker than -70 dBm are ignored, even from the target.
            if (rssi < -70) {
                return;
            }

            // pillowOtaBegin switches this callback between normal target matching and DFU device
            // matching.
            if (!pillowOtaBegin) {
                if (PILLOW_NAME.equals(bluetoothDevice.getName())) {
                    if (mScanPillowAddr.equals(bluetoothDevice.getAddress())) {

                        // Counts matches, because advertisements can still arrive after the scan
                        // is stopped. Only the first one gets past the equality check below.
                        onlyOneFlag++;

                        // On the first match the scan is stopped, which also removes the timeout
                        // connect, and the address is posted on CallBus.
                        if (onlyOneFlag == ONLY_BROADCAST_ONCE) {
                            doScan(false, 0);
                            if (BuildCon.DEBUG) {
                                Log.d(TAG, "停止扫描设备");
                            }

                            // Nothing here connects to the device. Connecting is left to whoever
                            // listens for this event.
                            CallBus.getInstance().post("bus_scannd_target_device", null, bluetoothDevice.getAddress());

                        }
                    }
                }
            } else {
                if (BuildCon.DEBUG) {
                    Log.d(TAG, "进入搜索到DFU的回调里面了");
                }

                // Only the DFU device name counts in OTA mode. The address is not checked, so the
                // first strong advertisement with that name is upgraded.
                if (PILLOW_DFU_NAME.equals(bluetoothDevice.getName())) {
                    if (BuildCon.DEBUG) {
                        Log.d(TAG, "搜索到对应的进入dfu的设备，发起升级操作");
                    }
                    doScan(false, 0);
                    pillowOtaBegin = false;
                    // The flag is cleared before installing, so later advertisements and the scan
                    // timeout cannot start a second upgrade.
                    installProgram(bluetoothDevice.getAddress());
                }
            }

        }
    };

    /**
     * Turns DFU library events into handler codes 33 to 36. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {

        @Override
        public void onDeviceConnecting(String deviceAddress) {
            if (BuildCon.DEBUG) {
                Log.d(TAG, "Dfu mode onDeviceConnecting.....");
            }
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            if (BuildCon.DEBUG) {
                Log.d(TAG, "Dfu mode Starting DFU ");
            }
            // Code 33 is reported to the client as a DFU state.
            Message msg = handler.obtainMessage();
            msg.what = 33;
            handler.sendMessage(msg);
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            if (BuildCon.DEBUG) {
                Log.d(TAG, "Dfu mode Starting bootloader… ");
            }
        }

        @Override
        public void onProgressChanged(String deviceAddress, final int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            if (BuildCon.DEBUG) {
                Log.d(TAG, "Dfu mode 进度百分比 = " + percent);
            }
            // The percentage travels in arg1 and reaches onDfuProgressResult with state 36.
            Message msg = handler.obtainMessage();
            msg.what = 36;
            msg.arg1 = percent;
            handler.sendMessage(msg);
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            if (BuildCon.DEBUG) {
                Log.d(TAG, "Dfu mode onFirmware Validating ");
            }
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            if (BuildCon.DEBUG) {
                Log.d(TAG, "Dfu mode Device Disconnected");
            }
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            // 延迟消息上报,等待资源的释放之后进行
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The 200 ms delay lets the DFU library finish releasing its resources before
                    // code 34 is reported. Notification 283 is then cancelled.
                    Message msg = handler.obtainMessage();
                    msg.what = 34;
                    handler.sendMessage(msg);
                    if (BuildCon.DEBUG) {
                        Log.d(TAG, "Dfu mode success");
                    }
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(283); // 升级完毕,关闭通知
                }
            }, 200);
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            // 延迟消息上报,等待资源的释放之后进行
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Aborting reports code 35, the same code as onError, so the client cannot
                    // tell the two apart.
                    Message msg = handler.obtainMessage();
                    msg.what = 35;
                    handler.sendMessage(msg);
                    if (BuildCon.DEBUG) {
                        Log.d(TAG, "Dfu mode 中断了");
                    }
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(283); // 升级结束,关闭通知
                }
            }, 200);
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            // 延迟消息上报,等待资源的释放之后进行
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Errors report code 35 after the same 200 ms delay. The error codes and
                    // message are not passed on.
                    Message msg = handler.obtainMessage();
                    msg.what = 35;
                    handler.sendMessage(msg);
                    if (BuildCon.DEBUG) {
                        Log.d(TAG, "Dfu mode 失败了");
                    }
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(283); // 升级结束,关闭通知
                }
            }, 200);
        }
    };

    /**
     * 防止内存泄露,自定义handler对象
     */
    private static class MyHandler extends Handler {

        /**
         * Holds the service through a SoftReference, so a queued message does not keep the service
         * strongly reachable.
         */
        private SoftReference<Context> weakReference;

        /**
         * Created during field initialisation of the service, so its Looper is that of the thread
         * constructing the service.
         */
        public MyHandler(Context context) {
            weakReference = new SoftReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each branch below checks one code and forwards it. The checks are separate ifs, not
            // an else chain, so every message is compared against every code.
            super.handleMessage(msg);

            // If the reference has been cleared, this is null, and an assert statement only runs
            // when assertions are enabled.
            PillowBleService bleService = (PillowBleService) weakReference.get();

            assert bleService != null;

            // Retry from the timer: an empty list stops the timer, otherwise one list request asks
            // again for the pending ids.
            if (msg.what == REQUEST_AGAIN) {
                List<String> tempPeriodId = (List<String>) msg.obj;
                // The list is the live signPeriodId object, so it reflects any removals made since
                // the timer task ran.
                if (tempPeriodId.size() == 0) {
                    bleService.timer.cancel();
                } else {
                    Gson gson = new Gson();
                    ListDataJson listDataJson = new ListDataJson(PrfUtils.get(PrfUtils.KEY_PILLOW_USERID), PrfUtils.get(PrfUtils.KEY_PILLOW_AUTH), tempPeriodId);
                    // The response comes back as bus_pillow_list_data, which inserts finished
                    // records and reschedules or stops the timer.
                    PillowModel.getInstance().postPillowList(gson.toJson(listDataJson));
                }
            }

            /***
             * msg.what == 0 开始执行扫描操作
             * msg.what == 1 连接成功
             * msg.what == 2 断开连接
             * msg.what == 3 停止扫描
             * msg.what == 4 写入读取数据命令成功
             * msg.what == 5 状态正常，时间写入成功
             * msg.what == 6 状态正常，读取页数操作成功，并且有足够的数据
             * msg.what == 7 时间写入错误
             * msg.what == 8 蓝牙特征操作失败
             * msg.what == 11 状态正常，读取页数操作成功，并且没有数据
             * msg.what == 12 正在执行同步数据
             * msg.what == 13 蓝牙服务发现失败或者异常
             * msg.what == 14 读取设备电量成功
             * msg.what == 15 读取设备电量失败
             * msg.what == 16 读到设备版本号
             * msg.what == 17 读取设备版本号失败
             * msg.what == 20 读取的实时数据
             * msg.what == 18 开始扫描的时候上报
             * msg.what == 19 扫描超时
             * msg.what == 21 蓝牙适配器不存在
             * msg.what == 31 设备未连接,发起升级动作失败
             * msg.what == 32 设备已经在执行升级操作
             * msg.what == 33 设备连接成功,开始执行相应的升级操作
             * msg.what == 34 Dfu升级过程成功
             * msg.what == 35 Dfu升级中断或失败
             * msg.what == 36 进度结果回调
             * msg.what == 37 下载文件时网络异常
             * msg.what == 38 下载文件成功,文件地址为
             */
            if (msg.what == 1) {
                // For most codes the result code passed on equals msg.what, with a success flag
                // set per code.
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onOperateResult(true, 1);
                }
            }
            if (msg.what == 13) {
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onOperateResult(false, 13);
                }
            }
            if (msg.what == 4) {
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onOperateResult(true, 4);
                }
            }

            if (msg.what == 5) {
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onOperateResult(true, 5);
                }
            }

            if (msg.what == 6) {
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onOperateResult(true, 6);
                }
            }
            if (msg.what == 11) {
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onOperateResult(true, 11);
                }
            }

            // Code 8 covers every GATT failure routed through sendSyncErrorMessage.
            if (msg.what == 8) {
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onOperateResult(false, 8);
                }
            }

            if (msg.what == 2) {
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onOperateResult(true, 2);
                }
            }

            if (msg.what == 12) {
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onOperateResult(true, 12);
                }
            }

            if (msg.what == 7) {
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onOperateResult(false, 7);
                }
            }

            if (msg.what == 17) {
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onOperateResult(false, 17);
                }
            }

            // The battery level passed on was already capped at 100 in onCharacteristicRead.
            if (msg.what == 14) {
                int battery_level = msg.arg1;
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onOperateResult(true, 14);
                    bleService.pillowBleCallBack.onBatteryLevelResult(battery_level);
                }
            }

            if (msg.what == 15) {
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onOperateResult(false, 15);
                }
            }

            // If the bundle has no version, "0" is passed on.
            if (msg.what == 16) {
                String version = msg.getData().getString("version", "0");
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onOperateResult(true, 16);
                    bleService.pillowBleCallBack.onVersionResult(version);
                }
            }
            // The realtime bundle is passed on unchanged, with keys onBedTime, rateValue, state,
            // respiratoryValue, hrWaveShape, respiratoryWaveShape and, under protocol 1,
            // hasPkValue.
            if (msg.what == 20) {
                Bundle bundle = msg.getData();
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onOperateResult(true, 20);
                    bleService.pillowBleCallBack.onHeartRateResult(bundle);
                }
            }
            if (msg.what == 18) {
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onOperateResult(true, 18);
                }
            }
            if (msg.what == 3) {
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onOperateResult(true, 3);
                }
            }
            if (msg.what == 19) {
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onOperateResult(true, 19);
                }
            }
            if (msg.what == 0) {
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onOperateResult(true, 0);
                }
            }
            // Code 21 is passed on with a success flag of true, even though it reports a missing
            // LE feature or adapter.
            if (msg.what == 21) {
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onOperateResult(true, 21);
                }
            }
            // DFU codes 31 to 36 go to onDfuStateResult instead of onOperateResult.
            if (msg.what == 31) {
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onDfuStateResult(31);
                }
            }
            if (msg.what == 32) {
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onDfuStateResult(32);
                }
            }
            if (msg.what == 33) {
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onDfuStateResult(33);
                }
            }
            if (msg.what == 34) {
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onDfuStateResult(34);
                }
            }
            if (msg.what == 35) {
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onDfuStateResult(35);
                }
            }
            // Progress reports both state 36 and the percentage, in that order.
            if (msg.what == 36) {
                int percent = msg.arg1;
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onDfuStateResult(36);
                    bleService.pillowBleCallBack.onDfuProgressResult(percent);
                }
            }if (msg.what == 37) {
                // A failed download passes a null location with code 37.
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onDownloadFileResult(null, 37);
                }
            }
            if (msg.what == 38) {
                // String.valueOf turns the result object from the bus event into the text passed
                // to the client with code 38.
                String url = String.valueOf(msg.obj);
                if (bleService.pillowBleCallBack != null) {
                    bleService.pillowBleCallBack.onDownloadFileResult(url, 38);
                }
            }
        }
    }

}

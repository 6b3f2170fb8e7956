/*
 * Acts as a singleton facade over a bound PillowBleService: it binds the service, keeps its
 * binder, and forwards scan, connect, read, write and notify requests through it, dropping each
 * request while no binder is held. A sync starts when enableReadData receives a page count, turns
 * on notifications and resets the buffer. receiveNotifyData then stores each payload as hex text,
 * asks for the next item and reports progress, and on a 0xff marker writes the buffer to a file on
 * a worker thread and turns notifications off. A main-looper Handler carries file-written,
 * progress and service-status messages to the callbacks, and the query methods turn SQL helper
 * rows into data objects.
 */
package daltaria.binghan.com.pillowsdk.entity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import daltaria.binghan.com.pillowsdk.BuildConfig;
import daltaria.binghan.com.pillowsdk.PillowBleCallBack;
import daltaria.binghan.com.pillowsdk.ServiceStatusCallBack;
import daltaria.binghan.com.pillowsdk.callbus.CallBus;
import daltaria.binghan.com.pillowsdk.callbus.CallEvent;
import daltaria.binghan.com.pillowsdk.model.FileModel;
import daltaria.binghan.com.pillowsdk.utils.AppUtils;
import daltaria.binghan.com.pillowsdk.utils.FileUtil;
import daltaria.binghan.com.pillowsdk.utils.PrfUtils;

/**
 * Receives CallBus events only after setServiceStatusCallback has registered it for the keys in
 * events.
 */
public class PillowManager implements CallEvent {

    private static final String TAG = "PillowManager";

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; each forwarding method
     * checks it, so calls made before binding are silently dropped.
     */
    private PillowBleService.MyBinder myBinder;

    /**
     * Hex strings of the received notification payloads, in order of arrival; cleared on either
     * sync error event, at the start of a sync and after being written to file.
     */
    private ArrayList<String> totalSleepData = new ArrayList<>();

    /**
     * Holds the result of bindService and guards unbindService so that unbinding happens once per
     * successful bind.
     */
    private boolean isBound;

    /**
     * Page count read from the device in enableReadData; updateProgress uses it as the
     * denominator.
     */
    private int number;

    /**
     * Package-visible and static, and not written in this class; connectDevice reads it to decide
     * whether to disconnect before scanning.
     */
    static boolean mPillowBleConnStat = false;

    /**
     * Index of the item most recently requested from the device; reset to 0 when a sync starts and
     * incremented once per completed item.
     */
    private int sendReadPillowItem = 0;
    private PillowBleCallBack mBleCallBack;

    /**
     * Posted by writeFileRun; the handler tests the same value as the literal 4.
     */
    private static final int WRITE_FILE_SUCC = 4;

    private ServiceStatusCallBack statusCallBack;

    private static volatile PillowManager pillowManager = null;

    private PillowManager() {
    }

    /**
     * Double-checked locking: the volatile field makes the fully constructed instance visible to
     * other threads, and the inner check stops two threads that both saw null from each creating
     * one.
     */
    public static PillowManager getInstance() {
        if (pillowManager == null) {
            synchronized (PillowManager.class) {
                if (pillowManager == null) {
                    pillowManager = new PillowManager();
                }
            }
        }
        return pillowManager;
    }

    /**
     * The three keys passed to CallBus.register; CallEvent branches on exactly these.
     */
    private String[] events = {
            "bus_pillow_data_sync_error_with_ble",
            "bus_pillow_data_sync_error_with_network",
            "bus_scannd_target_device",
    };

    @Override
    public void CallEvent(String key, BaseResponse response, Object... obj) {

        // Both sync-failure keys drop the partial buffer so that a later sync does not append to
        // leftover data.
        if ("bus_pillow_data_sync_error_with_ble".equals(key)) {
            //同步数据失败，清除storelist里数据
            if (totalSleepData != null && totalSleepData.size() > 0) {
                Log.d(TAG, "CallEvent: 清除列表数据成功");
                totalSleepData.clear();
            }
        }

        if ("bus_pillow_data_sync_error_with_network".equals(key)) {
            //同步数据失败，清除storelist里数据
            if (totalSleepData != null && totalSleepData.size() > 0) {
                Log.d(TAG, "CallEvent: 清除列表数据成功");
                totalSleepData.clear();
            }
        }

        if ("bus_scannd_target_device".equals(key)) {
            if (myBinder != null) {
                // obj[0] is cast to String and passed as the address to connect to; a non-String
                // first argument throws ClassCastException here.
                myBinder.connectBleDevice((String) obj[0], true);
            }
        }
    }

    /**
     * Sends 'T' followed by the current Unix time in seconds as four little-endian bytes, so only
     * the low 32 bits travel. For example, 0x5F5E1000 becomes 'T', 0x00, 0x10, 0x5E, 0x5F.
     */
    void syncBLETime() {
        //给蓝牙同步当前时间
        long time = System.currentTimeMillis() / 1000;

        byte[] date = {'T',               //0x54
                (byte) (time & 0xff),    //LOW
                (byte) (((time >> 8) & 0xff)),
                (byte) (((time >> 16) & 0xff)),
                (byte) (((time >> 24) & 0xff)),  //HIGH
        };
        if (myBinder != null) {
            myBinder.passUuidWriteBleDevice("6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400002-b5a3-f393-e0a9-e50e24dcca9e", date);
        }
    }

    /**
     * Reads only when a saved device address exists; enableReadData accepts data from this same
     * characteristic.
     */
    void readPillowPageNumber() {
        if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_PILLOW_MY_ADDR))) {
            if (myBinder != null) {
                myBinder.passUuidReadBleDevice("6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400005-b5a3-f393-e0a9-e50e24dcca9e");
            }
        }
    }

    /**
     * Runs on a worker thread started by receiveNotifyData: it appends the buffer to
     * Coding/data.txt, clears it and posts WRITE_FILE_SUCC so that the upload runs on the main
     * looper.
     */
    private Runnable writeFileRun = new Runnable() {
        @Override
        public void run() {
            FileUtil.writeFileToSDCard(totalSleepData, "Coding", "data.txt", true, false);
            Log.d(TAG, "CallEvent: 清除列表数据成功");
            totalSleepData.clear();
            //发消息上传文件
            Message message = handler.obtainMessage();
            message.what = WRITE_FILE_SUCC;
            handler.sendMessage(message);
        }
    };

    /**
     * Only notifications from this one service and characteristic pair are handled. Byte 0 is a
     * position marker, and the bytes after the first skipByte bytes are the payload.
     */
    void receiveNotifyData(String serviceUUID, String characteristicUUID, byte[] totalData) {
        if ("6e400001-b5a3-f393-e0a9-e50e24dcca9e".equals(serviceUUID) && "6e400003-b5a3-f393-e0a9-e50e24dcca9e".equals
                (characteristicUUID)) {
            byte location = totalData[0];
            // The payload is stored only when the packet is longer than the header; if skipByte is
            // 2, a 20-byte packet yields 18 bytes, or 36 hex characters.
            if (totalData.length > PillowBleService.skipByte) {
                byte[] sleepData = new byte[totalData.length - PillowBleService.skipByte];
                System.arraycopy(totalData, PillowBleService.skipByte, sleepData, 0, totalData.length - PillowBleService.skipByte);
                String hexStr = AppUtils.bytesToHex(sleepData);
                totalSleepData.add(hexStr);
            }

            // A marker equal to cycleTime ends an item, so the next one is requested with 'R' plus
            // a 16-bit little-endian index. Index 300 (0x012C) is sent as 'R', 0x2C, 0x01, and any
            // bits above 16 are lost.
            if (location == PillowBleService.cycleTime && totalData.length > PillowBleService.skipByte) {
                sendReadPillowItem = sendReadPillowItem + 1;

                byte[] readNextItem = {'R',               //0x52
                        (byte) (sendReadPillowItem & 0xff),    //LOW
                        (byte) (((sendReadPillowItem >> 8) & 0xff)),
                };

                if (myBinder != null) {
                    myBinder.passUuidWriteBleDevice("6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400002-b5a3-f393-e0a9-e50e24dcca9e", readNextItem);
                }

                updateProgress(sendReadPillowItem);
            } else if (location == (byte) 0xff) {
                if (totalSleepData != null && totalSleepData.size() > 0) {
                    Thread mThread = new Thread(writeFileRun);
                    mThread.start();
                }

                if (myBinder != null) {
                    myBinder.passUuidWriteNotifyBleDevice("6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400003-b5a3-f393-e0a9-e50e24dcca9e", false);
                }
            }
        }
    }

    /**
     * Clamps the index to number, converts it to a truncated percentage and caps the result at 95.
     * With number 40, index 10 gives 25, and index 39 gives 97.5, which is truncated to 97 and
     * then capped to 95.
     */
    private void updateProgress(int sendReadPillowItem) {
        int progress;
        progress = (int) ((sendReadPillowItem >= number ? number : sendReadPillowItem) / (float) number * 100);
        if (progress >= 95) {
            progress = 95;
        }
        Message msg = handler.obtainMessage();
        msg.what = 10;
        msg.arg1 = progress;
        handler.sendMessage(msg);
    }

    /**
     * Decodes the page count as little-endian and starts a sync only when it is above 2. It
     * enables notifications, sets the service's enableType, empties the buffer and the files, and
     * resets the item index. With a count of 2 or less, nothing changes.
     */
    void enableReadData(String serviceUUID, String characteristicUUID, byte[] overNumber) {
        if ("6e400001-b5a3-f393-e0a9-e50e24dcca9e".equals(serviceUUID) && "6e400005-b5a3-f393-e0a9-e50e24dcca9e".equals
                (characteristicUUID)) {
            number = byteToInt(overNumber);
            if (number > 2) {
                if (myBinder != null) {
                    myBinder.passUuidWriteNotifyBleDevice("6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400003-b5a3-f393-e0a9-e50e24dcca9e", true);
                    // enableType is set only when a binder exists, together with the notify
                    // request.
                    PillowBleService.enableType = 2;
                }

                if (totalSleepData != null && totalSleepData.size() > 0) {
                    totalSleepData.clear();
                }

                // Empties data.txt and deletes the old zip, so that the file writes of this sync
                // start from nothing.
                initSDFile();

                sendReadPillowItem = 0;

            }
        }
    }

    /**
     * Bound to the main looper, so the callbacks run on the main thread even when the message
     * comes from writeFileRun's worker thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Posted after the data file is written: uploads Coding/downloadData.zip through
            // FileModel.
            if (msg.what == 4) {
                String pathString = Environment.getExternalStorageDirectory() + File.separator + "Coding" +
                        File.separator + "downloadData.zip";
                File fileUpload = new File(pathString);
                FileModel.getInstance().uploadPillowData(fileUpload);
            }

            // Posted by updateProgress: passes arg1 as the percentage and then reports the
            // operation result as true with code 10.
            if (msg.what == 10) {
                int progress = msg.arg1;
                if (mBleCallBack != null) {
                    mBleCallBack.onSyncProgressResult(progress);
                    mBleCallBack.onOperateResult(true, 10);
                }
            }

            // 39 is posted when the service connects and 23 when it disconnects; both are passed
            // unchanged to statusCallBack if one is set.
            if (msg.what == 39) {
                if (statusCallBack != null) {
                    statusCallBack.onServiceStatusResult(39);
                }
            }

            if (msg.what == 23) {
                if (statusCallBack != null) {
                    statusCallBack.onServiceStatusResult(23);
                }
            }
        }
    };

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Casting to MyBinder works only when the service returns its local binder in the same
            // process; once stored, the binder enables every forwarding method.
            myBinder = (PillowBleService.MyBinder) service;

            myBinder.checkDeviceSupportBle4_0();
            Message msg = handler.obtainMessage();
            msg.what = 39;
            handler.sendMessage(msg);

            Log.d(TAG, "绑定服务成功");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the binder turns every forwarding method into a no-op until the service is
            // bound again.
            myBinder = null;
            Message msg = handler.obtainMessage();
            msg.what = 23;
            handler.sendMessage(msg);

            Log.d(TAG, "绑定服务成功");
        }
    };

    public void deleteLocalData(){
        if (myBinder != null) {
            myBinder.deleteAllLocalData();
        }
    }

    public void downloadOtaFile(String otaUrl) {
        if (myBinder != null) {
            myBinder.downloadFile(otaUrl);
        }
    }

    /**
     * mac地址字符串反转
     */
    private String reversalMacAddress(String destMacAddress) {
        // Reverses the order of the colon-separated groups, so "AA:BB:CC:DD:EE:FF" becomes
        // "FF:EE:DD:CC:BB:AA"; an address without a colon is returned unchanged.
        if (destMacAddress.contains(":")) {
            String[] splitMacAddress = destMacAddress.split(":");
            String[] tempMacAddress = new String[splitMacAddress.length];
            for (int i = 0; i < splitMacAddress.length; i++) {
                tempMacAddress[splitMacAddress.length - 1 - i] = splitMacAddress[i];
            }

            StringBuilder lastMacAdress = new StringBuilder();
            for (String address : tempMacAddress) {
                lastMacAdress.append(address).append(":");
            }
            // Strips the one trailing colon left by the join loop.
            destMacAddress = lastMacAdress.substring(0, lastMacAdress.length() - 1);
        }
        return destMacAddress;
    }

    /**
     * A null callback is ignored. The callback is always kept for progress messages but reaches
     * the service only if it is already bound, so it should be set after status 39 arrives.
     */
    public void setBleCallBack(PillowBleCallBack bleCallBack) {
        if (bleCallBack != null) {
            mBleCallBack = bleCallBack;
            if (myBinder != null) {
                myBinder.setCallBack(bleCallBack);
            } else {
                Log.e(TAG, "uninitialized service binder");
            }
        }
    }

    /**
     * Registration with CallBus happens here, so CallEvent receives nothing until a non-null
     * status callback is given.
     */
    public void setServiceStatusCallback(ServiceStatusCallBack statusCallback) {
        if (statusCallback != null) {
            statusCallBack = statusCallback;
            CallBus.getInstance().register(events, this);
        }
    }

    /**
     * Binds through the application context so that the binding is not tied to the caller's
     * lifetime; BIND_AUTO_CREATE creates the service if needed, and the result is stored in
     * isBound.
     */
    public void deviceSupportBle4_0(Context context) {
        if (context != null) {
            Intent i = new Intent(context, PillowBleService.class);
            isBound = context.getApplicationContext().bindService(i, conn, Context.BIND_AUTO_CREATE);
        }
    }

    public void syncPillowAllData() {
        if (myBinder != null) {
            myBinder.syncBleAllData();
        }
    }

    /**
     * The saved address is cleared even when no binder exists, and this makes readPillowPageNumber
     * skip its read.
     */
    public void disconnectDevice(String disMacAddress) {
        if (myBinder != null) {
            myBinder.disconnectBleDevice(disMacAddress);
        }

        PrfUtils.set(PrfUtils.KEY_PILLOW_MY_ADDR, "");
    }

    public void stopScanDevice() {
        if (myBinder != null) {
            myBinder.endBleScan();
        }
    }

    public void pillowAuth(String appId, String appSecret) {
        if (myBinder != null) {
            myBinder.getPillowAuth(appId, appSecret);
        }
    }

    public void bindDeviceInformation(String version, String macAddr, String token, String userId) {
        if (myBinder != null) {
            myBinder.uploadDeviceInfo(version, macAddr, token, userId);
        }
    }

    /**
     * Only stores the values in PrfUtils; it works without a bound service.
     */
    public void initUserParam(String userId, String authToken) {
        PrfUtils.set(PrfUtils.KEY_PILLOW_USERID, userId);
        PrfUtils.set(PrfUtils.KEY_PILLOW_AUTH, authToken);
    }

    public void pullHistoricalPillowData(String userId) {
        if (myBinder != null) {
            myBinder.generateData(userId);
        }
    }

    public void setDebugMode(boolean isDebug) {
        if (myBinder != null) {
            myBinder.setDebug(isDebug);
        }
    }

    public void setDeleteDataAfterSync(boolean isDeleteData) {
        if (myBinder != null) {
            myBinder.setDeleteDataAfterSynchronize(isDeleteData);
        }
    }

    public void upgradePillowDevice(String downUrl) {
        if (myBinder != null) {
            myBinder.upgradeDevice(downUrl);
        }
    }

    /**
     * Stores the reversed address as the temporary target and scans for it for 30000 ms (30 s).
     * When already connected, it disconnects first, which also clears the saved address.
     */
    public void connectDevice(String connMacAddress) {
        String destMacAddress = reversalMacAddress(connMacAddress);
        PrfUtils.set(PrfUtils.KEY_TEMP_PILLOW_ADDR, destMacAddress);
        if (!mPillowBleConnStat) {
            if (myBinder != null) {
                myBinder.scanBleBegin(destMacAddress, 30000L);
            }
        } else {
            disconnectDevice(destMacAddress);
            if (myBinder != null) {
                myBinder.scanBleBegin(destMacAddress, 30000L);
            }
        }
    }

    public void deleteDeviceAllData() {
        if (myBinder != null) {
            myBinder.deleteDeviceOperate();
        }
    }

    public void readBatteryLevel() {
        if (myBinder != null) {
            myBinder.passUuidReadBleDevice("0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb");
        }

    }

    public void readBLEVersion() {
        if (myBinder != null) {
            myBinder.passUuidReadBleDevice("0000180a-0000-1000-8000-00805f9b34fb", "00002a26-0000-1000-8000-00805f9b34fb");
        }
    }

    /**
     * Unregisters from CallBus on every call, but unbinds only while isBound is set, and then
     * resets it so that a second call does not unbind again.
     */
    public void unbindService(Context mContext) {
        CallBus.getInstance().unregister(this);
        if (conn != null && isBound) {
            mContext.getApplicationContext().unbindService(conn);
            isBound = false;
        }
    }

    /**
     * Enables notifications on the 6e400004 characteristic first and writes 'L' 500 ms later on
     * the main looper, so the command follows the notify request.
     */
    public void enableRealtimeHeartRate() {
        if (myBinder != null) {
            byte[] realTimeStart = {'L'};
            myBinder.passUuidWriteNotifyBleDevice("6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400004-b5a3-f393-e0a9-e50e24dcca9e", true);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    myBinder.passUuidWriteBleDevice("6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400002-b5a3-f393-e0a9-e50e24dcca9e", realTimeStart);
                }
            }, 500L);
        }
    }

    /**
     * Runs in the reverse order of enableRealtimeHeartRate: it writes 'M' first and turns
     * notifications off 500 ms later.
     */
    public void disableRealtimeHeartRate() {
        if (myBinder != null) {
            byte[] realTimeStop = {'M'};
            myBinder.passUuidWriteBleDevice("6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400002-b5a3-f393-e0a9-e50e24dcca9e", realTimeStop);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    myBinder.passUuidWriteNotifyBleDevice("6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400004-b5a3-f393-e0a9-e50e24dcca9e", false);
                }
            }, 500L);
        }
    }

    /**
     * Little-endian decode: each byte is multiplied by 256 raised to its index, so {0x2C, 0x01}
     * gives 44 + 1 * 256 = 300, and an empty array gives 0.
     */
    private int byteToInt(byte[] encrypt) {
        int x = 0;
        for (int i = 0; i < encrypt.length; i++) {
            int y = (int) Math.pow(256, i);
            x += (encrypt[i] & 0xff) * y;
        }
        return x;
    }

    /**
     * Both paths are under Coding on external storage: the data file is emptied and the zip is
     * deleted.
     */
    private void initSDFile() {
        String pathString = Environment.getExternalStorageDirectory() + File.separator + "Coding" +
                File.separator + "data.txt";

        String pathZipString = Environment.getExternalStorageDirectory() + File.separator + "Coding" +
                File.separator + "downloadData.zip";

        FileUtil.writeFileEmpty(pathString, "");
        FileUtil.deleteFile(new File(pathZipString));

        if (BuildConfig.DEBUG) {
        }
    }

    /**
     * Maps each row to a RateData object, wrapping the single "rr" string in a one-element list;
     * when no rows match, an empty list is returned.
     */
    public List<RateData> queryHeartRateByDuration(String start, String end) {
        List<RateData> pillowRateList = new ArrayList<>();

        List<Map<String, Object>> pillowRateMap = PillowRateSqlUtil.rateDateAreaQuery(start, end);
        if (pillowRateMap.size() > 0) {
            for (Map<String, Object> map : pillowRateMap) {
                RateData data = new RateData();
                data.setData((String) map.get("data"));
                data.setPeriodId((String) map.get("periodId"));
                data.setStart((String) map.get("start"));
                data.setEnd((String) map.get("end"));

                List<String> listRate = new ArrayList<>();
                String rate = (String) map.get("rr");

                listRate.add(rate);
                data.setRr(listRate);
                pillowRateList.add(data);
            }
        }

        return pillowRateList;
    }

    /**
     * Has the same mapping as queryHeartRateByDuration but reads its rows from the breath table
     * helper.
     */
    public List<RateData> queryRespiratoryByDuration(String start, String end) {
        List<RateData> pillowRateList = new ArrayList<>();

        List<Map<String, Object>> pillowRateMap = PillowBreathSqlUtil.breathDateAreaQuery(start, end);
        if (pillowRateMap.size() > 0) {
            for (Map<String, Object> map : pillowRateMap) {
                RateData data = new RateData();
                data.setData((String) map.get("data"));
                data.setPeriodId((String) map.get("periodId"));
                data.setStart((String) map.get("start"));
                data.setEnd((String) map.get("end"));

                List<String> listRate = new ArrayList<>();
                String rate = (String) map.get("rr");

                listRate.add(rate);
                data.setRr(listRate);
                pillowRateList.add(data);
            }
        }

        return pillowRateList;
    }

    /**
     * start and end are parsed as ints, so a non-numeric value throws NumberFormatException.
     */
    public List<ActData> queryActByDuration(String start, String end) {
        List<ActData> pillowRateList = new ArrayList<>();

        List<Map<String, Object>> pillowRateMap = PillowActSqlUtil.actDateAreaQuery(start, end);
        if (pillowRateMap.size() > 0) {
            for (Map<String, Object> map : pillowRateMap) {
                ActData data = new ActData();
                data.setData((String) map.get("data"));
                data.setPeriodId((String) map.get("periodId"));
                data.setStart(Integer.parseInt((String) map.get("start")));
                data.setEnd(Integer.parseInt((String) map.get("end")));

                List<Integer> listAct = new ArrayList<>();
                String actDataList = (String) map.get("actList");
                // Drops the first and last characters (the brackets) and splits the rest on
                // commas, so "[3, 0, 12]" gives [3, 0, 12] and "[]" gives an empty list.
                String data1 = actDataList.substring(1, actDataList.length() - 1);
                if (!TextUtils.isEmpty(data1)) {
                    String[] temp = data1.split(",");
                    for (String s : temp) {
                        int actData = Integer.parseInt(s.trim());
                        listAct.add(actData);
                    }
                }

                data.setActList(listAct);
                pillowRateList.add(data);
            }
        }

        return pillowRateList;
    }

    /**
     * Copies only the date, time range and graph columns from the sleep query.
     */
    public ArrayList<SleepData> queryPillowDataByDuration(String start, String end) {
        ArrayList<SleepData> pillowRateList = new ArrayList<>();

        List<Map<String, Object>> pillowRateMap = PillowSleepSqlUtil.sleepDateAreaQuery(start, end);
        if (pillowRateMap.size() > 0) {
            for (Map<String, Object> map : pillowRateMap) {
                SleepData data = new SleepData();
                data.setDate((String) map.get("date"));
                data.setStart((String) map.get("start"));
                data.setEnd((String) map.get("end"));
                data.setSleepGraph((String) map.get("sleepGraph"));

                pillowRateList.add(data);
            }
        }
        return pillowRateList;
    }

    /**
     * Runs the same sleep query as queryPillowDataByDuration but copies the statistics columns
     * instead.
     */
    public ArrayList<StatisticSleepData> queryPillowStatisticSleepDateByTimeArea(String start, String end) {
        ArrayList<StatisticSleepData> pillowRateList = new ArrayList<>();

        List<Map<String, Object>> pillowRateMap = PillowSleepSqlUtil.sleepDateAreaQuery(start, end);
        if (pillowRateMap.size() > 0) {
            for (Map<String, Object> map : pillowRateMap) {
                StatisticSleepData data = new StatisticSleepData();
                data.setPeriodId((String) map.get("periodId"));
                data.setUserId((String) map.get("userId"));
                data.setUtc((String) map.get("utc"));
                data.setDeepTime((String) map.get("deepTime"));
                data.setLightTime((String) map.get("lightTime"));
                data.setRemTime((String) map.get("remTime"));
                data.setWakeTime((String) map.get("wakeTime"));
                data.setSleepTime((String) map.get("sleepTime"));
                data.setBedTime((String) map.get("bedTime"));
                data.setEnterSleep((String) map.get("enterSleep"));
                data.setSleepEfficiency((String) map.get("sleepEfficiency"));
                data.setScore((String) map.get("score"));
                data.setRestHr((String) map.get("restHr"));
                data.setMaxHr((String) map.get("maxHr"));
                data.setAvgHr((String) map.get("avgHr"));
                data.setAwakeCount((String) map.get("awakeCount"));
                data.setTossCount((String) map.get("tossCount"));
                data.setIsGoalReaching((String) map.get("isGoalReaching"));
                data.setGenerate((String) map.get("generate"));
                data.setCreateTime((String) map.get("createTime"));
                data.setModifyTime((String) map.get("modifyTime"));

                pillowRateList.add(data);
            }
        }
        return pillowRateList;
    }

    /**
     * Combines the columns from both of the sleep mappings above into a single DetailSleepData
     * object per row.
     */
    public ArrayList<DetailSleepData> queryPillowAllSleepDateByTimeArea(String start, String end) {
        ArrayList<DetailSleepData> pillowRateList = new ArrayList<>();

        List<Map<String, Object>> pillowRateMap = PillowSleepSqlUtil.sleepDateAreaQuery(start, end);
        if (pillowRateMap.size() > 0) {
            for (Map<String, Object> map : pillowRateMap) {
                DetailSleepData data = new DetailSleepData();
                data.setDate((String) map.get("date"));
                data.setStart((String) map.get("start"));
                data.setEnd((String) map.get("end"));
                data.setSleepGraph((String) map.get("sleepGraph"));

                data.setPeriodId((String) map.get("periodId"));
                data.setUserId((String) map.get("userId"));
                data.setUtc((String) map.get("utc"));
                data.setDeepTime((String) map.get("deepTime"));
                data.setLightTime((String) map.get("lightTime"));
                data.setRemTime((String) map.get("remTime"));
                data.setWakeTime((String) map.get("wakeTime"));
                data.setSleepTime((String) map.get("sleepTime"));
                data.setBedTime((String) map.get("bedTime"));
                data.setEnterSleep((String) map.get("enterSleep"));
                data.setSleepEfficiency((String) map.get("sleepEfficiency"));
                data.setScore((String) map.get("score"));
                data.setRestHr((String) map.get("restHr"));
                data.setMaxHr((String) map.get("maxHr"));
                data.setAvgHr((String) map.get("avgHr"));
                data.setAwakeCount((String) map.get("awakeCount"));
                data.setTossCount((String) map.get("tossCount"));
                data.setIsGoalReaching((String) map.get("isGoalReaching"));
                data.setGenerate((String) map.get("generate"));
                data.setCreateTime((String) map.get("createTime"));
                data.setModifyTime((String) map.get("modifyTime"));

                pillowRateList.add(data);
            }
        }
        return pillowRateList;
    }
}

/*
 * Connects the app to a wristband through a pedometer BLE SDK, and keeps a local SQLite table of
 * per-user daily records, all through static methods and shared static state. init must run first:
 * it gets the SDK singletons, registers listeners and opens the database, and the service status
 * callback then sets mBlueServ, which scan and conn need. Scan results, SDK status codes and sync
 * completions reach the rest of the app as local broadcasts, and connect and disconnect are also
 * posted on CallBus. The table methods store every column as text, merge updates into the stored
 * row, and get turns stored strings back into numbers. exit closes the database, stops scanning,
 * unbinds the service and nulls the shared references, so init must run again before further use.
 */
package com.peltano.DALTARIA.common;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.callbus.CallBus;
import com.yc.pedometer.sdk.BLEServiceOperate;
import com.yc.pedometer.sdk.BluetoothLeService;
import com.yc.pedometer.sdk.DataProcessing;
import com.yc.pedometer.sdk.DeviceScanInterfacer;
import com.yc.pedometer.sdk.ICallback;
import com.yc.pedometer.sdk.RateChangeListener;
import com.yc.pedometer.sdk.ServiceStatusCallback;
import com.yc.pedometer.sdk.SleepChangeListener;
import com.yc.pedometer.sdk.StepChangeListener;
import com.yc.pedometer.sdk.UTESQLOperate;
import com.yc.pedometer.sdk.WriteCommandToBLE;
import com.yc.pedometer.utils.CalendarUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Mco控制类
 */
public class McoBandUtil {
    /**
     * TAG is the prefix of every action and extra string below, which makes each string unique to
     * this class, for example "McoBandUtil.ACTION_CONN_DEV"; the constants are built once, when
     * the class loads.
     */
    private static String               TAG                 = "McoBandUtil";
    //广播回调
    public static final String          NOTIFY_SDKS_SUC     = TAG + ".NOTIFY_SDKS_SUC";         // 应用层拉起SDK服务成功
    public static final String          ACTION_CONN_DEV     = TAG + ".ACTION_CONN_DEV";         // 主动连接手环成功
    public static final String          ACTION_DISC_DEV     = TAG + ".ACTION_DISC_DEV";         // 主动断开手环连接

    /**
     * Broadcast by scan(true) when a scan starts; unlike the other scan actions it is private.
     */
    private static final String         ACTION_SCAN_BGN     = TAG + ".ACTION_SCAN_BGN";         // 搜索 - 开始
    public static final String          ACTION_SCAN_END     = TAG + ".ACTION_SCAN_END";         // 搜索 - 结束
    /**
     * Sent once for each scan result that passes the filter in mNormScan, carrying the two extras
     * below.
     */
    public static final String          ACTION_SCAN_RES     = TAG + ".ACTION_SCAN_RES";         // 搜索 - 回调
    public static final String          EXTRA_DEVS_NAME     = TAG + ".EXTRA_DEVS_NAME";         // 搜索 - 设备名称
    public static final String          EXTRA_DEVS_ADDR     = TAG + ".EXTRA_DEVS_ADDR";         // 搜索 - 设备地址

    /**
     * The SYNC actions have two roles: sync() takes them as commands, and mBlueCB broadcasts the
     * same strings when the SDK reports that the sync has finished.
     */
    public static final String          ACTION_SYNC_TIM     = TAG + ".ACTION_SYNC_TIM";         // 同步 - 时间
    public static final String          ACTION_SYNC_STP     = TAG + ".ACTION_SYNC_STP";         // 同步 - 步数
    public static final String          ACTION_SYNC_SLP     = TAG + ".ACTION_SYNC_SLP";         // 同步 - 睡眠
    public static final String          ACTION_SYNC_RAT     = TAG + ".ACTION_SYNC_RAT";         // 同步 - 心率

    public static final String          ACTION_SEND_QQ_WX_MMS_OK = TAG + ".ACTION_SEND_QQ_WX_MMS_OK";// 读取 - qq/wx/mms回调
    public static final String          ACTION_SEND_CALL_PHONE_OK = TAG + ".ACTION_SEND_CALL_PHONE_OK"; //发送来电信息回调
    public static final String          ACTION_HANG_UP_PHONE_OK = TAG + ".ACTION_HANG_UP_PHONE_OK"; //挂断电话回调
    /**
     * The READ actions follow the same pattern as the SYNC ones: a command to sync(), then a
     * completion broadcast from mBlueCB.
     */
    public static final String          ACTION_READ_VER     = TAG + ".ACTION_READ_VER";         // 读取 - 版本
    public static final String          ACTION_READ_BAT     = TAG + ".ACTION_READ_BAT";         // 读取 - 电池

    /**
     * The QURY actions only choose which SDK query qury(String, int) runs; nothing in this class
     * broadcasts them.
     */
    public static final String          ACTION_QURY_STP     = TAG + ".ACTION_QURY_STP";         // 查询 - 步数
    public static final String          ACTION_QURY_STP_HRS = TAG + ".ACTION_QURY_STP_HRS";     // 查询 - 步数 - 每小时
    public static final String          ACTION_QURY_SLP     = TAG + ".ACTION_QURY_SLP";         // 查询 - 睡眠
    public static final String          ACTION_QURY_RAT     = TAG + ".ACTION_QURY_RAT";
    public static final String          ACTION_QURY_RAT_DAY = TAG + ".ACTION_QURY_RAT_DAY";

    // 开始测试心率
    public static final String          ACTION_RATE_TESTING = TAG + ".ACTION_RATE_TESTING";
    // 测试完状态回调
    public static final String          ACTION_RATE_TEST_FINISH = TAG + ".ACTION_RATE_TEST_FINISH";

    /**
     * Set only by mServCB after the SDK reports status 39; until then scan and conn do nothing.
     */
    private static  BluetoothLeService  mBlueServ;
    /**
     * Null before init and after exit; almost every method checks it before touching the SDK.
     */
    public  static  BLEServiceOperate   mBLEServiceOperate;
    private static  UTESQLOperate       mUSQLOper;
    /**
     * sync() sends commands only when both this and mBLEServiceOperate are non-null.
     */
    public  static  WriteCommandToBLE   mWriteCommand;
    private static  DataProcessing      mDataProc;

    // 数据库字段名
    public static final String          PBND_PARAM_USER     = "user";
    public static final String          PBND_PARAM_DATE     = "date";
    public static final String          PBND_PARAM_SCOR     = "scor";
    public static final String          PBND_PARAM_DSLP     = "dslp";
    public static final String          PBND_PARAM_SSLP     = "sslp";
    public static final String          PBND_PARAM_WSLP     = "wslp";
    public static final String          PBND_PARAM_BSLP     = "bslp";
    public static final String          PBND_PARAM_ESLP     = "eslp";
    public static final String          PBND_PARAM_ASLP     = "aslp";
    public static final String          PBND_PARAM_FSLP     = "fslp";
    public static final String          PBND_PARAM_GSLP     = "gslp";
    public static final String          PBND_PARAM_STEP     = "step";
    public static final String          PBND_PARAM_DIST     = "dist";
    public static final String          PBND_PARAM_CALO     = "calo";
    public static final String          PBND_PARAM_HSTP     = "hstp";
    public static final String          PBND_PARAM_HRAT     = "hrat";

    /**
     * Together with the pkey column, these names fix the column order of the CREATE statement, and
     * the positional INSERT relies on that order.
     */
    private static final String         DATABASE_TBL_NAME   									= "mcob";
    private static final String         DATABASE_TBL_PKEY   									= "pkey";
    /**
     * Seventeen slots: the table name, the integer primary key, then the sixteen data columns, all
     * declared VARCHAR, so every value is stored and read back as text.
     */
    private static final String         DATABASE_NEW_TABLE_FORMATER   				= "CREATE TABLE IF NOT EXISTS %s(%s INTEGER PRIMARY KEY AUTOINCREMENT, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR )";
    /**
     * IF NOT EXISTS leaves an existing table and its rows untouched when this runs again.
     */
    public  static final String         DATABASE_NEW_TABLE_EXEC 							= String.format(DATABASE_NEW_TABLE_FORMATER, DATABASE_TBL_NAME, DATABASE_TBL_PKEY, PBND_PARAM_USER, PBND_PARAM_DATE, PBND_PARAM_SCOR, PBND_PARAM_DSLP, PBND_PARAM_SSLP, PBND_PARAM_WSLP, PBND_PARAM_BSLP, PBND_PARAM_ESLP, PBND_PARAM_ASLP, PBND_PARAM_FSLP, PBND_PARAM_GSLP, PBND_PARAM_STEP, PBND_PARAM_DIST, PBND_PARAM_CALO, PBND_PARAM_HSTP, PBND_PARAM_HRAT);
    private static final String         DATABASE_UPD_TABLE_FORMATTER   				= "DROP TABLE IF EXISTS %s";
    /**
     * Drops the whole table with all its rows.
     */
    public  static final String         DATABASE_UPD_TABLE_EXEC   						= String.format(DATABASE_UPD_TABLE_FORMATTER, DATABASE_TBL_NAME);
    private static final String         DATABASE_QUE_RAW_FORMATTER   					= "SELECT * FROM %s WHERE %s=?";
    /**
     * Seventeen positional placeholders in CREATE column order; insr puts null in the first one so
     * that AUTOINCREMENT assigns the key.
     */
    private static final String         DATABASE_INS_RAW_FORMATTER   					= "INSERT INTO %s VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Sixteen SET assignments followed by the pkey in the WHERE clause; upda supplies column names
     * and values in this same order.
     */
    private static final String         DATABASE_UPD_RAW_FORMATTER   					= "UPDATE %s SET %s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=? WHERE %s=?";
    private static final String         DATABASE_DEL_RAW_FORMATTER   					= "DELETE FROM %s WHERE %s=?";
    /**
     * Opened once in init if still null, and closed and nulled in exit; every table method skips
     * its work while it is null.
     */
    private static       SQLiteDatabase mDbase             = null;

    public static final String          MCOBD_RATE_TIME     = "time";
    public static final String          MCOBD_HEART_RATE    = "heartRate";

    private static String               mPbndName;
    /**
     * The target address set by conn and compared by mConnScan; when it is empty, mConnScan stops
     * the scan at the next result.
     */
    public  static String               mPbndAddr;

    public static final String          MCOBD_NAME1         = "RH09_Heart";
    public static final String          MCOBD_NAME2         = "RB09_Heart";

    // 根据PBND_PARAM_SCOR、PBND_PARAM_DSLP、PBND_PARAM_SSLP、PBND_PARAM_WSLP、PBND_PARAM_BSLP、PBND_PARAM_ESLP、PBND_PARAM_ASLP、PBND_PARAM_FSLP、PBND_PARAM_GSLP
    public static final int             MCO_RESC_DATA_RAW   = 4;
    // 只针对PBND_PARAM_BSLP、PBND_PARAM_ESLP和PBND_PARAM_DSLP、PBND_PARAM_SSLP、PBND_PARAM_WSLP
    public static final int             MCO_RESC_TIME_SEC   = 5;
    // 只针对PBND_PARAM_SCOR
    public static final int             MCO_RESC_SCOR_SLP   = 6;

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that calls init; the scan timeouts posted to it run on that thread.
     */
    private static Handler              mHdlr;
    /**
     * Reset to false by init and set to true by mConnScan when the target band is found; other
     * classes read it or change it through the accessors below.
     */
    private static boolean              enableStopScan;

    public static boolean isEnableStopScan() {
        return enableStopScan;
    }

    public static void setEnableStopScan(boolean enableStopScan) {
        McoBandUtil.enableStopScan = enableStopScan;
    }

    /**
     * 初始化
     */
    public static void init(Context param) {
        Log.d(TAG, "init: -------");
        // Created before the context check, so the handler exists even when init is given a null
        // context.
        mHdlr = new Handler();
        enableStopScan = false;
        // The SDK singletons come from the application instance, not from param; param only gates
        // this block and is handed to SqlUtils.
        if (param != null) {
            Log.d(TAG, "init: 开始sdk初始化");
            mBLEServiceOperate	= BLEServiceOperate			.getInstance(MyApp.getInstance());
            mUSQLOper			= UTESQLOperate				.getInstance(MyApp.getInstance());
            mWriteCommand		= WriteCommandToBLE			.getInstance(MyApp.getInstance());
            mDataProc			= DataProcessing	        .getInstance(MyApp.getInstance());

            // All three listeners go to the data-processing singleton; in this class only the rate
            // listener does any work.
            mDataProc	.setOnStepChangeListener(mStepChangeListener);
            mDataProc	.setOnSleepChangeListener(mSleepChangeListener);
            mDataProc   .setOnRateListener(mRateChangeListener);
        }

        // Can also be non-null when param is null, if an earlier init already set it.
        if(mBLEServiceOperate != null) {
            //是否支持BLE4.0
            mBLEServiceOperate.isSupportBle4_0();
            //拉起SDK后台服务
            mBLEServiceOperate.setServiceStatusCallback(mServCB);
        }
        // The database is opened only once, so a second init keeps the connection that is already
        // open.
        if (mDbase == null) mDbase = new SqlUtils(param).getWritableDatabase();
    }

    public static void exit() {
        // The database is closed first, so any table call made after exit becomes a no-op.
        if (mDbase != null) { mDbase.close(); mDbase = null; }
        if(mBLEServiceOperate != null) {
            //取消搜索
            mHdlr.removeCallbacks(mStopScan);
            mBLEServiceOperate.stopLeScan();
        }
        // Every SDK reference and the handler are nulled together; with mBlueServ null again,
        // mServCB can pick up a new service after the next init.
        if (mBLEServiceOperate != null) {
            Log.d(TAG, "exit: 解除服务绑定");
            //解绑手环连接服务
            mBLEServiceOperate.unBindService();
            mUSQLOper 		= null;
            mWriteCommand 	= null;
            mDataProc 		= null;
            mBlueServ 		= null;
            mBLEServiceOperate = null;
            mHdlr           = null;
        }
    }

    /**
     * 手环SDK服务后台是否拉起成功监听
     */
    private static ServiceStatusCallback mServCB = status -> {
        // Only status 39 is acted on, and only while mBlueServ is still null, so repeated
        // callbacks do not attach mBlueCB again or send the broadcast twice.
        if (status == 39 && mBlueServ == null) {
            mBlueServ = mBLEServiceOperate.getBleService();
            // From here on, SDK status codes reach mBlueCB, and scan and conn can run because
            // mBlueServ is set.
            mBlueServ.setICallback(McoBandUtil.mBlueCB);
            LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(NOTIFY_SDKS_SUC));
        }
    };

    /**
     * 扫描
     */
    public static void scan(boolean bgn, int tout) {
        // Before the service is ready the call does nothing, not even the start or end broadcast.
        if (mBlueServ != null) {
            if (bgn) {
                Log.d(TAG, "scan: begin~~~");
                //开启扫描接口
                mBLEServiceOperate.setDeviceScanListener(mNormScan);
                LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_SCAN_BGN));
                // startLeScan runs on a separate single-thread executor, not on the caller's
                // thread; the task checks mBLEServiceOperate again because exit may null it before
                // the task runs.
                ThreadPoolExecutorsHelper.getInstance().newSingleThreadExecutor("daltaria-bracelet-scan-service-pool-%d").execute(() -> {
                    if (mBLEServiceOperate != null) {
                        mBLEServiceOperate.startLeScan();
                    }
                });
                // tout is in milliseconds. Removing the old callback first keeps only one timeout
                // pending, so calling scan(true, 10000) again 4 s after the first call ends the
                // scan at 14 s, not at 10 s.
                mHdlr.removeCallbacks(mRunnScan); mHdlr.postDelayed(mRunnScan, tout);
            } else {
                Log.d(TAG, "scan: pause~~~");
                //取消扫描接口
                mBLEServiceOperate.setDeviceScanListener(mNormScan);
                // The end broadcast goes out on this path whether the scan was stopped by hand or
                // by mRunnScan.
                mBLEServiceOperate.stopLeScan();
                LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_SCAN_END));
                mHdlr.removeCallbacks(mRunnScan);
            }
        }
    }

    /**
     * 搜索runnable
     */
    private static final Runnable mRunnScan = new Runnable() {
        @Override
        public void run() {
            // A timed-out scan ends through the stop branch, which ignores the timeout argument.
            scan(false, 0);
        }
    };

    /**
     * 连接
     */
    public static void conn(String name, String addr, int searchTimeOut) {
        Log.d(TAG, "conn: ~~~~");
        // Does nothing until mBlueServ is set by mServCB.
        if(mBlueServ != null) {
            // Both fields are stored before the empty check, so an empty address also clears the
            // target, and mConnScan then stops any scan at its next result.
            mPbndName = name; mPbndAddr = addr;
            // While connecting, results go to mConnScan instead of mNormScan, so no
            // ACTION_SCAN_RES broadcasts are sent during that time.
            if (!TextUtils.isEmpty(mPbndAddr)) {	Log.d(TAG, "conn: scan~~~"); mBLEServiceOperate.setDeviceScanListener(mConnScan);
                // The scan starts on its own executor, and mStopScan is posted to run
                // searchTimeOut ms later in case the target address is never seen.
                ThreadPoolExecutorsHelper.getInstance().newSingleThreadExecutor("daltaria-bracelet-conn-service-pool-%d").execute(() -> {
                    if (mBLEServiceOperate != null) {
                        mBLEServiceOperate.startLeScan();
                    }
                }); mHdlr.removeCallbacks(mStopScan); mHdlr.postDelayed(mStopScan, searchTimeOut);
            } else {
                // With no address, the pending stop is cancelled and the scan stops at once.
                mHdlr.removeCallbacks(mStopScan);
                synchronized(mLock) {
                    if(mBLEServiceOperate != null) {
                        mBLEServiceOperate.stopLeScan();
                    }
                }
            }
        }
    }

    /**
     * 操作设备连接扫描监听
     */
    private static DeviceScanInterfacer mConnScan = (BluetoothDevice bluetoothDevice, int i) -> {
        Log.d(TAG, "LeScanCallback: 进入扫描搜索连接 mpbndAddr = " + mPbndAddr);

        // The match uses String.equals, so the stored address and the address in the result must
        // be the same string, case included.
        if (!TextUtils.isEmpty(mPbndAddr) && !TextUtils.isEmpty(bluetoothDevice.getAddress())) {
            if (mPbndAddr.equals(bluetoothDevice.getAddress())) {
                //取消扫描接口
                if(mBLEServiceOperate != null) {
                    mBLEServiceOperate.stopLeScan();
                    // Found: stop scanning, set the flag, cancel the timeout so it cannot fire
                    // during the connection, then connect to the stored address.
                    enableStopScan = true;
                    mHdlr.removeCallbacks(McoBandUtil.mStopScan);
                    mBLEServiceOperate.connect(mPbndAddr);
                }
            }
        } else if (TextUtils.isEmpty(mPbndAddr) && !TextUtils.isEmpty(bluetoothDevice.getAddress()) && mBLEServiceOperate != null) {
            // Covers the case where the target address was cleared while a connect scan was
            // running: the first result stops the scan.
            Log.d(TAG, "LeScanCallback: 解绑或未绑定时需要停止搜索");
            //解绑或者未绑定手环时需要停止
            mBLEServiceOperate.stopLeScan();
        }
    };

    /**
     * 停止搜索runnable
     */
    private static final Runnable mStopScan = () -> {
        //取消扫描接口
        if(mBLEServiceOperate != null) {
            // Only stops the scan; unlike scan(false), it sends no ACTION_SCAN_END broadcast.
            mBLEServiceOperate.stopLeScan();
        }
    };

    /**
     * 操作设备扫描监听
     */
    private static DeviceScanInterfacer mNormScan = (BluetoothDevice bluetoothDevice, int i) -> {
        // Only results whose int argument is at least -60 are broadcast; -55 passes and -75 is
        // dropped. The name extra may be null.
        if (i >= -60) LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_SCAN_RES)
                .putExtra(EXTRA_DEVS_NAME, bluetoothDevice.getName())
                .putExtra(EXTRA_DEVS_ADDR, bluetoothDevice.getAddress()));
    };

    /**
     * Guards the stopLeScan call in conn's no-address branch.
     */
    private static final Object         mLock           = new Object();

    /**
     * 同步
     */
    public static void sync(String acti) {
        // Before init, or after exit, the request is dropped without any broadcast.
        if(mWriteCommand != null && mBLEServiceOperate != null) {
            Log.d(TAG, "sync: " + acti);

            // Only these six actions send a command; any other string, including the QURY actions,
            // is ignored. The finished result comes back later through mBlueCB as a broadcast of
            // the same action string.
            if(ACTION_SYNC_TIM.equals(acti)) {
                mWriteCommand.syncBLETime();
            } else if(ACTION_READ_VER.equals(acti)) {
                mWriteCommand.sendToReadBLEVersion();
            } else if(ACTION_READ_BAT.equals(acti)) {
                mWriteCommand.sendToReadBLEBattery();
            } else if(ACTION_SYNC_STP.equals(acti)) {
                mWriteCommand.syncAllStepData();
            } else if(ACTION_SYNC_SLP.equals(acti)) {
                mWriteCommand.syncAllSleepData();
            } else if(ACTION_SYNC_RAT.equals(acti)) {
                mWriteCommand.syncAllRateData();
            }
        }
    }

    /**
     * 回调观察者
     */
    private static ICallback mBlueCB = new ICallback() {
        @Override
        public void OnResult(boolean b, int i) {
            // i is the status code that selects the broadcast; b is only logged.
            Log.d(TAG, "OnResult: " + String.format("rslt=%s, stat=%d", Boolean.toString(b), i));
            // Each handled code sends exactly one broadcast; codes not listed are ignored.
            switch(i) {
                case 20: // 已连接
                    LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_CONN_DEV));
                    // Also posted on CallBus under "bus_mco_band_connected" with a null payload.
                    CallBus.getInstance().post("bus_mco_band_connected", null);
                    //取消扫描接口
                    if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_ADDR)) && (mBLEServiceOperate != null)) {
                        mHdlr.removeCallbacks(mStopScan);
                        mBLEServiceOperate.stopLeScan();
                    }
                    break;
                case 19: // 已断开
                    LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_DISC_DEV));

                    // After any disconnect, the code at once tries to connect to the saved
                    // address, which may be the band that just dropped; the result is only logged.
                    String lastConnectAddr = PrfUtils.get(PrfUtils.KEY_MCOB_ADDR);
                    Log.d(TAG, "其他手环的地址lastConnectAddr~~~~~~~" + lastConnectAddr);
                    if(!TextUtils.isEmpty(lastConnectAddr) && mBLEServiceOperate != null) {
                        final boolean connectResute = mBLEServiceOperate.connect(lastConnectAddr);  //连接其他手环
                        Log.d(TAG, "OnResult: 连接状态connectResute = " + connectResute);
                    }

                    // The CallBus disconnect event is posted after the reconnect attempt has been
                    // started.
                    CallBus.getInstance().post("bus_mco_band_disconnect", null);
                    break;
                case 2: // 步数同步完成
                    LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_SYNC_STP));
                    break;
                case 6: { // 时间同步完成
                    LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_SYNC_TIM));
                    break;
                }
                case 7: // 版本读取完成
                    LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_READ_VER));
                    break;
                case 10: // 电量读取完成
                    LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_READ_BAT));
                    break;
                // Codes 36, 37 and 15 confirm notification sending, incoming-call sending and call
                // hang-up; each becomes its matching broadcast.
                case 36:
                    LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_SEND_QQ_WX_MMS_OK));
                    break;
                case 37: {
                    LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_SEND_CALL_PHONE_OK));
                    break;
                }
                case 15: {
                    LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_HANG_UP_PHONE_OK));
                    break;
                }
                case 5: { // 睡眠同步完成
                    LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_SYNC_SLP));
                    break;
                }
                // Code 23 finishes a sync started by sync(ACTION_SYNC_RAT).
                case 23: {  //sync rate data
                    LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_SYNC_RAT));
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void OnDataResult(boolean b, int i, byte[] bytes) {
            // Data results are only logged; nothing is broadcast for them.
            Log.d(TAG, "OnResult: " + String.format("b=%s, i=%d, bytes=%s", Boolean.toString(b), i, Arrays.toString(bytes)));
        }

        // The remaining interface callbacks are empty.
        @Override
        public void onCharacteristicWriteCallback(int i) {

        }

        @Override
        public void onIbeaconWriteCallback(boolean b, int i, int i1, String s) {

        }

        @Override
        public void onQueryDialModeCallback(boolean b, int i, int i1, int i2) {

        }

        @Override
        public void onControlDialCallback(boolean b, int i, int i1) {

        }
    };

    /**
     * 数据库插入
     */
    public static void insr(Map<String, Object> param) {
        // A null map or a closed database makes this a no-op.
        if((mDbase != null) && (param != null)) {
            // updInfClr turns every value into a string, uses "" for each missing column and drops
            // unknown keys. For example, {user:"u1", step:1234} inserts "u1" and "1234", with ""
            // in the other fourteen columns.
            param = updInfClr(param); Log.d(TAG, "insr: " + param.toString());
            // The single INSERT runs in a transaction; if execSQL throws, endTransaction rolls it
            // back and the exception reaches the caller.
            mDbase.beginTransaction();
            try {mDbase.execSQL(String.format(DATABASE_INS_RAW_FORMATTER, DATABASE_TBL_NAME), new Object[] {
                                null                      , param.get(PBND_PARAM_USER), param.get(PBND_PARAM_DATE), param.get(PBND_PARAM_SCOR),
                                param.get(PBND_PARAM_DSLP), param.get(PBND_PARAM_SSLP), param.get(PBND_PARAM_WSLP), param.get(PBND_PARAM_BSLP),
                                param.get(PBND_PARAM_ESLP), param.get(PBND_PARAM_ASLP), param.get(PBND_PARAM_FSLP), param.get(PBND_PARAM_GSLP),
                                param.get(PBND_PARAM_STEP), param.get(PBND_PARAM_DIST), param.get(PBND_PARAM_CALO),
                                param.get(PBND_PARAM_HSTP), param.get(PBND_PARAM_HRAT)
            });mDbase.setTransactionSuccessful();} finally{mDbase.endTransaction();}
        }
    }

    /**
     * 数据库更新
     */
    public static void upda(Map<String, Object> param) {Log.d(TAG, String.format("update, param:%s", param));
        // A null map is only logged.
        if((mDbase != null) && (param != null)) {
            // updInfKpt starts from the stored row and overwrites only the keys param holds. For
            // example, with stored pkey "5", step "100" and dist "80", upda({pkey:"5", step:200})
            // writes step "200" and leaves dist "80".
            param = updInfKpt(param); Log.d(TAG, String.format("param:%s", param.toString())); mDbase.beginTransaction();
            // The column names are formatted in the same order as the value array below, with the
            // pkey last for the WHERE clause.
            try {mDbase.execSQL(String.format(DATABASE_UPD_RAW_FORMATTER, DATABASE_TBL_NAME
                          , PBND_PARAM_USER, PBND_PARAM_DATE, PBND_PARAM_SCOR, PBND_PARAM_DSLP, PBND_PARAM_SSLP, PBND_PARAM_WSLP, PBND_PARAM_BSLP
                        , PBND_PARAM_ESLP, PBND_PARAM_ASLP, PBND_PARAM_FSLP, PBND_PARAM_GSLP, PBND_PARAM_STEP, PBND_PARAM_DIST, PBND_PARAM_CALO
                        , PBND_PARAM_HSTP, PBND_PARAM_HRAT, DATABASE_TBL_PKEY
            ), new Object[] {
                                                           param.get(PBND_PARAM_USER), param.get(PBND_PARAM_DATE), param.get(PBND_PARAM_SCOR), param.get(PBND_PARAM_DSLP),
                                                           param.get(PBND_PARAM_SSLP), param.get(PBND_PARAM_WSLP), param.get(PBND_PARAM_BSLP), param.get(PBND_PARAM_ESLP),
                                                           param.get(PBND_PARAM_ASLP), param.get(PBND_PARAM_FSLP), param.get(PBND_PARAM_GSLP), param.get(PBND_PARAM_STEP),
                                                           param.get(PBND_PARAM_DIST), param.get(PBND_PARAM_CALO), param.get(PBND_PARAM_HSTP), param.get(PBND_PARAM_HRAT),
                                                           param.get(DATABASE_TBL_PKEY)
            });
            // The commit mark is reached only if execSQL returns; otherwise endTransaction rolls
            // back.
            mDbase.setTransactionSuccessful();} finally{mDbase.endTransaction();}
        }
    }

    /**
     * 数据库查询
     */
    public static Object qury(String acti, int offs) {
        // Returns null for an unknown action or before init; otherwise the type of the result
        // depends on the action, so the caller must cast to match it.
        Object rslt = null;
        // This branch is empty on purpose, so that any action gives null while the SDK database
        // object is missing.
        if (mUSQLOper == null) {
        } else if(ACTION_QURY_STP.equals(acti)) {
            rslt = mUSQLOper.queryStepInfo(CalendarUtils.getCalendar(offs));
        } else if(ACTION_QURY_STP_HRS.equals(acti)) {
            rslt = mUSQLOper.queryOneHourStepSQL(CalendarUtils.getCalendar(offs));
        } else if(ACTION_QURY_SLP.equals(acti)) {
            rslt = mUSQLOper.querySleepInfo(CalendarUtils.getCalendar(offs));
        } else if(ACTION_QURY_RAT.equals(acti)) {
            rslt = mUSQLOper.queryRateOneDayDetailInfo(CalendarUtils.getCalendar(offs));
        } else if(ACTION_QURY_RAT_DAY.equals(acti)) {
            rslt = mUSQLOper.queryRateOneDayMainInfo(CalendarUtils.getCalendar(offs));
        }
        return rslt;
    }

    /**
     * 数据库查询
     */
    public static List<Map<String, Object>> qury(String[] keys, String[] vals, String[] opts, boolean[] bools) {
        // Always returns a list, which is empty when any argument is null, the database is closed
        // or no row matches.
        List<Map<String, Object>> rslt = new LinkedList();
        if((mDbase != null) && (keys != null) && (vals != null) && (opts != null) && (bools != null)) {
            // Joins key, operator and placeholder for each key; bools[i] picks AND or OR before
            // the next term. keys {user,date}, opts {"=",">="} and bools {true} give "user = ? AND
            // date >= ?". No parentheses are added, so AND binds tighter than OR. keys needs at
            // least one entry; an empty array makes keys[keys.length - 1] throw.
            String seln = ""; for(int i = 0; i < (keys.length - 1); i++) {seln += String.format("%s %s ? %s ", keys[i], opts[i], bools[i] ? "AND" : "OR");} seln += String.format("%s %s ?", keys[keys.length - 1], opts[opts.length - 1]);
            // Only vals are bound, one per key in the same order; keys and operators go into the
            // SQL as raw text.
            Cursor csor = mDbase.rawQuery(String.format("SELECT * FROM %s WHERE %s", DATABASE_TBL_NAME, seln), vals);
            while (csor.moveToNext()) {
                Map<String, Object> entr = new HashMap();
                // Every column, pkey included, is read as a String, so the maps this returns carry
                // the pkey as text.
                entr.put(DATABASE_TBL_PKEY		, csor.getString(csor.getColumnIndex(DATABASE_TBL_PKEY		)));
                entr.put(PBND_PARAM_USER		, csor.getString(csor.getColumnIndex(PBND_PARAM_USER		)));
                entr.put(PBND_PARAM_DATE		, csor.getString(csor.getColumnIndex(PBND_PARAM_DATE		)));
                entr.put(PBND_PARAM_SCOR		, csor.getString(csor.getColumnIndex(PBND_PARAM_SCOR		)));
                entr.put(PBND_PARAM_DSLP		, csor.getString(csor.getColumnIndex(PBND_PARAM_DSLP		)));
                entr.put(PBND_PARAM_SSLP		, csor.getString(csor.getColumnIndex(PBND_PARAM_SSLP		)));
                entr.put(PBND_PARAM_WSLP		, csor.getString(csor.getColumnIndex(PBND_PARAM_WSLP		)));
                entr.put(PBND_PARAM_BSLP		, csor.getString(csor.getColumnIndex(PBND_PARAM_BSLP		)));
                entr.put(PBND_PARAM_ESLP		, csor.getString(csor.getColumnIndex(PBND_PARAM_ESLP		)));
                entr.put(PBND_PARAM_ASLP		, csor.getString(csor.getColumnIndex(PBND_PARAM_ASLP		)));
                entr.put(PBND_PARAM_FSLP		, csor.getString(csor.getColumnIndex(PBND_PARAM_FSLP		)));
                entr.put(PBND_PARAM_GSLP		, csor.getString(csor.getColumnIndex(PBND_PARAM_GSLP		)));
                entr.put(PBND_PARAM_STEP		, csor.getString(csor.getColumnIndex(PBND_PARAM_STEP		)));
                entr.put(PBND_PARAM_DIST		, csor.getString(csor.getColumnIndex(PBND_PARAM_DIST		)));
                entr.put(PBND_PARAM_CALO		, csor.getString(csor.getColumnIndex(PBND_PARAM_CALO		)));
                entr.put(PBND_PARAM_HSTP		, csor.getString(csor.getColumnIndex(PBND_PARAM_HSTP		)));
                entr.put(PBND_PARAM_HRAT		, csor.getString(csor.getColumnIndex(PBND_PARAM_HRAT		)));
                rslt.add(entr);
            } csor.close();
        }
        return rslt;
    }

    /**
     * 数据库插入参数
     */
    private static Map<String, Object> updInfClr(Map<String, Object> param) {
        // Returns an empty map for null input; a key that is present but maps to null throws
        // NullPointerException at toString.
        Map<String, Object> rslt = new HashMap();
        if(param != null) {
            rslt.put(PBND_PARAM_USER		, param.containsKey(PBND_PARAM_USER	) ? param.get(PBND_PARAM_USER		).toString() : "");
            rslt.put(PBND_PARAM_DATE		, param.containsKey(PBND_PARAM_DATE	) ? param.get(PBND_PARAM_DATE		).toString() : "");
            rslt.put(PBND_PARAM_SCOR		, param.containsKey(PBND_PARAM_SCOR	) ? param.get(PBND_PARAM_SCOR		).toString() : "");
            rslt.put(PBND_PARAM_DSLP		, param.containsKey(PBND_PARAM_DSLP	) ? param.get(PBND_PARAM_DSLP		).toString() : "");
            rslt.put(PBND_PARAM_SSLP		, param.containsKey(PBND_PARAM_SSLP	) ? param.get(PBND_PARAM_SSLP		).toString() : "");
            rslt.put(PBND_PARAM_WSLP		, param.containsKey(PBND_PARAM_WSLP	) ? param.get(PBND_PARAM_WSLP		).toString() : "");
            rslt.put(PBND_PARAM_BSLP		, param.containsKey(PBND_PARAM_BSLP	) ? param.get(PBND_PARAM_BSLP		).toString() : "");
            rslt.put(PBND_PARAM_ESLP		, param.containsKey(PBND_PARAM_ESLP	) ? param.get(PBND_PARAM_ESLP		).toString() : "");
            rslt.put(PBND_PARAM_ASLP		, param.containsKey(PBND_PARAM_ASLP	) ? param.get(PBND_PARAM_ASLP		).toString() : "");
            rslt.put(PBND_PARAM_FSLP		, param.containsKey(PBND_PARAM_FSLP	) ? param.get(PBND_PARAM_FSLP		).toString() : "");
            rslt.put(PBND_PARAM_GSLP		, param.containsKey(PBND_PARAM_GSLP	) ? param.get(PBND_PARAM_GSLP		).toString() : "");
            rslt.put(PBND_PARAM_STEP		, param.containsKey(PBND_PARAM_STEP	) ? param.get(PBND_PARAM_STEP		).toString() : "");
            rslt.put(PBND_PARAM_DIST		, param.containsKey(PBND_PARAM_DIST	) ? param.get(PBND_PARAM_DIST		).toString() : "");
            rslt.put(PBND_PARAM_CALO		, param.containsKey(PBND_PARAM_CALO	) ? param.get(PBND_PARAM_CALO		).toString() : "");
            rslt.put(PBND_PARAM_HSTP		, param.containsKey(PBND_PARAM_HSTP	) ? param.get(PBND_PARAM_HSTP		).toString() : "");
            rslt.put(PBND_PARAM_HRAT		, param.containsKey(PBND_PARAM_HRAT	) ? param.get(PBND_PARAM_HRAT		).toString() : "");
            // The pkey is copied as it is, without toString, and defaults to ""; insr never binds
            // it.
            rslt.put(DATABASE_TBL_PKEY		, param.containsKey(DATABASE_TBL_PKEY	) ? param.get(DATABASE_TBL_PKEY		) : "");
        } return rslt;
    }

    /**
     * 数据库更新参数
     */
    private static Map<String, Object> updInfKpt(Map<String, Object> param) {
        // Returns null only for a null map, which upda has already ruled out.
        Map<String, Object> rslt = null;
        if((param != null)) {
            // The merge starts from the stored row, so param must carry the pkey of an existing
            // row as a String. With no matching row the merge starts empty and nothing is written. The
            // empty bools array is never indexed because there is only one key.
            List<Map<String, Object>> rows = qury(new String[] {DATABASE_TBL_PKEY}, new String[] {(String)param.get(DATABASE_TBL_PKEY)}, new String[] {"="}, new boolean[] {});
            // pkey is the primary key, so there is at most one row; the merge edits that row's
            // mutable map in place.
            rslt = rows.isEmpty() ? new HashMap<String, Object>() : rows.get(0);
            // A key in param wins, stringified; a missing key keeps the stored value, or null (SQL
            // NULL) when no row was found.
            rslt.put(PBND_PARAM_USER		, param.containsKey(PBND_PARAM_USER	) ? param.get(PBND_PARAM_USER		).toString() : rslt.get(PBND_PARAM_USER));
            rslt.put(PBND_PARAM_DATE		, param.containsKey(PBND_PARAM_DATE	) ? param.get(PBND_PARAM_DATE		).toString() : rslt.get(PBND_PARAM_DATE));
            rslt.put(PBND_PARAM_SCOR		, param.containsKey(PBND_PARAM_SCOR	) ? param.get(PBND_PARAM_SCOR		).toString() : rslt.get(PBND_PARAM_SCOR));
            rslt.put(PBND_PARAM_DSLP		, param.containsKey(PBND_PARAM_DSLP	) ? param.get(PBND_PARAM_DSLP		).toString() : rslt.get(PBND_PARAM_DSLP));
            rslt.put(PBND_PARAM_SSLP		, param.containsKey(PBND_PARAM_SSLP	) ? param.get(PBND_PARAM_SSLP		).toString() : rslt.get(PBND_PARAM_SSLP));
            rslt.put(PBND_PARAM_WSLP		, param.containsKey(PBND_PARAM_WSLP	) ? param.get(PBND_PARAM_WSLP		).toString() : rslt.get(PBND_PARAM_WSLP));
            rslt.put(PBND_PARAM_BSLP		, param.containsKey(PBND_PARAM_BSLP	) ? param.get(PBND_PARAM_BSLP		).toString() : rslt.get(PBND_PARAM_BSLP));
            rslt.put(PBND_PARAM_ESLP		, param.containsKey(PBND_PARAM_ESLP	) ? param.get(PBND_PARAM_ESLP		).toString() : rslt.get(PBND_PARAM_ESLP));
            rslt.put(PBND_PARAM_ASLP		, param.containsKey(PBND_PARAM_ASLP	) ? param.get(PBND_PARAM_ASLP		).toString() : rslt.get(PBND_PARAM_ASLP));
            rslt.put(PBND_PARAM_FSLP		, param.containsKey(PBND_PARAM_FSLP	) ? param.get(PBND_PARAM_FSLP		).toString() : rslt.get(PBND_PARAM_FSLP));
            rslt.put(PBND_PARAM_GSLP		, param.containsKey(PBND_PARAM_GSLP	) ? param.get(PBND_PARAM_GSLP		).toString() : rslt.get(PBND_PARAM_GSLP));
            rslt.put(PBND_PARAM_STEP		, param.containsKey(PBND_PARAM_STEP	) ? param.get(PBND_PARAM_STEP		).toString() : rslt.get(PBND_PARAM_STEP));
            rslt.put(PBND_PARAM_DIST		, param.containsKey(PBND_PARAM_DIST	) ? param.get(PBND_PARAM_DIST		).toString() : rslt.get(PBND_PARAM_DIST));
            rslt.put(PBND_PARAM_CALO		, param.containsKey(PBND_PARAM_CALO	) ? param.get(PBND_PARAM_CALO		).toString() : rslt.get(PBND_PARAM_CALO));
            rslt.put(PBND_PARAM_HSTP		, param.containsKey(PBND_PARAM_HSTP	) ? param.get(PBND_PARAM_HSTP		).toString() : rslt.get(PBND_PARAM_HSTP));
            rslt.put(PBND_PARAM_HRAT		, param.containsKey(PBND_PARAM_HRAT	) ? param.get(PBND_PARAM_HRAT		).toString() : rslt.get(PBND_PARAM_HRAT));
            // As in updInfClr, the pkey is not stringified.
            rslt.put(DATABASE_TBL_PKEY		, param.containsKey(DATABASE_TBL_PKEY	) ? param.get(DATABASE_TBL_PKEY		) : rslt.get(DATABASE_TBL_PKEY	));
        } return rslt;
    }

    /**
     * 获取数据长整型
     */
    public static long get(Map<?, ?> map, String key, int type) {
        // An unknown type returns 0.
        long rslt = 0;
        switch(type) {
        case MCO_RESC_DATA_RAW:
            // There is no empty check here: a null or empty value throws NumberFormatException.
            rslt = Long.parseLong((String)map.get(key));
            break;
        case MCO_RESC_TIME_SEC: {
            // A null or empty value gives 0 for this type.
            if (TextUtils.isEmpty((String)map.get(key))) rslt = 0;
            else {
                rslt = Long.parseLong((String)map.get(key));
                // bslp and eslp are treated as epoch seconds and become seconds since local
                // midnight; 23:15:30 gives 23*3600+15*60+30 = 83730. dslp, wslp and sslp are
                // multiplied by 60, so "90" becomes 5400. Any other key returns the parsed number
                // unchanged.
                if (key.equals(PBND_PARAM_BSLP) || key.equals(PBND_PARAM_ESLP)) {
                    rslt *= 1000L; Calendar cale = Calendar.getInstance(); cale.setTimeInMillis(rslt); rslt = cale.get(Calendar.HOUR_OF_DAY) * 60 * 60 + cale.get(Calendar.MINUTE) * 60 + cale.get(Calendar.SECOND);
                } else if (key.equals(PBND_PARAM_DSLP) || key.equals(PBND_PARAM_WSLP) || key.equals(PBND_PARAM_SSLP)) rslt *= 60;
        } }   break;
        // Ignores key and always reads scor, rounding the float: "87.5" becomes 88 and "87.4"
        // becomes 87.
        case MCO_RESC_SCOR_SLP:
            if(TextUtils.isEmpty((CharSequence)map.get(PBND_PARAM_SCOR))) rslt = 0;
            else                                                           rslt = Math.round(Float.parseFloat((String)map.get(PBND_PARAM_SCOR)));
            break;
        default:
            break;
        } return rslt;
    }

    /**
     * 睡眠监听
     */
    private static SleepChangeListener mSleepChangeListener = new SleepChangeListener() {
        @Override
        public void onSleepChange() {

        }
    };

    /**
     * 步数监听
     */
    private static StepChangeListener mStepChangeListener = new StepChangeListener() {
        @Override
        public void onStepChange(int i, float v, int j) {

        }
    };

    /**
     * 心率监听
     */
    private static RateChangeListener mRateChangeListener = new RateChangeListener() {
        @Override
        public void onRateChange(int i, int j) {
            // j selects the broadcast: 0 means testing, 1 means finished, and other values are
            // ignored. i is not forwarded, so receivers get no rate value from it.
            if(j == 0) {
                LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_RATE_TESTING));
            } else if(j == 1) {
                LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(ACTION_RATE_TEST_FINISH));
            }
        }
    };
}

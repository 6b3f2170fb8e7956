/*
 * Checks for, downloads and installs firmware updates. A check request fetches a small remote text
 * file for the given hardware, model and firmware, verifies its SHA-256 and broadcasts the
 * advertised version, download location and file hash. A download request fetches that file,
 * compares its SHA-256 with the supplied hash, writes it as firmware.hex and broadcasts the local
 * path. An install request stores the firmware URI and version and starts a scan. When the
 * registered receiver later gets a DFU scan result, it starts DfuService with the device name,
 * address and file path. The stored URI is what links the install request to the scan result, so
 * the install request must come first.
 */
package com.peltano.DALTARIA.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.BluetoothDeviceManager;
import com.peltano.DALTARIA.common.GlaUtils;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.network.UrlUtils;
import com.umeng.socialize.utils.ContextUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

public class FwuService extends Service {
    private static final String TAG = "FwuService";
    private final static int SCAN_RLS_TOUT = 15000;
    public static final String ACTION_CHK_GFW_UPD = "FwuService.ACTION_CHK_GFW_UPD";
    public static final String ACTION_INS_GFW_UPD = "FwuService.ACTION_INS_GFW_UPD";
    public static final String ACTION_DWN_GFW_UPD = "FwuService.ACTION_DWN_GFW_UPD";
    public static final String EXTRA_VER = "FwuService.EXTRA_VER";
    public static final String EXTRA_MODEL_NUMBER = "FwuService.EXTRA_MODEL_NUMBER";
    public static final String EXTRA_FW_VERSION = "FwuService.EXTRA_FW_VERSION";
    public static final String EXTRA_IS_SOURCE_SLEEP_BAND = "FwuService.EXTRA_IS_SOURCE_SLEEP_BAND";
    public static final String EXTRA_DIR = "FwuService.EXTRA_DIR";
    public static final String EXTRA_SHA = "FwuService.EXTRA_SHA";
    public static final String NOTIFY_CHK_GFW_UPD = "FwuService.NOTIFY_CHK_GFW_UPD";
    public static final String NOTIFY_INS_GFW_UPD = "FwuService.NOTIFY_INS_GFW_UPD";
    public static final String NOTIFY_DWN_GFW_UPD = "FwuService.NOTIFY_DWN_GFW_UPD";
    //安装更新固件
    private String mFirmwareUriString = "";
    private Integer mVersion;
    private String mDFUName;
    private String mDFUAddress;

    /**
     * 扫描到DFU设备以后安装固件更新
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String intentAction = intent.getAction();
            LogHelper.d(String.format("BroadcastReceiver: Action: %s", intentAction));
            assert intentAction != null;
            if (intentAction.equals(BleService.ACTION_SCAN_RES_DFU)) {
                mDFUName = intent.getStringExtra(BleService.EXTRA_DEVS_NAME);
                mDFUAddress = intent.getStringExtra(BleService.EXTRA_DEVS_ADDR);
                boolean IsSourceSleepBand = intent.getBooleanExtra(BleService.EXTRA_IS_SOURCE_SLEEP_BAND, false);
                // Only the non-sleep-band scan runs through BleService, so only that path stops
                // BleService here. The sleep-band scan was started through BluetoothDeviceManager
                // instead.
                if (!IsSourceSleepBand) {
                    try {
                        // terminate scan service
                        ContextUtil.getContext().startService(
                                new Intent(ContextUtil.getContext(), BleService.class).setAction(BleService.ACTION_SCAN_END));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The URI is cleared right after use, so a second scan result does not start a
                // second install. mVersion is not reset and keeps the last value.
                if (!TextUtils.isEmpty(mFirmwareUriString)) {
                    //安装固件更新包
                    insAppUpd(mFirmwareUriString, mVersion);
                    mFirmwareUriString = "";
                }
            }
        }
    };

    // rdFile on result release
    private UrlUtils.OnResult mOnResultAppChk = (param, result) -> {
        LogHelper.d(String.format("mOnResultAppChk::onResult --> param:%s, result:%s", Arrays.toString((String[]) param), result));
        if (result != null) {
            String rslUpd = (String) result;
            String[] appUpd = ((String) result).split("[\r\n]");
            if (appUpd.length == 4) {
                // Every occurrence of the fourth line is removed, but the separators stay. For the
                // example, the digest covers "1.2\nURL\nFILEHASH\n".
                rslUpd = rslUpd.replace(appUpd[3], "");     // remove sha256 from rslUpd
                LogHelper.d(String.format("rslUpd: %s", rslUpd));
                String sha256 = null;
                try {
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    digest.reset();
                    // getBytes() uses the platform default charset, so the hash is taken over
                    // those bytes.
                    byte[] hash = digest.digest(rslUpd.getBytes());
                    BigInteger bigInt = new BigInteger(1, hash);
                    // The width is hash.length * 2, which is 64 for the 32-byte SHA-256 result.
                    // Zero padding keeps leading zero bytes, so the text can match a 64-digit
                    // lowercase hex string.
                    sha256 = String.format(Locale.US, "%0" + (hash.length << 1) + "x", bigInt);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // If SHA-256 is unavailable, sha256 stays null and this comparison rejects the
                // file info.
                if (!appUpd[3].equals(sha256)) {
                    Log.d(TAG, "onOta: " + rslUpd);
                    Log.d(TAG, "onOta: " + Arrays.toString(appUpd));
                    Log.d(TAG, "onOta: " + sha256);
                    Log.d(TAG, "onOta: fw inf corrupted(sha256) ~~~");
                    return;
                }
                // The three lines are broadcast as version, download location and file hash. A
                // listener can send the last two back with ACTION_DWN_GFW_UPD.
                LocalBroadcastManager.getInstance(MyApp.getInstance())
                        .sendBroadcast(new Intent(NOTIFY_CHK_GFW_UPD)
                                .putExtra(EXTRA_VER, appUpd[0])
                                .putExtra(EXTRA_DIR, appUpd[1])
                                .putExtra(EXTRA_SHA, appUpd[2]));
            } else
                LogHelper.i("firmware auto upgrade service has been stop, due to corrupted remote firmware info");
        }
    };

    // rdFile on result release
    private UrlUtils.OnResult mOnResultAppDwn = (param, result) -> {
        // only accept firmware downloaded from the assets host
        String[] ss = (String[]) param;
        // param is cast to a String array: index 0 is matched against this URL prefix and index 1
        // is the expected hash. Results from any other prefix are dropped without a broadcast.
        if (ss[0].startsWith("https://assets.vendor.example/app/")) {
            if (result != null) {
                String sha256 = null;
                try {
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    digest.reset();
                    // The downloaded body arrives as a String and is hashed through the
                    // default-charset bytes of that String.
                    byte[] hash = digest.digest(((String) result).getBytes());
                    BigInteger bigInt = new BigInteger(1, hash);
                    sha256 = String.format(Locale.US, "%0" + (hash.length << 1) + "x", bigInt);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // On a mismatch, nothing is written and nothing is broadcast.
                if (!ss[1].equals(sha256)) {
                    Log.d(TAG, "onOta: remoted sha 256 >> " + ss[1]);
                    Log.d(TAG, "onOta: current sha 256 >> " + sha256);
                    Log.d(TAG, "onOta: fw hex corrupted(sha256) ~~~");
                    return;
                }
                // write to disk
                File file = new File(AppUtils.getDirDown(this), "firmware.hex");
                String path = file.getAbsolutePath();
                // 向固件文件中写入数据
                try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "ISO8859-1"))) {
                    bw.write((String) result);
                    bw.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the write fails, no download notification is sent.
                    return;
                }
                //通知本地固件文件的路径
                LocalBroadcastManager.getInstance(MyApp.getInstance())
                        .sendBroadcast(new Intent(NOTIFY_DWN_GFW_UPD)
                                .putExtra(EXTRA_DIR, path));
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        //注册扫描到DFU的广播接收者
        IntentFilter intentFilter = new IntentFilter();
        // Only ACTION_SCAN_RES_DFU reaches mBroadcastReceiver. The registration on the local
        // manager is undone in onDestroy.
        intentFilter.addAction(BleService.ACTION_SCAN_RES_DFU);
        LocalBroadcastManager.getInstance(MyApp.getInstance()).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(MyApp.getInstance()).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY lets the system restart the service with a null intent, which this check
        // ignores.
        if (intent != null) {
            final String acti = intent.getAction();
            // The three actions are tested independently, and each one needs its own set of
            // extras. Requests missing an extra are silently ignored.
            if (!TextUtils.isEmpty(acti) && ACTION_CHK_GFW_UPD.equals(acti)
                    && intent.hasExtra(EXTRA_VER)
                    && intent.hasExtra(EXTRA_MODEL_NUMBER)
                    && intent.hasExtra(EXTRA_IS_SOURCE_SLEEP_BAND)) {
                boolean IsSourceSleepBand = intent.getBooleanExtra(EXTRA_IS_SOURCE_SLEEP_BAND, false);
                // A sleep-band check without EXTRA_FW_VERSION falls through to chkAppUpd. There
                // the missing version is formatted as "null".
                if (IsSourceSleepBand && intent.hasExtra(EXTRA_FW_VERSION)) {
                    checkSleepBandRemoteVersion(intent.getStringExtra(EXTRA_VER),
                            intent.getStringExtra(EXTRA_MODEL_NUMBER),
                            intent.getStringExtra(EXTRA_FW_VERSION));
                } else {
                    chkAppUpd(intent.getStringExtra(EXTRA_VER), intent.getStringExtra(EXTRA_MODEL_NUMBER),intent.getStringExtra(EXTRA_FW_VERSION));
                }
            }
            // The EXTRA_DIR and EXTRA_SHA values end up in the callback's param array used by
            // mOnResultAppDwn.
            if (!TextUtils.isEmpty(acti) && ACTION_DWN_GFW_UPD.equals(acti)
                    && intent.hasExtra(EXTRA_DIR)
                    && intent.hasExtra(EXTRA_SHA))
                dwnAppUpd(intent.getStringExtra(EXTRA_DIR), intent.getStringExtra(EXTRA_SHA));
            if (!TextUtils.isEmpty(acti) && ACTION_INS_GFW_UPD.equals(acti)
                    && intent.hasExtra(EXTRA_DIR)
                    && intent.hasExtra(EXTRA_VER)
                    && intent.hasExtra(EXTRA_IS_SOURCE_SLEEP_BAND)) {   // handle install firmware
                boolean IsSourceSleepBand = intent.getBooleanExtra(EXTRA_IS_SOURCE_SLEEP_BAND, false);
                // Both branches store the same URI and version; only the way the scan is started
                // differs.
                if (IsSourceSleepBand) {
                    //如果是睡眠带，扫描方式单独写,如果是睡眠带只查找DFU
                    BluetoothDeviceManager.getInstance().startScanByName("DALTARIA_DFU");
                    //拿到固件的下载路径和版本
                    mFirmwareUriString = intent.getStringExtra(EXTRA_DIR);
                    // EXTRA_VER must be an int extra here. If it is absent or of another type,
                    // Integer.MIN_VALUE is stored.
                    mVersion = intent.getIntExtra(EXTRA_VER, Integer.MIN_VALUE);
                } else {
                    try {
                        //开始扫描Dfu
                        ContextUtil.getContext().startService(
                                new Intent(ContextUtil.getContext(), BleService.class).setAction(BleService.ACTION_SCAN_BGN)
                                        .putExtra(BleService.EXTRA_SCAN_TOUT, SCAN_RLS_TOUT));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //拿到固件的下载路径和版本
                    mFirmwareUriString = intent.getStringExtra(EXTRA_DIR);
                    mVersion = intent.getIntExtra(EXTRA_VER, Integer.MIN_VALUE);
                }
            }
        }
        return START_STICKY;
    }

    /**
     * Values are inserted with %s and no URL encoding, so null becomes the text "null". For
     * example, hw=3, model=A and no firmware give "?hw=3&model=A&fw=null".
     */
    private void chkAppUpd(String hwrev, String model, String appver) {
        UrlUtils.rdFile(
                mOnResultAppChk,
                "https://assets.vendor.example/app/data/latest.txt" + String.format("?hw=%s", hwrev) + String.format("&model=%s", model) + String.format("&fw=%s", appver),
                null, null);
    }

    /**
     * Uses the same result callback as chkAppUpd but a different path, with model before hw in the
     * query string.
     */
    private void checkSleepBandRemoteVersion(String hardwareVersion, String model, String sof) {
        UrlUtils.rdFile(
                mOnResultAppChk,
                "https://assets.vendor.example/app/data/sleep_sensor/latest.txt" + String.format("?model=%s", model) + String.format("&hw=%s", hardwareVersion) + String.format("&fw=%s", sof),
                null, null);
    }

    /**
     * 单独的固件更新服务,链接必须是https
     */
    private void dwnAppUpd(String file, String sha) {
        // The hash goes to rdFile as the second argument and comes back in the callback's param
        // array for comparison.
        UrlUtils.rdFile(mOnResultAppDwn, file, sha, null);
    }

    /**
     * 安装新的固件更新
     */
    private void insAppUpd(String firmwareUriSting, int ver) {
        final Uri firmwareUri = Uri.parse(firmwareUriSting);
        final String firmwarePath = firmwareUri.getPath();
        // The runnable runs on the main thread one second after the scan result. It reads mDFUName
        // and mDFUAddress at that moment, not when it was posted.
        final Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                LogHelper.d(String.format("安装固件的文件目录::%s", firmwarePath));
                LogHelper.i(String.format("mDFUName=%s ,mDFUAddress=%s", mDFUName, mDFUAddress));
                // If either the name or the address is empty, nothing is started and the stored
                // URI has already been cleared.
                if (!TextUtils.isEmpty(mDFUName) && !TextUtils.isEmpty(mDFUAddress)) {
                    final Intent service = new Intent(getApplicationContext(), DfuService.class);
                    // Both version branches put the same address extra; only the logged text
                    // differs.
                    if (ver < GlaUtils.verstr2verint("1.1.0")) {
                        LogHelper.i("handling glass ver <  1.1.0");
                        service
                                .putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", mDFUAddress);
                    } else {
                        LogHelper.i("handling glass ver >= 1.1.0");
                        service
                                .putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", mDFUAddress);
                    }
                    service
                            .putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", mDFUName)
                            .putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 4)
                            .putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", firmwarePath)
                            .putExtra("no.nordicsemi.android.dfu.extra.EXTRA_KEEP_BOND", false);
                    // The name packageName + "_preferences" is the file that Android's default
                    // shared preferences use. The packet setting is written there before
                    // DfuService starts.
                    final SharedPreferences preferences = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
                    preferences.edit().putString("settings_number_of_packets", "8").apply();
                    try {
                        startService(service);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1000);

    }
}

/*
 * Reads a QR code from the camera or from a picked gallery image, then acts on it according to the
 * source string passed in the starting intent. In add-friend mode the decoded text is handed back
 * to the caller as a result extra. In pillow mode the text must look like a colon-separated
 * address; a Bluetooth scan is started for it. The bus-event handlers then connect, write the
 * time, enable notifications, send a read command and read a version, in that order. A 30 s timer
 * undoes the binding if that chain has not finished, and a successful version read saves the
 * pillow, uploads it and closes the screen with RESULT_OK.
 */
package com.peltano.DALTARIA.qrscan;

import android.bluetooth.BluetoothGattDescriptor;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.peltano.DALTARIA.BuildConfig;
import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.BaseActivity;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.BluetoothDeviceManager;
import com.peltano.DALTARIA.common.Constants;
import com.peltano.DALTARIA.common.ParcelableUtil;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.TextUtil;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.common.dialog.CommonDialogListener;
import com.peltano.DALTARIA.common.dialog.ProgressDialogFragment;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.entity.common.SleepBandInfo;
import com.peltano.DALTARIA.event.BusManager;
import com.peltano.DALTARIA.event.Subscribe;
import com.peltano.DALTARIA.msgevent.CallbackDataEvent;
import com.peltano.DALTARIA.msgevent.ConnectEvent;
import com.peltano.DALTARIA.msgevent.NotifyDataEvent;
import com.peltano.DALTARIA.msgevent.ScanEvent;
import com.peltano.DALTARIA.network.UrlUtils;
import com.peltano.DALTARIA.presenter.AccountPresenter;
import com.vise.baseble.common.ConnectState;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.core.BluetoothGattChannel;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.log.ViseLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class QRScanActivity extends BaseActivity implements QRCodeReaderView.OnQRCodeReadListener {

    /**
     * Used both as the gallery request code and as the result code sent back on back press; its
     * value 1 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a plain
     * back press apart.
     */
    private final int RESULT_REQUEST_PHOTO = 1;
    private final int RESULT_REQUEST_GPS = 32;
    private static final String IMAGE_TYPE = "image/*";
    private static final String TAG = "QRScanActivity";
    /**
     * 17 is the length of six two-digit hex groups joined by five colons, e.g.
     * "AA:BB:CC:DD:EE:FF", which the pillow branch of onQRCodeRead requires.
     */
    private static final int MACADDRESSLENGTH = 17;
    /**
     * Milliseconds given to the whole pillow scan, connect and handshake chain before
     * schedulerHandle and showHandle tear it down.
     */
    private static final int ACTIVITY_TIME_OUT = 30 * 1000;
    private Gson gson;
    private QRCodeReaderView qrCodeView;
    private View codeViewRoot;
    /**
     * Holds the accepted pillow address until the version read succeeds, when it is saved to
     * preferences and uploaded.
     */
    private String scanString = "";
    //用于标识枕头是否连接
    private boolean isConnect = false;
    /**
     * Set only by a successful ConnectEvent and cleared on disconnect; every later handshake step
     * checks it for null before touching the device.
     */
    private BluetoothLeDevice bluetoothLeDevice;
    //用于标识，扫描到枕头时候是否已经写入过时间
    private AtomicBoolean writeTimeEntryOne = new AtomicBoolean(false);
    //识别到一次二维码后不再处理后续结果
    boolean enableScan = true;

    @BindView(R.id.back_ib)
    ImageButton mBackBtn;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.right_ib)
    ImageButton mRightIb;
    /**
     * 判断这个页面的跳转来自哪个页面
     */
    private String stringSource;

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String messageType, BaseResponse baseResponse, Object... args) {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_func_mine_fllw_scan1;
    }

    @Override
    protected void updateView(@Nullable Bundle savedInstanceState) {
        setUnBinder(ButterKnife.bind(this));
        initToolbar();
        Intent intent = getIntent();
        // The value chosen here decides the mode; if it matches neither known string, a read code
        // only clears enableScan and nothing else happens.
        stringSource = intent.getStringExtra("MainEntrActivity.ACTIVITY_KEY_FOR_SOURCE");
        if (BuildConfig.DEBUG) {
            Log.d(TAG, "onCreate: stringExtra = " + stringSource);
        }
        gson = new Gson();
        // Only prompts through a dialog; the camera still starts in onResume whether or not the
        // user enables GPS.
        if (!checkGPSIsOpen()) {
            //检测到没有打开GPS的时候，就请求开启
            showNeedOpenGpsPermission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The inflated view is never attached, but keeping a non-null reference is what lets
        // onPause stop the camera.
        codeViewRoot = getLayoutInflater().inflate(R.layout.fragment_func_mine_fllw_scan1, null, false);
        qrCodeView = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
        qrCodeView.setOnQRCodeReadListener(this);
        // The camera is started on every resume and stopped in onPause, so it runs only while the
        // screen is in front.
        qrCodeView.startCamera();
    }

    @OnClick({R.id.back_ib, R.id.right_ib})
    void onViewsClick(View view) {
        switch (view.getId()) {
            case R.id.back_ib:
                onBackPressed();
                break;
            case R.id.right_ib:
                photo();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(stringSource)) {
            // Leaving pillow mode clears the stored address and serialized device, so a
            // half-finished binding is not kept after the user backs out.
            if ("MainEntrActivity.SOURCE_FORM_SCAN_PILLOW".equals(stringSource)) {
                //以枕头方式扫描时，退出前停止扫描并断开枕头连接
                BluetoothDeviceManager.getInstance().stopScan();
                PrfUtils.set(PrfUtils.KEY_PILLOW_ADDR, "");
                PrfUtils.set(PrfUtils.KEY_SLEEP_BAND_BLUETOOTH_OBJ, "");
                ConnectState connectState = BluetoothDeviceManager.getInstance().getLastMirrorConnectState();
                // Disconnects only when the manager reports a last connection state; a null state
                // means there is nothing to drop.
                if (connectState != null) {
                    BluetoothDeviceManager.getInstance().disconnectLastMirror();
                }
            }
        }
        setResult(RESULT_REQUEST_PHOTO);
        finish();
    }


    private void setPillowAsSources() {
        //重新对数据的数据来源进行设置
        AccountPresenter.getInstance().updateSleepSource(PrfUtils.PARA_DATA_SRCS_PILLOW);
        PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_PILLOW);
    }

    /**
     * 打开相册
     */
    private void photo() {
        // ACTION_OPEN_DOCUMENT with the openable category and an image MIME type lets the user
        // pick a photo whose stream can be opened; onActivityResult handles the returned Uri.
        Intent innerIntent = new Intent();
        innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        innerIntent.setType(IMAGE_TYPE);
        innerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        startActivityForResult(innerIntent, RESULT_REQUEST_PHOTO);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart but unregistered only in onDestroy, so Bluetooth events keep
        // reaching this activity while it is stopped but not yet destroyed.
        BusManager.getBus().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume always sets codeViewRoot, so this block runs on each pause that follows a
        // resume.
        if (codeViewRoot != null) {
            qrCodeView.stopCamera();
            qrCodeView = null;
            ((ViewGroup) findViewById(android.R.id.content)).removeView(codeViewRoot);
            codeViewRoot = null;
        }
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        if (BuildConfig.DEBUG) {
            Log.d("onQRCodeRead", "scan " + text);
        }
        // enableScan is cleared before the code is checked. After one code is read, this instance
        // ignores later codes, except that a rejected pillow code allows another scan.
        if (enableScan && !isFinishing()) {
            enableScan = false;
            // An empty text shows a toast and finishes without setting a result, so the caller
            // receives the activity's default of RESULT_CANCELED; otherwise the text goes back
            // under the "result" key with RESULT_OK.
            if (!TextUtils.isEmpty(stringSource) && "MainEntrActivity.SOURCE_FORM_ADD_FRIEND".equals(stringSource)) {
                //添加好友时，把扫描结果传递回启动的页面
                if (TextUtil.isEmpty(text)) {
                    Toast.makeText(QRScanActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent resultIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("result", text);
                    resultIntent.putExtras(bundle);
                    setResult(RESULT_OK, resultIntent);
                }
                finish();
            } else if (!TextUtils.isEmpty(stringSource) && "MainEntrActivity.SOURCE_FORM_SCAN_PILLOW".equals(stringSource)) {
                // Rejects empty text, text without a colon, or any length other than 17;
                // "AA:BB:CC:DD:EE:FF" passes, "AABBCCDDEEFF" fails because it has 12 characters
                // and no colon.
                if (TextUtil.isEmpty(text) || !text.contains(":") || text.length() != MACADDRESSLENGTH) {
                    Toast.makeText(QRScanActivity.this, "Scan failed or QR code error", Toast.LENGTH_LONG).show();
                    // Re-opening the gate lets the user retry the pillow scan without leaving the
                    // screen.
                    enableScan = true;
                } else {
                    //枕头连接，提示正在连接...
                    scanString = text;
                    // Scanning for this address starts the chain that continues in deviceScanEvent
                    // and deviceConnectEvent.
                    BluetoothDeviceManager.getInstance().startScan(text);
                    showProgressDialog(getString(R.string.device_connecting));
                    //超时后断开连接并关闭页面
                    addSubscribe(Observable.timer(ACTIVITY_TIME_OUT, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> {
                                schedulerHandle();
                                showHandle();
                            }));
                }

            }
        }
    }


    @Subscribe
    public void deviceScanEvent(ScanEvent scanEvent) {
        if (scanEvent != null) {
            // Waits for the scan to finish, then connects to the first device found; an empty list
            // does nothing, and the timeout then ends the attempt.
            if (scanEvent.isScanFinish()) {
                if (scanEvent.getBluetoothLeDeviceStore().getDeviceList().size() > 0) {
                    BluetoothDeviceManager.getInstance().connect(scanEvent.getBluetoothLeDeviceStore().getDeviceList().get(0));
                }
            }
        }
    }

    @Subscribe
    public void deviceConnectEvent(ConnectEvent connectEvent) {
        if (connectEvent != null) {
            // On failure the device reference, the shared status flag in MainEntrActivity and the
            // stored serialized device are all cleared so no stale pillow remains.
            if (!connectEvent.isSuccess()) {
                //枕头设备断开连接
                this.bluetoothLeDevice = null;
                MainEntrActivity.mPPilBleConnStat = "PILLOW_DISCONNECT_STATUS";
                PrfUtils.set(PrfUtils.KEY_SLEEP_BAND_BLUETOOTH_OBJ, "");
            } else {
                if (connectEvent.getDeviceMirror() != null) {
                    bluetoothLeDevice = connectEvent.getDeviceMirror().getBluetoothLeDevice();
                    if (bluetoothLeDevice != null) {
                        //枕头连接成功后，写入当前时间
                        MainEntrActivity.mPPilBleConnStat = "PILLOW_CONNECTED_STATUS_OK";
                        // The device is stored as a marshalled Parcel encoded in Base64, so it can
                        // be restored later from preferences.
                        PrfUtils.set(PrfUtils.KEY_SLEEP_BAND_BLUETOOTH_OBJ, Base64.encodeToString(ParcelableUtil.marshall(bluetoothLeDevice), Base64.DEFAULT));
                        // Time in whole seconds; for example, 1700000000 is 0x6553F100, so the
                        // packet becomes 'W', 0x00, 0xF1, 0x53, 0x65, then four zero bytes
                        // (little-endian low 32 bits).
                        long current = System.currentTimeMillis()/1000;  //获取当前时间
                        ViseLog.i("\u83b7\u53d6\u5f53\u524d\u9700\u8981\u5199\u5165\u7684\u65f6\u95f4 time = "+current);
                        byte[] writeDeviceTime = "W".getBytes();
                        // Reset on each connect so the first write completion on this channel
                        // triggers notification setup again for the new connection.
                        writeTimeEntryOne.set(false);
                        byte[] data = new byte[]{
                                writeDeviceTime[0],
                                (byte) (current & 0xFF),
                                (byte) (current >> 8 & 0xFF),
                                (byte) (current >> 16 & 0xFF),
                                (byte) (current >> 24 & 0xFF),
                                (byte) 0,
                                (byte) 0,
                                (byte) 0,
                                (byte) 0
                        };
                        // The write channel is bound before the write, because write sends through
                        // whichever channel was bound last.
                        BluetoothDeviceManager.getInstance().bindChannel(bluetoothLeDevice, PropertyType.PROPERTY_WRITE,
                                UUID.fromString("8EEF0000-B45D-0CCD-B111-DBDBD494FB6E")
                                , UUID.fromString("8EEF0001-B45D-0CCD-B111-DBDBD494FB6E")
                                , null);
                        BluetoothDeviceManager.getInstance().write(bluetoothLeDevice, data);
                    }
                }
            }
        }
    }

    @Subscribe
    public void deviceCallbackEvent(CallbackDataEvent event) {
        // Write, notify-enable and read completions are handled only in pillow mode; other sources
        // ignore them.
        if ("MainEntrActivity.SOURCE_FORM_SCAN_PILLOW".equals(stringSource)) {
            handleDeviceOperationCallback(event);
        }
    }

    @Subscribe
    public void deviceNotifyCallBackEvent(NotifyDataEvent event) {
        if (event != null && event.getBluetoothGattChannel() != null) {
            // Notifications are handled only from the pillow characteristic, and unlike
            // deviceCallbackEvent this handler does not check the source mode.
            if (event.getBluetoothGattChannel().getCharacteristicUUID().compareTo(UUID.fromString("8EEF0001-B45D-0CCD-B111-DBDBD494FB6E")) == 0) {
                byte[] syncDeviceTimeInfo = event.getData();
                // At least three bytes are required before index 1 is read; byte 1 is masked with
                // 0xff so it is compared as an unsigned value.
                if (syncDeviceTimeInfo.length > 2) {
                    //枕头回复的状态为1时，读取枕头的版本号
                    int state = (int) syncDeviceTimeInfo[1] & 0xff;
                    if (state == 1) {
                        if (bluetoothLeDevice != null) {
                            // Binds the read channel and then reads it; the completion arrives in
                            // handleDeviceOperationCallback's PROPERTY_READ branch.
                            BluetoothDeviceManager.getInstance().bindChannel(bluetoothLeDevice, PropertyType.PROPERTY_READ, UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"),
                                    UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb"), null);
                            BluetoothDeviceManager.getInstance().read(bluetoothLeDevice);
                        }
                    }
                }
            }
        }
    }

    private void handleDeviceOperationCallback(CallbackDataEvent event) {
        if (event != null && event.isSuccess()) {
            BluetoothGattChannel bluetoothGattChannel = event.getBluetoothGattChannel();
            if (bluetoothGattChannel != null) {
                // The first write completion after connecting is the time packet; the flag is set
                // at once so the later "R" write does not start notification setup again.
                if (bluetoothGattChannel.getPropertyType() == PropertyType.PROPERTY_WRITE
                        && bluetoothGattChannel.getCharacteristicUUID().compareTo(UUID.fromString("8EEF0001-B45D-0CCD-B111-DBDBD494FB6E")) == 0
                        && !writeTimeEntryOne.get()) {
                    //写完成后，设定为true之后，就不在执行的
                    writeTimeEntryOne.set(true);
                    //枕头时间写入成功后，开启枕头通知
                    if (bluetoothLeDevice != null) {
                        // Prepares the device for channel enabling, binds the notify channel with
                        // the pillow descriptor, then registers for notifications.
                        BluetoothDeviceManager.getInstance().initEnableChannel(bluetoothLeDevice);
                        BluetoothDeviceManager.getInstance().bindChannel(bluetoothLeDevice
                                , PropertyType.PROPERTY_NOTIFY, UUID.fromString("8EEF0000-B45D-0CCD-B111-DBDBD494FB6E")
                                , UUID.fromString("8EEF0001-B45D-0CCD-B111-DBDBD494FB6E"), Constants.PILLOW_DESCRIPTOR_UUID);
                        BluetoothDeviceManager.getInstance().registerNotify(bluetoothLeDevice, false);
                    }
                }
                // A notify completion carrying the standard enable-notification descriptor value
                // confirms notifications are on, so the "R" command is written next on the rebound
                // write channel.
                if (bluetoothGattChannel.getPropertyType() == PropertyType.PROPERTY_NOTIFY
                        && bluetoothGattChannel.getCharacteristicUUID().compareTo(UUID.fromString("8EEF0001-B45D-0CCD-B111-DBDBD494FB6E")) == 0
                        && Arrays.equals(event.getData(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                        ) {
                    if (bluetoothLeDevice != null) {
                        //通知开启成功后，写入读取指令
                        BluetoothDeviceManager.getInstance().bindChannel(bluetoothLeDevice
                                , PropertyType.PROPERTY_WRITE, UUID.fromString("8EEF0000-B45D-0CCD-B111-DBDBD494FB6E")
                                , UUID.fromString("8EEF0001-B45D-0CCD-B111-DBDBD494FB6E")
                                , null);
                        BluetoothDeviceManager.getInstance().write(bluetoothLeDevice, "R".getBytes());
                    }
                }
                // The read completion ends the handshake: the version bytes become a string and
                // the pillow is saved as the data source and uploaded.
                if (bluetoothGattChannel.getPropertyType() == PropertyType.PROPERTY_READ
                        && bluetoothGattChannel.getCharacteristicUUID().compareTo(UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb")) == 0) {
                    //读取到枕头设备的版本号
                    String version = new String(event.getData());
                    //版本号返回后，说明已经可以连接上，则直接退出当前activity
                    PrfUtils.set(PrfUtils.KEY_PILLOW_NAME, "DALTARIA_PILLOW");
                    PrfUtils.set(PrfUtils.KEY_PILLOW_ADDR, scanString);
                    setPillowAsSources();
                    //上传枕头的Mac地址和版本号到服务器
                    uploadSleepBandInfo(version, scanString);
                    // Clearing the disposables stops the pending 30 s timer, so it cannot undo a
                    // binding that has just succeeded.
                    if (compositeDisposable != null) {
                        compositeDisposable.clear();
                    }
                    if (BuildConfig.DEBUG) {
                        Log.d(TAG, "run: 读取设备版本号成功，销毁页面");
                    }
                    // Dismissing with state loss allowed avoids an exception if the activity's
                    // state is already saved when the callback arrives.
                    if (mProgressDialogFragment != null) {
                        mProgressDialogFragment.dismissAllowingStateLoss();
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }


    /**
     * Serializes firmware version, user id, token and address with Gson and posts it to the bind
     * endpoint; this call passes 0 where schedulerHandle passes the user's region.
     */
    private void uploadSleepBandInfo(String version, String macAddress) {
        //生成数据上传
        SleepBandInfo sleepBandInfo = new SleepBandInfo();
        sleepBandInfo.setFirmwareVersion(version);
        sleepBandInfo.setUserId(PrfUtils.get(PrfUtils.KEY_USER_ID));
        sleepBandInfo.setToken(PrfUtils.get(PrfUtils.KEY_USER_TOKEN));
        sleepBandInfo.setMacAddr(macAddress);
        String sleepBandInfoJson = gson.toJson(sleepBandInfo);
        UrlUtils.doReq(null, TAG, 0, 1, "pillow/bindPillow", sleepBandInfoJson);
    }

    private void initToolbar() {
        mTitleTv.setText(R.string.app_name);
        mRightIb.setBackgroundResource(R.mipmap.img_photo_library);
        mRightIb.setVisibility(View.VISIBLE);
    }

    private void showHandle() {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, "run: 超时后执行UI线程");
        }
        // Runs only from the timeout, after showProgressDialog has been called in onQRCodeRead.
        mProgressDialogFragment.dismissAllowingStateLoss();
        setResult(RESULT_CANCELED);
        finish();
    }


    /**
     * Clears the stored pillow address and device, disconnects, and posts a bind request with
     * empty version and address so the server binding is also cleared.
     */
    private void schedulerHandle() {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, "run: 界面超时启动了");
        }
        //这里还要将枕头连接断开
        PrfUtils.set(PrfUtils.KEY_PILLOW_ADDR, "");
        PrfUtils.set(PrfUtils.KEY_SLEEP_BAND_BLUETOOTH_OBJ, "");
        BluetoothDeviceManager.getInstance().disconnectLastMirror();
        // The user record looked up by id supplies the region index passed to doReq, with 0 as the
        // fallback argument.
        Map<String, Object> userMap = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        JSONObject json = new JSONObject();
        try {
            json.put("token", PrfUtils.get(PrfUtils.KEY_USER_TOKEN));
            json.put("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
            json.put("firmwareVersion", "");
            json.put("macAddr", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UrlUtils.doReq(null, TAG, UsrUtils.getRegLoc(userMap, 0), 1, "pillow/bindPillow", json.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful gallery pick with data is handled; the result from the GPS settings
        // screen is not acted on here.
        if (requestCode == RESULT_REQUEST_PHOTO && resultCode == RESULT_OK && data != null) {
            Uri fileUri = data.getData();
            showProgressDialog(getString(R.string.scanning));
            // The task is given the progress dialog so it can dismiss it when decoding ends, even
            // if the activity is gone.
            new QRScanActivity.ScanPhotoTask(this, mProgressDialogFragment).execute(fileUri);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusManager.getBus().unregister(this);
    }


    /**
     * 判断是否开启了GPS
     *
     * @return true：已经开启 false：未开启
     */
    private boolean checkGPSIsOpen() {
        // Reports false when no LocationManager is available, which triggers the GPS prompt.
        boolean isOpen = false;
        LocationManager locationManager = (LocationManager) MyApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return isOpen;
    }

    private void showNeedOpenGpsPermission() {
        // The tag passed here is what the OK-click listener in initDialogListener matches to open
        // location settings.
        showDialogFragment(getString(R.string.open_gps_dialog_describe)
                , getString(R.string.open_location_dialog_ok)
                , getString(R.string.dialog_negative_bt_string)
                , "dialog_tag_gps_permission");
        initDialogListener();
    }

    private void initDialogListener() {
        // Setting the listener after showing the dialog still works, because it is read only when
        // a button is clicked.
        setCommonDialogListener(new CommonDialogListener() {
            @Override
            public void onClickOkBtn(View v, @Nullable String tag) {
                if (!TextUtils.isEmpty(tag)) {
                    switch (tag) {
                        case "dialog_tag_gps_permission":
                            if (mCommonDialogFragment != null) {
                                mCommonDialogFragment.dismissAllowingStateLoss();
                            }
                            // If no activity handles location settings, the same intent is
                            // relaunched with the general settings action under the same request
                            // code.
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            try {
                                startActivityForResult(intent, RESULT_REQUEST_GPS);
                            } catch (ActivityNotFoundException ex) {
                                intent.setAction(Settings.ACTION_SETTINGS);
                                startActivityForResult(intent, RESULT_REQUEST_GPS);
                            }
                            break;

                        default:
                            break;
                    }
                }
            }

            @Override
            public void onClickNegativeBtn(View v, @Nullable String tag) {

            }
        });
    }


    /**
     * 识别相册图片中二维码的异步任务
     */
    static class ScanPhotoTask extends AsyncTask<Uri, Void, Result> {

        String tag = "readPhoto";

        private WeakReference<QRScanActivity> mWeakReference;

        private final WeakReference<ProgressDialogFragment> mProgressWeakReference;

        ScanPhotoTask(QRScanActivity activityWeakReference, ProgressDialogFragment progressDialogFragment) {
            mWeakReference = new WeakReference<>(activityWeakReference);
            mProgressWeakReference = new WeakReference<>(progressDialogFragment);
        }

        @Override
        protected Result doInBackground(Uri... params) {
            QRScanActivity qrScanActivity = mWeakReference.get();
            // Returns null when the activity is gone or anything other than exactly one Uri was
            // passed.
            if (qrScanActivity == null || params == null || params.length != 1) {
                return null;
            }
            Bitmap bitmap = null;
            int sampleSize;
            try {
                InputStream inputStream = qrScanActivity.getContentResolver().openInputStream(params[0]);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the image size; the stream is then closed and reopened
                // because decoding has consumed it.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, options);
                if (inputStream != null) {
                    inputStream.close();
                }
                int opWidth = options.outWidth;
                int opHeight = options.outHeight;
                int minNum = Math.min(opWidth, opHeight);
                int maxLen = 512;
                // Downsamples by the shorter side against 512; a 2000x1500 image gives 1500/512 =
                // 2, decoding about 1000x750, while a 600x400 image stays full size.
                if (minNum > maxLen) {
                    sampleSize = minNum / maxLen;
                    options.inSampleSize = sampleSize;
                }
                options.inJustDecodeBounds = false;
                inputStream = qrScanActivity.getContentResolver().openInputStream(params[0]);
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                Log.e(tag, "can not open file", e);
            }
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The ARGB pixels are copied out before recycling so ZXing can work from the array
            // alone.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            bitmap.recycle();
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            // HybridBinarizer turns luminance into black and white, and QRCodeReader throws when
            // no code is found, which is caught and returned as null.
            BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
            QRCodeReader reader = new QRCodeReader();
            try {
                return reader.decode(bitmap1);
            } catch (Exception e) {
                Log.e(tag, "can not open file", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            QRScanActivity qrScanActivity = mWeakReference.get();
            ProgressDialogFragment progressDialogFragment = mProgressWeakReference.get();
            // The dialog is dismissed first, even when the activity is gone, so it never stays on
            // screen.
            if (progressDialogFragment != null) {
                progressDialogFragment.dismissAllowingStateLoss();
            }
            if (qrScanActivity == null) {
                return;
            }

            // A null result shows the invalid-code dialog; otherwise the text goes through
            // onQRCodeRead, so the same one-shot gate and mode checks apply as for camera scans.
            if (result == null) {
                qrScanActivity.showDialogFragment(qrScanActivity.getString(R.string.func_mine_fllw_scan_text_inva),
                        qrScanActivity.getString(R.string.lgin_siin_error_siin_pos_act));
            } else {
                qrScanActivity.onQRCodeRead(result.getText(), null);
            }
        }

    }

}

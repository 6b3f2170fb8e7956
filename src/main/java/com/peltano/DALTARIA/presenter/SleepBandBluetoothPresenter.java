/*
 * Runs the sync of a BLE sleep band and mirrors the server's results into local SQL tables. A
 * successful connection writes a time command, and each GATT callback or notification then starts
 * the next step: device info reads, the protocol version, the last-record query, the page count
 * and the page requests. Pages arrive through a local broadcast and are buffered as hex. After the
 * last page they are written to a file, and a zip is uploaded. The returned period ids drive
 * heart-rate, sleep, breath and activity pulls through the shared observer. Counters, period ids
 * and flags are shared across these steps, and createView must run before any events arrive.
 */
package com.peltano.DALTARIA.presenter;

import android.bluetooth.BluetoothGattDescriptor;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.callbus.CallBus;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.BluetoothDeviceManager;
import com.peltano.DALTARIA.common.FileUtil;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.ParcelableUtil;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.entity.SleepBandBluetoothDevice;
import com.peltano.DALTARIA.entity.db.PillowActSqlUtil;
import com.peltano.DALTARIA.entity.db.PillowBreathSqlUtil;
import com.peltano.DALTARIA.entity.db.PillowRateSqlUtil;
import com.peltano.DALTARIA.entity.db.PillowSleepSqlUtil;
import com.peltano.DALTARIA.entity.sleepBand.ActData;
import com.peltano.DALTARIA.entity.sleepBand.BreathData;
import com.peltano.DALTARIA.entity.sleepBand.DetailSleepData;
import com.peltano.DALTARIA.entity.sleepBand.PeriodIdData;
import com.peltano.DALTARIA.entity.sleepBand.PillowSleepData;
import com.peltano.DALTARIA.entity.sleepBand.RateData;
import com.peltano.DALTARIA.entity.sleepBand.UploadBandData;
import com.peltano.DALTARIA.entity.sleepBand.UploadFileBaseInfo;
import com.peltano.DALTARIA.entity.sleepBand.UploadSynchro;
import com.peltano.DALTARIA.entity.sleepBand.UserInfoForHistory;
import com.peltano.DALTARIA.entity.sleepBand.UserInfoForSleep;
import com.peltano.DALTARIA.entity.sleepBand.UserInfoForUpload;
import com.peltano.DALTARIA.event.BusManager;
import com.peltano.DALTARIA.event.Subscribe;
import com.peltano.DALTARIA.http.RxRetrofitClient;
import com.peltano.DALTARIA.http.exception.Fault;
import com.peltano.DALTARIA.http.function.RetryWithDelay;
import com.peltano.DALTARIA.http.loader.SleepBandLoader;
import com.peltano.DALTARIA.http.netInterface.SleepBandService;
import com.peltano.DALTARIA.msgevent.CallbackDataEvent;
import com.peltano.DALTARIA.msgevent.ConnectEvent;
import com.peltano.DALTARIA.msgevent.NotifyDataEvent;
import com.peltano.DALTARIA.msgevent.ScanEvent;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.core.BluetoothGattChannel;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.utils.HexUtil;
import com.vise.log.ViseLog;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class SleepBandBluetoothPresenter {

  /**
   * Hex strings, one per received packet with the leading SKIP_BYTE bytes dropped; cleared at sync
   * start and again once appended to data.txt.
   */
  private ArrayList<String> totalSleepData = new ArrayList<>();
  /**
   * Value of a packet's first byte that marks the end of a page in mBandReceiver.
   */
  private static final byte CYCLE_TIME = 15;
  /**
   * Number of leading bytes of each broadcast packet left out of the hex buffer.
   */
  private static final int SKIP_BYTE = 4;
  /**
   * Page count from the device's 'R' reply; bounds the page-request loop and is the denominator in
   * updateProgress.
   */
  private int numberPager;
  /**
   * Pages finished so far in the current read; the same value is sent as the next page index in
   * the 'S','A' command.
   */
  private int sendReadDataItem;
  /**
   * Period ids whose server data is pulled next; refilled by getRequestBody or
   * pullUserBandHistoryData, cleared by handleUploadFailed, and checked by observer.onComplete
   * before the sleep pull starts.
   */
  private LinkedList<String> allPeriodId = new LinkedList<>();
  /**
   * Subscription held by observer, used to request heart-rate items one at a time and cancelled in
   * destroyView.
   */
  private Subscription mSubscription;
  /**
   * Device's last record timestamp from the 'Q' reply, posted with the sync-complete event.
   */
  private long lastRecordTime;
  /**
   * Makes sure "bus_syncing_pillow_data" is posted only for the first packet after each page read
   * starts.
   */
  private boolean enterOneTime = false;
  /**
   * Reads start only when the device reports more than this many pages: 21 pages starts a read, 20
   * posts "bus_pillow_not_enough_data".
   */
  private static final int MIN_SYNC_PAGER = 20;
  /**
   * 90 days in milliseconds: 90 × 24 × 3600 × 1000 = 7,776,000,000, the look-back of
   * pullUserBandHistoryData.
   */
  private static final long THREE_MONTH_TIME = 7776000000L;
  private String sleepBandModelName;
  private String hardwareVersion;
  /**
   * Period list from the latest upload, which getAllDataAskHeartRate walks to request heart rates.
   */
  private List<PeriodIdData> allPeriodIdData;
  private String firmwareVersion;
  /**
   * One-shot flag: when a scan times out while it is set, it is cleared and one more scan is
   * started.
   */
  private boolean searchAgain = false;

  /**
   * Count of heart-rate items inserted, used only in logs and reset by initDataWithSync.
   */
  private int requestNumber = 0;

  /**
   * Protocol version from characteristic 0005 as an unsigned byte, sent as the "ver" form field of
   * the upload.
   */
  private int version;

  /**
   * Lets only the first 9-byte write echo after each connect set up notifications, so later writes
   * on the same characteristic don't repeat that setup.
   */
  private AtomicBoolean writeTimeSuccess = new AtomicBoolean(false);

  /**
   * Guards the page counter and next-page request in mBandReceiver.
   */
  private final Object lock = new Object();

  /**
   * Created lazily by addSubscribe and cleared in destroyView, so every stream added there stops
   * when the view is torn down.
   */
  private CompositeDisposable compositeDisposable;

  /**
   * Volatile so the double-checked creation in getInstance publishes a fully built object;
   * destroyView nulls it so the next getInstance builds a fresh presenter.
   */
  private static volatile SleepBandBluetoothPresenter instance = null;

  /**
   * Single subscriber shared by both heart-rate paths: each record is stored before the next is
   * requested, and completion starts the sleep-period pull for allPeriodId.
   */
  private Subscriber<RateData> observer = new Subscriber<RateData>() {
    @Override public void onSubscribe(Subscription s) {
      // Requesting one item here starts the flow; without it the Flowable would emit nothing.
      mSubscription = s;
      mSubscription.request(1L);
    }

    @Override public void onNext(RateData rateData) {
      // Converts the record to a column map and inserts it into the heart-rate table before asking
      // for more.
      Map<String, Object> rateMap = rateDataToMap(rateData);
      PillowRateSqlUtil.rateInsert(rateMap);

      // Requesting only after the insert keeps at most one heart-rate item outstanding at a time.
      if (mSubscription != null) {
        mSubscription.request(1L);
      }

      requestNumber++;

      LogHelper.pillowInfo("请求了多少次数据 requestNumber = " + requestNumber);
    }

    @Override public void onError(Throwable t) {
      handleUploadFailed(t);
    }

    @Override public void onComplete() {
      LogHelper.pillowInfo("请求心率结束了");

      // With no period ids (for example after handleUploadFailed cleared them) completion ends
      // here and no sleep data is pulled.
      if (allPeriodId.size() > 0 ) {

        // noSendProgress is true only for the history pull, so progress events and the hardware
        // delete at the end are sent only for a device sync.
        if (!noSendProgress) {
          CallBus.getInstance().post("bus_syncing_pillow_data_out_progress", null);
          // 97% marks the server stage; updateProgress caps the device-read stage at 95%.
          CallBus.getInstance().post("bus_pillow_sync_progress_percent", null, 97);
        }

        List<Map<String, Object>> sleepList = new ArrayList<>();

        UserInfoForSleep userInfoForSleep = new UserInfoForSleep();
        userInfoForSleep.setUserId(PrfUtils.get(PrfUtils.KEY_USER_ID));
        userInfoForSleep.setToken(PrfUtils.get(PrfUtils.KEY_USER_TOKEN));
        userInfoForSleep.setPeriodList(allPeriodId);
        String jsonSleep = mGson.toJson(userInfoForSleep);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonSleep);
        // Sends every id in allPeriodId in one request, retrying through RetryWithDelay, then
        // flattens the returned list so each sleep period is handled on its own.
        Disposable pullSleepDisposable = sleepBandLoader.pullSleepData(body)
            .retryWhen(new RetryWithDelay(2, 1))
            .onTerminateDetach()
            .flatMap(pillowSleepData -> {
              LogHelper.pillowInfo("请求所有的睡眠周期数据成功");
              return Flowable.fromIterable(pillowSleepData);
            })
            .onTerminateDetach()
            .observeOn(Schedulers.io())
            .doOnNext(new Consumer<PillowSleepData>() {
              // Runs on the io scheduler and collects each period's column map; the list is only
              // read again in the completion step.
              @Override public void accept(PillowSleepData pillowSleepData) throws Exception {
                // After the last period, doOnComplete hands the collected maps to
                // pullActAndBreathData, which inserts them and starts the breath and activity
                // pulls.
                Map<String, Object> map = sleepDataToMap(pillowSleepData);
                sleepList.add(map);
              }
            })
            .doOnComplete(() -> pullActAndBreathData(sleepList))
            .flatMap(new Function<PillowSleepData, Publisher<Integer>>() {
              // Each period is mapped to a constant 1 so the subscriber gets a signal per item;
              // the value itself is never read.
              @Override public Publisher<Integer> apply(PillowSleepData pillowSleepData)
                  throws Exception {

                return Flowable.just(1);
              }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(pillowSleepData -> {

            }, throwable -> {
              // Any failure in the sleep pull is reported with the same event as an upload
              // failure.
              CallBus.getInstance().post("bus_upload_network_after_sync_data_error", null);
              if (throwable instanceof Fault) {
                Fault fault = (Fault) throwable;
                LogHelper.pillowInfo(fault.getMessage());
              }
            }, () -> {
              // Completion posts the device's last record time. For a device sync it also sends
              // the delete-all command to the band and shows 100%.
              CallBus.getInstance().post("bus_sync_pillow_data_complete", null, lastRecordTime);

              if (!noSendProgress) {
                BluetoothDeviceManager.getInstance().sendDeleteAllHardwareData();
                CallBus.getInstance().post("bus_pillow_sync_progress_percent", null, 100);
              }
            });

        addSubscribe(pullSleepDisposable);
      }
    }
  };

  private boolean noSendProgress = false;

  /**
   * Private so that getInstance is the only way to build the presenter.
   */
  private SleepBandBluetoothPresenter() {
  }

  /**
   * The method is already synchronized, so the inner lock and second null check only repeat that
   * guard.
   */
  public static synchronized SleepBandBluetoothPresenter getInstance() {
    if (instance == null) {
      synchronized (SleepBandBluetoothPresenter.class) {
        if (instance == null) {
          instance = new SleepBandBluetoothPresenter();
        }
      }
    }
    return instance;
  }

  /**
   * Opens the four SQL helpers with the application context and registers mBandReceiver for page
   * packets. The bus registration that delivers scan, connect and GATT events happens only when a
   * pillow address is saved, so without one no BLE event reaches this object.
   */
  public void createView(Context mContext) {
    if (mContext != null) {
      PillowRateSqlUtil.init(mContext.getApplicationContext());
      PillowSleepSqlUtil.init(mContext.getApplicationContext());
      PillowBreathSqlUtil.init(mContext.getApplicationContext());
      PillowActSqlUtil.init(mContext.getApplicationContext());
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("pillow_sync_data_identifier");
      LocalBroadcastManager.getInstance(mContext.getApplicationContext())
          .registerReceiver(mBandReceiver, intentFilter);
    }
    if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_PILLOW_ADDR))) {
      BusManager.getBus().register(this);
    }
  }

  /**
   * Disconnects, stops tracked streams and the heart-rate subscription, unregisters both
   * receivers, closes the SQL helpers and drops the singleton. Calling getInstance afterwards
   * gives an object that needs createView again.
   */
  public void destroyView() {
    BluetoothDeviceManager.getInstance().disconnectAndRemoveResources();

    if (compositeDisposable != null) {
      compositeDisposable.clear();
    }

    if (mSubscription != null) {
      mSubscription.cancel();
    }

    LocalBroadcastManager.getInstance(MyApp.getInstance()).unregisterReceiver(mBandReceiver);
    BusManager.getBus().unregister(this);
    PillowRateSqlUtil.exit();
    PillowSleepSqlUtil.exit();
    PillowBreathSqlUtil.exit();
    PillowActSqlUtil.exit();
    instance = null;
  }

  @Subscribe

  public void deviceScanEvent(ScanEvent scanEvent) {
    if (scanEvent != null && !TextUtils.isEmpty(
        PrfUtils.get(PrfUtils.KEY_PILLOW_ADDR))) {
      if (scanEvent.isScanTimeout() && searchAgain) {
        searchAgain = false;

        BluetoothDeviceManager.getInstance()
            .startScan(PrfUtils.get(PrfUtils.KEY_PILLOW_ADDR));
      }
      if (scanEvent.isScanFinish()) {
        LogHelper.pillowInfo("搜索结束发起连接设备");
        if (scanEvent.getBluetoothLeDeviceStore().getDeviceList().size() > 0) {
          BluetoothDeviceManager.getInstance()
              .connect(scanEvent.getBluetoothLeDeviceStore().getDeviceList().get(0));
        }
      }
    }
  }

  @Subscribe

  public void deviceConnectEvent(ConnectEvent connectEvent) {
    if (connectEvent != null) {
      if (connectEvent.isSuccess()) {
        if (connectEvent.getDeviceMirror() != null) {
          BluetoothLeDevice bluetoothLeDevice = connectEvent.getDeviceMirror().getBluetoothLeDevice();
          if (bluetoothLeDevice != null) {

            // Status string and bus event let the UI show the pillow as connected.
            MainEntrActivity.mPPilBleConnStat = "PILLOW_CONNECTED_STATUS_OK";
            CallBus.getInstance()
                .post("bus_pillow_connected_status_ok",
                    null);

            // Stores the device as Base64 of its parcel bytes so it can be kept in preferences;
            // the failure branch blanks this key.
            PrfUtils.set(PrfUtils.KEY_SLEEP_BAND_BLUETOOTH_OBJ, Base64.encodeToString(
                ParcelableUtil.marshall(bluetoothLeDevice),
                Base64.DEFAULT));
            SleepBandBluetoothDevice.getInstance()
                .setBluetoothLeDevice(bluetoothLeDevice);
            if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_PILLOW_ADDR))) {
              BluetoothDeviceManager.getInstance()
                  .setmDeviceReconnected(bluetoothLeDevice, true);
            }
            // Unix time in seconds; only the low 32 bits go into the command.
            long currentWriteTime = System.currentTimeMillis() / 1000;
            LogHelper.pillowInfo("获取当前需要写入的时间 time = " + currentWriteTime);

            writeTimeSuccess.set(false);

            // For example, 16,909,060 s (0x01020304) packs as 'W', 0x04, 0x03, 0x02, 0x01, then
            // four zeros: 9 bytes in all. That length is what deviceBleCallBackEvent tests to spot
            // the echo of this write.
            byte[] writeDeviceTime = "W".getBytes();

            // 写入时间命令: 'W' + 4字节小端秒级时间戳 + 4个0字节
            byte[] d = {writeDeviceTime[0], (byte) ((currentWriteTime >> 0) & 0xff),
                (byte) ((currentWriteTime >> 8) & 0xff),
                (byte) ((currentWriteTime >> 16) & 0xff),
                (byte) ((currentWriteTime >> 24) & 0xff), 0, 0, 0, 0};

            // Every read, write or notify call in this class is preceded by bindChannel naming the
            // property type, service and characteristic it acts on.
            BluetoothDeviceManager.getInstance()
                .bindChannel(bluetoothLeDevice, PropertyType.PROPERTY_WRITE,
                    UUID.fromString("8EEF0000-B45D-0CCD-B111-DBDBD494FB6E"),
                    UUID.fromString("8EEF0001-B45D-0CCD-B111-DBDBD494FB6E"),
                    null);
            BluetoothDeviceManager.getInstance()
                .write(bluetoothLeDevice, d);
          }
        }
      } else {
        // A failed or dropped connection clears the stored device and connection status.
        LogHelper.pillowInfo("断开带子设备的连接,清除记录的设备对象");
        MainEntrActivity.mPPilBleConnStat = "PILLOW_DISCONNECT_STATUS";
        CallBus.getInstance()
            .post("bus_pillow_disconnect_status",
                null);

        BluetoothDeviceManager.getInstance()
            .removeDeviceMirror(
                SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice());
        // syncDataPillow is cleared before the error is posted so a later disconnect doesn't
        // report the same failed sync twice.
        if (MainEntrActivity.syncDataPillow) {
          MainEntrActivity.syncDataPillow = false;
          CallBus.getInstance().post("bus_ble_sync_data_error", null);
        }
        PrfUtils.set(PrfUtils.KEY_SLEEP_BAND_BLUETOOTH_OBJ, "");
      }
    }
  }

  @Subscribe

  public void deviceBleCallBackEvent(CallbackDataEvent callbackDataEvent) {
    if (callbackDataEvent != null) {
      if (callbackDataEvent.isSuccess()) {
        BluetoothGattChannel bluetoothGattChannel = callbackDataEvent.getBluetoothGattChannel();
        if (bluetoothGattChannel != null) {
          if ((bluetoothGattChannel.getPropertyType() == PropertyType.PROPERTY_WRITE)
              && (bluetoothGattChannel.getCharacteristicUUID()
              .compareTo(UUID.fromString("8EEF0001-B45D-0CCD-B111-DBDBD494FB6E")) == 0)) {
            //如果成功写入值,并且是写入时间的特征中,使能写入时间
            if (!writeTimeSuccess.get()) {
              // The "R" write on the same characteristic echoes 1 byte, so length 9 picks out the
              // time command only.
              if (callbackDataEvent.getData().length == 9) {
                writeTimeSuccess.set(true);
                LogHelper.pillowInfo("使能写入时间的特征");

                if (SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice() != null) {
                  // Resets the channel set-up before binding 0001 for notify and registering for
                  // its notifications.
                  BluetoothDeviceManager.getInstance().initEnableChannel(
                      SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice());
                  BluetoothDeviceManager.getInstance()
                      .bindChannel(
                          SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice(),
                          PropertyType.PROPERTY_NOTIFY,
                          UUID.fromString("8EEF0000-B45D-0CCD-B111-DBDBD494FB6E"),
                          UUID.fromString("8EEF0001-B45D-0CCD-B111-DBDBD494FB6E"), null);

                  BluetoothDeviceManager.getInstance()
                      .registerNotify(
                          SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice(),
                          false);
                }
              }
            }
          }

          if ((bluetoothGattChannel.getPropertyType() == PropertyType.PROPERTY_NOTIFY)
              && (bluetoothGattChannel.getCharacteristicUUID().compareTo(
              UUID.fromString("8EEF0001-B45D-0CCD-B111-DBDBD494FB6E")) == 0)) {

            // 下一步就是去读取设置中写入的时间值
            if (Arrays.equals(callbackDataEvent.getData(),
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
              // Reached when the descriptor write echoes
              // BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, meaning notifications on 0001
              // are live and can carry the reply to "R".
              if (SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice() != null) {

                LogHelper.pillowInfo("读取设备写入的时间值");

                // "R" asks the band for the time it stored; the reply arrives as a 0001
                // notification, handled in deviceBleNotifyCallBackEvent.
                BluetoothDeviceManager.getInstance()
                    .bindChannel(
                        SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice(),
                        PropertyType.PROPERTY_WRITE,
                        UUID.fromString("8EEF0000-B45D-0CCD-B111-DBDBD494FB6E"),
                        UUID.fromString("8EEF0001-B45D-0CCD-B111-DBDBD494FB6E"), null);

                BluetoothDeviceManager.getInstance().write(
                    SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice(),
                    "R".getBytes());
              }
            }
          }

          if ((bluetoothGattChannel.getPropertyType() == PropertyType.PROPERTY_NOTIFY)
              && (bluetoothGattChannel.getCharacteristicUUID().compareTo(
              UUID.fromString("8EEF0002-B45D-0CCD-B111-DBDBD494FB6E")) == 0)) {
            // Notifications on 0002 carry the 'Q' and 'R' replies and the data pages, so sync
            // state is reset only once they are confirmed live.
            if (Arrays.equals(callbackDataEvent.getData(),
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
              // 1.初始化数据 2.获取设备版本号
              LogHelper.pillowInfo("开始同步数据,并且初始化参数与读取协议版本号");
              // Empties the text file, deletes the old zip and zeroes the page and request
              // counters before any page can arrive.
              initDataWithSync();

              if (SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice() != null) {
                BluetoothDeviceManager.getInstance()
                    .bindChannel(
                        SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice(),
                        PropertyType.PROPERTY_READ,
                        UUID.fromString("8EEF0000-B45D-0CCD-B111-DBDBD494FB6E"),
                        UUID.fromString("8EEF0005-B45D-0CCD-B111-DBDBD494FB6E"), null);
                BluetoothDeviceManager.getInstance()
                    .read(SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice());
              }
            }
          }

          if ((bluetoothGattChannel.getPropertyType() == PropertyType.PROPERTY_READ)
              && (bluetoothGattChannel.getCharacteristicUUID()
              .compareTo(UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb")) == 0)) {
            // Model number string from the standard Device Information characteristic, decoded
            // with the platform default charset.
            sleepBandModelName = new String(callbackDataEvent.getData());
            LogHelper.pillowInfo("带子model name = " + sleepBandModelName + " 读取hardwareVersion");

            // 获取到sleepBandModelName去读取hardwareVersion
            if (SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice() != null) {
              BluetoothDeviceManager.getInstance()
                  .bindChannel(
                      SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice(),
                      PropertyType.PROPERTY_READ,
                      UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"),
                      UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb"), null);
              BluetoothDeviceManager.getInstance()
                  .read(SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice());
            }
          }

          if ((bluetoothGattChannel.getPropertyType() == PropertyType.PROPERTY_READ)
              && (bluetoothGattChannel.getCharacteristicUUID()
              .compareTo(UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb")) == 0)) {
            // Hardware revision string; the next step reads the firmware revision through
            // BluetoothDeviceManager.
            hardwareVersion = new String(callbackDataEvent.getData());

            LogHelper.pillowInfo("带子hardwareVersion = " + hardwareVersion + " 读取firmwareVersion");

            // 获取到hardwareVersion后去读取firmwareVersion
            MainEntrActivity.isDeviceInfoReadVersion = false;
            // isDeviceInfoReadVersion was set false just before this call so that the 2a26 branch
            // below accepts the resulting read; while that flag is true, 2a26 reads are ignored
            // here.
            BluetoothDeviceManager.getInstance()
                .readDeviceVersion();
          }

          if ((bluetoothGattChannel.getPropertyType() == PropertyType.PROPERTY_READ)
              && (bluetoothGattChannel.getCharacteristicUUID()
              .compareTo(UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb")) == 0)
              && !MainEntrActivity.isDeviceInfoReadVersion) {
            // With model, hardware and firmware strings known, all three are posted together in
            // one event.
            firmwareVersion = new String(callbackDataEvent.getData());
            LogHelper.pillowInfo("firmwareVersion = " + firmwareVersion);

            CallBus.getInstance()
                .post("bus_sync_pillow_info_complete", null,
                    sleepBandModelName, hardwareVersion, firmwareVersion);
          }

          // 读取到协议版本号后,查询设备记录的最后时间戳
          if ((bluetoothGattChannel.getPropertyType() == PropertyType.PROPERTY_READ)
              && (bluetoothGattChannel.getCharacteristicUUID()
              .compareTo(UUID.fromString("8EEF0005-B45D-0CCD-B111-DBDBD494FB6E")) == 0)) {

            // Masking with 0xFF reads the first byte as unsigned, so 0x82 gives 130 rather than
            // -126.
            byte[] versionData = callbackDataEvent.getData();
            version = (0xFF) & versionData[0];
            LogHelper.pillowInfo("读取协议版本成功 版本号 version = " + version);

            // 'Q' asks for the last record timestamp; the reply comes back as a 0002 notification.
            byte[] queryLatestTime = {'Q'};

            if (SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice() != null) {

              LogHelper.pillowInfo("查询设备记录最后的时间戳");

              BluetoothDeviceManager.getInstance()
                  .bindChannel(
                      SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice(),
                      PropertyType.PROPERTY_WRITE,
                      UUID.fromString("8EEF0000-B45D-0CCD-B111-DBDBD494FB6E"),
                      UUID.fromString("8EEF0002-B45D-0CCD-B111-DBDBD494FB6E"), null);

              BluetoothDeviceManager.getInstance()
                  .write(SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice(),
                      queryLatestTime);
            }
          }
        }
      } else if (MainEntrActivity.syncDataPillow) {
        // A failed GATT callback is reported as a sync error only while a sync is flagged as
        // running.
        ViseLog.d(" 同步数据中蓝牙通信错误");
        CallBus.getInstance().post("bus_ble_sync_data_error", null);
      }
    }
  }

  @Subscribe

  public void deviceBleNotifyCallBackEvent(NotifyDataEvent notifyDataEvent) {
    if (notifyDataEvent != null) {
      if (notifyDataEvent.getBluetoothGattChannel() == null) {
        return;
      }

      byte[] data = notifyDataEvent.getData();

      if (notifyDataEvent.getBluetoothGattChannel()
          .getCharacteristicUUID()
          .compareTo(UUID.fromString("8EEF0002-B45D-0CCD-B111-DBDBD494FB6E")) == 0) {

        if (data[0] == 'Q')  //如果收到的数据是读取最后时间戳
        {
          // Byte 1 is the status; 1 means the reply carries a valid timestamp, anything else only
          // logs.
          if (data[1] == 1) {

            // The four bytes after the status hold the timestamp; they are echoed unchanged into
            // the 'R' command below as well as decoded.
            byte[] latestWriteTime = HexUtil.subBytes(data, 2, 4);

            lastRecordTime = HexUtil.byteToLong(latestWriteTime, 0, 4,
                false);

            // Start of the requested range is the time saved after the last successful sync.
            long startTime = PrfUtils.getLong(
                PrfUtils.KEY_SLEEP_BAND_LAST_TIME_SYNC_SUCCESS);
            LogHelper.pillowInfo(
                "得到设备记录的最后时间戳的值 = " + lastRecordTime + " 以及查询开始的时间戳 = " + startTime);

            // Packed as 8 little-endian bytes by longToBytes.
            byte[] beginTime = longToBytes(startTime);

            LogHelper.pillowInfo("读取设备中全部的页数");

            // 17-byte command: 'R', the 4 timestamp bytes as the band sent them, 4 zero bytes,
            // then 8 bytes of start time.
            byte[] readPageCommand = {'R', latestWriteTime[0], latestWriteTime[1],
                latestWriteTime[2], latestWriteTime[3], 0, 0, 0, 0,
                beginTime[0], beginTime[1], beginTime[2], beginTime[3], beginTime[4],
                beginTime[5], beginTime[6], beginTime[7]};

            if (SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice() != null) {
              BluetoothDeviceManager.getInstance()
                  .bindChannel(
                      SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice(),
                      PropertyType.PROPERTY_WRITE,
                      UUID.fromString("8EEF0000-B45D-0CCD-B111-DBDBD494FB6E"),
                      UUID.fromString("8EEF0002-B45D-0CCD-B111-DBDBD494FB6E"), null);

              BluetoothDeviceManager.getInstance()
                  .write(SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice(),
                      readPageCommand);
            }
          } else {
            LogHelper.pillowInfo("输入数据格式出错了");
          }
        }

        if (data[0] == 'R') {
          if (data[1] == 1) {
            // The page count is a 2-byte field after the status byte.
            byte[] number = HexUtil.subBytes(data, 2, 2);
            numberPager = HexUtil.byteToInt(number);

            LogHelper.pillowInfo("得到设备上数据的总页数 pager = " + numberPager + " 并且发送读取第一页数据");

            // Page index 0 is requested first as 'S','A' plus a 16-bit little-endian index;
            // mBandReceiver asks for each later page.
            if (numberPager > MIN_SYNC_PAGER
                && SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice() != null) {
              // Cleared so the first packet of this read posts the syncing event.
              enterOneTime = false;

              BluetoothDeviceManager.getInstance()
                  .bindChannel(
                      SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice(),
                      PropertyType.PROPERTY_WRITE,
                      UUID.fromString("8EEF0000-B45D-0CCD-B111-DBDBD494FB6E"),
                      UUID.fromString("8EEF0002-B45D-0CCD-B111-DBDBD494FB6E"), null);

              BluetoothDeviceManager.getInstance()
                  .write(SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice(),
                      new byte[] {'S', 'A', 0, 0});
            } else {
              //去除特征的使能
              BluetoothDeviceManager.getInstance()
                  .bindChannel(
                      SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice(),
                      PropertyType.PROPERTY_NOTIFY,
                      UUID.fromString("8EEF0000-B45D-0CCD-B111-DBDBD494FB6E"),
                      UUID.fromString("8EEF0002-B45D-0CCD-B111-DBDBD494FB6E"), null);
              // Too few pages: notifications on 0002 are switched off and the UI is told there is
              // not enough data, so no read or upload happens.
              BluetoothDeviceManager.getInstance().unregisterNotify(
                  SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice(), false);
              CallBus.getInstance().post("bus_pillow_not_enough_data", null);
            }
          } else {
            LogHelper.pillowInfo("输入数据格式出错了");
          }
        }
      }

      if (notifyDataEvent.getBluetoothGattChannel()
          .getCharacteristicUUID()
          .compareTo(UUID.fromString("8EEF0001-B45D-0CCD-B111-DBDBD494FB6E")) == 0) {
        // Reply to the "R" sent on 0001: byte 1 equal to 1 means the band's time matches and the
        // device-info reads begin. Any other status does nothing, and a reply of 2 bytes or fewer
        // is reported as a sync error.
        byte[] syncDeviceTimeInfo = notifyDataEvent.getData();
        if (syncDeviceTimeInfo.length > 2) {
          int state = ((0xFF) & syncDeviceTimeInfo[1]);
          if (state == 1) {

            LogHelper.pillowInfo("设备时间校验成功,读取设备的model name");

            if (SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice() != null) {
              BluetoothDeviceManager.getInstance()
                  .bindChannel(
                      SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice(),
                      PropertyType.PROPERTY_READ,
                      UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"),
                      UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb"), null);
              BluetoothDeviceManager.getInstance()
                  .read(SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice());
            }
          }
        } else {
          CallBus.getInstance().post("bus_ble_sync_data_error", null);
        }
      }
    }
  }

  /**
   * Set by callers before scanning so a timeout triggers one retry in deviceScanEvent.
   */
  public void setSearchAgain(boolean searchAgain) {
    this.searchAgain = searchAgain;
  }

  /**
   * Runs when the sleep pull completes, on the io scheduler. It inserts the collected sleep
   * periods, then sends one breath request and one activity request per id in allPeriodId. The two
   * streams are zipped pairwise: breath rows are inserted, activity rows go through actUpdate.
   */
  private void pullActAndBreathData(List<Map<String, Object>> sleepList) {
    LogHelper.d(Thread.currentThread().getName());

    if (sleepList.size() > 0) {
      LogHelper.pillowInfo("把所有的睡眠周期插入到数据库 个数 = " + sleepList.size());
      PillowSleepSqlUtil.sleepInsert(sleepList);
    }

    if (allPeriodId.size() > 0) {
      // flatMap merges the per-period responses, so breath items come out in response order rather
      // than in allPeriodId order.
      Flowable<BreathData> breathDataObservable = Flowable.fromIterable(allPeriodId)
          .flatMap(new Function<String, Publisher<BreathData>>() {
            @Override public Publisher<BreathData> apply(String periodId) throws Exception {
              UserInfoForUpload userInfoForUpload = new UserInfoForUpload();
              userInfoForUpload.setPeriodId(periodId);
              userInfoForUpload.setToken(PrfUtils.get(PrfUtils.KEY_USER_TOKEN));
              userInfoForUpload.setUserId(PrfUtils.get(PrfUtils.KEY_USER_ID));
              String jsonBreath = mGson.toJson(userInfoForUpload);
              RequestBody request = RequestBody.create(
                  MediaType.parse("application/json;charset=utf-8"), jsonBreath);
              return sleepBandLoader.pullBreathData(request);
            }
          });

      Flowable<ActData> actDataObservable = Flowable.fromIterable(allPeriodId)
          .flatMap(new Function<String, Publisher<ActData>>() {
            @Override public Publisher<ActData> apply(String periodId) throws Exception {
              UserInfoForUpload userInfoForUpload = new UserInfoForUpload();
              userInfoForUpload.setPeriodId(periodId);
              userInfoForUpload.setToken(PrfUtils.get(PrfUtils.KEY_USER_TOKEN));
              userInfoForUpload.setUserId(PrfUtils.get(PrfUtils.KEY_USER_ID));
              String jsonBreath = mGson.toJson(userInfoForUpload);
              RequestBody request = RequestBody.create(
                  MediaType.parse("application/json;charset=utf-8"), jsonBreath);
              return sleepBandLoader.pullActData(request);
            }
          });

      // zip pairs the nth breath item with the nth activity item and ends when either stream ends.
      addSubscribe(Flowable.zip(breathDataObservable, actDataObservable, new BiFunction<BreathData, ActData, Boolean>() {
        @Override public Boolean apply(BreathData breathData, ActData actData) throws Exception {
          LogHelper.pillowInfo("zip 返回数据插入数据库");

          Map<String, Object> breathMap = breathDataToMap(breathData);
          PillowBreathSqlUtil.breathInsert(breathMap);
          Map<String, Object> actMap = actDataToMap(actData);
          PillowActSqlUtil.actUpdate(actMap);

          // The Boolean only tells whether the paired items share a period id; the subscriber does
          // nothing with it.
          return breathData.getPeriodId().equals(actData.getPeriodId());
        }
      }).doOnError(new Consumer<Throwable>() {
        @Override public void accept(Throwable throwable) throws Exception {

        }
      }).doOnComplete(new Action() {
        @Override public void run() throws Exception {
          LogHelper.pillowInfo("请求呼吸和体动数据完成了");
        }
      }).subscribe(matched -> {
      }, throwable -> {
      }));
    }
  }

  /**
   * Pulls the last 90 days of server data for the user without touching the band. noSendProgress
   * is set so the observer's completion skips progress events and the hardware delete. For
   * example, now − 7,776,000,000 ms, divided by 1000, gives the start in seconds for getDateStr.
   */
  public void pullUserBandHistoryData() {
    UserInfoForHistory userInfoForHistory = new UserInfoForHistory();
    long fromTime = System.currentTimeMillis() - THREE_MONTH_TIME;
    long toTime = System.currentTimeMillis();
    userInfoForHistory.setFromDate(AppUtils.getDateStr(fromTime / 1000));
    userInfoForHistory.setToDate(AppUtils.getDateStr(toTime / 1000));
    userInfoForHistory.setToken(PrfUtils.get(PrfUtils.KEY_USER_TOKEN));
    userInfoForHistory.setUserId(PrfUtils.get(PrfUtils.KEY_USER_ID));
    String jsonHistory = mGson.toJson(userInfoForHistory);

    RequestBody requestBody =
        RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonHistory);

    noSendProgress = true;

    // The returned list resets allPeriodId. Each period is then added to it and its heart rates
    // are requested, all feeding the shared observer, whose completion pulls sleep, breath and
    // activity for those ids.
    sleepBandLoader.pullHistoryData(requestBody)
        .onTerminateDetach()
        .flatMap(periodIdData -> {
          LogHelper.i("拉取历史数据成功,循环每个periodId");
          allPeriodId.clear();
          return Flowable.fromIterable(periodIdData);
        })
        .onTerminateDetach()
        .flatMap(periodIdData -> {
          UserInfoForUpload userInfoForUpload = new UserInfoForUpload();
          userInfoForUpload.setPeriodId(periodIdData.getPeriodId());
          userInfoForUpload.setToken(PrfUtils.get(PrfUtils.KEY_USER_TOKEN));
          userInfoForUpload.setUserId(PrfUtils.get(PrfUtils.KEY_USER_ID));
          allPeriodId.add(periodIdData.getPeriodId());
          String jsonData = mGson.toJson(userInfoForUpload);
          RequestBody request = RequestBody.create(
              MediaType.parse("application/json;charset=utf-8"), jsonData);
          LogHelper.i("得到的periodId = " + periodIdData.getPeriodId() + " 请求心率");
          return sleepBandLoader.pullHeartRate(request);
        }).onTerminateDetach().subscribe(observer);
  }

  private void updateProgress(int sendReadDataItem) {
    // The page count is clamped to numberPager before dividing, so progress never exceeds 100
    // before the cap. For example, 10 of 40 pages gives 25, and 40 of 40 gives 100, cut to 95.
    int progress = (int) (((sendReadDataItem >= numberPager ? numberPager : sendReadDataItem) / (float) numberPager) * 100);

    // 读取设备数据阶段的进度最多到95%
    if (progress >= 95) {
      // The read stage stops at 95 so that the server stages can show 97 and 100.
      progress = 95;
    }

    CallBus.getInstance().post("bus_syncing_pillow_data_out_progress", null);
    CallBus.getInstance().post("bus_pillow_sync_progress_percent", null, progress);
  }

  /**
   * Uploads the zip as a multipart form with the user id and protocol version. It clears
   * noSendProgress so this path shows progress and finally deletes band data. The reply's period
   * list is checked, recorded and posted back as a synchro request, and on success heart rates are
   * requested for each period; any failure goes to handleUploadFailed.
   */
  private void postFile(File file) {
    MultipartBody.Builder requestBoby = new MultipartBody.Builder().setType(MultipartBody.FORM);
    if (file != null) {
      // The file part is added only when a File is passed; userid and ver are always sent.
      RequestBody body = RequestBody.create(MediaType.parse("application/x-zip-compressed"), file);
      String filename = file.getName();
      // 字段为手环文件
      requestBoby.addFormDataPart("file", filename, body);
    }

    requestBoby.addFormDataPart("userid", PrfUtils.get(PrfUtils.KEY_USER_ID));
    requestBoby.addFormDataPart("ver", String.valueOf(version));

    noSendProgress = false;

    // Faults thrown in getPeriodIdData or judgeUploadResult end the chain through onError, so
    // later steps run only with a non-empty list.
    addSubscribe(sleepBandService.uploadBandFile(requestBoby.build()).subscribeOn(Schedulers.io())
        .map(this::getPeriodIdData)
        .onTerminateDetach()
        .filter(this::judgeUploadResult)
        .map(this::getRequestBody)
        .flatMap(this::uploadFileBaseInfo)
        .doOnNext((uploadFileBaseInfoFlowable) -> getAllDataAskHeartRate())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(uploadFileBaseInfo -> {

        }, this::handleUploadFailed));
  }

  /**
   * 上传文件后,再上传数据Map
   *
   * @param requestBody 上传的请求体
   * @return 上传结果
   */
  private Flowable<UploadFileBaseInfo> uploadFileBaseInfo(RequestBody requestBody) {
    LogHelper.d(Thread.currentThread().getName());
    Flowable<UploadFileBaseInfo> pullData =
        sleepBandService.uploadFilePullData("https://sync.example/pillow/uploadSynchro", requestBody)
            .map(uploadFileBaseInfo -> {
              LogHelper.pillowInfo("上传的结果 code = " + uploadFileBaseInfo.getCode());
              return uploadFileBaseInfo;
            });
    return pullData;
  }

  /**
   * 验证上传结果数据
   *
   * @param periodIdData 数据
   * @return 如果结果数据OK, 那么返回True
   */
  private boolean judgeUploadResult(List<PeriodIdData> periodIdData) {
    if (periodIdData.size() <= 0) {
      throw new Fault("无有效的PeriodId");
    }
    return true;
  }

  /**
   * 记录PeriodId,并构建再次上传的请求体
   *
   * @param periodIdData 上传文件返回的周期数据
   * @return 再次上传的请求体
   */
  @NonNull private RequestBody getRequestBody(List<PeriodIdData> periodIdData) {
    LogHelper.d(Thread.currentThread().getName());

    // allPeriodId is refilled with the ids of this upload only.
    allPeriodId.clear();
    // A list of 3 periods leaves exactly those 3 ids in allPeriodId, replacing any from an earlier
    // run.
    for (PeriodIdData periodIdData_ : periodIdData) {
      allPeriodId.add(periodIdData_.getPeriodId());
    }

    allPeriodIdData = periodIdData;
    UploadSynchro uploadSynchro = new UploadSynchro();
    uploadSynchro.setUserId(PrfUtils.get(PrfUtils.KEY_USER_ID));
    uploadSynchro.setList(periodIdData);

    String uploadJson = mGson.toJson(uploadSynchro);
    RequestBody request =
        RequestBody.create(MediaType.parse("application/json;charset=utf-8"), uploadJson);

    LogHelper.pillowInfo("文件上传成功,再次上传的数据 uploadJson = " + uploadJson);
    return request;
  }

  /**
   * 提取Bean中的List<PeriodIdData>数据
   *
   * @param periodIdDataUploadBandData 请求泛型中数据
   * @return List<PeriodIdData>数据
   */
  private List<PeriodIdData> getPeriodIdData(
      UploadBandData<PeriodIdData> periodIdDataUploadBandData) {
    LogHelper.d(Thread.currentThread().getName());
    if (periodIdDataUploadBandData.getData() == null) {
      throw new Fault("无有效的PeriodId");
    }
    return periodIdDataUploadBandData.getData();
  }

  /**
   * 同步数据失败时,返回错误的信息提示
   *
   * @param throwable 异常
   */
  private void handleUploadFailed(Throwable throwable) {
    allPeriodId.clear();
    CallBus.getInstance().post("bus_upload_network_after_sync_data_error", null);
    if (throwable instanceof Fault) {
      Fault fault = (Fault) throwable;
      LogHelper.pillowInfo(fault.getMessage());
    }
  }

  /**
   * 上传数据处理结果
   *
   * @param request 再次提交文件的数据
   */
  private void handleUploadSuccess(RequestBody request) {

    addSubscribe(sleepBandLoader.uploadFileBaseInfoFlowable("https://sync.example/pillow/uploadSynchro", request)
        .onTerminateDetach()
        .subscribe(uploadFileBaseInfo -> {

        }, throwable -> {

        }));
  }

  /**
   * 文件上传成功后,获取心率数据
   */
  private void getAllDataAskHeartRate() {
    LogHelper.d(Thread.currentThread().getName());

    if (allPeriodIdData != null) {
      Flowable.fromIterable(allPeriodIdData)
          .observeOn(AndroidSchedulers.mainThread())
          .onTerminateDetach()
          .flatMap(periodIdData -> {
            UserInfoForUpload userInfoForUpload = new UserInfoForUpload();
            userInfoForUpload.setPeriodId(periodIdData.getPeriodId());
            userInfoForUpload.setToken(PrfUtils.get(PrfUtils.KEY_USER_TOKEN));
            userInfoForUpload.setUserId(PrfUtils.get(PrfUtils.KEY_USER_ID));
            String jsonData = mGson.toJson(userInfoForUpload);
            RequestBody request = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), jsonData);
            LogHelper.pillowInfo(
                "得到的periodId = " + periodIdData.getPeriodId() + " 请求心率");
            return sleepBandLoader.pullHeartRate(request);
          })
          .subscribe(observer);
    }
  }

  /**
   * Called when notifications on 0002 are confirmed, before any page is requested, so each sync
   * starts with an empty data file, no old zip and zeroed counters.
   */
  private void initDataWithSync() {
    String pathString = Environment.getExternalStorageDirectory() + File.separator + "Coding"
        + File.separator + "data.txt";
    String zipPath = Environment.getExternalStorageDirectory() + File.separator + "Coding"
        + File.separator + "downloadData.zip";
    FileUtil.writeFileEmpty(pathString);
    FileUtil.deleteFile(new File(zipPath));
    if (totalSleepData != null) {
      totalSleepData.clear();
    }
    numberPager = 0;
    sendReadDataItem = 0;
    requestNumber = 0;
  }

  /**
   * 广播接收上层设备传回来的数据
   */
  private BroadcastReceiver mBandReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if (intent != null) {
        String action = intent.getAction();
        byte location;
        if ("pillow_sync_data_identifier".equalsIgnoreCase(action)) {
          byte[] data = intent.getByteArrayExtra("pillow_sync_data_key");
          if (data != null && data.length > 0) {
            location = data[0];
            if (!enterOneTime) {
              enterOneTime = true;
              CallBus.getInstance().post("bus_syncing_pillow_data", null);
            }
            // A packet of exactly SKIP_BYTE bytes adds an empty hex string.
            byte[] sleepData = new byte[data.length - SKIP_BYTE];
            System.arraycopy(data, SKIP_BYTE, sleepData, 0, data.length - SKIP_BYTE);
            String hexStr = HexUtil.encodeHexStr(sleepData);

            totalSleepData.add(hexStr);
            // 一页数据的最后一包,请求下一页或结束读取
            if (location == CYCLE_TIME) {
              // The counter update and next-page request run under lock so two end markers can't
              // send the same index.
              synchronized (lock) {

                updateProgress(sendReadDataItem);

                sendReadDataItem++;

                LogHelper.pillowInfo(
                    "发送的页数 pager = " + sendReadDataItem + " 目前的总页数 = " + numberPager);

                if (sendReadDataItem <= numberPager) {
                  // Index as 16 bits little-endian: page 300 (0x012C) is sent as
                  // 'S','A',0x2C,0x01.
                  byte[] instNewSleep = new byte[] {'S', 'A', (byte) (sendReadDataItem & 0xff),
                      (byte) ((sendReadDataItem >> 8) & 0xff)};

                  if (SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice() != null) {
                    BluetoothDeviceManager.getInstance()
                        .bindChannel(
                            SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice(),
                            PropertyType.PROPERTY_WRITE,
                            UUID.fromString("8EEF0000-B45D-0CCD-B111-DBDBD494FB6E"),
                            UUID.fromString("8EEF0002-B45D-0CCD-B111-DBDBD494FB6E"), null);

                    BluetoothDeviceManager.getInstance().write(
                        SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice(),
                        instNewSleep);
                  }
                } else {

                  if (totalSleepData != null && totalSleepData.size() > 0) {
                    // Waits one second on the io scheduler, then appends the buffer to
                    // Coding/data.txt, empties it and uploads Coding/downloadData.zip through
                    // postFile.
                    addSubscribe(Observable.just(1)
                        .observeOn(Schedulers.io())
                        .delay(1, TimeUnit.SECONDS)
                        .subscribe(integer -> {
                          LogHelper.pillowInfo(
                              "读取设备数据完成,写入数据到文件,并且上传给服务器");
                          FileUtil.writeFileToSDCard(totalSleepData, "Coding", "data.txt",
                              true, false);

                          totalSleepData.clear();

                          String mContentText =
                              Environment.getExternalStorageDirectory() + File.separator
                                  + "Coding" + File.separator + "downloadData.zip";
                          File file = new File(mContentText);

                          postFile(file);
                        }));
                  }
                  //去除特征的使能
                  BluetoothDeviceManager.getInstance().initEnableChannel(
                      SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice());
                  // Notifications on 0002 are switched off once the last page has arrived, so no
                  // further packets start another read.
                  if (SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice() != null) {
                    BluetoothDeviceManager.getInstance()
                        .bindChannel(
                            SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice(),
                            PropertyType.PROPERTY_NOTIFY,
                            UUID.fromString("8EEF0000-B45D-0CCD-B111-DBDBD494FB6E"),
                            UUID.fromString("8EEF0002-B45D-0CCD-B111-DBDBD494FB6E"), null);
                    BluetoothDeviceManager.getInstance().unregisterNotify(
                        SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice(),
                        false);
                  }
                }
              }
            }
          }
        }
      }
    }
  };

  /**
   * Wraps the sleep-band endpoints used for the heart-rate, sleep, breath, activity and history
   * pulls.
   */
  private SleepBandLoader sleepBandLoader = new SleepBandLoader();

  private Gson mGson = new Gson();

  /**
   * Retrofit service for the multipart upload and the synchro post.
   */
  private final SleepBandService sleepBandService =
      RxRetrofitClient.getInstance().create(SleepBandService.class);

  /**
   * clear() in destroyView disposes the tracked streams but keeps the container usable, so later
   * calls add to the same object.
   */
  private void addSubscribe(Disposable disposable) {
    if (compositeDisposable == null) {
      compositeDisposable = new CompositeDisposable();
    }
    compositeDisposable.add(disposable);
  }

  /**
   * Little-endian: byte i holds bits 8i to 8i+7, so 0x0102 becomes {0x02, 0x01, 0, 0, 0, 0, 0, 0}.
   */
  private byte[] longToBytes(long values) {
    byte[] buffer = new byte[8];
    for (int i = 0; i < buffer.length; i++) {
      int offset = 8 * i;
      buffer[i] = (byte) ((values >> offset) & 0xff);
    }

    return buffer;
  }

  /**
   * 睡眠周期数据转化到sql格式
   *
   * @param sleepData 网络返回的睡眠周期数据
   * @return sql格式数据 sleepDataToMap
   */
  private Map<String, Object> sleepDataToMap(PillowSleepData sleepData) {
    Map<String, Object> map = new HashMap<>();
    map.put("userId", sleepData.getUserId());
    map.put("periodId", sleepData.getPeriodId());
    map.put("date", sleepData.getDate());
    map.put("utc", sleepData.getUtc());
    map.put("deepTime", sleepData.getDeepTime());
    map.put("lightTime", sleepData.getLightTime());
    map.put("remTime", sleepData.getRemTime());
    map.put("wakeTime", sleepData.getWakeTime());
    map.put("sleepTime", sleepData.getSleepTime());
    map.put("bedTime", sleepData.getBedTime());
    map.put("start", sleepData.getStart());
    map.put("end", sleepData.getEnd());
    map.put("enterSleep", sleepData.getEnterSleep());
    map.put("sleepEfficiency", sleepData.getSleepEfficiency());
    map.put("score", sleepData.getScore());
    map.put("restHr", sleepData.getRestHr());
    map.put("maxHr", sleepData.getMaxHr());
    map.put("avgHr", sleepData.getAvgHr());
    map.put("awakeCount", sleepData.getAwakeCount());
    map.put("tossCount", sleepData.getTossCount());
    map.put("isGoalReaching", sleepData.getIsGoalReaching());
    map.put("generate", sleepData.getGenerate());
    map.put("createTime", sleepData.getCreateTime());
    map.put("modifyTime", sleepData.getModifyTime());
    map.put("sleepGraph", sleepData.getSleepGraph());
    return map;
  }

  /**
   * 心率数据转化到sql格式
   *
   * @param rateData 网络返回的心率数据
   * @return sql格式数据 rateDataToMap
   */
  private Map<String, Object> rateDataToMap(RateData rateData) {

    String data = String.valueOf(AppUtils.getDateTimestampLong(
        AppUtils.getDateStr(Long.valueOf(Long.parseLong(rateData.getEnd())))));

    rateData.setData(data);

    Map<String, Object> map = new HashMap<>(5);
    map.put("data", data);
    map.put("periodId", rateData.getPeriodId());
    map.put("start", String.valueOf(rateData.getStart()));
    map.put("end", String.valueOf(rateData.getEnd()));
    // rr is kept as the list's toString form, such as "[60, 62]"; queryHeartRateByDuration returns
    // that whole string as a one-element list.
    map.put("rr", rateData.getRr().toString());
    return map;
  }

  /**
   * 呼吸数据转化到sql格式
   *
   * @param breathData 网络返回的呼吸数据
   * @return sql格式数据 breathDataToMap
   */
  private Map<String, Object> breathDataToMap(BreathData breathData) {

    // Same timestamp derivation as rateDataToMap, applied to the breath record's end.
    String data = String.valueOf(AppUtils.getDateTimestampLong(
        AppUtils.getDateStr(Long.valueOf(Long.parseLong(breathData.getEnd())))));

    breathData.setData(data);

    Map<String, Object> map = new HashMap<>(5);
    map.put("data", data);
    map.put("periodId", breathData.getPeriodId());
    map.put("start", String.valueOf(breathData.getStart()));
    map.put("end", String.valueOf(breathData.getEnd()));
    map.put("rr", breathData.getRr().toString());
    return map;
  }

  /**
   * 体动数据转化到sql格式
   *
   * @param actData 网络返回的体动数据
   * @return sql格式数据 actDataToMap
   */
  private Map<String, Object> actDataToMap(ActData actData) {

    // Same date round trip, but start and end are stored as returned and actList is stored in its
    // toString form.
    String data = String.valueOf(
        AppUtils.getDateTimestampLong(AppUtils.getDateStr(Long.valueOf(actData.getEnd()))));

    actData.setData(data);

    Map<String, Object> map = new HashMap<>();
    map.put("data", data);
    map.put("periodId", actData.getPeriodId());
    map.put("start", actData.getStart());
    map.put("end", actData.getEnd());
    map.put("actList", actData.getActList().toString());
    return map;
  }

  /**
   * 查询某段时间的所有睡眠周期数据
   *
   * @param timeBegin 开始时间
   * @param timeEnd 结束时间
   * @return 睡眠数据 queryPillowAllSleepDateByTimeArea
   */
  public ArrayList<DetailSleepData> queryPillowAllSleepDateByTimeArea(String timeBegin,
      String timeEnd) {
    /**
     * 查询该段时间所有的睡眠周期数据
     */
    ArrayList<DetailSleepData> mSleepPeriodData = new ArrayList<>();
    /**
     * 该处需要把所有的周期查出来
     */
    List<Map<String, Object>> mListMapSleep =
        PillowSleepSqlUtil.sleepDateAreaQuery(timeBegin, timeEnd);

    if (mListMapSleep.size() > 0) {
      for (Map<String, Object> mSingleMap : mListMapSleep) {
        //查询所有周期 睡眠
        DetailSleepData mSleepData = new DetailSleepData();
        mSleepData.setDate((String) mSingleMap.get("date"));

        mSleepData.setStart((String) mSingleMap.get("start"));
        mSleepData.setEnd((String) mSingleMap.get("end"));
        mSleepData.setSleepGraph((String) mSingleMap.get("sleepGraph"));

        mSleepData.setPeriodId(
            (String) mSingleMap.get("periodId"));
        mSleepData.setUserId((String) mSingleMap.get("userId"));

        mSleepData.setUtc((String) mSingleMap.get("utc"));
        mSleepData.setDeepTime(
            (String) mSingleMap.get("deepTime"));
        mSleepData.setLightTime(
            (String) mSingleMap.get("lightTime"));
        mSleepData.setRemTime((String) mSingleMap.get("remTime"));
        mSleepData.setWakeTime(
            (String) mSingleMap.get("wakeTime"));
        mSleepData.setSleepTime(
            (String) mSingleMap.get("sleepTime"));
        mSleepData.setBedTime(
            (String) mSingleMap.get("bedTime"));
        mSleepData.setEnterSleep(
            (String) mSingleMap.get("enterSleep"));
        mSleepData.setSleepEfficiency(
            (String) mSingleMap.get("sleepEfficiency"));
        mSleepData.setScore((String) mSingleMap.get("score"));
        mSleepData.setRestHr((String) mSingleMap.get("restHr"));
        mSleepData.setMaxHr((String) mSingleMap.get("maxHr"));
        mSleepData.setAvgHr((String) mSingleMap.get("avgHr"));
        mSleepData.setAwakeCount(
            (String) mSingleMap.get("awakeCount"));
        mSleepData.setTossCount(
            (String) mSingleMap.get("tossCount"));
        mSleepData.setIsGoalReaching(
            (String) mSingleMap.get("isGoalReaching"));
        mSleepData.setGenerate(
            (String) mSingleMap.get("generate"));
        mSleepData.setCreateTime(
            (String) mSingleMap.get("createTime"));
        mSleepData.setModifyTime(
            (String) mSingleMap.get("modifyTime"));
        mSleepPeriodData.add(mSleepData);
      }
    }
    return mSleepPeriodData;
  }

  /**
   * 查询单个周期数据 sleep
   *
   * @param key 查询的数据项
   * @param value 查询的数据项Value
   * @return sleepPeriod数据
   */
  public Map<String, Object> queryPillowSleepToKey(String key, String value) {
    return PillowSleepSqlUtil.singleSleepDataQuery(key, value);
  }

  /**
   * 根据时间区间查询心率数据
   *
   * @param timeBegin 开始时间区间
   * @param timeEnd 结束时间区间
   * @return 心率集合数据
   */
  public List<RateData> queryHeartRateByDuration(String timeBegin, String timeEnd) {

    List<RateData> rateDatas = new ArrayList<>();

    List<Map<String, Object>> mListRateMap = PillowRateSqlUtil.rateDateAreaQuery(timeBegin, timeEnd);

    if (mListRateMap.size() > 0) {
      for (Map<String, Object> rateMap : mListRateMap) {
        RateData rateData = new RateData();
        rateData.setData((String) rateMap.get("data"));
        rateData.setPeriodId((String) rateMap.get("periodId"));
        rateData.setStart((String) rateMap.get("start"));
        rateData.setEnd((String) rateMap.get("end"));
        List<String> listRate = new ArrayList<>();
        listRate.add((String) rateMap.get("rr"));
        rateData.setRr(listRate);
        rateDatas.add(rateData);
      }
    }
    return rateDatas;
  }

  /**
   * Uploads the zip left from an earlier read without reading the band, with the protocol version
   * set to 2 in place of the value read from characteristic 0005.
   */
  public void postPillowData(){
    String mContentText =
        Environment.getExternalStorageDirectory() + File.separator
            + "Coding" + File.separator + "downloadData.zip";
    File file = new File(mContentText);

    version = 2;

    postFile(file);
  }
}

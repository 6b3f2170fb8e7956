/*
 * Static helpers that check the phone's Bluetooth, drive a wristband connection and send commands
 * to the band, all through a shared SDK instance built from the application context. Connection
 * and scan calls first check that ZgConfigure holds a BLE object, then work on the SDK's current
 * wristband and its reconnect flag, which these methods set and read. The bound device's identity
 * comes from two saved preferences, a device name and a device address, which connect() turns into
 * a WristBand. Device commands take one of two paths: some SDK calls receive the context and
 * return nothing, while others return a byte array that is handed to
 * BackgroundThreadManager.addWriteData for queued writing.
 */
package com.peltano.DALTARIA.common.zg.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.IntRange;
import android.text.TextUtils;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.zg.ZgConfigure;
import com.mediatek.wearable.WearableManager;
import com.melsavia.blemidautumn.bean.WristBand;
import com.melsavia.blemidautumn.bluetooth.SuperBleSDK;
import com.melsavia.blemidautumn.bluetooth.impl.AbsBle;
import com.melsavia.blemidautumn.bluetooth.model.TDay;
import com.melsavia.blemidautumn.library.KLog;
import com.melsavia.blemidautumn.task.BackgroundThreadManager;
import com.melsavia.blemidautumn.task.MessageTask;

import java.util.Objects;

/**
 * Holds no fields; every helper is static, so all shared state lives in the SDK, ZgConfigure, the
 * saved preferences and the background write queue.
 */
public class ZgBluetoothUtil {

    public static boolean isEnabledBluetooth() {
        // Uses the application singleton as the context, so it can be called without an Activity.
        return isEnabledBluetooth(MyApp.getInstance()); }

    /**
     * 判断是否支持蓝牙并且蓝牙已打开
     */

    private static boolean isEnabledBluetooth(Context mContext) {
        // Stays false unless the device reports the BLE feature, an adapter exists, and that
        // adapter is enabled.
        boolean result = false;
        // Objects.requireNonNull throws NullPointerException if the system returns no
        // BluetoothManager, so a null service fails here instead of returning false.
        BluetoothAdapter bluetoothAdapter = ((BluetoothManager) Objects.requireNonNull(mContext
                .getSystemService(Context.BLUETOOTH_SERVICE))).getAdapter();
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            if (bluetoothAdapter != null) {
                result = bluetoothAdapter.isEnabled();
            }
        }
        return result;
    }


    /**
     * 检查蓝牙状态(没有开启，请求开启)
     */

    public static boolean checkBluetooth(Activity activity, int requestEnableBt) {
        // Returns true only if the adapter exists and is already enabled. A missing adapter
        // returns false with no prompt.
        boolean isEnableBt = false;
        BluetoothAdapter bluetoothAdapter = ((BluetoothManager) Objects.requireNonNull(activity
                .getSystemService(Context.BLUETOOTH_SERVICE))).getAdapter();
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                // When Bluetooth is off, the method asks the system to turn it on and still
                // returns false. The user's choice reaches the activity's onActivityResult under
                // requestEnableBt, so callers must check again there.
                final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(enableBtIntent, requestEnableBt);
            } else {
                isEnableBt = true;
            }
        }
        return isEnableBt;
    }

    /********************************   连接、扫描、未绑定、连接中   ****************************************/


    public static boolean isConnected() {
        // The && short-circuits, so the SDK is only asked for its state after the BLE object
        // exists. Before that the result is false. isConnecting and isScanning follow the same
        // pattern.
        return isIBleNotNull() && SuperBleSDK.createInstance(MyApp.getInstance()).isConnected();
    }

    public static boolean isUnbind() {
        // Returns true only when both saved values are empty. If just one is saved, this returns
        // false and isHaveAddress also returns false.
        boolean isNull = TextUtils.isEmpty(PrfUtils.get("iwown_device_address"))
                && TextUtils.isEmpty(PrfUtils.get("iwown_device_name"));
        return isNull;
    }

    public static boolean isConnecting() {
        return isIBleNotNull() && SuperBleSDK.createInstance(MyApp.getInstance()).isConnecting();
    }

    public static boolean isScanning() {
        return isIBleNotNull() && SuperBleSDK.createInstance(MyApp.getInstance()).isScanning();
    }


    /********************************   连接、扫描、未绑定、连接中   ****************************************/

    /********************************   设备连接、设备断开、设置设备   ****************************************/

    /**
     * 连接上一次连接的设备
     */
    public static void connect() {
        // Needs both a saved name and a saved address plus an initialised BLE object. Otherwise it
        // logs both checks and returns without connecting.
        if (!isHaveAddress() || !isIBleNotNull()) {
            KLog.e("isHaveAddress : " + isHaveAddress() + "   isIBleNotNull : " + isIBleNotNull());
            return;
        }
        // The cast assumes ZgConfigure's BLE object is an AbsBle; any other type throws
        // ClassCastException. Its wristband is filled from preferences only when it is empty.
        if (((AbsBle) ZgConfigure.getInstance().getBle()).getWristBand() == null) {
            KLog.e("蓝牙进行重连 : 设置设备");
            ((AbsBle) ZgConfigure.getInstance().getBle()).setWristBand(new WristBand(PrfUtils.get("iwown_device_name")
                    , PrfUtils.get("iwown_device_address")));
        }
        // The SDK's wristband is replaced with one built from the saved preferences each time,
        // whatever was set before.
        SuperBleSDK.createInstance(MyApp.getInstance()).setWristBand(new WristBand(PrfUtils.get("iwown_device_name")
                , PrfUtils.get("iwown_device_address")));
        SuperBleSDK.createInstance(MyApp.getInstance()).connect();
        // Reconnect is switched on after connect() is called. The WristBand overload sets it
        // before connecting.
        setNeedReconnect(true);
    }

    /**
     * 连接手环
     */
    public static void connect(WristBand wristBand) {
        // Connects to the given band, not the saved one, and nothing here writes that band's name
        // or address to preferences.
        if (!isIBleNotNull()) {
            return;
        }
        setNeedReconnect(true);
        SuperBleSDK.createInstance(MyApp.getInstance()).setWristBand(wristBand);
        SuperBleSDK.createInstance(MyApp.getInstance()).connect();
    }

    /**
     * 连接上一次连接的设备 (解除绑定之后，连接手环)
     */
    public static void connectNoAddress() {
        if (!isIBleNotNull()) {
            return;
        }
        KLog.e("解除绑定后连接" );
        // Connects using whatever wristband the SDK already holds, since none is set here.
        // Reconnect is then switched off, the opposite of the other connect methods.
        SuperBleSDK.createInstance(MyApp.getInstance()).connect();
        setNeedReconnect(false);
    }

    /**
     * 是否有绑定设备
     */
    private static boolean isHaveAddress() {
        // True only when both the saved name and the saved address are non-empty.
        return !TextUtils.isEmpty(PrfUtils.get("iwown_device_name"))
                && !TextUtils.isEmpty(PrfUtils.get("iwown_device_address"));
    }

    /**
     * ble是否初始化
     */
    private static boolean isIBleNotNull() {
        // Every connection, scan and wristband helper returns early or reports false while this is
        // false.
        return ZgConfigure.getInstance().getBle() != null;
    }

    /**
     * 断开手环
     */
    public static void disconnect() {
        if (!isIBleNotNull()) {
            return;
        }
        KLog.e("licl" + PrfUtils.get("iwown_device_address"));
        // Disconnects by the saved preference address, not by the SDK's current wristband. The
        // flag passed as true is an SDK argument whose meaning is not shown here.
        SuperBleSDK.createInstance(MyApp.getInstance()).disconnect(PrfUtils.get("iwown_device_address"), true);
    }

    /**
     * 断开手环
     *
     * @param isNeedReconnect 是否开启连接
     */
    public static void disconnect(boolean isNeedReconnect) {
        if (!isIBleNotNull()) {
            return;
        }
        // The reconnect flag is set before disconnecting. Afterwards the wristband is cleared and
        // pending queued writes are dropped.
        setNeedReconnect(isNeedReconnect);
        disconnect();
        setWristBand(null);
        BackgroundThreadManager.getInstance().clearQueue();
    }

    /**
     * 设置设备
     *
     * @param wristBand 设备
     */
    public static void setWristBand(WristBand wristBand) {
        if (!isIBleNotNull()) {
            return;
        }
        // Passing null clears the SDK's current device, as disconnect(boolean) and
        // disconnectWhenUnbindTimeOut do.
        SuperBleSDK.createInstance(MyApp.getInstance()).setWristBand(wristBand);
    }

    /**
     * 开始扫描
     *
     * @param isFilterScan 是否开启滤波扫描
     */
    public static void startScan(boolean isFilterScan) {
        if (!isIBleNotNull()) {
            return;
        }
        // isFilterScan is passed to the SDK unchanged; how filtering works depends on the SDK.
        SuperBleSDK.createInstance(MyApp.getInstance()).startScan(isFilterScan);
    }

    /**
     * 结束扫描
     */
    public static void stopScan() {
        if (!isIBleNotNull()) {
            return;
        }
        SuperBleSDK.createInstance(MyApp.getInstance()).stopScan();
    }

    /**
     * 获取连接的设备
     */
    public static WristBand getWristBand() {
        if (!isIBleNotNull()) return null;
        // Returns null while the BLE object is missing, as well as when the SDK holds no
        // wristband.
        return SuperBleSDK.createInstance(MyApp.getInstance()).getWristBand();
    }

    /**
     * 获取连接设备的地址
     */
    public static String getDeviceAddress() {
        // Stays null when there is no wristband. getWristBand() is called twice, once for the
        // check and once for the address.
        String address = null;
        if (getWristBand() != null) {
            address = getWristBand().getAddress();
        }
        return address;
    }

    /**
     * 解除绑定
     */
    public static void unbindDevice() {
        // Unlike the connection helpers, this has no BLE-object check before calling the SDK.
        SuperBleSDK.createInstance(MyApp.getInstance()).unbindDevice();
    }

    /**
     * 设置是否需要去重新连接
     *
     * @param isNeedReconnect true 去重连  false 不去重连
     */
    public static void setNeedReconnect(boolean isNeedReconnect) {

        if (!isIBleNotNull()) {
            return;
        }
        // Every connect and disconnect path in this class ends up here; when the BLE object is
        // missing the flag is left unchanged.
        SuperBleSDK.createInstance(MyApp.getInstance()).setNeedReconnect(isNeedReconnect);
    }

    /********************************   设备连接、设备断开   ****************************************/


    /********************************   是否支持、是否打开bt   ****************************************/


    /**
     * 手机是否支持蓝牙
     *
     * @return true 支持
     */
    public static boolean isSupportBT(Context context) {
        // Only checks that an adapter exists. It does not check the BLE feature or whether the
        // adapter is on, unlike isEnabledBluetooth.
        BluetoothAdapter mBluetoothAdapter = ((BluetoothManager) Objects.requireNonNull(context
                .getSystemService(Context.BLUETOOTH_SERVICE))).getAdapter();
        return (mBluetoothAdapter != null);
    }

    /**
     * 手机是否打开蓝牙
     *
     * @return true 已经打开 false 没有打开
     */
    public static boolean isBLTOpen(Context context) {
        BluetoothAdapter mBluetoothAdapter = ((BluetoothManager) Objects.requireNonNull(context
                .getSystemService(Context.BLUETOOTH_SERVICE))).getAdapter();

        // Returns false when there is no adapter and when the adapter is off. The BLE feature is
        // not checked.
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }


    /********************************   是否支持、是否打开bt   ****************************************/

    /********************************   解绑的业务、开启连接 、同步数据业务   ****************************************/

    /**
     * 解除绑定超时(断开设备)
     *
     * @param isNeedReconnect 是否需要重连
     */
    public static void disconnectWhenUnbindTimeOut(boolean isNeedReconnect) {
        // Teardown order: disconnect by saved address, clear the SDK wristband, clear the
        // WearableManager remote device, empty the write queue, and only then set the reconnect
        // flag. Each step that needs the BLE object skips itself when it is missing.
        ZgBluetoothUtil.disconnect();
        ZgBluetoothUtil.setWristBand(null);
        WearableManager.getInstance().setRemoteDevice(null);
        BackgroundThreadManager.getInstance().clearQueue();
        ZgBluetoothUtil.setNeedReconnect(isNeedReconnect);
    }

    /**
     * 解除绑定
     *
     * @param mActivity    上下文
     * @param isShowDialog 是否解绑服务
     */
    public static void unbindAndDisconnectDevice(Context mActivity, boolean isShowDialog) {
        // While scanning, the scan is stopped and a disconnect without reconnect follows.
        // isConnected() is then checked again, so a connected band is disconnected a second way if
        // it still reports connected.
        if (ZgBluetoothUtil.isScanning()) {
            ZgBluetoothUtil.stopScan();
            ZgBluetoothUtil.disconnect(false);
        }
        if (ZgBluetoothUtil.isConnected()) {
            ZgBluetoothUtil.disconnect(false);
        }

        // isShowDialog only decides whether the service is unbound through ZgConfigure; no dialog
        // is shown in this method. The application context is used, so any Context works as the
        // argument.
        if (isShowDialog) {
            ZgConfigure.getInstance().unbindIwownService(mActivity.getApplicationContext());
        }
    }

    /**
     * 获取同步的数据
     */
    public static void startSyncAllData() {
        // Starting a full sync only queues the data-date request; later sync steps are not started
        // from this method.
        getDataDate();
    }
    /********************************   解绑的业务、开启连接 、同步数据业务   ****************************************/


    /********************************   设置时间、设置设置、设置提醒、发送提醒   ****************************************/

    /**
     * 读取手表的设置
     */
    public static void readDeviceSetting() {
        // Despite the method's name, the queued command is the SDK's firmware-information request.
        // It is written through the background queue, not sent at once.
        byte[] firmwareInformation = SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).getFirmwareInformation();
        BackgroundThreadManager.getInstance().addWriteData(MyApp.getInstance(), firmwareInformation);
    }

    /**
     * 设置语言
     */
    public static void setLanguage(int type) {
        // Commands in this group pass the application context into the SDK call and queue nothing
        // in this class; type is forwarded unchanged.
        SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).setLanguage(MyApp.getInstance(), type);
    }

    /**
     * 设置单位
     */
    public static void setUnitSwitch(int type) {
        SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).setUnitSwitch(MyApp.getInstance(), type);
    }

    /**
     * 设置温度单位
     */
    public static void setTemperatureUnitSwitch(int type) {
        SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).setTemperatureUnitSwitch(MyApp.getInstance(), type);
    }

    /**
     * 时间展示
     *
     * @param type 0：24小时制，1：12：小时制
     */
    public static void setTimeDisplay(int type) {
        // No check keeps type to 0 or 1; any int is passed through.
        SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).setTimeDisplay(MyApp.getInstance(), type);
    }

    /**
     * 设置用户体重
     */
    public static void setUserWeight(int weightKG) {
        SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).setUserWeight(MyApp.getInstance(), weightKG);
    }


    /**
     * 设置步幅
     *
     * @param wStride 步行步幅
     * @param rStride 跑步步幅
     */
    public static void setStride(int wStride, int rStride) {
        SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).setStride(MyApp.getInstance(), wStride, rStride);
    }

    /**
     * 设置步数目标
     */
    public static void setStepsTarget(int setpsTarget) {
        // The target is forwarded without range checks. setKcalTarget and setUserWeight behave the
        // same way.
        SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).setStepsTarget(MyApp.getInstance(), setpsTarget);
    }

    /**
     * 设置卡路里目标
     *
     * @param target 目标值
     */
    public static void setKcalTarget(int target) {
        SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).setKcalTarget(MyApp.getInstance(), target);
    }

    /**
     * 来电提醒开关
     *
     * @param onOff 0：关闭，1：开启
     */
    public static void setCallNotificationSwitch(int onOff) {
        // onOff is forwarded as is; values other than 0 and 1 are not rejected here.
        SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).setCallNotificationSwitch(MyApp.getInstance(), onOff);
    }

    /**
     * 来电提醒时长设置
     *
     * @param startHour 开始时间，小时
     * @param endHour   结束时间，小时
     */
    public static void setComingCallHours(int startHour, int endHour) {
        // The hours are not checked, and nothing here requires startHour to be less than endHour.
        SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).setComingCallHours(MyApp.getInstance(), startHour, endHour);
    }

    /**
     * 来电提醒
     */
    public static void callNotification(String callPhone) {
        // Message type 1 is used for calls. The last argument is the current time plus 10,800,000
        // ms, which is 3 × 3,600,000 ms, or three hours.
        MessageTask.getInstance(MyApp.getInstance())
                .addMessage(1, callPhone, System.currentTimeMillis() + 10800000L);
    }

    /**
     * 消息提醒
     *
     * @param type NotificationBiz 的类型 (短信、微信、QQ、其他应用)
     */
    public static void messageNotification(int type, String content) {
        // The same time as callNotification's, 3 hours ahead.
        MessageTask.getInstance(MyApp.getInstance())
                .addMessage(type, content, System.currentTimeMillis() + 10800000L);
    }

    /**
     * 挂电话
     */
    public static void hangUpThePhone() {
        // Calls the same SDK method as closeCallPhone, so the two methods behave the same.
        SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).closeCallPhone(MyApp.getInstance());
    }

    /**
     * 设置短信提醒设置
     *
     * @param onOff 0：关闭，1：开启
     */
    public static void setMsgNotificationSwitch(int onOff) {
        SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).setMsgNotificationSwitch(MyApp.getInstance(), onOff);
    }

    /**
     * 短信提醒时长设置
     *
     * @param startHour 开始时间，小时
     * @param endHour   结束时间，小时
     */
    public static void setComingMessageHours(int startHour, int endHour) {
        SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).setComingMessageHours(MyApp.getInstance(), startHour, endHour);
    }

    /**
     * 自动心率检测设置
     *
     * @param isOpen    0、关闭 1、开启
     * @param startHour 开始时间，小时
     * @param endHour   结束时间，小时
     */
    public static void setAutoHeart(int isOpen, int startHour, int endHour) {
        // The SDK method called is heartDetection; isOpen and both hours are forwarded without
        // checks.
        SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).heartDetection(MyApp.getInstance(), isOpen, startHour, endHour);
    }

    /**
     * 设置心率报警
     *
     * @param crazy   心率上限报警值
     * @param puffing 心率下限报警值
     */
    public static void setHeartAlarm(int isOpen, int crazy, int puffing) {
        // isOpen is forwarded together with the upper and lower alarm values; no order between
        // crazy and puffing is enforced.
        SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).setHeartAlarm(MyApp.getInstance(), isOpen, crazy, puffing);
    }

    /**
     * 设置振动(小于等于0的值按1处理)
     */
    public static void setShake(int incoming, int incomingLevel, int message, int messageLevel, int alert, int alertLevel, int heart, int heartLevel) {
        // Each of the eight values is clamped on its own to at least 1, and no upper limit is
        // applied. For example, (0, -3, 2, 5, 1, 0, 4, 2) becomes (1, 1, 2, 5, 1, 1, 4, 2).
        if(incoming<=0){
            incoming = 1;
        }
        if(incomingLevel<=0){
            incomingLevel = 1;
        }
        if(message<=0){
            message = 1;
        }
        if(messageLevel<=0){
            messageLevel = 1;
        }
        if(alert<=0){
            alert = 1;
        }
        if(alertLevel<=0){
            alertLevel = 1;
        }
        if(heart<=0){
            heart = 1;
        }
        if(heartLevel<=0){
            heartLevel = 1;
        }
        // The clamped values are passed in the same order as the parameters.
        SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).setShake(MyApp.getInstance(), incoming, incomingLevel, message, messageLevel, alert, alertLevel, heart, heartLevel);
    }
    /**
     * 久坐提醒
     * @param isOpen        0关 1开
     * @param startHour     开始提醒时间,小时
     * @param endHour       结束提醒时间,小时
     */
    public static void setLongSitAlarm(int isOpen, int startHour, int endHour) {
        // The reminder window and isOpen are forwarded as is, without validation.
        SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).setLongSitAlarm(MyApp.getInstance(), isOpen, startHour, endHour);
    }

    /**
     * 手势检测,亮屏设置
     *
     * @param isOpen    0关 1开
     * @param startHour 开始提醒时间,小时
     * @param endHour   结束提醒时间,小时
     */
    public static void setGesture(int isOpen, int startHour, int endHour) {
        // Uses the same on/off and hour-window shape as setLongSitAlarm, sent through the SDK's
        // setGesture.
        SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).setGesture(MyApp.getInstance(), isOpen, startHour, endHour);
    }
    /********************************   设置时间、设置设置、设置提醒、发送提醒   ****************************************/

    /********************************   同步数据   ****************************************/
    public static void getDataDate() {
        // Builds the data-date request bytes and appends them to the background write queue;
        // startSyncAllData relies on this.
        byte[] dataDate = SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).getDataDate();
        BackgroundThreadManager.getInstance().addWriteData(MyApp.getInstance(), dataDate);
    }

    /**
     * 获取日数据
     */
    public static void getTotalData(TDay date) {
        // date is passed straight to the SDK to build the daily-total request, which is then
        // queued.
        byte[] totalData = SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).getTotalData(date);
        BackgroundThreadManager.getInstance().addWriteData(MyApp.getInstance(), totalData);
    }

    /**
     * 日期和时间同步
     */
    public static void setTime() {
        // Uses the no-argument setTimeAndWeather bytes, so only a time sync is queued and no
        // weather kind or temperature is supplied.
        byte[] bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).setTimeAndWeather();
        BackgroundThreadManager.getInstance().addWriteData(MyApp.getInstance(), bytes);
    }

    /**
     * 设置时间和天气
     *
     * @param kind        天气类型
     * @param temperature 摄氏度
     */
    public static void setTimeAndWeather(@IntRange(from = 0, to = 10) int kind, int temperature) {
        // The IntRange on kind is only an annotation for tools; nothing here rejects values
        // outside 0 to 10 at run time.
        byte[] bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).setTimeAndWeather(kind, temperature);
        BackgroundThreadManager.getInstance().addWriteData(MyApp.getInstance(), bytes);
    }

    /**
     * 挂断电话
     */
    public static void closeCallPhone() {
        // Sends the hang-up command directly through the SDK; nothing is added to the write queue.
        SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).closeCallPhone(MyApp.getInstance());
    }

    /**
     * 完成数据同步
     */
    public static void syncDataOver() {
        // The sync-over call goes out first, then a time-sync command is queued, so the time
        // update follows every finished sync.
        SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).syncDataOver(MyApp.getInstance());
        setTime();
    }


    public static void readDeviceHardWareInfo() {
        // Queues the hardware-features request the same way readDeviceSetting queues the firmware
        // request.
        byte[] hardwareFeatures = SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).getHardwareFeatures();
        BackgroundThreadManager.getInstance().addWriteData(MyApp.getInstance(), hardwareFeatures);
    }
    /********************************   同步数据   ****************************************/


    /********************************   同步独立运动数据   ****************************************/


    /**
     * 获取走路详细数据
     *
     * @param startPackageNumber 开始包编号
     */
    public static void getDetailWalk(int startPackageNumber) {
        // startPackageNumber is forwarded unchanged; the walk, sport, heart-rate and sleep
        // requests each build their own command and queue it.
        byte[] detailWalk = SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).getDetailWalk(startPackageNumber);
        BackgroundThreadManager.getInstance().addWriteData(MyApp.getInstance(), detailWalk);
    }

    /**
     * 获取运动详细数据
     *
     * @param startPackageNumber 开始包编号
     */
    public static void getDetailSport(int startPackageNumber) {
        byte[] detailSport = SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).getDetailSport(startPackageNumber);
        BackgroundThreadManager.getInstance().addWriteData(MyApp.getInstance(), detailSport);
    }

    /**
     * 获取心率详细数据
     *
     * @param startPackageNumber 开始包编号
     */
    public static void getDetailHeartRate(int startPackageNumber) {
        // Heart-rate detail uses the SDK's readHeartData method, not a getDetail name.
        byte[] detailHeartData = SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).readHeartData(startPackageNumber);
        BackgroundThreadManager.getInstance().addWriteData(MyApp.getInstance(), detailHeartData);
    }

    /**
     * 获取睡眠详细数据
     *
     * @param startPackageNumber 开始包编号
     */
    public static void getDetailSleep(int startPackageNumber) {
        byte[] detailSleep = SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).getDetailSleep(startPackageNumber);
        BackgroundThreadManager.getInstance().addWriteData(MyApp.getInstance(), detailSleep);
    }


    public static void testShake(@IntRange(from = 1, to = 7) int type, @IntRange(from = 0, to = 31) int shakeTimes) {
        // A shakeTimes of 0 or less is raised to 1, so the annotated 0 becomes 1, while values
        // above 31 and any type outside 1 to 7 are passed through.
        if (shakeTimes <= 0) {
            shakeTimes = 1;
        }
        byte[] bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).testShake(type, shakeTimes);
        BackgroundThreadManager.getInstance().addWriteData(MyApp.getInstance(), bytes);
    }
    /********************************   同步独立运动数据   ****************************************/


    /********************************   升级固件   ****************************************/


    /**
     * 升级固件
     */
    public static void setUpgrade() {
        // Only the upgrade command bytes are queued here; no firmware data is sent by this method.
        byte[] bytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(MyApp.getInstance()).setUpgrade();
        BackgroundThreadManager.getInstance().addWriteData(MyApp.getInstance(), bytes);
    }
    /********************************   升级固件   ****************************************/


}

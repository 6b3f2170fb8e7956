/*
 * Concrete handler for the bluetooth callbacks. It reconnects to the saved wristband when a scan
 * finds it, and it remembers the device after a connection. It also starts a full data sync once
 * initialisation finishes and resets the shared sync flag in ZgHandler on disconnect or error.
 * Each event is republished on CallBus under its own key, and arrived data is parsed only for SDK
 * type 3.
 */
package com.peltano.DALTARIA.common.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.callbus.CallBus;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.zg.ZgDataParsePresenter;
import com.peltano.DALTARIA.common.zg.ZgHandler;
import com.peltano.DALTARIA.common.zg.utils.ZgBluetoothUtil;
import com.melsavia.blemidautumn.bean.WristBand;
import com.melsavia.blemidautumn.bluetooth.SuperBleSDK;

/**
 * Handles and forwards ZG bluetooth callbacks
 *
 */
public class BaseBluetoothDataParseReceiver extends BaseBluetoothCallbackReceiver{

    private final static String TAG = "BluetoothDataParseReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // This only delegates, so the dispatch in the base class is unchanged.
        super.onReceive(context, intent);
    }

    @Override
    protected void onScanResult(WristBand wristBand) {
        // 扫描到了需要连接的设备，那么就开始连接
        if (!TextUtils.isEmpty(PrfUtils.get("iwown_device_address"))) {
            String address = PrfUtils.get("iwown_device_address");
            if (address != null) {
                // The saved address is trimmed before it is compared with the scanned device's
                // address.
                if (address.trim().equals(wristBand.getAddress())) {
                    // 找到地址，并开始进行连接绑定
                    ZgBluetoothUtil.stopScan();
                    // Scanning is stopped before connect is called, once the saved device has been
                    // found.
                    ZgBluetoothUtil.connect(wristBand);
                }
            }
        }
    }

    @Override
    protected void onBluetoothInit() {
        // The band settings and the full sync are both requested before the init event is posted
        // on the bus.
        LogHelper.i(TAG, "onBluetoothInit");

        // 设置心率自动获取的开关
        ZgBluetoothUtil.setAutoHeart(1, 0, 24);
        // 开启多同步全部数据
        ZgBluetoothUtil.startSyncAllData();

        /*
        初始化流程完毕后会进行总同步的逻辑。其他的所有同步逻辑都不进行实现。
         */
        CallBus.getInstance()
                .post("BUS_ZG_BLUETOOTH_INIT", null);
    }

    @Override
    protected void onPreConnect() {
        CallBus.getInstance()
                .post("bus_zg_pre_connect", null);
    }

    @Override
    protected void onCommonSend(byte[] data) {
    }

    @Override
    protected void onCmdReceiver(byte[] data) {
    }

    @Override
    protected void onDiscoverService(String uuid) {
        // The discovered service UUID travels as the event's payload.
        CallBus.getInstance().post("bus_zg_discover_service", null, uuid);
    }

    @Override
    protected void connectStatue(boolean isConnect) {
        // The saved name and address let a later scan in onScanResult reconnect to the same band.
        WristBand wristBand = SuperBleSDK.createInstance(MyApp.getInstance()).getWristBand();
        if (wristBand != null && isConnect) {
            // 存贮手环数据名字和设备地址名字
            PrfUtils.set("iwown_device_name", wristBand.getName());
            PrfUtils.set("iwown_device_address", wristBand.getAddress());
        } else
            LogHelper.e(TAG, "wristBand == null");

        if (!isConnect) {
            // 判断同步时的中断
            if (ZgHandler.getInstance().isSync()) {
                CallBus.getInstance().post("bus_zg_syncing_data_but_disconnect", null);
            }
        }

        /*
        当蓝牙断开后，同步状态复位。
         */
        if (!isConnect) {
            ZgHandler.getInstance().setSync(false);
        }

        // 连接状态的总线通知
        CallBus.getInstance()
                .post("bus_zg_ble_connect_status", null, isConnect);
    }

    @Override
    protected void bleNoCallback() {
    }

    @Override
    protected void onCharacteristicChange() {
        //收发通道蓝牙特征改变
        CallBus.getInstance().post("bus_zg_characteristic_change", null);
    }

    @Override
    protected void onBluetoothError() {
        //蓝牙错误回调
        ZgHandler.getInstance().setSync(false);
        // The sync flag is cleared before the error is posted, so subscribers already see the sync
        // as stopped.
        CallBus.getInstance().post("bus_zg_bluetooth_error", null);
    }

    @Override
    protected void onDataArrived(Context context, int sdkType, int dataType, String data) {
        switch (sdkType){
            // Only SDK type 3 is parsed; data of any other type is dropped.
            case 3:
                //返回参数第一个 Context ，第二个 dataType, ，第三个 data
                ZgDataParsePresenter.parseProtocolData(context, dataType, data);
                break;
            default:
                break;
        }
    }
}

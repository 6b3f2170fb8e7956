/*
 * Binds the BLE service and turns every callback of the band SDK into a local broadcast that the
 * app's receivers pick up. init binds BleService, starts the wearable manager, registers two local
 * receivers and then adds an IDataReceiveHandler. Each callback of that handler calls one private
 * send method, which wraps its arguments in an Intent with a fixed action and fixed extra keys.
 * When the service connects, the connection callback stores the service and its IBle, sets both
 * the SDK and the service to ZgDataParsePresenter.TYPE, restores the band saved in preferences and
 * wakes any threads waiting on the shared lock.
 */
package com.peltano.DALTARIA.common.zg;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.Constants;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.receiver.BaseBluetoothDataParseReceiver;
import com.peltano.DALTARIA.common.receiver.NotifyMessageReceiver;
import com.peltano.DALTARIA.common.zg.utils.ZgActionUtils;
import com.mediatek.wearable.WearableManager;
import com.melsavia.blemidautumn.bean.WristBand;
import com.melsavia.blemidautumn.bluetooth.IBle;
import com.melsavia.blemidautumn.bluetooth.IDataReceiveHandler;
import com.melsavia.blemidautumn.bluetooth.SuperBleSDK;
import com.melsavia.blemidautumn.bluetooth.impl.AbsBle;
import com.melsavia.blemidautumn.bluetooth.impl.BleService;

public class ZgConfigure {

    /**
     * Set only in onServiceConnected, so getBle returns null until the bind has completed and
     * callers must allow for that.
     */
    private IBle mBle;
    private BleService mService;
    /**
     * Set as soon as bindService is requested, even before onServiceConnected runs, so
     * unbindIwownService unbinds at most once per bind.
     */
    private boolean isBindService;
    /**
     * Static monitor that onServiceConnected notifies once the service and IBle are ready; code
     * that waits for the bind must wait on this same object.
     */
    private final static Object M_OBJECT = new Object();

    /**
     * Holder idiom: the JVM creates the instance when IwownConfigureHolder is first loaded, which
     * is lazy and thread-safe without locking.
     */
    public static ZgConfigure getInstance() {
        return IwownConfigureHolder.IWOWN_CONFIGURE;
    }

    public IBle getBle() {
        return mBle;
    }

    /**
     * Each call registers new receiver objects with LocalBroadcastManager, so calling init twice
     * delivers each matching broadcast to two receivers.
     */
    public void init(final Context context) {
        bindService(context);
        initWearable();
        registerBluetoothDataParseReceiver(context);
        LocalBroadcastManager.getInstance(context).registerReceiver(new NotifyMessageReceiver(),
                new IntentFilter(Constants.NOTIFY_MESSAGE));

        // The anonymous handler keeps the passed context for as long as the SDK holds the
        // listener, and every callback only forwards its arguments to a send method below.
        SuperBleSDK.addBleListener(context, new IDataReceiveHandler() {
            @Override
            public void onDataArrived(int sdkType, int dataType, String data) {
                sendDataArrivedBroadCast(sdkType, dataType, data, context);
            }

            @Override
            public void onScanResult(WristBand wristBand) {
                sendScanResultBroadCast(wristBand, context);
            }

            @Override
            public void onBluetoothInit() {
                sendBluetoothInitBroadCast(context);
            }

            @Override
            public void connectStatue(boolean isConnect) {
                sendConnectStatusBroadCast(isConnect, context);
            }

            @Override
            public void onDiscoverService(String serviceUUID) {
                sendDiscoverServiceBroadCast(serviceUUID, context);
            }

            @Override
            public void onDiscoverCharacter(String characterUUID) {
                sendDiscoverCharacterBroadCast(characterUUID, context);
            }

            @Override
            public void onCommonSend(byte[] bytes) {
                sendCommonSendBroadCast(bytes, context);
            }

            @Override
            public void onCmdReceive(byte[] bytes) {
                sendCmdReceiveBroadCast(bytes, context);
            }

            @Override
            public void onCharacteristicChange(String characterUUID) {
                sendCharacteristicChangeBroadCast(characterUUID, context);
            }

            @Override
            public void onBluetoothError() {
                sendBluetoothErrorBroadCast(context);
            }

            @Override
            public void onPreConnect() {
                sendPreConnectBroadCast(context);

            }

            @Override
            public void noCallback() {
                sendNoCallbackBroadCast(context);
            }
        });
    }

    /**
     * Sends an action with no extras; receivers react to the action alone.
     */
    private void sendNoCallbackBroadCast(Context context) {
        Intent intent = new Intent("ble_no_callback");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendPreConnectBroadCast(Context context) {
        Intent intent = new Intent("ble_pre_connect");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendBluetoothErrorBroadCast(Context context) {
        Intent intent = new Intent("on_bluetooth_error");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The UUID is put under the extra key ble_bluetooth_address, so receivers must read that key
     * and not a UUID key.
     */
    private void sendCharacteristicChangeBroadCast(String characterUUID, Context context) {
        Intent intent = new Intent("on_characteristic_change");
        intent.putExtra("ble_bluetooth_address", characterUUID);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The action and the byte-array extra key are both on_common_receiver.
     */
    private void sendCmdReceiveBroadCast(byte[] bytes, Context context) {
        Intent intent = new Intent("on_common_receiver");
        intent.putExtra("on_common_receiver", bytes);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The action is on_common_send, but the bytes go under the extra key ble_common_send.
     */
    private void sendCommonSendBroadCast(byte[] bytes, Context context) {
        Intent intent = new Intent("on_common_send");
        intent.putExtra("ble_common_send", bytes);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendDiscoverCharacterBroadCast(String characterUUID, Context context) {
        Intent intent = new Intent("on_discover_character");
        intent.putExtra("ble_character_uuid", characterUUID);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendDiscoverServiceBroadCast(String serviceUUID, Context context) {
        LogHelper.i("扫描到服务");
        Intent intent = new Intent("on_discover_service");
        intent.putExtra("ble_service_uuid", serviceUUID);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendConnectStatusBroadCast(boolean isConnect, Context context) {
        LogHelper.i("连接状态：" + isConnect);
        Intent intent = new Intent("on_connect_statue");
        intent.putExtra("ble_connect_statue", isConnect);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendBluetoothInitBroadCast(Context context) {
        LogHelper.i("===onBluetoothInit===true");
        Intent intent = new Intent("on_bluetooth_init");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * A null wristBand throws NullPointerException at toString before any broadcast is sent.
     */
    private void sendScanResultBroadCast(WristBand wristBand, Context context) {
        LogHelper.i(wristBand.toString());
        Intent intent = new Intent("on_scan_result");
        intent.putExtra("ble_scan_result_device", wristBand);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends the SDK type, data type and JSON string as three separate extras; receivers need all
     * three to route the payload.
     */
    private void sendDataArrivedBroadCast(int sdkType, int dataType, String data, Context context) {
        Intent intent = new Intent("on_data_arrived");
        intent.putExtra("ble_sdk_type", sdkType);
        intent.putExtra("ble_data_type", dataType);
        intent.putExtra("ble_arrived_data", data);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * This receiver only gets the local broadcasts whose actions are in the filter from
     * ZgActionUtils.
     */
    private void registerBluetoothDataParseReceiver(Context context) {
        IntentFilter intentFilter = ZgActionUtils.getIntentFilter();
        BaseBluetoothDataParseReceiver dataParseReceiver = new BaseBluetoothDataParseReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(dataParseReceiver, intentFilter);
    }

    /**
     * stopService first ends any started instance that is still running. BIND_AUTO_CREATE then
     * creates the service if needed and keeps it alive while it is bound.
     */
    private void bindService(Context mContext) {
        Intent mServiceIntent = new Intent(mContext, BleService.class);
        mContext.stopService(mServiceIntent);
        mContext.bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        isBindService = true;
    }

    /**
     * onServiceConnected runs once the bind succeeds. onServiceDisconnected runs only if the
     * service dies, not when unbindService is called.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder rawBinder) {
            try {
                // The cast works only if the binder is a BleService.LocalBinder from the same
                // process. Any exception here is caught below, which leaves mBle unset.
                mService = ((BleService.LocalBinder) rawBinder).getService();
                mBle = mService.getBle();
                LogHelper.e("蓝牙进行重连 : 绑定服务成功");
                // The SDK and the service are both set to the same type code, 3, so that parsed
                // data is routed by ZgDataParsePresenter.
                SuperBleSDK.switchSDKTYpe(MyApp.getInstance(), ZgDataParsePresenter.TYPE);
                mService.setSDKType(MyApp.getInstance(), ZgDataParsePresenter.TYPE);
                // The band is restored before waiters are woken, so they see the saved device
                // already set on the IBle.
                setWristBand();
                // wake up anyone waiting for the service to be bound
                synchronized (getObject()) {
                    getObject().notifyAll();
                }
            } catch (Exception e) {
                LogHelper.e("初始化异常 : " + e.toString());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            LogHelper.i("onServiceDisconnected");
            // mBle is not cleared here, so getBle can still return the old IBle after the service
            // has gone.
            mService = null;
        }
    };

    private Object getObject() {
        return M_OBJECT;
    }

    /**
     * The init result is only logged, and a failure does not stop the rest of init.
     */
    private void initWearable() {
        boolean issucc = WearableManager.getInstance().init(true,
                MyApp.getInstance(), null, R.xml.wearable_config);
        LogHelper.d("WearableManager init " + issucc);
    }

    private void setWristBand(){
        // Both stored values must be non-empty, otherwise no band is set. The cast assumes the
        // service's IBle is an AbsBle.
        if(!TextUtils.isEmpty(PrfUtils.get("iwown_device_name"))&&!TextUtils.isEmpty(PrfUtils.get("iwown_device_address"))) {
            ((AbsBle) mBle).setWristBand(new WristBand(PrfUtils.get("iwown_device_name"), PrfUtils.get("iwown_device_address")));
        }
    }

    /**
     * Clearing the flag before unbindService makes a repeated call a no-op instead of a second
     * unbind.
     */
    public void unbindIwownService(Context context) {
        if (isBindService) {
            isBindService = false;
            context.unbindService(mServiceConnection);
        }
    }

    private static class IwownConfigureHolder {
        private final static ZgConfigure IWOWN_CONFIGURE = new ZgConfigure();
    }

}

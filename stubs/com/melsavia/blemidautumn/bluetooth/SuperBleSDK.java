// Stand-in for the ZG band SDK's SuperBleSDK (com.melsavia.blemidautumn, device SDK no registry serves):
// holds the one BLE link (AbsBle, talking to ZgStandInBand), the listeners and the SDK type.
package com.melsavia.blemidautumn.bluetooth;

import android.content.Context;

import com.melsavia.blemidautumn.bluetooth.impl.AbsBle;
import com.melsavia.blemidautumn.bluetooth.impl.SendBluetoothCmdImpl;
import com.melsavia.blemidautumn.task.BleWriteDataTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class SuperBleSDK {
    private static final List<IDataReceiveHandler> HANDLERS = new CopyOnWriteArrayList<>();
    private static final SendBluetoothCmdImpl CMD = new SendBluetoothCmdImpl();
    static AbsBle ble;
    private static volatile int sdkType;

    public static void addBleListener(Context context, IDataReceiveHandler handler) {
        if (handler != null && !HANDLERS.contains(handler)) HANDLERS.add(handler);
    }

    public static synchronized AbsBle createInstance(Context context) {
        if (ble == null) ble = new AbsBle(context.getApplicationContext());
        return ble;
    }

    public static SendBluetoothCmdImpl getSDKSendBluetoothCmdImpl(Context context) {
        return CMD;
    }

    public static void switchSDKTYpe(Context context, int type) {
        sdkType = type;
    }

    public static int getSDKType() {
        return sdkType;
    }

    /** A write is accepted when it is a well-formed frame of a known command. */
    public static boolean dataIsOK(BleWriteDataTask task) {
        return task != null && SendBluetoothCmdImpl.isValid(task.getDatas());
    }

    /** Hands one callback to every listener. */
    public static void dispatch(Consumer<IDataReceiveHandler> callback) {
        for (IDataReceiveHandler h : HANDLERS) callback.accept(h);
    }

    /** Data the band sends back, tagged with the current SDK type. */
    public static void dataArrived(int dataType, String json) {
        int type = sdkType;
        dispatch(h -> h.onDataArrived(type, dataType, json));
    }
}

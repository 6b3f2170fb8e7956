// Stand-in for the ZG band SDK's BleWriteDataTask (device SDK no registry serves): writes one frame to the band.
package com.melsavia.blemidautumn.task;

import android.content.Context;

import com.melsavia.blemidautumn.bluetooth.SuperBleSDK;
import com.melsavia.blemidautumn.bluetooth.impl.SendBluetoothCmdImpl;

public class BleWriteDataTask implements ITask {
    /** Type of writes that belong to a message (BackgroundThreadManager.addWriteDataAsMsg). */
    public static final int TYPE_MSG = 4;
    private final Context context;
    private final byte[] datas;
    private final int type;

    public BleWriteDataTask(Context context, byte[] datas) {
        this(context, datas, 0);
    }

    public BleWriteDataTask(Context context, byte[] datas, int type) {
        this.context = context;
        this.datas = datas;
        this.type = type;
    }

    public byte[] getDatas() {
        return datas;
    }

    public boolean isBelongMsgTask() {
        return type == TYPE_MSG;
    }

    public boolean isUnbind() {
        return SendBluetoothCmdImpl.isValid(datas) && SendBluetoothCmdImpl.cmd(datas) == SendBluetoothCmdImpl.UNBIND;
    }

    @Override
    public void run() {
        SuperBleSDK.createInstance(context).write(datas);
    }
}

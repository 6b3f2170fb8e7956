// Stand-in for the ZG band SDK's IDataReceiveHandler (device SDK no registry serves): the callbacks of the band link.
package com.melsavia.blemidautumn.bluetooth;

import com.melsavia.blemidautumn.bean.WristBand;

public interface IDataReceiveHandler {
    void onDataArrived(int sdkType, int dataType, String data);

    void onScanResult(WristBand wristBand);

    void onBluetoothInit();

    void connectStatue(boolean isConnect);

    void onDiscoverService(String serviceUUID);

    void onDiscoverCharacter(String characterUUID);

    void onCommonSend(byte[] bytes);

    void onCmdReceive(byte[] bytes);

    void onCharacteristicChange(String characterUUID);

    void onBluetoothError();

    void onPreConnect();

    void noCallback();
}

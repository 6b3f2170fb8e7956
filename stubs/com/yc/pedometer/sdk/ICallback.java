// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): results of the band link and of commands. OnResult states used by the app:
// 20 connected, 19 disconnected, 6 time synced, 2 steps synced, 5 sleep synced, 23 rates synced, 7 version read, 10 battery read.
package com.yc.pedometer.sdk;

public interface ICallback {
    void OnResult(boolean isSuccess, int state);
    void OnDataResult(boolean isSuccess, int state, byte[] data);
    void onCharacteristicWriteCallback(int status);
    void onIbeaconWriteCallback(boolean isSuccess, int type, int subType, String data);
    void onQueryDialModeCallback(boolean isSuccess, int screenWidth, int screenHeight, int screenCorner);
    void onControlDialCallback(boolean isSuccess, int type, int status);
}

// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): the SDK's link service; here it only holds the callback the band's results go to.
package com.yc.pedometer.sdk;

public class BluetoothLeService {
    volatile ICallback callback;

    public void setICallback(ICallback callback) { this.callback = callback; }
}

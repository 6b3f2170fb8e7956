// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): told when the SDK's background service is up (status 39).
package com.yc.pedometer.sdk;

public interface ServiceStatusCallback {
    int SERVICE_BOUND = 39;

    void onServiceStatus(int status);
}

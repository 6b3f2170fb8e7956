// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): told when new sleep data was stored.
package com.yc.pedometer.sdk;

public interface SleepChangeListener {
    void onSleepChange();
}

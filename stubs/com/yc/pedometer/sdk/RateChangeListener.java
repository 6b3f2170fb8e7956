// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): heart rate test progress (status 0 testing, 1 finished).
package com.yc.pedometer.sdk;

public interface RateChangeListener {
    void onRateChange(int rate, int status);
}

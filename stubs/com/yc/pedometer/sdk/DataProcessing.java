// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): holds the listeners that synced data is reported to.
package com.yc.pedometer.sdk;

import android.content.Context;

public class DataProcessing {
    static DataProcessing instance;
    volatile StepChangeListener stepListener;
    volatile SleepChangeListener sleepListener;
    volatile RateChangeListener rateListener;

    public static synchronized DataProcessing getInstance(Context context) {
        StandInBand.attach(context);
        if (instance == null) instance = new DataProcessing();
        return instance;
    }

    public void setOnStepChangeListener(StepChangeListener l) { stepListener = l; }
    public void setOnSleepChangeListener(SleepChangeListener l) { sleepListener = l; }
    public void setOnRateListener(RateChangeListener l) { rateListener = l; }
}

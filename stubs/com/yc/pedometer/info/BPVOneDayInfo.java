// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): one blood pressure reading of a day.
package com.yc.pedometer.info;

public class BPVOneDayInfo {
    public final int time, highBloodPressure, lowBloodPressure;

    public BPVOneDayInfo(int time, int highBloodPressure, int lowBloodPressure) {
        this.time = time; this.highBloodPressure = highBloodPressure; this.lowBloodPressure = lowBloodPressure;
    }
}

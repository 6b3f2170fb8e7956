// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): one raw sleep entry as the band reports it (minutes of the day; status 0 deep, 1 light, 2 awake).
package com.yc.pedometer.info;

public class SleepTimeStatusInfo {
    private final int startTime, endTime, sleepStatus;

    public SleepTimeStatusInfo(int startTime, int endTime, int sleepStatus) {
        this.startTime = startTime; this.endTime = endTime; this.sleepStatus = sleepStatus;
    }

    public int getStartTime() { return startTime; }
    public int getEndTime() { return endTime; }
    public int getSleepStatus() { return sleepStatus; }
}

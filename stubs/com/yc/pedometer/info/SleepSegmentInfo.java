// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): one merged sleep segment (minutes of the day; status 0 deep, 1 light, 2 awake).
package com.yc.pedometer.info;

public class SleepSegmentInfo {
    private final int startTime, endTime, durationTime, sleepStatus;

    public SleepSegmentInfo(int startTime, int endTime, int durationTime, int sleepStatus) {
        this.startTime = startTime; this.endTime = endTime; this.durationTime = durationTime; this.sleepStatus = sleepStatus;
    }

    public int getStartTime() { return startTime; }
    public int getEndTime() { return endTime; }
    public int getDurationTime() { return durationTime; }
    public int getSleepStatus() { return sleepStatus; }
}

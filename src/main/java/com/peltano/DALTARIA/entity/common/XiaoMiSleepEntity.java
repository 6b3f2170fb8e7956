package com.peltano.DALTARIA.entity.common;

/**
 * One night from the Mi band sleep list. start and stop are epoch seconds; the sleep and wake
 * times are minutes.
 */
public class XiaoMiSleepEntity {
    private String date;
    private long deepSleepTime;
    private long shallowSleepTime;
    private int start;
    private int stop;
    private int wakeTime;

    public String getDate() {
        return date;
    }

    public long getDeepSleepTime() {
        return deepSleepTime;
    }

    public long getShallowSleepTime() {
        return shallowSleepTime;
    }

    public int getStart() {
        return start;
    }

    public int getStop() {
        return stop;
    }

    public int getWakeTime() {
        return wakeTime;
    }
}

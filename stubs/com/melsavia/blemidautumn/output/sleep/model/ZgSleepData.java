// Stand-in for the ZG band SDK's ZgSleepData (device SDK no registry serves): one night's sleep.
// Times in seconds since the epoch; durations and the snippets' st/et in minutes from the start.
package com.melsavia.blemidautumn.output.sleep.model;

import java.util.ArrayList;
import java.util.List;

public class ZgSleepData {
    private int year, month, day, totalSleep, deepSleep, lightSleep, wakeSleep;
    private long startTime, endTime;
    private List<Sleep> data;

    public ZgSleepData(int year, int month, int day, long startTime, long endTime, int totalSleep,
                       int deepSleep, int lightSleep, int wakeSleep, List<Sleep> data) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalSleep = totalSleep;
        this.deepSleep = deepSleep;
        this.lightSleep = lightSleep;
        this.wakeSleep = wakeSleep;
        this.data = new ArrayList<>(data);
    }

    public int getYear() { return year; }

    public int getMonth() { return month; }

    public int getDay() { return day; }

    public long getStartTime() { return startTime; }

    public long getEndTime() { return endTime; }

    public int getTotalSleep() { return totalSleep; }

    public int getDeepSleep() { return deepSleep; }

    public int getLightSleep() { return lightSleep; }

    public int getWakeSleep() { return wakeSleep; }

    public List<Sleep> getData() { return data; }

    /** One snippet: start and end in minutes from the night's start, and the band's sleep type. */
    public static class Sleep {
        private int st, et, type;

        public Sleep(int st, int et, int type) {
            this.st = st;
            this.et = et;
            this.type = type;
        }

        public int getSt() { return st; }

        public int getEt() { return et; }

        public int getType() { return type; }
    }
}

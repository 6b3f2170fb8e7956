// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): a day's swim totals.
package com.yc.pedometer.info;

public class SwimInfo {
    public final String date;
    public final int time, swimStrokeCount, calories;

    public SwimInfo(String date, int time, int swimStrokeCount, int calories) {
        this.date = date; this.time = time; this.swimStrokeCount = swimStrokeCount; this.calories = calories;
    }
}

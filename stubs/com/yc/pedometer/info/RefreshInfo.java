// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): one stored mid-sync refresh slice.
package com.yc.pedometer.info;

public class RefreshInfo {
    public final int lastMinute, currentMinute, minuteDistance, stepDistance, calories;
    public final float distance;

    public RefreshInfo(int lastMinute, int currentMinute, int minuteDistance, int stepDistance, float distance, int calories) {
        this.lastMinute = lastMinute; this.currentMinute = currentMinute; this.minuteDistance = minuteDistance;
        this.stepDistance = stepDistance; this.distance = distance; this.calories = calories;
    }
}

// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): a day's step totals.
package com.yc.pedometer.info;

public class StepInfo {
    private final String date;
    private final int step, calories, sportTime;
    private final float distance;

    public StepInfo(String date, int step, int calories, float distance, int sportTime) {
        this.date = date; this.step = step; this.calories = calories; this.distance = distance; this.sportTime = sportTime;
    }

    public int getStep() { return step; }
    public int getCalories() { return calories; }
    public float getDistance() { return distance; }
}

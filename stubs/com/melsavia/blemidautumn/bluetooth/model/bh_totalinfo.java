// Stand-in for the ZG band SDK's bh_totalinfo (device SDK no registry serves): one day's totals.
package com.melsavia.blemidautumn.bluetooth.model;

public class bh_totalinfo {
    private int year, month, day, step, distance, calorie, exerciseMinutes, sleepMinutes, latestHeart;

    public bh_totalinfo(int year, int month, int day, int step, int distance, int calorie,
                        int exerciseMinutes, int sleepMinutes, int latestHeart) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
        this.exerciseMinutes = exerciseMinutes;
        this.sleepMinutes = sleepMinutes;
        this.latestHeart = latestHeart;
    }

    public int getYear() { return year; }

    public int getMonth() { return month; }

    public int getDay() { return day; }

    public int getStep() { return step; }

    public int getDistance() { return distance; }

    public int getCalorie() { return calorie; }

    public int getExerciseMinutes() { return exerciseMinutes; }

    public int getSleepMinutes() { return sleepMinutes; }

    public int getLatestHeart() { return latestHeart; }
}

package com.peltano.DALTARIA.entity.common;

/**
 * One heart rate reading: time in epoch seconds and beats per minute.
 */
public class RateDetail {
    private int time;
    private int heartRate;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }
}

// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): one heart rate reading (time in minutes of the day, rate), or a day's summary (lowest, average, highest, last).
package com.yc.pedometer.info;

public class RateOneDayInfo {
    private int time, rate, lowestRate, averageRate, highestRate;

    public RateOneDayInfo(int time, int rate) { this.time = time; this.rate = rate; }

    public RateOneDayInfo(int lowestRate, int averageRate, int highestRate, int lastRate) {
        this.lowestRate = lowestRate; this.averageRate = averageRate; this.highestRate = highestRate; this.rate = lastRate;
    }

    public int getTime() { return time; }
    public int getRate() { return rate; }
}

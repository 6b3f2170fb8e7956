package com.peltano.DALTARIA.entity.common;

/**
 * One row of the departure-city advice: the day (ms), the period and what to do in it.
 */
public class FromCityUseMethod {
    private long date;
    private String timerPeriod;
    private String active;

    public long getDate() {
        return date;
    }

    public String getTimerPeriod() {
        return timerPeriod;
    }

    public String getActive() {
        return active;
    }
}

// Stand-in for the ZG band SDK's TDay (device SDK no registry serves): a calendar day (month 1-12).
package com.melsavia.blemidautumn.bluetooth.model;

public class TDay {
    private int year, month, day;

    public TDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public String key() {
        return String.format(java.util.Locale.US, "%04d%02d%02d", year, month, day);
    }
}

// Stand-in for the ZG band SDK's ZgDetailWalkData (device SDK no registry serves): one day's steps, one value a minute.
package com.melsavia.blemidautumn.output.detail_sport.model;

import java.util.ArrayList;
import java.util.List;

public class ZgDetailWalkData {
    private int year, month, day;
    private List<Integer> data;

    public ZgDetailWalkData(int year, int month, int day, List<Integer> data) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.data = new ArrayList<>(data);
    }

    public int getYear() { return year; }

    public int getMonth() { return month; }

    public int getDay() { return day; }

    public List<Integer> getData() { return data; }
}

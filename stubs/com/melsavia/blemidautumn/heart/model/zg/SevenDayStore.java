// Stand-in for the ZG band SDK's SevenDayStore (device SDK no registry serves): the days (newest
// first, at most seven) for which the band holds each kind of record. Detail reads (getDetailWalk,
// readHeartData, getDetailSleep) take a start package number: package n is day n of the list, and the
// band sends every package from the start on; totals are read by day (getTotalData).
package com.melsavia.blemidautumn.heart.model.zg;

import com.melsavia.blemidautumn.bluetooth.model.TDay;

import java.util.List;

public class SevenDayStore {
    private List<TDay> totalDays, walkDays, heartDays, sleepDays;

    public SevenDayStore(List<TDay> totalDays, List<TDay> walkDays, List<TDay> heartDays, List<TDay> sleepDays) {
        this.totalDays = totalDays;
        this.walkDays = walkDays;
        this.heartDays = heartDays;
        this.sleepDays = sleepDays;
    }

    public List<TDay> getTotalDays() { return totalDays; }

    public List<TDay> getWalkDays() { return walkDays; }

    public List<TDay> getHeartDays() { return heartDays; }

    public List<TDay> getSleepDays() { return sleepDays; }
}

/*
 * Orders DetailSleepData ascending by getSleepTime read as a long, so sorting with it puts the
 * earliest sleep time first.
 */
package com.peltano.DALTARIA.common;

import com.peltano.DALTARIA.entity.sleepBand.DetailSleepData;

import java.util.Comparator;

public class SleepTimeComparator implements Comparator<DetailSleepData> {

    @Override
    public int compare(DetailSleepData detailSleepData, DetailSleepData t1) {
        // A null or non-numeric sleep time makes parseLong throw, which aborts the whole sort.
        long sleepTime1 = Long.parseLong(detailSleepData.getSleepTime());
        long sleepTime2 = Long.parseLong(t1.getSleepTime());

        if (sleepTime1 < sleepTime2) {
            return -1;
        } else if (sleepTime1 > sleepTime2) {
            return 1;
        }
        return 0;
    }

}

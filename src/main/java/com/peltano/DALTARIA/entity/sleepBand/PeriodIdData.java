package com.peltano.DALTARIA.entity.sleepBand;

/**
 * The id of one sleep period that the server made from an uploaded file.
 */
public class PeriodIdData {
    private String periodId;

    public String getPeriodId() {
        return periodId;
    }
}

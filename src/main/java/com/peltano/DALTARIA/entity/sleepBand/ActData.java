package com.peltano.DALTARIA.entity.sleepBand;

import java.util.List;

/**
 * Body movement of one sleep period, as the server returns it. start and end are epoch seconds
 * as text; data is the day key set when the record is stored.
 */
public class ActData {
    private String data;
    private String periodId;
    private String start;
    private String end;
    private List<String> actList;

    public void setData(String data) {
        this.data = data;
    }

    public String getPeriodId() {
        return periodId;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public List<String> getActList() {
        return actList;
    }
}

package daltaria.binghan.com.pillowsdk.entity;

import java.util.List;

/**
 * One period's heart-rate (rr intervals, ms) or respiratory values, one per minute. start and end
 * are unix seconds; data is the period's day (unix seconds of its local midnight).
 */
public class RateData {

    private String data;
    private String periodId;
    private String start;
    private String end;
    private List<String> rr;

    public void setData(String data) {
        this.data = data;
    }

    public String getPeriodId() {
        return periodId;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public List<String> getRr() {
        return rr;
    }

    public void setRr(List<String> rr) {
        this.rr = rr;
    }
}

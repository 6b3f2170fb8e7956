package daltaria.binghan.com.pillowsdk.entity;

import java.util.List;

/**
 * One period's movement values (0-255), one per minute. start and end are unix seconds; data is
 * the period's day (unix seconds of its local midnight).
 */
public class ActData {

    private String data;
    private String periodId;
    private int start;
    private int end;
    private List<Integer> actList;

    public void setData(String data) {
        this.data = data;
    }

    public String getPeriodId() {
        return periodId;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public List<Integer> getActList() {
        return actList;
    }

    public void setActList(List<Integer> actList) {
        this.actList = actList;
    }
}

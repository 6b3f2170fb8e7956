package daltaria.binghan.com.pillowsdk.entity;

/**
 * One sleep period the server made from an upload (or listed in getPillowIdList).
 */
public class PeriodIdData {

    private String periodId;

    public String getPeriodId() {
        return periodId;
    }
}

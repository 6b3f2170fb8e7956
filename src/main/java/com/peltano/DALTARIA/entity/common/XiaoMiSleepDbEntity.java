/*
 * Record of one sleep entry, with times, a date, an index, durations and a phone value. It only
 * stores and returns fields. No setter converts, validates or links them, so consistency between
 * start, end, wake and the durations depends on callers.
 */
package com.peltano.DALTARIA.entity.common;

public class XiaoMiSleepDbEntity {
    /**
     * Int fields default to 0 and strings to null until set, so an unfilled entity reads as zero
     * times.
     */
    private int utc;
    private int wakeTime;
    private String remark;
    private int sleepStartTime;
    /**
     * String with no format enforced. Comparing dates here is plain string comparison unless
     * callers parse them.
     */
    private String date;
    private int sleepIndex;
    /**
     * The two durations are long while the time points are int. Arithmetic mixing them widens to
     * long, but sums of int fields alone stay int.
     */
    private long shallowSleepTime;
    private long deepSleepTime;
    private int sleepEndTime;
    private String phone;


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(long deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getShallowSleepTime() {
        return shallowSleepTime;
    }

    public void setShallowSleepTime(long shallowSleepTime) {
        this.shallowSleepTime = shallowSleepTime;
    }

    public int getSleepEndTime() {
        return sleepEndTime;
    }

    public void setSleepEndTime(int sleepEndTime) {
        this.sleepEndTime = sleepEndTime;
    }

    public int getSleepIndex() {
        return sleepIndex;
    }

    public void setSleepIndex(int sleepIndex) {
        this.sleepIndex = sleepIndex;
    }

    public int getSleepStartTime() {
        return sleepStartTime;
    }

    public void setSleepStartTime(int sleepStartTime) {
        this.sleepStartTime = sleepStartTime;
    }

    public int getUtc() {
        return utc;
    }

    public void setUtc(int utc) {
        this.utc = utc;
    }

    public int getWakeTime() {
        return wakeTime;
    }

    public void setWakeTime(int wakeTime) {
        this.wakeTime = wakeTime;
    }
}

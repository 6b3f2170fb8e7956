/*
 * Carries one sleep period for a user as 25 String fields, covering stage durations, heart rates,
 * counts, a score and timestamps. Numbers are kept as text, so callers must parse them. A record
 * is built either through the no-arg constructor plus setters, or all at once through the
 * positional constructor. toString prints every field in declaration order. PillowSleepData in the
 * same package has the same field set but no shared type, so moving data between the two means
 * copying each field.
 */
package com.peltano.DALTARIA.entity.sleepBand;

public class DetailSleepData {

    private String userId;
    private String periodId;
    private String date;
    private String utc;
    /**
     * Like the other stage times, stored as text with no unit or format enforced; nothing checks
     * that deep, light, REM and wake times add up to sleepTime or bedTime.
     */
    private String deepTime;
    private String lightTime;
    private String remTime;
    private String wakeTime;
    private String sleepTime;
    private String bedTime;
    /**
     * start and end are independent strings, and no ordering between them is checked.
     */
    private String start;
    private String end;
    private String enterSleep;
    /**
     * Held as text, so a value such as "92" or "0.92" is stored exactly as given and its scale is
     * up to the caller.
     */
    private String sleepEfficiency;
    private String score;
    private String restHr;
    private String maxHr;
    private String avgHr;
    private String awakeCount;
    private String tossCount;
    /**
     * A String rather than a boolean, so any text is accepted and the producer and consumer must
     * agree on how it is encoded.
     */
    private String isGoalReaching;
    private String generate;
    private String createTime;
    private String modifyTime;
    /**
     * The whole graph sits in one String, which toString also prints in full.
     */
    private String sleepGraph;

    /**
     * Leaves all 25 fields null until setters fill them in.
     */
    public DetailSleepData() {
    }

    /**
     * All 25 parameters are Strings taken by position in field declaration order, so swapping two
     * arguments, for example start and end, still compiles and silently stores each value in the
     * wrong field.
     */
    public DetailSleepData(String userId, String periodId, String date, 
                           String utc, String deepTime, String lightTime, 
                           String remTime, String wakeTime, String sleepTime, 
                           String bedTime, String start, String end, 
                           String enterSleep, String sleepEfficiency, String score, 
                           String restHr, String maxHr, String avgHr, 
                           String awakeCount, String tossCount, String isGoalReaching, 
                           String generate, String createTime, String modifyTime, 
                           String  sleepGraph) {
        this.userId = userId;
        this.periodId = periodId;
        this.date = date;
        this.utc = utc;
        this.deepTime = deepTime;
        this.lightTime = lightTime;
        this.remTime = remTime;
        this.wakeTime = wakeTime;
        this.sleepTime = sleepTime;
        this.bedTime = bedTime;
        this.start = start;
        this.end = end;
        this.enterSleep = enterSleep;
        this.sleepEfficiency = sleepEfficiency;
        this.score = score;
        this.restHr = restHr;
        this.maxHr = maxHr;
        this.avgHr = avgHr;
        this.awakeCount = awakeCount;
        this.tossCount = tossCount;
        this.isGoalReaching = isGoalReaching;
        this.generate = generate;
        this.createTime = createTime;
        this.modifyTime = modifyTime;
        this.sleepGraph = sleepGraph;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Setters store the argument as given, including null or empty text, with no trimming or
     * checks.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPeriodId() {
        return periodId;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUtc() {
        return utc;
    }

    public void setUtc(String utc) {
        this.utc = utc;
    }

    public String getDeepTime() {
        return deepTime;
    }

    public void setDeepTime(String deepTime) {
        this.deepTime = deepTime;
    }

    public String getLightTime() {
        return lightTime;
    }

    public void setLightTime(String lightTime) {
        this.lightTime = lightTime;
    }

    public String getRemTime() {
        return remTime;
    }

    public void setRemTime(String remTime) {
        this.remTime = remTime;
    }

    public String getWakeTime() {
        return wakeTime;
    }

    public void setWakeTime(String wakeTime) {
        this.wakeTime = wakeTime;
    }

    public String getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    public String getBedTime() {
        return bedTime;
    }

    public void setBedTime(String bedTime) {
        this.bedTime = bedTime;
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

    public String getEnterSleep() {
        return enterSleep;
    }

    public void setEnterSleep(String enterSleep) {
        this.enterSleep = enterSleep;
    }

    public String getSleepEfficiency() {
        return sleepEfficiency;
    }

    public void setSleepEfficiency(String sleepEfficiency) {
        this.sleepEfficiency = sleepEfficiency;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRestHr() {
        return restHr;
    }

    public void setRestHr(String restHr) {
        this.restHr = restHr;
    }

    public String getMaxHr() {
        return maxHr;
    }

    public void setMaxHr(String maxHr) {
        this.maxHr = maxHr;
    }

    public String getAvgHr() {
        return avgHr;
    }

    public void setAvgHr(String avgHr) {
        this.avgHr = avgHr;
    }

    public String getAwakeCount() {
        return awakeCount;
    }

    public void setAwakeCount(String awakeCount) {
        this.awakeCount = awakeCount;
    }

    public String getTossCount() {
        return tossCount;
    }

    public void setTossCount(String tossCount) {
        this.tossCount = tossCount;
    }

    public String getIsGoalReaching() {
        return isGoalReaching;
    }

    public void setIsGoalReaching(String isGoalReaching) {
        this.isGoalReaching = isGoalReaching;
    }

    public String getGenerate() {
        return generate;
    }

    public void setGenerate(String generate) {
        this.generate = generate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getSleepGraph() {
        return sleepGraph;
    }

    public void setSleepGraph(String sleepGraph) {
        this.sleepGraph = sleepGraph;
    }

    /**
     * Null fields render inside the quotes, so an unset userId prints as userId='null' and cannot
     * be told apart from the literal text "null".
     */
    @Override
    public String toString() {
        return "DetailSleepData{" +
                "userId='" + userId + '\'' +
                ", periodId='" + periodId + '\'' +
                ", date='" + date + '\'' +
                ", utc='" + utc + '\'' +
                ", deepTime='" + deepTime + '\'' +
                ", lightTime='" + lightTime + '\'' +
                ", remTime='" + remTime + '\'' +
                ", wakeTime='" + wakeTime + '\'' +
                ", sleepTime='" + sleepTime + '\'' +
                ", bedTime='" + bedTime + '\'' +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                ", enterSleep='" + enterSleep + '\'' +
                ", sleepEfficiency='" + sleepEfficiency + '\'' +
                ", score='" + score + '\'' +
                ", restHr='" + restHr + '\'' +
                ", maxHr='" + maxHr + '\'' +
                ", avgHr='" + avgHr + '\'' +
                ", awakeCount='" + awakeCount + '\'' +
                ", tossCount='" + tossCount + '\'' +
                ", isGoalReaching='" + isGoalReaching + '\'' +
                ", generate='" + generate + '\'' +
                ", createTime='" + createTime + '\'' +
                ", modifyTime='" + modifyTime + '\'' +
                ", sleepGraph='" + sleepGraph + '\'' +
                '}';
    }
}

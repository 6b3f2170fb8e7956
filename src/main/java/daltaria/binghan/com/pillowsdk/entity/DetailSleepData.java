/*
 * Holds every column of one stored sleep period as text, filled one field at a time through
 * setters. No value is parsed, checked or converted here.
 */
package daltaria.binghan.com.pillowsdk.entity;

/**
 * One stored sleep period, all columns (PillowManager.queryPillowAllSleepDateByTimeArea).
 */
public class DetailSleepData {

    /**
     * userId and periodId together name the period's owner and the period itself.
     */
    private String userId;
    private String periodId;
    /**
     * date and utc are held as the exact strings passed in; their format is not enforced.
     */
    private String date;
    private String utc;
    /**
     * The duration fields hold whatever text is set, with no units or sums applied, so deepTime
     * plus the other stage times need not add up to sleepTime.
     */
    private String deepTime;
    private String lightTime;
    private String remTime;
    private String wakeTime;
    private String sleepTime;
    private String bedTime;
    private String start;
    private String end;
    private String enterSleep;
    private String sleepEfficiency;
    /**
     * score and the heart-rate fields are strings too, so a caller must parse them before doing
     * any arithmetic.
     */
    private String score;
    private String restHr;
    private String maxHr;
    private String avgHr;
    private String awakeCount;
    private String tossCount;
    private String isGoalReaching;
    private String generate;
    private String createTime;
    private String modifyTime;
    /**
     * Unset fields stay null.
     */
    private String sleepGraph;

    /**
     * No setter checks its value, so null and empty strings are stored as given.
     */
    public void setUserId(String userId) { this.userId = userId; }
    public void setPeriodId(String periodId) { this.periodId = periodId; }
    public void setDate(String date) { this.date = date; }
    public void setUtc(String utc) { this.utc = utc; }
    public void setDeepTime(String deepTime) { this.deepTime = deepTime; }
    public void setLightTime(String lightTime) { this.lightTime = lightTime; }
    public void setRemTime(String remTime) { this.remTime = remTime; }
    public void setWakeTime(String wakeTime) { this.wakeTime = wakeTime; }
    public void setSleepTime(String sleepTime) { this.sleepTime = sleepTime; }
    public void setBedTime(String bedTime) { this.bedTime = bedTime; }
    public void setStart(String start) { this.start = start; }
    public void setEnd(String end) { this.end = end; }
    public void setEnterSleep(String enterSleep) { this.enterSleep = enterSleep; }
    public void setSleepEfficiency(String sleepEfficiency) { this.sleepEfficiency = sleepEfficiency; }
    public void setScore(String score) { this.score = score; }
    public void setRestHr(String restHr) { this.restHr = restHr; }
    public void setMaxHr(String maxHr) { this.maxHr = maxHr; }
    public void setAvgHr(String avgHr) { this.avgHr = avgHr; }
    public void setAwakeCount(String awakeCount) { this.awakeCount = awakeCount; }
    public void setTossCount(String tossCount) { this.tossCount = tossCount; }
    public void setIsGoalReaching(String isGoalReaching) { this.isGoalReaching = isGoalReaching; }
    public void setGenerate(String generate) { this.generate = generate; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public void setModifyTime(String modifyTime) { this.modifyTime = modifyTime; }
    public void setSleepGraph(String sleepGraph) { this.sleepGraph = sleepGraph; }
}

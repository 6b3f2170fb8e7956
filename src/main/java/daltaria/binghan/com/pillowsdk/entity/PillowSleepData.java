package daltaria.binghan.com.pillowsdk.entity;

/**
 * One sleep period as the server reports it (getPillowDataList): all values are text. date is
 * the day's local midnight and start/end the period, in unix seconds; the times are minutes;
 * generate is 2 while the server has not finished the report; sleepGraph is "type|minutes,..."
 * (1 deep, 2 light, 3 REM, 4 awake).
 */
public class PillowSleepData {

    private String userId;
    private String periodId;
    private String date;
    private String utc;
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
    private String sleepGraph;

    public String getUserId() { return userId; }
    public String getPeriodId() { return periodId; }
    public String getDate() { return date; }
    public String getUtc() { return utc; }
    public String getDeepTime() { return deepTime; }
    public String getLightTime() { return lightTime; }
    public String getRemTime() { return remTime; }
    public String getWakeTime() { return wakeTime; }
    public String getSleepTime() { return sleepTime; }
    public String getBedTime() { return bedTime; }
    public String getStart() { return start; }
    public String getEnd() { return end; }
    public String getEnterSleep() { return enterSleep; }
    public String getSleepEfficiency() { return sleepEfficiency; }
    public String getScore() { return score; }
    public String getRestHr() { return restHr; }
    public String getMaxHr() { return maxHr; }
    public String getAvgHr() { return avgHr; }
    public String getAwakeCount() { return awakeCount; }
    public String getTossCount() { return tossCount; }
    public String getIsGoalReaching() { return isGoalReaching; }
    public String getGenerate() { return generate; }
    public String getCreateTime() { return createTime; }
    public String getModifyTime() { return modifyTime; }
    public String getSleepGraph() { return sleepGraph; }
}

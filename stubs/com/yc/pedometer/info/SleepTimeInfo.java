// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): one night's sleep summary and its segments.
package com.yc.pedometer.info;

public class SleepTimeInfo {
    private int beginTime, endTime, sleepTotalTime, deepTime, lightTime, awakeTime, awakeCount;
    private int[] durationTimeArray, sleepStatueArray, timePointArray;

    public void setBeginTime(int beginTime) { this.beginTime = beginTime; }
    public void setEndTime(int endTime) { this.endTime = endTime; }
    public void setSleepTotalTime(int sleepTotalTime) { this.sleepTotalTime = sleepTotalTime; }
    public void setDeepTime(int deepTime) { this.deepTime = deepTime; }
    public void setLightTime(int lightTime) { this.lightTime = lightTime; }
    public void setAwakeTime(int awakeTime) { this.awakeTime = awakeTime; }
    public void setAwakeCount(int awakeCount) { this.awakeCount = awakeCount; }
    public void setDurationTimeArray(int[] durationTimeArray) { this.durationTimeArray = durationTimeArray; }
    public void setSleepStatueArray(int[] sleepStatueArray) { this.sleepStatueArray = sleepStatueArray; }
    public void setTimePointArray(int[] timePointArray) { this.timePointArray = timePointArray; }
    public int[] getDurationTimeArray() { return durationTimeArray; }
    public int[] getSleepStatueArray() { return sleepStatueArray; }
    public int[] getTimePointArray() { return timePointArray; }
}

/*
 * Carries one stored sleep period's day, start, end and stage curve as text, filled only through
 * setters; StatisticSleepData holds the period's other figures.
 */
package daltaria.binghan.com.pillowsdk.entity;

/**
 * One stored sleep period's curve (PillowManager.queryPillowDataByDuration).
 */
public class SleepData {

    private String date;
    private String start;
    private String end;
    private String sleepGraph;

    public void setDate(String date) { this.date = date; }
    public void setStart(String start) { this.start = start; }
    public void setEnd(String end) { this.end = end; }
    public void setSleepGraph(String sleepGraph) { this.sleepGraph = sleepGraph; }
}

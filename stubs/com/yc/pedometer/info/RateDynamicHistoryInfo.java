// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): one stored dynamic heart rate test.
package com.yc.pedometer.info;

public class RateDynamicHistoryInfo {
    private String calendar, theTime;
    private int currentRate, testTime, averageRate, highestRate, lowestRate;

    public void setCalendar(String calendar) { this.calendar = calendar; }
    public void setTheTime(String theTime) { this.theTime = theTime; }
    public void setCurrentRate(int currentRate) { this.currentRate = currentRate; }
    public void setTestTime(int testTime) { this.testTime = testTime; }
    public void setAverageRate(int averageRate) { this.averageRate = averageRate; }
    public void setHighestRate(int highestRate) { this.highestRate = highestRate; }
    public void setLowestRate(int lowestRate) { this.lowestRate = lowestRate; }
}

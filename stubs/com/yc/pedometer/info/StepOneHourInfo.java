// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): the steps of one hour (time in minutes of the day).
package com.yc.pedometer.info;

public class StepOneHourInfo {
    private int time, step;

    public StepOneHourInfo() { }

    public StepOneHourInfo(int time, int step) { this.time = time; this.step = step; }

    public int getTime() { return time; }
    public int getStep() { return step; }
}

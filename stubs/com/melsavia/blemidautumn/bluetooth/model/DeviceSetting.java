// Stand-in for the ZG band SDK's DeviceSetting (device SDK no registry serves): the settings the
// band holds, and its battery in percent. Rings are (type << 5) | count; unitSet bits: 0 = 12-hour,
// 1 = imperial, 2 = Fahrenheit, 4 = Chinese.
package com.melsavia.blemidautumn.bluetooth.model;

public class DeviceSetting {
    private int batteryVolume;
    private int comingCallRing, messageRing, sitlongRing, heartRing, unitSet;
    private int heartAlarmEnable, highHeartAlarm, lowHeartAlarm;
    private int sitLongAlarmEnable, sitlongStartHour, sitlongEndHour;
    private int rollEnable, rollStartHour, rollEndHour;

    public int getBatteryVolume() { return batteryVolume; }

    public void setBatteryVolume(int v) { batteryVolume = v; }

    public int getComingCallRing() { return comingCallRing; }

    public int getMessageRing() { return messageRing; }

    public int getSitlongRing() { return sitlongRing; }

    public int getHeartRing() { return heartRing; }

    public void setRings(int call, int message, int sitlong, int heart) {
        comingCallRing = call;
        messageRing = message;
        sitlongRing = sitlong;
        heartRing = heart;
    }

    public int getUnitSet() { return unitSet; }

    public void setUnitBit(int bit, boolean on) {
        unitSet = on ? unitSet | (1 << bit) : unitSet & ~(1 << bit);
    }

    public int getHeartAlarmEnable() { return heartAlarmEnable; }

    public int getHighHeartAlarm() { return highHeartAlarm; }

    public int getLowHeartAlarm() { return lowHeartAlarm; }

    public void setHeartAlarm(int enable, int high, int low) {
        heartAlarmEnable = enable;
        highHeartAlarm = high;
        lowHeartAlarm = low;
    }

    public int getSitLongAlarmEnable() { return sitLongAlarmEnable; }

    public int getSitlongStartHour() { return sitlongStartHour; }

    public int getSitlongEndHour() { return sitlongEndHour; }

    public void setSitLong(int enable, int startHour, int endHour) {
        sitLongAlarmEnable = enable;
        sitlongStartHour = startHour;
        sitlongEndHour = endHour;
    }

    public int getRollEnable() { return rollEnable; }

    public int getRollStartHour() { return rollStartHour; }

    public int getRollEndHour() { return rollEndHour; }

    public void setRoll(int enable, int startHour, int endHour) {
        rollEnable = enable;
        rollStartHour = startHour;
        rollEndHour = endHour;
    }
}

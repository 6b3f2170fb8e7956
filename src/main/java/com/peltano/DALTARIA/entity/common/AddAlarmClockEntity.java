package com.peltano.DALTARIA.entity.common;

/**
 * One alarm as edited on the add-alarm screen: its slot (1 to 3), time text, tag and repeat
 * days. It is handed to the alarm list screen over the call bus.
 */
public class AddAlarmClockEntity {
    private int type;
    private String time;
    private String tag;
    private String repeatWeekday;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRepeatWeekday() {
        return repeatWeekday;
    }

    public void setRepeatWeekday(String repeatWeekday) {
        this.repeatWeekday = repeatWeekday;
    }
}

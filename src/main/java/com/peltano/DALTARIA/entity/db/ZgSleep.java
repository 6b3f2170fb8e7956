package com.peltano.DALTARIA.entity.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One sleep snippet: its length in minutes and its stored type (1 deep, 2 light, 3 awake, 4 gap).
 * The snippets of a night are also kept inside ZgSleepBean as JSON, where id stays null.
 */
@Entity(nameInDb = "ZG_SLEEP")
public class ZgSleep {
    @Id
    public Long id;
    public int duration;
    public int type;
    @Generated
    public ZgSleep(Long id, int duration, int type) {
        this.id = id;
        this.duration = duration;
        this.type = type;
    }
    @Generated
    public ZgSleep() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public int getDuration() {
        return this.duration;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }
    public int getType() {
        return this.type;
    }
    public void setType(int type) {
        this.type = type;
    }
}

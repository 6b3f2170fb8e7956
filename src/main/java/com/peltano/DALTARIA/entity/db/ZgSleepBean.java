package com.peltano.DALTARIA.entity.db;

import com.peltano.DALTARIA.entity.utils.ZgSleepListConverter;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.util.List;

@Entity(nameInDb = "ZG_SLEEP_BEAN")
public class ZgSleepBean {
    @Id
    public Long timeStamp;//当天0点的时间戳(秒)
    public int year;
    public int month;
    public int day;
    public int totalSleep;//总睡眠时长(分钟)
    public int deepSleep;//深睡时长(分钟)
    public int lightSleep;//浅睡时长(分钟)
    public int wakeSleep;//清醒时长(分钟)
    public long startTime;//入睡时间(秒)
    public long endTime;//醒来时间(秒)
    @Convert(converter = ZgSleepListConverter.class, columnType = String.class)
    public List<ZgSleep> data;//睡眠片段
    @Generated
    public ZgSleepBean(Long timeStamp, int year, int month, int day, int totalSleep,
            int deepSleep, int lightSleep, int wakeSleep, long startTime, long endTime,
            List<ZgSleep> data) {
        this.timeStamp = timeStamp;
        this.year = year;
        this.month = month;
        this.day = day;
        this.totalSleep = totalSleep;
        this.deepSleep = deepSleep;
        this.lightSleep = lightSleep;
        this.wakeSleep = wakeSleep;
        this.startTime = startTime;
        this.endTime = endTime;
        this.data = data;
    }
    @Generated
    public ZgSleepBean() {
    }
    public Long getTimeStamp() {
        return this.timeStamp;
    }
    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }
    public int getYear() {
        return this.year;
    }
    public void setYear(int year) {
        this.year = year;
    }
    public int getMonth() {
        return this.month;
    }
    public void setMonth(int month) {
        this.month = month;
    }
    public int getDay() {
        return this.day;
    }
    public void setDay(int day) {
        this.day = day;
    }
    public int getTotalSleep() {
        return this.totalSleep;
    }
    public void setTotalSleep(int totalSleep) {
        this.totalSleep = totalSleep;
    }
    public int getDeepSleep() {
        return this.deepSleep;
    }
    public void setDeepSleep(int deepSleep) {
        this.deepSleep = deepSleep;
    }
    public int getLightSleep() {
        return this.lightSleep;
    }
    public void setLightSleep(int lightSleep) {
        this.lightSleep = lightSleep;
    }
    public int getWakeSleep() {
        return this.wakeSleep;
    }
    public void setWakeSleep(int wakeSleep) {
        this.wakeSleep = wakeSleep;
    }
    public long getStartTime() {
        return this.startTime;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public long getEndTime() {
        return this.endTime;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    public List<ZgSleep> getData() {
        return this.data;
    }
    public void setData(List<ZgSleep> data) {
        this.data = data;
    }
}

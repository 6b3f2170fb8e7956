package com.peltano.DALTARIA.entity.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity(nameInDb = "ZG_TOTAL_INFO")
public class ZgTotalInfo {
    @Id
    public Long timeStamp;//当天0点的时间戳(秒)
    public int year;
    public int month;
    public int day;
    public int step;//当天的总步数
    public int distance;//当天的总距离
    public float calorie;//当天的卡路里
    public int exerciseMinutes;//运动时长(分钟)
    public int sleepMinutes;//睡眠时长(分钟)
    public int latestHeart;//最近一次心率
    @Generated
    public ZgTotalInfo(Long timeStamp, int year, int month, int day, int step,
            int distance, float calorie, int exerciseMinutes, int sleepMinutes,
            int latestHeart) {
        this.timeStamp = timeStamp;
        this.year = year;
        this.month = month;
        this.day = day;
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
        this.exerciseMinutes = exerciseMinutes;
        this.sleepMinutes = sleepMinutes;
        this.latestHeart = latestHeart;
    }
    @Generated
    public ZgTotalInfo() {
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
    public int getStep() {
        return this.step;
    }
    public void setStep(int step) {
        this.step = step;
    }
    public int getDistance() {
        return this.distance;
    }
    public void setDistance(int distance) {
        this.distance = distance;
    }
    public float getCalorie() {
        return this.calorie;
    }
    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }
    public int getExerciseMinutes() {
        return this.exerciseMinutes;
    }
    public void setExerciseMinutes(int exerciseMinutes) {
        this.exerciseMinutes = exerciseMinutes;
    }
    public int getSleepMinutes() {
        return this.sleepMinutes;
    }
    public void setSleepMinutes(int sleepMinutes) {
        this.sleepMinutes = sleepMinutes;
    }
    public int getLatestHeart() {
        return this.latestHeart;
    }
    public void setLatestHeart(int latestHeart) {
        this.latestHeart = latestHeart;
    }
}

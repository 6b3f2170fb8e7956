package com.peltano.DALTARIA.entity.db;

import com.peltano.DALTARIA.entity.utils.IntegerConverter;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.util.List;

@Entity(nameInDb = "ZG_DETAIL_WALK_BEAN")
public class ZgDetailWalkBean {
    @Id
    public Long timeStamp;//当天0点的时间戳(秒)
    public int year;
    public int month;
    public int day;
    public long distance;//当天的总距离
    public int steps;//当天的总步数
    public double calorie;//当天的卡路里
    @Convert(converter = IntegerConverter.class, columnType = String.class)
    public List<Integer> data;//每小时的步数
    @Generated
    public ZgDetailWalkBean(Long timeStamp, int year, int month, int day,
            long distance, int steps, double calorie, List<Integer> data) {
        this.timeStamp = timeStamp;
        this.year = year;
        this.month = month;
        this.day = day;
        this.distance = distance;
        this.steps = steps;
        this.calorie = calorie;
        this.data = data;
    }
    @Generated
    public ZgDetailWalkBean() {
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
    public long getDistance() {
        return this.distance;
    }
    public void setDistance(long distance) {
        this.distance = distance;
    }
    public int getSteps() {
        return this.steps;
    }
    public void setSteps(int steps) {
        this.steps = steps;
    }
    public double getCalorie() {
        return this.calorie;
    }
    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }
    public List<Integer> getData() {
        return this.data;
    }
    public void setData(List<Integer> data) {
        this.data = data;
    }
}

package com.peltano.DALTARIA.entity.db;

import com.peltano.DALTARIA.entity.utils.IntegerConverter;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.util.List;

@Entity(nameInDb = "ZG_HEART_BEAN")
public class ZgHeartBean {
    @Id
    public Long timeStamp;
    public int year;
    public int month;
    public int day;
    public int highestHeart;//当天的最高心率值
    public int lowHeart;//当天的最低心率值
    public int averageHeart;//当天的平均心率值
    @Convert(converter = IntegerConverter.class, columnType = String.class)
    public List<Integer> staticHeart;//当天的心率统计数据
    public int index;
    @Generated(hash = 1129162885)
    public ZgHeartBean(Long timeStamp, int year, int month, int day,
            int highestHeart, int lowHeart, int averageHeart,
            List<Integer> staticHeart, int index) {
        this.timeStamp = timeStamp;
        this.year = year;
        this.month = month;
        this.day = day;
        this.highestHeart = highestHeart;
        this.lowHeart = lowHeart;
        this.averageHeart = averageHeart;
        this.staticHeart = staticHeart;
        this.index = index;
    }
    @Generated(hash = 1344816611)
    public ZgHeartBean() {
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
    public int getHighestHeart() {
        return this.highestHeart;
    }
    public void setHighestHeart(int highestHeart) {
        this.highestHeart = highestHeart;
    }
    public int getLowHeart() {
        return this.lowHeart;
    }
    public void setLowHeart(int lowHeart) {
        this.lowHeart = lowHeart;
    }
    public int getAverageHeart() {
        return this.averageHeart;
    }
    public void setAverageHeart(int averageHeart) {
        this.averageHeart = averageHeart;
    }
    public List<Integer> getStaticHeart() {
        return this.staticHeart;
    }
    public void setStaticHeart(List<Integer> staticHeart) {
        this.staticHeart = staticHeart;
    }
    public int getIndex() {
        return this.index;
    }
    public void setIndex(int index) {
        this.index = index;
    }
}

package com.peltano.DALTARIA.entity.common;

/**
 * Request body of the timer query, serialized by Gson. dateTime is the travel day in ms.
 */
public class QueryCityInfo {
    private Integer fromCityId;
    private Integer toCityId;
    private int goToBed;
    private int wakeUp;
    private long dateTime;
    private String language;

    public void setFromCityId(Integer fromCityId) {
        this.fromCityId = fromCityId;
    }

    public void setToCityId(Integer toCityId) {
        this.toCityId = toCityId;
    }

    public void setGoToBed(int goToBed) {
        this.goToBed = goToBed;
    }

    public void setWakeUp(int wakeUp) {
        this.wakeUp = wakeUp;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}

package com.peltano.DALTARIA.entity.common;

/**
 * Request body of the add-plan request, serialized by Gson. date is the travel day in ms; goToBed
 * and wakeUp are the chosen hours.
 */
public class GlassPlan {
    private String userId;
    private String token;
    private Integer fromCityId;
    private Integer toCityId;
    private int goToBed;
    private int wakeUp;
    private long date;
    private String language;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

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

    public void setDate(long date) {
        this.date = date;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}

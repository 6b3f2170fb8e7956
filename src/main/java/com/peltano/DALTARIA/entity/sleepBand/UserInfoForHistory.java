package com.peltano.DALTARIA.entity.sleepBand;

/**
 * Request body of the history pull: the user and the date window.
 */
public class UserInfoForHistory {
    private String userId;
    private String token;
    private String fromDate;
    private String toDate;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}

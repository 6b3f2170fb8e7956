package com.peltano.DALTARIA.entity.sleepBand;

import java.util.LinkedList;

/**
 * Request body of the sleep pull: the user and the period ids.
 */
public class UserInfoForSleep {
    private String userId;
    private String token;
    private LinkedList<String> periodList;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPeriodList(LinkedList<String> periodList) {
        this.periodList = periodList;
    }
}

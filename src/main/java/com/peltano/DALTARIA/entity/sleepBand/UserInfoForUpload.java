package com.peltano.DALTARIA.entity.sleepBand;

/**
 * Request body of the per-period pulls (heart rate, breath, movement).
 */
public class UserInfoForUpload {
    private String userId;
    private String token;
    private String periodId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }
}

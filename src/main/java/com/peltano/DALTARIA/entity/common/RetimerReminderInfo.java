package com.peltano.DALTARIA.entity.common;

/**
 * Request body that turns the reminder of plan id on (1) or off (0).
 */
public class RetimerReminderInfo {
    private String id;
    private String userId;
    private String token;
    private int reminder;

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setReminder(int reminder) {
        this.reminder = reminder;
    }
}

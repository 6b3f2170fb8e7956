package com.peltano.DALTARIA.entity.common;

/**
 * Reply of the reminder request. Code 0 is success.
 */
public class RetimerReminderResult {
    private int code;

    public int getCode() {
        return code;
    }
}

package com.peltano.DALTARIA.entity.common;

/**
 * Reply of the cancel-plan request. Code 0 is success; otherwise msg tells why.
 */
public class CancelPlanResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

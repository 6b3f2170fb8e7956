/*
 * Holds the two reply fields behind getters only; without a filled body they stay 0 and null.
 */
package com.peltano.DALTARIA.entity;

/**
 * 推送服务 (app-message) 返回的通用外层: {"code": ..., "message": ...}
 */
public class BaseResponse {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

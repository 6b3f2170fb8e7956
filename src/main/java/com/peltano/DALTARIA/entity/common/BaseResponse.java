package com.peltano.DALTARIA.entity.common;

/**
 * 服务器返回的通用外层: {"code": ..., "message": ...}
 * A new instance (no body, or a body that could not be parsed) has code 0 and a null message.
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

package daltaria.binghan.com.pillowsdk.entity;

/**
 * 服务器返回的通用外层: {"code": ..., "message": ..., "data": ...}; code 1 is success.
 * The subclasses add the typed "data".
 */
public class BaseResponse {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }
}

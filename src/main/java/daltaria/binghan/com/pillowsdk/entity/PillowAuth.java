package daltaria.binghan.com.pillowsdk.entity;

/**
 * Answer of pillowSdk/authorize: data is the token later requests send as "token".
 */
public class PillowAuth extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }
}

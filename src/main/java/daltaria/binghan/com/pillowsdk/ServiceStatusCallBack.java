package daltaria.binghan.com.pillowsdk;

/**
 * 服务状态回调: 39 when PillowBleService is bound, 23 when it is lost.
 */
public interface ServiceStatusCallBack {
    void onServiceStatusResult(int status);
}

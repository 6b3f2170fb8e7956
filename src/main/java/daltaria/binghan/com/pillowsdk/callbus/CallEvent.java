package daltaria.binghan.com.pillowsdk.callbus;

import daltaria.binghan.com.pillowsdk.entity.BaseResponse;

/**
 * 监听事件回调 of the SDK's own bus.
 */
public interface CallEvent {
    /**
     * @param event    the event key it was posted on
     * @param response the converted answer, or null
     * @param objects  extra values (the raw response text for "tag:address" events)
     */
    void CallEvent(String event, BaseResponse response, Object... objects);
}

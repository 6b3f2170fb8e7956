package com.peltano.DALTARIA.callbus;

import com.peltano.DALTARIA.entity.common.BaseResponse;

/**
 * 监听事件回调
 */
@SuppressWarnings({"rawtypes", "unused"})
public interface CallEvent {
    /**
     * 回调方法
     *
     * @param event 事件
     * @param msg   消息
     */
    void callEvent(String event, BaseResponse baseResponse, Object... msg);
}

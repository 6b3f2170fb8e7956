/*
 * An in-process event bus that maps event name strings to lists of CallEvent listeners. register
 * adds a listener to one or more events at most once each. The unregister methods remove it from
 * named events or from every event. post calls each listener of an event at once, on the caller's
 * thread. Every public method synchronizes on the single instance, so listeners run while the bus
 * lock is held.
 */
package com.peltano.DALTARIA.callbus;

import android.text.TextUtils;

import com.peltano.DALTARIA.entity.common.BaseResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 异步事件总线
 */
@SuppressWarnings({"rawtypes", "unused"})
public class CallBus {

    // A list stays in the map once created, even after unregistering empties it.
    public Map<String, List<CallEvent>> callbus;

    /**
     * CallBusHolder
     */
    private static class CallBusHolder {
        /**
         * Built on the first getInstance call, and class initialization makes that creation happen
         * once across threads.
         */
        private static final CallBus CALL_BUS = new CallBus();
    }

    /**
     * 获取总线
     *
     * @return 总线
     */
    public static CallBus getInstance() {
        return CallBusHolder.CALL_BUS;
    }

    /**
     * 初始化
     */
    private CallBus() {
        if (callbus == null) {
            callbus = Collections.synchronizedMap(new HashMap<String, List<CallEvent>>());
        }
    }

    /**
     * 注册事件单一
     *
     * @param event 事件
     * @param call  回调
     */
    public synchronized void register(String event, CallEvent call) {
        // A null or empty event name, or a null callback, is ignored without error.
        if (TextUtils.isEmpty(event) || call == null) {
            return;
        }
        List<CallEvent> callEvents = callbus.get(event);
        if (callEvents == null) {
            // A new list is created here but stored only by the put after the add, so no empty
            // list is left behind by this method.
            callEvents = Collections.synchronizedList(new ArrayList<CallEvent>());
        }
        for (CallEvent eventCall : callEvents) {
            // Duplicates are checked by reference. For example, calling register("a", x) twice
            // leaves ["a" → [x]], so x is called once per post.
            if (eventCall == call) {
                return;
            }
        }
        callEvents.add(call);
        callbus.put(event, callEvents);
    }

    /**
     * 注册事件复合
     *
     * @param event 事件
     * @param call  回调
     */
    public synchronized void register(String[] event, CallEvent call) {
        if (event == null || call == null) {
            return;
        }
        for (String s : event) {
            if (!TextUtils.isEmpty(s)) {
                register(s, call);
            }
        }
    }

    /**
     * 不再监听事件单一
     *
     * @param event 事件
     * @param call  回调
     */
    public synchronized void unregister(String event, CallEvent call) {
        if (TextUtils.isEmpty(event) || call == null) {
            return;
        }
        List<CallEvent> callEvents = callbus.get(event);
        if (callEvents == null) {
            return;
        }
        // remove(Object) takes out the first entry that equals call. Because register refuses to
        // add the same reference twice, that is the only entry for it.
        callEvents.remove(call);
        callbus.put(event, callEvents);
    }

    /**
     * 不再监听事件复合
     *
     * @param event 事件
     * @param call  回调
     */
    public synchronized void unregister(String[] event, CallEvent call) {
        if (event == null || call == null) {
            return;
        }
        for (String s : event) {
            if (!TextUtils.isEmpty(s)) {
                unregister(s, call);
            }
        }
    }

    /**
     * 不再监听事件按实例
     *
     * @param call 实例
     */
    public synchronized void unregister(CallEvent call) {
        if (call == null) {
            return;
        }
        // get(key) is not null here, because every value in the map is a list stored by register.
        for (String key : callbus.keySet()) {
            callbus.get(key).remove(call);
        }
    }

    /**
     * 触发事件
     *
     * @param event 事件
     */
    public synchronized void post(String event, BaseResponse baseResponse, Object... msg) {
        // An event with no registered listeners, including one never registered, does nothing.
        List<CallEvent> callEvents = callbus.get(event);
        if (callEvents == null) {
            return;
        }
        for (CallEvent call : callEvents) {
            // Listeners run in registration order, and each one receives the same msg array.
            call.callEvent(event, baseResponse, msg);
        }
    }
}

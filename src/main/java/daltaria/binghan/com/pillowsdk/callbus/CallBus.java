package daltaria.binghan.com.pillowsdk.callbus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import daltaria.binghan.com.pillowsdk.entity.BaseResponse;

/**
 * 异步事件总线 of the pillow SDK: listeners by event key, called on the posting thread.
 */
public class CallBus {

    private static final CallBus CALL_BUS = new CallBus();

    private final Map<String, List<CallEvent>> callbus = new HashMap<>();

    private CallBus() {
    }

    public static CallBus getInstance() {
        return CALL_BUS;
    }

    /**
     * Registers the listener for each non-empty key; a listener is held once per key.
     */
    public synchronized void register(String[] events, CallEvent call) {
        if (events == null || call == null) {
            return;
        }
        for (String event : events) {
            if (TextUtils.isEmpty(event)) {
                continue;
            }
            List<CallEvent> calls = callbus.get(event);
            if (calls == null) {
                calls = new ArrayList<>();
                callbus.put(event, calls);
            }
            if (!calls.contains(call)) {
                calls.add(call);
            }
        }
    }

    public synchronized void unregister(String[] events, CallEvent call) {
        if (events == null || call == null) {
            return;
        }
        for (String event : events) {
            List<CallEvent> calls = event == null ? null : callbus.get(event);
            if (calls != null) {
                calls.remove(call);
            }
        }
    }

    // 按实例取消所有监听
    public synchronized void unregister(CallEvent call) {
        for (List<CallEvent> calls : callbus.values()) {
            calls.remove(call);
        }
    }

    /**
     * Calls every listener of the key, in registration order. A copy of the list is walked, so a
     * listener may register or unregister while being called.
     */
    public void post(String event, BaseResponse response, Object... objects) {
        List<CallEvent> calls;
        synchronized (this) {
            List<CallEvent> registered = callbus.get(event);
            if (registered == null) {
                return;
            }
            calls = new ArrayList<>(registered);
        }
        for (CallEvent call : calls) {
            call.CallEvent(event, response, objects);
        }
    }
}

/*
 * Routes events from any thread to subscriber methods on the main thread. register scans a
 * subscriber's public methods once and keeps those marked @Subscribe that take a single IEvent
 * parameter. post copies the subscriber table under the lock and hands each entry to deliver,
 * which runs matching methods inline on the main thread or queues them through a Handler from
 * other threads. postSticky also keeps the latest event per exact class so that register can
 * replay it, and invoke checks registration again just before each call.
 */
package com.peltano.DALTARIA.event;

import android.os.Handler;
import android.os.Looper;

import com.peltano.DALTARIA.common.LogHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件总线: subscribers register themselves; each public method annotated with @Subscribe that
 * takes one IEvent type receives every posted event of that type (or a subtype), on the main
 * thread, in registration order. A sticky event is also kept (the latest per class) and handed to
 * subscribers that register later.
 */
public class BusManager {

    /**
     * A single bus for the whole process, created when BusManager is first loaded.
     */
    private static final IBus BUS = new Bus();

    public static IBus getBus() {
        return BUS;
    }

    private static class Bus implements IBus {

        /**
         * Keyed by subscriber per equals/hashCode, and insertion order sets delivery order; a
         * subscriber that unregisters and registers again moves to the end.
         */
        private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
        /**
         * Keyed by the event's exact runtime class, so a new sticky event replaces an older one of
         * the same class but not one of a subclass.
         */
        private final Map<Class<?>, IEvent> stickyEvents = new LinkedHashMap<>();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void register(Object subscriber) {
            if (subscriber == null) {
                return;
            }
            List<Method> methods = new ArrayList<>();
            // getMethods also returns inherited public methods, so a subclass receives its
            // parent's handlers.
            for (Method method : subscriber.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (method.isAnnotationPresent(Subscribe.class) && params.length == 1
                        && IEvent.class.isAssignableFrom(params[0])) {
                    // The subscriber's class itself need not be public.
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
            List<IEvent> sticky;
            synchronized (this) {
                // A second register of the same subscriber returns here and does not replay the
                // sticky events again.
                if (subscribers.containsKey(subscriber)) {
                    return;
                }
                subscribers.put(subscriber, methods);
                // The snapshot lets the replay below run outside the lock.
                sticky = new ArrayList<>(stickyEvents.values());
            }
            for (IEvent event : sticky) {
                deliver(subscriber, methods, event);
            }
        }

        @Override
        public synchronized void unregister(Object subscriber) {
            subscribers.remove(subscriber);
        }

        @Override
        public void post(IEvent event) {
            if (event == null) {
                return;
            }
            List<Map.Entry<Object, List<Method>>> targets;
            synchronized (this) {
                // Delivering from a copy means a handler that registers or unregisters during a
                // post does not modify the map being iterated.
                targets = new ArrayList<>(subscribers.entrySet());
            }
            for (Map.Entry<Object, List<Method>> entry : targets) {
                deliver(entry.getKey(), entry.getValue(), event);
            }
        }

        @Override
        public void postSticky(IEvent event) {
            if (event == null) {
                return;
            }
            synchronized (this) {
                stickyEvents.put(event.getClass(), event);
            }
            post(event);
        }

        private synchronized boolean isRegistered(Object subscriber) {
            return subscribers.containsKey(subscriber);
        }

        private void deliver(Object subscriber, List<Method> methods, IEvent event) {
            for (Method method : methods) {
                // Matching is an instance check on the declared parameter, so a handler that takes
                // a supertype also receives every subtype; a method taking IEvent gets all events.
                if (method.getParameterTypes()[0].isInstance(event)) {
                    Runnable call = () -> invoke(subscriber, method, event);
                    // On the main thread the call runs before post returns; from any other thread
                    // it is only queued, so post returns before the handlers run.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        call.run();
                    } else {
                        mainHandler.post(call);
                    }
                }
            }
        }

        private void invoke(Object subscriber, Method method, IEvent event) {
            // Skipped when the subscriber unregistered before a posted call got to run.
            if (!isRegistered(subscriber)) {
                return;
            }
            try {
                method.invoke(subscriber, event);
            } catch (IllegalAccessException e) {
                LogHelper.e("cannot call " + method + ": " + e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                // Unchecked exceptions and errors from the handler are rethrown as themselves, to
                // the poster on the main thread or to the main looper for queued calls; checked
                // ones are logged and swallowed.
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                LogHelper.e(method + " failed: " + cause);
            }
        }
    }
}

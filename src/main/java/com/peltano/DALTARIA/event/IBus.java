/*
 * Contract for an event bus that registers subscribers and posts events, either plain or sticky.
 */
package com.peltano.DALTARIA.event;

public interface IBus {

    void register(Object subscriber);

    void unregister(Object subscriber);

    void post(IEvent event);

    void postSticky(IEvent event);
}

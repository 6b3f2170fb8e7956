/*
 * Marker type for objects the bus can post; it declares no members.
 */
package com.peltano.DALTARIA.event;

public interface IEvent {
}

/*
 * Event that implements IEvent and carries one PushGlassData payload; the payload starts null
 * until the setter is called, and listeners read it through the getter.
 */
package com.peltano.DALTARIA.msgevent;

import com.peltano.DALTARIA.entity.glass.PushGlassData;
import com.peltano.DALTARIA.event.IEvent;

public class PushGlassSchemeEvent implements IEvent {

    public PushGlassSchemeEvent() {

    }

    private PushGlassData mPushGlassData;

    public PushGlassData getPushGlassData() {
        return mPushGlassData;
    }

    public void setPushGlassData(PushGlassData pushGlassData) {
        this.mPushGlassData = pushGlassData;
    }
}

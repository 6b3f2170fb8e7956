package com.peltano.DALTARIA.event.inner;

/**
 * Thread on which a @Subscribe method receives its events.
 */
public enum ThreadMode {
    /**
     * Android's main (UI) thread.
     */
    MAIN_THREAD
}

package com.peltano.DALTARIA;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

/**
 * Runs the main looper, as Android would, until the app starts its next activity.
 */
public final class Screens {
    private Screens() {
    }

    /** The next activity the app started, or null when none starts within the time given. */
    public static Intent next(Application app, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }
}

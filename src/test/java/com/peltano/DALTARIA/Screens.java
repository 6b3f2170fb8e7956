package com.peltano.DALTARIA;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/**
 * Runs the main looper, as Android would, until a condition holds or the app starts its next
 * activity; runs an
 * activity of another app (installed in the package manager, e.g. MiFit) for a result.
 */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper until done holds; fails after 20 s. */
    public static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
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

    /**
     * As Android would: the activity the caller started for a result, resolved in the package
     * manager, runs until it finishes, and its result goes back to the caller (activities it started
     * without asking for a result are passed over). False when the caller started none within the
     * time given.
     */
    public static boolean result(Activity caller, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        ShadowActivity.IntentForResult request;
        while ((request = shadowOf(caller).getNextStartedActivityForResult()) == null || request.requestCode < 0) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Intent intent = new Intent(request.intent).setComponent(
                caller.getPackageManager().resolveActivity(request.intent, 0).activityInfo.getComponentName());
        Activity started = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        while (!started.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(caller).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        return true;
    }
}

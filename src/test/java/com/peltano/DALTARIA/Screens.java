package com.peltano.DALTARIA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.activity.SplashActivity;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.fragment.login.LgInSiInFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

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

    /** The screen MainEntrActivity shows, once the main looper has run. */
    public static Fragment shown(MainEntrActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fl_main);
    }

    /** Runs the main looper until MainEntrActivity shows the screen; fails after 20 s. */
    public static void waitFor(MainEntrActivity activity, Class<? extends Fragment> screen) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!screen.isInstance(shown(activity))) {
            assertTrue("still on " + shown(activity), System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The phone of a returning, signed-out user (this test's app's own stores), zh-CN as app language. */
    public static void signedOut(Application app) {
        PrfUtils.exit();
        UsrUtils.exit();                                     // static stores: open this test's app's own
        PrfUtils.init(app);
        PrfUtils.set(PrfUtils.KEY_APP_1STRUN, "false");
        PrfUtils.setInt("app_language_setting_type", 2);   // zh-CN signs in with a phone number
    }

    /** The app started as a signed-out user starts it: the splash, then the sign-in screen. */
    public static MainEntrActivity signInScreen(Application app) throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainEntrActivity activity = Robolectric.buildActivity(MainEntrActivity.class, next(app, 5000)).setup().get();
        assertEquals(LgInSiInFragment.class, shown(activity).getClass());
        return activity;
    }

    /** Signs in on the sign-in screen with the phone and password; the tabs follow the server's answer. */
    public static MainEntrActivity signIn(Application app, String phone, String password) throws Exception {
        MainEntrActivity activity = signInScreen(app);
        ((EditText) activity.findViewById(R.id.lgin_siin_et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.lgin_siin_et_pass)).setText(password);
        activity.findViewById(R.id.lgin_siin_bt_siin).performClick();
        return activity;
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

    /** Sets the picker dialog's single wheel (when a value is given) and confirms. */
    public static void pickInDialog(Integer value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (value != null) {
            NumberPicker wheel = find(dialog.getWindow().getDecorView(), NumberPicker.class);
            wheel.setValue(java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(value.toString()));
        }
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}

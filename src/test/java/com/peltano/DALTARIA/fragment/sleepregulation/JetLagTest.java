package com.peltano.DALTARIA.fragment.sleepregulation;

import static com.peltano.DALTARIA.Screens.pickInDialog;
import static com.peltano.DALTARIA.StandInServer.account;
import static com.peltano.DALTARIA.StandInServer.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.PrfUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.function.BooleanSupplier;

/**
 * The jet-lag plan as a signed-in user makes it on the adjust tab, against the server stand-in:
 * two cities, a wake-up time and today's date give the server's light schedule, shown on the
 * screen; adding the plan keeps its id and leaves it on the server for the user.
 * Needs the server stand-in up (bash build/with-servers.sh test).
 */
@RunWith(RobolectricTestRunner.class)
public class JetLagTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPlanParisToTokyoIsShownWithTheChosenWakeUpAndAddedForTheUser() throws Exception {
        // "136" plus nanoTime mod 10^8, padded to eight digits; for example 9000000042 gives
        // 13600000042. Each run therefore gets a new account.
        String phone = String.format("136%08d", System.nanoTime() % 100_000_000L);
        // The returned userId and token serve both the preferences below and the later server
        // query.
        JSONObject user = account(phone, "Ann", "secret-1");
        // The user is signed in by storing id and token directly, not through the sign-in screen.
        PrfUtils.exit();
        PrfUtils.init(app);
        PrfUtils.set(PrfUtils.KEY_USER_ID, user.getString("userId"));
        PrfUtils.set(PrfUtils.KEY_USER_TOKEN, user.getString("token"));
        // The 12-hour labels and "Paris,Europe" asserted below are checked under this language
        // setting.
        PrfUtils.setInt("app_language_setting_type", 1);

        MainEntrActivity activity = Robolectric.buildActivity(MainEntrActivity.class).setup().get();
        // Waits for the tab bar before tapping the adjust tab.
        run(() -> activity.findViewById(R.id.func_base_ll_adju) != null);
        activity.findViewById(R.id.func_base_ll_adju).performClick();
        run(() -> activity.findViewById(R.id.func_adju_bt_jlag) != null);
        activity.findViewById(R.id.func_adju_bt_jlag).performClick();
        run(() -> activity.findViewById(R.id.start_city) != null);

        // pickCity searches and taps the only remaining row.
        pickCity(activity, R.id.start_city, "Paris");
        pickCity(activity, R.id.arrival_city, "Tokyo");
        // the 12-hour labels: 24 is midnight (12 am), 12 is noon (12 pm)
        activity.findViewById(R.id.jet_lag_choose_sleep_time).performClick();
        pickInDialog(24);
        assertEquals("12:00 AM", text(activity, R.id.jet_lag_sleep_time_value) + " " + text(activity, R.id.jet_lag_sleep_time_unit));
        activity.findViewById(R.id.jet_lag_choose_sleep_time).performClick();
        // The sleep time ends at 23, after the midnight label has been checked.
        pickInDialog(23);
        activity.findViewById(R.id.jet_lag_choose_up_time).performClick();
        pickInDialog(12);
        assertEquals("12:00 PM", text(activity, R.id.jet_lag_up_time_value) + " " + text(activity, R.id.jet_lag_up_time_unit));
        activity.findViewById(R.id.jet_lag_choose_up_time).performClick();
        // Wake-up 8; the after-arrival row below starts at it.
        pickInDialog(8);
        activity.findViewById(R.id.select_calendar).performClick();
        pickInDialog(null);   // today
        // The start field shows city and region joined by a comma.
        assertEquals("Paris,Europe", text(activity, R.id.start_city_tv));

        // eastward: light after waking, an hour earlier each day at home, at the new wake-up after arrival
        activity.findViewById(R.id.jet_lag_submit).performClick();
        // Both lists are filled from the server's answer, which arrives on the main looper.
        RecyclerView atHome = activity.findViewById(R.id.start_city_use_description);
        RecyclerView afterArrival = activity.findViewById(R.id.end_city_use_description);
        run(() -> atHome.getAdapter().getItemCount() > 0 && afterArrival.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.device_instruction).getVisibility());
        // With wake-up at 08:00, the first light at home is 07:00-08:00, one hour earlier.
        assertEquals("07:00-08:00", row(atHome, R.id.use_timer_period));
        // After arrival the light starts at the new wake-up: 08:00-09:00.
        assertEquals("08:00-09:00", row(afterArrival, R.id.use_timer_period));

        View add = activity.findViewById(R.id.jet_lag_add_stroke);
        add.performClick();
        String cancel = app.getString(R.string.jet_lag_cancel_use_remind_bt);
        // The button is enabled again with the cancel label only once adding has finished.
        run(() -> add.isEnabled() && cancel.equals(((TextView) add).getText().toString()));
        // The plan id is kept under GLASS_PLAN_ID; an empty value fails as well as null.
        String planId = PrfUtils.get(PrfUtils.GLASS_PLAN_ID);
        assertFalse("no plan id kept", planId == null || planId.isEmpty());
        JSONObject kept = new JSONObject(server("retimer/query-plan", new JSONObject()
                .put("userId", user.getString("userId")).put("token", user.getString("token"))));
        assertEquals(0, kept.getInt("code"));
        // The server's plan must be the one whose id the app kept.
        assertEquals(planId, kept.getString("id"));
        assertEquals("Paris", kept.getJSONObject("fromCity").getString("city"));
        assertEquals("Tokyo", kept.getJSONObject("toCity").getString("city"));
    }

    @Test
    public void bluetoothTurnedOnAndOffAgainOnTheAdjustTabBringsBackTheBluetoothOverlay() throws Exception {
        JSONObject user = account(String.format("136%08d", System.nanoTime() % 100_000_000L), "Ann", "secret-1");
        PrfUtils.exit();
        PrfUtils.init(app);
        PrfUtils.set(PrfUtils.KEY_USER_ID, user.getString("userId"));
        PrfUtils.set(PrfUtils.KEY_USER_TOKEN, user.getString("token"));
        ShadowBluetoothAdapter bluetooth = shadowOf(BluetoothAdapter.getDefaultAdapter());
        // Bluetooth is off before the activity starts, so the adjust tab shows the fragment tagged
        // "BLUE".
        bluetooth.setEnabled(false);

        MainEntrActivity activity = Robolectric.buildActivity(MainEntrActivity.class).setup().get();
        run(() -> activity.findViewById(R.id.func_base_ll_adju) != null);
        activity.findViewById(R.id.func_base_ll_adju).performClick();
        // Waits until the fragment tagged "BLUE" has been added.
        run(() -> activity.getSupportFragmentManager().findFragmentByTag("BLUE") != null);

        // the system's Bluetooth switch, as MainEntrActivity hears it: on, then off again
        bluetooth.setEnabled(true);
        // Changing the shadow adapter sends nothing itself, so the state change is broadcast by
        // hand.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Turning Bluetooth on must remove the overlay.
        run(() -> activity.getSupportFragmentManager().findFragmentByTag("BLUE") == null);
        bluetooth.setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // Turning it off again must bring it back.
        run(() -> activity.getSupportFragmentManager().findFragmentByTag("BLUE") != null);

        Fragment blue = activity.getSupportFragmentManager().findFragmentByTag("BLUE");
        // findFragmentByTag also finds a hidden fragment, so being added and not hidden is checked
        // too.
        assertTrue("the Bluetooth overlay is not shown", blue.isAdded() && !blue.isHidden());
    }

    /** Opens a city field's list, searches for the city and taps the first match. */
    private void pickCity(MainEntrActivity activity, int field, String city) throws Exception {
        activity.findViewById(field).performClick();
        // The city field opens a PopupWindow; the latest one is the popup just shown.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_view_city);
        run(() -> list.getAdapter().getItemCount() > 0);   // the server's cities are in
        ((EditText) popup.getContentView().findViewById(R.id.searchCity)).setText(city);
        // The search text filters the list until exactly one city remains.
        run(() -> list.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));   // the popup lays out
        // The message gives both heights, to tell whether the list or the popup laid out empty.
        assertTrue("the city list shows no rows (list height " + list.getHeight() + ", popup height " + popup.getContentView().getHeight() + ")", list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing a city must dismiss the popup.
        assertFalse(popup.isShowing());
    }

    private static String row(RecyclerView list, int id) {
        // Measures at 480 px wide and at most 2000 px tall, then lays out, so row views exist
        // before child 0 is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        // Child 0 is the first row.
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    private static String text(MainEntrActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper (the requests answer on it) until the condition holds, at most 20 s. */
    private static void run(BooleanSupplier until) throws InterruptedException {
        // Wall-clock deadline of 20 000 ms.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // Requests answer on the main looper, so each pass idles it before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (until.getAsBoolean()) return;
            // Fails with "timed out" once the deadline has passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The 20 ms sleep gives work on other threads time to post its answer.
            Thread.sleep(20);
        }
    }
}

package com.peltano.DALTARIA.fragment.mine;

import static com.peltano.DALTARIA.StandInServer.account;
import static com.peltano.DALTARIA.StandInServer.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.Screens;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.activity.SplashActivity;
import com.peltano.DALTARIA.common.McoBandUtil;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.yc.pedometer.sdk.StandInBand;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The band's alarm clock as a signed-in user with the UTE band connected sets it: the first
 * alarm's time and repeat days are edited on their screens, saved, kept and written to the band;
 * switching the alarm on writes it again, enabled, and a later edit keeps it enabled on the server.
 * Needs the server stand-in up (bash build/with-servers.sh test): the alarms are uploaded too.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        McoBandUtil.exit();
    }

    @Test
    public void anAlarmAt0645OnMondayAndWednesdayIsKeptAndWrittenToTheBand() throws Exception {
        MainEntrActivity activity = signedInWithTheBandConnected(app);
        activity.getSupportFragmentManager().beginTransaction()   // as the reminder screen's alarm row opens it
                .addToBackStack("INTELLIGENT_REMINDER_STACK")
                .replace(R.id.main_fl_main, BraceletAlarmClockFragment.getInstance(null, null))
                .commitAllowingStateLoss();
        shown(activity, BraceletAlarmClockFragment.class);

        activity.findViewById(R.id.bracelet_alarm_clock_one_group).performClick();
        shown(activity, AddAlarmClockFragment.class);
        activity.findViewById(R.id.add_alarm_clock_repeat_group).performClick();
        shown(activity, AlarmClockRepeatFragment.class);
        RecyclerView days = activity.findViewById(R.id.repeat_recycler_view);
        tapRow(days, 0);   // Monday
        tapRow(days, 2);   // Wednesday
        activity.findViewById(R.id.back_ib).performClick();
        shown(activity, AddAlarmClockFragment.class);
        assertEquals("Monday Wednesday", text(activity, R.id.repeat_weekday_tv));
        TimePicker time = activity.findViewById(R.id.alarm_clock_tp);
        time.setCurrentHour(6);
        time.setCurrentMinute(45);

        activity.findViewById(R.id.right_tv).performClick();   // save
        shown(activity, BraceletAlarmClockFragment.class);
        // the band's week bits: Sunday 0x01, Monday 0x02 ... Saturday 0x40
        run(() -> StandInBand.settings.containsKey("alarm1"));
        assertEquals("[10, 6, 45, false, 5]", StandInBand.settings.get("alarm1"));   // week, hour, minute, on, vibrations
        assertEquals("06:45", PrfUtils.get("alarm_one_time"));
        assertEquals(10, PrfUtils.getInt("alarm_one_week"));
        assertTrue(text(activity, R.id.bracelet_alarm_clock_one_tv), text(activity, R.id.bracelet_alarm_clock_one_tv).startsWith("06:45"));

        StandInBand.settings.clear();
        activity.findViewById(R.id.bracelet_alarm_clock_one_switch).performClick();
        run(() -> StandInBand.settings.containsKey("alarm1"));
        assertEquals("[10, 6, 45, true, 5]", StandInBand.settings.get("alarm1"));
        assertTrue(PrfUtils.getBoolean("alarm_one_enable"));

        // an edit keeps it on, on the server too (a later sign-in reads it back from there)
        activity.findViewById(R.id.bracelet_alarm_clock_one_group).performClick();
        shown(activity, AddAlarmClockFragment.class);
        ((TimePicker) activity.findViewById(R.id.alarm_clock_tp)).setCurrentMinute(50);
        activity.findViewById(R.id.right_tv).performClick();
        shown(activity, BraceletAlarmClockFragment.class);
        server("glass-v2/mcoBand/bindMcoBand", user().put("macAddr", StandInBand.address));
        JSONObject[] kept = new JSONObject[1];
        run(() -> (kept[0] = keptAlarm()) != null && "06:50".equals(kept[0].optString("time")));
        assertEquals(1, kept[0].getInt("enable"));
    }

    /** A signed-in user (prefs and the local user row, as the sign-in leaves them) on the tabs, the band connected. */
    static MainEntrActivity signedInWithTheBandConnected(Application app) throws Exception {
        String phone = String.format("135%08d", System.nanoTime() % 100_000_000L);
        JSONObject user = account(phone, "Ann", "secret-1");
        PrfUtils.exit();
        PrfUtils.init(app);
        PrfUtils.set(PrfUtils.KEY_USER_ID, user.getString("userId"));
        PrfUtils.set(PrfUtils.KEY_USER_TOKEN, user.getString("token"));
        UsrUtils.exit();
        UsrUtils.init(app);
        Map<String, Object> row = new HashMap<>();
        row.put("userId", user.getString("userId"));
        row.put("token", user.getString("token"));
        UsrUtils.insert(row);

        StandInBand.clear();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PrfUtils.set(PrfUtils.KEY_APP_1STRUN, "false");
        Robolectric.buildActivity(SplashActivity.class).setup();   // sets up the presenters and models
        Intent main = Screens.next(app, 5000);
        MainEntrActivity activity = Robolectric.buildActivity(MainEntrActivity.class, main).setup().get();   // starts the band SDK
        shadowOf(Looper.getMainLooper()).idle();
        McoBandUtil.conn(StandInBand.name, StandInBand.address, 30_000);
        run(StandInBand::isConnected);
        return activity;
    }

    private static JSONObject user() throws Exception {
        return new JSONObject().put("userId", PrfUtils.get(PrfUtils.KEY_USER_ID)).put("token", PrfUtils.get(PrfUtils.KEY_USER_TOKEN));
    }

    /** The first alarm in the band settings the server stand-in keeps for the user, or null. */
    private static JSONObject keptAlarm() {
        try {
            JSONObject band = new JSONObject(server("glass-v2/account/getInfoByUserId", user())).getJSONObject("data").optJSONObject("deviceMco");
            return band == null || !band.has("pref") ? null : new JSONObject(band.getString("pref")).optJSONObject("alarmModel1");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a row as a user sees it: the list laid out first (each tap redraws the list). */
    private static void tapRow(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        list.getChildAt(row).findViewById(R.id.item_repeat_tv).performClick();
    }

    private static void shown(MainEntrActivity activity, Class<? extends Fragment> screen) throws InterruptedException {
        run(() -> screen.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.main_fl_main)));
    }

    private static String text(MainEntrActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper (the band answers on it) until the condition holds, at most 10 s. */
    private static void run(BooleanSupplier until) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (until.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}

/*
 * Takes a band user from seeded band data to the day view with Robolectric. StandInBand is loaded
 * with today's steps, sleep and heart rates. An account is bound to that band and marked with it
 * as sleep source, then signed in through the screens. After the monitor tab reports the band
 * connected, a swipe-down triggers a sync. The test then polls until the shown totals match the
 * seeded data and checks that the server received the same data. Finally, tapping the score dial
 * must open the statistics fragment.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor;

import static com.peltano.DALTARIA.Screens.until;
import static com.peltano.DALTARIA.StandInServer.account;
import static com.peltano.DALTARIA.StandInServer.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.Screens;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.McoBandUtil;
import com.peltano.DALTARIA.fragment.FuncBaseFragment;
import com.yc.pedometer.sdk.StandInBand;
import com.yc.pedometer.utils.CalendarUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The McoBand day view a user with a band gets on the monitor tab: a pull syncs the band (time,
 * steps, sleep, heart rate), uploads it and shows it; the score dial opens the statistics.
 * Needs the server stand-in up (bash build/with-servers.sh test).
 */
@RunWith(RobolectricTestRunner.class)
public class McoBandDayTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPullShowsAndUploadsTheBandsStepsSleepAndHeartRateAndTheDialOpensTheStatistics() throws Exception {
        // the band: today's steps, last night 23:00 to 07:00 (light, deep, awake, light), two pulses
        StandInBand.clear();
        // With Bluetooth off, the app would not reach the connected state awaited below.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The day key from CalendarUtils, under which every record below is stored.
        String today = CalendarUtils.getCalendar(0);
        // The two step records add up to 1200 + 800 = 2000, the total expected on screen and on
        // the server.
        StandInBand.putSteps(today, 0, 1200, 0.9f, 40);
        StandInBand.putSteps(today, 1, 800, 0.6f, 30);
        // The spans run from minute 1380 to 420 across midnight: 23:00 to 07:00, or 480 minutes,
        // shown as the hour " 8". The deep span from 60 to 300 is the 240 minutes of deepTime
        // checked below.
        StandInBand.putSleep(today, 1380, 60, 1);
        StandInBand.putSleep(today, 60, 300, 0);
        StandInBand.putSleep(today, 300, 330, 2);
        StandInBand.putSleep(today, 330, 420, 1);
        // Two heart-rate records are seeded. The later value, 64, is the one expected on screen,
        // and the server must keep both.
        StandInBand.putRate(today, 1, 71);
        StandInBand.putRate(today, 2, 64);

        // an account with the band and the band as its sleep source, signed in through the screens
        String phone = String.format("134%08d", System.nanoTime() % 100_000_000L);
        JSONObject account = account(phone, "Ann", "secret-1");
        JSONObject user = new JSONObject().put("userId", account.getString("userId")).put("token", account.getString("token"));
        // The user object is copied through its text for each call, because JSONObject.put changes
        // the object, and user is sent unchanged to the queries below.
        server("mcoBand/bindMcoBand", new JSONObject(user.toString()).put("macAddr", StandInBand.address));
        server("glass-v2/account/setSleepSource", new JSONObject(user.toString()).put("sleepSource", 1));

        Screens.signedOut(app);
        MainEntrActivity activity = Screens.signIn(app, phone, "secret-1");
        until(() -> shown(activity, R.id.main_fl_main) instanceof FuncBaseFragment);

        activity.findViewById(R.id.func_base_ll_moni).performClick();
        // The pull waits until the band fragment is shown and the activity reports the band
        // connected.
        until(() -> shown(activity, R.id.func_base_main_group) instanceof FuncMcoBandFragment
                && McoBandUtil.ACTION_CONN_DEV.equals(MainEntrActivity.mPBndConnStat));
        // The swipe is what starts the sync whose results are awaited below.
        pullDown(activity.findViewById(R.id.swipe_refresh));

        // The hour text carries a leading space, so it is compared exactly as " 8".
        until(() -> MainEntrActivity.mPBndSyncStat && activity.findViewById(R.id.item_pager_pbnd_tv_stps) != null
                && "2000".equals(text(activity, R.id.item_pager_pbnd_tv_stps))
                && " 8".equals(text(activity, R.id.item_pager_pbnd_tv_slps_hour))
                && "64".equals(text(activity, R.id.item_pager_pbnd_tv_rate_num)));
        JSONArray steps = new JSONObject(server("mcoBand/getStepByDate", user)).getJSONArray("data");
        assertEquals(2000, steps.getJSONObject(0).getInt("daySteps"));
        JSONArray nights = new JSONObject(server("mcoBand/getSleepByDate", user)).getJSONArray("data");
        assertEquals(240, nights.getJSONObject(0).getInt("deepTime"));
        // heartLists comes back as a string holding a JSON array, so it is parsed a second time
        // before its entries are counted.
        JSONArray hearts = new JSONArray(new JSONObject(server("mcoBand/getHeartByDate", user)).getJSONArray("data").getJSONObject(0).getString("heartLists"));
        assertEquals(2, hearts.length());

        activity.findViewById(R.id.item_pager_mcob_ccv_scor_scor).performClick();
        until(() -> shown(activity, R.id.func_base_main_group) instanceof FuncMcoBandStatFragment);
    }

    /** Drags the day view down past its header and lets go. */
    private static void pullDown(View swipe) {
        long now = SystemClock.uptimeMillis();
        // The finger goes down near the top, makes a small first move, drags to 400 and lets go
        // there. The four events are 50 ms apart, all at the view's horizontal centre.
        float[] ys = {10, 40, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Every event shares the same down time, so the swipe view sees one continuous
            // gesture.
            MotionEvent event = MotionEvent.obtain(now, now + i * 50L, actions[i], swipe.getWidth() / 2f, ys[i], 0);
            swipe.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static String text(MainEntrActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Fragment shown(MainEntrActivity activity, int container) {
        // Fragments sit in two containers here, main_fl_main and the band area's
        // func_base_main_group, so the caller names which one to read.
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

}

package com.peltano.DALTARIA.fragment.sleepmonitor.psqi;

import static com.peltano.DALTARIA.Screens.shown;
import static com.peltano.DALTARIA.StandInServer.account;
import static com.peltano.DALTARIA.StandInServer.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.Screens;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.PSQIUtils;
import com.peltano.DALTARIA.common.PrfUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Map;
import java.util.function.Supplier;

/**
 * The PSQI questionnaire as a signed-in user answers it: the monitor tab's entry screen, the
 * steps 1..9, submit to the server stand-in (account/addPSQIinfo), and the result screen, which
 * syncs the record back into the local PSQI table and shows it.
 * Needs the server stand-in up (bash build/with-servers.sh test).
 */
@RunWith(RobolectricTestRunner.class)
public class PsqiTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void answeringTheQuestionnaireKeepsTheScoreOnTheServerAndLocallyAndShowsIt() throws Exception {
        MainEntrActivity activity = signedInOnTheMonitorTab();
        // Bed 23:00, 1 = 16~30 min to fall asleep, up 7:00, 7:30 of sleep; q5a..q5c never,
        // q5d..q5j less than once a week; q6 very good, q7 never; q8, q9 rarely / slight.
        answer(activity, new int[][]{{23, 0}, {1}, {7, 0}, {7, 30},
                {0}, {0}, {0}, {1}, {1}, {1}, {1}, {1}, {1}, {1}, {0}, {0}, {1}, {1}});
        // Latency 1 + disturbances 7 -> 1 + daytime 1 + 1 -> 1: PSQI 3, index (21 - 3) / 21 -> 85.
        JSONObject kept = until(() -> firstRow(onTheServer()), 20_000);
        assertEquals(3, kept.getInt("psqi"));
        assertEquals(85, kept.getInt("psqiIndex"));
        assertEquals(450, kept.getInt("sleepTime"));
        assertEquals(946738800L, kept.getLong("sleepStartTime"));   // 23:00 on the app's fixed day (GMT+8)
        assertEquals(946681200L, kept.getLong("sleepEndTime"));     // 07:00

        // The result screen in the monitor tab syncs the record into the local table and shows it.
        // Its rings animate without end: frames then must not advance the clock by themselves.
        ShadowChoreographer.setPaused(true);
        until(() -> {
            Fragment tab = tabContent(activity);
            View page = tab instanceof QuestionnaireFragment && tab.getView() != null
                    ? tab.getView().findViewById(R.id.item_pager_psqi_tv_scor) : null;
            return page != null && "85".contentEquals(((TextView) page).getText()) ? (TextView) page : null;
        }, 20_000);
        View result = tabContent(activity).getView();
        assertEquals("08", ((TextView) result.findViewById(R.id.item_pager_slps_tv_dur_hr)).getText().toString());
        assertEquals("00", ((TextView) result.findViewById(R.id.item_pager_slps_tv_dur_mi)).getText().toString());
        assertEquals("Great", ((TextView) result.findViewById(R.id.item_pager_psqi_tv_scor_crit)).getText().toString());   // 80..89
        assertFalse("the score ring is skipped when its page draws", result.findViewById(R.id.item_pager_slps_ccv_scor).willNotDraw());
        Map<String, Object> local = PSQIUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        assertNotNull(local);
        assertEquals("3", local.get("psqi"));
        assertEquals("85", local.get("psqiIndex"));
        assertTrue(PrfUtils.getBoolean("psqi_data_exist"));
    }

    /** Fails on the first commit: PsqiStep9Fragment.processData scores q5b, q5c in place of q6, q7. */
    @Test
    public void overallSleepQualityAndSleepMedicineCountInTheScore() throws Exception {
        MainEntrActivity activity = signedInOnTheMonitorTab();
        // Bed 23:00, up 7:00, 8 h of sleep, no trouble at all, but q6 "very bad" sleep and q7
        // medicine three or more times a week: PSQI components 1 and 6 at 3 each, the rest 0.
        answer(activity, new int[][]{{23, 0}, {0}, {7, 0}, {8, 0},
                {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {3}, {3}, {0}, {0}});
        JSONObject kept = until(() -> firstRow(onTheServer()), 20_000);
        assertEquals(6, kept.getInt("psqi"));
        assertEquals(71, kept.getInt("psqiIndex"));
    }

    /** Steps 1..9 in order: two wheels (hour, minute) or one wheel (answer row), then Next/Submit. */
    private static void answer(MainEntrActivity activity, int[][] answers) {
        shown(activity).getView().findViewById(R.id.psqi_entr_bt_start).performClick();
        for (int i = 0; i < answers.length; i++) {
            View step = shown(activity).getView();
            if (answers[i].length == 2) {
                ((AbstractWheel) step.findViewById(R.id.hour)).setCurrentItem(answers[i][0]);
                ((AbstractWheel) step.findViewById(R.id.mins)).setCurrentItem(answers[i][1]);
            } else {
                ((AbstractWheel) step.findViewById(R.id.psqi_wheel_sleeptime)).setCurrentItem(answers[i][0]);
            }
            step.findViewById(i == answers.length - 1 ? R.id.psqi_btn_submit : R.id.psqi_btn_next).performClick();
        }
    }

    /** Signed in through the sign-in screen with a new account; the tabs open on the PSQI entry. */
    private MainEntrActivity signedInOnTheMonitorTab() throws Exception {
        String phone = String.format("138%08d", System.nanoTime() % 100_000_000L);
        accountOnTheServer(phone, "secret-1");
        Screens.signedOut(app);
        MainEntrActivity activity = Screens.signIn(app, phone, "secret-1");
        until(() -> tabContent(activity) instanceof PsqiEntrFragment ? tabContent(activity) : null, 20_000);
        return activity;
    }

    private static <T> T until(Supplier<T> found, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        T it;
        while ((it = found.get()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        return it;
    }

    /** Once frames are paused: each look runs what is due and one frame. */
    private static Fragment tabContent(MainEntrActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowChoreographer.isPaused()) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
        return activity.getSupportFragmentManager().findFragmentById(R.id.func_base_main_group);
    }

    private static JSONObject firstRow(String answer) {
        try {
            JSONArray rows = new JSONObject(answer).optJSONArray("data");
            return rows == null || rows.length() == 0 ? null : rows.getJSONObject(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The user's PSQI records as the server stand-in keeps them. */
    private static String onTheServer() {
        try {
            return server("account/getPSQIinfo", new JSONObject()
                    .put("userId", PrfUtils.get(PrfUtils.KEY_USER_ID))
                    .put("token", PrfUtils.get(PrfUtils.KEY_USER_TOKEN)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Feeds the server stand-in an account with a checked phone number. */
    private static void accountOnTheServer(String phone, String password) throws Exception {
        account(phone, "Ann", password);
    }
}

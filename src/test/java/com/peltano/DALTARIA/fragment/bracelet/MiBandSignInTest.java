package com.peltano.DALTARIA.fragment.bracelet;

import static com.peltano.DALTARIA.Screens.until;
import static com.peltano.DALTARIA.Screens.waitFor;
import static com.peltano.DALTARIA.StandInServer.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.peltano.DALTARIA.MiFit;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.Screens;
import com.peltano.DALTARIA.StandInServer;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.callbus.CallBus;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.fragment.FuncBaseFragment;
import com.peltano.DALTARIA.model.XiaoMiModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.LocalDate;
import java.time.ZoneId;

/**
 * The Xiaomi band sign-in as the monitor screen asks for it when the open API no longer takes the
 * account's band token: Mi Fit (the stand-in, MiFit) signs in, the host uploads the new token to
 * the account and the Xiaomi sync fetches the Mi account's nights with it. Needs the server
 * stand-in (bash build/with-servers.sh test).
 */
@RunWith(RobolectricTestRunner.class)
public class MiBandSignInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String userId;
    private String token;

    /**
     * As in a new process: no monitor screen of an earlier test still listens for the Xiaomi
     * replies, and the Xiaomi model is made anew with this test's app.
     */
    @Before
    public void forgetTheXiaomiSyncOfAnEarlierTest() {
        CallBus.getInstance().callbus.remove("bus_xiao_mi_sleep_data_success");
        CallBus.getInstance().callbus.remove("bus_xiao_mi_sleep_data_failed");
        XiaoMiModel.instance = null;
    }

    @Test
    public void anExpiredBandTokenIsRenewedThroughMiFitAndTheNightsAreFetchedWithTheNewOne() throws Exception {
        String phone = String.format("135%08d", System.nanoTime() % 100_000_000L);
        accountOnTheServer(phone, "secret-1");
        server("glass-v2/account/uploadThirdToken", new JSONObject().put("userId", userId).put("token", token)
                .put("accessToken", "expired-token").put("encryptKey", ""));
        LocalDate today = LocalDate.now();                          // last night, 23:00 to 07:00
        long midnight = today.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        server("_stub/normezo/sleep", new JSONObject().put("account", "mi-ann").put("items", new JSONArray().put(
                new JSONObject().put("date", today.toString()).put("start", midnight - 3600).put("stop", midnight + 7 * 3600)
                        .put("deepSleepTime", 150).put("shallowSleepTime", 300).put("wakeTime", 30))));
        MiFit.install(app, "mi-ann");

        MainEntrActivity activity = signedInWithTheXiaomiSource(phone);
        waitFor(activity, MiBdSiInFragment.class);                 // the monitor screen found the token expired
        activity.findViewById(R.id.mibd_siin_bt_siin).performClick();
        assertTrue("Mi Fit was not asked", Screens.result(activity, 10_000));

        until(() -> nights().length() > 0);
        assertEquals(150, nights().getJSONObject(0).getInt("deepSleepTime"));
        String renewed = PrfUtils.get(PrfUtils.KEY_WRIST_TOKE);
        assertNotEquals("expired-token", renewed);
        assertEquals(renewed, account().getJSONObject("bandToken").getString("accessToken"));
        waitFor(activity, FuncBaseFragment.class);                  // the sign-in screen closed
    }

    @Test
    public void nightsLastMonthAndThisMonthGiveTheMonthlyStatisticsAPageForEachMonth() throws Exception {
        String phone = String.format("136%08d", System.nanoTime() % 100_000_000L);
        accountOnTheServer(phone, "secret-1");
        server("glass-v2/account/uploadThirdToken", new JSONObject().put("userId", userId).put("token", token)
                .put("accessToken", "expired-token").put("encryptKey", ""));
        LocalDate today = LocalDate.now();
        long midnight = today.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        long before = today.minusMonths(1).withDayOfMonth(15).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        server("glass-v2/account/addMiBandInfoByUserId", new JSONObject().put("userId", userId).put("token", token)
                .put("data", new JSONArray().put(new JSONObject().put("date", before).put("sleepStartTime", before - 3600)
                        .put("sleepEndTime", before + 7 * 3600).put("deepSleepTime", 120).put("shallowSleepTime", 330)
                        .put("wakeTime", 30).put("sleepIndex", 80))));     // the 15th of last month, kept by an earlier sync
        server("_stub/normezo/sleep", new JSONObject().put("account", "mi-bob").put("items", new JSONArray().put(
                new JSONObject().put("date", today.toString()).put("start", midnight - 3600).put("stop", midnight + 7 * 3600)
                        .put("deepSleepTime", 150).put("shallowSleepTime", 300).put("wakeTime", 30))));   // last night
        MiFit.install(app, "mi-bob");
        MainEntrActivity activity = signedInWithTheXiaomiSource(phone);
        waitFor(activity, MiBdSiInFragment.class);
        activity.findViewById(R.id.mibd_siin_bt_siin).performClick();
        assertTrue("Mi Fit was not asked", Screens.result(activity, 10_000));

        // the monitor's two nights; the newest night's score dial opens the statistics, then its month tab.
        // The dial animates without end: from here on frames run one a look, as the clock moves.
        ShadowChoreographer.setPaused(true);
        until(() -> {
            ViewPager nights = afterAFrame(activity, R.id.func_moni_vp_slps);
            return nights != null && nights.getAdapter().getCount() == 2
                    && nights.getChildAt(nights.getChildCount() - 1).findViewById(R.id.item_pager_slps_ccv_scor_scor).hasOnClickListeners();
        });
        ViewPager nights = activity.findViewById(R.id.func_moni_vp_slps);
        nights.getChildAt(nights.getChildCount() - 1).findViewById(R.id.item_pager_slps_ccv_scor_scor).performClick();
        until(() -> afterAFrame(activity, R.id.func_moni_stat_bt_mnth) != null);
        activity.findViewById(R.id.func_moni_stat_bt_mnth).performClick();
        until(() -> afterAFrame(activity, R.id.func_moni_stat_vp_mnth) != null);

        ViewPager months = activity.findViewById(R.id.func_moni_stat_vp_mnth);
        assertEquals("a page for last month and one for this month", 2, months.getAdapter().getCount());
        until(() -> afterAFrame(activity, R.id.func_moni_stat_vp_mnth).findViewWithTag(1) != null);
        View thisMonth = months.findViewWithTag(1);
        assertEquals(activity.getString(R.string.func_moni_stat_mnth_this),
                ((TextView) thisMonth.findViewById(R.id.func_moni_stat_title)).getText().toString());
    }

    /** Signed in through the sign-in screen, with the Xiaomi band as the monitor's source. */
    private MainEntrActivity signedInWithTheXiaomiSource(String phone) throws Exception {
        Screens.signedOut(app);
        PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_MIWB);
        MainEntrActivity activity = Screens.signIn(app, phone, "secret-1");
        return activity;
    }


    /** Once frames are paused: the main looper runs one frame on, then the view is looked up. */
    private static <T extends View> T afterAFrame(MainEntrActivity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        return activity.findViewById(id);
    }

    private void accountOnTheServer(String phone, String password) throws Exception {
        JSONObject added = StandInServer.account(phone, "Ann", password);
        userId = added.getString("userId");
        token = added.getString("token");
    }

    private JSONObject account() throws Exception {
        return new JSONObject(server("glass-v2/account/getInfoByUserId",
                new JSONObject().put("userId", userId).put("token", token))).getJSONObject("data");
    }

    /** The band nights the account keeps (account/addMiBandInfoByUserId). */
    private JSONArray nights() throws Exception {
        return new JSONObject(server("glass-v2/account/getMiBandinfo",
                new JSONObject().put("userId", userId).put("token", token))).getJSONArray("data");
    }
}

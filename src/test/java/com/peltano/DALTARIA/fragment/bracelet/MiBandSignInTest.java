package com.peltano.DALTARIA.fragment.bracelet;

import static com.peltano.DALTARIA.Screens.until;
import static com.peltano.DALTARIA.Screens.waitFor;
import static com.peltano.DALTARIA.StandInServer.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.peltano.DALTARIA.MiFit;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.Screens;
import com.peltano.DALTARIA.StandInServer;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.fragment.FuncBaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** Signed in through the sign-in screen, with the Xiaomi band as the monitor's source. */
    private MainEntrActivity signedInWithTheXiaomiSource(String phone) throws Exception {
        Screens.signedOut(app);
        PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_MIWB);
        MainEntrActivity activity = Screens.signIn(app, phone, "secret-1");
        return activity;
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

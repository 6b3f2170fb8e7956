package com.peltano.DALTARIA.fragment.sleepregulation;

import static com.peltano.DALTARIA.StandInServer.account;
import static com.peltano.DALTARIA.StandInServer.server;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.Screens;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.service.BleService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * A light scheme of the server's catalog, written to the documented shape, used from the adjust
 * tab's scheme list: it goes to the glasses, and their reply marks it used on the server stand-in
 * (bash build/with-servers.sh test). The glasses' answers come as BleService broadcasts them.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeUseTest {
    /**
     * Service UUID the notify broadcast carries.
     */
    private static final String SERVICE = "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e";
    /**
     * Characteristic UUID the write must target and the notify broadcast echoes.
     */
    private static final String SCHEME = "8eefc027-b45d-0ccd-b111-dbdbd494fb6e";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The catalog file under the directory named by the stub.static system property.
     */
    private final Path catalog = Paths.get(System.getProperty("stub.static"), "scheme/schemes.json");
    /**
     * The catalog's bytes before the test overwrote them; null until read.
     */
    private byte[] shipped;

    @Test
    public void aCatalogSchemeIsSentToTheGlassesAndMarkedUsed() throws Exception {
        shipped = Files.readAllBytes(catalog);
        // schemeDuration 1209600 s is 14 days; dayStart 81000 s is 22:30 and dayEnd 82800 s is
        // 23:00, as the row asserts below.
        Files.write(catalog, ("[{\"schemeNum\":7,\"schemeName\":\"Evening light\",\"schemeDesc\":\"Light before bed\","
                + "\"schemeDuration\":1209600,\"schemePlaytime\":1800,\"dayStart\":81000,\"dayEnd\":82800,"
                + "\"recommend\":1,\"data\":\"1,2,30\"}]").getBytes(StandardCharsets.UTF_8));
        MainEntrActivity activity = signedIn();
        // Both the address and the connect broadcast are in place before the adjust tab opens.
        PrfUtils.set(PrfUtils.KEY_GLASS_ADDR, "C0:11:22:33:44:55");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BleService.ACTION_CONN_DEV));

        activity.findViewById(R.id.func_base_ll_adju).performClick();   // opens on the light tab
        Screens.until(() -> activity.findViewById(R.id.func_adju_slps_iv_more) != null);
        activity.findViewById(R.id.func_adju_slps_iv_more).performClick();
        Screens.until(() -> activity.findViewById(R.id.func_adju_slps_more_lv_prog) != null
                && ((ListView) activity.findViewById(R.id.func_adju_slps_more_lv_prog)).getChildCount() > 0);
        View row = ((ListView) activity.findViewById(R.id.func_adju_slps_more_lv_prog)).getChildAt(0);
        assertEquals("Evening light", text(row, R.id.item_prog_prog_tv_name));
        assertEquals("14 days", text(row, R.id.item_prog_prog_tv_dura));
        // From dayStart and dayEnd: 81000 / 3600 = 22.5 and 82800 / 3600 = 23.
        assertEquals("22:30 – 23:00", text(row, R.id.item_prog_prog_tv_time));

        while (shadowOf(app).getNextStartedService() != null) ;   // past the services started so far
        // The started-service queue was drained just before, so the next entry is the one this tap
        // starts.
        row.findViewById(R.id.item_prog_prog_bt_usit).performClick();
        Intent write = shadowOf(app).getNextStartedService();
        assertEquals(BleService.ACTION_WRIT_DEV, write.getAction());
        assertEquals(SCHEME, write.getStringExtra(BleService.EXTRA_CHAR_UUID));
        byte[] sent = write.getByteArrayExtra(BleService.EXTRA_DEVS_DATA);
        // Scheme number 7 and the three values of "1,2,30" come from the catalog written above.
        assertArrayEquals(new byte[]{7, 0, 0, 0, 3, 1, 2, 30}, Arrays.copyOf(sent, 8));   // number, length, scheme, then the CRC
        // The eight bytes checked above plus two more make 10.
        assertEquals(10, sent.length);

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BleService.ACTION_NTFY_CHG)   // written
                .putExtra(BleService.EXTRA_SERV_UUID, SERVICE).putExtra(BleService.EXTRA_CHAR_UUID, SCHEME)
                .putExtra(BleService.EXTRA_DEVS_DATA, new byte[]{1}));
        // The reply must close the scheme list fragment before the server is asked.
        Screens.until(() -> !(activity.getSupportFragmentManager().findFragmentById(R.id.main_fl_main) instanceof FuncAdjustSleepsMoreFragment));
        assertEquals(1, new JSONObject(server("glass-v2/scheme/getScheme", new JSONObject().put("userId", PrfUtils.get(PrfUtils.KEY_USER_ID))
                .put("token", PrfUtils.get(PrfUtils.KEY_USER_TOKEN)))).getJSONArray("data").getJSONObject(0).getInt("used"));
    }

    @After
    public void serveAsBefore() throws Exception {
        // Writes the catalog back only if the test read it first.
        if (shipped != null) Files.write(catalog, shipped);
    }

    /** The tabs of a user signed in through the sign-in screen, with an account the server keeps. */
    private MainEntrActivity signedIn() throws Exception {
        // "137" plus nanoTime mod 10^8, padded to eight digits, so each run signs up a new phone
        // number.
        String phone = String.format("137%08d", System.nanoTime() % 100_000_000L);
        account(phone, "Ann", "secret-1");

        Screens.signedOut(app);
        MainEntrActivity activity = Screens.signIn(app, phone, "secret-1");
        // Waits for the tab bar before handing the activity back.
        Screens.until(() -> activity.findViewById(R.id.func_base_ll_adju) != null);
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

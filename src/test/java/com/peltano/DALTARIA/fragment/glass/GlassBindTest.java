package com.peltano.DALTARIA.fragment.glass;

import static com.peltano.DALTARIA.Screens.shown;
import static com.peltano.DALTARIA.Screens.waitFor;
import static com.peltano.DALTARIA.StandInServer.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.Screens;
import com.peltano.DALTARIA.StandInServer;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.fragment.FuncBaseFragment;
import com.peltano.DALTARIA.service.BleService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Binding glasses as a signed-in user does it: the scan finds them, the flash screen confirms
 * them, and the server stand-in keeps them with the account (bash build/with-servers.sh test).
 * The glasses' answers come as BleService broadcasts them.
 */
@RunWith(RobolectricTestRunner.class)
public class GlassBindTest {
    /**
     * Service UUID shared by the bind-state read and the touch notification; the two answers
     * differ only in their characteristic UUID and data.
     */
    private static final String SERVICE = "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void neverBoundGlassesConfirmedOnTheFlashScreenAreKeptWithTheAccount() throws Exception {
        MainEntrActivity activity = scanFindsGlasses();
        glasses(new Intent(BleService.ACTION_READ_DEV).putExtra(BleService.EXTRA_SERV_UUID, SERVICE)  // bind state: never bound
                .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc01e-b45d-0ccd-b111-dbdbd494fb6e").putExtra(BleService.EXTRA_DEVS_DATA, new byte[]{0x10}));
        waitFor(activity, GlassFlashFragment.class);

        glasses(new Intent(BleService.ACTION_NTFY_CHG).putExtra(BleService.EXTRA_SERV_UUID, SERVICE)  // touched: the user's code matches
                .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc01f-b45d-0ccd-b111-dbdbd494fb6e").putExtra(BleService.EXTRA_DEVS_DATA, new byte[]{18}));
        waitFor(activity, GlassBindingOkFragment.class);
        assertEquals("C0:11:22:33:44:55", PrfUtils.get(PrfUtils.KEY_GLASS_ADDR));
        // The ok screen can show before the upload reaches the server, so this polls every 50 ms
        // for up to 20 s and fails with a message once the deadline passes.
        long end = System.currentTimeMillis() + 20_000;
        while (!account().has("deviceDaltaria")) {
            assertTrue("the server keeps no glasses", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        assertEquals("C0:11:22:33:44:55", account().getJSONObject("deviceDaltaria").getString("macAddr"));
    }

    @Test
    public void glassesWithFirmware105OrOlderAreRememberedOnceBound() throws Exception {
        MainEntrActivity activity = scanFindsGlasses();
        // No bind-state read is sent here: the firmware answer alone must reach the bound screen,
        // skipping the flash screen.
        glasses(new Intent(BleService.ACTION_READ_DEV).putExtra(BleService.EXTRA_SERV_UUID, "0000180a-0000-1000-8000-00805f9b34fb")  // firmware
                .putExtra(BleService.EXTRA_CHAR_UUID, "00002a26-0000-1000-8000-00805f9b34fb").putExtra(BleService.EXTRA_DEVS_DATA, "1.0.5".getBytes()));
        waitFor(activity, GlassBindingOkFragment.class);
        assertEquals("C0:11:22:33:44:55", PrfUtils.get(PrfUtils.KEY_GLASS_ADDR));
    }

    /** The scan screen of a signed-in user, opened as the glasses choice's 1S button opens it, having found glasses. */
    private MainEntrActivity scanFindsGlasses() throws Exception {
        MainEntrActivity activity = signedIn();
        // The shadow adapter starts out disabled, so it is turned on before the scan screen opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Put on the back stack with the same tag and container the glasses choice uses.
        activity.getSupportFragmentManager().beginTransaction().addToBackStack("FLOW_TREE_MAIN")
                .replace(R.id.main_fl_main, GlassScanFragment.newInstance(GlassScanFragment.ARG_PARAM_NDEV, 100)).commit();
        shown(activity);
        // The address given here is the one both tests later expect in KEY_GLASS_ADDR.
        glasses(new Intent(BleService.ACTION_SCAN_RES).putExtra(BleService.EXTRA_DEVS_NAME, "DALTARIA")
                .putExtra(BleService.EXTRA_DEVS_ADDR, "C0:11:22:33:44:55"));
        return activity;
    }

    private void glasses(Intent answer) {
        // LocalBroadcastManager.sendBroadcast only queues delivery on the main thread, so the
        // looper is idled to run the receivers before the caller checks the screen.
        LocalBroadcastManager.getInstance(app).sendBroadcast(answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tabs of a user signed in through the sign-in screen, with an account the server keeps. */
    private MainEntrActivity signedIn() throws Exception {
        // A new 11-digit number on each run: 134 plus the last eight digits of nanoTime,
        // zero-padded; nanoTime 9123456789 gives 13423456789. The other tests use other prefixes.
        String phone = String.format("134%08d", System.nanoTime() % 100_000_000L);
        StandInServer.account(phone, "Ann", "secret-1");

        Screens.signedOut(app);
        MainEntrActivity activity = Screens.signIn(app, phone, "secret-1");
        waitFor(activity, FuncBaseFragment.class);
        return activity;
    }

    /** The account as the server keeps it. */
    private static JSONObject account() throws Exception {
        // Only valid after sign-in has stored KEY_USER_ID and KEY_USER_TOKEN.
        return new JSONObject(server("glass-v2/account/getInfoByUserId", new JSONObject()
                .put("userId", PrfUtils.get(PrfUtils.KEY_USER_ID)).put("token", PrfUtils.get(PrfUtils.KEY_USER_TOKEN)))).getJSONObject("data");
    }
}

/*
 * Drives the app's update offers end to end. Each test writes a listing and its file into the
 * folder named by the stub.static property, starts the app as a signed-in user with bound glasses,
 * and then polls with runUntil. runUntil both advances the main looper and runs any ApuService,
 * FwuService or DfuService the app starts. The app test follows the offer dialog to the installer
 * intent, while the firmware test feeds version reads and DFU reports in as local broadcasts and
 * checks the upgrade screen. Every file a test writes is restored or deleted after it.
 */
package com.peltano.DALTARIA.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.Screens;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.service.ApuService;
import com.peltano.DALTARIA.service.BleService;
import com.peltano.DALTARIA.service.DfuService;
import com.peltano.DALTARIA.service.FwuService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The updates the host offers a user with bound glasses: a newer app, and newer glasses firmware,
 * as the server stand-in lists them (bash build/with-servers.sh test). The app's update services
 * run as Android runs them; the glasses' and the DFU service's reports come as they broadcast them.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateOfferTest {
    /**
     * The bound glasses' address: stored as KEY_GLASS_ADDR, sent as the DFU scan result, and used
     * to find the remote device whose GATT connections are awaited.
     */
    private static final String GLASSES = "C0:11:22:33:44:55";
    /** Intel HEX: four bytes at 0x18000, above the boot region the DFU service skips. */
    private static final String FIRMWARE = ":020000040001F9\n:04800000DEADBEEF44\n:00000001FF\n";
    /**
     * The only services runUntil creates and runs; any other started service is taken off the
     * queue and dropped.
     */
    private static final List<Class<? extends Service>> SERVICES = Arrays.asList(ApuService.class, FwuService.class, DfuService.class);

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One controller per service class, so a second start of the same service reaches the instance
     * already created, as on a device.
     */
    private final Map<Class<? extends Service>, ServiceController<? extends Service>> running = new HashMap<>();
    /**
     * Each served file's original bytes, or null when the file did not exist; serveAsBefore reads
     * it.
     */
    private final Map<Path, byte[]> served = new HashMap<>();

    @Test
    public void aNewerAppIsOfferedAndOnYesDownloadedAndHandedToTheInstaller() throws Exception {
        serve("app/apk/DALTARIA-1.1.apk", "apk placeholder");
        // ApuService hashes the three lines without their last newline
        String listing = "1.1\nhttps://assets.vendor.example/app/apk/DALTARIA-1.1.apk\n" + sha("apk placeholder");
        // latest.txt holds version, download address and the apk's hash, then a fourth line
        // hashing those three.
        serve("app/apk/latest.txt", listing + "\n" + sha(listing));

        MainEntrActivity activity = start();
        Dialog offer = runUntil(() -> offered(activity));
        assertEquals("Version 1.1 of the app is available. Update now?", text(offer.findViewById(R.id.dialog_content)));
        offer.findViewById(R.id.dialog_btn).performClick();

        // The installer intent comes only after the download, so it is polled for as well.
        Intent installer = runUntil(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The apk is saved as updataApp.apk in AppUtils' download directory, byte for byte as
        // served.
        assertEquals("apk placeholder", new String(Files.readAllBytes(new File(AppUtils.getDirDown(app), "updataApp.apk").toPath())));
    }

    @Test
    public void newerGlassesFirmwareIsOfferedDownloadedAndInstalledFromTheUpgradeScreen() throws Exception {
        serve("app/data/glass-1.2.0.hex", FIRMWARE);
        // FwuService hashes the three lines with their last newline
        String listing = "1.2.0\nhttps://assets.vendor.example/app/data/glass-1.2.0.hex\n" + sha(FIRMWARE) + "\n";
        serve("app/data/latest.txt", listing + sha(listing));
        // Records the version in each of FwuService's check notices; waiting on it makes the
        // nothing-offered assertion come after the check has answered.
        List<String> checked = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checked.add(intent.getStringExtra(FwuService.EXTRA_VER));
            }
        }, new IntentFilter(FwuService.NOTIFY_CHK_GFW_UPD));

        MainEntrActivity activity = start();
        glassesVersion("1.2.0");                            // as listed: nothing offered
        runUntil(() -> checked.isEmpty() ? null : true);
        shadowOf(Looper.getMainLooper()).idle();            // a dialog the answer opened is up
        // The read string "1.2.0" is kept as the number 120, its digits without the dots.
        assertEquals(120, MainEntrActivity.gGlasLocalFirmWareVers);
        assertNull(offered(activity));

        // A revision older than the one listed, so this time the offer dialog opens.
        glassesVersion("1.1.0");
        Dialog offer = runUntil(() -> offered(activity));
        assertEquals("Firmware 1.2.0 is available for your device. Update now?", text(offer.findViewById(R.id.dialog_content)));
        offer.findViewById(R.id.dialog_btn).performClick();

        Intent upgrade = runUntil(() -> shadowOf(app).getNextStartedActivity());
        // Accepting the firmware offer opens FirmwareUpgradeActivity instead of installing at
        // once.
        assertEquals(FirmwareUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        FirmwareUpgradeActivity screen = Robolectric.buildActivity(FirmwareUpgradeActivity.class, upgrade).setup().get();
        // otaBegin reads true once the upgrade screen is set up, with its wait image showing.
        assertTrue(BleService.otaBegin);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gfwu_scrn_iv_wait).getVisibility());

        // glasses in DFU mode heard by the scan the install started: FwuService hands the download to the DFU service
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BleService.ACTION_SCAN_RES_DFU)
                .putExtra(BleService.EXTRA_DEVS_NAME, "DALTARIA_DFU").putExtra(BleService.EXTRA_DEVS_ADDR, GLASSES));
        // Polled until a GATT client has been opened on the glasses' address, the sign here that
        // the DFU service has begun.
        runUntil(() -> shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GLASSES)).getBluetoothGatts().isEmpty() ? null : true);
        // The downloaded firmware is kept as firmware.hex in the download directory, byte for byte
        // as served.
        assertArrayEquals(FIRMWARE.getBytes(), Files.readAllBytes(new File(AppUtils.getDirDown(app), "firmware.hex").toPath()));

        // Sent through androidx's LocalBroadcastManager, not the support one used above: they are
        // separate singletons with separate receivers, and the screen's DFU progress receiver is
        // the one on androidx.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS")
                        .putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", GLASSES)
                        .putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 40));
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before the
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A progress of 40 shows as "Upgrading 40%" and makes the progress image visible.
        assertEquals("Upgrading 40%", text(screen.findViewById(R.id.gfwu_scrn_tv_prog)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gfwu_scrn_iv_prog).getVisibility());
    }

    @After
    public void serveAsBefore() throws Exception {
        // Restores every file serve touched: a file that was absent before is deleted, otherwise
        // its old bytes are written back.
        for (Map.Entry<Path, byte[]> file : served.entrySet()) {
            if (file.getValue() == null) {
                Files.delete(file.getKey());
            } else {
                Files.write(file.getKey(), file.getValue());
            }
        }
    }

    /** A signed-in user with bound glasses opens the app: the splash, then the host. */
    private MainEntrActivity start() throws Exception {
        // PrfUtils keeps the store it opened first, so it is closed and reopened on this test's
        // application before the keys are set.
        PrfUtils.exit();
        PrfUtils.init(app);
        PrfUtils.set(PrfUtils.KEY_APP_1STRUN, "false");
        PrfUtils.set(PrfUtils.KEY_USER_ID, "1");
        PrfUtils.set(PrfUtils.KEY_GLASS_ADDR, GLASSES);
        PrfUtils.set("type_glass", "DALTARIA");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A returning user with a user id: the splash must lead straight to the main screen.
        Intent main = Screens.next(app, 5000);
        assertEquals(MainEntrActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainEntrActivity.class, main).setup().get();
    }

    /** The glasses' firmware revision, as BleService broadcasts a read of it. */
    private void glassesVersion(String version) {
        // These are the Bluetooth Device Information service and its Firmware Revision String
        // characteristic; the version goes as raw bytes with no terminator.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BleService.ACTION_READ_DEV)
                .putExtra(BleService.EXTRA_SERV_UUID, "0000180a-0000-1000-8000-00805f9b34fb")
                .putExtra(BleService.EXTRA_CHAR_UUID, "00002a26-0000-1000-8000-00805f9b34fb")
                .putExtra(BleService.EXTRA_DEVS_DATA, version.getBytes()));
    }

    private static Dialog offered(MainEntrActivity activity) {
        // Null until a dialog fragment with this tag has been added and its Dialog exists, which
        // lets runUntil keep polling.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("common_dialog_fragment");
        return dialog == null ? null : dialog.getDialog();
    }

    /**
     * Runs the main looper and, as Android would, the update services the app starts, until done
     * answers.
     */
    private <T> T runUntil(Callable<T> done) throws Exception {
        // Twenty seconds of wall time across all rounds; each round advances the looper by 20 ms,
        // then sleeps 20 ms for work on other threads.
        long end = System.currentTimeMillis() + 20_000;
        for (T answer = null; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Drains every queued service start, and each start that matches a listed service gets
            // startCommand with flags 0 and start id 0.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                for (Class<? extends Service> service : SERVICES) {
                    if (service.getName().equals(started.getComponent().getClassName())) {
                        running.computeIfAbsent(service, s -> Robolectric.buildService(s).create()).withIntent(started).startCommand(0, 0);
                    }
                }
            }
            // A non-null answer ends the wait; otherwise the time limit is checked, so a check
            // that never answers fails as timed out.
            if ((answer = done.call()) != null) {
                return answer;
            }
            assertFalse("timed out", System.currentTimeMillis() > end);
        }
    }

    /** Puts the file in the stand-in's static folder, to be served as it was after the test. */
    private void serve(String path, String content) throws Exception {
        Path file = Paths.get(System.getProperty("stub.static"), path);
        // The old content is recorded before the write, with null marking a file that did not
        // exist.
        served.put(file, Files.exists(file) ? Files.readAllBytes(file) : null);
        Files.write(file, content.getBytes(StandardCharsets.US_ASCII));
    }

    private static String sha(String text) throws Exception {
        // Signum 1 keeps the digest positive, and %064x restores leading zero digits so the hash
        // is always 64 hex digits; a digest starting with byte 0x0a would otherwise print as 63.
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.US_ASCII))));
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }
}

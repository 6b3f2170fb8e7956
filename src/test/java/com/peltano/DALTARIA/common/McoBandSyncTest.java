package com.peltano.DALTARIA.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.peltano.DALTARIA.MyApp;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepInfo;
import com.yc.pedometer.info.StepOneHourInfo;
import com.yc.pedometer.sdk.StandInBand;
import com.yc.pedometer.utils.CalendarUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The UTE band's sync as McoBandUtil runs it: the SDK service comes up, the bound band is
 * connected, steps and sleep are synced into the SDK's database (UTESQLOperate) and read back
 * through McoBandUtil.qury as the band screen reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class McoBandSyncTest {
    private final Set<String> heard = new CopyOnWriteArraySet<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            heard.add(intent.getAction());
        }
    };

    @Before
    public void setUp() {
        StandInBand.clear();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        IntentFilter filter = new IntentFilter(McoBandUtil.ACTION_CONN_DEV);
        filter.addAction(McoBandUtil.ACTION_SYNC_STP);
        filter.addAction(McoBandUtil.ACTION_SYNC_SLP);
        LocalBroadcastManager.getInstance(MyApp.getInstance()).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(MyApp.getInstance()).unregisterReceiver(receiver);
        McoBandUtil.exit();
    }

    @Test
    public void syncStoresTheDaysStepsAndTheNightsSleep() throws InterruptedException {
        String yesterday = CalendarUtils.getCalendar(-1);
        StandInBand.putSteps(yesterday, 8, 1200, 0.9f, 40);
        StandInBand.putSteps(yesterday, 18, 800, 0.6f, 30);
        // last night 23:00 to 07:00: light, deep, awake, light
        String today = CalendarUtils.getCalendar(0);
        StandInBand.putSleep(today, 1380, 60, 1);
        StandInBand.putSleep(today, 60, 300, 0);
        StandInBand.putSleep(today, 300, 330, 2);
        StandInBand.putSleep(today, 330, 420, 1);

        connectAndSync();

        StepInfo steps = (StepInfo) McoBandUtil.qury(McoBandUtil.ACTION_QURY_STP, -1);
        assertNotNull("no steps stored for yesterday", steps);
        assertEquals(2000, steps.getStep());
        assertEquals(1.5f, steps.getDistance(), 0.001f);
        assertEquals(70, steps.getCalories());
        List<String> hours = new ArrayList<>();
        for (Object hour : (List<?>) McoBandUtil.qury(McoBandUtil.ACTION_QURY_STP_HRS, -1)) {
            hours.add(((StepOneHourInfo) hour).getTime() + "=" + ((StepOneHourInfo) hour).getStep());
        }
        assertEquals(Arrays.asList("480=1200", "1080=800"), hours);

        SleepTimeInfo night = (SleepTimeInfo) McoBandUtil.qury(McoBandUtil.ACTION_QURY_SLP, 0);
        assertNotNull("no sleep stored for last night", night);
        assertArrayEquals(new int[]{120, 240, 30, 90}, night.getDurationTimeArray());
        assertArrayEquals(new int[]{1, 0, 2, 1}, night.getSleepStatueArray());
        assertArrayEquals(new int[]{60, 300, 330, 420}, night.getTimePointArray());
    }

    /** A night whose last stretch began before midnight: 22:30 to 23:30 deep, then light until 06:30. */
    @Test
    public void lastSegmentAcrossMidnightKeepsItsLength() throws InterruptedException {
        String today = CalendarUtils.getCalendar(0);
        StandInBand.putSleep(today, 1350, 1410, 0);
        StandInBand.putSleep(today, 1410, 390, 1);

        connectAndSync();

        SleepTimeInfo night = (SleepTimeInfo) McoBandUtil.qury(McoBandUtil.ACTION_QURY_SLP, 0);
        assertNotNull("no sleep stored for last night", night);
        assertArrayEquals(new int[]{60, 420}, night.getDurationTimeArray());
    }

    /** As the program does: SDK up (MainEntrActivity), the bound band connected, steps and sleep synced. */
    private void connectAndSync() throws InterruptedException {
        McoBandUtil.init(MyApp.getInstance());
        // the SDK service is up once the main looper runs its status callback (NOTIFY_SDKS_SUC is
        // sent only the first time in a JVM: an earlier test's MainEntrActivity may have started it)
        shadowOf(Looper.getMainLooper()).idle();
        McoBandUtil.conn(StandInBand.name, StandInBand.address, 30_000);
        runUntilHeard(McoBandUtil.ACTION_CONN_DEV);
        McoBandUtil.sync(McoBandUtil.ACTION_SYNC_STP);
        McoBandUtil.sync(McoBandUtil.ACTION_SYNC_SLP);
        runUntilHeard(McoBandUtil.ACTION_SYNC_STP, McoBandUtil.ACTION_SYNC_SLP);
    }

    /** The SDK's work runs on its threads and answers on the main looper: run both in turn. */
    private void runUntilHeard(String... actions) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!heard.containsAll(Arrays.asList(actions)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("not heard: " + Arrays.toString(actions) + ", heard " + heard, heard.containsAll(Arrays.asList(actions)));
    }
}

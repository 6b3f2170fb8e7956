package com.peltano.DALTARIA.common.zg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.melsavia.blemidautumn.bluetooth.ZgStandInBand;
import com.melsavia.blemidautumn.bluetooth.impl.BleService;
import com.melsavia.blemidautumn.heart.model.zg.ZGHeartData;
import com.melsavia.blemidautumn.output.sleep.model.ZgSleepData;
import com.melsavia.blemidautumn.utils.JsonTool;
import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.callbus.CallBus;
import com.peltano.DALTARIA.callbus.CallEvent;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.zg.utils.ZgBluetoothUtil;
import com.peltano.DALTARIA.entity.db.DaoSession;
import com.peltano.DALTARIA.entity.db.ZgDaoUtils;
import com.peltano.DALTARIA.entity.db.ZgHeartBean;
import com.peltano.DALTARIA.entity.db.ZgSleep;
import com.peltano.DALTARIA.entity.db.ZgSleepBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The ZG band's sync: the band's sleep and heart records go through ZgConfigure's broadcasts,
 * BaseBluetoothDataParseReceiver, ZgDataParsePresenter and ZgHandler into greenDAO, and are read
 * back through ZgDaoUtils as the Iwown screen reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class ZgSyncTest {
    private Application app;
    /** Today (the band's newest day, which a sync always reads): year, month 1-12, day. */
    private int year, month, day;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
        day = today.get(Calendar.DAY_OF_MONTH);
        awaitDatabase();
        // PrfUtils keeps the store it opened first: this app's preferences (band, last sync time)
        PrfUtils.exit();
        PrfUtils.init(app);
        ZgStandInBand.clear();
    }

    @Test
    public void syncStoresTheNightsSleepAndTheDaysHeartRate() throws InterruptedException {
        // last night 23:00 to 06:00: 90 min deep, 210 light, 20 awake, 100 light
        ZgStandInBand.putSleep(new ZgSleepData(year, month, day, seconds(-1, 23), seconds(0, 6),
                400, 90, 310, 20, Arrays.asList(new ZgSleepData.Sleep(0, 90, 3), new ZgSleepData.Sleep(90, 300, 4),
                new ZgSleepData.Sleep(300, 320, 6), new ZgSleepData.Sleep(320, 420, 4))));
        int[] heart = new int[144];
        for (int i = 10; i < 120; i++) {
            heart[i] = i < 100 ? 70 : i < 110 ? 90 : 50;
        }
        ZgStandInBand.putHeart(new ZGHeartData(year, month, day, heart));

        // as SplashActivity starts the ZG SDK, then the band is connected and syncs on its own
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                Robolectric.setupService(BleService.class).onBind(null));
        ZgConfigure.getInstance().init(MyApp.getInstance());
        shadowOf(Looper.getMainLooper()).idle();
        AtomicBoolean synced = new AtomicBoolean();
        CallEvent onSynced = (event, response, msg) -> synced.set(true);
        CallBus.getInstance().register("bus_zg_sync_data_complete", onSynced);
        try {
            ZgBluetoothUtil.connect(ZgStandInBand.advertise());
            runUntil(synced);
        } finally {
            CallBus.getInstance().unregister("bus_zg_sync_data_complete", onSynced);
        }

        // read as a later start of the app reads them: from the database, not greenDAO's cache
        MyApp.getInstance().getDaoSession().clear();
        long today = CommonUtil.dateToTimeStamp(year, month, day);
        List<ZgSleepBean> nights = ZgDaoUtils.queryUserSleepSpecifyData(today);
        assertNotNull("no night stored", nights);
        ZgSleepBean night = nights.get(0);
        assertEquals(seconds(-1, 23), night.getStartTime());
        assertEquals(seconds(0, 6), night.getEndTime());
        assertArrayEquals(new int[]{400, 90, 310, 20},
                new int[]{night.getTotalSleep(), night.getDeepSleep(), night.getLightSleep(), night.getWakeSleep()});
        // snippets as (minutes, type): deep 1, light 2, awake 3
        assertEquals(Arrays.asList("90:1", "210:2", "20:3", "100:2"), snippets(night.getData()));

        List<ZgHeartBean> hearts = ZgDaoUtils.queryUserHrSpecifyData(today);
        assertNotNull("no heart rate stored", hearts);
        ZgHeartBean rate = hearts.get(0);
        assertArrayEquals(new int[]{70, 90, 50}, new int[]{rate.getAverageHeart(), rate.getHighestHeart(), rate.getLowHeart()});
        assertEquals(144, rate.getStaticHeart().size());
        assertEquals(Integer.valueOf(90), rate.getStaticHeart().get(105));
    }

    /** A night the band reports without snippets must read back as a night with none. */
    @Test
    public void nightWithoutSnippetsReadsBack() {
        ZgSleepData empty = new ZgSleepData(year, month, day, seconds(-1, 23), seconds(0, 6),
                0, 0, 0, 0, Collections.emptyList());
        ZgDataParsePresenter.parseProtocolData(app, 92, JsonTool.toJson(empty));
        MyApp.getInstance().getDaoSession().clear();

        List<ZgSleepBean> nights = ZgDaoUtils.queryUserSleepSpecifyData(CommonUtil.dateToTimeStamp(year, month, day));
        assertNotNull("no night stored", nights);
        assertTrue(nights.get(0).getData().isEmpty());
    }

    /** A night whose first snippet is not sleep gets a gap measured from the night's start, not from midnight. */
    @Test
    public void gapBeforeTheFirstSnippetCountsFromTheNightsStart() {
        // 23:00 to 06:00: a non-sleep snippet 20 to 30 min in, then 90 min deep
        ZgSleepData night = new ZgSleepData(year, month, day, seconds(-1, 23), seconds(0, 6),
                90, 90, 0, 0, Arrays.asList(new ZgSleepData.Sleep(20, 30, 7), new ZgSleepData.Sleep(30, 120, 3)));
        ZgDataParsePresenter.parseProtocolData(app, 92, JsonTool.toJson(night));
        MyApp.getInstance().getDaoSession().clear();

        List<ZgSleepBean> nights = ZgDaoUtils.queryUserSleepSpecifyData(CommonUtil.dateToTimeStamp(year, month, day));
        assertNotNull("no night stored", nights);
        // a 20 min gap (type 4) from 23:00, then the deep snippet
        assertEquals(Arrays.asList("20:4", "90:1"), snippets(nights.get(0).getData()));
    }

    /** Epoch seconds of the hour on the day daysFromToday away. */
    private static long seconds(int daysFromToday, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private static List<String> snippets(List<ZgSleep> data) {
        List<String> out = new ArrayList<>();
        for (ZgSleep s : data) {
            out.add(s.getDuration() + ":" + s.getType());
        }
        return out;
    }

    /** Frames go out on the SDK's thread; replies come back on the main looper: run both in turn. */
    private static void runUntil(AtomicBoolean done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the band's sync did not complete", done.get());
    }

    /** MyApp opens its greenDAO database on its own start thread (a session left by an earlier test is not this app's). */
    private void awaitDatabase() throws InterruptedException {
        String path = app.getDatabasePath(MyApp.IWOWN_DATABASE_NAME + ".db").getPath();
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            DaoSession session = MyApp.getInstance().getDaoSession();
            if (session != null && path.equals(((SQLiteDatabase) session.getDatabase().getRawDatabase()).getPath())) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("MyApp's database did not open");
    }
}

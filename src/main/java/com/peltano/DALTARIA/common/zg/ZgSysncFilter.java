package com.peltano.DALTARIA.common.zg;

import android.content.Context;

import com.peltano.DALTARIA.callbus.CallBus;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.zg.utils.ZgBluetoothUtil;
import com.melsavia.blemidautumn.bluetooth.model.TDay;
import com.melsavia.blemidautumn.heart.model.zg.SevenDayStore;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Decides what a band sync reads once the band has told which days it holds (the -120 reply):
 * every stored day from the day of the last sync on (that day again, since it may have gained
 * data since), each kind of record by its own day list, then the end-of-sync command, which the
 * band answers with -118. After an unbind the last sync time is 0, so everything is read.
 */
public class ZgSysncFilter {

    public static void initSyncCondition(Context context, SevenDayStore sevenDayStore) {
        CallBus.getInstance().post("bus_zg_sync_data_begin", null);
        if (sevenDayStore == null) {
            LogHelper.e("ZgSysncFilter sevenDayStore == null");
            ZgBluetoothUtil.syncDataOver();
            return;
        }
        long now = System.currentTimeMillis();
        String lastSyncDay = dayKey(PrfUtils.getLong("action_last_sync_data_time"));

        List<TDay> totalDays = sevenDayStore.getTotalDays();
        for (int i = 0; totalDays != null && i < totalDays.size(); i++) {
            if (isToSync(totalDays.get(i), lastSyncDay)) {
                ZgBluetoothUtil.getTotalData(totalDays.get(i));
            }
        }
        // A detail read names its day by the index in that kind's list (the package number).
        List<TDay> walkDays = sevenDayStore.getWalkDays();
        for (int i = 0; walkDays != null && i < walkDays.size(); i++) {
            if (isToSync(walkDays.get(i), lastSyncDay)) {
                ZgBluetoothUtil.getDetailWalk(i);
            }
        }
        List<TDay> heartDays = sevenDayStore.getHeartDays();
        for (int i = 0; heartDays != null && i < heartDays.size(); i++) {
            if (isToSync(heartDays.get(i), lastSyncDay)) {
                ZgBluetoothUtil.getDetailHeartRate(i);
            }
        }
        List<TDay> sleepDays = sevenDayStore.getSleepDays();
        for (int i = 0; sleepDays != null && i < sleepDays.size(); i++) {
            if (isToSync(sleepDays.get(i), lastSyncDay)) {
                ZgBluetoothUtil.getDetailSleep(i);
            }
        }
        ZgBluetoothUtil.syncDataOver();
        PrfUtils.setLong("action_last_sync_data_time", now);
    }

    /**
     * Keys are "yyyyMMdd", so comparing them as text orders them by date.
     */
    private static boolean isToSync(TDay day, String lastSyncDay) {
        return day != null && day.key().compareTo(lastSyncDay) >= 0;
    }

    private static String dayKey(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return String.format(Locale.US, "%04d%02d%02d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }
}

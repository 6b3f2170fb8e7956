// Stand-in for the UTE band SDK (com.yc.pedometer, a device SDK no registry serves): commands to the linked band.
// Syncs store what StandInBand holds into the SDK database (read back through UTESQLOperate) and report as the SDK does.
// Commands do nothing while no band is linked.
package com.yc.pedometer.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.yc.pedometer.info.SleepTimeStatusInfo;
import com.yc.pedometer.utils.CalendarUtils;
import com.yc.pedometer.utils.GlobalVariable;
import com.yc.pedometer.utils.JsonObjectUntil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class WriteCommandToBLE {
    private static WriteCommandToBLE instance;

    public static synchronized WriteCommandToBLE getInstance(Context context) {
        StandInBand.attach(context);
        if (instance == null) instance = new WriteCommandToBLE();
        return instance;
    }

    private static void run(Runnable onBand) {
        if (StandInBand.connected) StandInBand.post(() -> { if (StandInBand.connected) onBand.run(); });
    }

    /**
     * Records the arguments in StandInBand.settings and reports write status 0 on the main thread,
     * sending no bytes anywhere, unlike the SDK, which writes the command to the linked band over
     * Bluetooth.
     */
    private static void set(String setting, Object... args) {
        run(() -> {
            StandInBand.settings.put(setting, Arrays.toString(args));
            ICallback cb = StandInBand.service.callback;
            if (cb != null) cb.onCharacteristicWriteCallback(0);
        });
    }

    public void findBand(int times) { set("findBand", times); }
    public void sendSedentaryRemindCommand(int enable, int minutes) { set("sedentary", enable, minutes); }
    public void sendToControlHVScreen(int mode) { set("hvScreen", mode); }
    public void sendUnitAndHourFormatToBLE(int unit, int hourFormat) { set("unitAndHourFormat", unit, hourFormat); }

    public void sendStepLenAndWeightToBLE(int height, int weight, int offScreenTime, int stepTarget, boolean liftScreen, boolean flag, int maxHeartRate) {
        set("stepLenAndWeight", height, weight, offScreenTime, stepTarget, liftScreen, flag, maxHeartRate);
    }

    public void sendToSetAlarmCommand(int type, byte week, int hour, int minute, boolean enable, int vibrations) {
        set("alarm" + type, week, hour, minute, enable, vibrations);
    }

    /** 2 starts a test: the listener hears (pulse, 0), then, when the band measured a pulse, it is stored and (pulse, 1) follows. */
    public void sendRateTestCommand(int command) {
        set("rateTest", command);
        if (command != 2) return;
        run(() -> {
            RateChangeListener l = DataProcessing.instance == null ? null : DataProcessing.instance.rateListener;
            // The reading is the fixed StandInBand.pulse that a run or test sets, not a
            // measurement from a band's sensor as in the SDK; a value of 0 or less stops after the
            // first progress call.
            int pulse = StandInBand.pulse;
            if (l != null) l.onRateChange(pulse, 0);
            if (pulse <= 0) return;
            Calendar now = Calendar.getInstance();
            int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            StandInBand.putRate(CalendarUtils.getCalendar(0), minute, pulse);
            UTESQLOperate.getInstance(StandInBand.context).saveRate(CalendarUtils.getCalendar(0), minute, pulse);
            if (l != null) l.onRateChange(pulse, 1);
        });
    }

    /**
     * This only reports state 6; unlike the SDK, no clock value is sent to any band.
     */
    public void syncBLETime() { run(() -> StandInBand.result(6)); }

    public void sendToReadBLEBattery() {
        run(() -> {
            Intent i = new Intent(GlobalVariable.READ_BATTERY_ACTION).setPackage(StandInBand.context.getPackageName());
            if (StandInBand.battery >= 0) i.putExtra("get_ble_battery", StandInBand.battery);
            StandInBand.context.sendBroadcast(i);
            StandInBand.result(10);
        });
    }

    public void sendToReadBLEVersion() {
        run(() -> {
            Intent i = new Intent(GlobalVariable.READ_BLE_VERSION_ACTION).setPackage(StandInBand.context.getPackageName());
            if (StandInBand.version != null) i.putExtra("get_ble_version", StandInBand.version);
            StandInBand.context.sendBroadcast(i);
            StandInBand.result(7);
        });
    }

    /** Day totals into step_total_table, hours into step_table_<date> (time in minutes), today's totals also into the live counters. */
    public void syncAllStepData() {
        run(() -> {
            Context ctx = StandInBand.context;
            UTESQLOperate sql = UTESQLOperate.getInstance(ctx);
            SQLiteDatabase db = DatabaseHelper.getInstance(ctx).getWritableDatabase();
            String today = CalendarUtils.getCalendar(0);
            int todaySteps = 0, todayCalories = 0;
            float todayDistance = 0;
            synchronized (StandInBand.class) {
                for (Map.Entry<String, TreeMap<Integer, float[]>> day : StandInBand.steps.entrySet()) {
                    String table = "step_table_" + day.getKey();
                    db.execSQL("create table if not exists " + table + "(id integer primary key,time integer,step integer )");
                    int steps = 0, calories = 0;
                    float distance = 0;
                    for (Map.Entry<Integer, float[]> hour : day.getValue().entrySet()) {
                        float[] v = hour.getValue();
                        steps += (int) v[0]; distance += v[1]; calories += (int) v[2];
                        db.delete(table, "time=?", new String[]{String.valueOf(hour.getKey() * 60)});
                        ContentValues values = new ContentValues();
                        values.put("time", hour.getKey() * 60);
                        values.put("step", (int) v[0]);
                        db.insert(table, "id", values);
                    }
                    sql.inserOneDayOffLineAndBefore(day.getKey(), steps, distance, 0, calories);
                    if (day.getKey().equals(today)) {
                        todaySteps = steps; todayDistance = distance; todayCalories = calories;
                        ctx.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE).edit()
                                .putInt("steps", steps).putFloat("distance", distance).putFloat("calories", calories).commit();
                    }
                }
            }
            StepChangeListener l = DataProcessing.instance == null ? null : DataProcessing.instance.stepListener;
            if (l != null) l.onStepChange(todaySteps, todayDistance, todayCalories);
            StandInBand.result(2);
        });
    }

    /** Each night into sleep_total_table: its entries as JSON and its sleep time (deep + light minutes). */
    public void syncAllSleepData() {
        run(() -> {
            UTESQLOperate sql = UTESQLOperate.getInstance(StandInBand.context);
            synchronized (StandInBand.class) {
                for (Map.Entry<String, List<SleepTimeStatusInfo>> night : StandInBand.sleeps.entrySet()) {
                    int total = 0;
                    for (SleepTimeStatusInfo s : night.getValue()) {
                        if (s.getSleepStatus() != 2) total += (s.getEndTime() - s.getStartTime() + 24 * 60) % (24 * 60);
                    }
                    sql.saveSleepData(night.getKey(), total, JsonObjectUntil.sleepListToJsonString(night.getValue()));
                }
            }
            SleepChangeListener l = DataProcessing.instance == null ? null : DataProcessing.instance.sleepListener;
            if (l != null) l.onSleepChange();
            StandInBand.result(5);
        });
    }

    /** Each reading into rate_table_<date>. */
    public void syncAllRateData() {
        run(() -> {
            UTESQLOperate sql = UTESQLOperate.getInstance(StandInBand.context);
            synchronized (StandInBand.class) {
                for (Map.Entry<String, TreeMap<Integer, Integer>> day : StandInBand.rates.entrySet()) {
                    for (Map.Entry<Integer, Integer> r : day.getValue().entrySet()) sql.saveRate(day.getKey(), r.getKey(), r.getValue());
                }
            }
            StandInBand.result(23);
        });
    }
}

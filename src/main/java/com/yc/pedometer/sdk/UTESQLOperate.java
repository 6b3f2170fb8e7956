/*
 * Stores data from a pedometer band in SQLite and reads it back as info objects: daily step
 * totals, hourly steps, sleep, per-minute and dynamic heart rate, blood pressure, fragments saved
 * during a mid-sync reconnect, and swimming. One shared instance holds a single writable database
 * handle and the settings SharedPreferences. The live counters for the current day sit in those
 * preferences until a day-rollover call copies them into step_total_table and zeroes them. Per-day
 * data lives in tables whose names end in a date suffix (step_table_, rate_table_,
 * blood_pressure_), created with create-if-not-exists before writes. Readers catch the error from
 * a missing table and return an empty or null result. Tables keyed on a date or time are written
 * by querying first, then choosing insert or update.
 */
package com.yc.pedometer.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yc.pedometer.info.BPVOneDayInfo;
import com.yc.pedometer.info.RateDynamicHistoryInfo;
import com.yc.pedometer.info.RateOneDayInfo;
import com.yc.pedometer.info.RefreshInfo;
import com.yc.pedometer.info.SleepSegmentInfo;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.SleepTimeStatusInfo;
import com.yc.pedometer.info.StepInfo;
import com.yc.pedometer.info.StepOneHourInfo;
import com.yc.pedometer.info.SwimInfo;
import com.yc.pedometer.utils.CalendarUtils;
import com.yc.pedometer.utils.GlobalVariable;
import com.yc.pedometer.utils.JsonObjectUntil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * All database access here goes through this class. The constructor is private, so get the object
 * through getInstance. The methods are not synchronized, and every caller shares the one
 * SQLiteDatabase handle.
 */
public class UTESQLOperate {
    private final String tag = "UTESQLOperate";
    /**
     * Created lazily and static, and never reset in this class, so it keeps the Context it was
     * first built with.
     */
    private static UTESQLOperate instance = null;
    private Context context;
    private DatabaseHelper dbHelper;
    /**
     * Opened once in the constructor and never closed here; every method reuses this handle.
     */
    private SQLiteDatabase database;
    /**
     * The settings store holding today's live counters (steps, calories, distance and the
     * unfinished-hour values). The rollover methods write these out and then reset them.
     */
    private SharedPreferences preferences;

    /**
     * Opens the writable database through DatabaseHelper's shared instance before loading
     * preferences, so a failure to open the database surfaces from the first getInstance call.
     */
    private UTESQLOperate(Context context) {
        this.context = context;
        dbHelper = DatabaseHelper.getInstance(this.context);
        database = dbHelper.getWritableDatabase();
        preferences = this.context.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
    }

    /**
     * Returns the shared instance and builds it from the first Context passed in; later calls
     * ignore their argument.
     */
    public static UTESQLOperate getInstance(Context context) {
        if (instance == null) {
            instance = new UTESQLOperate(context);
        }
        return instance;
    }

    /**
     * Returns the device-local date shifted by offset days as yyyyMMdd, the suffix used in per-day
     * table names. Offset 0 is today and -1 is yesterday; Calendar.add handles month and year
     * borders.
     */
    private String formatDate(int offset) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        instance.add(Calendar.DAY_OF_MONTH, offset);
        java.util.Date time = instance.getTime();
        return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(time);
    }

    /**
     * Day-rollover write: stores the preference counters as the total for the given date, zeroes
     * the live counters, and makes sure today's hourly step table exists. The counters are read
     * into ContentValues before the editor resets them, so reversing those steps would save zeros.
     */
    public void insertLastDayStepSQL(String when) {
        ContentValues values = new ContentValues();
        values.put("date", when);
        // A missing preference falls back to 0 and is saved as zero.
        values.put("step", preferences.getInt("steps", 0));
        values.put("calories", preferences.getFloat("calories", 0));
        values.put("distance", preferences.getFloat("distance", 0));
        Cursor cursor;
        boolean hasRecord = false;
        // One row per date is kept by checking for an existing row, then inserting or updating.
        cursor = database.query("step_total_table", null, "date=?", new String[]{when}, null, null, null);
        if (cursor.getCount() > 0)
            hasRecord = true;
        cursor.close();
        if (!hasRecord) {
            database.insert("step_total_table", "id", values);
        } else {
            database.update("step_total_table", values, "date=?", new String[]{when});
        }
        // commit writes synchronously, so the reset is on disk before the new day's table is
        // created.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("steps", 0);
        editor.putInt("pace", 0);
        editor.putFloat("distance", 0.0f);
        editor.putFloat("speed", 0.0f);
        editor.putFloat("calories", 0.0f);
        editor.putInt("unfinish_hour_step", 0);
        editor.putInt("unfinish_hour_value", 0);
        editor.commit();
        // The name is step_table_ followed by the eight digits from formatDate(0); the table holds
        // time and step columns that queryOneHourStepSQL reads.
        String sql = "create table if not exists step_table_" + formatDate(0)
                + "(id integer primary key,time integer,step integer )";
        database.execSQL(sql);
    }

    /**
     * Does the same rollover as insertLastDayStepSQL, but the date is fixed to yesterday through
     * formatDate(-1). It also clears current_day_saved_step_count and leaves pace and speed
     * untouched. The cursor stays open through the writes and is closed at the end.
     */
    public void updateStepSQL() {
        ContentValues values = new ContentValues();
        values.put("date", formatDate(-1));
        values.put("step", preferences.getInt("steps", 0));
        values.put("calories", preferences.getFloat("calories", 0));
        values.put("distance", preferences.getFloat("distance", 0));
        Cursor cursor;
        boolean hasRecord = false;
        cursor = database.query("step_total_table", null, "date=?", new String[]{formatDate(-1)}, null, null, null);

        if (cursor.getCount() > 0)
            hasRecord = true;

        if (!hasRecord) {
            database.insert("step_total_table", "id", values);
        } else {
            database.update("step_total_table", values, "date=?", new String[]{formatDate(-1)});
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("steps", 0);
        editor.putFloat("distance", 0.0f);
        editor.putFloat("calories", 0.0f);
        editor.putInt("unfinish_hour_step", 0);
        editor.putInt("unfinish_hour_value", 0);
        editor.putInt("current_day_saved_step_count", 0);
        editor.commit();
        String sql = "create table if not exists step_table_" + formatDate(0)
                + "(id integer primary key,time integer,step integer )";
        database.execSQL(sql);

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Writes a day's totals received from the device for a past or offline date, with calStep
     * going into the calories column. On insert sport_time is left unset. On update the stored
     * sport_time is read back and written again, so the row keeps its value.
     */
    public void inserOneDayOffLineAndBefore(String date, int steps, float distance, int sportTime, int calStep) {
        boolean hasRecord = false;
        Cursor cursor = null;
        try {
            cursor = database.query("step_total_table", null, "date=?", new String[]{date}, null, null, null);
            if (cursor.getCount() > 0) {
                hasRecord = true;
            }
        } catch (Exception e) {
        }

        // A query that threw leaves hasRecord false and cursor null, so the row is inserted and
        // the close at the end is skipped.
        if (!hasRecord) {
            ContentValues values = new ContentValues();
            values.put("date", date);
            values.put("step", steps);
            values.put("calories", calStep);
            values.put("distance", distance);
            preferences = context.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
            database.insert("step_total_table", "id", values);
        } else {
            // A new cursor sits before its first row, so it must be moved there before getInt.
            cursor.moveToFirst();
            int st = cursor.getInt(cursor.getColumnIndex("sport_time"));
            ContentValues values = new ContentValues();
            values.put("date", date);
            values.put("step", steps);
            values.put("calories", calStep);
            values.put("distance", distance);
            values.put("sport_time", st);

            database.update("step_total_table", values, "date=?", new String[]{date});
        }

        if (cursor != null) {
            cursor.close();
        }
    }

//****************************************↓↓↓---记步---↓↓↓************************************************************

    //删除所有的表
    public void isDeleteAllSQLTable() {
        // Clears rows but keeps the tables. Each table whose name contains step_total_table,
        // step_table_, sleep_total_table or rate_table_ is emptied with delete. Other tables, such
        // as refresh_table, swim_total_table, dynamic_rate_table and the blood_pressure_ tables,
        // keep their data. Afterwards the two total tables and today's rate and blood pressure
        // tables are created if absent.
        Cursor c = null;
        try {
            // sqlite_master lists every table in the database. This cursor stays open through the
            // loop and is closed at the end of the method.
            c = database.rawQuery("select name from sqlite_master where type='table' order by name", null);
        } catch (Exception e) {
        }

        if (c != null) {
            while (c.moveToNext()) {
                String s = c.getString(0);
                // Each delete has its own try, so a table that fails does not stop the loop over
                // the rest.
                if (s != null && s.contains("step_total_table") || s != null && s.contains("step_table_")) {
                    try {
                        database.delete(s, null, null);
                    } catch (Exception e) {
                    }
                } else if (s != null && s.contains("sleep_total_table")) {
                    try {
                        database.delete(s, null, null);
                    } catch (Exception e) {
                    }
                } else if (s != null && s.contains("rate_table_")) {
                    try {
                        database.delete(s, null, null);
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Within this class step_total_table and sleep_total_table are created only here. The step
        // and sleep writers above and below do not create them.
        String sql1 = "create table if not exists step_total_table(id integer primary key,date TEXT,step integer,distance integer,sport_time integer,calories integer )";
        database.execSQL(sql1);
        String sql3 = "create table if not exists sleep_total_table(id integer primary key,date TEXT,time integer,sleep_time_status_array TEXT )";
        database.execSQL(sql3);

        updateRateSQL();
        String sql2 = "create table if not exists blood_pressure_" + formatDate(0)
                + "(id integer primary key,time integer,blood_pressure_value_high integer ,blood_pressure_value_low integer )";
        database.execSQL(sql2);

        if (c != null) {
            c.close();
        }
    }

    //删除指定某天的表
    public void isDeleteStepTable(String when) {
        // Deletes every row of that day's hourly step table but leaves the table in place; the
        // catch swallows the error if the table is missing.
        try {
            database.delete("step_table_" + when, null, null);
        } catch (Exception e) {
        }
    }

    //删除指定某天的表
    public void isDeleteBpTable(String when) {
        // Clears the rows of one day's blood pressure table the same way, ignoring any error.
        try {
            database.delete("blood_pressure_" + when, null, null);
        } catch (Exception e) {
        }
    }

    //删除心率表
    public void isDeleteRateTable(String dateString) {
        // dateString has to match the suffix that saveRate used for that day, or nothing is
        // cleared.
        try {
            database.delete("rate_table_" + dateString, null, null);
        } catch (Exception e) {
        }
    }

    //删除中途重连数据表
    public void isDeleteRefreshTable() {
        // Empties refresh_table and resets the two refresh markers in preferences. If the delete
        // throws, for example because the table was never created, the preferences stay as they
        // were.
        try {
            database.delete("refresh_table", null, null);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("last_refresh_step", 0);
            editor.putInt("last_refresh_phone_minute", 0);
            editor.commit();
        } catch (Exception e) {
        }
    }

    //查询是否存在当天每小时总步数表
    public boolean isExistHourStepTable(String when) {
        // True only if the day's hourly table exists and has a row whose id is non-zero, since
        // SQLite treats the selection "id" as a truth value for each row. A missing table makes
        // the query throw, which leaves false.
        boolean hasRecord = false;
        Cursor cursor = null;
        try {
            cursor = database.query("step_table_" + when, null, "id", null, null, null, null);
            if (cursor.getCount() > 0) {
                hasRecord = true;
            }
        } catch (Exception e) {
        }

        if (cursor != null) {
            cursor.close();
        }
        return hasRecord;

    }

    //获取某一天的步数信息
    public StepInfo queryStepInfo(String date) {
        // Returns the stored totals for date, or null when no row exists. The current day is the
        // exception: it always gets a StepInfo built from the live preference counters.
        StepInfo stepInfo = null;
        boolean hasRecord = false;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from step_total_table where date = ?", new String[]{date});
            if (cursor.getCount() > 0) {
                hasRecord = true;
            }
        } catch (Exception e) {
        }

        int sportTime = 0;
        if (hasRecord) {
            if (cursor.moveToFirst()) {
                // If several rows share the date, each one overwrites stepInfo and the last one
                // wins.
                for (int i = 0; i < cursor.getCount(); i++) {
                    String date2 = cursor.getString(cursor.getColumnIndex("date"));
                    int step = cursor.getInt(cursor.getColumnIndex("step"));
                    int calories = cursor.getInt(cursor.getColumnIndex("calories"));
                    float distance = cursor.getFloat(cursor.getColumnIndex("distance"));
                    sportTime = cursor.getInt(cursor.getColumnIndex("sport_time"));

                    stepInfo = new StepInfo(date2, step, calories, distance, sportTime);
                    cursor.moveToNext();
                }
            }
        }
        // For today the stored row is replaced by preference values, but sportTime still comes
        // from the row if one was found, otherwise 0. Calories are cast to int, so 12.9 becomes
        // 12.
        if (date.equals(CalendarUtils.getCalendar(0))) {
            stepInfo = new StepInfo(date, preferences.getInt("steps", 0), (int) preferences.getFloat("calories", 0), preferences.getFloat("distance", 0), sportTime);
        }

        if (cursor != null) {
            cursor.close();
        }

        return stepInfo;
    }

    //某一天每小时的步数
    public List queryOneHourStepSQL(String stepTableTime) {
        // Reads a day's hourly table grouped and ordered by time, one StepOneHourInfo per distinct
        // time. If time values repeat, SQLite takes step from one row of the group. A missing
        // table gives an empty list.
        StepOneHourInfo stepOneHourInfo = new StepOneHourInfo();
        List<StepOneHourInfo> okHttpInfoList = new ArrayList<>();
        boolean hasRecord = false;
        Cursor cursor = null;
        try {
            cursor = database.query("step_table_" + stepTableTime, null, null, null, "time", null, "time");
            if (cursor.getCount() > 0) {
                hasRecord = true;
            }
        } catch (Exception e) {
        }

        if (hasRecord) {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    stepOneHourInfo = new StepOneHourInfo(cursor.getInt(cursor.getColumnIndex("time")), cursor.getInt(cursor.getColumnIndex("step")));
                    okHttpInfoList.add(stepOneHourInfo);

                    cursor.moveToNext();
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return okHttpInfoList;
    }

    //查询总步数表 是否记按有指定日期 并调用数据
    public int queryStepDate(String date) {
        // Returns the step column of the date's row, the last one if several match, or 0 when
        // there is none or the query fails. Unlike queryStepInfo it does not substitute today's
        // live counters.
        boolean hasRecord = false;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from step_total_table where date = ?", new String[]{date});
        } catch (Exception e) {
        }
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                hasRecord = true;
            }
        }
        int step = 0;
        if (hasRecord) {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    step = cursor.getInt(cursor.getColumnIndex("step"));
                    cursor.moveToNext();
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return step;
    }

//****************************************↓↓↓---睡眠---↓↓↓************************************************************

    //查询睡眠总表 是否记按有指定日期 并调用数据
    public int querySleepDate(String date) {
        // Returns the total sleep minutes stored for date, or 0 when absent. This query is not
        // inside a try, so a missing sleep_total_table throws to the caller.
        boolean hasRecord = false;
        Cursor cursor = database.rawQuery("select * from sleep_total_table where date = ?", new String[]{String.valueOf(date)});

        if (cursor.getCount() > 0) {
            hasRecord = true;
        }
        int step = 0;
        if (hasRecord) {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    step = cursor.getInt(cursor.getColumnIndex("time"));

                    cursor.moveToNext();
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        // A stored 179 gives 0, while 180 gives 180.
        if (step >= 3 * 60) {//至少3小时的才是可用的睡眠数据
            return step;
        } else {
            return 0;
        }
    }

    //获取某一天的睡眠数据
    public SleepTimeInfo querySleepInfo(String sleepTableTime) {
        // Rebuilds a night's summary from the JSON status array stored for the date. It returns
        // null when there is no row, when the array is null or empty, or when the parser returns
        // null. An array that parses to an empty list gives a SleepTimeInfo with no fields set.
        SleepTimeInfo sleepTimeInfo = null;
        boolean hasRecord = false;
        Cursor cursor = null;
        try {
            cursor = database.query("sleep_total_table", null, "date=?", new String[]{String.valueOf(sleepTableTime)}, null, null, null);

            if (cursor.getCount() > 0) {
                hasRecord = true;
            }
        } catch (Exception e) {
        }

        if (hasRecord) {
            int time = 0;
            String statusArray = "";
            // Calling moveToNext from the start position visits every row, so only the last row's
            // time and array are kept.
            while (cursor.moveToNext()) {
                time = cursor.getInt(cursor.getColumnIndex("time"));
                statusArray = cursor.getString(cursor.getColumnIndex("sleep_time_status_array"));

            }
            // A row with an empty array returns null even when its total time is non-zero.
            if (statusArray == null || statusArray.equals("")) {
                cursor.close();
                return null;
            }
            //***************************************************************************************************************
            List<SleepSegmentInfo> statusInfo = new ArrayList<SleepSegmentInfo>();
            sleepTimeInfo = new SleepTimeInfo();

            List<SleepTimeStatusInfo> list = JsonObjectUntil.jsonStringToSleepList(statusArray);

            if (list == null) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }

            int startTime = 0;
            int lastEndTime = 0;
            int lastStatusType = -1;
            int durationTime = 0;
            // Merges entries into segments. An entry extends the open segment when it starts
            // exactly where the previous one ended and has the same status; otherwise the open
            // segment is closed at the previous end. Times are minutes of the day, so a span
            // crossing midnight gets 1440 added. Example: (1380-1420, status 1), (1420-30, 1),
            // (30-90, 0) gives 1380-30 lasting 30+1440-1380=90, then 30-90 lasting 60.
            for (int i = 0; i < list.size(); i++) {
                int start = list.get(i).getStartTime();
                int end = list.get(i).getEndTime();
                int statusType = list.get(i).getSleepStatus();

                boolean isGap = start != lastEndTime;//中间是否有时间空隙
                // The first entry only opens a segment. With a single entry, this branch and the
                // last-entry branch both run and produce one segment.
                if (i == 0) {
                    startTime = start;
                } else if (isGap || statusType != lastStatusType) {
                    if (startTime > lastEndTime) {
                        durationTime = lastEndTime + 24 * 60 - startTime;
                    } else {
                        durationTime = lastEndTime - startTime;
                    }
                    statusInfo.add(new SleepSegmentInfo(startTime, lastEndTime, durationTime, lastStatusType));
                    startTime = start;
                }
                // The last entry closes the open segment with its own end and status. If a change
                // closed the previous segment on this same pass, that segment was already added
                // above.
                if (i == list.size() - 1) {
                    durationTime = startTime > end ? end + 24 * 60 - startTime : end - startTime;
                    statusInfo.add(new SleepSegmentInfo(startTime, end, durationTime, statusType));
                }
                lastEndTime = end;
                lastStatusType = statusType;
            }
            //***************************************************************************************************************
            int size = statusInfo.size();
            // Status 0 adds to deepTime, 1 to slightTime, and 2 to wakeTime and wakeCount,
            // counting one per merged awake segment. Any other status stays in the arrays but is
            // counted nowhere. beginTime is the first segment's start and endTime the last
            // segment's end.
            if (size != 0) {
                int wakeCount = 0;
                int beginTime = 0;
                int endTime = 0;
                int deepTime = 0;
                int slightTime = 0;
                int wakeTime = 0;

                int[] durationTimeArray = new int[size];
                int[] sleepStatueArray = new int[size];
                int[] timePointArray = new int[size];

                for (int i = 0; i < size; i++) {
                    durationTimeArray[i] = statusInfo.get(i).getDurationTime();
                    sleepStatueArray[i] = statusInfo.get(i).getSleepStatus();
                    timePointArray[i] = statusInfo.get(i).getEndTime();

                    int sleepType = sleepStatueArray[i];
                    if (sleepType == 0) {
                        deepTime += statusInfo.get(i).getDurationTime();
                    } else if (sleepType == 1) {
                        slightTime += statusInfo.get(i).getDurationTime();
                    } else if (sleepType == 2) {
                        wakeCount += 1;
                        wakeTime += statusInfo.get(i).getDurationTime();
                    }

                    if (i == 0) {
                        beginTime = statusInfo.get(i).getStartTime();
                    }
                    if (i == size - 1) {
                        endTime = timePointArray[i];
                    }
                }
                sleepTimeInfo.setBeginTime(beginTime);
                sleepTimeInfo.setEndTime(endTime);
                // The total comes from the stored time column, not from the sum of segment
                // durations, so the two can differ.
                sleepTimeInfo.setSleepTotalTime(time);
                sleepTimeInfo.setDeepTime(deepTime);
                sleepTimeInfo.setLightTime(slightTime);
                sleepTimeInfo.setAwakeTime(wakeTime);
                sleepTimeInfo.setAwakeCount(wakeCount);
                sleepTimeInfo.setDurationTimeArray(durationTimeArray);
                sleepTimeInfo.setSleepStatueArray(sleepStatueArray);
                sleepTimeInfo.setTimePointArray(timePointArray);
            }
            //***************************************************************************************************************
        }

        if (cursor != null) {
            cursor.close();
        }

        return sleepTimeInfo;
    }

    /**
     * Upserts one sleep row per date, holding the total minutes and the JSON status array that
     * querySleepInfo later parses. A failed lookup falls through to insert.
     */
    public void saveSleepData(String date, int time, String timeStr) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("time", time);
        values.put("sleep_time_status_array", timeStr);

        boolean hasRecord = false;
        Cursor cursor = null;
        try {
            cursor = database.query("sleep_total_table", null, "date=?", new String[]{String.valueOf(date)}, null, null, null);

            if (cursor.getCount() > 0) {
                hasRecord = true;
            }
        } catch (Exception e) {
        }
        if (!hasRecord) {
            database.insert("sleep_total_table", "id", values);
        } else {
            database.update("sleep_total_table", values, "date=?", new String[]{String.valueOf(date)});
        }

        if (cursor != null) {
            cursor.close();
        }
    }

//****************************************↓↓↓---心率---↓↓↓************************************************************

    //保存实时心率
    public void saveRate(String when, int time, int rate) {
        // Creates the day's rate table if needed, then keeps one row per time value by updating a
        // match instead of inserting. This query is outside a try, but the table has just been
        // created.
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("rate", rate);
        String sql = "create table if not exists rate_table_" + when + "(id integer primary key,time integer,rate integer )";
        database.execSQL(sql);

        Cursor cursor = database.query("rate_table_" + when, null, "time=?", new String[]{String.valueOf(time)}, null, null, null);
        boolean hasData = true;
        if (cursor.getCount() > 0) {
            hasData = true;
        } else {
            hasData = false;
        }
        //不存在此心率数据，就增加
        if (!hasData) {
            database.insert("rate_table_" + when, "id", values);
        } else {
            database.update("rate_table_" + when, values, "time=?", new String[]{String.valueOf(time)});
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    //动态心率
    public void saveDynamicRate(String date, String currentTime, int coolingTime, int rate, int max, int min, int averageNum) {
        // Appends a dynamic heart rate record on each call, with no check for duplicates, and
        // creates dynamic_rate_table on first use.
        String sql = "create table if not exists dynamic_rate_table(id integer primary key,date TEXT ,current_time TEXT ,current_rate integer ,test_time integer ,average_rate integer ,max_rate integer ,min_rate integer )";
        database.execSQL(sql);

        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("current_time", currentTime);
        values.put("current_rate", coolingTime);
        values.put("test_time", rate);
        values.put("average_rate", max);
        values.put("max_rate", min);
        values.put("min_rate", averageNum);
        database.insert("dynamic_rate_table", "id", values);
    }

    public ArrayList queryDynamicRate(String date) {
        // Returns every record for the date, walking the cursor from its last row back to its
        // first, so records come out in the reverse of the cursor's order. Without an ORDER BY,
        // that order is whatever SQLite returns. The list is empty when there are no records or
        // the table is missing.
        Cursor cursor = null;
        int numb = 0;
        try {
            cursor = database.query("dynamic_rate_table", null, "date=?", new String[]{date}, null, null, null);
        } catch (Exception e) {
        }

        // A failed query leaves cursor null and numb at 0, so the loop is skipped.
        if (cursor != null) {
            numb = cursor.getCount();
        }

        ArrayList rateDynamicHistoryInfos = new ArrayList<RateDynamicHistoryInfo>();
        if (numb != 0) {
            if (cursor.moveToLast()) {
                for (int i = 0; i < numb; i++) {
                    RateDynamicHistoryInfo dynamicInfo = new RateDynamicHistoryInfo();
                    String day = cursor.getString(cursor.getColumnIndex("date"));
                    String lastTime = cursor.getString(cursor.getColumnIndex("current_time"));
                    int heartRate = cursor.getInt(cursor.getColumnIndex("current_rate"));
                    int current_test_time = cursor.getInt(cursor.getColumnIndex("test_time"));
                    int average_rate = cursor.getInt(cursor.getColumnIndex("average_rate"));
                    int max_rate = cursor.getInt(cursor.getColumnIndex("max_rate"));
                    int min_rate = cursor.getInt(cursor.getColumnIndex("min_rate"));

                    dynamicInfo.setCalendar(day);
                    dynamicInfo.setTheTime(lastTime);
                    dynamicInfo.setCurrentRate(heartRate);
                    dynamicInfo.setTestTime(current_test_time);
                    dynamicInfo.setAverageRate(average_rate);
                    dynamicInfo.setHighestRate(max_rate);
                    dynamicInfo.setLowestRate(min_rate);

                    rateDynamicHistoryInfos.add(dynamicInfo);

                    cursor.moveToPrevious();
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return rateDynamicHistoryInfos;
    }

    /**
     * Makes sure today's per-minute rate table exists before any sample arrives.
     */
    public void updateRateSQL() {
        String sql1 = "create table if not exists rate_table_" + formatDate(0)
                + "(id integer primary key,time integer,rate integer )";
        database.execSQL(sql1);
    }

    //某一天实时心率
    public List queryRateOneDayDetailInfo(String when) {

        // Returns the day's rate samples grouped by time in ascending order. Above 1000 rows only
        // the last 7 are returned: with 1200 rows the cursor jumps to position 1193 and reads rows
        // 1193 through 1199. Up to 1000 rows, all are returned, and a missing table gives an empty
        // list.
        List rateTimeList = new ArrayList<RateOneDayInfo>();
        boolean isHasData = false;
        Cursor cursor = null;
        try {
            cursor = database.query("rate_table_" + when, null, null, null, "time", null, "time asc");
            if (cursor.getCount() > 0) {
                isHasData = true;
            }
        } catch (Exception e) {
        }

        if (isHasData) {
            int size = cursor.getCount();
            if (size > 1000) {
                if (cursor.moveToPosition(size - 7)) {
                    for (int i = 0; i < 7; i++) {
                        int time = cursor.getInt(cursor.getColumnIndex("time"));
                        int rate = cursor.getInt(cursor.getColumnIndex("rate"));
                        rateTimeList.add(new RateOneDayInfo(time, rate));

                        cursor.moveToNext();
                    }
                }
            } else {
                if (cursor.moveToFirst()) {
                    for (int i = 0; i < size; i++) {
                        int time = cursor.getInt(cursor.getColumnIndex("time"));
                        int rate = cursor.getInt(cursor.getColumnIndex("rate"));
                        rateTimeList.add(new RateOneDayInfo(time, rate));

                        cursor.moveToNext();
                    }
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return rateTimeList;
    }

    //查询某一天实时心率最低 最高 平均 更新值
    public RateOneDayInfo queryRateOneDayMainInfo(String rateTableTime) {
        // Computes the minimum, integer mean, maximum and last rate over the day's samples in time
        // order. Returns null when the table is missing or empty.
        boolean isHasData = false;
        Cursor cursor = null;
        try {
            cursor = database.query("rate_table_" + rateTableTime, null, null, null, "time", null, "time asc");
            if (cursor.getCount() > 0) {
                isHasData = true;
            }
        } catch (Exception e) {
        }

        RateOneDayInfo rateOneDayInfo = null;
        if (isHasData) {
            int size = cursor.getCount();
            if (cursor.moveToFirst()) {
                int time = 0;
                int rate = 0;
                int max_rate = 0;
                // min starts at 1000 and max at 0 as starting values, so real samples replace
                // them.
                int min_rate = 1000;
                int average_rate = 0;
                int last_rate = 0;
                int sumRate = 0;
                for (int i = 0; i < size; i++) {
                    time = cursor.getInt(cursor.getColumnIndex("time"));
                    rate = cursor.getInt(cursor.getColumnIndex("rate"));
                    if (i == size - 1) {
                        last_rate = rate;
                    }
                    if (rate > max_rate) {
                        max_rate = rate;
                    }

                    if (rate <= min_rate) {
                        min_rate = rate;
                    }

                    cursor.moveToNext();

                    // The sum is added after moveToNext but uses the rate read before it, so each
                    // sample counts once. Example: rates 70, 80 and 91 sum to 241, and 241 / 3
                    // gives 80 after integer division, with min 70, max 91 and last 91.
                    sumRate += rate;

                }
                average_rate = sumRate / size;
                rateOneDayInfo = new RateOneDayInfo(min_rate, average_rate, max_rate, last_rate);
            } else {
                // Reached only if moveToFirst fails despite a positive count; the values match the
                // loop's starting values.
                rateOneDayInfo = new RateOneDayInfo(1000, 0, 0, 0);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return rateOneDayInfo;
    }

//****************************************↓↓↓---中途小分片数据断连---↓↓↓************************************************************

    //保存刷新数据
    public void saveRefreshData(int lastMinute, int currentPhoneMinute, int minuteDistace, int stepDistace, float distance, int calStep) {
        // Stores one fragment from a mid-sync reconnect; rows build up until isDeleteRefreshTable
        // clears them. In this class refresh_table is created only by queryRefreshData.
        // SQLiteDatabase.insert returns -1 rather than throwing when the table is missing.
        ContentValues values = new ContentValues();
        values.put("refresh_last_minute", lastMinute);
        values.put("refresh_current_minute", currentPhoneMinute);
        values.put("refresh_minute_distance", minuteDistace);
        values.put("refresh_steps_distance", stepDistace);
        values.put("distance", distance);
        values.put("calories", calStep);

        database.insert("refresh_table", "id", values);
    }

    public List queryRefreshData() {
        List<RefreshInfo> refreshList = new ArrayList<>();
        boolean hasRecord = false;
        // Creating the table here lets the query below run on a new database and return an empty
        // list.
        String sql = "create table if not exists refresh_table(id integer primary key,refresh_last_minute integer,refresh_current_minute integer,refresh_minute_distance integer,refresh_steps_distance integer,distance integer,calories integer )";
        database.execSQL(sql);

        // Rows are sorted by refresh_current_minute in descending order, so the latest fragment
        // comes first.
        Cursor cursor = database.query("refresh_table", null, null, null, null, null, "refresh_current_minute DESC");
        if (cursor.getCount() > 0) {
            hasRecord = true;
        }
        if (hasRecord) {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    refreshList.add(new RefreshInfo(cursor.getInt(cursor.getColumnIndex("refresh_last_minute")), cursor.getInt(cursor.getColumnIndex("refresh_current_minute")), cursor.getInt(cursor.getColumnIndex("refresh_minute_distance")), cursor.getInt(cursor.getColumnIndex("refresh_steps_distance")), cursor.getFloat(cursor.getColumnIndex("distance")), cursor.getInt(cursor.getColumnIndex("calories"))));

                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return refreshList;

    }

    /**
     * Upserts one reading per bpHourTime in the day's blood pressure table, creating the table
     * first. A later reading with the same time replaces the earlier one.
     */
    public void saveBloodPressure(String when, int bpHourTime, int highBloodPressure, int lowBloodPressure) {
        ContentValues values = new ContentValues();
        values.put("time", bpHourTime);
        values.put("blood_pressure_value_high", highBloodPressure);
        values.put("blood_pressure_value_low", lowBloodPressure);

        String sql = "create table if not exists blood_pressure_" + when
                + "(id integer primary key,time integer,blood_pressure_value_high integer ,blood_pressure_value_low integer )";
        database.execSQL(sql);

        Cursor cursor = null;
        boolean isHasData = false;
        try {
            cursor = database.query("blood_pressure_" + when, null, "time=?", new String[]{String.valueOf(bpHourTime)}, null, null, null);
            if (cursor.getCount() > 0) {
                isHasData = true;
            }
        } catch (Exception e) {
        }

        if (!isHasData) {
            database.insert("blood_pressure_" + when, "id", values);
        } else {
            database.update("blood_pressure_" + when, values, "time=?", new String[]{String.valueOf(bpHourTime)});
        }

        if (cursor != null)
            cursor.close();
    }

    //某一天的血压数据
    public List queryBloodPressureOneDayInfo(String when) {
        // Returns the day's readings grouped by time in ascending order, one BPVOneDayInfo each.
        // The list is empty when the table is missing or has no rows.
        List hourList = new ArrayList<BPVOneDayInfo>();
        Cursor cursor = null;
        boolean hasData = false;

        try {
            cursor = database.query("blood_pressure_" + when, null, null, null, "time", null, "time asc");
            if (cursor.getCount() > 0) {
                hasData = true;
            }
        } catch (Exception e) {
        }

        if (hasData) {
            int size = cursor.getCount();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < size; i++) {
                    int time = cursor.getInt(cursor.getColumnIndex("time"));
                    int highBloodPressure = cursor.getInt(cursor.getColumnIndex("blood_pressure_value_high"));
                    int lowBloodPressure = cursor.getInt(cursor.getColumnIndex("blood_pressure_value_low"));
                    hourList.add(new BPVOneDayInfo(time, highBloodPressure, lowBloodPressure));
                    cursor.moveToNext();
                }
            }

        }

        if (cursor != null) {
            cursor.close();
        }
        return hourList;
    }

    public SwimInfo querySwimData(String temp) {
        // Returns the swim totals for the date, the last row if several match, or null when none
        // exists or the query fails.
        SwimInfo swimInfo = null;
        boolean hasRecord = false;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from swim_total_table where date = ?", new String[]{temp});
            if (cursor.getCount() > 0) {
                hasRecord = true;
            }
        } catch (Exception e) {
        }


        if (hasRecord) {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String date = cursor.getString(cursor.getColumnIndex("date"));
                    int time = cursor.getInt(cursor.getColumnIndex("time"));
                    int swim_stroke_count = cursor.getInt(cursor.getColumnIndex("swim_stroke_count"));
                    int caloric = cursor.getInt(cursor.getColumnIndex("calories"));

                    swimInfo = new SwimInfo(date, time, swim_stroke_count, caloric);
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return swimInfo;
    }

    /**
     * Upserts one swim row per date. The lookup is not in a try and this class never creates
     * swim_total_table, so a missing table throws here.
     */
    public void saveSwimData(String date, int time, int swim_stroke_count, int calories) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("time", time);
        values.put("swim_stroke_count", swim_stroke_count);
        values.put("calories", calories);

        boolean hasRecord = false;
        Cursor cursor = database.query("swim_total_table", null, "date=?", new String[]{date}, null, null, null);
        if (cursor.getCount() > 0) {
            hasRecord = true;
        }
        if (!hasRecord) {
            database.insert("swim_total_table", "id", values);
        } else {
            database.update("swim_total_table", values, "date=?", new String[]{date});
        }

        if (cursor != null) {
            cursor.close();
        }
    }

}

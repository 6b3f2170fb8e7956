/*
 * Keeps one writable SQLite handle in a static field and offers row-level access to a single
 * table. The table's columns are a pkId key plus fourteen text columns of activity and sleep
 * values. init opens the handle and exit closes it. While the handle is absent, queries return
 * null and insert, update and delete return without doing anything. Rows go in and come out as
 * maps keyed by column name; writes first pass through updInfClr, which turns every value into a
 * string and fills gaps with an empty string, then run inside a transaction.
 */
package com.peltano.DALTARIA.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * describe : Utils for sqlite in data sync.
 */

public class MiWiUtils {

    private static final String TAG = "MiWiUtils";
    public static final String MI_VALUE_THIRD_APP_ID = "YOUR_MI_THIRD_APP_ID";

    /**
     * These names are both the map keys callers use and the table's column names, so renaming one
     * changes the schema and the map contract together.
     */
    private static final String MI_PARAM_USER_ID = "userid";
    private static final String MI_PARAM_SHALLOW_SLEEP_TIME = "shallowSleepTime";
    private static final String MI_PARAM_WALK_TIME = "walkTime";
    private static final String MI_PARAM_DEEP_SLEEP_TIME = "deepSleepTime";
    private static final String MI_PARAM_RUN_TIME = "runTime";
    private static final String MI_PARAM_WALK_DISTANCE = "walkDistance";
    private static final String MI_PARAM_DATE = "date";
    private static final String MI_PARAM_RUN_DISTANCE = "runDistance";
    private static final String MI_PARAM_CALORIE = "calorie";
    private static final String MI_PARAM_SLEEP_END_TIME = "sleepEndTime";
    private static final String MI_PARAM_SLEEP_START_TIME = "sleepStartTime";
    private static final String MI_PARAM_RUN_CALORIE = "runCalorie";
    private static final String MI_PARAM_WAKE_TIME = "wakeTime";
    private static final String MI_PARAM_STEP = "step";

    private static final String DATABASE_TBL_NAME = "miw";
    private static final String DATABASE_TBL_PKID = "pkId";
    /**
     * Only values are bound as ? parameters; the table and column names are placed into the SQL
     * text by String.format before it reaches SQLite.
     */
    private static final String DATABASE_DEL_RAW_FORMATTER = "DELETE FROM %s WHERE %s=?";
    /**
     * Fifteen positional placeholders with no column list, so the bound values must follow the
     * table's column order exactly, with pkId first.
     */
    private static final String DATABASE_INS_RAW_FORMATTER = "INSERT INTO %s VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    private static final String DATABASE_QUE_RAW_FORMATTER = "SELECT * FROM %s WHERE %s=?";
    /**
     * Yields pkId as an autoincrementing integer key followed by fourteen VARCHAR columns in the
     * order the format arguments supply them.
     */
    private static final String DATABASE_NEW_TABLE_FORMATER =
            "CREATE TABLE IF NOT EXISTS %s(" + "%s" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "%s" + " VARCHAR, " + "%s" + " VARCHAR, " + "%s" + " VARCHAR, "
                    + "%s" + " VARCHAR, " + "%s" + " VARCHAR, " + "%s" + " VARCHAR, "
                    + "%s" + " VARCHAR, " + "%s" + " VARCHAR, " + "%s" + " VARCHAR, "
                    + "%s" + " VARCHAR, " + "%s" + " VARCHAR, " + "%s" + " VARCHAR, "
                    + "%s" + " VARCHAR, " + "%s" + " VARCHAR)";
    /**
     * Sets all fourteen data columns and selects the row through the last placeholder, which
     * update fills with pkId.
     */
    private static final String DATABASE_UPD_RAW_FORMATTER = "UPDATE %s SET "
            + "%s" + "=?" + "," + "%s" + "=?" + "," + "%s" + "=?" + "," + "%s" + "=?" + ","
            + "%s" + "=?" + "," + "%s" + "=?" + "," + "%s" + "=?" + "," + "%s" + "=?" + ","
            + "%s" + "=?" + "," + "%s" + "=?" + "," + "%s" + "=?" + "," + "%s" + "=?" + ","
            + "%s" + "=?" + "," + "%s" + "=?" + " WHERE " + "%s" + "=?";
    private static final String DATABASE_UPD_TABLE_FORMATTER = "DROP TABLE IF EXISTS %s";

    /**
     * Resolved once when the class loads; this argument order fixes the physical column order that
     * the positional INSERT depends on.
     */
    static final String DATABASE_NEW_TABLE_EXEC = String.format(DATABASE_NEW_TABLE_FORMATER, DATABASE_TBL_NAME,
            DATABASE_TBL_PKID, MI_PARAM_USER_ID,
            MI_PARAM_SHALLOW_SLEEP_TIME, MI_PARAM_WALK_TIME, MI_PARAM_DEEP_SLEEP_TIME,
            MI_PARAM_RUN_TIME, MI_PARAM_WALK_DISTANCE, MI_PARAM_DATE, MI_PARAM_RUN_DISTANCE,
            MI_PARAM_CALORIE, MI_PARAM_SLEEP_END_TIME, MI_PARAM_SLEEP_START_TIME, MI_PARAM_RUN_CALORIE,
            MI_PARAM_WAKE_TIME, MI_PARAM_STEP);

    /**
     * Drops the whole table with its rows, and IF EXISTS keeps this from failing when the table is
     * absent.
     */
    static final String DATABASE_UPD_TABLE_EXEC = String.format(DATABASE_UPD_TABLE_FORMATTER, DATABASE_TBL_NAME);

    /**
     * Shared by every static method with no synchronization; null means the database is closed or
     * was never opened.
     */
    private static SQLiteDatabase mDbase = null;

    public static void init(Context ctxt) {
        // A second init while the handle is open keeps the existing handle and ignores the new
        // Context.
        if (null == mDbase) {
            mDbase = new SqlUtils(ctxt).getWritableDatabase();
        }
    }

    public static void exit() {
        if (null != mDbase) {
            mDbase.close();
            // Clearing the field lets a later init open the database again.
            mDbase = null;
        }
    }

    /**
     * Matches a single column against val and returns only the first matching row. It returns null
     * when no row matches, when key is null or when init has not run.
     */
    public static Map<String, Object> query(String key, String val) {
        if (null == mDbase || null == key) {
            return null;
        }
        Map<String, Object> map = null;
        Cursor cur = mDbase.rawQuery(String.format(DATABASE_QUE_RAW_FORMATTER, DATABASE_TBL_NAME, key),
                new String[]{val});
        // Every column is read with getString, so the integer pkId comes back as text, for example
        // 7 becomes "7".
        if (cur.moveToNext()) {
            map = new HashMap<>(15);
            map.put(DATABASE_TBL_PKID, cur.getString(cur.getColumnIndex(DATABASE_TBL_PKID)));
            map.put(MI_PARAM_USER_ID, cur.getString(cur.getColumnIndex(MI_PARAM_USER_ID)));
            map.put(MI_PARAM_SHALLOW_SLEEP_TIME, cur.getString(cur.getColumnIndex(MI_PARAM_SHALLOW_SLEEP_TIME)));
            map.put(MI_PARAM_WALK_TIME, cur.getString(cur.getColumnIndex(MI_PARAM_WALK_TIME)));
            map.put(MI_PARAM_DEEP_SLEEP_TIME, cur.getString(cur.getColumnIndex(MI_PARAM_DEEP_SLEEP_TIME)));
            map.put(MI_PARAM_RUN_TIME, cur.getString(cur.getColumnIndex(MI_PARAM_RUN_TIME)));
            map.put(MI_PARAM_WALK_DISTANCE, cur.getString(cur.getColumnIndex(MI_PARAM_WALK_DISTANCE)));
            map.put(MI_PARAM_DATE, cur.getString(cur.getColumnIndex(MI_PARAM_DATE)));
            map.put(MI_PARAM_RUN_DISTANCE, cur.getString(cur.getColumnIndex(MI_PARAM_RUN_DISTANCE)));
            map.put(MI_PARAM_CALORIE, cur.getString(cur.getColumnIndex(MI_PARAM_CALORIE)));
            map.put(MI_PARAM_SLEEP_END_TIME, cur.getString(cur.getColumnIndex(MI_PARAM_SLEEP_END_TIME)));
            map.put(MI_PARAM_SLEEP_START_TIME, cur.getString(cur.getColumnIndex(MI_PARAM_SLEEP_START_TIME)));
            map.put(MI_PARAM_RUN_CALORIE, cur.getString(cur.getColumnIndex(MI_PARAM_RUN_CALORIE)));
            map.put(MI_PARAM_WAKE_TIME, cur.getString(cur.getColumnIndex(MI_PARAM_WAKE_TIME)));
            map.put(MI_PARAM_STEP, cur.getString(cur.getColumnIndex(MI_PARAM_STEP)));
        }
        // The cursor is closed on both the found and not-found paths before the result is
        // returned.
        cur.close();
        return map;
    }

    /**
     * Builds a WHERE clause over n keys: cnd gives the n-1 joiners between consecutive key=? terms
     * and val gives the n bound values. For key {userid, date}, cnd {AND} and val {a, b}, the SQL
     * becomes SELECT * FROM miw WHERE userid=? AND date=? with a and b bound. Mismatched lengths
     * return null.
     */
    public static Map<String, Object> query(String[] key, String[] cnd, String[] val) {
        if (null == mDbase || null == key || null == val || null == cnd || key.length != val.length 
                || cnd.length != (key.length - 1)) {
            return null;
        }

        StringBuilder selectionSb = new StringBuilder();
        // With a single key, cnd must be empty, so this loop is skipped and only the final term is
        // appended.
        for(int i = 0; i < cnd.length; i++) {
            selectionSb.append(String.format("%s=? %s ", key[i], cnd[i]));
        }
        // The last key is appended with no trailing joiner, which is why cnd holds one fewer entry
        // than key.
        selectionSb.append(String.format("%s=?", key[key.length - 1]));

        String sql = String.format("SELECT * FROM %s WHERE %s",
                DATABASE_TBL_NAME, selectionSb.toString());
        Map<String, Object> map = null;
        Cursor cur = mDbase.rawQuery(sql, val);
        // As in the single-key query, only the first matching row is turned into a map.
        if (cur.moveToNext()) {
            map = new HashMap<>(15);
            map.put(DATABASE_TBL_PKID, cur.getString(cur.getColumnIndex(DATABASE_TBL_PKID)));
            map.put(MI_PARAM_USER_ID, cur.getString(cur.getColumnIndex(MI_PARAM_USER_ID)));
            map.put(MI_PARAM_SHALLOW_SLEEP_TIME, cur.getString(cur.getColumnIndex(MI_PARAM_SHALLOW_SLEEP_TIME)));
            map.put(MI_PARAM_WALK_TIME, cur.getString(cur.getColumnIndex(MI_PARAM_WALK_TIME)));
            map.put(MI_PARAM_DEEP_SLEEP_TIME, cur.getString(cur.getColumnIndex(MI_PARAM_DEEP_SLEEP_TIME)));
            map.put(MI_PARAM_RUN_TIME, cur.getString(cur.getColumnIndex(MI_PARAM_RUN_TIME)));
            map.put(MI_PARAM_WALK_DISTANCE, cur.getString(cur.getColumnIndex(MI_PARAM_WALK_DISTANCE)));
            map.put(MI_PARAM_DATE, cur.getString(cur.getColumnIndex(MI_PARAM_DATE)));
            map.put(MI_PARAM_RUN_DISTANCE, cur.getString(cur.getColumnIndex(MI_PARAM_RUN_DISTANCE)));
            map.put(MI_PARAM_CALORIE, cur.getString(cur.getColumnIndex(MI_PARAM_CALORIE)));
            map.put(MI_PARAM_SLEEP_END_TIME, cur.getString(cur.getColumnIndex(MI_PARAM_SLEEP_END_TIME)));
            map.put(MI_PARAM_SLEEP_START_TIME, cur.getString(cur.getColumnIndex(MI_PARAM_SLEEP_START_TIME)));
            map.put(MI_PARAM_RUN_CALORIE, cur.getString(cur.getColumnIndex(MI_PARAM_RUN_CALORIE)));
            map.put(MI_PARAM_WAKE_TIME, cur.getString(cur.getColumnIndex(MI_PARAM_WAKE_TIME)));
            map.put(MI_PARAM_STEP, cur.getString(cur.getColumnIndex(MI_PARAM_STEP)));
        }
        cur.close();
        return map;
    }

    /**
     * Always adds a new row; fields missing from param are still written, as empty strings.
     */
    public static void insert(Map<String, Object> param) {

        if (null == mDbase || null == param) {
            return;
        }
        // updInfClr includes a pkId entry, but it is not bound here: the first bound value is
        // null, so AUTOINCREMENT assigns the key.
        Map<String, Object> info = updInfClr(param);
        // If execSQL throws, endTransaction runs without setTransactionSuccessful, so the insert
        // is rolled back before the exception propagates.
        mDbase.beginTransaction();
        try {
            mDbase.execSQL(String.format(DATABASE_INS_RAW_FORMATTER, DATABASE_TBL_NAME),
                    new Object[]{null, info.get(MI_PARAM_USER_ID),
                            info.get(MI_PARAM_SHALLOW_SLEEP_TIME), info.get(MI_PARAM_WALK_TIME),
                            info.get(MI_PARAM_DEEP_SLEEP_TIME), info.get(MI_PARAM_RUN_TIME),
                            info.get(MI_PARAM_WALK_DISTANCE), info.get(MI_PARAM_DATE),
                            info.get(MI_PARAM_RUN_DISTANCE), info.get(MI_PARAM_CALORIE),
                            info.get(MI_PARAM_SLEEP_END_TIME), info.get(MI_PARAM_SLEEP_START_TIME),
                            info.get(MI_PARAM_RUN_CALORIE), info.get(MI_PARAM_WAKE_TIME),
                            info.get(MI_PARAM_STEP),
            });
            mDbase.setTransactionSuccessful();
        } finally {
            mDbase.endTransaction();
        }
    }

    public static void update(Map<String, Object> param) {
        // param is dereferenced here before any check, so callers must pass a non-null map.
        Log.d(TAG, String.format("update, param:%s", param.toString()));
        if (null == mDbase) {
            return;
        }
        // Overwrites all fourteen data columns of the row whose pkId matches param's pkId. Fields
        // missing from param become empty strings rather than keeping their stored values. Without
        // a pkId key, the WHERE clause binds an empty string.
        Map<String, Object> info = updInfClr(param);
        Log.d(TAG, String.format("param:%s", info.toString()));
        mDbase.beginTransaction();
        try {
            // The format arguments and the bound array share one order, with pkId last for the
            // WHERE clause.
            mDbase.execSQL(String.format(DATABASE_UPD_RAW_FORMATTER, DATABASE_TBL_NAME, MI_PARAM_USER_ID,
                            MI_PARAM_SHALLOW_SLEEP_TIME, MI_PARAM_WALK_TIME, MI_PARAM_DEEP_SLEEP_TIME,
                            MI_PARAM_RUN_TIME, MI_PARAM_WALK_DISTANCE, MI_PARAM_DATE,
                            MI_PARAM_RUN_DISTANCE, MI_PARAM_CALORIE, MI_PARAM_SLEEP_END_TIME,
                            MI_PARAM_SLEEP_START_TIME, MI_PARAM_RUN_CALORIE, MI_PARAM_WAKE_TIME,
                            MI_PARAM_STEP, DATABASE_TBL_PKID),
                    new Object[]{info.get(MI_PARAM_USER_ID), info.get(MI_PARAM_SHALLOW_SLEEP_TIME),
                            info.get(MI_PARAM_WALK_TIME), info.get(MI_PARAM_DEEP_SLEEP_TIME),
                            info.get(MI_PARAM_RUN_TIME), info.get(MI_PARAM_WALK_DISTANCE),
                            info.get(MI_PARAM_DATE), info.get(MI_PARAM_RUN_DISTANCE),
                            info.get(MI_PARAM_CALORIE), info.get(MI_PARAM_SLEEP_END_TIME),
                            info.get(MI_PARAM_SLEEP_START_TIME), info.get(MI_PARAM_RUN_CALORIE), info.get(MI_PARAM_WAKE_TIME),
                            info.get(MI_PARAM_STEP), info.get(DATABASE_TBL_PKID),
                    });
            mDbase.setTransactionSuccessful();
        } finally {
            mDbase.endTransaction();
        }
    }

    /**
     * Removes every row whose key column equals val, unlike the queries, which read only the first
     * match.
     */
    public static void delete(String key, Object val) {
        if (null == mDbase || null == key) {
            return;
        }
        mDbase.beginTransaction();
        try {
            mDbase.execSQL(String.format(DATABASE_DEL_RAW_FORMATTER, DATABASE_TBL_NAME, key),
                    new Object[]{val});
            mDbase.setTransactionSuccessful();
        } finally {
            mDbase.endTransaction();
        }
    }

    /**
     * Reduces a caller's map to the fourteen data columns as strings, for example a step of
     * Integer 1200 becomes "1200" and a missing or null calorie becomes "". Keys outside this set
     * are dropped. A null param yields an empty map, so every later get returns null.
     */
    private static Map<String, Object> updInfClr(final Map<String, Object> param) {
        Map<String, Object> info = new HashMap<>(15);
        if (null != param) {
            info.put(MI_PARAM_USER_ID, null != param.get(MI_PARAM_USER_ID) ? param.get(MI_PARAM_USER_ID).toString() : "");
            info.put(MI_PARAM_SHALLOW_SLEEP_TIME, null != param.get(MI_PARAM_SHALLOW_SLEEP_TIME) ? param.get(MI_PARAM_SHALLOW_SLEEP_TIME).toString() : "");
            info.put(MI_PARAM_WALK_TIME, null != param.get(MI_PARAM_WALK_TIME) ? param.get(MI_PARAM_WALK_TIME).toString() : "");
            info.put(MI_PARAM_DEEP_SLEEP_TIME, null != param.get(MI_PARAM_DEEP_SLEEP_TIME) ? param.get(MI_PARAM_DEEP_SLEEP_TIME).toString() : "");
            info.put(MI_PARAM_RUN_TIME, null != param.get(MI_PARAM_RUN_TIME) ? param.get(MI_PARAM_RUN_TIME).toString() : "");
            info.put(MI_PARAM_WALK_DISTANCE, null != param.get(MI_PARAM_WALK_DISTANCE) ? param.get(MI_PARAM_WALK_DISTANCE).toString() : "");
            info.put(MI_PARAM_DATE, null != param.get(MI_PARAM_DATE) ? param.get(MI_PARAM_DATE).toString() : "");
            info.put(MI_PARAM_RUN_DISTANCE, null != param.get(MI_PARAM_RUN_DISTANCE) ? param.get(MI_PARAM_RUN_DISTANCE).toString() : "");
            info.put(MI_PARAM_CALORIE, null != param.get(MI_PARAM_CALORIE) ? param.get(MI_PARAM_CALORIE).toString() : "");
            info.put(MI_PARAM_SLEEP_END_TIME, null != param.get(MI_PARAM_SLEEP_END_TIME) ? param.get(MI_PARAM_SLEEP_END_TIME).toString() : "");
            info.put(MI_PARAM_SLEEP_START_TIME, null != param.get(MI_PARAM_SLEEP_START_TIME) ? param.get(MI_PARAM_SLEEP_START_TIME).toString() : "");
            info.put(MI_PARAM_RUN_CALORIE, null != param.get(MI_PARAM_RUN_CALORIE) ? param.get(MI_PARAM_RUN_CALORIE).toString() : "");
            info.put(MI_PARAM_WAKE_TIME, null != param.get(MI_PARAM_WAKE_TIME) ? param.get(MI_PARAM_WAKE_TIME).toString() : "");
            info.put(MI_PARAM_STEP, null != param.get(MI_PARAM_STEP) ? param.get(MI_PARAM_STEP).toString() : "");
            // pkId is copied as it is rather than turned into a string, and the check uses
            // containsKey. A key present with a null value therefore stays null, while an absent
            // key becomes "".
            info.put(DATABASE_TBL_PKID, param.containsKey(DATABASE_TBL_PKID) ? param.get(DATABASE_TBL_PKID) : "");
        }
        return info;
    }
}

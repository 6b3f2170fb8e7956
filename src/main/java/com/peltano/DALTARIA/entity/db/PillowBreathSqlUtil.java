/*
 * Stores and reads rows of a SQLite table named ratePillow through static methods that share one
 * writable database handle. init must run before the insert, update, delete and query methods do
 * any work; before init and after exit they return without touching the database. Callers pass
 * rows as maps keyed by the column-name constants. updateMap turns each into a fresh map with
 * exactly the six known keys before its values are bound as SQL arguments. The CREATE and DROP
 * statements are built here for use elsewhere in the package.
 */
package com.peltano.DALTARIA.entity.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.peltano.DALTARIA.BuildConfig;
import com.peltano.DALTARIA.common.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PillowBreathSqlUtil {

    private static final String TAG = "PillowBreathSqlUtil";

    /**
     * Shared by all methods of this class; null means closed, and each method checks it before
     * issuing SQL.
     */
    private static SQLiteDatabase mDbase = null;

    /**
     * Opens the handle only once; later calls keep the first handle whatever context they pass.
     */
    public static void init(Context context) {
        if (mDbase == null) {
            mDbase = new DataBaseUtils(context).getWritableDatabase();
        }
    }

    /**
     * Clearing the field after closing lets a later init open a new handle.
     */
    public static void exit() {
        if (mDbase != null) {
            mDbase.close();
            mDbase = null;
        }
    }

    private static final String DATABASE_TBL_NAME = "breathPillow";

    private static final String DATABASE_TBL_PKEY = "pkey";

    /**
     * Columns run pkey, data, periodId, start, end, rr, and the positional INSERT below binds its
     * six values in that order. periodId is NOT NULL UNIQUE, so two rows cannot share one.
     */
    private static final String DATABASE_NEW_TABLE_PILLOW_BREATH = "CREATE TABLE IF NOT EXISTS %s(" +
            "%s INTEGER PRIMARY KEY AUTOINCREMENT, %s VARCHAR, %s VARCHAR NOT NULL UNIQUE, %s VARCHAR, %s VARCHAR, %s VARCHAR )";

    private static final String DATABASE_UPD_TABLE_FORM_PILLOW_BREATH = "DROP TABLE IF EXISTS %s";

    /**
     * The column constants are declared further down, but as compile-time String constants they
     * are inlined, so the real names appear here; making them non-constant would put "null" into
     * the SQL.
     */
    static final String DATABASE_NEW_TABLE_PILLOW_BREATH_EXEC = String.format(DATABASE_NEW_TABLE_PILLOW_BREATH,
            DATABASE_TBL_NAME, DATABASE_TBL_PKEY,
            PillowBreathSqlUtil.PILLOW_PARAM_DATA,
            PillowBreathSqlUtil.PILLOW_PARAM_PERIODID,
            PillowBreathSqlUtil.PILLOW_PARAM_BREATH_START,
            PillowBreathSqlUtil.PILLOW_PARAM_BREATH_END,
            PillowBreathSqlUtil.PILLOW_PARAM_BREATH_RR);

    /**
     * Package-private so other classes in this package can run it; dropping the table discards
     * every stored row.
     */
    static final String DATABASE_UPD_TABLE_PILLOW_BREATH_EXEC = String.format(DATABASE_UPD_TABLE_FORM_PILLOW_BREATH,
            DATABASE_TBL_NAME);

    /**
     * Each name is both a SQL column and the key callers use in their row maps.
     */
    static final String PILLOW_PARAM_DATA = "data";
    static final String PILLOW_PARAM_PERIODID = "periodId";
    static final String PILLOW_PARAM_BREATH_START = "start";
    static final String PILLOW_PARAM_BREATH_END = "end";
    static final String PILLOW_PARAM_BREATH_RR = "rr";


    private static final String DATABASE_UPD_RAW_FORM_PILLOW_BREATH = "UPDATE %s SET %s=?,%s=?,%s=?,%s=?,%s=? WHERE %s=?";

    private static final String DATABASE_QUE_RAW_FORM_PILLOW_BREATH = "SELECT * FROM %s WHERE %s=?";

    /**
     * With OR REPLACE, a row whose periodId already exists is deleted and the new one inserted,
     * instead of failing on the UNIQUE constraint.
     */
    private static final String DATABASE_INS_RAW_FORM_PILLOW_BREATH =
            "INSERT OR REPLACE INTO %s VALUES(?, ?, ?, ?, ?, ?)";

    /**
     * Names the table literally rather than through DATABASE_TBL_NAME, so both must change
     * together; with no WHERE clause it empties the table.
     */
    private static final String DATABASE_DEL_RAW_FORMATTER = "DELETE FROM breathPillow";

    /**
     * All rows go in one transaction, so either every row is stored or, if any statement throws,
     * none are.
     */
    public static void breathInsert(ArrayList<Map<String, Object>> value) {
        if (null != mDbase && null != value) {
            ArrayList<Map<String, Object>> list = updateMap(value);
            mDbase.beginTransaction();
            try {
                for (Map<String, Object> map : list) {
                    // Binding null to the AUTOINCREMENT key makes SQLite assign a fresh pkey, so a
                    // replaced row also gets a new key.
                    mDbase.execSQL(String.format(DATABASE_INS_RAW_FORM_PILLOW_BREATH, DATABASE_TBL_NAME), new Object[]{
                            null, map.get(PILLOW_PARAM_DATA), map.get(PILLOW_PARAM_PERIODID),
                            map.get(PILLOW_PARAM_BREATH_START), map.get(PILLOW_PARAM_BREATH_END),
                            map.get(PILLOW_PARAM_BREATH_RR)});
                }
                mDbase.setTransactionSuccessful();
            } finally {
                // Commits only if setTransactionSuccessful was reached; after an exception it
                // rolls back and the exception still propagates.
                mDbase.endTransaction();
            }
        }
    }

    public static void delete() {
        if (null != mDbase) {
            if (BuildConfig.DEBUG) {
                Log.d(TAG, "delete: breath all data");
            }
            mDbase.beginTransaction();
            try {
                mDbase.execSQL(DATABASE_DEL_RAW_FORMATTER);
                mDbase.setTransactionSuccessful();
            } finally {
                mDbase.endTransaction();
            }
        }
    }

    /**
     * Same as the list version for a single row, with the normalized map logged in debug builds.
     */
    public static void breathInsert(Map<String, Object> value) {
        if (null != mDbase && null != value) {
            Map<String, Object> map = updateMap(value);
            if (BuildConfig.DEBUG) {
                Log.d(TAG, "breathInsert: " + map.toString());
            }
            mDbase.beginTransaction();
            try {
                mDbase.execSQL(String.format(DATABASE_INS_RAW_FORM_PILLOW_BREATH, DATABASE_TBL_NAME), new Object[]{
                        null, map.get(PILLOW_PARAM_DATA), map.get(PILLOW_PARAM_PERIODID),
                        map.get(PILLOW_PARAM_BREATH_START), map.get(PILLOW_PARAM_BREATH_END),
                        map.get(PILLOW_PARAM_BREATH_RR)});
                mDbase.setTransactionSuccessful();
            } finally {
                mDbase.endTransaction();
            }
        }
    }

    /**
     * Queries breath rows matching keys[i] options[i] values[i], where each
     * condition is joined to the next by AND or OR according to isAnd[i].
     */
    private static List<Map<String, Object>> breathQuery(String[] keys, String[] values, String[] options, boolean[] isAnd) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (null != mDbase && null != keys && null != values && null != options && null != isAnd) {
            // Builds the WHERE clause: keys {data, data}, options {">=", "<="}, isAnd {true} give
            // "data >= ? AND data <= ?". keys must be non-empty, isAnd needs keys.length - 1
            // entries, and values one per key in order.
            String key = "";
            for (int i = 0; i < keys.length - 1; i++) {
                key += String.format("%s %s ? %s ", keys[i], options[i], isAnd[i] ? "AND" : "OR");
            }
            key += String.format("%s %s ?", keys[keys.length - 1], options[options.length - 1]);
            // Only values are bound as arguments; keys and operators are spliced into the SQL
            // text.
            Cursor cursor = mDbase.rawQuery(String.format("SELECT * FROM %s WHERE %s", DATABASE_TBL_NAME, key), values);
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<>();
                // Every column, pkey included, is read as a String, so a returned map can be
                // passed straight back to breathUpdate.
                map.put(DATABASE_TBL_PKEY, cursor.getString(cursor.getColumnIndex(DATABASE_TBL_PKEY)));
                map.put(PILLOW_PARAM_DATA, cursor.getString(cursor.getColumnIndex(PILLOW_PARAM_DATA)));
                map.put(PILLOW_PARAM_PERIODID, cursor.getString(cursor.getColumnIndex(PILLOW_PARAM_PERIODID)));
                map.put(PILLOW_PARAM_BREATH_START, cursor.getString(cursor.getColumnIndex(PILLOW_PARAM_BREATH_START)));
                map.put(PILLOW_PARAM_BREATH_END, cursor.getString(cursor.getColumnIndex(PILLOW_PARAM_BREATH_END)));
                map.put(PILLOW_PARAM_BREATH_RR, cursor.getString(cursor.getColumnIndex(PILLOW_PARAM_BREATH_RR)));

                list.add(map);
            }
            cursor.close();
        }

        if (BuildConfig.DEBUG) {
            for (Map<String, Object> map : list) {
                Log.d(TAG, String.format("list:%s", map.toString()));
            }
        }
        // A closed handle or any null array yields an empty list rather than null.
        return list;
    }


    /**
     * Rewrites the row named by the map's pkey entry. Columns missing from the map are written as
     * empty strings, not left as they were.
     */
    public static void breathUpdate(Map<String, Object> value) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, String.format("update, param:%s", value));
        }
        if (null != mDbase && null != value) {
            Map<String, Object> map = updateMap(value);
            mDbase.beginTransaction();
            try {
                // Arguments mirror the SET list, then the WHERE key: data, periodId, start, end,
                // rr, pkey.
                mDbase.execSQL(String.format(DATABASE_UPD_RAW_FORM_PILLOW_BREATH, DATABASE_TBL_NAME, PILLOW_PARAM_DATA, PILLOW_PARAM_PERIODID, PILLOW_PARAM_BREATH_START, PILLOW_PARAM_BREATH_END, PILLOW_PARAM_BREATH_RR, DATABASE_TBL_PKEY),
                        new Object[]{map.get(PILLOW_PARAM_DATA), map.get(PILLOW_PARAM_PERIODID), map.get(PILLOW_PARAM_BREATH_START), map.get(PILLOW_PARAM_BREATH_END), map.get(PILLOW_PARAM_BREATH_RR), map.get(DATABASE_TBL_PKEY)});
                mDbase.setTransactionSuccessful();
            } finally {
                mDbase.endTransaction();
            }
        }
    }

    /**
     * Returns normalized copies in a new list; a null list gives an empty list.
     */
    private static ArrayList<Map<String, Object>> updateMap(ArrayList<Map<String, Object>> list) {
        ArrayList<Map<String, Object>> arrayList = new ArrayList<>();

        if (null != list) {
            for (Map<String, Object> map1 : list) {
                Map<String, Object> map = new HashMap<>();
                map.put(PILLOW_PARAM_DATA, map1.containsKey(PILLOW_PARAM_DATA) ? map1.get(PILLOW_PARAM_DATA) : "");
                map.put(PILLOW_PARAM_PERIODID, map1.containsKey(PILLOW_PARAM_PERIODID) ? map1.get(PILLOW_PARAM_PERIODID) : "");
                map.put(PILLOW_PARAM_BREATH_START, map1.containsKey(PILLOW_PARAM_BREATH_START) ? map1.get(PILLOW_PARAM_BREATH_START) : "");
                map.put(PILLOW_PARAM_BREATH_END, map1.containsKey(PILLOW_PARAM_BREATH_END) ? map1.get(PILLOW_PARAM_BREATH_END) : "");
                map.put(PILLOW_PARAM_BREATH_RR, map1.containsKey(PILLOW_PARAM_BREATH_RR) ? map1.get(PILLOW_PARAM_BREATH_RR) : "");
                map.put(DATABASE_TBL_PKEY, map1.containsKey(DATABASE_TBL_PKEY) ? map1.get(DATABASE_TBL_PKEY) : "");
                arrayList.add(map);
            }
        }
        return arrayList;
    }

    /**
     * Copies only the six known keys into a new map, defaulting absent ones to an empty string;
     * extra input keys are dropped and the caller's map is only read.
     */
    private static Map<String, Object> updateMap(Map<String, Object> data) {
        Map<String, Object> map = new HashMap<>();

        if (null != data) {
            map.put(PILLOW_PARAM_DATA, data.containsKey(PILLOW_PARAM_DATA) ? data.get(PILLOW_PARAM_DATA) : "");
            map.put(PILLOW_PARAM_PERIODID, data.containsKey(PILLOW_PARAM_PERIODID) ? data.get(PILLOW_PARAM_PERIODID) : "");
            map.put(PILLOW_PARAM_BREATH_START, data.containsKey(PILLOW_PARAM_BREATH_START) ? data.get(PILLOW_PARAM_BREATH_START) : "");
            map.put(PILLOW_PARAM_BREATH_END, data.containsKey(PILLOW_PARAM_BREATH_END) ? data.get(PILLOW_PARAM_BREATH_END) : "");
            map.put(PILLOW_PARAM_BREATH_RR, data.containsKey(PILLOW_PARAM_BREATH_RR) ? data.get(PILLOW_PARAM_BREATH_RR) : "");
            map.put(DATABASE_TBL_PKEY, data.containsKey(DATABASE_TBL_PKEY) ? data.get(DATABASE_TBL_PKEY) : "");
        }
        return map;
    }

    /**
     * Returns rows whose data lies within both bounds inclusive, after each bound is converted by
     * AppUtils.getDateTimestampLong and passed as text.
     */
    static List<Map<String, Object>> breathDateAreaQuery(String from, String to) {
        return breathQuery(new String[]{PillowBreathSqlUtil.PILLOW_PARAM_DATA, PillowBreathSqlUtil.PILLOW_PARAM_DATA},
                new String[]{String.valueOf(AppUtils.getDateTimestampLong(from)), String.valueOf(AppUtils.getDateTimestampLong(to))},
                new String[]{">=", "<="}, new boolean[]{true});
    }

}

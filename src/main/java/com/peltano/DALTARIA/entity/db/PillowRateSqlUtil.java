/*
 * Keeps rows of a SQLite table named ratePillow, with static methods sharing one writable handle
 * that init opens and exit closes. Row maps from callers are normalized by updateMap to the six
 * known keys. They are then bound positionally into INSERT OR REPLACE or UPDATE statements, each
 * run inside its own transaction. rateDateAreaQuery converts two date strings, and rateQuery turns
 * the result into a WHERE clause and reads matching rows back as maps of strings.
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

public class PillowRateSqlUtil {

    private static final String TAG = "PillowRateSqlUtil";

    /**
     * Null while closed; every public method except rateUpdate's debug log checks it before doing
     * anything.
     */
    private static SQLiteDatabase mDbase = null;

    /**
     * A second call is ignored while a handle is already open.
     */
    public static void init(Context context) {
        if (mDbase == null) {
            mDbase = new DataBaseUtils(context).getWritableDatabase();
        }
    }

    /**
     * Resetting to null after close lets init reopen it and makes other methods skip work
     * meanwhile.
     */
    public static void exit() {
        if (mDbase != null) {
            mDbase.close();
            mDbase = null;
        }
    }

    private static final String DATABASE_TBL_NAME = "ratePillow";

    private static final String DATABASE_TBL_PKEY = "pkey";

    /**
     * The positional INSERT depends on this column order: pkey, data, periodId, start, end, rr.
     * The UNIQUE periodId is what OR REPLACE resolves against.
     */
    private static final String DATABASE_NEW_TABLE_PILLOW_RATE = "CREATE TABLE IF NOT EXISTS %s(" +
            "%s INTEGER PRIMARY KEY AUTOINCREMENT, %s VARCHAR, %s VARCHAR NOT NULL UNIQUE, %s VARCHAR, %s VARCHAR, %s VARCHAR )";

    private static final String DATABASE_UPD_TABLE_FORM_PILLOW_RATE = "DROP TABLE IF EXISTS %s";

    /**
     * Works despite the column constants appearing later in the file, because compile-time String
     * constants are inlined.
     */
    static final String DATABASE_NEW_TABLE_PILLOW_RATE_EXEC = String.format(DATABASE_NEW_TABLE_PILLOW_RATE,
            DATABASE_TBL_NAME,
            DATABASE_TBL_PKEY,
            PillowRateSqlUtil.PILLOW_PARAM_DATA,
            PillowRateSqlUtil.PILLOW_PARAM_PERIODID,
            PillowRateSqlUtil.PILLOW_PARAM_RATE_START,
            PillowRateSqlUtil.PILLOW_PARAM_RATE_END,
            PillowRateSqlUtil.PILLOW_PARAM_RATE_RR);

    /**
     * Package-private for use by other classes in this package; running it removes the table and
     * all its rows.
     */
    static final String DATABASE_UPD_TABLE_PILLOW_RATE_EXEC = String.format(DATABASE_UPD_TABLE_FORM_PILLOW_RATE,
            DATABASE_TBL_NAME);

    /**
     * Public, so callers outside the package can build row maps with the same keys that name the
     * columns.
     */
    public static final String PILLOW_PARAM_DATA = "data";
    public static final String PILLOW_PARAM_PERIODID = "periodId";
    public static final String PILLOW_PARAM_RATE_START = "start";
    public static final String PILLOW_PARAM_RATE_END = "end";
    public static final String PILLOW_PARAM_RATE_RR = "rr";

    /**
     * The last placeholder is the pkey of the row to overwrite; the first five replace every data
     * column.
     */
    private static final String DATABASE_UPD_RAW_FORM_PILLOW_RATE = "UPDATE %s SET %s=?,%s=?,%s=?,%s=?,%s=? WHERE %s=?";

    private static final String DATABASE_QUE_RAW_FORM_PILLOW_RATE = "SELECT * FROM %s WHERE %s=?";

    /**
     * An insert whose periodId matches an existing row replaces that row instead of raising a
     * constraint error.
     */
    private static final String DATABASE_INS_RAW_FORM_PILLOW =
            "INSERT OR REPLACE INTO %s VALUES(?, ?, ?, ?, ?, ?)";

    /**
     * Hard-codes the table name, so it must be kept in step with DATABASE_TBL_NAME.
     */
    private static final String DATABASE_DEL_RAW_FORMATTER = "DELETE FROM ratePillow";

    /**
     * One transaction covers the whole list: a failing row rolls back the rows before it.
     */
    public static void rateInsert(ArrayList<Map<String, Object>> value) {
        if (null != mDbase && null != value) {
            ArrayList<Map<String, Object>> list = updateMap(value);
            mDbase.beginTransaction();
            try {
                for (Map<String, Object> map : list) {
                    // The null first argument lets AUTOINCREMENT choose the pkey.
                    mDbase.execSQL(String.format(DATABASE_INS_RAW_FORM_PILLOW, DATABASE_TBL_NAME), new Object[]{null,
                            map.get(PILLOW_PARAM_DATA), map.get(PILLOW_PARAM_PERIODID),
                            map.get(PILLOW_PARAM_RATE_START), map.get(PILLOW_PARAM_RATE_END),
                            map.get(PILLOW_PARAM_RATE_RR)});
                }
                mDbase.setTransactionSuccessful();
            } finally {
                // Rolls back unless setTransactionSuccessful ran; any exception from execSQL still
                // reaches the caller.
                mDbase.endTransaction();
            }
        }
    }


    /**
     * Single-row form of rateInsert; also logs the normalized map in debug builds.
     */
    public static void rateInsert(Map<String, Object> value) {
        if (null != mDbase && null != value) {
            Map<String, Object> map = updateMap(value);
            if (BuildConfig.DEBUG) {
                Log.d(TAG, "rateInsert: " + map.toString());
            }
            mDbase.beginTransaction();
            try {
                mDbase.execSQL(String.format(DATABASE_INS_RAW_FORM_PILLOW, DATABASE_TBL_NAME), new Object[]{null,
                        map.get(PILLOW_PARAM_DATA), map.get(PILLOW_PARAM_PERIODID),
                        map.get(PILLOW_PARAM_RATE_START), map.get(PILLOW_PARAM_RATE_END),
                        map.get(PILLOW_PARAM_RATE_RR)});
                mDbase.setTransactionSuccessful();
            } finally {
                mDbase.endTransaction();
            }
        }
    }

    /**
     * Queries rate rows matching keys[i] options[i] values[i], where each
     * condition is joined to the next by AND or OR according to isAnd[i].
     */
    private static List<Map<String, Object>> rateQuery(String[] keys, String[] values, String[] options, boolean[] isAnd) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (null != mDbase && null != keys && null != values && null != options && null != isAnd) {
            // For n keys the loop adds n-1 conditions, each followed by AND or OR from isAnd[i],
            // and the line after it adds the last one. Example: two keys with isAnd {true} give
            // "data >= ? AND data <= ?". An empty keys array fails at index -1.
            String key = "";
            for (int i = 0; i < keys.length - 1; i++) {
                key += String.format("%s %s ? %s ", keys[i], options[i], isAnd[i] ? "AND" : "OR");
            }
            key += String.format("%s %s ?", keys[keys.length - 1], options[options.length - 1]);
            // values binds in the same order as the placeholders built above.
            Cursor cursor = mDbase.rawQuery(String.format("SELECT * FROM %s WHERE %s", DATABASE_TBL_NAME, key), values);
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<>();
                // Values come back as Strings whatever was stored, pkey included.
                map.put(DATABASE_TBL_PKEY, cursor.getString(cursor.getColumnIndex(DATABASE_TBL_PKEY)));
                map.put(PILLOW_PARAM_DATA, cursor.getString(cursor.getColumnIndex(PILLOW_PARAM_DATA)));
                map.put(PILLOW_PARAM_PERIODID, cursor.getString(cursor.getColumnIndex(PILLOW_PARAM_PERIODID)));
                map.put(PILLOW_PARAM_RATE_START, cursor.getString(cursor.getColumnIndex(PILLOW_PARAM_RATE_START)));
                map.put(PILLOW_PARAM_RATE_END, cursor.getString(cursor.getColumnIndex(PILLOW_PARAM_RATE_END)));
                map.put(PILLOW_PARAM_RATE_RR, cursor.getString(cursor.getColumnIndex(PILLOW_PARAM_RATE_RR)));

                list.add(map);
            }
            cursor.close();
        }

        if (BuildConfig.DEBUG) {
            for (Map<String, Object> map : list) {
            }
        }
        // Returns an empty list, never null, when the handle is closed or any argument array is
        // null.
        return list;
    }

    /**
     * Deletes every row inside a transaction; does nothing while closed.
     */
    public static void delete() {
        if (null != mDbase) {
            if (BuildConfig.DEBUG) {
                Log.d(TAG, "delete: rate all data");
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
     * The pkey entry selects the row; columns the map lacks are overwritten with empty strings.
     */
    public static void rateUpdate(Map<String, Object> value) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, String.format("update, param:%s", value));
        }
        if (null != mDbase && null != value) {
            Map<String, Object> map = updateMap(value);
            mDbase.beginTransaction();
            try {
                // Argument order follows the SET columns and then pkey for the WHERE clause.
                mDbase.execSQL(String.format(DATABASE_UPD_RAW_FORM_PILLOW_RATE, DATABASE_TBL_NAME, PILLOW_PARAM_DATA, PILLOW_PARAM_PERIODID, PILLOW_PARAM_RATE_START, PILLOW_PARAM_RATE_END, PILLOW_PARAM_RATE_RR, DATABASE_TBL_PKEY), new Object[]{map.get(PILLOW_PARAM_DATA), map.get(PILLOW_PARAM_PERIODID), map.get(PILLOW_PARAM_RATE_START), map.get(PILLOW_PARAM_RATE_END), map.get(PILLOW_PARAM_RATE_RR), map.get(DATABASE_TBL_PKEY)});
                mDbase.setTransactionSuccessful();
            } finally {
                mDbase.endTransaction();
            }
        }
    }

    /**
     * Builds new normalized maps and leaves the input list unchanged; null input yields an empty
     * list.
     */
    private static ArrayList<Map<String, Object>> updateMap(ArrayList<Map<String, Object>> list) {
        ArrayList<Map<String, Object>> arrayList = new ArrayList<>();

        if (null != list) {
            for (Map<String, Object> map1 : list) {
                Map<String, Object> map = new HashMap<>();
                map.put(PILLOW_PARAM_DATA, map1.containsKey(PILLOW_PARAM_DATA) ? map1.get(PILLOW_PARAM_DATA) : "");
                map.put(PILLOW_PARAM_PERIODID, map1.containsKey(PILLOW_PARAM_PERIODID) ? map1.get(PILLOW_PARAM_PERIODID) : "");
                map.put(PILLOW_PARAM_RATE_START, map1.containsKey(PILLOW_PARAM_RATE_START) ? map1.get(PILLOW_PARAM_RATE_START) : "");
                map.put(PILLOW_PARAM_RATE_END, map1.containsKey(PILLOW_PARAM_RATE_END) ? map1.get(PILLOW_PARAM_RATE_END) : "");
                map.put(PILLOW_PARAM_RATE_RR, map1.containsKey(PILLOW_PARAM_RATE_RR) ? map1.get(PILLOW_PARAM_RATE_RR) : "");
                map.put(DATABASE_TBL_PKEY, map1.containsKey(DATABASE_TBL_PKEY) ? map1.get(DATABASE_TBL_PKEY) : "");
                arrayList.add(map);
            }
        }
        return arrayList;
    }

    /**
     * Copies the six known keys, using an empty string for any the input lacks and dropping any
     * others.
     */
    private static Map<String, Object> updateMap(Map<String, Object> data) {
        Map<String, Object> map = new HashMap<>();

        if (null != data) {
            map.put(PILLOW_PARAM_DATA, data.containsKey(PILLOW_PARAM_DATA) ? data.get(PILLOW_PARAM_DATA) : "");
            map.put(PILLOW_PARAM_PERIODID, data.containsKey(PILLOW_PARAM_PERIODID) ? data.get(PILLOW_PARAM_PERIODID) : "");
            map.put(PILLOW_PARAM_RATE_START, data.containsKey(PILLOW_PARAM_RATE_START) ? data.get(PILLOW_PARAM_RATE_START) : "");
            map.put(PILLOW_PARAM_RATE_END, data.containsKey(PILLOW_PARAM_RATE_END) ? data.get(PILLOW_PARAM_RATE_END) : "");
            map.put(PILLOW_PARAM_RATE_RR, data.containsKey(PILLOW_PARAM_RATE_RR) ? data.get(PILLOW_PARAM_RATE_RR) : "");
            map.put(DATABASE_TBL_PKEY, data.containsKey(DATABASE_TBL_PKEY) ? data.get(DATABASE_TBL_PKEY) : "");
        }
        return map;
    }

    /**
     * Both bounds pass through AppUtils.getDateTimestampLong and are bound as strings. They are
     * joined with AND, so a row must satisfy data >= from and data <= to.
     */
    public static List<Map<String, Object>> rateDateAreaQuery(String from, String to) {
        return rateQuery(new String[]{PillowRateSqlUtil.PILLOW_PARAM_DATA, PillowRateSqlUtil.PILLOW_PARAM_DATA},
                new String[]{String.valueOf(AppUtils.getDateTimestampLong(from)), String.valueOf(AppUtils.getDateTimestampLong(to))},
                new String[]{">=", "<="}, new boolean[]{true});
    }

}

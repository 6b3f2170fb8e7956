package daltaria.binghan.com.pillowsdk.entity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import daltaria.binghan.com.pillowsdk.utils.AppUtils;
import daltaria.binghan.com.pillowsdk.utils.BuildCon;

/**
 * Static helper for the ratePillow table (one row of heart-rate (rr, ms) values per sleep period) in
 * pillow.db. Every method does nothing, or returns an empty list, until init has run.
 */
class PillowRateSqlUtil {
    private static final String TAG = "PillowRateSqlUtil";
    private static final String DATABASE_TBL_NAME = "ratePillow";

    /**
     * Column order pkey, data, periodId, start, end, rr: the positional INSERT depends on it. data
     * is the period's day in unix seconds; periodId is UNIQUE, so a period's row is replaced.
     */
    private static final String[] COLUMNS = {"data", "periodId", "start", "end", "rr"};

    static final String DATABASE_NEW_TABLE_PILLOW_RATE_EXEC = "CREATE TABLE IF NOT EXISTS " + DATABASE_TBL_NAME
            + "(pkey INTEGER PRIMARY KEY AUTOINCREMENT, data VARCHAR, periodId VARCHAR NOT NULL UNIQUE, "
            + "start VARCHAR, end VARCHAR, rr VARCHAR )";
    static final String DATABASE_UPD_TABLE_PILLOW_RATE_EXEC = "DROP TABLE IF EXISTS " + DATABASE_TBL_NAME;

    private static SQLiteDatabase mDbase = null;

    static void init(Context context) {
        // Opens once; later contexts are ignored until exit.
        if (mDbase == null) {
            mDbase = new DataBaseUtils(context).getWritableDatabase();
        }
    }

    static void exit() {
        if (mDbase != null) {
            mDbase.close();
            mDbase = null;
        }
    }

    /**
     * Absent keys are stored as "".
     */
    static void rateInsert(Map<String, Object> param) {
        if (mDbase == null || param == null) {
            return;
        }
        if (BuildCon.DEBUG) {
            Log.d(TAG, "rateInsert: " + param);
        }
        Object[] args = new Object[COLUMNS.length + 1];
        for (int i = 0; i < COLUMNS.length; i++) {
            args[i + 1] = param.containsKey(COLUMNS[i]) ? param.get(COLUMNS[i]) : "";
        }
        mDbase.execSQL("INSERT OR REPLACE INTO " + DATABASE_TBL_NAME + " VALUES(?, ?, ?, ?, ?, ?)", args);
    }

    static void delete() {
        if (mDbase != null) {
            mDbase.execSQL("DELETE FROM " + DATABASE_TBL_NAME);
        }
    }

    /**
     * Rows whose day lies between the two dates ("yyyy-MM-dd"), both inclusive, oldest first; all
     * values as strings.
     */
    static List<Map<String, Object>> rateDateAreaQuery(String from, String to) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (mDbase == null) {
            return list;
        }
        Cursor cursor = mDbase.rawQuery("SELECT * FROM " + DATABASE_TBL_NAME
                        + " WHERE CAST(data AS INTEGER) >= ? AND CAST(data AS INTEGER) <= ? ORDER BY CAST(data AS INTEGER)",
                new String[]{String.valueOf(AppUtils.getDateTimestampLong(from)), String.valueOf(AppUtils.getDateTimestampLong(to))});
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<>();
            map.put("pkey", cursor.getString(cursor.getColumnIndex("pkey")));
            for (String column : COLUMNS) {
                map.put(column, cursor.getString(cursor.getColumnIndex(column)));
            }
            list.add(map);
        }
        cursor.close();
        return list;
    }
}

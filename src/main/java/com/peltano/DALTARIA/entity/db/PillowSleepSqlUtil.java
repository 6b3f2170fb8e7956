package com.peltano.DALTARIA.entity.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.peltano.DALTARIA.BuildConfig;
import com.peltano.DALTARIA.common.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static access to the sleepPillow table (one row per sleep period) through one shared connection
 * that init opens and exit closes. Every method does nothing, or returns an empty result, unless
 * init has run and exit has not been called since.
 */
public class PillowSleepSqlUtil {
    private static final String TAG = "PillowSleepSqlUtil";

    private static final String DATABASE_TBL_NAME = "sleepPillow";
    private static final String DATABASE_TBL_PKEY = "pkey";

    public static final String PILLOW_PARAM_SLEEP_PERIODID = "periodId";
    public static final String PILLOW_PARAM_SLEEP_DATE = "date";

    /**
     * Column order after pkey; the positional INSERT binds the map values in this order. The names
     * are the keys of the maps that sleepInsert takes and the query methods return.
     */
    private static final List<String> PILLOW_PARAM_SLEEP = Arrays.asList("userId", PILLOW_PARAM_SLEEP_PERIODID,
            PILLOW_PARAM_SLEEP_DATE, "utc", "deepTime", "lightTime", "remTime", "wakeTime", "sleepTime", "bedTime",
            "start", "end", "enterSleep", "sleepEfficiency", "score", "restHr", "maxHr", "avgHr", "awakeCount",
            "tossCount", "isGoalReaching", "generate", "createTime", "modifyTime", "sleepGraph");

    /**
     * periodId is NOT NULL UNIQUE, so INSERT OR REPLACE replaces the stored row of the same period.
     */
    static final String DATABASE_NEW_TABLE_PILLOW_SLEEP_EXEC = newTableSql();

    static final String DATABASE_UPD_TABLE_PILLOW_SLEEP_EXEC = "DROP TABLE IF EXISTS " + DATABASE_TBL_NAME;

    /**
     * "date" holds epoch seconds as text, so it is compared as an integer.
     */
    private static final String DATABASE_QUE_RAW_AREA_PILLOW_SLEEP = "SELECT * FROM " + DATABASE_TBL_NAME
            + " WHERE CAST(\"date\" AS INTEGER) >= ? AND CAST(\"date\" AS INTEGER) <= ? ORDER BY CAST(\"date\" AS INTEGER)";

    private static SQLiteDatabase mDbase = null;

    private static String newTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + DATABASE_TBL_NAME + "(\""
                + DATABASE_TBL_PKEY + "\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : PILLOW_PARAM_SLEEP) {
            sql.append(", \"").append(column).append("\" VARCHAR")
                    .append(PILLOW_PARAM_SLEEP_PERIODID.equals(column) ? " NOT NULL UNIQUE" : "");
        }
        return sql.append(")").toString();
    }

    /**
     * 初始化
     */
    public static void init(Context context) {
        // Only the first call opens the connection; later contexts are ignored until exit.
        if (mDbase == null) {
            mDbase = new DataBaseUtils(context).getWritableDatabase();
        }
    }

    /**
     * 卸载，置空
     */
    public static void exit() {
        if (mDbase != null) {
            mDbase.close();
            mDbase = null;
        }
    }

    /**
     * 插入所有睡眠周期数据. Absent keys are stored as ""; a row without a periodId is skipped.
     * The whole list is one transaction.
     */
    public static void sleepInsert(List<Map<String, Object>> param) {
        if (mDbase == null || param == null) {
            return;
        }
        StringBuilder values = new StringBuilder("?");
        for (int i = 0; i < PILLOW_PARAM_SLEEP.size(); i++) {
            values.append(", ?");
        }
        String sql = "INSERT OR REPLACE INTO " + DATABASE_TBL_NAME + " VALUES(" + values + ")";
        mDbase.beginTransaction();
        try {
            for (Map<String, Object> item : param) {
                Object periodId = item.get(PILLOW_PARAM_SLEEP_PERIODID);
                if (periodId == null || periodId.toString().isEmpty()) {
                    continue;
                }
                Object[] args = new Object[PILLOW_PARAM_SLEEP.size() + 1];
                for (int i = 0; i < PILLOW_PARAM_SLEEP.size(); i++) {
                    Object value = item.get(PILLOW_PARAM_SLEEP.get(i));
                    args[i + 1] = value == null ? "" : value.toString();
                }
                mDbase.execSQL(sql, args);
            }
            mDbase.setTransactionSuccessful();
        } finally {
            mDbase.endTransaction();
        }
    }

    /**
     * All periods whose date lies between the two dates, both inclusive, oldest first. Each date
     * goes through AppUtils.getDateTimestampLong and is bound as a parameter.
     */
    public static List<Map<String, Object>> sleepDateAreaQuery(String from, String to) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (mDbase == null) {
            return list;
        }
        Cursor cursor = mDbase.rawQuery(DATABASE_QUE_RAW_AREA_PILLOW_SLEEP, new String[]{
                String.valueOf(AppUtils.getDateTimestampLong(from)), String.valueOf(AppUtils.getDateTimestampLong(to))});
        while (cursor.moveToNext()) {
            list.add(rowToMap(cursor));
        }
        cursor.close();
        if (BuildConfig.DEBUG) Log.d(TAG, String.format("sleepDateAreaQuery:%s", list.size()));
        return list;
    }

    /**
     * The first row whose column key equals value, or null when none matches. key must be one of
     * the table's column names (it cannot be bound), otherwise null is returned.
     */
    public static Map<String, Object> singleSleepDataQuery(String key, String value) {
        if (mDbase == null || value == null || !(PILLOW_PARAM_SLEEP.contains(key) || DATABASE_TBL_PKEY.equals(key))) {
            return null;
        }
        Map<String, Object> map = null;
        Cursor cursor = mDbase.rawQuery("SELECT * FROM " + DATABASE_TBL_NAME + " WHERE \"" + key + "\"=? LIMIT 1",
                new String[]{value});
        if (cursor.moveToFirst()) {
            map = rowToMap(cursor);
        }
        cursor.close();
        return map;
    }

    /**
     * All columns, pkey too, are returned as Strings.
     */
    private static Map<String, Object> rowToMap(Cursor cursor) {
        Map<String, Object> map = new HashMap<>();
        map.put(DATABASE_TBL_PKEY, cursor.getString(cursor.getColumnIndex(DATABASE_TBL_PKEY)));
        for (String column : PILLOW_PARAM_SLEEP) {
            map.put(column, cursor.getString(cursor.getColumnIndex(column)));
        }
        return map;
    }
}

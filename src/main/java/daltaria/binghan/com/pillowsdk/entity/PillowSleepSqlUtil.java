package daltaria.binghan.com.pillowsdk.entity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import daltaria.binghan.com.pillowsdk.utils.AppUtils;

/**
 * Static helper for the sleepPillow table (one row per sleep period) in pillow.db. Every method
 * does nothing, or returns an empty list, until init has run.
 */
class PillowSleepSqlUtil {
    private static final String DATABASE_TBL_NAME = "sleepPillow";

    /**
     * Column order after pkey; the positional INSERT binds in this order. periodId is UNIQUE, so a
     * period's row is replaced.
     */
    private static final List<String> COLUMNS = Arrays.asList("userId", "periodId", "date", "utc", "deepTime",
            "lightTime", "remTime", "wakeTime", "sleepTime", "bedTime", "start", "end", "enterSleep", "sleepEfficiency",
            "score", "restHr", "maxHr", "avgHr", "awakeCount", "tossCount", "isGoalReaching", "generate", "createTime",
            "modifyTime", "sleepGraph");

    static final String DATABASE_NEW_TABLE_PILLOW_SLEEP_EXEC = newTableSql();
    static final String DATABASE_UPD_TABLE_PILLOW_SLEEP_EXEC = "DROP TABLE IF EXISTS " + DATABASE_TBL_NAME;

    private static SQLiteDatabase mDbase = null;

    private static String newTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + DATABASE_TBL_NAME
                + "(\"pkey\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : COLUMNS) {
            sql.append(", \"").append(column).append("\" VARCHAR").append("periodId".equals(column) ? " NOT NULL UNIQUE" : "");
        }
        return sql.append(")").toString();
    }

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
     * All periods in one transaction; null values are stored as "", rows without a periodId are
     * skipped.
     */
    static void sleepInsert(List<Map<String, Object>> param) {
        if (mDbase == null || param == null) {
            return;
        }
        StringBuilder values = new StringBuilder("?");
        for (int i = 0; i < COLUMNS.size(); i++) {
            values.append(", ?");
        }
        String sql = "INSERT OR REPLACE INTO " + DATABASE_TBL_NAME + " VALUES(" + values + ")";
        mDbase.beginTransaction();
        try {
            for (Map<String, Object> item : param) {
                if (item.get("periodId") == null || item.get("periodId").toString().isEmpty()) {
                    continue;
                }
                Object[] args = new Object[COLUMNS.size() + 1];
                for (int i = 0; i < COLUMNS.size(); i++) {
                    Object value = item.get(COLUMNS.get(i));
                    args[i + 1] = value == null ? "" : value.toString();
                }
                mDbase.execSQL(sql, args);
            }
            mDbase.setTransactionSuccessful();
        } finally {
            mDbase.endTransaction();
        }
    }

    static void delete() {
        if (mDbase != null) {
            mDbase.execSQL("DELETE FROM " + DATABASE_TBL_NAME);
        }
    }

    /**
     * Periods whose day lies between the two dates ("yyyy-MM-dd"), both inclusive, oldest first;
     * all values as strings.
     */
    static List<Map<String, Object>> sleepDateAreaQuery(String from, String to) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (mDbase == null) {
            return list;
        }
        Cursor cursor = mDbase.rawQuery("SELECT * FROM " + DATABASE_TBL_NAME
                        + " WHERE CAST(\"date\" AS INTEGER) >= ? AND CAST(\"date\" AS INTEGER) <= ? ORDER BY CAST(\"date\" AS INTEGER)",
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

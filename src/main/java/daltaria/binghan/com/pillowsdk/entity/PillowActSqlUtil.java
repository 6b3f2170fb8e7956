/*
 * Stores act records in the actPillow table through one static database handle that init opens and
 * exit closes. Callers pass maps keyed by the column-name constants. actMap copies the five data
 * columns and pkey into a fresh map, filling any missing one with an empty string, before insert
 * or update binds them in column order. Reads go through actQuery, which builds a WHERE clause
 * from parallel arrays and returns each row as a map of strings. Every method does nothing while
 * the handle is null.
 */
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

class PillowActSqlUtil {
    private static final String TAG = "PillowActSqlUtil";
    private static final String DATABASE_TBL_NAME = "actPillow";
    /**
     * Integer primary key filled by SQLite's autoincrement, because the inserts bind null to it.
     */
    private static final String DATABASE_TBL_PKEY = "pkey";
    static final String PILLOW_PARAM_ACT_DATA = "data";
    /**
     * periodId is the only NOT NULL UNIQUE column, so INSERT OR REPLACE replaces an existing row
     * with the same periodId instead of adding a second one.
     */
    static final String PILLOW_PARAM_ACT_PERIODID = "periodId";
    static final String PILLOW_PARAM_ACT_START = "start";
    static final String PILLOW_PARAM_ACT_END = "end";
    static final String PILLOW_PARAM_ACT_ACTLIST = "actList";
    /**
     * Placeholders are filled in order: the table name, then pkey, data, periodId, start, end and
     * actList. The insert statement's six positional values depend on this column order.
     */
    private static final String DATABASE_NEW_TABLE_PILLOW_ACT = "CREATE TABLE IF NOT EXISTS %s(" +
            "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "%s VARCHAR, " +
            "%s VARCHAR NOT NULL UNIQUE, " +
            "%s VARCHAR, " +
            "%s VARCHAR, " +
            "%s VARCHAR )";
    private static final String DATABASE_UPD_TABLE_FORM_PILLOW_ACT = "DROP TABLE IF EXISTS %s";
    private static final String DATABASE_QUE_RAW_FORM_PILLOW_ACT = "SELECT * FROM %s WHERE %s=?";
    private static final String DATABASE_UPD_RAW_FORM_PILLOW_ACT = "UPDATE %s SET " +
            "%s=?,%s=?,%s=?,%s=?,%s=? " +
            "WHERE %s=?";
    /**
     * No column list is given, so the bound array must follow the create order exactly: null pkey,
     * data, periodId, start, end, actList.
     */
    private static final String DATABASE_INS_RAW_FORM_PILLOW_ACT = "INSERT OR REPLACE INTO " +
            "%s VALUES(?, ?, ?, ?, ?, ?)";
    private static final String DATABASE_DEL_RAW_FORMATTER_ACT = "DELETE FROM " + DATABASE_TBL_NAME;

    /**
     * Stays null until init and again after exit, which lets a later init reopen the database.
     */
    private static SQLiteDatabase mDbase = null;

    /**
     * 打开数据库
     *
     * @param context 传递进来的上下文
     */
    static void init(Context context) {
        // Opening the writable database goes through DataBaseUtils, so the first call may create
        // or upgrade the tables.
        if (null == mDbase)
            mDbase = new DataBaseUtils(context).getWritableDatabase();
    }

    /**
     * 关闭数据库
     */
    static void exit() {
        if (null != mDbase) {
            mDbase.close();
            mDbase = null;
        }
    }

    /**
     * Built once when the class loads. It gives a create statement for actPillow with the columns
     * pkey, data, periodId, start, end and actList, which DataBaseUtils.onCreate runs.
     */
    static final String DATABASE_NEW_TABLE_PILLOW_ACT_EXEC = String.format(DATABASE_NEW_TABLE_PILLOW_ACT
            , DATABASE_TBL_NAME, DATABASE_TBL_PKEY, PILLOW_PARAM_ACT_DATA
            , PILLOW_PARAM_ACT_PERIODID, PILLOW_PARAM_ACT_START, PILLOW_PARAM_ACT_END, PILLOW_PARAM_ACT_ACTLIST);

    public static void actInsert(ArrayList<Map<String, Object>> param) {
        if (null == mDbase || null == param)
            return;
        // Normalised first so that every row has all six keys. A missing periodId becomes an empty
        // string, so such rows share one periodId value and each one replaces the last.
        ArrayList<Map<String, Object>> mapArrayList = actMap(param);
        // All rows go in one transaction: setTransactionSuccessful is reached only if every insert
        // succeeds, and endTransaction in finally then commits or rolls back the whole batch.
        mDbase.beginTransaction();
        try {
            for (Map<String, Object> map : mapArrayList) {
                mDbase.execSQL(String.format(DATABASE_INS_RAW_FORM_PILLOW_ACT, DATABASE_TBL_NAME)
                        , new Object[]{null, map.get(PILLOW_PARAM_ACT_DATA), map.get(PILLOW_PARAM_ACT_PERIODID), map.get(PILLOW_PARAM_ACT_START), map.get(PILLOW_PARAM_ACT_END), map.get(PILLOW_PARAM_ACT_ACTLIST)});
            }
            mDbase.setTransactionSuccessful();
        } finally {
            mDbase.endTransaction();
        }
    }

    static void delete() {
        if (null == mDbase)
            return;
        if (BuildCon.DEBUG)
            Log.d(TAG, "delete: act all data");
        mDbase.beginTransaction();
        try {
            // Removes every act row but keeps the table itself.
            mDbase.execSQL(DATABASE_DEL_RAW_FORMATTER_ACT);
            mDbase.setTransactionSuccessful();
        } finally {
            mDbase.endTransaction();
        }
    }

    static void actInsert(Map<String, Object> param) {
        if (null == mDbase || null == param)
            return;
        Map<String, Object> map = actMap(param);
        if (BuildCon.DEBUG){
            Log.d(TAG, "breathInsert: " + map.toString());
        }
        mDbase.beginTransaction();
        try {
            mDbase.execSQL(String.format(DATABASE_INS_RAW_FORM_PILLOW_ACT, DATABASE_TBL_NAME)
                    , new Object[]{null, map.get(PILLOW_PARAM_ACT_DATA), map.get(PILLOW_PARAM_ACT_PERIODID), map.get(PILLOW_PARAM_ACT_START), map.get(PILLOW_PARAM_ACT_END), map.get(PILLOW_PARAM_ACT_ACTLIST)});
            mDbase.setTransactionSuccessful();
        } finally {
            mDbase.endTransaction();
        }
    }

    private static List<Map<String, Object>> actQuery(
            String[] key
            , String[] val
            , String[] opt
            , boolean[] and
    ) {
        List<Map<String, Object>> list = new ArrayList<>();
        // Returns an empty list, not null, when the database is closed or any array is null.
        if (null == mDbase || null == key || null == val || null == opt || null == and) {
            return list;
        }
        String where = "";
        // Each key except the last takes its operator and its AND/OR from the same index, and the
        // last key uses the final operator. For example, keys [data, data], operators [>=, <=] and
        // and [true] give "data >= ? AND data <= ?".
        for (int iter = 0; iter < key.length - 1; iter++)
            where += String.format("%s %s ? %s ", key[iter], opt[iter], (and[iter] ? "AND" : "OR"));
        where += String.format("%s %s ?", key[key.length - 1], opt[opt.length - 1]);
        // Values are bound in the order of the ? marks, so val must line up with key.
        Cursor cursor = mDbase.rawQuery(String.format("SELECT * FROM %s WHERE %s", DATABASE_TBL_NAME, where), val);
        while (cursor.moveToNext()) {
            // 将查询出来的记录以map的样式封装起来，返回给调用方
            Map<String, Object> map = new HashMap<>();
            // Every column is read as a string, including the integer pkey.
            map.put(DATABASE_TBL_PKEY, cursor.getString(cursor.getColumnIndex(DATABASE_TBL_PKEY)));
            map.put(PILLOW_PARAM_ACT_DATA, cursor.getString(cursor.getColumnIndex(PILLOW_PARAM_ACT_DATA)));
            map.put(PILLOW_PARAM_ACT_PERIODID, cursor.getString(cursor.getColumnIndex(PILLOW_PARAM_ACT_PERIODID)));
            map.put(PILLOW_PARAM_ACT_START, cursor.getString(cursor.getColumnIndex(PILLOW_PARAM_ACT_START)));
            map.put(PILLOW_PARAM_ACT_END, cursor.getString(cursor.getColumnIndex(PILLOW_PARAM_ACT_END)));
            map.put(PILLOW_PARAM_ACT_ACTLIST, cursor.getString(cursor.getColumnIndex(PILLOW_PARAM_ACT_ACTLIST)));
            list.add(map);
        }
        cursor.close();
        if (BuildCon.DEBUG)
            for (Map<String, Object> objectMap : list)
                Log.d(TAG, String.format("list:%s", objectMap.toString()));
        return list;
    }

    public static void actUpdate(Map<String, Object> param) {
        if (BuildCon.DEBUG)
            Log.d(TAG, String.format("update, param:%s", param));
        if (null == mDbase || null == param)
            return;
        Map<String, Object> map = actMap(param);
        mDbase.beginTransaction();
        try {
            // Sets all five data columns on the row whose pkey matches. A map without pkey is
            // normalised to an empty-string key.
            mDbase.execSQL(String.format(DATABASE_UPD_RAW_FORM_PILLOW_ACT, DATABASE_TBL_NAME, PILLOW_PARAM_ACT_DATA, PILLOW_PARAM_ACT_PERIODID, PILLOW_PARAM_ACT_START, PILLOW_PARAM_ACT_END, PILLOW_PARAM_ACT_ACTLIST, DATABASE_TBL_PKEY)
                    , new Object[]{map.get(PILLOW_PARAM_ACT_DATA), map.get(PILLOW_PARAM_ACT_PERIODID), map.get(PILLOW_PARAM_ACT_START), map.get(PILLOW_PARAM_ACT_END), map.get(PILLOW_PARAM_ACT_ACTLIST), map.get(DATABASE_TBL_PKEY)});
            mDbase.setTransactionSuccessful();
        } finally {
            mDbase.endTransaction();
        }
    }

    private static ArrayList<Map<String, Object>> actMap(ArrayList<Map<String, Object>> param) {
        ArrayList<Map<String, Object>> mapArrayList = new ArrayList<>();
        if (null != param) {
            for (Map<String, Object> stringObjectMap : param) {
                Map<String, Object> map = new HashMap<>();
                map.put(PILLOW_PARAM_ACT_DATA, stringObjectMap.containsKey(PILLOW_PARAM_ACT_DATA) ? stringObjectMap.get(PILLOW_PARAM_ACT_DATA) : "");
                map.put(PILLOW_PARAM_ACT_PERIODID, stringObjectMap.containsKey(PILLOW_PARAM_ACT_PERIODID) ? stringObjectMap.get(PILLOW_PARAM_ACT_PERIODID) : "");
                map.put(PILLOW_PARAM_ACT_START, stringObjectMap.containsKey(PILLOW_PARAM_ACT_START) ? stringObjectMap.get(PILLOW_PARAM_ACT_START) : "");
                map.put(PILLOW_PARAM_ACT_END, stringObjectMap.containsKey(PILLOW_PARAM_ACT_END) ? stringObjectMap.get(PILLOW_PARAM_ACT_END) : "");
                map.put(PILLOW_PARAM_ACT_ACTLIST, stringObjectMap.containsKey(PILLOW_PARAM_ACT_ACTLIST) ? stringObjectMap.get(PILLOW_PARAM_ACT_ACTLIST) : "");
                // pkey is carried over so that actUpdate can find the row; the inserts ignore it
                // and bind null instead.
                map.put(DATABASE_TBL_PKEY, stringObjectMap.containsKey(DATABASE_TBL_PKEY) ? stringObjectMap.get(DATABASE_TBL_PKEY) : "");
                mapArrayList.add(map);
            }
        }
        return mapArrayList;
    }

    private static Map<String, Object> actMap(Map<String, Object> param) {
        Map<String, Object> map = new HashMap<>();
        if (null != param) {
            map.put(PILLOW_PARAM_ACT_DATA, param.containsKey(PILLOW_PARAM_ACT_DATA) ? param.get(PILLOW_PARAM_ACT_DATA) : "");
            map.put(PILLOW_PARAM_ACT_PERIODID, param.containsKey(PILLOW_PARAM_ACT_PERIODID) ? param.get(PILLOW_PARAM_ACT_PERIODID) : "");
            map.put(PILLOW_PARAM_ACT_START, param.containsKey(PILLOW_PARAM_ACT_START) ? param.get(PILLOW_PARAM_ACT_START) : "");
            map.put(PILLOW_PARAM_ACT_END, param.containsKey(PILLOW_PARAM_ACT_END) ? param.get(PILLOW_PARAM_ACT_END) : "");
            map.put(PILLOW_PARAM_ACT_ACTLIST, param.containsKey(PILLOW_PARAM_ACT_ACTLIST) ? param.get(PILLOW_PARAM_ACT_ACTLIST) : "");
            map.put(DATABASE_TBL_PKEY, param.containsKey(DATABASE_TBL_PKEY) ? param.get(DATABASE_TBL_PKEY) : "");
        }
        return map;
    }

    static List<Map<String, Object>> actDateAreaQuery(String from, String to) {
        // Both bounds apply to the data column. AppUtils.getDateTimestampLong turns from and to
        // into timestamps, which are bound as strings, giving data >= from AND data <= to.
        return actQuery(new String[]{PILLOW_PARAM_ACT_DATA, PILLOW_PARAM_ACT_DATA}
                , new String[]{String.valueOf(AppUtils.getDateTimestampLong(from)), String.valueOf(AppUtils.getDateTimestampLong(to))}
                , new String[]{">=", "<="}
                , new boolean[]{true});

    }

    /**
     * Drop statement that DataBaseUtils.onUpgrade runs before the table is recreated.
     */
    static final String DATABASE_UPD_TABLE_PILLOW_ACT_EXEC = String.format(DATABASE_UPD_TABLE_FORM_PILLOW_ACT,DATABASE_TBL_NAME);

}

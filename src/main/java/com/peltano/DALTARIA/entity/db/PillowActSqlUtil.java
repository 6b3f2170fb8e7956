/*
 * Stores activity records in the actPillow table through one static SQLiteDatabase opened by init
 * and closed by exit. Callers pass rows as maps keyed by the public column-name constants; actMap
 * copies each into a full map whose absent keys become empty strings, and the insert and update
 * methods bind those values to parameterised statements inside a transaction. Reads go through
 * actQuery, which assembles a WHERE clause from parallel arrays, and actDateAreaQuery uses it for
 * a range on the data column. Every method returns silently while no database is open, so init
 * must run before any of them.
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

public class PillowActSqlUtil {
    private static final String TAG = "PillowActSqlUtil";

    /**
     * Column names of the table, also used as the map keys that describe one row.
     */
    public static final String PILLOW_PARAM_ACT_DATA = "data";
    public static final String PILLOW_PARAM_ACT_PERIODID = "periodId";
    public static final String PILLOW_PARAM_ACT_START = "start";
    public static final String PILLOW_PARAM_ACT_END = "end";
    public static final String PILLOW_PARAM_ACT_ACTLIST = "actList";

    private static final String DATABASE_TBL_NAME = "actPillow";
    private static final String DATABASE_TBL_PKEY = "pkey";
    /**
     * periodId is UNIQUE, so with INSERT OR REPLACE a second insert carrying the same periodId
     * replaces the earlier row (with a new pkey) instead of failing.
     */
    private static final String DATABASE_NEW_TABLE_PILLOW_ACT = "CREATE TABLE IF NOT EXISTS %s" +
            "(%s INTEGER PRIMARY KEY AUTOINCREMENT, %s VARCHAR, %s VARCHAR NOT NULL UNIQUE, %s VARCHAR, %s VARCHAR, %s VARCHAR )";
    /**
     * Six placeholders in table column order; the first is bound to null so SQLite assigns the
     * next pkey.
     */
    private static final String DATABASE_INS_RAW_FORM_PILLOW_ACT = "INSERT OR REPLACE INTO %s VALUES(?, ?, ?, ?, ?, ?)";

    /**
     * Sets the five data columns of the row whose pkey matches; the bind array in actUpdate must
     * follow this column order with pkey last.
     */
    private static final String DATABASE_UPD_RAW_FORM_PILLOW_ACT = "UPDATE %s SET %s=?,%s=?,%s=?,%s=?,%s=? WHERE %s=?";
    //	select * from actPillow where pkey='pkey4'
    private static final String DATABASE_QUE_RAW_FORM_PILLOW_ACT = "SELECT * FROM %s WHERE %s=?";
    //	delete from actPillow
    private static final String DATABASE_DEL_RAW_FORMATTER_ACT = "DELETE FROM " + DATABASE_TBL_NAME;
    //	drop table actPillow
    private static final String DATABASE_UPD_TABLE_FORM_PILLOW_ACT = "DROP TABLE IF EXISTS %s";

    /**
     * Built once at class load; DataBaseUtils runs it in onCreate and the DROP form below in
     * onUpgrade.
     */
    static final String DATABASE_NEW_TABLE_PILLOW_ACT_EXEC = String.format(DATABASE_NEW_TABLE_PILLOW_ACT,
            DATABASE_TBL_NAME,
            DATABASE_TBL_PKEY,
            PILLOW_PARAM_ACT_DATA,
            PILLOW_PARAM_ACT_PERIODID,
            PILLOW_PARAM_ACT_START,
            PILLOW_PARAM_ACT_END,
            PILLOW_PARAM_ACT_ACTLIST);

    static final String DATABASE_UPD_TABLE_PILLOW_ACT_EXEC = String.format(DATABASE_UPD_TABLE_FORM_PILLOW_ACT, DATABASE_TBL_NAME);
    /**
     * Single connection used by every static method; null means never opened or already closed.
     */
    private static SQLiteDatabase mDbase = null;

    /**
     * 初始化
     */
    public static void init(Context context) {
        // Repeated calls keep the first connection; getWritableDatabase is where DataBaseUtils may
        // create or upgrade the file.
        if (mDbase == null) {
            mDbase = new DataBaseUtils(context).getWritableDatabase();
        }
    }

    /**
     * 卸载，置空
     */
    public static void exit() {
        // Nulling after close turns later calls into no-ops until init runs again.
        if (mDbase != null) {
            mDbase.close();
            mDbase = null;
        }
    }

    /**
     * 插入所有 Act 数据
     *
     * @param param 所有 Act 数据
     */
    public static void actInsert(ArrayList<Map<String, Object>> param) {
        if (mDbase == null) {
            return;
        }
        if (param == null) {
            return;
        }

        // Normalises each entry so every bind value below has a key, with "" where the caller gave
        // none.
        ArrayList<Map<String, Object>> map = actMap(param);

        // One transaction for the whole batch: if any statement throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back every row of this call.
        mDbase.beginTransaction();
        try {
            // An empty list still opens and commits an empty transaction.
            for (Map<String, Object> item : map)
                mDbase.execSQL(String.format(DATABASE_INS_RAW_FORM_PILLOW_ACT, DATABASE_TBL_NAME),
                        new Object[]{null,
                                item.get(PILLOW_PARAM_ACT_DATA),
                                item.get(PILLOW_PARAM_ACT_PERIODID),
                                item.get(PILLOW_PARAM_ACT_START),
                                item.get(PILLOW_PARAM_ACT_END),
                                item.get(PILLOW_PARAM_ACT_ACTLIST)});
            mDbase.setTransactionSuccessful();
        } finally {
            mDbase.endTransaction();
        }
    }

    public static void delete() {
        if (mDbase == null) {
            return;
        }
        if (BuildConfig.DEBUG) Log.d(TAG, "delete: act all data");

        mDbase.beginTransaction();
        try {
            // Removes all rows but keeps the table and its schema.
            mDbase.execSQL(DATABASE_DEL_RAW_FORMATTER_ACT);
            mDbase.setTransactionSuccessful();
        } finally {
            mDbase.endTransaction();
        }
    }

    /**
     * Single-row variant of the list insert, with the same normalising, null binding of pkey and
     * replace-on-duplicate-periodId behaviour.
     */
    static void actInsert(Map<String, Object> param) {
        if (mDbase == null) {
            return;
        }
        if (param == null) {
            return;
        }
        Map<String, Object> map = actMap(param);

        if (BuildConfig.DEBUG) Log.d(TAG, "breathInsert: " + map.toString());

        mDbase.beginTransaction();
        try {
            mDbase.execSQL(String.format(DATABASE_INS_RAW_FORM_PILLOW_ACT, DATABASE_TBL_NAME),
                    new Object[]{null,
                            map.get(PILLOW_PARAM_ACT_DATA),
                            map.get(PILLOW_PARAM_ACT_PERIODID),
                            map.get(PILLOW_PARAM_ACT_START),
                            map.get(PILLOW_PARAM_ACT_END),
                            map.get(PILLOW_PARAM_ACT_ACTLIST)
                    });
            mDbase.setTransactionSuccessful();
        } finally {
            mDbase.endTransaction();
        }
    }

    /**
     * @param key 比较的Key名称列表，对应键值val
     * @param val 数据库中的值
     * @param opt 比较key,val的运算符，如 = 、 > 、 <
     * @param qop 逻辑运算符，如 AND OR
     */
    private static List<Map<String, Object>> actQuery(String[] key, String[] val, String[] opt, boolean[] qop) {
        // Returns an empty list, never null, when the database is closed or any argument is null.
        List<Map<String, Object>> list = new ArrayList<>();
        if ((mDbase == null) || (key == null) || (val == null) || (opt == null) || (qop == null)) return list;

        String conditions = "";
        // Joins each key but the last with its operator and AND or OR; for keys {data, data}, opt
        // {">=", "<="}, qop {true} this yields "data >= ? AND " and then "data <= ?".
        for (int iter = 0; iter < key.length - 1; iter++)
            conditions += String.format("%s %s ? %s ", key[iter], opt[iter], (qop[iter] ? "AND" : "OR"));
        conditions += String.format("%s %s ?", key[key.length - 1], opt[opt.length - 1]);
        // val is bound to the ? marks in order, so it needs one entry per key; column names and
        // operators go into the SQL text itself.
        Cursor cursor = mDbase.rawQuery(String.format("SELECT * FROM %s WHERE %s", DATABASE_TBL_NAME, conditions), val);
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<>();

            // Every column, including the integer pkey, is read back as a String.
            map.put(DATABASE_TBL_PKEY, cursor.getString(cursor.getColumnIndex(DATABASE_TBL_PKEY)));
            map.put(PILLOW_PARAM_ACT_DATA, cursor.getString(cursor.getColumnIndex(PILLOW_PARAM_ACT_DATA)));
            map.put(PILLOW_PARAM_ACT_PERIODID, cursor.getString(cursor.getColumnIndex(PILLOW_PARAM_ACT_PERIODID)));
            map.put(PILLOW_PARAM_ACT_START, cursor.getString(cursor.getColumnIndex(PILLOW_PARAM_ACT_START)));
            map.put(PILLOW_PARAM_ACT_END, cursor.getString(cursor.getColumnIndex(PILLOW_PARAM_ACT_END)));
            map.put(PILLOW_PARAM_ACT_ACTLIST, cursor.getString(cursor.getColumnIndex(PILLOW_PARAM_ACT_ACTLIST)));

            list.add(map);
        }
        // The cursor is closed only after all rows are copied into maps, so the returned list does
        // not depend on it.
        cursor.close();

        if (BuildConfig.DEBUG) for (Map<String, Object> iter : list)
            Log.d(TAG, String.format("list:%s", iter.toString()));

        return list;
    }

    /**
     * Updates one existing row by its pkey; without a pkey in param, the WHERE value is "".
     */
    public static void actUpdate(Map<String, Object> param) {
        if (BuildConfig.DEBUG) Log.d(TAG, String.format("update, param:%s", param));
        if (mDbase == null) {
            return;
        }

        if (param == null) {
            return;
        }

        Map<String, Object> map = actMap(param);

        mDbase.beginTransaction();
        try {
            // Bind order matches the SET columns followed by the WHERE pkey, as laid out in the
            // format string.
            mDbase.execSQL(String.format(DATABASE_UPD_RAW_FORM_PILLOW_ACT, DATABASE_TBL_NAME, PILLOW_PARAM_ACT_DATA, PILLOW_PARAM_ACT_PERIODID, PILLOW_PARAM_ACT_START, PILLOW_PARAM_ACT_END, PILLOW_PARAM_ACT_ACTLIST, DATABASE_TBL_PKEY),
                    new Object[]{map.get(PILLOW_PARAM_ACT_DATA),
                            map.get(PILLOW_PARAM_ACT_PERIODID),
                            map.get(PILLOW_PARAM_ACT_START),
                            map.get(PILLOW_PARAM_ACT_END),
                            map.get(PILLOW_PARAM_ACT_ACTLIST),
                            map.get(DATABASE_TBL_PKEY)
                    });
            mDbase.setTransactionSuccessful();
        } finally {
            mDbase.endTransaction();
        }
    }

    /**
     * List variant of the normaliser; a null list yields an empty list, so callers iterate
     * nothing.
     */
    private static ArrayList<Map<String, Object>> actMap(ArrayList<Map<String, Object>> param) {
        ArrayList<Map<String, Object>> mapArrayList = new ArrayList<>();
        if (param != null) {

            for (Map<String, Object> iter : param) {
                // one map per entry, so entries do not overwrite each other
                Map<String, Object> map = new HashMap<>();

                // containsKey means a key present with a null value keeps null; only an absent key
                // becomes "".
                map.put(PILLOW_PARAM_ACT_DATA, iter.containsKey(PILLOW_PARAM_ACT_DATA) ? iter.get(PILLOW_PARAM_ACT_DATA) : "");
                map.put(PILLOW_PARAM_ACT_PERIODID, iter.containsKey(PILLOW_PARAM_ACT_PERIODID) ? iter.get(PILLOW_PARAM_ACT_PERIODID) : "");
                map.put(PILLOW_PARAM_ACT_START, iter.containsKey(PILLOW_PARAM_ACT_START) ? iter.get(PILLOW_PARAM_ACT_START) : "");
                map.put(PILLOW_PARAM_ACT_END, iter.containsKey(PILLOW_PARAM_ACT_END) ? iter.get(PILLOW_PARAM_ACT_END) : "");
                map.put(PILLOW_PARAM_ACT_ACTLIST, iter.containsKey(PILLOW_PARAM_ACT_ACTLIST) ? iter.get(PILLOW_PARAM_ACT_ACTLIST) : "");
                map.put(DATABASE_TBL_PKEY, iter.containsKey(DATABASE_TBL_PKEY) ? iter.get(DATABASE_TBL_PKEY) : "");

                mapArrayList.add(map);
            }
        }
        return mapArrayList;
    }

    /**
     * Single-row normaliser; a null map yields an empty map, whose lookups then return null.
     */
    private static Map<String, Object> actMap(Map<String, Object> param) {
        Map<String, Object> map = new HashMap<>();
        if (param != null) {
            map.put(PILLOW_PARAM_ACT_DATA, param.containsKey(PILLOW_PARAM_ACT_DATA) ? param.get(PILLOW_PARAM_ACT_DATA) : "");
            map.put(PILLOW_PARAM_ACT_PERIODID, param.containsKey(PILLOW_PARAM_ACT_PERIODID) ? param.get(PILLOW_PARAM_ACT_PERIODID) : "");
            map.put(PILLOW_PARAM_ACT_START, param.containsKey(PILLOW_PARAM_ACT_START) ? param.get(PILLOW_PARAM_ACT_START) : "");
            map.put(PILLOW_PARAM_ACT_END, param.containsKey(PILLOW_PARAM_ACT_END) ? param.get(PILLOW_PARAM_ACT_END) : "");
            map.put(PILLOW_PARAM_ACT_ACTLIST, param.containsKey(PILLOW_PARAM_ACT_ACTLIST) ? param.get(PILLOW_PARAM_ACT_ACTLIST) : "");
            map.put(DATABASE_TBL_PKEY, param.containsKey(DATABASE_TBL_PKEY) ? param.get(DATABASE_TBL_PKEY) : "");
        }
        return map;
    }

    /**
     * Converts both timestamps with AppUtils.getDateTimestampLong and queries rows whose data
     * column lies between them, both ends included; the one qop entry joins the two conditions
     * with AND.
     */
    static List<Map<String, Object>> actDateAreaQuery(String startTimestamp, String endTimestamp) {
        return actQuery(
                new String[]{PILLOW_PARAM_ACT_DATA, PILLOW_PARAM_ACT_DATA},
                new String[]{String.valueOf(AppUtils.getDateTimestampLong(startTimestamp)), String.valueOf(AppUtils.getDateTimestampLong(endTimestamp))},
                new String[]{">=", "<="},
                new boolean[]{true});
    }
}

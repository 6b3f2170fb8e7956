/*
 * Stores sleep-quality (PSQI) records for users in a single SQLite table named psqi, held open
 * through one static database handle shared by every method. init() opens the handle and exit()
 * closes it. Every query, insert, update and delete does nothing, or returns an empty list or
 * null, while the handle is not open. Records move in and out as maps keyed by the column-name
 * constants, with every column read back as a String. insert() fills missing fields with empty
 * strings, while update() first reads the stored row by primary key so missing fields keep their
 * stored values. get() turns one stored field into a long, either raw or converted to seconds.
 */
package com.peltano.DALTARIA.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * PSQI静态工具类，提供PSQI相关访问方法
 */
public class PSQIUtils {
    private static final String TAG = PSQIUtils.class.getName();

    /**
     * Single writable handle shared by all methods. It is null until init() runs and again after
     * exit(), and each public data method checks it before touching the database.
     */
    private static SQLiteDatabase           mDbase = null;                                          // 工具数据库

    private static final String DATABASE_TBL_NAME               = "psqi";                               // 数据表名称
    /**
     * Public so callers can use it as the map key for the row id, which update() needs to find the
     * row to change.
     */
    public  static final String DATABASE_TBL_PKID               = "pkId";                               // PSQI数据表字段 : 主键ID
    /**
     * Column order here is pkId, userId, psqiId, psqi, psqiIndex, date, sleepTime, sleepStartTime,
     * sleepEndTime. The positional INSERT below depends on exactly this order.
     */
    private static final String DATABASE_NEW_TABLE_FORMATER     = "CREATE TABLE IF NOT EXISTS %s(%s INTEGER PRIMARY KEY AUTOINCREMENT, %s VARCHAR, %s VARCHAR, %s VARCHAR,"
                                                                    + " %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR)";   // 创建数据表字符串格式
    private static final String DATABASE_UPD_TABLE_FORMATTER    = "DROP TABLE IF EXISTS %s";            // 删除数据表字符串格式
    private static final String DATABASE_QUE_RAW_FORMATTER      = "SELECT * FROM %s WHERE %s=?";        // 查询数据字符串格式
    /**
     * Nine positional placeholders that fill the columns in table order. insert() binds null to
     * the first one so SQLite assigns the AUTOINCREMENT key.
     */
    private static final String DATABASE_INS_RAW_FORMATTER      = "INSERT INTO %s VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";   // 插入数据字符串格式
    /**
     * Sets the eight data columns, and the ninth placeholder is the pkId of the row to change, so
     * one call changes at most one row.
     */
    private static final String DATABASE_UPD_RAW_FORMATTER      = "UPDATE %s SET %s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=? WHERE %s=?";   // 修改数据字符串格式
    private static final String DATABASE_DEL_RAW_FORMATTER      = "DELETE FROM %s WHERE %s=?";          // 删除数据字符串格式

    public  static final String SLP_PARAM_USR_ID                = "userId";                             // PSQI数据表字段 : 用户ID
    public  static final String SLP_PARAM_BGN_TI                = "sleepStartTime";                     // PSQI数据表字段 : 开始时间
    public  static final String SLP_PARAM_END_TI                = "sleepEndTime";                       // PSQI数据表字段 : 结束时间
    public  static final String SLP_PARAM_DAT_TI                = "date";                               // PSQI数据表字段 : 记录日期
    public  static final String SLP_PARAM_SLP_TI                = "sleepTime";                          // PSQI数据表字段 : 睡眠时间
    public  static final String SLP_PARAM_PSQI                  = "psqi";                               // PSQI数据表字段 : PSQI数据
    public  static final String SLP_PARAM_PSQIID                = "psqiId";                             // PSQI数据表字段 : 记录ID
    public  static final String SLP_PARAM_PSQIIX                = "psqiIndex";                          // PSQI数据表字段 : 记录编号

    /**
     * Full create statement built once at class load. IF NOT EXISTS makes running it again
     * harmless.
     */
    public static final String  DATABASE_NEW_TABLE_EXEC         = String.format(DATABASE_NEW_TABLE_FORMATER, DATABASE_TBL_NAME,
                                                                                DATABASE_TBL_PKID,
                                                                                SLP_PARAM_USR_ID, SLP_PARAM_PSQIID,
                                                                                SLP_PARAM_PSQI, SLP_PARAM_PSQIIX, SLP_PARAM_DAT_TI,
                                                                                SLP_PARAM_SLP_TI, SLP_PARAM_BGN_TI, SLP_PARAM_END_TI);                                      // 创建数据表
    /**
     * Drops the whole table, so any stored records are lost.
     */
    public  static final String DATABASE_UPD_TABLE_EXEC         = String.format(DATABASE_UPD_TABLE_FORMATTER, DATABASE_TBL_NAME);                                                                                // 删除数据表

    /**
     * Selectors for the type argument of get(); any other value makes get() return 0.
     */
    public  static final int                RES_DATA_RAW                = 0;                            // 数据返回 : 对应字段原始数据
    public  static final int                RES_TIME_SEC                = 1;                            // 数据返回 : 字段时间数据(单位秒)
    public  static final int                RES_SCOR_SLP                = 2;                            // 数据返回 : 计算是否有睡眠评分数据

    /**
     * 初始化PSQI(初始化数据库)
     *
     * @param context       参数 : 应用程序上下文
     */
    public static void init(Context context) {
        // Opens the database only on the first call, so repeated init() calls reuse the same
        // handle until exit().
        if (null == mDbase) {
            // 初始化数据库
            mDbase = new SqlUtils(context).getWritableDatabase();
        }
    }

    /**
     * 退出PSQI(关闭数据库)
     */
    public static void exit() {
        if (null != mDbase) {
            // 关闭数据库
            mDbase.close();
            // Cleared after closing so the null checks elsewhere see the database as closed and a
            // later init() opens a new handle.
            mDbase = null;
        }
    }

    /**
     * 查询所有数据
     *
     * @return              返回 : PSQI数据列表
     */
    public static List<Map<?, ?>> query() {
        String rawquery;                                // 查询字符串
        Map<String, Object> udiData;                    // 用户数据信息
        Cursor rawcursor;                               // 查询数据指针集

        List<Map<?, ?>> udiList = new LinkedList<>();        // 用户数据列表

        // With no open handle the empty list is returned. The list is also empty when the table
        // has no rows.
        if (null != mDbase) {
            // 查询数据
            rawquery = String.format("SELECT * FROM %s", DATABASE_TBL_NAME);
            rawcursor = mDbase.rawQuery(rawquery, null);

            // 枚举所有用户数据
            while (rawcursor.moveToNext()) {
                // 获取用户数据
                udiData = new HashMap<>();
                // Each column is read by name with getString, so numeric columns such as pkId also
                // come back as Strings.
                udiData.put(DATABASE_TBL_PKID, rawcursor.getString(rawcursor.getColumnIndex(DATABASE_TBL_PKID)));    // 用户主键
                udiData.put(SLP_PARAM_USR_ID, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_USR_ID)));      // 用户帐号
                udiData.put(SLP_PARAM_PSQIID, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_PSQIID)));      // 用户数据ID
                udiData.put(SLP_PARAM_PSQI, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_PSQI)));          // 用户数据
                udiData.put(SLP_PARAM_PSQIIX, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_PSQIIX)));      // 用户数据序列号
                udiData.put(SLP_PARAM_DAT_TI, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_DAT_TI)));      // 记录日期
                udiData.put(SLP_PARAM_SLP_TI, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_SLP_TI)));      // 睡觉时长
                udiData.put(SLP_PARAM_BGN_TI, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_BGN_TI)));      // 开始时间
                udiData.put(SLP_PARAM_END_TI, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_END_TI)));      // 结束时间

                // 加入数据列表
                udiList.add(udiData);
            }

            // 释放指针集
            rawcursor.close();
        }

        // 返回数据列表
        return udiList;
    }

    /**
     * 查询用户数据
     *
     * @param keys          参数 : 查询字段
     * @param values        参数 : 查询数据
     * @return              返回 : 用户数据
     */
    public static Map<String, Object> query(String keys, String values) {
        Map<String, Object> reschk = null;              // 返回数据
        Cursor rawcursor;                               // 查询数据指针

        // 查询字段数据
        if (null != mDbase && null != keys) {
            // The column name is formatted into the SQL text and only the value is bound, so keys
            // must be a real column name. Only the first matching row is read, and null is
            // returned when none matches.
            rawcursor = mDbase.rawQuery(String.format(DATABASE_QUE_RAW_FORMATTER, DATABASE_TBL_NAME, keys), new String[] { values });

            // 枚举所有用户数据
            if (rawcursor.moveToNext()) {
                // 获取用户数据
                reschk = new HashMap<>();
                reschk.put(DATABASE_TBL_PKID, rawcursor.getString(rawcursor.getColumnIndex(DATABASE_TBL_PKID)));    // 用户主键
                reschk.put(SLP_PARAM_USR_ID, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_USR_ID)));      // 用户帐号
                reschk.put(SLP_PARAM_PSQIID, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_PSQIID)));      // 用户数据ID
                reschk.put(SLP_PARAM_PSQI, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_PSQI)));          // 用户数据
                reschk.put(SLP_PARAM_PSQIIX, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_PSQIIX)));      // 用户数据序列号
                reschk.put(SLP_PARAM_DAT_TI, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_DAT_TI)));      // 记录时间
                reschk.put(SLP_PARAM_SLP_TI, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_SLP_TI)));      // 睡觉时长
                reschk.put(SLP_PARAM_BGN_TI, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_BGN_TI)));      // 开始时间
                reschk.put(SLP_PARAM_END_TI, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_END_TI)));      // 结束时间
            }

            // 释放指针集
            rawcursor.close();
        }

        // 返回数据
        return reschk;
    }

    /**
     * 查询用户数据
     *
     * @param keys          参数 : 查询字段
     * @param values        参数 : 查询数据
     * @param opts          参数 : 数据操作符
     * @param logics        参数 : 逻辑操作符
     * @param orderby       参数 : 排序字段
     * @return              返回 : 用户数据
     */
    public static List<Map<String, Object>> query(String[] keys, String[] values, String[] opts, boolean[] logics, String orderby) {
        String rawquery;                                // 查询字段构造
        List<Map<String, Object>> reschk;               // 返回数据
        Map<String, Object> reslst;                     // 返回数据
        Cursor rawcursor;                               // 查询数据指针

        // 构造返回数据
        reschk = new LinkedList<>();

        // 合法性判定
        if (null != mDbase && null != keys && null != values && null != opts && null != logics) {
            // 查询构造
            rawquery = "";
            // Joins every condition but the last, each followed by AND when logics[i] is true or
            // OR when it is false. For example, keys {userId, date}, opts {"=", ">="} and logics
            // {true} give "userId = ? AND date >= ? ".
            for (int i = 0; i < keys.length - 1; i++) {
                // The conditions are not wrapped in parentheses, so SQL precedence applies: "a = ?
                // OR b = ? AND c = ?" groups as a OR (b AND c).
                rawquery = rawquery + String.format("%s %s ? %s ", keys[i], opts[i], logics[i] ? "AND" : "OR");
            }
            // The last condition has no logic word after it. Its operator comes from the last
            // entry of opts.
            rawquery = rawquery + String.format("%s %s ?", keys[keys.length - 1], opts[opts.length - 1]);

            // 查询数据
            if (null == orderby) {
                rawquery = String.format("SELECT * FROM %s WHERE %s", DATABASE_TBL_NAME, rawquery);
            } else {
                // Rows come back in ascending order of the orderby column, and without orderby in
                // the order SQLite returns them.
                rawquery = String.format("SELECT * FROM %s WHERE %s ORDER BY %s ASC", DATABASE_TBL_NAME, rawquery, orderby);
            }

            // values binds to the ? marks in key order, so it must hold one value for each key.
            rawcursor = mDbase.rawQuery(rawquery, values);

            // 枚举所有用户数据
            while (rawcursor.moveToNext()) {
                // 获取用户数据
                reslst = new HashMap<>();
                reslst.put(DATABASE_TBL_PKID, rawcursor.getString(rawcursor.getColumnIndex(DATABASE_TBL_PKID)));    // 用户主键
                reslst.put(SLP_PARAM_USR_ID, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_USR_ID)));      // 用户帐号
                reslst.put(SLP_PARAM_PSQIID, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_PSQIID)));      // 用户数据ID
                reslst.put(SLP_PARAM_PSQI, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_PSQI)));          // 用户数据
                reslst.put(SLP_PARAM_PSQIIX, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_PSQIIX)));      // 用户数据序列号
                reslst.put(SLP_PARAM_DAT_TI, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_DAT_TI)));      // 记录时间
                reslst.put(SLP_PARAM_SLP_TI, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_SLP_TI)));      // 睡觉时长
                reslst.put(SLP_PARAM_BGN_TI, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_BGN_TI)));      // 开始时间
                reslst.put(SLP_PARAM_END_TI, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_END_TI)));      // 结束时间

                reschk.add(reslst);
            }

            // 释放指针集
            rawcursor.close();
        }

        // 返回数据
        return reschk;
    }

    /**
     * 查询用户数据
     *
     * @param keys          参数 : 查询字段
     * @param logics        参数 : 逻辑操作符
     * @param values        参数 : 查询数据
     * @param orderby       参数 : 排序字段
     * @return              返回 : 用户数据
     */
    public static Map<String, Object> query(String[] keys, boolean[] logics, String[] values, String orderby) {
        String rawquery;                                // 查询字段构造
        Map<String, Object> reschk = null;              // 返回数据
        Cursor rawcursor;                               // 查询数据指针

        // Unlike the list overload, this one checks lengths: keys and values must match and logics
        // must have one fewer entry. On any mismatch it returns null without querying.
        if (null != mDbase && null != keys && null != values && null != logics && keys.length == values.length && logics.length == keys.length - 1) {
            // 查询构造
            rawquery = "";
            // Builds only equality tests. For example, keys {userId, psqiId} with logics {false}
            // give "userId=? OR psqiId=?".
            for (int i = 0; i < logics.length; i++) {
                rawquery = rawquery + String.format("%s=? %s ", keys[i], logics[i] ? "AND" : "OR");
            }
            rawquery = rawquery + String.format("%s=?", keys[keys.length - 1]);

            // 查询数据
            if (null == orderby) {
                rawquery = String.format("SELECT * FROM %s WHERE %s", DATABASE_TBL_NAME, rawquery);
            } else {
                // Sorts in descending order, so the single row read below is the match with the
                // largest orderby value, such as the latest record when ordering by date.
                rawquery = String.format("SELECT * FROM %s WHERE %s ORDER BY %s DESC", DATABASE_TBL_NAME, rawquery, orderby);
            }

            // Only the first row of the result is turned into a map.
            rawcursor = mDbase.rawQuery(rawquery, values);

            // 枚举所有用户数据
            if (rawcursor.moveToNext()) {
                // 获取用户数据
                reschk = new HashMap<>();
                reschk.put(DATABASE_TBL_PKID, rawcursor.getString(rawcursor.getColumnIndex(DATABASE_TBL_PKID)));    // 用户主键
                reschk.put(SLP_PARAM_USR_ID, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_USR_ID)));      // 用户帐号
                reschk.put(SLP_PARAM_PSQIID, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_PSQIID)));      // 用户数据ID
                reschk.put(SLP_PARAM_PSQI, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_PSQI)));          // 用户数据
                reschk.put(SLP_PARAM_PSQIIX, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_PSQIIX)));      // 用户数据序列号
                reschk.put(SLP_PARAM_DAT_TI, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_DAT_TI)));      // 记录时间
                reschk.put(SLP_PARAM_SLP_TI, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_SLP_TI)));      // 睡觉时长
                reschk.put(SLP_PARAM_BGN_TI, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_BGN_TI)));      // 开始时间
                reschk.put(SLP_PARAM_END_TI, rawcursor.getString(rawcursor.getColumnIndex(SLP_PARAM_END_TI)));      // 结束时间
            }

            // 释放指针集
            rawcursor.close();
        }

        // 返回数据
        return reschk;
    }

    /**
     * 插入用户数据
     *
     * @param udiData       输入 : 用户数据
     */
    public static void insert(Map<String, Object> udiData) {
        // A null map or a closed database makes this a no-op.
        if (null != mDbase && null != udiData) {
            // 获取合法用户数据
            Map<String, Object> udiTemp = updInfClr(udiData);

            // 插入用户数据
            mDbase.beginTransaction();
            try {
                // The pkId in udiTemp is ignored here, and null is bound instead so every insert
                // creates a new row. If execSQL throws, setTransactionSuccessful is skipped and
                // endTransaction rolls the insert back.
                mDbase.execSQL(String.format(DATABASE_INS_RAW_FORMATTER, DATABASE_TBL_NAME),
                        new Object[]{ null, udiTemp.get(SLP_PARAM_USR_ID), udiTemp.get(SLP_PARAM_PSQIID),
                                udiTemp.get(SLP_PARAM_PSQI), udiTemp.get(SLP_PARAM_PSQIIX),
                                udiTemp.get(SLP_PARAM_DAT_TI), udiTemp.get(SLP_PARAM_SLP_TI),
                                udiTemp.get(SLP_PARAM_BGN_TI), udiTemp.get(SLP_PARAM_END_TI) });

                // 执行更新
                mDbase.setTransactionSuccessful();
            } finally {
                // where end of transaction
                mDbase.endTransaction();
            }
        }
    }

    /**
     * 修改用户数据
     *
     * @param udiData       输入 : 用户数据
     */
    public static void update(Map<String, Object> udiData) {
        if (null != mDbase && null != udiData) {
            // Merges the given fields onto the row already stored under the same pkId, so the
            // UPDATE below rewrites every column without blanking fields the caller left out.
            Map<String, Object> udiTemp = updInfKpt(udiData);

            // 修改用户数据
            mDbase.beginTransaction();
            try {
                // All eight data columns are always written, and the row is chosen by the merged
                // pkId.
                mDbase.execSQL(String.format(DATABASE_UPD_RAW_FORMATTER, DATABASE_TBL_NAME,
                                SLP_PARAM_USR_ID, SLP_PARAM_PSQIID, SLP_PARAM_PSQI, SLP_PARAM_PSQIIX,
                                SLP_PARAM_DAT_TI, SLP_PARAM_SLP_TI, SLP_PARAM_BGN_TI, SLP_PARAM_END_TI,
                                DATABASE_TBL_PKID),
                        new Object[]{ udiTemp.get(SLP_PARAM_USR_ID), udiTemp.get(SLP_PARAM_PSQIID),
                                udiTemp.get(SLP_PARAM_PSQI), udiTemp.get(SLP_PARAM_PSQIIX),
                                udiTemp.get(SLP_PARAM_DAT_TI), udiTemp.get(SLP_PARAM_SLP_TI),
                                udiTemp.get(SLP_PARAM_BGN_TI), udiTemp.get(SLP_PARAM_END_TI),
                                udiTemp.get(DATABASE_TBL_PKID) });

                // 执行更新
                mDbase.setTransactionSuccessful();
            } finally {
                // where end of transaction
                mDbase.endTransaction();
            }
        }
    }

    /**
     * 删除用户数据
     *
     * @param key           输入 : 删除信息键值
     * @param value         输入 : 删除信息数据
     */
    public static void delete(String key, Object value) {
        // Deletes every row whose key column equals value, not only the first one. key is
        // formatted into the SQL as a column name.
        if (null != mDbase && null != key) {
            // 删除用户数据
            mDbase.beginTransaction();
            try {
                // 执行删除语句
                mDbase.execSQL(String.format(DATABASE_DEL_RAW_FORMATTER, DATABASE_TBL_NAME, key),
                        new Object[] { value });

                // 执行更新
                mDbase.setTransactionSuccessful();
            } finally {
                // where end of transaction
                mDbase.endTransaction();
            }
        }
    }

    /**
     * 构造完整的用户数据(缺失字段置为空字符串)
     */
    private static Map<String, Object> updInfClr(Map<String, Object> udiData) {
        // Returns a map with all nine keys present, even when udiData is null.
        Map<String, Object> udiTemp = new HashMap<>();              // 用户信息节点

        // 填充用户信息数据
        if (null != udiData) {
            // A missing field becomes "". A field that is present must not be null, because
            // toString() is called on it.
            udiTemp.put(SLP_PARAM_USR_ID, udiData.containsKey(SLP_PARAM_USR_ID) ? udiData.get(SLP_PARAM_USR_ID).toString() : "");  // 用户帐号
            udiTemp.put(SLP_PARAM_PSQIID, udiData.containsKey(SLP_PARAM_PSQIID) ? udiData.get(SLP_PARAM_PSQIID).toString() : "");  // 用户数据ID
            udiTemp.put(SLP_PARAM_PSQI  , udiData.containsKey(SLP_PARAM_PSQI) ? udiData.get(SLP_PARAM_PSQI).toString() : "");        // 用户数据
            udiTemp.put(SLP_PARAM_PSQIIX, udiData.containsKey(SLP_PARAM_PSQIIX) ? udiData.get(SLP_PARAM_PSQIIX).toString() : "");  // 用户数据序列号
            udiTemp.put(SLP_PARAM_DAT_TI, udiData.containsKey(SLP_PARAM_DAT_TI) ? udiData.get(SLP_PARAM_DAT_TI).toString() : "");  // 记录时间
            udiTemp.put(SLP_PARAM_SLP_TI, udiData.containsKey(SLP_PARAM_SLP_TI) ? udiData.get(SLP_PARAM_SLP_TI).toString() : "");  // 睡觉时长
            udiTemp.put(SLP_PARAM_BGN_TI, udiData.containsKey(SLP_PARAM_BGN_TI) ? udiData.get(SLP_PARAM_BGN_TI).toString() : "");  // 开始时间
            udiTemp.put(SLP_PARAM_END_TI, udiData.containsKey(SLP_PARAM_END_TI) ? udiData.get(SLP_PARAM_END_TI).toString() : "");  // 结束时间
            // The key value is kept as given, not converted to a String, and insert() does not use
            // it.
            udiTemp.put(DATABASE_TBL_PKID, udiData.containsKey(DATABASE_TBL_PKID) ? udiData.get(DATABASE_TBL_PKID) : "");              // 用户主键
        }

        // 返回用户信息数据
        return udiTemp;
    }

    /**
     * 以数据库中已有记录为基础合并用户数据(缺失字段保留原值)
     */
    private static Map<String, Object> updInfKpt(Map<String, Object> udiData) {
        Map<String, Object> udiTemp = null;             // 用户信息节点

        // 填充用户信息数据
        if (null != udiData) {
            // Looks up the stored row by pkId, so that value must be a String and name an existing
            // row for the old values to be kept.
            udiTemp = query(DATABASE_TBL_PKID, (String)udiData.get(DATABASE_TBL_PKID));
            // With no stored row, the merge starts from an empty map, and fields the caller left
            // out stay null.
            if (null == udiTemp) {
                udiTemp = new HashMap<>();
            }
            // A field the caller supplies replaces the stored one, as a String. Otherwise the
            // stored value is put back unchanged.
            udiTemp.put(SLP_PARAM_USR_ID, udiData.containsKey(SLP_PARAM_USR_ID) ? udiData.get(SLP_PARAM_USR_ID).toString() : udiTemp.get(SLP_PARAM_USR_ID));
            udiTemp.put(SLP_PARAM_PSQIID, udiData.containsKey(SLP_PARAM_PSQIID) ? udiData.get(SLP_PARAM_PSQIID).toString() : udiTemp.get(SLP_PARAM_PSQIID));
            udiTemp.put(SLP_PARAM_PSQI  , udiData.containsKey(SLP_PARAM_PSQI) ? udiData.get(SLP_PARAM_PSQI).toString() : udiTemp.get(SLP_PARAM_PSQI));
            udiTemp.put(SLP_PARAM_PSQIIX, udiData.containsKey(SLP_PARAM_PSQIIX) ? udiData.get(SLP_PARAM_PSQIIX).toString() : udiTemp.get(SLP_PARAM_PSQIIX));
            udiTemp.put(SLP_PARAM_DAT_TI, udiData.containsKey(SLP_PARAM_DAT_TI) ? udiData.get(SLP_PARAM_DAT_TI).toString() : udiTemp.get(SLP_PARAM_DAT_TI));
            udiTemp.put(SLP_PARAM_SLP_TI, udiData.containsKey(SLP_PARAM_SLP_TI) ? udiData.get(SLP_PARAM_SLP_TI).toString() : udiTemp.get(SLP_PARAM_SLP_TI));
            udiTemp.put(SLP_PARAM_BGN_TI, udiData.containsKey(SLP_PARAM_BGN_TI) ? udiData.get(SLP_PARAM_BGN_TI).toString() : udiTemp.get(SLP_PARAM_BGN_TI));
            udiTemp.put(SLP_PARAM_END_TI, udiData.containsKey(SLP_PARAM_END_TI) ? udiData.get(SLP_PARAM_END_TI).toString() : udiTemp.get(SLP_PARAM_END_TI));
            // The key keeps its original type, and the update binds it in its WHERE clause.
            udiTemp.put(DATABASE_TBL_PKID, udiData.containsKey(DATABASE_TBL_PKID) ? udiData.get(DATABASE_TBL_PKID) : udiTemp.get(DATABASE_TBL_PKID));
        }

        // 返回用户信息数据
        return udiTemp;
    }

    /**
     * 返回睡眠数据
     *
     * @param udiData       输入 : 睡眠数据
     * @param data          输入 : 参数名称
     * @param type          输入 : 输出类型
     * @return              返回 : 数据参数
     */
    public static long get(Map<?, ?> udiData, String data, int type) {
        // Stays 0 for an unknown type.
        long result = 0;

        // 返回数据
        switch (type) {
            case RES_DATA_RAW :
                // The field must hold digits. A missing key (null) or the empty string that
                // insert() stores for missing fields makes Long.parseLong throw
                // NumberFormatException.
                result = Long.parseLong((String)udiData.get(data));
                break;
            case RES_TIME_SEC :
                // Starts from the same parsed value as the raw case and then converts only the
                // fields named below. Other fields pass through unchanged.
                result = Long.parseLong((String)udiData.get(data));

                // 特定字段时间转换(单位：毫秒)
                if (data.equals(SLP_PARAM_BGN_TI) || data.equals(SLP_PARAM_END_TI)) {
                    // Treats the stored start and end values as seconds since the epoch and turns
                    // them into milliseconds for Calendar.
                    result = result * 1000;
                    // Calendar.getInstance() uses the device's default time zone, so the result is
                    // local clock time.
                    Calendar cldSecond = Calendar.getInstance();   // 转换为当天已过去的秒数
                    cldSecond.setTimeInMillis(result);
                    // Keeps only the time of day as seconds since local midnight. For example, a
                    // start at 23:30:15 local time gives 23*3600 + 30*60 + 15 = 84615.
                    result = (cldSecond.get(Calendar.HOUR_OF_DAY) * 60 * 60) + (cldSecond.get(Calendar.MINUTE) * 60) + cldSecond.get(Calendar.SECOND);
                } else if (data.equals(SLP_PARAM_SLP_TI)) {
                    // sleepTime is scaled by 60, so a stored 450 becomes 27000.
                    result = result * 60;
                }
                break;
            case RES_SCOR_SLP :
                // Returns the parsed psqiIndex field as it is stored, whatever name was passed in
                // data.
                result = PSQIUtils.get(udiData, SLP_PARAM_PSQIIX, RES_DATA_RAW);
                break;
            default :
                break;
        }

        // 返回时间数据
        return result;
    }
}

/*
 * Static access to the "usg" table, which has an autoincrement key and four text columns, through
 * one shared database handle. init opens the handle through SqlUtils and exit closes it. Until
 * init, queries return an empty list or null and writes do nothing. Every read turns each row into
 * a map keyed by column name with string values. insert first normalises input with updInfClr, and
 * update merges input over the stored row with updInfKpt. Each write runs in its own transaction.
 */
package com.peltano.DALTARIA.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/*
 * 用户运动标准数据库相关代码
 */

public class UsgUtils {

    // 常数
    /** LOG识别值 */
    private static final String TAG = "UsgUtils";

    /** 用户ID字段名 */
    public static final String USG_PARAM_USR_ID = "userId";

    /** 开始运动时间字段名 */
    public static final String USG_PARAM_RUN_BGN = "startRun";

    /** 运动时长字段名 */
    public static final String USG_PARAM_RUN_LEN = "runTime";

    /** 运动状态字段名 */
    public static final String USG_PARAM_RUN_STA = "runState";

    /** 数据表名称 */
    private static final String DATABASE_TBL_NAME = "usg";

    /** 数据表主键字段名 */
    public static final String DATABASE_TBL_PKID = "pky";

    // 格式化参数
    /** 创建数据表指令格式化 */
    private static final String DATABASE_NEW_TABLE_FORMATER = "CREATE TABLE IF NOT EXISTS %s(%s INTEGER PRIMARY KEY AUTOINCREMENT, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR)";

    /** 删除数据表指令格式化 */
    private static final String DATABASE_UPD_TABLE_FORMATTER = "DROP TABLE IF EXISTS %s";

    /** 按照KEY查询指定数据库数据指令格式化 */
    private static final String DATABASE_QUE_RAW_FORMATTER = "SELECT * FROM %s WHERE %s=?";

    /** 向指定数据库内插入指定行数据指令格式化 */
    private static final String DATABASE_INS_RAW_FORMATTER = "INSERT INTO %s VALUES(?, ?, ?, ?, ?)";

    /** 从指定数据库删除指定行数据指令格式化 */
    private static final String DATABASE_DEL_RAW_FORMATTER = "DELETE FROM %s WHERE %s=?";

    /** 更新指定数据库指定行数据指令格式化 */
    private static final String DATABASE_UPD_RAW_FORMATTER = "UPDATE %s SET %s=?,%s=?,%s=?,%s=? WHERE %s=?";

    /** 创建数据表指令 */
    public static final String DATABASE_NEW_TABLE_EXEC = String.format(DATABASE_NEW_TABLE_FORMATER, DATABASE_TBL_NAME, DATABASE_TBL_PKID, USG_PARAM_USR_ID, USG_PARAM_RUN_BGN, USG_PARAM_RUN_LEN, USG_PARAM_RUN_STA);

    /** 删除数据表指令 */
    public static final String DATABASE_UPD_TABLE_EXEC = String.format(DATABASE_UPD_TABLE_FORMATTER, DATABASE_TBL_NAME);

    // 全局变量
    /** 数据库对象指针 */
    private static SQLiteDatabase mDbase = null;

    // 函数

    // 本地方法
    /**
     * 初始化数据库对象
     * @param context 上下文对象指针
     */
    public static void init(Context context) {

        // Opens only once: later calls, whatever their context, reuse the first handle until exit
        // clears it. Opening may run SqlUtils' onCreate or onUpgrade.
        if(mDbase == null) {
            mDbase = new SqlUtils(context).getWritableDatabase();
        }

    }

    /**
     * 关闭SQL数据库
     *
     */
    public static void exit () {

        // Nulled after closing so that a later init opens a fresh handle instead of reusing a
        // closed one.
        if(mDbase != null) {
            mDbase.close();

            mDbase = null;
        }

    }

    /**
     * 查询整个数据表的内容并以列表形式返回
     * @return 返回数据表的所有行数据
     */
    public static List<Map<?, ?>> query () {

        // 返回值
        List<Map<?, ?>> ret = new LinkedList<>();

        // Without init the caller gets an empty list, never null.
        if(mDbase != null) {

            // 临时对象
            Cursor cur = mDbase.rawQuery(String.format("SELECT * FROM %s", DATABASE_TBL_NAME), null);
            Map<String, Object> map = null;

            // Each row becomes a new map. All values are read with getString, so the integer key
            // comes back as text, e.g. 3 becomes "3".
            while(cur.moveToNext()) {
                // 创建一个新对象
                map = new HashMap<>();
                // 输出对象内容
                map.put(DATABASE_TBL_PKID, cur.getString(cur.getColumnIndex(DATABASE_TBL_PKID)));
                map.put(USG_PARAM_USR_ID, cur.getString(cur.getColumnIndex(USG_PARAM_USR_ID)));
                map.put(USG_PARAM_RUN_BGN, cur.getString(cur.getColumnIndex(USG_PARAM_RUN_BGN)));
                map.put(USG_PARAM_RUN_LEN, cur.getString(cur.getColumnIndex(USG_PARAM_RUN_LEN)));
                map.put(USG_PARAM_RUN_STA, cur.getString(cur.getColumnIndex(USG_PARAM_RUN_STA)));
                // 加入返回值序列中
                ret.add(map);
            }

            // Closed once the loop has consumed every row.
            cur.close();
        }

        return ret;

    }

    /**
     * 查询第一条符合条件的数据
     * @param key 查询数据字段名
     * @param param 查询数据内容值
     * @return 返回第一条符合条件的行数据，无结果时返回null
     */
    public static Map<String, Object> query (String key, String param) {

        // 返回值
        Map<String, Object> ret = null;

        // key is pasted into the SQL as a column name and param is bound. For example, ("userId",
        // "7") runs SELECT * FROM usg WHERE userId=? with the argument "7".
        if(mDbase != null && key != null) {

            // 临时成员
            /** Sql查询结果源对象指针 */
            Cursor cur = mDbase.rawQuery(String.format(DATABASE_QUE_RAW_FORMATTER, DATABASE_TBL_NAME, key), new String[]{param});

            // Only the first matching row is read. The result stays null when nothing matches.
            if(cur.moveToNext()) {
                // 创建一个新的源对象
                ret = new HashMap<>();
                // 输出对象内容
                ret.put(DATABASE_TBL_PKID, cur.getString(cur.getColumnIndex(DATABASE_TBL_PKID)));
                ret.put(USG_PARAM_USR_ID, cur.getString(cur.getColumnIndex(USG_PARAM_USR_ID)));
                ret.put(USG_PARAM_RUN_BGN, cur.getString(cur.getColumnIndex(USG_PARAM_RUN_BGN)));
                ret.put(USG_PARAM_RUN_LEN, cur.getString(cur.getColumnIndex(USG_PARAM_RUN_LEN)));
                ret.put(USG_PARAM_RUN_STA, cur.getString(cur.getColumnIndex(USG_PARAM_RUN_STA)));
            }

            cur.close();
        }

        return ret;

    }

    /**
     * 查询指定数据并以列表形式返回
     * @param key 查询数据字段名
     * @param param 查询数据内容值
     * @param opt 查询数据比较方式
     * @return 返回指定条件数据的所有行数据
     */
    public static List<Map<String, Object>> query (String[] key, String[] param, String[] opt, boolean[] rel) {

        // 返回值
        List<Map<String, Object>> ret = new LinkedList<>();

        // key must be non-empty, because key[key.length-1] is read. param is bound by position, so
        // it needs one entry per key. rel supplies the joiner after each key except the last, and
        // the last operator is taken from opt's final entry.
        if(mDbase != null && key != null && param != null && opt != null && rel != null) {

            // 临时成员
            /** Sql查询语句 */
            String cmd = "";

            for(int idx = 0; idx < key.length - 1; idx ++) {
                // Example: key {"userId","startRun"}, opt {"=",">"}, rel {true} builds "userId = ?
                // AND startRun > ". No parentheses are added, so SQLite's rule that AND binds
                // tighter than OR groups mixed joiners.
                cmd += String.format("%s %s ? %s ", key[idx], opt[idx], rel[idx] ? "AND" : "OR");
            }
            cmd += String.format("%s %s ?", key[key.length-1], opt[opt.length-1]);

            // 临时成员
            /** Sql查询结果源对象指针 */
            Cursor cur = mDbase.rawQuery(String.format("SELECT * FROM %s WHERE %s", DATABASE_TBL_NAME, cmd), param);
            // 辅助成员
            Map<String, Object> tmp = null;

            // Collects every matching row in cursor order.
            while(cur.moveToNext()) {
                // 创建一个新的源对象
                tmp = new HashMap<>();
                // 输出对象内容
                tmp.put(DATABASE_TBL_PKID, cur.getString(cur.getColumnIndex(DATABASE_TBL_PKID)));
                tmp.put(USG_PARAM_USR_ID, cur.getString(cur.getColumnIndex(USG_PARAM_USR_ID)));
                tmp.put(USG_PARAM_RUN_BGN, cur.getString(cur.getColumnIndex(USG_PARAM_RUN_BGN)));
                tmp.put(USG_PARAM_RUN_LEN, cur.getString(cur.getColumnIndex(USG_PARAM_RUN_LEN)));
                tmp.put(USG_PARAM_RUN_STA, cur.getString(cur.getColumnIndex(USG_PARAM_RUN_STA)));

                ret.add(tmp);
            }

            cur.close();
        }

        return ret;

    }

    /**
     * 查询指定数据并以列表形式返回
     * @param key 查询数据字段名
     * @param param 查询数据内容值
     * @param opt 查询数据比较方式
     * @return 返回指定条件数据的所有行数据
     */
    public static List<Map<String, Object>> query (String[] key, String[] param, String[] opt, boolean[] rel, String ord) {

        // 返回值
        List<Map<String, Object>> ret = new LinkedList<>();

        // Same clause building as the previous overload. A non-null ord is pasted in as a column
        // for a descending sort.
        if(mDbase != null && key != null && param != null && opt != null && rel != null) {

            // 临时成员
            /** Sql查询语句 */
            String cmd = "";

            for(int idx = 0; idx < key.length - 1; idx ++) {
                cmd += String.format("%s %s ? %s ", key[idx], opt[idx], rel[idx] ? "AND" : "OR");
            }
            // Example: key {"userId"}, opt {"="} makes the loop run zero times, leaving just
            // "userId = ?".
            cmd += String.format("%s %s ?", key[key.length-1], opt[opt.length-1]);

            // 临时成员
            /** Sql查询结果源对象指针 */
            Cursor cur = mDbase.rawQuery(ord == null ? String.format("SELECT * FROM %s WHERE %s", DATABASE_TBL_NAME, cmd) : String.format("SELECT * FROM %s WHERE %s ORDER BY %s DESC", DATABASE_TBL_NAME, cmd, ord), param);
            // 辅助成员
            Map<String, Object> tmp = null;

            // With ord given, rows arrive largest value first.
            while(cur.moveToNext()) {
                // 创建一个新的源对象
                tmp = new HashMap<>();
                // 输出对象内容
                tmp.put(DATABASE_TBL_PKID, cur.getString(cur.getColumnIndex(DATABASE_TBL_PKID)));
                tmp.put(USG_PARAM_USR_ID, cur.getString(cur.getColumnIndex(USG_PARAM_USR_ID)));
                tmp.put(USG_PARAM_RUN_BGN, cur.getString(cur.getColumnIndex(USG_PARAM_RUN_BGN)));
                tmp.put(USG_PARAM_RUN_LEN, cur.getString(cur.getColumnIndex(USG_PARAM_RUN_LEN)));
                tmp.put(USG_PARAM_RUN_STA, cur.getString(cur.getColumnIndex(USG_PARAM_RUN_STA)));

                ret.add(tmp);
            }

            cur.close();
        }

        return ret;

    }

    /**
     * 按条件查询数据
     * @param key 查询数据字段名
     * @param rel 查询约束序列
     * @param param 查询数据内容值
     * @return 返回查询结果
     */
    public static Map<String, Object> query(String[] key, boolean[] rel, String[] param, String ord) {

        // 返回值
        Map<String, Object> ret = null;

        // Returns null unless each key has a value and rel has exactly one joiner fewer than key.
        // An empty key array fails because rel would need length -1.
        if(mDbase != null && key != null && param != null && rel != null && key.length == param.length && rel.length == key.length - 1) {

            // 临时成员
            /** Sql查询语句 */
            String cmd = "";

            for(int idx = 0; idx < rel.length; idx ++) {
                // Equality only. Example: key {"userId","runState"}, rel {false} builds "userId=?
                // OR runState=?".
                cmd += String.format("%s=? %s ", key[idx], rel[idx] ? "AND" : "OR");
            }
            cmd += String.format("%s=?", key[key.length-1]);

            // 临时成员
            /** Sql查询结果源对象指针 */
            Cursor cur = mDbase.rawQuery(ord == null ? String.format("SELECT * FROM %s WHERE %s", DATABASE_TBL_NAME, cmd) : String.format("SELECT * FROM %s WHERE %s ORDER BY %s DESC", DATABASE_TBL_NAME, cmd, ord), param);

            // 返回值获取
            if(cur.moveToNext()) {
                // 创建一个新的源对象
                ret = new HashMap<>();
                // 输出对象内容
                ret.put(DATABASE_TBL_PKID, cur.getString(cur.getColumnIndex(DATABASE_TBL_PKID)));
                ret.put(USG_PARAM_USR_ID, cur.getString(cur.getColumnIndex(USG_PARAM_USR_ID)));
                ret.put(USG_PARAM_RUN_BGN, cur.getString(cur.getColumnIndex(USG_PARAM_RUN_BGN)));
                ret.put(USG_PARAM_RUN_LEN, cur.getString(cur.getColumnIndex(USG_PARAM_RUN_LEN)));
                ret.put(USG_PARAM_RUN_STA, cur.getString(cur.getColumnIndex(USG_PARAM_RUN_STA)));
            }

            // Only the first row is kept. With ord "pky" that is the matching row with the highest
            // key, which under AUTOINCREMENT is the one inserted last.
            cur.close();
        }

        return ret;

    }

    /**
     * 插入指定数据
     * @param param 待插入数据
     */
    public static void insert(Map<String, Object> param) {

        // Any pky in param is ignored here, and missing columns are stored as "".
        if(mDbase != null && param != null) {

            // 临时变量
            /** 校正对象 */
            Map<String, Object> mdlo = updInfClr(param);

            // 开启事务
            mDbase.beginTransaction();

            // If execSQL throws, setTransactionSuccessful is skipped, the finally block rolls the
            // write back, and the exception propagates.
            try {
                // Passing null for the first placeholder lets AUTOINCREMENT assign pky. The values
                // follow the column order of the create statement: pky, userId, startRun, runTime,
                // runState.
                mDbase.execSQL(String.format(DATABASE_INS_RAW_FORMATTER, DATABASE_TBL_NAME) , new Object[] {null, mdlo.get(USG_PARAM_USR_ID), mdlo.get(USG_PARAM_RUN_BGN), mdlo.get(USG_PARAM_RUN_LEN), mdlo.get(USG_PARAM_RUN_STA)});
                // 标记事务合法
                mDbase.setTransactionSuccessful();
            } finally {
                // 结束事务
                mDbase.endTransaction();
            }
        }

    }

    /**
     * 更新指定数据
     * @param param 待更新数据源
     */
    public static void update (Map<String, Object> param) {

        // param's pky picks the row. Columns absent from param keep their stored values through
        // updInfKpt.
        if(mDbase != null && param != null) {

            // 临时变量
            /** 校正对象 */
            Map<String, Object> mdlo = updInfKpt(param);

            // 开启事务
            mDbase.beginTransaction();

            try {
                // The bind order must match the SET columns followed by the WHERE key.
                mDbase.execSQL(String.format(DATABASE_UPD_RAW_FORMATTER, DATABASE_TBL_NAME, USG_PARAM_USR_ID, USG_PARAM_RUN_BGN, USG_PARAM_RUN_LEN, USG_PARAM_RUN_STA, DATABASE_TBL_PKID), new Object[] {mdlo.get(USG_PARAM_USR_ID), mdlo.get(USG_PARAM_RUN_BGN), mdlo.get(USG_PARAM_RUN_LEN), mdlo.get(USG_PARAM_RUN_STA), mdlo.get(DATABASE_TBL_PKID)});
                // 标记事务合法
                mDbase.setTransactionSuccessful();
            } finally {
                // 结束事务
                mDbase.endTransaction();
            }
        }

    }

    /**
     *根据条件删除数据
     * @param key 数据对应的字段名
     */
    public static void delete(String key, Object param) {

        // key is pasted in as a column name and param is bound. For example, ("userId", "7")
        // deletes every row with userId "7".
        if(mDbase != null && key != null) {

            // 开启事务
            mDbase.beginTransaction();

            // A failing delete is rolled back by the finally block and its exception propagates.
            try {
                mDbase.execSQL(String.format(DATABASE_DEL_RAW_FORMATTER, DATABASE_TBL_NAME, key), new Object[]{param});

                // 标记事务合法
                mDbase.setTransactionSuccessful();
            } finally {
                // 结束事务
                mDbase.endTransaction();
            }
        }

    }

    // 私有方法
    /**
     * 预校正插入对象
     * @param mdlo 校正前对象
     * @return 校正后对象
     */

    private static Map<String, Object> updInfClr (Map<String, Object> mdlo) {

        // 返回值对象
        Map<String, Object> ret = new HashMap<>();

        // Every column is converted with toString, and a missing one becomes "". For example,
        // {userId: 7} gives userId "7" and "" for the others.
        if(mdlo != null) {
            // 各项赋值
            ret.put(USG_PARAM_USR_ID, mdlo.containsKey(USG_PARAM_USR_ID) ? mdlo.get(USG_PARAM_USR_ID).toString() : "");
            ret.put(USG_PARAM_RUN_BGN, mdlo.containsKey(USG_PARAM_RUN_BGN) ? mdlo.get(USG_PARAM_RUN_BGN).toString() : "");
            ret.put(USG_PARAM_RUN_LEN, mdlo.containsKey(USG_PARAM_RUN_LEN) ? mdlo.get(USG_PARAM_RUN_LEN).toString() : "");
            ret.put(USG_PARAM_RUN_STA, mdlo.containsKey(USG_PARAM_RUN_STA) ? mdlo.get(USG_PARAM_RUN_STA).toString() : "");

            // The key is copied without conversion. insert never reads it.
            ret.put(DATABASE_TBL_PKID, mdlo.containsKey(DATABASE_TBL_PKID) ? mdlo.get(DATABASE_TBL_PKID) : "");
        }

        return ret;

    }

    /**
     * 预校正影响对象
     * @param mdlo 校正前对象
     * @return 校正后对象
     */

    private static Map<String, Object> updInfKpt (Map<String, Object> mdlo) {

        // 返回值对象
        Map<String, Object> ret = null;

        if(mdlo != null) {
            // 原有数据初值
            ret = query(DATABASE_TBL_PKID, (String)mdlo.get(DATABASE_TBL_PKID));
            // Starts from the stored row found by pky; pky must be a String because of the cast.
            // If no row matches, merging starts from an empty map.
            if(ret == null) ret = new HashMap<>();
            // Supplied fields override and absent ones keep the stored value. Example: stored
            // runState "0" and input {pky:"3", runState:"1"} gives runState "1", with the other
            // columns taken from row 3.
            ret.put(USG_PARAM_USR_ID, mdlo.containsKey(USG_PARAM_USR_ID) ? mdlo.get(USG_PARAM_USR_ID).toString() : ret.get(USG_PARAM_USR_ID));
            ret.put(USG_PARAM_RUN_BGN, mdlo.containsKey(USG_PARAM_RUN_BGN) ? mdlo.get(USG_PARAM_RUN_BGN).toString() : ret.get(USG_PARAM_RUN_BGN));
            ret.put(USG_PARAM_RUN_LEN, mdlo.containsKey(USG_PARAM_RUN_LEN) ? mdlo.get(USG_PARAM_RUN_LEN).toString() : ret.get(USG_PARAM_RUN_LEN));
            ret.put(USG_PARAM_RUN_STA, mdlo.containsKey(USG_PARAM_RUN_STA) ? mdlo.get(USG_PARAM_RUN_STA).toString() : ret.get(USG_PARAM_RUN_STA));

            // A pky in param wins over the stored one, so it also decides which row update's WHERE
            // targets.
            ret.put(DATABASE_TBL_PKID, mdlo.containsKey(DATABASE_TBL_PKID) ? mdlo.get(DATABASE_TBL_PKID) : ret.get(DATABASE_TBL_PKID));
        }

        // Null only for null input. update checks param first, so there it is never null.
        return ret;

    }

}

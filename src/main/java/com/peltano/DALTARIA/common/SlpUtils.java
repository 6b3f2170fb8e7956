/*
 * Keeps sleep records in one SQLite table through a single static database handle, and rates a
 * night's sleep from those records. init must run before the other calls. While the handle is
 * null, every query returns an empty list or null and every write does nothing; exit closes the
 * handle and clears it. Rows travel as maps keyed by the column-name constants, and every column
 * is read back as a string. insert and update first normalise the input map through updInfClr or
 * updInfKpt, then bind the values by position inside a transaction, and the two get methods turn a
 * record's stored strings into seconds, a score, or a judgement against age-banded hour tables or
 * the deep-sleep share.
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
 * Holds only static members, and the shared handle mDbase makes every method act on the same open
 * database.
 */
public class SlpUtils {

    /* static string */
    private static final String TAG = SlpUtils.class.getName();

    /* table name */
    private static final String DATABASE_TBL_NAME = "slp";//睡眠数据

    /* field name */
    public static final String DATABASE_TBL_PKID = "pkId";
    /**
     * These column names double as the keys of every map the query methods return and insert and
     * update read, and their order here matches the column order of the CREATE statement.
     */
    public static final String SLP_PARAM_USR_ID = "userId";
    public static final String SLP_PARAM_PHO_NO = "phone";
    public static final String SLP_PARAM_MIW_ID = "miId";
    public static final String SLP_PARAM_REMARK = "remark";
    public static final String SLP_PARAM_CRE_TI = "createTime";
    public static final String SLP_PARAM_MOD_TI = "modifyTime";
    public static final String SLP_PARAM_DAT_TI = "date";
    public static final String SLP_PARAM_DPS_TI = "deepSleepTime";
    public static final String SLP_PARAM_SLS_TI = "shallowSleepTime";
    public static final String SLP_PARAM_BGN_TI = "sleepStartTime";
    public static final String SLP_PARAM_END_TI = "sleepEndTime";
    public static final String SLP_PARAM_WAK_TI = "wakeTime";
    public static final String SLP_PARAM_REM_TI = "remTime";
    public static final String SLP_PARAM_SLP_IX = "sleepIndex";

    /* sql columns*/
    private static final String DATABASE_NEW_TABLE_FORMATER =//创建Table SQL
            "CREATE TABLE IF NOT EXISTS %s(" +//表名
                    "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +//ID，自增
                    "%s VARCHAR, " +//用户编码
                    "%s VARCHAR, " +//用户电话号码
                    "%s VARCHAR, " +//用户小米ID
                    "%s VARCHAR, " +//备注
                    "%s VARCHAR, " +//创建时间
                    "%s VARCHAR, " +//最后修改时间
                    "%s VARCHAR, " +//睡眠数据产生的具体时间
                    "%s VARCHAR, " +//深度睡眠状态持续时间
                    "%s VARCHAR, " +//浅度睡眠状态持续时间
                    "%s VARCHAR, " +//睡眠起始时间
                    "%s VARCHAR, " +//睡眠结束时间
                    "%s VARCHAR, " +//早醒持续时间
                    "%s VARCHAR, " +//多梦持续时间
                    "%s VARCHAR)"; //睡眠指数
    /**
     * The fifteen placeholders bind by position to the fifteen columns in table order, so insert
     * must list the key first and then the fourteen data fields in CREATE order; binding null for
     * the key lets the AUTOINCREMENT column assign it.
     */
    private static final String DATABASE_INS_RAW_FORMATTER =//数据插入SQL
            "INSERT INTO %s VALUES(" +//表名
                    "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Drops the whole table rather than updating a row, and DATABASE_UPD_TABLE_EXEC is built from
     * it.
     */
    private static final String DATABASE_UPD_TABLE_FORMATTER =//删除表SQL
            "DROP TABLE IF EXISTS %s";
    /**
     * The column name is formatted into the SQL text while only the value is bound, so the name
     * passed in must be an existing column.
     */
    private static final String DATABASE_DEL_RAW_FORMATTER =//删除记录SQL
            "DELETE FROM %s WHERE %s=?";
    private static final String DATABASE_QUE_RAW_FORMATTER =//查询记录SQL
            "SELECT * FROM %s WHERE %s=?";
    /**
     * Fourteen SET placeholders come first and the WHERE one last; adding a column needs a new
     * %s=? here and matching entries in both argument lists of update.
     */
    private static final String DATABASE_UPD_RAW_FORMATTER =//修改记录SQL
            "UPDATE %s SET %s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=? WHERE %s=?";
    /**
     * The argument order must follow the placeholder order of the format, since it decides which
     * name each column gets.
     */
    public static final String DATABASE_NEW_TABLE_EXEC =//创建数据表执行指令
            String.format(DATABASE_NEW_TABLE_FORMATER
                    , DATABASE_TBL_NAME, DATABASE_TBL_PKID, SLP_PARAM_USR_ID, SLP_PARAM_PHO_NO, SLP_PARAM_MIW_ID, SLP_PARAM_REMARK
                    , SLP_PARAM_CRE_TI, SLP_PARAM_MOD_TI, SLP_PARAM_DAT_TI, SLP_PARAM_DPS_TI, SLP_PARAM_SLS_TI, SLP_PARAM_BGN_TI
                    , SLP_PARAM_END_TI, SLP_PARAM_WAK_TI, SLP_PARAM_REM_TI, SLP_PARAM_SLP_IX);
    public static final String DATABASE_UPD_TABLE_EXEC = //删除数据表执行指令
            String.format(DATABASE_UPD_TABLE_FORMATTER, DATABASE_TBL_NAME);

    /* suggest property */
    private static final int[][] mAge = new int[][]{{0, 3}, {4, 11}, {12, 24}, {25, 60}, {61, 156}, {157, 204}, {205, 300}, {301, 768}, {769, 2400}};
    /**
     * With mAge above, whose rows are inclusive age bands in months, row n here and in mAppU and
     * mRec applies to a user whose age falls in mAge[n]; e.g. 30 months lies in {25, 60}, index 3.
     * Only column 0 of this table is read, as the fewest whole hours not judged too little.
     */
    private static final int[][] mAppL = new int[][]{{11, 13}, {10, 11}, {9, 10}, {8, 9}, {7, 8}, {7, 7}, {6, 6}, {6, 6}, {5, 6}};
    /**
     * Only column 1 of each row is read, as the most whole hours not judged too much.
     */
    private static final int[][] mAppU = new int[][]{{18, 19}, {16, 18}, {15, 16}, {14, 14}, {12, 12}, {11, 11}, {10, 11}, {10, 10}, {9, 9}};
    /**
     * Both ends form an inclusive recommended range of whole hours; e.g. index 3 (25 to 60 months)
     * recommends 10 to 13 hours.
     */
    private static final int[][] mRec = new int[][]{{14, 17}, {12, 15}, {11, 14}, {10, 13}, {9, 11}, {8, 10}, {7, 9}, {7, 9}, {7, 8}};
    /**
     * Returned by get(usr, slp, rsc): APPR means inside the lower and upper bounds but outside the
     * recommended range in rule mode, or passing the deep-sleep test in efficiency mode.
     */
    public static final int RSLT_STAT_APPR = 100;
    public static final int RSLT_STAT_RECO = 101;//充足睡眠
    public static final int RSLT_STAT_LESS = -100;//睡眠不足
    public static final int RSLT_STAT_MORE = -101;//睡眠过多
    /**
     * Values for the rsc argument of get(slp, fld, rsc).
     */
    public static final int RESC_DATA_RAW = 0;
    public static final int RESC_TIME_SEC = 1;
    /**
     * RESC_STAT_SLP_DUR and RESC_STAT_SLP_DPS equal RESC_DATA_RAW and RESC_TIME_SEC, so passing
     * them to get(slp, fld, rsc) selects those two modes.
     */
    public static final int RESC_STAT_SLP_DUR = 0;
    public static final int RESC_STAT_SLP_DPS = 1;
    public static final int RESC_SCOR_SLP = 2;

    /* data */
    private static SQLiteDatabase mDbase = null;//定义数据库,null为空

    /**
     * initialize the resource.
     *
     * @param context : the context
     */
    public static void init(Context context) {//数据库的初始化
        // Opens the database only once, and later calls keep the existing handle until exit clears
        // it.
        if (mDbase == null) {
            // SqlUtils supplies the writable database, and the returned handle is shared by every
            // method here.
            mDbase = new SqlUtils(context).getWritableDatabase();
        }
    }

    /**
     * release the resource allocated previously.
     */
    public static void exit() {//退出
        if (mDbase != null) {
            // Nulling the handle after closing makes later calls fall back to empty results and
            // no-op writes, and lets a following init open a fresh one.
            mDbase.close();
            mDbase = null;
        }
    }

    /**
     * query all records in this table.
     *
     * @return : empty list if no records found
     */
    public static List<Map<?, ?>> query() {
        // A new list is returned even when the handle is null, so callers never get null from this
        // overload.
        List<Map<?, ?>> rslt = new LinkedList<Map<?, ?>>();
        if (mDbase != null) {
            // Takes no selection arguments and reads every row; the order is not fixed, as there
            // is no ORDER BY.
            Cursor cursor = mDbase.rawQuery(String.format("SELECT * FROM %s", DATABASE_TBL_NAME), null);
            while (cursor.moveToNext()) {//返回是否还有下一个元素，有则Ture，没有为False
                Map<String, Object> item = new HashMap<String, Object>();
                // Each column is looked up by name and read with getString, so every map holds the
                // same fifteen keys, pkId included, whatever type the value was inserted as.
                item.put(DATABASE_TBL_PKID, cursor.getString(cursor.getColumnIndex(DATABASE_TBL_PKID)));
                item.put(SLP_PARAM_USR_ID, cursor.getString(cursor.getColumnIndex(SLP_PARAM_USR_ID)));
                item.put(SLP_PARAM_PHO_NO, cursor.getString(cursor.getColumnIndex(SLP_PARAM_PHO_NO)));
                item.put(SLP_PARAM_MIW_ID, cursor.getString(cursor.getColumnIndex(SLP_PARAM_MIW_ID)));
                item.put(SLP_PARAM_REMARK, cursor.getString(cursor.getColumnIndex(SLP_PARAM_REMARK)));
                item.put(SLP_PARAM_CRE_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_CRE_TI)));
                item.put(SLP_PARAM_MOD_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_MOD_TI)));
                item.put(SLP_PARAM_DAT_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_DAT_TI)));
                item.put(SLP_PARAM_DPS_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_DPS_TI)));
                item.put(SLP_PARAM_SLS_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_SLS_TI)));
                item.put(SLP_PARAM_BGN_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_BGN_TI)));
                item.put(SLP_PARAM_END_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_END_TI)));
                item.put(SLP_PARAM_WAK_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_WAK_TI)));
                item.put(SLP_PARAM_REM_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_REM_TI)));
                item.put(SLP_PARAM_SLP_IX, cursor.getString(cursor.getColumnIndex(SLP_PARAM_SLP_IX)));
                rslt.add(item);
            }
            // The cursor is closed only after every row has been copied into its own map, so the
            // returned list does not depend on it.
            cursor.close();
        }
        return rslt;
    }

    /**
     * query the record specified by pkId.<br>
     * If the pkId is not exists, then return null.
     *
     * @param pkName : the pkId column name to search
     * @param pkId   : the row id to search
     * @return : the pkId's records
     */
    public static Map<String, Object> query(String pkName, String pkId) {
        // Stays null when the handle or the column name is null, or when no row matches.
        Map<String, Object> rslt = null;
        if ((mDbase != null) && (pkName != null)) {
            // pkName goes into the SQL text and pkId is bound; e.g. query("pkId", "7") runs SELECT
            // * FROM slp WHERE pkId=? with 7.
            Cursor cursor = mDbase.rawQuery(String.format(DATABASE_QUE_RAW_FORMATTER, DATABASE_TBL_NAME, pkName), new String[]{pkId});
            // Only the first matching row is read and any further matches are ignored; which row
            // comes first is not fixed, as there is no ORDER BY.
            if (cursor.moveToNext()) {
                rslt = new HashMap<String, Object>();
                rslt.put(DATABASE_TBL_PKID, cursor.getString(cursor.getColumnIndex(DATABASE_TBL_PKID)));
                rslt.put(SLP_PARAM_USR_ID, cursor.getString(cursor.getColumnIndex(SLP_PARAM_USR_ID)));
                rslt.put(SLP_PARAM_PHO_NO, cursor.getString(cursor.getColumnIndex(SLP_PARAM_PHO_NO)));
                rslt.put(SLP_PARAM_MIW_ID, cursor.getString(cursor.getColumnIndex(SLP_PARAM_MIW_ID)));
                rslt.put(SLP_PARAM_REMARK, cursor.getString(cursor.getColumnIndex(SLP_PARAM_REMARK)));
                rslt.put(SLP_PARAM_CRE_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_CRE_TI)));
                rslt.put(SLP_PARAM_MOD_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_MOD_TI)));
                rslt.put(SLP_PARAM_DAT_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_DAT_TI)));
                rslt.put(SLP_PARAM_DPS_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_DPS_TI)));
                rslt.put(SLP_PARAM_SLS_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_SLS_TI)));
                rslt.put(SLP_PARAM_BGN_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_BGN_TI)));
                rslt.put(SLP_PARAM_END_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_END_TI)));
                rslt.put(SLP_PARAM_WAK_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_WAK_TI)));
                rslt.put(SLP_PARAM_REM_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_REM_TI)));
                rslt.put(SLP_PARAM_SLP_IX, cursor.getString(cursor.getColumnIndex(SLP_PARAM_SLP_IX)));
            }
            cursor.close();
        }
        return rslt;
    }

    /**
     * query the record specified by fields.<br>
     * If the field is not exists, then return empty array.
     *
     * @param flds  : the searching fields
     * @param cons  : the searching conditions
     * @param rels  : the comparison operators, one per field
     * @param rels2 : the searching relations (true for AND, false for OR),
     *              used between consecutive fields
     * @return : the field's records
     */
    public static List<Map<String, Object>> query(String[] flds, String[] cons, String[] rels, boolean[] rels2) {
        // Returns an empty list when the handle or any of the four arrays is null.
        List<Map<String, Object>> rslt = new LinkedList<Map<String, Object>>();
        if ((mDbase != null) && (flds != null) && (cons != null) && (rels != null) && (rels2 != null)) {
            String sSql = "";//SQL语句
            // Builds "field op ? joiner" for every field but the last, with rels2[nIx] linking
            // field nIx to the next. Lengths are not compared, so rels2 needs at least
            // flds.length-1 entries and cons one value per field.
            for (int nIx = 0; nIx < (flds.length - 1); nIx++) {
                // e.g. flds {userId, date}, rels {"=", ">="} and rels2 {true} build "userId = ?
                // AND date >= ?".
                sSql += String.format("%s %s ? %s ", flds[nIx], rels[nIx], (rels2[nIx]) ? "AND" : "OR");
            }
            // The last field takes the last operator in rels, so rels should hold exactly one
            // operator per field. flds must hold at least one field, since index flds.length-1 is
            // read.
            sSql += String.format("%s %s ?", flds[flds.length - 1], rels[rels.length - 1]);
            // cons values bind in order to the ? placeholders, one per field, and each operator is
            // placed into the text as given.
            Cursor cursor = mDbase.rawQuery(String.format("SELECT * FROM %s WHERE %s", DATABASE_TBL_NAME, sSql), cons);
            while (cursor.moveToNext()) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put(DATABASE_TBL_PKID, cursor.getString(cursor.getColumnIndex(DATABASE_TBL_PKID)));
                item.put(SLP_PARAM_USR_ID, cursor.getString(cursor.getColumnIndex(SLP_PARAM_USR_ID)));
                item.put(SLP_PARAM_PHO_NO, cursor.getString(cursor.getColumnIndex(SLP_PARAM_PHO_NO)));
                item.put(SLP_PARAM_MIW_ID, cursor.getString(cursor.getColumnIndex(SLP_PARAM_MIW_ID)));
                item.put(SLP_PARAM_REMARK, cursor.getString(cursor.getColumnIndex(SLP_PARAM_REMARK)));
                item.put(SLP_PARAM_CRE_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_CRE_TI)));
                item.put(SLP_PARAM_MOD_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_MOD_TI)));
                item.put(SLP_PARAM_DAT_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_DAT_TI)));
                item.put(SLP_PARAM_DPS_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_DPS_TI)));
                item.put(SLP_PARAM_SLS_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_SLS_TI)));
                item.put(SLP_PARAM_BGN_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_BGN_TI)));
                item.put(SLP_PARAM_END_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_END_TI)));
                item.put(SLP_PARAM_WAK_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_WAK_TI)));
                item.put(SLP_PARAM_REM_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_REM_TI)));
                item.put(SLP_PARAM_SLP_IX, cursor.getString(cursor.getColumnIndex(SLP_PARAM_SLP_IX)));
                rslt.add(item);
            }
            cursor.close();
        }
        // Rows come back in storage order, as no ORDER BY is added.
        return rslt;
    }

    /**
     * query the latest record specified by fields.<br>
     * If the field is not exists, then return null.
     *
     * @param flds : the searching fields
     * @param rels : the searching relations, NOTE that this array's length
     *             is only less than 'flds' by 1.
     * @param cons : the searching conditions
     * @param las  : the fields used to find the latest value
     * @return : the latest record
     */
    public static Map<String, Object> query(String[] flds, boolean[] rels, String[] cons, String las) {
        Map<String, Object> rslt = null;
        // Unlike the previous overload, this one checks lengths: cons must match flds and rels
        // must be one shorter, or null is returned without querying.
        if ((mDbase != null) && (flds != null) && (cons != null) && (rels != null) && (flds.length == cons.length) && (rels.length == (flds.length - 1))) {
            String sSql = "";
            for (int nIx = 0; nIx < rels.length; nIx++) {
                // Every field is tested for equality, and rels[nIx] chooses AND or OR between
                // field nIx and the next; e.g. flds {userId, date} with rels {true} gives
                // "userId=? AND date=?".
                sSql += String.format("%s=? %s ", flds[nIx], (rels[nIx]) ? "AND" : "OR");
            }
            sSql += String.format("%s=?", flds[flds.length - 1]);
            // With las set, rows sort on that column in descending order so the first row read has
            // the largest value, compared as text because every column is VARCHAR and is written
            // as a string; without las, the first matching row in unspecified order is taken.
            Cursor cursor =
                    mDbase.rawQuery((las == null) ?
                            String.format("SELECT * FROM %s WHERE %s", DATABASE_TBL_NAME, sSql) :
                            String.format("SELECT * FROM %s WHERE %s ORDER BY %s DESC", DATABASE_TBL_NAME, sSql, las), cons);
            // Only the first row is copied, and the rest of the cursor is discarded.
            if (cursor.moveToNext()) {
                rslt = new HashMap<String, Object>();
                rslt.put(DATABASE_TBL_PKID, cursor.getString(cursor.getColumnIndex(DATABASE_TBL_PKID)));
                rslt.put(SLP_PARAM_USR_ID, cursor.getString(cursor.getColumnIndex(SLP_PARAM_USR_ID)));
                rslt.put(SLP_PARAM_PHO_NO, cursor.getString(cursor.getColumnIndex(SLP_PARAM_PHO_NO)));
                rslt.put(SLP_PARAM_MIW_ID, cursor.getString(cursor.getColumnIndex(SLP_PARAM_MIW_ID)));
                rslt.put(SLP_PARAM_REMARK, cursor.getString(cursor.getColumnIndex(SLP_PARAM_REMARK)));
                rslt.put(SLP_PARAM_CRE_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_CRE_TI)));
                rslt.put(SLP_PARAM_MOD_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_MOD_TI)));
                rslt.put(SLP_PARAM_DAT_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_DAT_TI)));
                rslt.put(SLP_PARAM_DPS_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_DPS_TI)));
                rslt.put(SLP_PARAM_SLS_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_SLS_TI)));
                rslt.put(SLP_PARAM_BGN_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_BGN_TI)));
                rslt.put(SLP_PARAM_END_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_END_TI)));
                rslt.put(SLP_PARAM_WAK_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_WAK_TI)));
                rslt.put(SLP_PARAM_REM_TI, cursor.getString(cursor.getColumnIndex(SLP_PARAM_REM_TI)));
                rslt.put(SLP_PARAM_SLP_IX, cursor.getString(cursor.getColumnIndex(SLP_PARAM_SLP_IX)));
            }
            cursor.close();
        }
        return rslt;
    }

    /**
     * insert the specified record(s).<br>
     * NOTE: missing fields are stored as empty strings<br>
     *
     * @param record : the specified record to insert
     */
    public static void insert(Map<String, Object> record) {
        // Nothing happens when the handle or the record is null.
        if ((mDbase != null) && (record != null)) {
            // updInfClr returns a map holding every column key, with absent ones as empty strings,
            // so every value the statement binds below is present.
            Map<String, Object> item = updInfClr(record);
            // The single statement runs in a transaction; unless setTransactionSuccessful is
            // reached, endTransaction rolls it back, so an exception from execSQL leaves the table
            // unchanged.
            mDbase.beginTransaction();
            try {
                mDbase.execSQL(String.format(DATABASE_INS_RAW_FORMATTER, DATABASE_TBL_NAME), new Object[]{
                        null,//自动增长，设置为null
                        item.get(SLP_PARAM_USR_ID),
                        item.get(SLP_PARAM_PHO_NO),
                        item.get(SLP_PARAM_MIW_ID),
                        item.get(SLP_PARAM_REMARK),
                        item.get(SLP_PARAM_CRE_TI),
                        item.get(SLP_PARAM_MOD_TI),
                        item.get(SLP_PARAM_DAT_TI),
                        item.get(SLP_PARAM_DPS_TI),
                        item.get(SLP_PARAM_SLS_TI),
                        item.get(SLP_PARAM_BGN_TI),
                        item.get(SLP_PARAM_END_TI),
                        item.get(SLP_PARAM_WAK_TI),
                        item.get(SLP_PARAM_REM_TI),
                        item.get(SLP_PARAM_SLP_IX)
                });
                mDbase.setTransactionSuccessful();//提交数据库
            } finally {
                // endTransaction runs in finally on every path, and commits only if the success
                // mark was set.
                mDbase.endTransaction();
            }
        }
    }

    /**
     * update the specified record(s).<br>
     * NOTE: fields missing from the input keep their stored values<br>
     *
     * @param record : the specified record to update, BUT
     *               the pkId field MUST NOT be null.
     */
    public static void update(Map<String, Object> record) {
        if ((mDbase != null) && (record != null)) {
            // updInfKpt reads the stored row first by pkId, so the map's pkId must be a String.
            Map<String, Object> item = updInfKpt(record);//未提供的字段沿用数据库中的原值
            mDbase.beginTransaction();
            try {
                // Values bind in SET order with pkId last for the WHERE; a pkId that matches no
                // row changes nothing.
                mDbase.execSQL(String.format(DATABASE_UPD_RAW_FORMATTER, DATABASE_TBL_NAME,
                        SLP_PARAM_USR_ID, SLP_PARAM_PHO_NO, SLP_PARAM_MIW_ID, SLP_PARAM_REMARK,
                        SLP_PARAM_CRE_TI, SLP_PARAM_MOD_TI, SLP_PARAM_DAT_TI,
                        SLP_PARAM_DPS_TI, SLP_PARAM_SLS_TI, SLP_PARAM_BGN_TI, SLP_PARAM_END_TI,
                        SLP_PARAM_WAK_TI, SLP_PARAM_REM_TI, SLP_PARAM_SLP_IX, DATABASE_TBL_PKID), new Object[]{
                        item.get(SLP_PARAM_USR_ID),
                        item.get(SLP_PARAM_PHO_NO),
                        item.get(SLP_PARAM_MIW_ID),
                        item.get(SLP_PARAM_REMARK),
                        item.get(SLP_PARAM_CRE_TI),
                        item.get(SLP_PARAM_MOD_TI),
                        item.get(SLP_PARAM_DAT_TI),
                        item.get(SLP_PARAM_DPS_TI),
                        item.get(SLP_PARAM_SLS_TI),
                        item.get(SLP_PARAM_BGN_TI),
                        item.get(SLP_PARAM_END_TI),
                        item.get(SLP_PARAM_WAK_TI),
                        item.get(SLP_PARAM_REM_TI),
                        item.get(SLP_PARAM_SLP_IX),
                        item.get(DATABASE_TBL_PKID)
                });
                mDbase.setTransactionSuccessful();
            } finally {
                mDbase.endTransaction();
            }
        }
    }

    /**
     * delete the specified record(s).<br>
     * If the field is not exists, then return directly.
     *
     * @param fldName : the column name to search
     * @param fldVal  : the row id to search
     */
    public static void delete(String fldName, Object fldVal) {
        // With fldName null nothing is deleted; otherwise every row whose fldName column equals
        // fldVal is removed, which may be several rows.
        if ((mDbase != null) && (fldName != null)) {
            mDbase.beginTransaction();
            try {
                // fldName is formatted into the text and only fldVal is bound.
                mDbase.execSQL(String.format(DATABASE_DEL_RAW_FORMATTER, DATABASE_TBL_NAME, fldName), new Object[]{
                        fldVal
                });
                mDbase.setTransactionSuccessful();
            } finally {
                mDbase.endTransaction();
            }
        }
    }

    /**
     * build a full record from the input, missing fields become empty strings.
     *
     * @param record : the record to insert
     * @return : the completed record
     */
    private static Map<String, Object> updInfClr(Map<String, Object> record) {
        // Always returns a map, and it is empty only when the record is null.
        Map<String, Object> newRec = new HashMap<String, Object>();
        if (record != null) {
            // A present key must map to a non-null value, since its toString is called. Absent
            // keys become empty strings; e.g. {userId: 5} yields userId "5" and every other data
            // column "".
            newRec.put(SLP_PARAM_USR_ID, (record.containsKey(SLP_PARAM_USR_ID)) ? (record.get(SLP_PARAM_USR_ID).toString()) : "");
            newRec.put(SLP_PARAM_PHO_NO, (record.containsKey(SLP_PARAM_PHO_NO)) ? (record.get(SLP_PARAM_PHO_NO).toString()) : "");
            newRec.put(SLP_PARAM_MIW_ID, (record.containsKey(SLP_PARAM_MIW_ID)) ? (record.get(SLP_PARAM_MIW_ID).toString()) : "");
            newRec.put(SLP_PARAM_REMARK, (record.containsKey(SLP_PARAM_REMARK)) ? (record.get(SLP_PARAM_REMARK).toString()) : "");
            newRec.put(SLP_PARAM_CRE_TI, (record.containsKey(SLP_PARAM_CRE_TI)) ? (record.get(SLP_PARAM_CRE_TI).toString()) : "");
            newRec.put(SLP_PARAM_MOD_TI, (record.containsKey(SLP_PARAM_MOD_TI)) ? (record.get(SLP_PARAM_MOD_TI).toString()) : "");
            newRec.put(SLP_PARAM_DAT_TI, (record.containsKey(SLP_PARAM_DAT_TI)) ? (record.get(SLP_PARAM_DAT_TI).toString()) : "");
            newRec.put(SLP_PARAM_DPS_TI, (record.containsKey(SLP_PARAM_DPS_TI)) ? (record.get(SLP_PARAM_DPS_TI).toString()) : "");
            newRec.put(SLP_PARAM_SLS_TI, (record.containsKey(SLP_PARAM_SLS_TI)) ? (record.get(SLP_PARAM_SLS_TI).toString()) : "");
            newRec.put(SLP_PARAM_BGN_TI, (record.containsKey(SLP_PARAM_BGN_TI)) ? (record.get(SLP_PARAM_BGN_TI).toString()) : "");
            newRec.put(SLP_PARAM_END_TI, (record.containsKey(SLP_PARAM_END_TI)) ? (record.get(SLP_PARAM_END_TI).toString()) : "");
            newRec.put(SLP_PARAM_WAK_TI, (record.containsKey(SLP_PARAM_WAK_TI)) ? (record.get(SLP_PARAM_WAK_TI).toString()) : "");
            newRec.put(SLP_PARAM_REM_TI, (record.containsKey(SLP_PARAM_REM_TI)) ? (record.get(SLP_PARAM_REM_TI).toString()) : "");
            newRec.put(SLP_PARAM_SLP_IX, (record.containsKey(SLP_PARAM_SLP_IX)) ? (record.get(SLP_PARAM_SLP_IX).toString()) : "");
            // pkId is copied without toString and defaults to an empty string; insert binds null
            // for the key anyway and ignores it.
            newRec.put(DATABASE_TBL_PKID, (record.containsKey(DATABASE_TBL_PKID)) ? (record.get(DATABASE_TBL_PKID)) : "");
        }
        return newRec;
    }

    /**
     * merge the input with the stored record of the same pkId.
     *
     * @param record : the record to update
     * @return : the merged record
     */
    private static Map<String, Object> updInfKpt(Map<String, Object> record) {
        Map<String, Object> newRec = null;
        if (record != null) {
            // The pkId value is cast to String, and the stored row found by query supplies the
            // defaults, whose values are all strings.
            newRec = query(DATABASE_TBL_PKID, (String) record.get(DATABASE_TBL_PKID));
            // When no stored row exists, the merge starts empty, so fields absent from the input
            // map to null.
            if (newRec == null) newRec = new HashMap<>();
            // Input keys win over stored values; e.g. a stored remark "a" and input {pkId: "3",
            // remark: "b"} keep every other stored column and set remark to "b".
            newRec.put(SLP_PARAM_USR_ID, (record.containsKey(SLP_PARAM_USR_ID)) ? (record.get(SLP_PARAM_USR_ID).toString()) : newRec.get(SLP_PARAM_USR_ID));
            newRec.put(SLP_PARAM_PHO_NO, (record.containsKey(SLP_PARAM_PHO_NO)) ? (record.get(SLP_PARAM_PHO_NO).toString()) : newRec.get(SLP_PARAM_PHO_NO));
            newRec.put(SLP_PARAM_MIW_ID, (record.containsKey(SLP_PARAM_MIW_ID)) ? (record.get(SLP_PARAM_MIW_ID).toString()) : newRec.get(SLP_PARAM_MIW_ID));
            newRec.put(SLP_PARAM_REMARK, (record.containsKey(SLP_PARAM_REMARK)) ? (record.get(SLP_PARAM_REMARK).toString()) : newRec.get(SLP_PARAM_REMARK));
            newRec.put(SLP_PARAM_CRE_TI, (record.containsKey(SLP_PARAM_CRE_TI)) ? (record.get(SLP_PARAM_CRE_TI).toString()) : newRec.get(SLP_PARAM_CRE_TI));
            newRec.put(SLP_PARAM_MOD_TI, (record.containsKey(SLP_PARAM_MOD_TI)) ? (record.get(SLP_PARAM_MOD_TI).toString()) : newRec.get(SLP_PARAM_MOD_TI));
            newRec.put(SLP_PARAM_DAT_TI, (record.containsKey(SLP_PARAM_DAT_TI)) ? (record.get(SLP_PARAM_DAT_TI).toString()) : newRec.get(SLP_PARAM_DAT_TI));
            newRec.put(SLP_PARAM_DPS_TI, (record.containsKey(SLP_PARAM_DPS_TI)) ? (record.get(SLP_PARAM_DPS_TI).toString()) : newRec.get(SLP_PARAM_DPS_TI));
            newRec.put(SLP_PARAM_SLS_TI, (record.containsKey(SLP_PARAM_SLS_TI)) ? (record.get(SLP_PARAM_SLS_TI).toString()) : newRec.get(SLP_PARAM_SLS_TI));
            newRec.put(SLP_PARAM_BGN_TI, (record.containsKey(SLP_PARAM_BGN_TI)) ? (record.get(SLP_PARAM_BGN_TI).toString()) : newRec.get(SLP_PARAM_BGN_TI));
            newRec.put(SLP_PARAM_END_TI, (record.containsKey(SLP_PARAM_END_TI)) ? (record.get(SLP_PARAM_END_TI).toString()) : newRec.get(SLP_PARAM_END_TI));
            newRec.put(SLP_PARAM_WAK_TI, (record.containsKey(SLP_PARAM_WAK_TI)) ? (record.get(SLP_PARAM_WAK_TI).toString()) : newRec.get(SLP_PARAM_WAK_TI));
            newRec.put(SLP_PARAM_REM_TI, (record.containsKey(SLP_PARAM_REM_TI)) ? (record.get(SLP_PARAM_REM_TI).toString()) : newRec.get(SLP_PARAM_REM_TI));
            newRec.put(SLP_PARAM_SLP_IX, (record.containsKey(SLP_PARAM_SLP_IX)) ? (record.get(SLP_PARAM_SLP_IX).toString()) : newRec.get(SLP_PARAM_SLP_IX));
            newRec.put(DATABASE_TBL_PKID, (record.containsKey(DATABASE_TBL_PKID)) ? (record.get(DATABASE_TBL_PKID)) : newRec.get(DATABASE_TBL_PKID));
        }
        return newRec;
    }

    /**
     * get the appropriate property for the input argument.
     *
     * @param slp : the slp specified by userId and date
     * @param fld : the property which will be got
     * @param rsc : 0 : the raw stored value.
     *            1 : the value in seconds; begin/end times give
     *            the second of the day.
     *            2 : the sleep score, at most 100.
     * @return : the appropriate value
     */
    public static long get(Map<?, ?> slp, String fld, int rsc) {//指定睡眠数据
        // Stays 0 for any rsc other than 0, 1 or 2.
        long res = 0;
        switch (rsc) {
            case RESC_DATA_RAW:
                // The stored value must be a String holding a long, since a non-numeric value
                // makes parseLong throw, and nothing here catches it.
                res = Long.parseLong((String) slp.get(fld));
                break;
            case RESC_TIME_SEC: {
                res = Long.parseLong((String) slp.get(fld));
                // Begin and end are read as epoch seconds, scaled to milliseconds for Calendar,
                // and reduced to seconds since local midnight in the default time zone; e.g. a
                // local clock of 23:30:15 gives 23*3600+30*60+15 = 84615.
                if (fld.equals(SLP_PARAM_BGN_TI) || fld.equals(SLP_PARAM_END_TI)) {
                    res *= 1000;
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(res);
                    final int hour = c.get(Calendar.HOUR_OF_DAY);
                    final int minute = c.get(Calendar.MINUTE);
                    final int second = c.get(Calendar.SECOND);
                    res = hour * 60 * 60 + minute * 60 + second;
                } else if (fld.equals(SLP_PARAM_DPS_TI) || fld.equals(SLP_PARAM_WAK_TI) || fld.equals(SLP_PARAM_SLS_TI)
                        || fld.equals(SLP_PARAM_REM_TI)) {
                    // These durations are held in minutes and turned into seconds, e.g. 90 becomes
                    // 5400; any other field is returned as stored.
                    res *= 60;
                }
                break;
            }
            case RESC_SCOR_SLP: {
                // The score works on raw values: slpDur is the difference of the two stored epoch
                // seconds, while the deep and wake durations are in minutes.
                final long slpDur = get(slp, SLP_PARAM_END_TI, RESC_DATA_RAW) - get(slp, SLP_PARAM_BGN_TI, RESC_DATA_RAW);
                final long dpsDur = get(slp, SLP_PARAM_DPS_TI, RESC_DATA_RAW);
                final long wakDur = get(slp, SLP_PARAM_WAK_TI, RESC_DATA_RAW);
                // Hours slept plus 1.7 per hour of deep sleep plus 0.5 per hour of wake, times 8,
                // capped at 100 and truncated; e.g. 28800 s, 120 min deep and 30 min wake give (8
                // + 3.4 + 0.25) * 8 = 93.2, so 93.
                res = (long) Math.min((slpDur / 3600.f + dpsDur / 60.f * 1.7f + wakDur / 60.f * 0.5f) * 8, 100.f);
                break;
            }
        }
        return res;
    }

    /**
     * get the user's sleep state.<br>
     * 0 : rule base suggestion.<br>
     * 1 : efficiency of sleep.<br>
     *
     * @param usr : user information
     * @param slp : sleep information
     * @param rsc : 0 : suggesting according to user age and sleep period.<br>
     *            1 : judging according to sleep efficiency.<br>
     * @return : the suggest value among RSLT_STAT_XXX, or Integer.MIN_VALUE if none applies
     */
    public static int get(Map<?, ?> usr, Map<?, ?> slp, int rsc) {
        // Stays MIN_VALUE when rsc is neither 0 nor 1, or in rule mode when the age in months
        // falls in no band of mAge, such as a negative age or one above 2400.
        int result = Integer.MIN_VALUE;
        Calendar dob = Calendar.getInstance();
        // The birth date defaults to the epoch, so a missing or unparsable birthday still leaves a
        // usable date; the exception is only printed.
        dob.setTimeInMillis(0);
        try {
            // The birthday is read as epoch seconds from the "birthday" key of the user map.
            dob.setTimeInMillis(Long.parseLong((String) usr.get("birthday")) * 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Calendar cur = Calendar.getInstance();
        cur.setTimeInMillis(System.currentTimeMillis());
        switch (rsc) {
            case 0: {//rule base estimation
                // Age in months uses only the year and month fields and ignores the day; e.g. born
                // in March of year Y and now January of Y+3 gives 3*12 + (0 - 2) = 34.
                final int month = (cur.get(Calendar.YEAR) - dob.get(Calendar.YEAR)) * 12
                        + (cur.get(Calendar.MONTH) - dob.get(Calendar.MONTH));
                final long bgn = get(slp, SLP_PARAM_BGN_TI, RESC_TIME_SEC);
                final long end = get(slp, SLP_PARAM_END_TI, RESC_TIME_SEC);
                // If begin's time of day is later than end's, the sleep crossed midnight, so begin
                // moves back a day; e.g. begin 82800 (23:00) and end 25200 (07:00) give 25200 -
                // (82800 - 86400) = 28800 seconds.
                long duration = ((bgn > end) ? (bgn - 24 * 60 * 60) : bgn);
                // Integer division truncates to whole hours, so 7 h 59 m counts as 7.
                duration = (end - duration) / (60 * 60);//(60*60)*小时=秒
                // Every band is checked, but the bands do not overlap, so at most one sets the
                // result.
                for (int nIx = 0; nIx < mAge.length; nIx++) {
                    if ((month >= mAge[nIx][0]) && (month <= mAge[nIx][1])) {//年龄段(月)
                        // Too little and too much are tested first, then the recommended range,
                        // and APPR covers what is left inside the bounds; e.g. at index 3, 9 hours
                        // gives APPR and 15 hours exceeds 14, so MORE.
                        if (duration < mAppL[nIx][0]) {//睡眠不足
                            result = RSLT_STAT_LESS;
                        } else if (duration > mAppU[nIx][1]) {//睡眠过多
                            result = RSLT_STAT_MORE;
                        } else if ((duration >= mRec[nIx][0]) && (duration <= mRec[nIx][1])) {
                            result = RSLT_STAT_RECO;//充足睡眠
                        } else if ((duration >= mAppL[nIx][0]) && (duration <= mAppU[nIx][1])) {
                            result = RSLT_STAT_APPR;
                        }
                    }
                }
                break;
            }
            case 1: {//judged by efficiency of sleep
                final long bgn = get(slp, SLP_PARAM_BGN_TI, RESC_TIME_SEC);//开始睡眠的时间
                final long end = get(slp, SLP_PARAM_END_TI, RESC_TIME_SEC);//结束睡眠的时间
                final long dps = get(slp, SLP_PARAM_DPS_TI, RESC_TIME_SEC);//深度睡眠
                // As in rule mode, begin moves back one day when it is later than end, so duration
                // holds the shifted begin time and not a length.
                final long duration = ((bgn > end) ? (bgn - 24 * 60 * 60) : bgn);          // back one day
                // Gives the sleep length in seconds from the shifted begin to the end.
                final long duration2 = (end - duration);
                // APPR needs more than 80 minutes of deep sleep and a deep share above 20 by
                // integer percent; e.g. 5400 s of deep sleep over 28800 s gives 18 (18.75
                // truncated), so LESS despite 90 minutes.
                if ((dps > 80 * 60)
                        && (dps * 100 / duration2 > 20)) {
                    result = RSLT_STAT_APPR;
                } else {
                    result = RSLT_STAT_LESS;
                }
                break;
            }
        }
        return result;
    }
}

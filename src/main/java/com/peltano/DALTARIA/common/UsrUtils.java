/*
 * Stores and reads user profile records in a single local SQLite table named usr, keyed by an
 * autoincrement pkId with 26 text columns. init opens a writable database into the shared static
 * handle, and exit closes it. Every read or write in between goes through that handle and does
 * nothing (or returns null) while it is null. Writes pass through a normalising helper that turns
 * a caller's partial map into a full set of column values: insert fills gaps with defaults, while
 * update first reads the stored row and fills gaps from it. getRegLoc classifies a profile map by
 * whether its phone or its email matches a pattern.
 */
package com.peltano.DALTARIA.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static-only helper. All state is the one shared database handle, so callers in different places
 * see the same open or closed connection.
 */
public class UsrUtils {

    /**
     * Map keys that callers use when building parameter maps; each value equals the matching
     * column name in the usr table, so a map built with these keys lines up with query results and
     * with the write helpers.
     */
    public static final String USER_PARAM_NCK_NA = "name";
    public static final String USER_PARAM_PHO_NO = "phone";
    public static final String USER_PARAM_E_MAIL = "email";
    public static final String USER_PARAM_USR_ID = "userId";
    public static final String USER_PARAM_APP_VR = "phoneAppVersion";
    public static final String USER_PARAM_PHO_VR = "phoneSystemVersion";
    public static final String USER_PARAM_PHO_TY = "phoneType";
    public static final String USER_PARAM_PHO_SY = "phoneSystem";
    public static final String USER_PARAM_AVA_ID = "avatorId";
    public static final String USER_PARAM_CRE_BY = "createBy";
    public static final String USER_PARAM_GENDER = "gender";
    public static final String USER_PARAM_CRE_ME = "createMethod";
    public static final String USER_PARAM_AUT_LV = "authorityLevel";
    public static final String USER_PARAM_AGE = "age";
    public static final String USER_PARAM_STATUS = "status";
    public static final String USER_PARAM_WEIGHT = "weight";
    public static final String USER_PARAM_HEIGHT = "height";
    public static final String USER_PARAM_D_OF_B = "birthday";
    public static final String USER_PARAM_PASSWD = "password";
    public static final String USER_PARAM_REMARK = "remark";
    public static final String USER_PARAM_PIC = "picture";
    public static final String USER_PARAM_TOKEN = "token";
    public static final String USER_PARAM_MCO_PREF = "pref";
    public static final String USER_PARAM_SLP_TG = "targetSleepTime";
    public static final String USER_PARAM_SLP_SR = "sleepSource";
    public static final String USER_PARAM_SLP_PK = "slpPkId";
    public static final String USER_PARAM_PSQI_PK = "psqiPkId";

    /**
     * Gender is stored as text, so comparisons against these must be string comparisons ("1"
     * versus 1 never match).
     */
    public static final String USER_VALUE_GENDER_MALE = "1";
    public static final String USER_VALUE_GENDER_FEMA = "0";
    /**
     * Text defaults for profile measurements; nothing in this class applies them, since insert
     * fills missing fields with empty strings instead.
     */
    public static final String USER_VALUE_WEIGHT = "65";
    public static final String USER_VALUE_HEIGHT = "167";
    public static final String USER_VALUE_GIRL_WEIGHT = "57";
    public static final String USER_VALUE_GIRL_HEIGHT = "155";
    public static final String USER_VALUE_DEFAULT_WEIGHT_AND_HEIGHT = "0";
    public static final String USER_VALUE_SLP_PK = "0";

    /**
     * Region codes. getRegLoc can only return CN (0), ROW (1) or the caller's default, so the
     * test-service and unknown values must come from elsewhere or be passed in as that default.
     */
    public static final int USER_VALUE_LOC_CN = 0;
    public static final int USER_VALUE_LOC_ROW = 1;
    public static final int USER_VALUE_LOC_TEST_SERVICE = 4;
    public static final int USER_VALUE_LOC_UNKNOW = -1;

    private static final String DATABASE_TBL_NAME = "usr";

    /**
     * Public so callers can query or delete by primary key, and the write helpers read the row key
     * from parameter maps under this name.
     */
    public static final String DATABASE_TBL_PKID = "pkId";     // primary key column

    private static final String TAG = "UserUtils";

    /**
     * Twenty-six "column=?" assignments followed by a WHERE on one column; update fills the
     * placeholders with the table name, the 26 column names in table order and then the key
     * column, so adding a column means editing this string, the argument list and the bound values
     * together.
     */
    private static final String DATABASE_UPD_RAW_FORMATTER = "UPDATE %s SET %s=?,%s=?,%s=?,%s=?,%s=?," +
            "%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?," +
            "%s=?,%s=?,%s=?,%s=?,%s=?,%s=? WHERE %s=?";

    /**
     * Positional insert with no column list, so the bound array must hold one value per table
     * column in exactly the CREATE TABLE order, pkId first.
     */
    private static final String DATABASE_INS_RAW_FORMATTER = "INSERT INTO %s VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Both the table and the column being matched are spliced in with String.format; only the
     * compared value is bound as a parameter.
     */
    private static final String DATABASE_QUE_RAW_FORMATTER = "SELECT * FROM %s WHERE %s=?";

    private static final String DATABASE_DEL_RAW_FORMATTER = "DELETE FROM %s WHERE %s=?";

    /**
     * Drops the table together with all stored users; running the create statement afterwards
     * yields an empty table with the current schema.
     */
    private static final String DATABASE_UPD_TABLE_FORMATTER = "DROP TABLE IF EXISTS %s";

    /**
     * Two format slots for the table name and the INTEGER autoincrement key, then 26 VARCHAR
     * column slots.
     */
    private static final String DATABASE_NEW_TABLE_FORMATER = "CREATE TABLE IF NOT EXISTS %s(%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "%s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, " +
            "%s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, " +
            "%s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, " +
            "%s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, " +
            "%s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, " +
            "%s VARCHAR  " +
            ")";

    /**
     * Column order here is the order used by the positional insert and the order read back in
     * query; every column is VARCHAR, so numbers such as height or slpPkId are stored and returned
     * as strings.
     */
    public static final String DATABASE_NEW_TABLE_EXEC = String.format(DATABASE_NEW_TABLE_FORMATER,
            DATABASE_TBL_NAME,
            DATABASE_TBL_PKID,
            "token",         // user ID info
            "userId",        // user ID info
            "password",      // user ID info
            "name",          // user personal info
            "phone",         // user personal info
            "email",         // user personal info
            "gender",        // user personal info
            "picture",       // user personal info
            "birthday",      // user personal info
            "height",        // user personal info
            "weight",        // user personal info
            "age",           // user personal info
            "avatorId",      // user personal info
            "status",        // user personal info
            "createMethod",  // user system info
            "phoneType",     // user system info
            "phoneSystem",   // user system info
            "phoneSystemVersion",  // user system info
            "authorityLevel",      // user auth info
            "createBy",            // user auth info
            "remark",              // user auth info
            "phoneAppVersion",     // user app info
            "targetSleepTime",     // user sleep target setting
            "sleepSource",         // user sleep data source
            "slpPkId",             // user ID of sleep report database
            "psqiPkId"             // user ID of psqi data
    );

    /**
     * Built once at class load from the table name, so it always targets the same table as the
     * create statement.
     */
    public static final String DATABASE_UPD_TABLE_EXEC = String.format(DATABASE_UPD_TABLE_FORMATTER, DATABASE_TBL_NAME);

    /**
     * Shared connection for every method; null means not initialised or already closed, and every
     * accessor checks it before use.
     */
    private static SQLiteDatabase mDbase = null;

    /**
     * Idempotent: a second call while open keeps the existing handle and ignores the new Context.
     * SqlUtils supplies the writable database.
     */
    public static void init(Context param) {
        if (mDbase == null) {
            mDbase = new SqlUtils(param).getWritableDatabase();
        }
    }

    /**
     * Clearing the field after close lets a later init reopen the database; calls made in between
     * see null and do nothing.
     */
    public static void exit() {
        if (mDbase != null) {
            mDbase.close();
            mDbase = null;
        }
    }

    /**
     * Returns only the first row whose given column equals value, as a map of all 27 columns keyed
     * by column name, with every value read as a String (pkId included). Returns null when the
     * handle is closed, element is null or no row matches.
     */
    public static Map<String, Object> query(String element, String value) {
        Map<String, Object> rslt = null;
        if (mDbase != null && element != null) {
            Cursor quer_rslt = mDbase.rawQuery(String.format(DATABASE_QUE_RAW_FORMATTER,
                    DATABASE_TBL_NAME,
                    element), new String[]{value});
            // moveToNext on a fresh cursor moves to the first row; with no match it returns false
            // and rslt stays null.
            if (quer_rslt.moveToNext()) {
                rslt = new HashMap<String, Object>();
                // getColumnIndex is resolved by name, so this read does not depend on the column
                // order in the table.
                rslt.put(DATABASE_TBL_PKID, quer_rslt.getString(quer_rslt.getColumnIndex(DATABASE_TBL_PKID)));
                rslt.put("token", quer_rslt.getString(quer_rslt.getColumnIndex("token")));
                rslt.put("userId", quer_rslt.getString(quer_rslt.getColumnIndex("userId")));
                rslt.put("password", quer_rslt.getString(quer_rslt.getColumnIndex("password")));
                rslt.put("name", quer_rslt.getString(quer_rslt.getColumnIndex("name")));
                rslt.put("phone", quer_rslt.getString(quer_rslt.getColumnIndex("phone")));
                rslt.put("email", quer_rslt.getString(quer_rslt.getColumnIndex("email")));
                rslt.put("gender", quer_rslt.getString(quer_rslt.getColumnIndex("gender")));
                rslt.put("picture", quer_rslt.getString(quer_rslt.getColumnIndex("picture")));
                rslt.put("birthday", quer_rslt.getString(quer_rslt.getColumnIndex("birthday")));
                rslt.put("height", quer_rslt.getString(quer_rslt.getColumnIndex("height")));
                rslt.put("weight", quer_rslt.getString(quer_rslt.getColumnIndex("weight")));
                rslt.put("age", quer_rslt.getString(quer_rslt.getColumnIndex("age")));
                rslt.put("avatorId", quer_rslt.getString(quer_rslt.getColumnIndex("avatorId")));
                rslt.put("status", quer_rslt.getString(quer_rslt.getColumnIndex("status")));
                rslt.put("createMethod", quer_rslt.getString(quer_rslt.getColumnIndex("createMethod")));
                rslt.put("phoneType", quer_rslt.getString(quer_rslt.getColumnIndex("phoneType")));
                rslt.put("phoneSystem", quer_rslt.getString(quer_rslt.getColumnIndex("phoneSystem")));
                rslt.put("phoneSystemVersion", quer_rslt.getString(quer_rslt.getColumnIndex("phoneSystemVersion")));
                rslt.put("authorityLevel", quer_rslt.getString(quer_rslt.getColumnIndex("authorityLevel")));
                rslt.put("createBy", quer_rslt.getString(quer_rslt.getColumnIndex("createBy")));
                rslt.put("remark", quer_rslt.getString(quer_rslt.getColumnIndex("remark")));
                rslt.put("phoneAppVersion", quer_rslt.getString(quer_rslt.getColumnIndex("phoneAppVersion")));
                rslt.put("targetSleepTime", quer_rslt.getString(quer_rslt.getColumnIndex("targetSleepTime")));
                rslt.put("sleepSource", quer_rslt.getString(quer_rslt.getColumnIndex("sleepSource")));
                rslt.put("slpPkId", quer_rslt.getString(quer_rslt.getColumnIndex("slpPkId")));
                rslt.put("psqiPkId", quer_rslt.getString(quer_rslt.getColumnIndex("psqiPkId")));
            }
            // The cursor is closed whether or not a row was found; the map already holds copies of
            // the strings.
            quer_rslt.close();
        }
        return rslt;
    }

    /**
     * Builds a WHERE clause from parallel arrays: element names the columns, value the bound
     * values, and operator joins each pair of neighbours with AND (true) or OR (false), so it must
     * hold exactly one fewer entry than element. Like the single-key query, it returns only the
     * first row (ordered by orderby when that is given) or null.
     */
    public static Map<String, Object> query(String[] element, boolean[] operator, String[] value, String orderby) {
        Map<String, Object> rslt = null;
        // An empty element array needs operator.length of -1, which never holds, so it returns
        // null. operator itself must be non-null, or reading its length throws. For a single
        // element, operator is empty and the loop below adds nothing.
        if (mDbase != null && element != null && value != null && element.length == value.length && operator.length == (element.length - 1)) {
            int loop;
            String condition = "";
            String elem = "";
            // construct condition
            for (loop = 0; loop < operator.length; loop++) {
                // Example: element {"phone","email","userId"}, operator {true,false} gives
                // "phone=? AND email=? OR " here, and the last column appended next completes
                // "phone=? AND email=? OR userId=?". SQL binds AND before OR, so this means (phone
                // AND email) OR userId.
                elem = String.format("%s=? %s ", element[loop], (operator[loop] ? "AND" : "OR"));
                condition += elem;
            }
            // The last column is added without a trailing joiner, which is why the loop stops one
            // short of element.length.
            elem = String.format("%s=?", element[element.length - 1]);
            condition += elem;
            // query
            String finalQuery = (orderby == null) ? String.format("SELECT * FROM %s WHERE %s", DATABASE_TBL_NAME, condition) :
                    String.format("SELECT * FROM %s WHERE %s ORDER BY %s", DATABASE_TBL_NAME, condition, orderby);
            // value is bound in order to the placeholders, so value[i] pairs with element[i]. When
            // orderby is given it is appended verbatim (for example "pkId DESC") and decides which
            // row comes first and is returned.
            Cursor quer_rslt = mDbase.rawQuery(finalQuery, value);

            // Same all-columns mapping as the single-key query; only the first row of the ordered
            // result is read.
            if (quer_rslt.moveToNext()) {
                rslt = new HashMap<String, Object>();

                rslt.put(DATABASE_TBL_PKID, quer_rslt.getString(quer_rslt.getColumnIndex(DATABASE_TBL_PKID)));
                rslt.put("token", quer_rslt.getString(quer_rslt.getColumnIndex("token")));
                rslt.put("userId", quer_rslt.getString(quer_rslt.getColumnIndex("userId")));
                rslt.put("password", quer_rslt.getString(quer_rslt.getColumnIndex("password")));
                rslt.put("name", quer_rslt.getString(quer_rslt.getColumnIndex("name")));
                rslt.put("phone", quer_rslt.getString(quer_rslt.getColumnIndex("phone")));
                rslt.put("email", quer_rslt.getString(quer_rslt.getColumnIndex("email")));
                rslt.put("gender", quer_rslt.getString(quer_rslt.getColumnIndex("gender")));
                rslt.put("picture", quer_rslt.getString(quer_rslt.getColumnIndex("picture")));
                rslt.put("birthday", quer_rslt.getString(quer_rslt.getColumnIndex("birthday")));
                rslt.put("height", quer_rslt.getString(quer_rslt.getColumnIndex("height")));
                rslt.put("weight", quer_rslt.getString(quer_rslt.getColumnIndex("weight")));
                rslt.put("age", quer_rslt.getString(quer_rslt.getColumnIndex("age")));
                rslt.put("avatorId", quer_rslt.getString(quer_rslt.getColumnIndex("avatorId")));
                rslt.put("status", quer_rslt.getString(quer_rslt.getColumnIndex("status")));
                rslt.put("createMethod", quer_rslt.getString(quer_rslt.getColumnIndex("createMethod")));
                rslt.put("phoneType", quer_rslt.getString(quer_rslt.getColumnIndex("phoneType")));
                rslt.put("phoneSystem", quer_rslt.getString(quer_rslt.getColumnIndex("phoneSystem")));
                rslt.put("phoneSystemVersion", quer_rslt.getString(quer_rslt.getColumnIndex("phoneSystemVersion")));
                rslt.put("authorityLevel", quer_rslt.getString(quer_rslt.getColumnIndex("authorityLevel")));
                rslt.put("createBy", quer_rslt.getString(quer_rslt.getColumnIndex("createBy")));
                rslt.put("remark", quer_rslt.getString(quer_rslt.getColumnIndex("remark")));
                rslt.put("phoneAppVersion", quer_rslt.getString(quer_rslt.getColumnIndex("phoneAppVersion")));
                rslt.put("targetSleepTime", quer_rslt.getString(quer_rslt.getColumnIndex("targetSleepTime")));
                rslt.put("sleepSource", quer_rslt.getString(quer_rslt.getColumnIndex("sleepSource")));
                rslt.put("slpPkId", quer_rslt.getString(quer_rslt.getColumnIndex("slpPkId")));
                rslt.put("psqiPkId", quer_rslt.getString(quer_rslt.getColumnIndex("psqiPkId")));
            }
            // close cursor
            quer_rslt.close();
        }
        return rslt;
    }

    /**
     * Adds one row; any column missing from param is stored as an empty string, except slpPkId and
     * psqiPkId, which default to "0". A null param or closed handle makes this a no-op.
     */
    public static void insert(Map<String, Object> param) {
        if (mDbase != null && param != null) {
            // Normalises param into a full map so every positional value below exists; a key
            // present with a null value makes the helper throw NullPointerException before the
            // transaction starts.
            Map<String, Object> insert_param = updInfClr(param);
            mDbase.beginTransaction();
            try {
                // The first bound value is null so that SQLite assigns the next autoincrement
                // pkId; any pkId in param is ignored here.
                mDbase.execSQL(String.format(DATABASE_INS_RAW_FORMATTER, DATABASE_TBL_NAME),
                        new Object[]{
                                null,  // do not set pkId to 0 but null
                                insert_param.get("token"),
                                insert_param.get("userId"),
                                insert_param.get("password"),
                                insert_param.get("name"),
                                insert_param.get("phone"),
                                insert_param.get("email"),
                                insert_param.get("gender"),
                                insert_param.get("picture"),
                                insert_param.get("birthday"),
                                insert_param.get("height"),
                                insert_param.get("weight"),
                                insert_param.get("age"),
                                insert_param.get("avatorId"),
                                insert_param.get("status"),
                                insert_param.get("createMethod"),
                                insert_param.get("phoneType"),
                                insert_param.get("phoneSystem"),
                                insert_param.get("phoneSystemVersion"),
                                insert_param.get("authorityLevel"),
                                insert_param.get("createBy"),
                                insert_param.get("remark"),
                                insert_param.get("phoneAppVersion"),
                                insert_param.get("targetSleepTime"),
                                insert_param.get("sleepSource"),
                                insert_param.get("slpPkId"),
                                insert_param.get("psqiPkId")
                        });
                // Without marking success, endTransaction rolls the insert back; if execSQL
                // throws, this line is skipped and the finally block rolls back.
                mDbase.setTransactionSuccessful();
            } finally {
                // Runs on both success and exception, so the transaction is never left open on the
                // shared handle.
                mDbase.endTransaction();
            }
        }
    }

    /**
     * 更新用户信息
     *
     * @param param 需要更新的属性+键，必须含有pkId字段
     */
    public static void update(Map<String, Object> param) {
        // Logs only the key set, so field values such as the password never reach the log.
        Log.d(TAG, String.format("update, param:%s", param == null ? null : param.keySet()));
        if (mDbase != null && param != null) {
            // Reads the current row first and overlays only the keys present in param, so the
            // full-row UPDATE below rewrites untouched columns with their stored values.
            Map<String, Object> update_param = updInfKpt(param);  // keep original data
            Log.d(TAG, String.format("param:%s", update_param.keySet()));
            mDbase.beginTransaction();
            try {
                // Writes all 26 columns of the row whose pkId equals the merged map's key. If no
                // stored row matched, the merged map holds null for every column the caller left
                // out, but the WHERE clause then matches nothing and no row changes.
                mDbase.execSQL(String.format(DATABASE_UPD_RAW_FORMATTER,
                        DATABASE_TBL_NAME,
                        "token",
                        "userId",
                        "password",
                        "name",
                        "phone",
                        "email",
                        "gender",
                        "picture",
                        "birthday",
                        "height",
                        "weight",
                        "age",
                        "avatorId",
                        "status",
                        "createMethod",
                        "phoneType",
                        "phoneSystem",
                        "phoneSystemVersion",
                        "authorityLevel",
                        "createBy",
                        "remark",
                        "phoneAppVersion",
                        "targetSleepTime",
                        "sleepSource",
                        "slpPkId",
                        "psqiPkId",
                        DATABASE_TBL_PKID),
                        new Object[]{
                                update_param.get("token"),
                                update_param.get("userId"),
                                update_param.get("password"),
                                update_param.get("name"),
                                update_param.get("phone"),
                                update_param.get("email"),
                                update_param.get("gender"),
                                update_param.get("picture"),
                                update_param.get("birthday"),
                                update_param.get("height"),
                                update_param.get("weight"),
                                update_param.get("age"),
                                update_param.get("avatorId"),
                                update_param.get("status"),
                                update_param.get("createMethod"),
                                update_param.get("phoneType"),
                                update_param.get("phoneSystem"),
                                update_param.get("phoneSystemVersion"),
                                update_param.get("authorityLevel"),
                                update_param.get("createBy"),
                                update_param.get("remark"),
                                update_param.get("phoneAppVersion"),
                                update_param.get("targetSleepTime"),
                                update_param.get("sleepSource"),
                                update_param.get("slpPkId"),
                                update_param.get("psqiPkId"),
                                // primary key
                                update_param.get(DATABASE_TBL_PKID)
                        });
                mDbase.setTransactionSuccessful();
            } finally {
                mDbase.endTransaction();
            }
        }
    }

    /**
     * Removes every row whose column equals value, not just the first; a null element or closed
     * handle makes it a no-op.
     */
    public static void delete(String element, Object value) {
        if (mDbase != null && element != null) {
            mDbase.beginTransaction();
            try {
                mDbase.execSQL(String.format(DATABASE_DEL_RAW_FORMATTER,
                        DATABASE_TBL_NAME,
                        element), new Object[]{value});
                mDbase.setTransactionSuccessful();
            } finally {
                mDbase.endTransaction();
            }
        }
    }

    /**
     * Returns USER_VALUE_LOC_CN when the phone matches the mobile pattern, otherwise
     * USER_VALUE_LOC_ROW when the email matches, otherwise defvalue. The phone check wins when
     * both match, and a null param returns defvalue. Both entries are cast to String, so a
     * non-String value throws ClassCastException.
     */
    public static int getRegLoc(Map<String, Object> param, int defvalue) {
        int rslt = defvalue;
        if (param != null) {
            String phone = (String) param.get("phone");
            String email = (String) param.get("email");
            // Matches exactly 11 characters: a leading 1, one character from the bracket class,
            // then nine digits. For example "13812345678" gives CN, while "12812345678" fails
            // because '2' is not in the class.
            String regex_ph = "^1[3|4|5|7|8][0-9]{9}$";
            String regex_em = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
            Pattern pat_ph = Pattern.compile(regex_ph, Pattern.CASE_INSENSITIVE);
            // A missing or empty phone becomes "", which never matches the pattern, so the
            // decision falls through to the email check.
            phone = TextUtils.isEmpty(phone) ? "" : phone;
            Matcher mat_ph = pat_ph.matcher(phone);
            Pattern pat_em = Pattern.compile(regex_em, Pattern.CASE_INSENSITIVE);
            email = TextUtils.isEmpty(email) ? "" : email;
            Matcher mat_em = pat_em.matcher(email);
            // matches() tests the whole string, so trailing spaces or extra digits make the
            // pattern fail.
            if (mat_ph.matches()) {
                rslt = USER_VALUE_LOC_CN;
            } else if (mat_em.matches()) {
                rslt = USER_VALUE_LOC_ROW;
            }
        }
        return rslt;
    }

    /**
     * Ignores param and returns 0 for every input.
     */
    public static int getRegMth(Map<String, Object> param) {
        return 0;
    }

    /**
     * 将当前信息整理成需要的格式以实现自动化赋值
     *
     * @param param
     * @return 清理后的数据
     */
    private static Map<String, Object> updInfClr(Map<String, Object> param) {
        // Builds the complete insert map: each of the 26 columns takes the caller's value
        // converted with toString, or a default when the key is absent. A present key mapped to
        // null throws NullPointerException, and a null param returns null.
        Map<String, Object> rslt = null;
        if (param != null) {
            rslt = new HashMap<String, Object>();

            // containsKey tests for presence rather than a non-null value, which is why a present
            // key holding null reaches toString and throws.
            rslt.put("token", param.containsKey("token") ? param.get("token").toString() : "");
            rslt.put("userId", param.containsKey("userId") ? param.get("userId").toString() : "");
            rslt.put("password", param.containsKey("password") ? param.get("password").toString() : "");
            rslt.put("name", param.containsKey("name") ? param.get("name").toString() : "");
            rslt.put("phone", param.containsKey("phone") ? param.get("phone").toString() : "");
            rslt.put("email", param.containsKey("email") ? param.get("email").toString() : "");
            rslt.put("gender", param.containsKey("gender") ? param.get("gender").toString() : "");
            rslt.put("picture", param.containsKey("picture") ? param.get("picture").toString() : "");
            rslt.put("birthday", param.containsKey("birthday") ? param.get("birthday").toString() : "");
            rslt.put("height", param.containsKey("height") ? param.get("height").toString() : "");
            rslt.put("weight", param.containsKey("weight") ? param.get("weight").toString() : "");
            rslt.put("age", param.containsKey("age") ? param.get("age").toString() : "");
            rslt.put("avatorId", param.containsKey("avatorId") ? param.get("avatorId").toString() : "");
            rslt.put("status", param.containsKey("status") ? param.get("status").toString() : "");
            rslt.put("createMethod", param.containsKey("createMethod") ? param.get("createMethod").toString() : "");
            rslt.put("phoneType", param.containsKey("phoneType") ? param.get("phoneType").toString() : "");
            rslt.put("phoneSystem", param.containsKey("phoneSystem") ? param.get("phoneSystem").toString() : "");
            rslt.put("phoneSystemVersion", param.containsKey("phoneSystemVersion") ? param.get("phoneSystemVersion").toString() : "");
            rslt.put("authorityLevel", param.containsKey("authorityLevel") ? param.get("authorityLevel").toString() : "");
            rslt.put("createBy", param.containsKey("createBy") ? param.get("createBy").toString() : "");
            rslt.put("remark", param.containsKey("remark") ? param.get("remark").toString() : "");
            rslt.put("phoneAppVersion", param.containsKey("phoneAppVersion") ? param.get("phoneAppVersion").toString() : "");
            rslt.put("targetSleepTime", param.containsKey("targetSleepTime") ? param.get("targetSleepTime").toString() : "");
            rslt.put("sleepSource", param.containsKey("sleepSource") ? param.get("sleepSource").toString() : "");
            // The two cross-reference ids default to "0" rather than "", matching
            // USER_VALUE_SLP_PK.
            rslt.put("slpPkId", param.containsKey("slpPkId") ? param.get("slpPkId").toString() : "0");
            rslt.put("psqiPkId", param.containsKey("psqiPkId") ? param.get("psqiPkId").toString() : "0");
            // pkId is copied without toString; insert never reads it because it binds null for the
            // key.
            rslt.put(DATABASE_TBL_PKID, param.containsKey(DATABASE_TBL_PKID) ? param.get(DATABASE_TBL_PKID) : "");
        }
        return rslt;
    }

    /**
     * 更新信息时需要针对参数中的键进行保留的方式，以便进行部分信息的更新
     *
     * @param param 需要更新的属性+键，必须含有pkId字段
     * @return 被保留了部分键的信息
     */
    private static Map<String, Object> updInfKpt(Map<String, Object> param) {
        // Builds the update map by starting from the stored row and replacing only the keys the
        // caller supplied. The pkId value must be a String (it is cast for the lookup), and a null
        // param returns null.
        Map<String, Object> rslt = null;
        if (param != null) {
            // Runs a query on the shared handle before update opens its transaction, so the read
            // and the later write are separate steps.
            rslt = query(DATABASE_TBL_PKID, (String) param.get(DATABASE_TBL_PKID));  // keep original data of current KEY
            // With no matching row the overlay starts empty, so every column absent from param
            // becomes null in the result.
            if (rslt == null) rslt = new HashMap<>();

            // A present key overrides the stored value even when it equals it; an absent key keeps
            // the stored string. For example, param {pkId:"3", name:"A"} changes only name for row
            // 3.
            rslt.put("token", param.containsKey("token") ? param.get("token").toString() : rslt.get("token"));
            rslt.put("userId", param.containsKey("userId") ? param.get("userId").toString() : rslt.get("userId"));
            rslt.put("password", param.containsKey("password") ? param.get("password").toString() : rslt.get("password"));
            rslt.put("name", param.containsKey("name") ? param.get("name").toString() : rslt.get("name"));
            rslt.put("phone", param.containsKey("phone") ? param.get("phone").toString() : rslt.get("phone"));
            rslt.put("email", param.containsKey("email") ? param.get("email").toString() : rslt.get("email"));
            rslt.put("gender", param.containsKey("gender") ? param.get("gender").toString() : rslt.get("gender"));
            rslt.put("picture", param.containsKey("picture") ? param.get("picture").toString() : rslt.get("picture"));
            rslt.put("birthday", param.containsKey("birthday") ? param.get("birthday").toString() : rslt.get("birthday"));
            rslt.put("height", param.containsKey("height") ? param.get("height").toString() : rslt.get("height"));
            rslt.put("weight", param.containsKey("weight") ? param.get("weight").toString() : rslt.get("weight"));
            rslt.put("age", param.containsKey("age") ? param.get("age").toString() : rslt.get("age"));
            rslt.put("avatorId", param.containsKey("avatorId") ? param.get("avatorId").toString() : rslt.get("avatorId"));
            rslt.put("status", param.containsKey("status") ? param.get("status").toString() : rslt.get("status"));
            rslt.put("createMethod", param.containsKey("createMethod") ? param.get("createMethod").toString() : rslt.get("createMethod"));
            rslt.put("phoneType", param.containsKey("phoneType") ? param.get("phoneType").toString() : rslt.get("phoneType"));
            rslt.put("phoneSystem", param.containsKey("phoneSystem") ? param.get("phoneSystem").toString() : rslt.get("phoneSystem"));
            rslt.put("phoneSystemVersion", param.containsKey("phoneSystemVersion") ? param.get("phoneSystemVersion").toString() : rslt.get("phoneSystemVersion"));
            rslt.put("authorityLevel", param.containsKey("authorityLevel") ? param.get("authorityLevel").toString() : rslt.get("authorityLevel"));
            rslt.put("createBy", param.containsKey("createBy") ? param.get("createBy").toString() : rslt.get("createBy"));
            rslt.put("remark", param.containsKey("remark") ? param.get("remark").toString() : rslt.get("remark"));
            rslt.put("phoneAppVersion", param.containsKey("phoneAppVersion") ? param.get("phoneAppVersion").toString() : rslt.get("phoneAppVersion"));
            rslt.put("targetSleepTime", param.containsKey("targetSleepTime") ? param.get("targetSleepTime").toString() : rslt.get("targetSleepTime"));
            rslt.put("sleepSource", param.containsKey("sleepSource") ? param.get("sleepSource").toString() : rslt.get("sleepSource"));
            rslt.put("slpPkId", param.containsKey("slpPkId") ? param.get("slpPkId").toString() : rslt.get("slpPkId"));
            rslt.put("psqiPkId", param.containsKey("psqiPkId") ? param.get("psqiPkId").toString() : rslt.get("psqiPkId"));
            // The key is kept as given, or falls back to the stored pkId string, and becomes the
            // WHERE value of the update.
            rslt.put(DATABASE_TBL_PKID, param.containsKey(DATABASE_TBL_PKID) ? param.get(DATABASE_TBL_PKID) : rslt.get(DATABASE_TBL_PKID));
        }
        return rslt;
    }
}

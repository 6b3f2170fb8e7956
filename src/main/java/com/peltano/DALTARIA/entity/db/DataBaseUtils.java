/*
 * Opens the SQLite file pillow.db at schema version 5 and creates or rebuilds the four tables
 * whose CREATE and DROP statements are built as static strings in the Pillow*SqlUtil classes.
 * SQLiteOpenHelper calls onCreate when the file is new and onUpgrade when the stored version is
 * lower than 5. The upgrade drops each table and then reuses onCreate, so stored rows are
 * discarded rather than migrated.
 */
package com.peltano.DALTARIA.entity.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

public class DataBaseUtils extends SQLiteOpenHelper {

    private static final String TAG = daltaria.binghan.com.pillowsdk.entity.DataBaseUtils.class.getName();

    private static final String DATABASE_SURFIX = ".db";

    /**
     * Raising this number makes existing installs run onUpgrade on their next open, which empties
     * the four tables.
     */
    private static final int DATABASE_VER = 5;

    public DataBaseUtils(Context context) {
        super(context, "pillow" + DATABASE_SURFIX, null, DATABASE_VER);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate: 创建数据库了");
        // An empty statement is skipped rather than passed to execSQL.
        if (!TextUtils.isEmpty(PillowSleepSqlUtil.DATABASE_NEW_TABLE_PILLOW_SLEEP_EXEC))
            db.execSQL(PillowSleepSqlUtil.DATABASE_NEW_TABLE_PILLOW_SLEEP_EXEC);
        if (!TextUtils.isEmpty(PillowRateSqlUtil.DATABASE_NEW_TABLE_PILLOW_RATE_EXEC))
            db.execSQL(PillowRateSqlUtil.DATABASE_NEW_TABLE_PILLOW_RATE_EXEC);
        if (!TextUtils.isEmpty(PillowBreathSqlUtil.DATABASE_NEW_TABLE_PILLOW_BREATH_EXEC))
            db.execSQL(PillowBreathSqlUtil.DATABASE_NEW_TABLE_PILLOW_BREATH_EXEC);
        if (!TextUtils.isEmpty(PillowActSqlUtil.DATABASE_NEW_TABLE_PILLOW_ACT_EXEC))
            db.execSQL(PillowActSqlUtil.DATABASE_NEW_TABLE_PILLOW_ACT_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, String.format("onUpgrade:%s, %d, %d", db.toString(), oldVersion, newVersion));
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);

        Log.w(TAG, "onUpgrade: 先删除所有的表");
        if (!TextUtils.isEmpty(PillowSleepSqlUtil.DATABASE_UPD_TABLE_PILLOW_SLEEP_EXEC))
            db.execSQL(PillowSleepSqlUtil.DATABASE_UPD_TABLE_PILLOW_SLEEP_EXEC);
        if (!TextUtils.isEmpty(PillowRateSqlUtil.DATABASE_UPD_TABLE_PILLOW_RATE_EXEC))
            db.execSQL(PillowRateSqlUtil.DATABASE_UPD_TABLE_PILLOW_RATE_EXEC);
        if (!TextUtils.isEmpty(PillowBreathSqlUtil.DATABASE_UPD_TABLE_PILLOW_BREATH_EXEC))
            db.execSQL(PillowBreathSqlUtil.DATABASE_UPD_TABLE_PILLOW_BREATH_EXEC);
        if (!TextUtils.isEmpty(PillowActSqlUtil.DATABASE_UPD_TABLE_PILLOW_ACT_EXEC))
            db.execSQL(PillowActSqlUtil.DATABASE_UPD_TABLE_PILLOW_ACT_EXEC);

        // Recreates the tables just dropped; the act table's statements use IF EXISTS and IF NOT
        // EXISTS, so a table already absent or already present does not abort this step.
        onCreate(db);
    }
}

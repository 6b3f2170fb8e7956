/*
 * Opens the SQLite file pillow.db at schema version 5 and builds the sleep, rate, breath and act
 * tables from SQL strings held in the per-table helper classes. A fresh file runs every create
 * statement. A file with an older stored version has every table dropped and then rebuilt, so
 * stored rows do not survive an upgrade.
 */
package daltaria.binghan.com.pillowsdk.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

/********************************************************************
 * 描述:数据库打开的辅助类
 ********************************************************************/
public class DataBaseUtils extends SQLiteOpenHelper {
    private static final String DATABASE_SURFIX 	= ".db";
    private static final String TAG					= DataBaseUtils.class.getName();

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices whose file holds a
     * lower version, which wipes all four tables.
     */
    private static final int	DATABASE_VER		= 5;// 数据库版本

    public DataBaseUtils(Context ctx)
    {
        // Every helper that calls getWritableDatabase on this class opens the same file,
        // pillow.db.
        super(ctx, "pillow" + DATABASE_SURFIX, null, DATABASE_VER);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate: 创建数据库了");/* 创建所有的数据表 */
        // Each statement runs only when its string is non-empty, so a helper with no statement
        // adds no table.
        if(!TextUtils.isEmpty(PillowSleepSqlUtil.DATABASE_NEW_TABLE_PILLOW_SLEEP_EXEC))
            db.execSQL(PillowSleepSqlUtil.DATABASE_NEW_TABLE_PILLOW_SLEEP_EXEC);

        if(!TextUtils.isEmpty(PillowRateSqlUtil.DATABASE_NEW_TABLE_PILLOW_RATE_EXEC))
            db.execSQL(PillowRateSqlUtil.DATABASE_NEW_TABLE_PILLOW_RATE_EXEC);

        if(!TextUtils.isEmpty(PillowBreathSqlUtil.DATABASE_NEW_TABLE_PILLOW_BREATH_EXEC))
            db.execSQL(PillowBreathSqlUtil.DATABASE_NEW_TABLE_PILLOW_BREATH_EXEC);

        if(!TextUtils.isEmpty(PillowActSqlUtil.DATABASE_NEW_TABLE_PILLOW_ACT_EXEC))
            db.execSQL(PillowActSqlUtil.DATABASE_NEW_TABLE_PILLOW_ACT_EXEC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, String.format("onUpgrade:%s, %d, %d", db.toString(), oldVersion, newVersion));
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
        Log.w(TAG, "onUpgrade: 先删除所有的表");
        // 删除所有数据表
        if(!TextUtils.isEmpty(PillowSleepSqlUtil.DATABASE_UPD_TABLE_PILLOW_SLEEP_EXEC))
            db.execSQL(PillowSleepSqlUtil.DATABASE_UPD_TABLE_PILLOW_SLEEP_EXEC);

        if(!TextUtils.isEmpty(PillowRateSqlUtil.DATABASE_UPD_TABLE_PILLOW_RATE_EXEC))
            db.execSQL(PillowRateSqlUtil.DATABASE_UPD_TABLE_PILLOW_RATE_EXEC);

        if(!TextUtils.isEmpty(PillowBreathSqlUtil.DATABASE_UPD_TABLE_PILLOW_BREATH_EXEC))
            db.execSQL(PillowBreathSqlUtil.DATABASE_UPD_TABLE_PILLOW_BREATH_EXEC);

        if(!TextUtils.isEmpty(PillowActSqlUtil.DATABASE_UPD_TABLE_PILLOW_ACT_EXEC))
            db.execSQL(PillowActSqlUtil.DATABASE_UPD_TABLE_PILLOW_ACT_EXEC);

        // 重新创建数据库表
        onCreate(db);
    }

}

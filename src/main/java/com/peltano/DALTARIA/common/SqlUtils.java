/*
 * Opens the app's SQLite database, named from the package name plus ".db" at schema version 8, and
 * owns its schema. On first creation it runs each table module's create statement. On a version
 * increase it runs each module's drop statement, rebuilds through onCreate, resets preferences and
 * flags the app as reset using the context kept at construction. Empty statements are skipped, so
 * a module with no table adds nothing.
 */
package com.peltano.DALTARIA.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

/*
 * Sql数据库管理相关代码
 */

public class SqlUtils extends SQLiteOpenHelper {

    // 常数
    /** LOG识别值 */
    private static final String TAG = SqlUtils.class.getName();

    /** 版本号 */
    private static final int DATABASE_VER = 8;

    /** 数据库文件后缀 */
    private static final String DATABASE_SURFIX = ".db";

    // 临时参数

    /** 临时上下文指针 */
    private Context ctxt = null;

    // 方法

    // 构造方法
    SqlUtils(Context context) {
        // Changing DATABASE_VER makes the next open on an older file call onUpgrade, which
        // discards every stored row.
        super(context, AppUtils.getPkgName(context)+DATABASE_SURFIX, null, DATABASE_VER);

        // Kept only so that onUpgrade can pass a context to AppUtils.setAppReset.
        this.ctxt = context;
    }

    // 重写方法
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate: 第一次创建数据库了");

        // 创建表

        // 创建用户信息表
        if(!TextUtils.isEmpty(UsrUtils.DATABASE_NEW_TABLE_EXEC)) { db.execSQL(UsrUtils.DATABASE_NEW_TABLE_EXEC); }
        // 创建睡眠信息表
        if(!TextUtils.isEmpty(SlpUtils.DATABASE_NEW_TABLE_EXEC)) { db.execSQL(SlpUtils.DATABASE_NEW_TABLE_EXEC); }
        // 创建睡眠质量评级表
        if(!TextUtils.isEmpty(PSQIUtils.DATABASE_NEW_TABLE_EXEC)) { db.execSQL(PSQIUtils.DATABASE_NEW_TABLE_EXEC); }
        // 创建用户运动标准表
        if(!TextUtils.isEmpty(UsgUtils.DATABASE_NEW_TABLE_EXEC)) { db.execSQL(UsgUtils.DATABASE_NEW_TABLE_EXEC); }
        // Same guard as above: an empty statement string is skipped rather than executed.
        if(!TextUtils.isEmpty(MiWiUtils.DATABASE_NEW_TABLE_EXEC)) { db.execSQL(MiWiUtils.DATABASE_NEW_TABLE_EXEC); }
        if(!TextUtils.isEmpty(McoBandUtil.DATABASE_NEW_TABLE_EXEC)) { db.execSQL(McoBandUtil.DATABASE_NEW_TABLE_EXEC); }

    }


    /**
     * SQLiteOpenHelper calls this inside its open transaction when the stored version is lower
     * than DATABASE_VER.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, String.format("onUpgrade:%s, %d, %d", db.toString(), oldVersion, newVersion));

        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
        Log.w(TAG, "All old data will be destroyed!");

        // 删除旧表

        // 删除用户信息表
        if(!TextUtils.isEmpty(UsrUtils.DATABASE_UPD_TABLE_EXEC)) { db.execSQL(UsrUtils.DATABASE_UPD_TABLE_EXEC); }
        // 删除睡眠信息表
        if(!TextUtils.isEmpty(SlpUtils.DATABASE_UPD_TABLE_EXEC)) { db.execSQL(SlpUtils.DATABASE_UPD_TABLE_EXEC); }
        // 删除睡眠质量评级表
        if(!TextUtils.isEmpty(PSQIUtils.DATABASE_UPD_TABLE_EXEC)) { db.execSQL(PSQIUtils.DATABASE_UPD_TABLE_EXEC); }
        // 删除用户运动标准表
        if(!TextUtils.isEmpty(UsgUtils.DATABASE_UPD_TABLE_EXEC)) { db.execSQL(UsgUtils.DATABASE_UPD_TABLE_EXEC); }
        if(!TextUtils.isEmpty(MiWiUtils.DATABASE_UPD_TABLE_EXEC)) { db.execSQL(MiWiUtils.DATABASE_UPD_TABLE_EXEC); }
        if(!TextUtils.isEmpty(McoBandUtil.DATABASE_UPD_TABLE_EXEC)) { db.execSQL(McoBandUtil.DATABASE_UPD_TABLE_EXEC); }

        // The drops must run first. The usg create statement uses IF NOT EXISTS, so without the
        // drop the old table would survive unchanged.
        onCreate(db);

        // 重置SharedPreferences
        PrfUtils.rst();

        // 标记APP重置
        AppUtils.setAppReset(ctxt);
    }

}

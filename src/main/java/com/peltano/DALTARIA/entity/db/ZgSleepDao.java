/*
 * Maps ZgSleep snippets to and from the three-column ZG_SLEEP table, which holds _id, DURATION and
 * TYPE. Properties, createTable, both bindValues overloads and both readEntity methods share one
 * order: ordinal n is cursor column offset + n and statement parameter n + 1. A snippet with a
 * null id gets one from SQLite on insert, and updateKeyAfterInsert writes that id back into the
 * object.
 */
package com.peltano.DALTARIA.entity.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ZG_SLEEP".
 */
public class ZgSleepDao extends AbstractDao<ZgSleep, Long> {

    public static final String TABLENAME = "ZG_SLEEP";

    /**
     * Properties of entity ZgSleep.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Duration = new Property(1, int.class, "duration", false, "DURATION");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
    }


    public ZgSleepDao(DaoConfig config) {
        super(config);
    }

    public ZgSleepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // DURATION and TYPE are NOT NULL, matching their int fields; only _id can be left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"ZG_SLEEP\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DURATION\" INTEGER NOT NULL ," + // 1: duration
                "\"TYPE\" INTEGER NOT NULL );"); // 2: type
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZG_SLEEP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ZgSleep entity) {
        // Clearing leaves parameter 1 NULL when id is null, so SQLite assigns a new rowid instead
        // of keeping an earlier snippet's id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDuration());
        stmt.bindLong(3, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ZgSleep entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDuration());
        stmt.bindLong(3, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ZgSleep readEntity(Cursor cursor, int offset) {
        // With offset k, duration is read from column k + 1 and type from column k + 2.
        ZgSleep entity = new ZgSleep(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // duration
                cursor.getInt(offset + 2) // type
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ZgSleep entity, int offset) {
        // Overwrites all three fields of an object that already exists.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDuration(cursor.getInt(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ZgSleep entity, long rowId) {
        // The new rowid becomes the snippet's id, so later updates or deletes of this same object
        // reach the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ZgSleep entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ZgSleep entity) {
        // The entity must be non-null; getKey is the variant that accepts null.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update stored snippets in place.
        return true;
    }

}

/*
 * Maps ZgSleepBean objects to and from rows of the ZG_SLEEP_BEAN table. Properties fixes each
 * field's ordinal and column, createTable lays out the columns in that order, bindValues writes an
 * entity into statement parameters 1 to 11, and both readEntity methods read those columns back
 * from a cursor starting at a given offset. The sleep snippet list passes through the single
 * dataConverter: it becomes text on write and a List<ZgSleep> again on read. After an insert, the
 * row id is copied into timeStamp, which getKey and hasKey then use as the key.
 */
package com.peltano.DALTARIA.entity.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peltano.DALTARIA.entity.utils.ZgSleepListConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ZG_SLEEP_BEAN".
 */
public class ZgSleepBeanDao extends AbstractDao<ZgSleepBean, Long> {

    /**
     * The quoted table literals in createTable and dropTable repeat this name, so a rename must
     * change all three.
     */
    public static final String TABLENAME = "ZG_SLEEP_BEAN";

    /**
     * Properties of entity ZgSleepBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * TimeStamp is the primary key, stored in "_id". The ordinals 0 to 10 must match the
         * column order in createTable and the cursor offsets used in both readEntity methods.
         */
        public final static Property TimeStamp = new Property(0, Long.class, "timeStamp", true, "_id");
        public final static Property Year = new Property(1, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(2, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(3, int.class, "day", false, "DAY");
        public final static Property TotalSleep = new Property(4, int.class, "totalSleep", false, "TOTAL_SLEEP");
        public final static Property DeepSleep = new Property(5, int.class, "deepSleep", false, "DEEP_SLEEP");
        public final static Property LightSleep = new Property(6, int.class, "lightSleep", false, "LIGHT_SLEEP");
        public final static Property WakeSleep = new Property(7, int.class, "wakeSleep", false, "WAKE_SLEEP");
        public final static Property StartTime = new Property(8, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(9, long.class, "endTime", false, "END_TIME");
        /**
         * Declared as String.class because dataConverter stores the List<ZgSleep> as text.
         */
        public final static Property Data = new Property(10, String.class, "data", false, "DATA");
    }

    /**
     * One converter instance serves every bind and every read on this DAO, so the text it writes
     * at parameter 11 must be text that convertToEntityProperty accepts back from column 10.
     */
    private final ZgSleepListConverter dataConverter = new ZgSleepListConverter();

    public ZgSleepBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the first constructor, but also hands the DaoSession to the base class.
     */
    public ZgSleepBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists false the statement fails if the table already exists. Because _id is
        // INTEGER PRIMARY KEY, it aliases SQLite's rowid, so an insert with a null timeStamp gets
        // a fresh id, and AUTOINCREMENT stops ids of deleted rows from being reused. Only DATA may
        // be NULL, which matches the two null checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"ZG_SLEEP_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: timeStamp
                "\"YEAR\" INTEGER NOT NULL ," + // 1: year
                "\"MONTH\" INTEGER NOT NULL ," + // 2: month
                "\"DAY\" INTEGER NOT NULL ," + // 3: day
                "\"TOTAL_SLEEP\" INTEGER NOT NULL ," + // 4: totalSleep
                "\"DEEP_SLEEP\" INTEGER NOT NULL ," + // 5: deepSleep
                "\"LIGHT_SLEEP\" INTEGER NOT NULL ," + // 6: lightSleep
                "\"WAKE_SLEEP\" INTEGER NOT NULL ," + // 7: wakeSleep
                "\"START_TIME\" INTEGER NOT NULL ," + // 8: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 9: endTime
                "\"DATA\" TEXT);"); // 10: data
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZG_SLEEP_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ZgSleepBean entity) {
        // Clearing first matters if the statement is reused: parameters 1 and 11 are skipped when
        // timeStamp or data is null and must then read as NULL, not as a previous entity's values.
        stmt.clearBindings();

        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            // Parameters are 1-based, one above each Property ordinal: timeStamp at ordinal 0
            // binds to 1, and data at ordinal 10 binds to 11.
            stmt.bindLong(1, timeStamp);
        }
        stmt.bindLong(2, entity.getYear());
        stmt.bindLong(3, entity.getMonth());
        stmt.bindLong(4, entity.getDay());
        stmt.bindLong(5, entity.getTotalSleep());
        stmt.bindLong(6, entity.getDeepSleep());
        stmt.bindLong(7, entity.getLightSleep());
        stmt.bindLong(8, entity.getWakeSleep());
        stmt.bindLong(9, entity.getStartTime());
        stmt.bindLong(10, entity.getEndTime());

        List<ZgSleep> data = entity.getData();
        if (data != null) {
            // A null list leaves DATA NULL, and readEntity turns that back into null without
            // calling the converter.
            stmt.bindString(11, dataConverter.convertToDatabaseValue(data));
        }
    }

    /**
     * This overload must bind exactly what the DatabaseStatement overload binds, in the same
     * parameter positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ZgSleepBean entity) {
        stmt.clearBindings();

        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(1, timeStamp);
        }
        stmt.bindLong(2, entity.getYear());
        stmt.bindLong(3, entity.getMonth());
        stmt.bindLong(4, entity.getDay());
        stmt.bindLong(5, entity.getTotalSleep());
        stmt.bindLong(6, entity.getDeepSleep());
        stmt.bindLong(7, entity.getLightSleep());
        stmt.bindLong(8, entity.getWakeSleep());
        stmt.bindLong(9, entity.getStartTime());
        stmt.bindLong(10, entity.getEndTime());

        List<ZgSleep> data = entity.getData();
        if (data != null) {
            stmt.bindString(11, dataConverter.convertToDatabaseValue(data));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; a NULL _id gives null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ZgSleepBean readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal; with offset 3, for example, year comes
        // from column 4 and data from column 13. The NOT NULL columns are read with no null check,
        // and only _id and DATA are tested.
        ZgSleepBean entity = new ZgSleepBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // timeStamp
                cursor.getInt(offset + 1), // year
                cursor.getInt(offset + 2), // month
                cursor.getInt(offset + 3), // day
                cursor.getInt(offset + 4), // totalSleep
                cursor.getInt(offset + 5), // deepSleep
                cursor.getInt(offset + 6), // lightSleep
                cursor.getInt(offset + 7), // wakeSleep
                cursor.getLong(offset + 8), // startTime
                cursor.getLong(offset + 9), // endTime
                cursor.isNull(offset + 10) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 10)) // data
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ZgSleepBean entity, int offset) {
        // Refills an existing object in place, using the same offsets as the other readEntity; a
        // NULL DATA column replaces any list the object held with null.
        entity.setTimeStamp(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setYear(cursor.getInt(offset + 1));
        entity.setMonth(cursor.getInt(offset + 2));
        entity.setDay(cursor.getInt(offset + 3));
        entity.setTotalSleep(cursor.getInt(offset + 4));
        entity.setDeepSleep(cursor.getInt(offset + 5));
        entity.setLightSleep(cursor.getInt(offset + 6));
        entity.setWakeSleep(cursor.getInt(offset + 7));
        entity.setStartTime(cursor.getLong(offset + 8));
        entity.setEndTime(cursor.getLong(offset + 9));
        entity.setData(cursor.isNull(offset + 10) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 10)));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ZgSleepBean entity, long rowId) {
        // Since _id aliases the rowid, rowId equals the timeStamp that was bound, or the id SQLite
        // chose when timeStamp was null.
        entity.setTimeStamp(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ZgSleepBean entity) {
        // A null entity gives null instead of throwing.
        if (entity != null) {
            return entity.getTimeStamp();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ZgSleepBean entity) {
        // Unlike getKey, this throws NullPointerException for a null entity.
        return entity.getTimeStamp() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that stored rows of this type may be updated in
        // place.
        return true;
    }

}

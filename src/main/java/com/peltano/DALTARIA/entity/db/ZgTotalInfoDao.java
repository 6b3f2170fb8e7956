/*
 * Maps ZgTotalInfo objects to and from rows of the ZG_TOTAL_INFO table. The ten columns keep one
 * order everywhere: Property ordinal n, cursor column offset + n in both readEntity methods, and
 * statement parameter n + 1 in both bindValues overloads. Calorie is the only floating-point
 * value; it is widened to double on write and narrowed back to float on read. timeStamp is the
 * key, and after an insert updateKeyAfterInsert overwrites it with the SQLite row id.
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
 * DAO for table "ZG_TOTAL_INFO".
 */
public class ZgTotalInfoDao extends AbstractDao<ZgTotalInfo, Long> {

    /**
     * The quoted literals in createTable and dropTable repeat this name, so all three must change
     * together.
     */
    public static final String TABLENAME = "ZG_TOTAL_INFO";

    /**
     * Properties of entity ZgTotalInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * TimeStamp is the primary key, stored in "_id". The ordinals 0 to 9 must match the column
         * order in createTable and the cursor offsets used in both readEntity methods.
         */
        public final static Property TimeStamp = new Property(0, Long.class, "timeStamp", true, "_id");
        public final static Property Year = new Property(1, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(2, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(3, int.class, "day", false, "DAY");
        public final static Property Step = new Property(4, int.class, "step", false, "STEP");
        public final static Property Distance = new Property(5, int.class, "distance", false, "DISTANCE");
        /**
         * Calorie is float in the entity and REAL in the table; every other value is an integer.
         */
        public final static Property Calorie = new Property(6, float.class, "calorie", false, "CALORIE");
        public final static Property ExerciseMinutes = new Property(7, int.class, "exerciseMinutes", false, "EXERCISE_MINUTES");
        public final static Property SleepMinutes = new Property(8, int.class, "sleepMinutes", false, "SLEEP_MINUTES");
        public final static Property LatestHeart = new Property(9, int.class, "latestHeart", false, "LATEST_HEART");
    }


    public ZgTotalInfoDao(DaoConfig config) {
        super(config);
    }

    public ZgTotalInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except _id is NOT NULL, and bindValues binds parameters 2 to 10
        // unconditionally. Only a null timeStamp leaves a parameter unset, and SQLite then fills
        // _id with a new rowid that AUTOINCREMENT never reuses.
        db.execSQL("CREATE TABLE " + constraint + "\"ZG_TOTAL_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: timeStamp
                "\"YEAR\" INTEGER NOT NULL ," + // 1: year
                "\"MONTH\" INTEGER NOT NULL ," + // 2: month
                "\"DAY\" INTEGER NOT NULL ," + // 3: day
                "\"STEP\" INTEGER NOT NULL ," + // 4: step
                "\"DISTANCE\" INTEGER NOT NULL ," + // 5: distance
                "\"CALORIE\" REAL NOT NULL ," + // 6: calorie
                "\"EXERCISE_MINUTES\" INTEGER NOT NULL ," + // 7: exerciseMinutes
                "\"SLEEP_MINUTES\" INTEGER NOT NULL ," + // 8: sleepMinutes
                "\"LATEST_HEART\" INTEGER NOT NULL );"); // 9: latestHeart
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZG_TOTAL_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ZgTotalInfo entity) {
        // Clearing first means that if the statement is reused, a null timeStamp binds as NULL
        // instead of as the key of a previously bound entity.
        stmt.clearBindings();

        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(1, timeStamp);
        }
        stmt.bindLong(2, entity.getYear());
        stmt.bindLong(3, entity.getMonth());
        stmt.bindLong(4, entity.getDay());
        stmt.bindLong(5, entity.getStep());
        stmt.bindLong(6, entity.getDistance());
        // The float is widened to double for the REAL column: 0.1f binds as 0.10000000149011612,
        // and getFloat in readEntity narrows it back to 0.1f, so the value survives the round trip
        // exactly.
        stmt.bindDouble(7, entity.getCalorie());
        stmt.bindLong(8, entity.getExerciseMinutes());
        stmt.bindLong(9, entity.getSleepMinutes());
        stmt.bindLong(10, entity.getLatestHeart());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ZgTotalInfo entity) {
        stmt.clearBindings();

        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(1, timeStamp);
        }
        stmt.bindLong(2, entity.getYear());
        stmt.bindLong(3, entity.getMonth());
        stmt.bindLong(4, entity.getDay());
        stmt.bindLong(5, entity.getStep());
        stmt.bindLong(6, entity.getDistance());
        stmt.bindDouble(7, entity.getCalorie());
        stmt.bindLong(8, entity.getExerciseMinutes());
        stmt.bindLong(9, entity.getSleepMinutes());
        stmt.bindLong(10, entity.getLatestHeart());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0; NULL gives null rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ZgTotalInfo readEntity(Cursor cursor, int offset) {
        // With offset 2, for example, step is read from column 6 and latestHeart from column 11.
        // No column except _id is tested for NULL, because the others are NOT NULL.
        ZgTotalInfo entity = new ZgTotalInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // timeStamp
                cursor.getInt(offset + 1), // year
                cursor.getInt(offset + 2), // month
                cursor.getInt(offset + 3), // day
                cursor.getInt(offset + 4), // step
                cursor.getInt(offset + 5), // distance
                cursor.getFloat(offset + 6), // calorie
                cursor.getInt(offset + 7), // exerciseMinutes
                cursor.getInt(offset + 8), // sleepMinutes
                cursor.getInt(offset + 9) // latestHeart
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ZgTotalInfo entity, int offset) {
        // Refreshes an object that already exists, field by field, with the same offsets as the
        // other readEntity.
        entity.setTimeStamp(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setYear(cursor.getInt(offset + 1));
        entity.setMonth(cursor.getInt(offset + 2));
        entity.setDay(cursor.getInt(offset + 3));
        entity.setStep(cursor.getInt(offset + 4));
        entity.setDistance(cursor.getInt(offset + 5));
        entity.setCalorie(cursor.getFloat(offset + 6));
        entity.setExerciseMinutes(cursor.getInt(offset + 7));
        entity.setSleepMinutes(cursor.getInt(offset + 8));
        entity.setLatestHeart(cursor.getInt(offset + 9));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ZgTotalInfo entity, long rowId) {
        // Since _id aliases the rowid, rowId equals the bound timeStamp, or the id SQLite picked
        // when timeStamp was null.
        entity.setTimeStamp(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ZgTotalInfo entity) {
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
    public boolean hasKey(ZgTotalInfo entity) {
        // A null entity throws NullPointerException here.
        return entity.getTimeStamp() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows in place.
        return true;
    }

}

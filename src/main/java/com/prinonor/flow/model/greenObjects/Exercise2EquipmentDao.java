/*
 * Maps Exercise2Equipment objects to the three-column EXERCISE2_EQUIPMENT table for greenDAO.
 * bindValues writes an entity into an insert or update statement. readEntity and readKey read rows
 * back from a cursor, and updateKeyAfterInsert copies the generated row id into the entity.
 * attachEntity gives each entity the session, so that its getEquipment can resolve Equipment. The
 * list query by exercise id is built once, cached in a field and reused with a new parameter on
 * each call.
 */
package com.prinonor.flow.model.greenObjects;

import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * DAO for table "EXERCISE2_EQUIPMENT".
 */
public class Exercise2EquipmentDao extends AbstractDao<Exercise2Equipment, Long> {

    public static final String TABLENAME = "EXERCISE2_EQUIPMENT";

    /**
     * Set only by the two-argument constructor; otherwise it stays null, and attachEntity passes
     * on that null.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call of _queryExercise_Exercise2EquipmentList and shared by all later
     * calls.
     */
    private Query<Exercise2Equipment> exercise_Exercise2EquipmentListQuery;

    @Override
    protected void bindValues(SQLiteStatement stmt, Exercise2Equipment entity) {
        // Clearing first stops a reused statement from keeping values from the previous entity. A
        // null field is left unbound and so is written as SQL NULL, which for ID lets SQLite
        // assign the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long exercise_id = entity.getExercise_id();
        if (exercise_id != null) {
            stmt.bindLong(2, exercise_id);
        }

        Long equipment_id = entity.getEquipment_id();
        if (equipment_id != null) {
            stmt.bindLong(3, equipment_id);
        }
    }

    @Override
    protected void attachEntity(Exercise2Equipment entity) {
        super.attachEntity(entity);
        // Without a session the entity's getEquipment throws DaoException; a DAO built with the
        // one-argument constructor passes null here.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so with offset 4 the key
        // comes from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Exercise2Equipment readEntity(Cursor cursor, int offset) {
        Exercise2Equipment entity = new Exercise2Equipment(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // exercise_id
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // equipment_id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Exercise2Equipment entity, int offset) {
        // Refreshes an existing instance in place, overwriting all three fields, including with
        // null where a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExercise_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEquipment_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(Exercise2Equipment entity, long rowId) {
        // rowId is the id SQLite assigned on insert; storing it lets later updates and deletes by
        // key find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Exercise2Equipment entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public Exercise2EquipmentDao(DaoConfig config) {
        super(config);
    }

    public Exercise2EquipmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from handing out the ids of deleted rows again; with
        // ifNotExists true, calling this on an existing table does nothing instead of failing.
        db.execSQL("CREATE TABLE " + constraint + "\"EXERCISE2_EQUIPMENT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EXERCISE_ID\" INTEGER," + // 1: exercise_id
                "\"EQUIPMENT_ID\" INTEGER);"); // 2: equipment_id
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXERCISE2_EQUIPMENT\"";
        db.execSQL(sql);
    }

    /**
     * Internal query to resolve the to-many relationship of Exercise.
     */
    public List<Exercise2Equipment> _queryExercise_Exercise2EquipmentList(Long exercise_id) {
        // The lock lets only one thread build and store the shared query.
        synchronized (this) {
            if (exercise_Exercise2EquipmentListQuery == null) {
                QueryBuilder<Exercise2Equipment> queryBuilder = queryBuilder();
                // eq(null) only creates parameter 0; the real exercise id is set on each call
                // below.
                queryBuilder.where(Properties.Exercise_id.eq(null));
                exercise_Exercise2EquipmentListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not
        // change what other threads query.
        Query<Exercise2Equipment> query = exercise_Exercise2EquipmentListQuery.forCurrentThread();
        query.setParameter(0, exercise_id);
        return query.list();
    }

    /**
     * Properties of entity Exercise2Equipment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 match the cursor column offsets, and ordinal plus one is the bind index
         * in bindValues, so a change to one must be made to all of them.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Exercise_id = new Property(1, Long.class, "exercise_id", false, "EXERCISE_ID");
        public final static Property Equipment_id = new Property(2, Long.class, "equipment_id", false, "EQUIPMENT_ID");
    }

}

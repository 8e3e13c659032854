/*
 * Maps EditableParameter objects to and from the EDITABLE_PARAMETER table. bindValues writes an
 * entity's fields into an insert or update statement, readKey and the two readEntity methods read
 * them back from a cursor, and updateKeyAfterInsert copies the new row id into the entity. Columns
 * are in the order id, parameter, exercise_id: cursor positions count from 0 and statement
 * positions count from 1. The CREATE TABLE text and the Properties ordinals follow the same order.
 * Lookups by exercise reuse one query that is built on first use.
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
 * DAO for table "EDITABLE_PARAMETER".
 */
public class EditableParameterDao extends AbstractDao<EditableParameter, Long> {

    public static final String TABLENAME = "EDITABLE_PARAMETER";

    /**
     * Built on the first lookup and then reused for every later call.
     */
    private Query<EditableParameter> exercise_EditableParameterListQuery;

    @Override
    protected void bindValues(SQLiteStatement stmt, EditableParameter entity) {
        // Statements are reused between rows, so old bindings are cleared first. A null field is
        // then left unbound and reaches the database as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String parameter = entity.getParameter();
        if (parameter != null) {
            stmt.bindString(2, parameter);
        }

        Long exercise_id = entity.getExercise_id();
        if (exercise_id != null) {
            stmt.bindLong(3, exercise_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. With offset 4, the id is read
        // from column 4, parameter from 5 and exercise_id from 6.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EditableParameter readEntity(Cursor cursor, int offset) {
        EditableParameter entity = new EditableParameter(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // parameter
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // exercise_id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EditableParameter entity, int offset) {
        // Refills an existing object in place instead of creating a new one, reading the same
        // column order as the method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParameter(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExercise_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(EditableParameter entity, long rowId) {
        // Receives the row id of the insert just made, so the caller's object gets its key without
        // a reload.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EditableParameter entity) {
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

    public EditableParameterDao(DaoConfig config) {
        super(config);
    }

    public EditableParameterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"EDITABLE_PARAMETER\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PARAMETER\" TEXT," + // 1: parameter
                "\"EXERCISE_ID\" INTEGER);"); // 2: exercise_id
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EDITABLE_PARAMETER\"";
        db.execSQL(sql);
    }

    /**
     * Internal query to resolve the to-many relationship of Exercise.
     */
    public List<EditableParameter> _queryExercise_EditableParameterList(Long exercise_id) {
        synchronized (this) {
            if (exercise_EditableParameterListQuery == null) {
                QueryBuilder<EditableParameter> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real exercise id is set on each
                // call below.
                queryBuilder.where(Properties.Exercise_id.eq(null));
                exercise_EditableParameterListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy of the built query, so setting the
        // parameter here does not disturb a lookup running on another thread.
        Query<EditableParameter> query = exercise_EditableParameterListQuery.forCurrentThread();
        query.setParameter(0, exercise_id);
        return query.list();
    }

    /**
     * Properties of entity EditableParameter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column position, which matches the cursor
         * offsets used in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Parameter = new Property(1, String.class, "parameter", false, "PARAMETER");
        public final static Property Exercise_id = new Property(2, Long.class, "exercise_id", false, "EXERCISE_ID");
    }

}

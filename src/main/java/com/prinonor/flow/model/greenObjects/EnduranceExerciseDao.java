/*
 * Maps EnduranceExercise objects to rows of the ENDURANCE_EXERCISE SQLite table through greenDAO's
 * AbstractDao base class, which calls these hooks while inserting, updating and loading.
 * bindValues writes an entity's fields into a prepared statement, the two readEntity methods build
 * or refresh an entity from a cursor row, and updateKeyAfterInsert copies the row id that SQLite
 * assigned back into the entity. Four places share one column order: the statement bind indexes,
 * the cursor offsets, the CREATE TABLE column list and the Properties ordinals. Adding or
 * reordering a column means changing all four together. createTable must have run before anything
 * reads or writes this table.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ENDURANCE_EXERCISE".
 */
public class EnduranceExerciseDao extends AbstractDao<EnduranceExercise, Long> {

    /**
     * Table name; it must match the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "ENDURANCE_EXERCISE";

    @Override
    protected void bindValues(SQLiteStatement stmt, EnduranceExercise entity) {
        // The statement is reused, and a field that is null here is simply not bound below.
        // Clearing first makes that column SQL NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();

        // Bind indexes start at 1 and cursor offsets at 0, so column n binds at n + 1. For
        // example, exercise_name is column 1: it is bound at index 2 and read at offset + 1. A
        // null id leaves index 1 unbound, so the AUTOINCREMENT key assigns the next row id on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String exercise_name = entity.getExercise_name();
        if (exercise_name != null) {
            stmt.bindString(2, exercise_name);
        }

        String purpose_description = entity.getPurpose_description();
        if (purpose_description != null) {
            stmt.bindString(3, purpose_description);
        }

        String take_care_to_description = entity.getTake_care_to_description();
        if (take_care_to_description != null) {
            stmt.bindString(4, take_care_to_description);
        }

        // Dates are stored as milliseconds since the epoch in INTEGER columns, and readEntity
        // turns them back with new Date(long).
        java.util.Date created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindLong(5, created_at.getTime());
        }

        java.util.Date updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(6, updated_at.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this table's slice of the row. offset is non-zero when
        // these columns follow other columns in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EnduranceExercise readEntity(Cursor cursor, int offset) {
        // Every column is read null-safe, so SQL NULL becomes a null field rather than 0 or an
        // empty string.
        EnduranceExercise entity = new EnduranceExercise(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // exercise_name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // purpose_description
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // take_care_to_description
                cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // created_at
                cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)) // updated_at
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EnduranceExercise entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the
        // constructor-based readEntity, so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExercise_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPurpose_description(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTake_care_to_description(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreated_at(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setUpdated_at(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
    }

    @Override
    protected Long updateKeyAfterInsert(EnduranceExercise entity, long rowId) {
        // Runs after an insert so the caller's object carries the generated key. If an entity is
        // inserted with a null id and SQLite assigns 7, getId() then returns 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EnduranceExercise entity) {
        // Returns null both for a null entity and for one that was never inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run UPDATE statements for this entity type.
        return true;
    }

    public EnduranceExerciseDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes only to the base class. With no attachEntity override, entities loaded here
     * receive no session.
     */
    public EnduranceExerciseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // again on an existing database does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ENDURANCE_EXERCISE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EXERCISE_NAME\" TEXT," + // 1: exercise_name
                "\"PURPOSE_DESCRIPTION\" TEXT," + // 2: purpose_description
                "\"TAKE_CARE_TO_DESCRIPTION\" TEXT," + // 3: take_care_to_description
                "\"CREATED_AT\" INTEGER," + // 4: created_at
                "\"UPDATED_AT\" INTEGER);"); // 5: updated_at
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table does not raise an SQL error. In both cases
        // all stored rows are lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENDURANCE_EXERCISE\"";
        db.execSQL(sql);
    }

    /**
     * Properties of entity EnduranceExercise.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal and must match the column positions in
         * createTable; true marks Id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Exercise_name = new Property(1, String.class, "exercise_name", false, "EXERCISE_NAME");
        public final static Property Purpose_description = new Property(2, String.class, "purpose_description", false, "PURPOSE_DESCRIPTION");
        public final static Property Take_care_to_description = new Property(3, String.class, "take_care_to_description", false, "TAKE_CARE_TO_DESCRIPTION");
        public final static Property Created_at = new Property(4, java.util.Date.class, "created_at", false, "CREATED_AT");
        public final static Property Updated_at = new Property(5, java.util.Date.class, "updated_at", false, "UPDATED_AT");
    }

}

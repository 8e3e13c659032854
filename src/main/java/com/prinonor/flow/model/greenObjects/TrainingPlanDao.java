/*
 * Saves and loads TrainingPlan objects in the nine-column TRAINING_PLAN table through the greenDAO
 * AbstractDao base class. bindValues turns each non-null field into a 1-based statement binding,
 * the readEntity overloads turn cursor columns back into fields, and both follow the column order
 * that createTable declares and Properties numbers 0 to 8. The Boolean travels as 0 or 1 in an
 * INTEGER column and the Date as milliseconds since the epoch, so the write and read conversions
 * must stay mirror images of each other.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TRAINING_PLAN".
 */
public class TrainingPlanDao extends AbstractDao<TrainingPlan, Long> {

    public static final String TABLENAME = "TRAINING_PLAN";

    @Override
    protected void bindValues(SQLiteStatement stmt, TrainingPlan entity) {
        // Clearing first makes a field that is null on this plan go in as NULL instead of whatever
        // the reused statement held from the previous plan.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Boolean demo = entity.getDemo();
        if (demo != null) {
            // true is stored as 1 and false as 0; a null demo leaves slot 2 unbound and so NULL.
            stmt.bindLong(2, demo ? 1L : 0L);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }

        String kind = entity.getKind();
        if (kind != null) {
            stmt.bindString(4, kind);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(6, state);
        }

        String assignment_kind = entity.getAssignment_kind();
        if (assignment_kind != null) {
            stmt.bindString(7, assignment_kind);
        }

        java.util.Date synced_at = entity.getSynced_at();
        if (synced_at != null) {
            // The Date is stored as its getTime() milliseconds; a Date 1500 ms after the epoch is
            // written as 1500 and read back as new Date(1500), the same instant.
            stmt.bindLong(8, synced_at.getTime());
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TrainingPlan readEntity(Cursor cursor, int offset) {
        // Any nonzero DEMO value reads as true, 0 as false, and a NULL column stays null instead
        // of becoming false.
        TrainingPlan entity = new TrainingPlan(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // demo
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // kind
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // state
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // assignment_kind
                cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // synced_at
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TrainingPlan entity, int offset) {
        // Used to refresh an existing object in place; every field is overwritten, including back
        // to null where a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDemo(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKind(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setState(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAssignment_kind(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSynced_at(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(TrainingPlan entity, long rowId) {
        // Writes the id SQLite assigned back into the plan, so a plan inserted with a null id can
        // afterwards be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TrainingPlan entity) {
        // A null entity gives a null key instead of throwing.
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

    public TrainingPlanDao(DaoConfig config) {
        super(config);
    }

    public TrainingPlanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows; DEMO and SYNCED_AT are
        // INTEGER to hold the 0/1 and millisecond encodings.
        db.execSQL("CREATE TABLE " + constraint + "\"TRAINING_PLAN\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEMO\" INTEGER," + // 1: demo
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"KIND\" TEXT," + // 3: kind
                "\"NAME\" TEXT," + // 4: name
                "\"STATE\" TEXT," + // 5: state
                "\"ASSIGNMENT_KIND\" TEXT," + // 6: assignment_kind
                "\"SYNCED_AT\" INTEGER," + // 7: synced_at
                "\"TYPE\" TEXT);"); // 8: type
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAINING_PLAN\"";
        db.execSQL(sql);
    }

    /**
     * Properties of entity TrainingPlan.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property index must match the column position in createTable and the cursor offset
         * in readEntity; Synced_at is typed Date although its column holds milliseconds.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Demo = new Property(1, Boolean.class, "demo", false, "DEMO");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Kind = new Property(3, String.class, "kind", false, "KIND");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property State = new Property(5, String.class, "state", false, "STATE");
        public final static Property Assignment_kind = new Property(6, String.class, "assignment_kind", false, "ASSIGNMENT_KIND");
        public final static Property Synced_at = new Property(7, java.util.Date.class, "synced_at", false, "SYNCED_AT");
        public final static Property Type = new Property(8, String.class, "type", false, "TYPE");
    }

}

/*
 * Maps TrainingPlanTemplate objects to the four-column TRAINING_PLAN_TEMPLATE table through
 * greenDAO's AbstractDao. createTable, bindValues, both readEntity methods and Properties all use
 * the column order id, name, description, target. Unlike the slot DAO, it keeps no DaoSession and
 * hands none to its entities, because this entity has no relations to resolve.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TRAINING_PLAN_TEMPLATE".
 */
public class TrainingPlanTemplateDao extends AbstractDao<TrainingPlanTemplate, Long> {

    public static final String TABLENAME = "TRAINING_PLAN_TEMPLATE";

    @Override
    protected void bindValues(SQLiteStatement stmt, TrainingPlanTemplate entity) {
        // Skipped null fields then go in as SQL NULL instead of keeping a value from an earlier
        // use of the statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves ID unbound, so the AUTOINCREMENT key assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }

        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(4, target);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the ID column at the cursor offset and returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TrainingPlanTemplate readEntity(Cursor cursor, int offset) {
        // Cursor columns are 0-based from offset while bindValues positions are 1-based; for
        // example, target is read at offset+3 and bound at position 4.
        TrainingPlanTemplate entity = new TrainingPlanTemplate(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // target
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TrainingPlanTemplate entity, int offset) {
        // Refills an existing instance in place; the column mapping must match the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTarget(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(TrainingPlanTemplate entity, long rowId) {
        // Writes the row id returned by the insert into the entity so that later updates and
        // deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TrainingPlanTemplate entity) {
        // Null for a null entity as well as for one that has not been inserted.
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

    public TrainingPlanTemplateDao(DaoConfig config) {
        super(config);
    }

    public TrainingPlanTemplateDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class, because no code here attaches sessions to
        // templates.
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IF NOT EXISTS, added when ifNotExists is set, keeps a repeated create from throwing on
        // an existing table.
        db.execSQL("CREATE TABLE " + constraint + "\"TRAINING_PLAN_TEMPLATE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"TARGET\" TEXT);"); // 3: target
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAINING_PLAN_TEMPLATE\"";
        db.execSQL(sql);
    }

    /**
     * Properties of entity TrainingPlanTemplate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 3 match the readEntity offsets; only Id is flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Target = new Property(3, String.class, "target", false, "TARGET");
    }

}

/*
 * Maps Template2Category rows, each holding a template_id and a category_id, to the
 * TEMPLATE2_CATEGORY table through greenDAO's AbstractDao. bindValues, both readEntity forms,
 * createTable and Properties share one order of three columns. Each entity the DAO attaches
 * receives the DaoSession passed to the two-argument constructor, and inserted entities get their
 * SQLite row id through updateKeyAfterInsert. The table has no unique constraint or index on the
 * pair, so the same template and category can be stored in several rows.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TEMPLATE2_CATEGORY".
 */
public class Template2CategoryDao extends AbstractDao<Template2Category, Long> {

    public static final String TABLENAME = "TEMPLATE2_CATEGORY";

    /**
     * Set only by the two-argument constructor; with the one-argument form it stays null and
     * attached entities receive null.
     */
    private DaoSession daoSession;

    @Override
    protected void bindValues(SQLiteStatement stmt, Template2Category entity) {
        // Clears all three parameters, so a null template_id or category_id binds NULL rather than
        // an earlier entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound null id lets SQLite assign one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long template_id = entity.getTemplate_id();
        if (template_id != null) {
            stmt.bindLong(2, template_id);
        }

        Long category_id = entity.getCategory_id();
        if (category_id != null) {
            stmt.bindLong(3, category_id);
        }
    }

    @Override
    protected void attachEntity(Template2Category entity) {
        super.attachEntity(entity);
        // The session is handed over after the base attach. This is the only use of the daoSession
        // field.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, with the id first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Template2Category readEntity(Cursor cursor, int offset) {
        // isNull is checked first because getLong cannot return null, so a NULL id column stays
        // null.
        Template2Category entity = new Template2Category(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // template_id
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // category_id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Template2Category entity, int offset) {
        // Refreshes an existing instance in place from the same three columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTemplate_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCategory_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(Template2Category entity, long rowId) {
        // Copies the generated row id into the entity after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Template2Category entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True tells the base class that Template2Category instances may be modified, for example
        // given their id after insert.
        return true;
    }

    public Template2CategoryDao(DaoConfig config) {
        super(config);
    }

    public Template2CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept for attachEntity.
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, SQLite raises an error if the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TEMPLATE_ID and CATEGORY_ID are plain INTEGER columns, with no foreign key, NOT NULL or
        // UNIQUE rule.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE2_CATEGORY\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TEMPLATE_ID\" INTEGER," + // 1: template_id
                "\"CATEGORY_ID\" INTEGER);"); // 2: category_id
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE2_CATEGORY\"";
        db.execSQL(sql);
    }

    /**
     * Properties of entity Template2Category.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 2 match the cursor columns, and true marks Id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Template_id = new Property(1, Long.class, "template_id", false, "TEMPLATE_ID");
        public final static Property Category_id = new Property(2, Long.class, "category_id", false, "CATEGORY_ID");
    }

}

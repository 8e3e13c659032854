/*
 * Maps EnduranceExercise2ZonesSet link rows, each pairing an endurance exercise key with a zones
 * set key, to and from the ENDURANCE_EXERCISE2_ZONES_SET table. bindValues, readKey and the
 * readEntity methods share the column order id, endurance_exercises_id, endurance_zones_id, and
 * updateKeyAfterInsert writes the new row id back into the entity. This DAO keeps the DaoSession
 * it is built with and hands it to each entity it attaches. Lookups of all links for one zones set
 * reuse a single query that is built on first use.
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
 * DAO for table "ENDURANCE_EXERCISE2_ZONES_SET".
 */
public class EnduranceExercise2ZonesSetDao extends AbstractDao<EnduranceExercise2ZonesSet, Long> {

    public static final String TABLENAME = "ENDURANCE_EXERCISE2_ZONES_SET";

    /**
     * Stays null when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    private Query<EnduranceExercise2ZonesSet> enduranceZonesSet_EnduranceExercise2ZonesSetListQuery;

    @Override
    protected void bindValues(SQLiteStatement stmt, EnduranceExercise2ZonesSet entity) {
        // Clears bindings left from the previous row. A null field is then left unbound and is
        // stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long endurance_exercises_id = entity.getEndurance_exercises_id();
        if (endurance_exercises_id != null) {
            stmt.bindLong(2, endurance_exercises_id);
        }

        Long endurance_zones_id = entity.getEndurance_zones_id();
        if (endurance_zones_id != null) {
            stmt.bindLong(3, endurance_zones_id);
        }
    }

    @Override
    protected void attachEntity(EnduranceExercise2ZonesSet entity) {
        super.attachEntity(entity);
        // The base class calls this when it attaches an entity. It passes on the stored session,
        // which is null if this DAO was built with the one-argument constructor.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns start. With offset 3, the id is read from
        // column 3 and the two foreign keys from columns 4 and 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EnduranceExercise2ZonesSet readEntity(Cursor cursor, int offset) {
        EnduranceExercise2ZonesSet entity = new EnduranceExercise2ZonesSet(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // endurance_exercises_id
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // endurance_zones_id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EnduranceExercise2ZonesSet entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEndurance_exercises_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEndurance_zones_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(EnduranceExercise2ZonesSet entity, long rowId) {
        // Copies the database-assigned row id into the entity, so it can be updated or deleted
        // later without a reload.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EnduranceExercise2ZonesSet entity) {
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

    public EnduranceExercise2ZonesSetDao(DaoConfig config) {
        super(config);
    }

    public EnduranceExercise2ZonesSetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept here for attachEntity; the base constructor receives the session as well.
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ENDURANCE_EXERCISE2_ZONES_SET\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ENDURANCE_EXERCISES_ID\" INTEGER," + // 1: endurance_exercises_id
                "\"ENDURANCE_ZONES_ID\" INTEGER);"); // 2: endurance_zones_id
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENDURANCE_EXERCISE2_ZONES_SET\"";
        db.execSQL(sql);
    }

    /**
     * Internal query to resolve the to-many relationship of EnduranceZonesSet.
     */
    public List<EnduranceExercise2ZonesSet> _queryEnduranceZonesSet_EnduranceExercise2ZonesSetList(Long endurance_zones_id) {
        // The null check and the assignment run under this lock, so two threads making the first
        // call together build the query only once.
        synchronized (this) {
            if (enduranceZonesSet_EnduranceExercise2ZonesSetListQuery == null) {
                QueryBuilder<EnduranceExercise2ZonesSet> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the zones set key is filled in on each
                // call below.
                queryBuilder.where(Properties.Endurance_zones_id.eq(null));
                enduranceZonesSet_EnduranceExercise2ZonesSetListQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy of the query, so setting parameter 0 here does not change
        // a lookup running on another thread.
        Query<EnduranceExercise2ZonesSet> query = enduranceZonesSet_EnduranceExercise2ZonesSetListQuery.forCurrentThread();
        query.setParameter(0, endurance_zones_id);
        return query.list();
    }

    /**
     * Properties of entity EnduranceExercise2ZonesSet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 match the cursor offsets and the column order in the CREATE TABLE text,
         * and the last argument of each Property must match the column name there.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Endurance_exercises_id = new Property(1, Long.class, "endurance_exercises_id", false, "ENDURANCE_EXERCISES_ID");
        public final static Property Endurance_zones_id = new Property(2, Long.class, "endurance_zones_id", false, "ENDURANCE_ZONES_ID");
    }

}

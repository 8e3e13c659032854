/*
 * Persists Exercise2BodyPart link rows in EXERCISE2_BODY_PART through greenDAO's AbstractDao hooks
 * and serves the exercise side of the relation. bindValues and the readEntity methods map the
 * three columns. attachEntity hands each attached entity the DaoSession so it can load its
 * BodyPart. _queryExercise_Exercise2BodyPartList returns the link rows for one exercise id, using
 * a query that is built once and reused. Only the two-argument constructor stores the session, so
 * loading relations needs that constructor.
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
 * DAO for table "EXERCISE2_BODY_PART".
 */
public class Exercise2BodyPartDao extends AbstractDao<Exercise2BodyPart, Long> {

    public static final String TABLENAME = "EXERCISE2_BODY_PART";

    /**
     * Null when the DAO is built with the one-argument constructor. Entities then get a null
     * session, and getBodyPart throws.
     */
    private DaoSession daoSession;

    /**
     * Built on first use and shared across calls; each thread gets its own copy through
     * forCurrentThread.
     */
    private Query<Exercise2BodyPart> exercise_Exercise2BodyPartListQuery;

    @Override
    protected void bindValues(SQLiteStatement stmt, Exercise2BodyPart entity) {
        // Clears earlier values so that foreign keys skipped below as null become SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Both foreign keys are nullable, and a null one leaves its column NULL.
        Long exercise_id = entity.getExercise_id();
        if (exercise_id != null) {
            stmt.bindLong(2, exercise_id);
        }

        Long body_part_id = entity.getBody_part_id();
        if (body_part_id != null) {
            stmt.bindLong(3, body_part_id);
        }
    }

    @Override
    protected void attachEntity(Exercise2BodyPart entity) {
        // The base class registration runs first, and then the session is injected so that
        // getBodyPart can resolve.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Exercise2BodyPart readEntity(Cursor cursor, int offset) {
        // Offsets 0 to 2 follow the column order, and SQL NULL in any column becomes null.
        Exercise2BodyPart entity = new Exercise2BodyPart(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // exercise_id
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // body_part_id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Exercise2BodyPart entity, int offset) {
        // Refreshes an existing object in place with the same mapping as the constructor version.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExercise_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBody_part_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(Exercise2BodyPart entity, long rowId) {
        // Stores the SQLite row id on the entity after an insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Exercise2BodyPart entity) {
        // Returns null for a null entity or for one that has not been inserted yet.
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

    public Exercise2BodyPartDao(DaoConfig config) {
        super(config);
    }

    public Exercise2BodyPartDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Keeping the session is what lets attachEntity give loaded links access to their
        // BodyPart.
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No foreign key constraints are declared, so SQLite does not check the two ids against
        // any other table.
        db.execSQL("CREATE TABLE " + constraint + "\"EXERCISE2_BODY_PART\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EXERCISE_ID\" INTEGER," + // 1: exercise_id
                "\"BODY_PART_ID\" INTEGER);"); // 2: body_part_id
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table and every link row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXERCISE2_BODY_PART\"";
        db.execSQL(sql);
    }

    /**
     * Internal query to resolve the to-many relationship of Exercise.
     */
    public List<Exercise2BodyPart> _queryExercise_Exercise2BodyPartList(Long exercise_id) {
        // The lock makes sure only one thread builds and stores the shared query; later calls skip
        // building it.
        synchronized (this) {
            if (exercise_Exercise2BodyPartListQuery == null) {
                QueryBuilder<Exercise2BodyPart> queryBuilder = queryBuilder();
                // eq(null) is only a placeholder, and each call sets the real exercise id as
                // parameter 0.
                queryBuilder.where(Properties.Exercise_id.eq(null));
                exercise_Exercise2BodyPartListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns an instance owned by this thread, so setting its parameter
        // cannot disturb other threads running the same query.
        Query<Exercise2BodyPart> query = exercise_Exercise2BodyPartListQuery.forCurrentThread();
        query.setParameter(0, exercise_id);
        // Each call runs the query again and returns the matching rows, or an empty list when none
        // match.
        return query.list();
    }

    /**
     * Properties of entity Exercise2BodyPart.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 match the column order; Exercise_id is the column the relation query
         * filters on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Exercise_id = new Property(1, Long.class, "exercise_id", false, "EXERCISE_ID");
        public final static Property Body_part_id = new Property(2, Long.class, "body_part_id", false, "BODY_PART_ID");
    }

}

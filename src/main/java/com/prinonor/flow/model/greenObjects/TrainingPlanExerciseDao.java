/*
 * Persists TrainingPlanExercise objects in the 26-column TRAINING_PLAN_EXERCISE table and serves
 * two lookups: the rows of one slot, sorted by ORDER, and the rows for one exercise id. The base
 * class drives writes through bindValues and reads through readKey and the readEntity overloads;
 * these, createTable and Properties all share one column order, 0-based for cursors and 1-based
 * for statement slots. Dates go in as epoch milliseconds and the Boolean as 0 or 1. Each lookup
 * query is built once under a lock, cached in a field, and copied per thread before its parameter
 * is set.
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
 * DAO for table "TRAINING_PLAN_EXERCISE".
 */
public class TrainingPlanExerciseDao extends AbstractDao<TrainingPlanExercise, Long> {

    public static final String TABLENAME = "TRAINING_PLAN_EXERCISE";

    /**
     * Only the two-argument constructor sets this; otherwise attachEntity hands null to the
     * entity.
     */
    private DaoSession daoSession;

    /**
     * Cached query for the slot lookup, null until its first call builds it.
     */
    private Query<TrainingPlanExercise> trainingPlanExerciseSlot_TrainingPlanExerciseListQuery;
    /**
     * Cached query for the exercise lookup; kept apart because it filters on EXERCISE_ID and
     * applies no ordering.
     */
    private Query<TrainingPlanExercise> exercise_TrainingPlanExerciseListQuery;

    @Override
    protected void bindValues(SQLiteStatement stmt, TrainingPlanExercise entity) {
        // Clears the old bindings so each null field below becomes NULL in the row instead of a
        // value left over from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 unbound; on insert SQLite then assigns a fresh value for the
        // INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // The slot id and exercise id are the columns the two lookups filter on; a row with null
        // here can be found by neither lookup, since = NULL never matches.
        Long trainings_plan_exercise_slot_id = entity.getTrainings_plan_exercise_slot_id();
        if (trainings_plan_exercise_slot_id != null) {
            stmt.bindLong(2, trainings_plan_exercise_slot_id);
        }

        Long exercise_id = entity.getExercise_id();
        if (exercise_id != null) {
            stmt.bindLong(3, exercise_id);
        }

        // Stored as milliseconds since the epoch; readEntity rebuilds it with new Date(long), so
        // the same instant comes back.
        java.util.Date created_at = entity.getCreated_at();
        if (created_at != null) {
            stmt.bindLong(4, created_at.getTime());
        }

        // The actual and target measurements are all kept as text and bound exactly as given, with
        // no parsing or number check here.
        String actual_cadence = entity.getActual_cadence();
        if (actual_cadence != null) {
            stmt.bindString(5, actual_cadence);
        }

        String actual_distance = entity.getActual_distance();
        if (actual_distance != null) {
            stmt.bindString(6, actual_distance);
        }

        String actual_heart_rate_from = entity.getActual_heart_rate_from();
        if (actual_heart_rate_from != null) {
            stmt.bindString(7, actual_heart_rate_from);
        }

        String actual_heart_rate_to = entity.getActual_heart_rate_to();
        if (actual_heart_rate_to != null) {
            stmt.bindString(8, actual_heart_rate_to);
        }

        String actual_repetitions = entity.getActual_repetitions();
        if (actual_repetitions != null) {
            stmt.bindString(9, actual_repetitions);
        }

        String actual_time = entity.getActual_time();
        if (actual_time != null) {
            stmt.bindString(10, actual_time);
        }

        String actual_weight = entity.getActual_weight();
        if (actual_weight != null) {
            stmt.bindString(11, actual_weight);
        }

        // The Integer order is widened to long for binding and read back with getInt, so any value
        // within int range round-trips unchanged.
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(12, order);
        }

        // true becomes 1 and false 0; readEntity treats any nonzero value as true.
        Boolean selected = entity.getSelected();
        if (selected != null) {
            stmt.bindLong(13, selected ? 1L : 0L);
        }

        // Like created_at, synced_at here and updated_at below are stored as epoch milliseconds.
        java.util.Date synced_at = entity.getSynced_at();
        if (synced_at != null) {
            stmt.bindLong(14, synced_at.getTime());
        }

        String target_cadence = entity.getTarget_cadence();
        if (target_cadence != null) {
            stmt.bindString(15, target_cadence);
        }

        String target_distance = entity.getTarget_distance();
        if (target_distance != null) {
            stmt.bindString(16, target_distance);
        }

        String target_heart_rate_from = entity.getTarget_heart_rate_from();
        if (target_heart_rate_from != null) {
            stmt.bindString(17, target_heart_rate_from);
        }

        String target_heart_rate_to = entity.getTarget_heart_rate_to();
        if (target_heart_rate_to != null) {
            stmt.bindString(18, target_heart_rate_to);
        }

        String target_repetitions = entity.getTarget_repetitions();
        if (target_repetitions != null) {
            stmt.bindString(19, target_repetitions);
        }

        String target_time = entity.getTarget_time();
        if (target_time != null) {
            stmt.bindString(20, target_time);
        }

        String target_weight = entity.getTarget_weight();
        if (target_weight != null) {
            stmt.bindString(21, target_weight);
        }

        java.util.Date updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(22, updated_at.getTime());
        }

        // The intensity and rest-time fields take slots 23 to 26, after updated_at, so their
        // positions here follow the createTable column order rather than sitting beside the other
        // actual and target fields.
        String actual_intensity = entity.getActual_intensity();
        if (actual_intensity != null) {
            stmt.bindString(23, actual_intensity);
        }

        String target_intensity = entity.getTarget_intensity();
        if (target_intensity != null) {
            stmt.bindString(24, target_intensity);
        }

        String actual_rest_time = entity.getActual_rest_time();
        if (actual_rest_time != null) {
            stmt.bindString(25, actual_rest_time);
        }

        String target_rest_time = entity.getTarget_rest_time();
        if (target_rest_time != null) {
            stmt.bindString(26, target_rest_time);
        }
    }

    @Override
    protected void attachEntity(TrainingPlanExercise entity) {
        // Hands the entity this DAO's session whenever the base class attaches an entity.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 of this entity's block holds the key; offset lets the block begin at any column
        // of a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TrainingPlanExercise readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull before reading because Cursor getters return
        // primitives and cannot yield null; the argument order must match the constructor's
        // parameter order exactly.
        TrainingPlanExercise entity = new TrainingPlanExercise(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // trainings_plan_exercise_slot_id
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // exercise_id
                cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // created_at
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // actual_cadence
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // actual_distance
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // actual_heart_rate_from
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // actual_heart_rate_to
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // actual_repetitions
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // actual_time
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // actual_weight
                cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // order
                cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // selected
                cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // synced_at
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // target_cadence
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // target_distance
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // target_heart_rate_from
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // target_heart_rate_to
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // target_repetitions
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // target_time
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // target_weight
                cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)), // updated_at
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // actual_intensity
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // target_intensity
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // actual_rest_time
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // target_rest_time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TrainingPlanExercise entity, int offset) {
        // Rewrites every field of an existing object from the cursor, setting fields to null where
        // columns are NULL; the base class uses this form to refresh an entity in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrainings_plan_exercise_slot_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setExercise_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCreated_at(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setActual_cadence(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActual_distance(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setActual_heart_rate_from(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setActual_heart_rate_to(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setActual_repetitions(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setActual_time(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setActual_weight(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOrder(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        // As in the constructor path, any nonzero SELECTED value reads as true and NULL stays
        // null.
        entity.setSelected(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setSynced_at(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setTarget_cadence(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTarget_distance(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTarget_heart_rate_from(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTarget_heart_rate_to(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTarget_repetitions(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTarget_time(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTarget_weight(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setUpdated_at(cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)));
        entity.setActual_intensity(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setTarget_intensity(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setActual_rest_time(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setTarget_rest_time(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
    }

    @Override
    protected Long updateKeyAfterInsert(TrainingPlanExercise entity, long rowId) {
        // Writes the id SQLite assigned back into the entity; the first insert into an empty table
        // gets id 1, and later updates and deletes by key then reach that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TrainingPlanExercise entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets the base class update and refresh existing entities of this type.
        return true;
    }

    public TrainingPlanExerciseDao(DaoConfig config) {
        super(config);
    }

    public TrainingPlanExerciseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept for attachEntity; the base class receives the same reference through super.
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes the call do nothing when the table already exists; without it
        // execSQL throws on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every name is quoted, which also lets the SQL keyword ORDER serve as a column name; date
        // and Boolean columns are INTEGER to hold milliseconds and 0/1.
        db.execSQL("CREATE TABLE " + constraint + "\"TRAINING_PLAN_EXERCISE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TRAININGS_PLAN_EXERCISE_SLOT_ID\" INTEGER," + // 1: trainings_plan_exercise_slot_id
                "\"EXERCISE_ID\" INTEGER," + // 2: exercise_id
                "\"CREATED_AT\" INTEGER," + // 3: created_at
                "\"ACTUAL_CADENCE\" TEXT," + // 4: actual_cadence
                "\"ACTUAL_DISTANCE\" TEXT," + // 5: actual_distance
                "\"ACTUAL_HEART_RATE_FROM\" TEXT," + // 6: actual_heart_rate_from
                "\"ACTUAL_HEART_RATE_TO\" TEXT," + // 7: actual_heart_rate_to
                "\"ACTUAL_REPETITIONS\" TEXT," + // 8: actual_repetitions
                "\"ACTUAL_TIME\" TEXT," + // 9: actual_time
                "\"ACTUAL_WEIGHT\" TEXT," + // 10: actual_weight
                "\"ORDER\" INTEGER," + // 11: order
                "\"SELECTED\" INTEGER," + // 12: selected
                "\"SYNCED_AT\" INTEGER," + // 13: synced_at
                "\"TARGET_CADENCE\" TEXT," + // 14: target_cadence
                "\"TARGET_DISTANCE\" TEXT," + // 15: target_distance
                "\"TARGET_HEART_RATE_FROM\" TEXT," + // 16: target_heart_rate_from
                "\"TARGET_HEART_RATE_TO\" TEXT," + // 17: target_heart_rate_to
                "\"TARGET_REPETITIONS\" TEXT," + // 18: target_repetitions
                "\"TARGET_TIME\" TEXT," + // 19: target_time
                "\"TARGET_WEIGHT\" TEXT," + // 20: target_weight
                "\"UPDATED_AT\" INTEGER," + // 21: updated_at
                "\"ACTUAL_INTENSITY\" TEXT," + // 22: actual_intensity
                "\"TARGET_INTENSITY\" TEXT," + // 23: target_intensity
                "\"ACTUAL_REST_TIME\" TEXT," + // 24: actual_rest_time
                "\"TARGET_REST_TIME\" TEXT);"); // 25: target_rest_time
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAINING_PLAN_EXERCISE\"";
        db.execSQL(sql);
    }

    /**
     * Internal query to resolve the to-many relationship of TrainingPlanExerciseSlot, ordered by ORDER.
     */
    public List<TrainingPlanExercise> _queryTrainingPlanExerciseSlot_TrainingPlanExerciseList(Long trainings_plan_exercise_slot_id) {
        // The lock covers only the one-time build, so two threads arriving together cannot both
        // build and overwrite the cached query.
        synchronized (this) {
            if (trainingPlanExerciseSlot_TrainingPlanExerciseListQuery == null) {
                QueryBuilder<TrainingPlanExercise> queryBuilder = queryBuilder();
                // eq(null) is only a placeholder for parameter 0; the real slot id is set on each
                // call.
                queryBuilder.where(Properties.Trainings_plan_exercise_slot_id.eq(null));
                // T is the alias QueryBuilder gives this table; the raw clause sorts the slot's
                // rows by ORDER ascending, with NULL orders first because SQLite ranks NULL
                // lowest.
                queryBuilder.orderRaw("T.\"ORDER\" ASC");
                trainingPlanExerciseSlot_TrainingPlanExerciseListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own query instance, so the setParameter below
        // cannot change the parameter another thread is using.
        Query<TrainingPlanExercise> query = trainingPlanExerciseSlot_TrainingPlanExerciseListQuery.forCurrentThread();
        // A null slot id gives TRAININGS_PLAN_EXERCISE_SLOT_ID = NULL, which is never true, so the
        // result is an empty list, not the rows that have no slot.
        query.setParameter(0, trainings_plan_exercise_slot_id);
        // list() runs the query now and returns all matching rows at once.
        return query.list();
    }

    /**
     * Internal query to resolve the to-many relationship of Exercise.
     */
    public List<TrainingPlanExercise> _queryExercise_TrainingPlanExerciseList(Long exercise_id) {
        // Same one-time build as the slot query, under the same lock on this DAO, so the two
        // caches never race each other either.
        synchronized (this) {
            if (exercise_TrainingPlanExerciseListQuery == null) {
                QueryBuilder<TrainingPlanExercise> queryBuilder = queryBuilder();
                // Placeholder for parameter 0; no ordering is added, so rows come back in whatever
                // order SQLite yields them.
                queryBuilder.where(Properties.Exercise_id.eq(null));
                exercise_TrainingPlanExerciseListQuery = queryBuilder.build();
            }
        }
        Query<TrainingPlanExercise> query = exercise_TrainingPlanExerciseListQuery.forCurrentThread();
        // Here too a null exercise id matches no rows.
        query.setParameter(0, exercise_id);
        return query.list();
    }

    /**
     * Properties of entity TrainingPlanExercise.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 with the true flag marks Id as primary key; every index in this class must equal
         * the column's position in createTable and its cursor offset in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Trainings_plan_exercise_slot_id = new Property(1, Long.class, "trainings_plan_exercise_slot_id", false, "TRAININGS_PLAN_EXERCISE_SLOT_ID");
        public final static Property Exercise_id = new Property(2, Long.class, "exercise_id", false, "EXERCISE_ID");
        public final static Property Created_at = new Property(3, java.util.Date.class, "created_at", false, "CREATED_AT");
        public final static Property Actual_cadence = new Property(4, String.class, "actual_cadence", false, "ACTUAL_CADENCE");
        public final static Property Actual_distance = new Property(5, String.class, "actual_distance", false, "ACTUAL_DISTANCE");
        public final static Property Actual_heart_rate_from = new Property(6, String.class, "actual_heart_rate_from", false, "ACTUAL_HEART_RATE_FROM");
        public final static Property Actual_heart_rate_to = new Property(7, String.class, "actual_heart_rate_to", false, "ACTUAL_HEART_RATE_TO");
        public final static Property Actual_repetitions = new Property(8, String.class, "actual_repetitions", false, "ACTUAL_REPETITIONS");
        public final static Property Actual_time = new Property(9, String.class, "actual_time", false, "ACTUAL_TIME");
        public final static Property Actual_weight = new Property(10, String.class, "actual_weight", false, "ACTUAL_WEIGHT");
        /**
         * The property name is order while the column is the quoted "ORDER", the column the slot
         * query sorts on.
         */
        public final static Property Order = new Property(11, Integer.class, "order", false, "ORDER");
        /**
         * Declared Boolean although the column stores 0 or 1.
         */
        public final static Property Selected = new Property(12, Boolean.class, "selected", false, "SELECTED");
        public final static Property Synced_at = new Property(13, java.util.Date.class, "synced_at", false, "SYNCED_AT");
        public final static Property Target_cadence = new Property(14, String.class, "target_cadence", false, "TARGET_CADENCE");
        public final static Property Target_distance = new Property(15, String.class, "target_distance", false, "TARGET_DISTANCE");
        public final static Property Target_heart_rate_from = new Property(16, String.class, "target_heart_rate_from", false, "TARGET_HEART_RATE_FROM");
        public final static Property Target_heart_rate_to = new Property(17, String.class, "target_heart_rate_to", false, "TARGET_HEART_RATE_TO");
        public final static Property Target_repetitions = new Property(18, String.class, "target_repetitions", false, "TARGET_REPETITIONS");
        public final static Property Target_time = new Property(19, String.class, "target_time", false, "TARGET_TIME");
        public final static Property Target_weight = new Property(20, String.class, "target_weight", false, "TARGET_WEIGHT");
        /**
         * Like Created_at and Synced_at, Updated_at is a Date property over an INTEGER column of
         * epoch milliseconds.
         */
        public final static Property Updated_at = new Property(21, java.util.Date.class, "updated_at", false, "UPDATED_AT");
        public final static Property Actual_intensity = new Property(22, String.class, "actual_intensity", false, "ACTUAL_INTENSITY");
        public final static Property Target_intensity = new Property(23, String.class, "target_intensity", false, "TARGET_INTENSITY");
        public final static Property Actual_rest_time = new Property(24, String.class, "actual_rest_time", false, "ACTUAL_REST_TIME");
        /**
         * Target_rest_time is the last column, index 25, matching slot 26 in bindValues and offset
         * + 25 in readEntity.
         */
        public final static Property Target_rest_time = new Property(25, String.class, "target_rest_time", false, "TARGET_REST_TIME");
    }

}

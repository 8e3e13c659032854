/*
 * Maps TrainingPlanExerciseSlot objects to and from rows of the TRAINING_PLAN_EXERCISE_SLOT table
 * through greenDAO's AbstractDao. Four places must list the 14 columns in the same order:
 * createTable, bindValues for writes, the two readEntity methods for reads, and Properties for
 * queries. When the DAO is built with a DaoSession, every entity it attaches gets that session so
 * it can resolve its relations. _queryTrainingsPlanSet_TrainingPlanExerciseSlotList fetches the
 * slots of one set, ordered by exercise number, through a single query object that is built on
 * first use and then shared.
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
 * DAO for table "TRAINING_PLAN_EXERCISE_SLOT".
 */
public class TrainingPlanExerciseSlotDao extends AbstractDao<TrainingPlanExerciseSlot, Long> {

    public static final String TABLENAME = "TRAINING_PLAN_EXERCISE_SLOT";

    /**
     * Set only by the two-argument constructor and null after the one-argument one; attachEntity
     * hands this value, null or not, to each entity.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call of the set query and then kept for the DAO's lifetime; each call
     * works on a per-thread copy of it.
     */
    private Query<TrainingPlanExerciseSlot> trainingsPlanSet_TrainingPlanExerciseSlotListQuery;

    @Override
    protected void bindValues(SQLiteStatement stmt, TrainingPlanExerciseSlot entity) {
        // A null field below is skipped rather than bound. Clearing first makes it go in as SQL
        // NULL instead of keeping a value bound by an earlier use of the same statement.
        stmt.clearBindings();

        // Bind positions are 1-based, so column k of createTable is bound at k+1. A new entity has
        // a null id, which leaves ID as NULL so the INTEGER PRIMARY KEY AUTOINCREMENT column
        // assigns the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long trainings_plan_set_id = entity.getTrainings_plan_set_id();
        if (trainings_plan_set_id != null) {
            stmt.bindLong(2, trainings_plan_set_id);
        }

        java.util.Date created_at = entity.getCreated_at();
        if (created_at != null) {
            // Dates are stored as epoch milliseconds from getTime, and readEntity rebuilds them
            // with new Date(long), so anything finer than a millisecond is lost.
            stmt.bindLong(3, created_at.getTime());
        }

        String exchange_reason = entity.getExchange_reason();
        if (exchange_reason != null) {
            stmt.bindString(4, exchange_reason);
        }

        Boolean exchangeable = entity.getExchangeable();
        if (exchangeable != null) {
            // Booleans are stored as 1 or 0. The read side treats any nonzero value as true, so a
            // stored 2 also reads back as true.
            stmt.bindLong(5, exchangeable ? 1L : 0L);
        }

        Integer exercise_number = entity.getExercise_number();
        if (exercise_number != null) {
            stmt.bindLong(6, exercise_number);
        }

        Integer original_exercise_number = entity.getOriginal_exercise_number();
        if (original_exercise_number != null) {
            stmt.bindLong(7, original_exercise_number);
        }

        java.util.Date finished_at = entity.getFinished_at();
        if (finished_at != null) {
            stmt.bindLong(8, finished_at.getTime());
        }

        Boolean skipped = entity.getSkipped();
        if (skipped != null) {
            stmt.bindLong(9, skipped ? 1L : 0L);
        }

        java.util.Date started_at = entity.getStarted_at();
        if (started_at != null) {
            stmt.bindLong(10, started_at.getTime());
        }

        java.util.Date synced_at = entity.getSynced_at();
        if (synced_at != null) {
            stmt.bindLong(11, synced_at.getTime());
        }

        java.util.Date updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(12, updated_at.getTime());
        }

        String trainer_comment = entity.getTrainer_comment();
        if (trainer_comment != null) {
            stmt.bindString(13, trainer_comment);
        }

        String athlete_comment = entity.getAthlete_comment();
        if (athlete_comment != null) {
            stmt.bindString(14, athlete_comment);
        }
    }

    @Override
    protected void attachEntity(TrainingPlanExerciseSlot entity) {
        super.attachEntity(entity);
        // Gives the entity the session it needs to resolve its relations later; after the
        // one-argument constructor the entity receives null.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, ID, read at the cursor offset; a NULL there
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TrainingPlanExerciseSlot readEntity(Cursor cursor, int offset) {
        // Column indexes are shifted by offset so the row can start partway into a wider cursor.
        // Indexes are 0-based here but 1-based in bindValues; for example, exchange_reason is read
        // at offset+3 and bound at position 4.
        TrainingPlanExerciseSlot entity = new TrainingPlanExerciseSlot(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // trainings_plan_set_id
                cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // created_at
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // exchange_reason
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // exchangeable
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // exercise_number
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // original_exercise_number
                cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // finished_at
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // skipped
                cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // started_at
                cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // synced_at
                cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // updated_at
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // trainer_comment
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // athlete_comment
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TrainingPlanExerciseSlot entity, int offset) {
        // Refills an existing instance with the same mapping as the constructor form above; a
        // change to the column order has to be made in both readEntity methods and in bindValues.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrainings_plan_set_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCreated_at(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setExchange_reason(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExchangeable(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setExercise_number(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setOriginal_exercise_number(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setFinished_at(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setSkipped(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setStarted_at(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setSynced_at(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setUpdated_at(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setTrainer_comment(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAthlete_comment(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected Long updateKeyAfterInsert(TrainingPlanExerciseSlot entity, long rowId) {
        // The row id that SQLite returns for the insert becomes the entity's id, which matches the
        // value of the AUTOINCREMENT ID column.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TrainingPlanExerciseSlot entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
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

    public TrainingPlanExerciseSlotDao(DaoConfig config) {
        super(config);
    }

    public TrainingPlanExerciseSlotDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, running this against a database that already has the table does
        // nothing; without it, execSQL throws an SQLException for an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRAINING_PLAN_EXERCISE_SLOT\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TRAININGS_PLAN_SET_ID\" INTEGER," + // 1: trainings_plan_set_id
                "\"CREATED_AT\" INTEGER," + // 2: created_at
                "\"EXCHANGE_REASON\" TEXT," + // 3: exchange_reason
                "\"EXCHANGEABLE\" INTEGER," + // 4: exchangeable
                "\"EXERCISE_NUMBER\" INTEGER," + // 5: exercise_number
                "\"ORIGINAL_EXERCISE_NUMBER\" INTEGER," + // 6: original_exercise_number
                "\"FINISHED_AT\" INTEGER," + // 7: finished_at
                "\"SKIPPED\" INTEGER," + // 8: skipped
                "\"STARTED_AT\" INTEGER," + // 9: started_at
                "\"SYNCED_AT\" INTEGER," + // 10: synced_at
                "\"UPDATED_AT\" INTEGER," + // 11: updated_at
                "\"TRAINER_COMMENT\" TEXT," + // 12: trainer_comment
                "\"ATHLETE_COMMENT\" TEXT);"); // 13: athlete_comment
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAINING_PLAN_EXERCISE_SLOT\"";
        db.execSQL(sql);
    }

    /**
     * Internal query to resolve the to-many relationship of TrainingsPlanSet, ordered by EXERCISE_NUMBER.
     */
    public List<TrainingPlanExerciseSlot> _queryTrainingsPlanSet_TrainingPlanExerciseSlotList(Long trainings_plan_set_id) {
        // The lock covers only the one-time build, so two threads that arrive first together do
        // not both build and store a query.
        synchronized (this) {
            if (trainingsPlanSet_TrainingPlanExerciseSlotListQuery == null) {
                QueryBuilder<TrainingPlanExerciseSlot> queryBuilder = queryBuilder();
                // The null passed here only reserves parameter 0; each call sets the real set id
                // on its own copy below.
                queryBuilder.where(Properties.Trainings_plan_set_id.eq(null));
                // T is the alias greenDAO gives this table in the SELECT it generates. In an
                // ascending SQLite sort, slots with a NULL exercise number come first.
                queryBuilder.orderRaw("T.\"EXERCISE_NUMBER\" ASC");
                trainingsPlanSet_TrainingPlanExerciseSlotListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy bound to the calling thread, so concurrent callers
        // setting parameter 0 do not overwrite each other's set id on the shared query.
        Query<TrainingPlanExerciseSlot> query = trainingsPlanSet_TrainingPlanExerciseSlotListQuery.forCurrentThread();
        query.setParameter(0, trainings_plan_set_id);
        return query.list();
    }

    /**
     * Properties of entity TrainingPlanExerciseSlot.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first number is the column's 0-based index, the same one readEntity adds to offset;
         * true marks the primary key; the last string is the column name used in generated SQL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Trainings_plan_set_id = new Property(1, Long.class, "trainings_plan_set_id", false, "TRAININGS_PLAN_SET_ID");
        public final static Property Created_at = new Property(2, java.util.Date.class, "created_at", false, "CREATED_AT");
        public final static Property Exchange_reason = new Property(3, String.class, "exchange_reason", false, "EXCHANGE_REASON");
        public final static Property Exchangeable = new Property(4, Boolean.class, "exchangeable", false, "EXCHANGEABLE");
        public final static Property Exercise_number = new Property(5, Integer.class, "exercise_number", false, "EXERCISE_NUMBER");
        public final static Property Original_exercise_number = new Property(6, Integer.class, "original_exercise_number", false, "ORIGINAL_EXERCISE_NUMBER");
        public final static Property Finished_at = new Property(7, java.util.Date.class, "finished_at", false, "FINISHED_AT");
        public final static Property Skipped = new Property(8, Boolean.class, "skipped", false, "SKIPPED");
        public final static Property Started_at = new Property(9, java.util.Date.class, "started_at", false, "STARTED_AT");
        public final static Property Synced_at = new Property(10, java.util.Date.class, "synced_at", false, "SYNCED_AT");
        public final static Property Updated_at = new Property(11, java.util.Date.class, "updated_at", false, "UPDATED_AT");
        public final static Property Trainer_comment = new Property(12, String.class, "trainer_comment", false, "TRAINER_COMMENT");
        public final static Property Athlete_comment = new Property(13, String.class, "athlete_comment", false, "ATHLETE_COMMENT");
    }

}

/*
 * Maps Exercise objects to the eleven-column EXERCISE table for greenDAO. bindValues writes an
 * entity into a statement by bind index. The two readEntity methods build a new Exercise or
 * refresh an existing one from a cursor. updateKeyAfterInsert stores the id that SQLite generates.
 * The same column order is used by createTable, bindValues, both readers and Properties, so any
 * added or moved column has to change in all five places.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "EXERCISE".
 */
public class ExerciseDao extends AbstractDao<Exercise, Long> {

    public static final String TABLENAME = "EXERCISE";

    /**
     * Set only by the two-argument constructor and handed to each entity in attachEntity; with the
     * other constructor it stays null.
     */
    private DaoSession daoSession;

    @Override
    protected void bindValues(SQLiteStatement stmt, Exercise entity) {
        // Clears values left by a previous entity; each null field below then stays unbound and is
        // stored as SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Text fields are bound only when non-null, so an empty string is stored as text while
        // null is stored as NULL.
        String exercise_name = entity.getExercise_name();
        if (exercise_name != null) {
            stmt.bindString(2, exercise_name);
        }

        // The Boolean is stored as an integer: true binds 1, false binds 0, and null leaves the
        // column NULL.
        Boolean is_pause = entity.getIs_pause();
        if (is_pause != null) {
            stmt.bindLong(3, is_pause ? 1L : 0L);
        }

        String movement_description = entity.getMovement_description();
        if (movement_description != null) {
            stmt.bindString(4, movement_description);
        }

        String purpose_description = entity.getPurpose_description();
        if (purpose_description != null) {
            stmt.bindString(5, purpose_description);
        }

        String starting_position_description = entity.getStarting_position_description();
        if (starting_position_description != null) {
            stmt.bindString(6, starting_position_description);
        }

        String take_care_to_description = entity.getTake_care_to_description();
        if (take_care_to_description != null) {
            stmt.bindString(7, take_care_to_description);
        }

        String video_id = entity.getVideo_id();
        if (video_id != null) {
            stmt.bindString(8, video_id);
        }

        String video_link_mobile = entity.getVideo_link_mobile();
        if (video_link_mobile != null) {
            stmt.bindString(9, video_link_mobile);
        }

        String video_player_link = entity.getVideo_player_link();
        if (video_player_link != null) {
            stmt.bindString(10, video_player_link);
        }

        String video_thumbnail_url = entity.getVideo_thumbnail_url();
        if (video_thumbnail_url != null) {
            stmt.bindString(11, video_thumbnail_url);
        }
    }

    @Override
    protected void attachEntity(Exercise entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session, which is null when the one-argument constructor was
        // used.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so with offset 2 the key is
        // read from column 2 and the name from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Exercise readEntity(Cursor cursor, int offset) {
        // Ten of the eleven arguments are Long, String or Boolean in a fixed order; swapping two
        // String columns here would still compile but would fill the wrong fields.
        Exercise entity = new Exercise(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // exercise_name
                cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // is_pause
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // movement_description
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // purpose_description
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // starting_position_description
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // take_care_to_description
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // video_id
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // video_link_mobile
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // video_player_link
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // video_thumbnail_url
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Exercise entity, int offset) {
        // Refreshes an existing instance in place, overwriting every field, including with null
        // where a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExercise_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Uses the same integer-to-Boolean rule as the constructor path, so loading and refreshing
        // give the same value.
        entity.setIs_pause(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setMovement_description(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPurpose_description(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStarting_position_description(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTake_care_to_description(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVideo_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVideo_link_mobile(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVideo_player_link(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVideo_thumbnail_url(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected Long updateKeyAfterInsert(Exercise entity, long rowId) {
        // rowId is the key SQLite assigned on insert; storing it lets later updates and deletes by
        // key find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Exercise entity) {
        if (entity != null) {
            // A null entity and an entity that was never inserted both give a null key.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public ExerciseDao(DaoConfig config) {
        super(config);
    }

    public ExerciseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table; AUTOINCREMENT keeps ids of deleted rows from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"EXERCISE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EXERCISE_NAME\" TEXT," + // 1: exercise_name
                "\"IS_PAUSE\" INTEGER," + // 2: is_pause
                "\"MOVEMENT_DESCRIPTION\" TEXT," + // 3: movement_description
                "\"PURPOSE_DESCRIPTION\" TEXT," + // 4: purpose_description
                "\"STARTING_POSITION_DESCRIPTION\" TEXT," + // 5: starting_position_description
                "\"TAKE_CARE_TO_DESCRIPTION\" TEXT," + // 6: take_care_to_description
                "\"VIDEO_ID\" TEXT," + // 7: video_id
                "\"VIDEO_LINK_MOBILE\" TEXT," + // 8: video_link_mobile
                "\"VIDEO_PLAYER_LINK\" TEXT," + // 9: video_player_link
                "\"VIDEO_THUMBNAIL_URL\" TEXT);"); // 10: video_thumbnail_url
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table does nothing instead of raising an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXERCISE\"";
        db.execSQL(sql);
    }

    /**
     * Properties of entity Exercise.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 10 are the cursor offsets used by readEntity, and ordinal plus one is the
         * bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Exercise_name = new Property(1, String.class, "exercise_name", false, "EXERCISE_NAME");
        /**
         * Declared as Boolean although the column is INTEGER; bindValues and readEntity convert to
         * and from 1 and 0.
         */
        public final static Property Is_pause = new Property(2, Boolean.class, "is_pause", false, "IS_PAUSE");
        public final static Property Movement_description = new Property(3, String.class, "movement_description", false, "MOVEMENT_DESCRIPTION");
        public final static Property Purpose_description = new Property(4, String.class, "purpose_description", false, "PURPOSE_DESCRIPTION");
        public final static Property Starting_position_description = new Property(5, String.class, "starting_position_description", false, "STARTING_POSITION_DESCRIPTION");
        public final static Property Take_care_to_description = new Property(6, String.class, "take_care_to_description", false, "TAKE_CARE_TO_DESCRIPTION");
        public final static Property Video_id = new Property(7, String.class, "video_id", false, "VIDEO_ID");
        public final static Property Video_link_mobile = new Property(8, String.class, "video_link_mobile", false, "VIDEO_LINK_MOBILE");
        public final static Property Video_player_link = new Property(9, String.class, "video_player_link", false, "VIDEO_PLAYER_LINK");
        public final static Property Video_thumbnail_url = new Property(10, String.class, "video_thumbnail_url", false, "VIDEO_THUMBNAIL_URL");
    }

}

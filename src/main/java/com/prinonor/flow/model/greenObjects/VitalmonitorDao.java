/*
 * Stores Vitalmonitor entities in the SQLite table VITALMONITOR through the greenDAO AbstractDao
 * base class, which calls the overrides here to move data between entities and statements or
 * cursors. bindValues writes the 18 fields to statement parameters 1 to 18, and readEntity reads
 * cursor columns offset+0 to offset+17. createTable declares the columns in that same order, and
 * Properties numbers them by the same 0-based ordinal; all four must stay aligned. Dates go into
 * INTEGER columns as epoch milliseconds, Floats go into REAL columns, and null fields become SQL
 * NULL. After an insert, the generated row id is written back into the entity as its key.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "VITALMONITOR".
 */
public class VitalmonitorDao extends AbstractDao<Vitalmonitor, Long> {

    /**
     * Holds the bare table name; createTable and dropTable spell out the same name in quotes
     * rather than using this constant.
     */
    public static final String TABLENAME = "VITALMONITOR";

    /**
     * Statement parameters are 1-based, so each parameter index is the column index plus one: ID
     * (column 0) binds at 1 and WORKLOAD (column 17) binds at 18.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Vitalmonitor entity) {
        // The statement may be reused across entities, so old bindings are cleared first. Without
        // this, a null field here would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // When id is null, parameter 1 stays unbound and therefore NULL, so on insert SQLite
        // generates a new key for the INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        java.util.Date updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            // Stores milliseconds since the epoch; readEntity rebuilds a Date from the same long.
            stmt.bindLong(2, updated_at.getTime());
        }

        java.util.Date created_at = entity.getCreated_at();
        if (created_at != null) {
            // Uses the same epoch-millisecond encoding as updated_at, so both timestamp columns
            // sort and compare as plain integers.
            stmt.bindLong(3, created_at.getTime());
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(4, state);
        }

        Float bioAge = entity.getBioAge();
        if (bioAge != null) {
            // The Float is widened to double exactly, and the REAL column keeps that double, so
            // reading it back with getFloat gives the original float.
            stmt.bindDouble(5, bioAge);
        }
        Float bpm = entity.getBpm();
        if (bpm != null) {
            stmt.bindDouble(6, bpm);
        }
        Float regeneration = entity.getRegeneration();
        if (regeneration != null) {
            stmt.bindDouble(7, regeneration);
        }
        Float recommendation = entity.getRecommendation();
        if (recommendation != null) {
            stmt.bindDouble(8, recommendation);
        }
        Float recommendationEndurance = entity.getRecommendationEndurance();
        if (recommendationEndurance != null) {
            stmt.bindDouble(9, recommendationEndurance);
        }
        Float recommendationStrength = entity.getRecommendationStrength();
        if (recommendationStrength != null) {
            stmt.bindDouble(10, recommendationStrength);
        }
        Float stress = entity.getStress();
        if (stress != null) {
            stmt.bindDouble(11, stress);
        }
        Float hrvIndex = entity.getHrvIndex();
        if (hrvIndex != null) {
            stmt.bindDouble(12, hrvIndex);
        }
        Float weight = entity.getWeight();
        if (weight != null) {
            stmt.bindDouble(13, weight);
        }
        Float sleepDuration = entity.getSleepDuration();
        if (sleepDuration != null) {
            stmt.bindDouble(14, sleepDuration);
        }
        Float sleepQuality = entity.getSleepQuality();
        if (sleepQuality != null) {
            stmt.bindDouble(15, sleepQuality);
        }
        Float currentPhysicalCondition = entity.getCurrentPhysicalCondition();
        if (currentPhysicalCondition != null) {
            stmt.bindDouble(16, currentPhysicalCondition);
        }
        Float lastTrainingIntensity = entity.getLastTrainingIntensity();
        if (lastTrainingIntensity != null) {
            stmt.bindDouble(17, lastTrainingIntensity);
        }
        Float workload = entity.getWorkload();
        if (workload != null) {
            stmt.bindDouble(18, workload);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first of this entity's columns; offset marks where those columns
        // begin in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Vitalmonitor readEntity(Cursor cursor, int offset) {
        // Arguments are positional and must follow the full constructor's parameter order. Each
        // isNull check turns SQL NULL into a Java null rather than keeping whatever getLong or
        // getFloat returns for NULL.
        Vitalmonitor entity = new Vitalmonitor(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // updated_at
                cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // created_at
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // state
                cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // bioAge
                cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // bpm
                cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // regeneration
                cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // recommendation
                cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // recommendationEndurance
                cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // recommendationStrength
                cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // stress
                cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // hrvIndex
                cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // weight
                cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13), // sleepDuration
                cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14), // sleepQuality
                cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15), // currentPhysicalCondition
                cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16), // lastTrainingIntensity
                cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17) // workload
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Vitalmonitor entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column mapping
        // as the constructor form and setting null wherever a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUpdated_at(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setCreated_at(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setState(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBioAge(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setBpm(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setRegeneration(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setRecommendation(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setRecommendationEndurance(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setRecommendationStrength(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setStress(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setHrvIndex(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setWeight(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setSleepDuration(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setSleepQuality(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
        entity.setCurrentPhysicalCondition(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setLastTrainingIntensity(cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16));
        entity.setWorkload(cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17));
    }

    @Override
    protected Long updateKeyAfterInsert(Vitalmonitor entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, the SQLite row id equals the ID value, so storing it
        // makes the entity's key match its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Vitalmonitor entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true reports that entities of this type can be updated after they are stored.
        return true;
    }

    public VitalmonitorDao(DaoConfig config) {
        super(config);
    }

    public VitalmonitorDao(DaoConfig config, DaoSession daoSession) {
        // Passes daoSession to the base class together with the config; the other constructor
        // passes only the config.
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement reads CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here is what the 0-based indexes in readEntity, bindValues and
        // Properties assume. AUTOINCREMENT stops SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"VITALMONITOR\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UPDATED_AT\" INTEGER," + // 1: updated_at
                "\"CREATED_AT\" INTEGER," + // 2: created_at
                "\"STATE\" TEXT," + // 3: state
                "\"BIO_AGE\" REAL," + // 4: bioAge
                "\"BPM\" REAL," + // 5: bpm
                "\"REGENERATION\" REAL," + // 6: regeneration
                "\"RECOMMENDATION\" REAL," + // 7: recommendation
                "\"RECOMMENDATION_ENDURANCE\" REAL," + // 8: recommendationEndurance
                "\"RECOMMENDATION_STRENGTH\" REAL," + // 9: recommendationStrength
                "\"STRESS\" REAL," + // 10: stress
                "\"HRV_INDEX\" REAL," + // 11: hrvIndex
                "\"WEIGHT\" REAL," + // 12: weight
                "\"SLEEP_DURATION\" REAL," + // 13: sleepDuration
                "\"SLEEP_QUALITY\" REAL," + // 14: sleepQuality
                "\"CURRENT_PHYSICAL_CONDITION\" REAL," + // 15: currentPhysicalCondition
                "\"LAST_TRAINING_INTENSITY\" REAL," + // 16: lastTrainingIntensity
                "\"WORKLOAD\" REAL);"); // 17: workload
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw; with
        // true, it does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VITALMONITOR\"";
        db.execSQL(sql);
    }

    /**
     * Properties of entity Vitalmonitor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and SQL column name.
         * Ordinal 0 matches cursor offset+0 and bind index 1, and only this property has the flag
         * set to true.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        /**
         * Query values for this Date property are compared against the INTEGER column, which holds
         * the epoch milliseconds written by bindValues.
         */
        public final static Property Updated_at = new Property(1, java.util.Date.class, "updated_at", false, "UPDATED_AT");
        public final static Property Created_at = new Property(2, java.util.Date.class, "created_at", false, "CREATED_AT");
        public final static Property State = new Property(3, String.class, "state", false, "STATE");
        public final static Property BioAge = new Property(4, Float.class, "bioAge", false, "BIO_AGE");
        public final static Property Bpm = new Property(5, Float.class, "bpm", false, "BPM");
        public final static Property Regeneration = new Property(6, Float.class, "regeneration", false, "REGENERATION");
        public final static Property Recommendation = new Property(7, Float.class, "recommendation", false, "RECOMMENDATION");
        public final static Property RecommendationEndurance = new Property(8, Float.class, "recommendationEndurance", false, "RECOMMENDATION_ENDURANCE");
        public final static Property RecommendationStrength = new Property(9, Float.class, "recommendationStrength", false, "RECOMMENDATION_STRENGTH");
        public final static Property Stress = new Property(10, Float.class, "stress", false, "STRESS");
        public final static Property HrvIndex = new Property(11, Float.class, "hrvIndex", false, "HRV_INDEX");
        public final static Property Weight = new Property(12, Float.class, "weight", false, "WEIGHT");
        public final static Property SleepDuration = new Property(13, Float.class, "sleepDuration", false, "SLEEP_DURATION");
        public final static Property SleepQuality = new Property(14, Float.class, "sleepQuality", false, "SLEEP_QUALITY");
        public final static Property CurrentPhysicalCondition = new Property(15, Float.class, "currentPhysicalCondition", false, "CURRENT_PHYSICAL_CONDITION");
        public final static Property LastTrainingIntensity = new Property(16, Float.class, "lastTrainingIntensity", false, "LAST_TRAINING_INTENSITY");
        /**
         * The last ordinal is 17, matching the eighteenth column in createTable and bind index 18.
         */
        public final static Property Workload = new Property(17, Float.class, "workload", false, "WORKLOAD");
    }

}

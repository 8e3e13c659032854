/*
 * Ties an SQLite schema at version 62 to the greenDAO data access layer. The static helpers create
 * or drop the tables of all 35 entity DAOs in one fixed order. The open helpers hand
 * SQLiteOpenHelper the schema version, so Android decides whether to create, upgrade or downgrade
 * the file. A DaoMaster instance registers a configuration for each DAO so that sessions can be
 * opened over an already open database. A new entity must appear in the create list, the drop list
 * and the constructor's registrations, and version changes go through MigrationUtils.
 */
package com.prinonor.flow.model.greenObjects;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.prinonor.flow.utils.MigrationUtils;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 62): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this number with the version stored in the database file; raising
     * it from 62 to 63 makes a file at 62 go through onUpgrade with oldVersion 62 and newVersion
     * 63, while a fresh install goes only through onCreate.
     */
    public static final int SCHEMA_VERSION = 62;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        AthleteDao.createTable(db, ifNotExists);
        SportDao.createTable(db, ifNotExists);
        VitalSetDao.createTable(db, ifNotExists);
        VitalSet2ValueDao.createTable(db, ifNotExists);
        TrainingPlanDao.createTable(db, ifNotExists);
        TrainingsPlanSessionDao.createTable(db, ifNotExists);
        TrainingsPlanGroupDao.createTable(db, ifNotExists);
        TrainingsPlanCircuitDao.createTable(db, ifNotExists);
        TrainingsPlanSetDao.createTable(db, ifNotExists);
        TrainingPlanExerciseSlotDao.createTable(db, ifNotExists);
        TrainingPlanExerciseDao.createTable(db, ifNotExists);
        TrainingIntervalDao.createTable(db, ifNotExists);
        ExerciseDao.createTable(db, ifNotExists);
        EditableParameterDao.createTable(db, ifNotExists);
        Exercise2BodyPartDao.createTable(db, ifNotExists);
        BodyPartDao.createTable(db, ifNotExists);
        Exercise2EquipmentDao.createTable(db, ifNotExists);
        EquipmentDao.createTable(db, ifNotExists);
        RecordingDao.createTable(db, ifNotExists);
        RecordDao.createTable(db, ifNotExists);
        EventDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        RecipientDao.createTable(db, ifNotExists);
        Recipient2ConversationDao.createTable(db, ifNotExists);
        ConversationDao.createTable(db, ifNotExists);
        TrainingPlanTemplateDao.createTable(db, ifNotExists);
        TemplateCategoryDao.createTable(db, ifNotExists);
        Template2CategoryDao.createTable(db, ifNotExists);
        VideoDao.createTable(db, ifNotExists);
        EnduranceZonesSetDao.createTable(db, ifNotExists);
        VitalmonitorDao.createTable(db, ifNotExists);
        VitalParameterDao.createTable(db, ifNotExists);
        EnduranceExerciseDao.createTable(db, ifNotExists);
        EnduranceExercise2ZonesSetDao.createTable(db, ifNotExists);
        LibrarySessionDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        AthleteDao.dropTable(db, ifExists);
        SportDao.dropTable(db, ifExists);
        VitalSetDao.dropTable(db, ifExists);
        VitalSet2ValueDao.dropTable(db, ifExists);
        TrainingPlanDao.dropTable(db, ifExists);
        TrainingsPlanSessionDao.dropTable(db, ifExists);
        TrainingsPlanGroupDao.dropTable(db, ifExists);
        TrainingsPlanCircuitDao.dropTable(db, ifExists);
        TrainingsPlanSetDao.dropTable(db, ifExists);
        TrainingPlanExerciseSlotDao.dropTable(db, ifExists);
        TrainingPlanExerciseDao.dropTable(db, ifExists);
        TrainingIntervalDao.dropTable(db, ifExists);
        ExerciseDao.dropTable(db, ifExists);
        EditableParameterDao.dropTable(db, ifExists);
        Exercise2BodyPartDao.dropTable(db, ifExists);
        BodyPartDao.dropTable(db, ifExists);
        Exercise2EquipmentDao.dropTable(db, ifExists);
        EquipmentDao.dropTable(db, ifExists);
        RecordingDao.dropTable(db, ifExists);
        RecordDao.dropTable(db, ifExists);
        EventDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        RecipientDao.dropTable(db, ifExists);
        Recipient2ConversationDao.dropTable(db, ifExists);
        ConversationDao.dropTable(db, ifExists);
        TrainingPlanTemplateDao.dropTable(db, ifExists);
        TemplateCategoryDao.dropTable(db, ifExists);
        Template2CategoryDao.dropTable(db, ifExists);
        VideoDao.dropTable(db, ifExists);
        EnduranceZonesSetDao.dropTable(db, ifExists);
        VitalmonitorDao.dropTable(db, ifExists);
        VitalParameterDao.dropTable(db, ifExists);
        EnduranceExerciseDao.dropTable(db, ifExists);
        EnduranceExercise2ZonesSetDao.dropTable(db, ifExists);
        LibrarySessionDao.dropTable(db, ifExists);
    }
    
    /**
     * Leaves onUpgrade abstract, as SQLiteOpenHelper declares it, so every concrete helper must
     * decide how version changes are handled; only table creation for new files is shared here.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Passing SCHEMA_VERSION here rather than a caller value keeps the file's version and
            // the DAO master's version equal.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // SQLiteOpenHelper calls this only when the file has no version yet, so the tables are
            // expected to be absent and no existence guard is requested.
            createAllTables(db, false);
        }
    }
    
    /** Delegates schema upgrades and downgrades to MigrationUtils. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * SQLiteOpenHelper runs this inside its own transaction when the stored version is lower,
         * so MigrationUtils receives both numbers, for example 61 and 62, and the steps between
         * them.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
          MigrationUtils.onUpgrade(db, oldVersion, newVersion);
        }

        /**
         * Without this override SQLiteOpenHelper throws when the stored version is above 62, for
         * example a file written at 63; here the change is routed to MigrationUtils instead.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            MigrationUtils.onDowngrade(db, oldVersion, newVersion);
        }
    }

    /**
     * The database passed here must already be open; each registration builds a per-DAO
     * configuration in daoConfigMap, which both newSession methods hand to DaoSession, so a DAO
     * left out of this list has no configuration in any session.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AthleteDao.class);
        registerDaoClass(SportDao.class);
        registerDaoClass(VitalSetDao.class);
        registerDaoClass(VitalSet2ValueDao.class);
        registerDaoClass(TrainingPlanDao.class);
        registerDaoClass(TrainingsPlanSessionDao.class);
        registerDaoClass(TrainingsPlanGroupDao.class);
        registerDaoClass(TrainingsPlanCircuitDao.class);
        registerDaoClass(TrainingsPlanSetDao.class);
        registerDaoClass(TrainingPlanExerciseSlotDao.class);
        registerDaoClass(TrainingPlanExerciseDao.class);
        registerDaoClass(TrainingIntervalDao.class);
        registerDaoClass(ExerciseDao.class);
        registerDaoClass(EditableParameterDao.class);
        registerDaoClass(Exercise2BodyPartDao.class);
        registerDaoClass(BodyPartDao.class);
        registerDaoClass(Exercise2EquipmentDao.class);
        registerDaoClass(EquipmentDao.class);
        registerDaoClass(RecordingDao.class);
        registerDaoClass(RecordDao.class);
        registerDaoClass(EventDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(RecipientDao.class);
        registerDaoClass(Recipient2ConversationDao.class);
        registerDaoClass(ConversationDao.class);
        registerDaoClass(TrainingPlanTemplateDao.class);
        registerDaoClass(TemplateCategoryDao.class);
        registerDaoClass(Template2CategoryDao.class);
        registerDaoClass(VideoDao.class);
        registerDaoClass(EnduranceZonesSetDao.class);
        registerDaoClass(VitalmonitorDao.class);
        registerDaoClass(VitalParameterDao.class);
        registerDaoClass(EnduranceExerciseDao.class);
        registerDaoClass(EnduranceExercise2ZonesSetDao.class);
        registerDaoClass(LibrarySessionDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The Session identity scope caches entities by key for the life of the session, so
        // loading the same row twice from one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets callers choose a different scope, such as None, to get a fresh object on every load
        // instead of the cached one.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}

/*
 * Builds, for one open SQLite database, a session that owns one greenDAO data access object per
 * entity type. The constructor takes the shared configuration for each DAO class from the given
 * map, copies it, gives the copy an identity scope of the requested type, constructs the DAO on
 * that copy with this session as owner, and registers the DAO under its entity class. The copied
 * configs stay in fields because clear() reaches each identity scope through them. The DAOs stay
 * in fields behind getters that only return them. All setup happens in the constructor, so the set
 * of DAOs never changes after construction.
 */
package com.prinonor.flow.model.greenObjects;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Holds one DAO per entity of the schema, each with its own identity scope, so entities loaded
 * through one session are the same objects. Every entity class is registered, because
 * AbstractDaoSession.insert/delete and QueryBuilder.join find the DAO by entity class.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of each DAO's configuration. Each copy carries its own identity scope,
     * which is why clear() empties the scopes through these fields rather than through the DAOs.
     */
    private final DaoConfig athleteDaoConfig;
    private final DaoConfig sportDaoConfig;
    private final DaoConfig vitalSetDaoConfig;
    private final DaoConfig vitalSet2ValueDaoConfig;
    private final DaoConfig trainingPlanDaoConfig;
    private final DaoConfig trainingsPlanSessionDaoConfig;
    private final DaoConfig trainingsPlanGroupDaoConfig;
    private final DaoConfig trainingsPlanCircuitDaoConfig;
    private final DaoConfig trainingsPlanSetDaoConfig;
    private final DaoConfig trainingPlanExerciseSlotDaoConfig;
    private final DaoConfig trainingPlanExerciseDaoConfig;
    private final DaoConfig trainingIntervalDaoConfig;
    private final DaoConfig exerciseDaoConfig;
    private final DaoConfig editableParameterDaoConfig;
    private final DaoConfig exercise2BodyPartDaoConfig;
    private final DaoConfig bodyPartDaoConfig;
    private final DaoConfig exercise2EquipmentDaoConfig;
    private final DaoConfig equipmentDaoConfig;
    private final DaoConfig recordingDaoConfig;
    private final DaoConfig recordDaoConfig;
    private final DaoConfig eventDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig recipientDaoConfig;
    private final DaoConfig recipient2ConversationDaoConfig;
    private final DaoConfig conversationDaoConfig;
    private final DaoConfig trainingPlanTemplateDaoConfig;
    private final DaoConfig templateCategoryDaoConfig;
    private final DaoConfig template2CategoryDaoConfig;
    private final DaoConfig videoDaoConfig;
    private final DaoConfig enduranceZonesSetDaoConfig;
    private final DaoConfig vitalmonitorDaoConfig;
    private final DaoConfig vitalParameterDaoConfig;
    private final DaoConfig enduranceExerciseDaoConfig;
    private final DaoConfig enduranceExercise2ZonesSetDaoConfig;
    private final DaoConfig librarySessionDaoConfig;

    /**
     * Built once in the constructor and never replaced. Every call to a given getter returns the
     * same instance, so callers share its identity scope and any query it has cached.
     */
    private final AthleteDao athleteDao;
    private final SportDao sportDao;
    private final VitalSetDao vitalSetDao;
    private final VitalSet2ValueDao vitalSet2ValueDao;
    private final TrainingPlanDao trainingPlanDao;
    private final TrainingsPlanSessionDao trainingsPlanSessionDao;
    private final TrainingsPlanGroupDao trainingsPlanGroupDao;
    private final TrainingsPlanCircuitDao trainingsPlanCircuitDao;
    private final TrainingsPlanSetDao trainingsPlanSetDao;
    private final TrainingPlanExerciseSlotDao trainingPlanExerciseSlotDao;
    private final TrainingPlanExerciseDao trainingPlanExerciseDao;
    private final TrainingIntervalDao trainingIntervalDao;
    private final ExerciseDao exerciseDao;
    private final EditableParameterDao editableParameterDao;
    private final Exercise2BodyPartDao exercise2BodyPartDao;
    private final BodyPartDao bodyPartDao;
    private final Exercise2EquipmentDao exercise2EquipmentDao;
    private final EquipmentDao equipmentDao;
    private final RecordingDao recordingDao;
    private final RecordDao recordDao;
    private final EventDao eventDao;
    private final MessageDao messageDao;
    private final RecipientDao recipientDao;
    private final Recipient2ConversationDao recipient2ConversationDao;
    private final ConversationDao conversationDao;
    private final TrainingPlanTemplateDao trainingPlanTemplateDao;
    private final TemplateCategoryDao templateCategoryDao;
    private final Template2CategoryDao template2CategoryDao;
    private final VideoDao videoDao;
    private final EnduranceZonesSetDao enduranceZonesSetDao;
    private final VitalmonitorDao vitalmonitorDao;
    private final VitalParameterDao vitalParameterDao;
    private final EnduranceExerciseDao enduranceExerciseDao;
    private final EnduranceExercise2ZonesSetDao enduranceExercise2ZonesSetDao;
    private final LibrarySessionDao librarySessionDao;

    /**
     * The map must hold a config for every DAO class read below. A missing entry makes get return
     * null, the following clone() then throws NullPointerException, and no session is built. The
     * type argument decides how loaded entities are cached for the lifetime of this session.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to AbstractDaoSession, which keeps it for session-level work such as
        // running a transaction across several DAOs.
        super(db);

        // Cloning leaves the map's config untouched, so the identity scope created on the next
        // line belongs to this session only. Two sessions built from the same map therefore cache
        // separately: loading Athlete 5 in session A and in session B gives two distinct objects.
        athleteDaoConfig = daoConfigMap.get(AthleteDao.class).clone();
        // Must run before the DAO is constructed, because AbstractDao takes the identity scope
        // from its config when it is built. With a session-type scope, loading Athlete 5 twice in
        // this session returns the same object until clear() is called.
        athleteDaoConfig.initIdentityScope(type);

        sportDaoConfig = daoConfigMap.get(SportDao.class).clone();
        sportDaoConfig.initIdentityScope(type);

        vitalSetDaoConfig = daoConfigMap.get(VitalSetDao.class).clone();
        vitalSetDaoConfig.initIdentityScope(type);

        vitalSet2ValueDaoConfig = daoConfigMap.get(VitalSet2ValueDao.class).clone();
        vitalSet2ValueDaoConfig.initIdentityScope(type);

        trainingPlanDaoConfig = daoConfigMap.get(TrainingPlanDao.class).clone();
        trainingPlanDaoConfig.initIdentityScope(type);

        trainingsPlanSessionDaoConfig = daoConfigMap.get(TrainingsPlanSessionDao.class).clone();
        trainingsPlanSessionDaoConfig.initIdentityScope(type);

        trainingsPlanGroupDaoConfig = daoConfigMap.get(TrainingsPlanGroupDao.class).clone();
        trainingsPlanGroupDaoConfig.initIdentityScope(type);

        trainingsPlanCircuitDaoConfig = daoConfigMap.get(TrainingsPlanCircuitDao.class).clone();
        trainingsPlanCircuitDaoConfig.initIdentityScope(type);

        trainingsPlanSetDaoConfig = daoConfigMap.get(TrainingsPlanSetDao.class).clone();
        trainingsPlanSetDaoConfig.initIdentityScope(type);

        trainingPlanExerciseSlotDaoConfig = daoConfigMap.get(TrainingPlanExerciseSlotDao.class).clone();
        trainingPlanExerciseSlotDaoConfig.initIdentityScope(type);

        trainingPlanExerciseDaoConfig = daoConfigMap.get(TrainingPlanExerciseDao.class).clone();
        trainingPlanExerciseDaoConfig.initIdentityScope(type);

        trainingIntervalDaoConfig = daoConfigMap.get(TrainingIntervalDao.class).clone();
        trainingIntervalDaoConfig.initIdentityScope(type);

        exerciseDaoConfig = daoConfigMap.get(ExerciseDao.class).clone();
        exerciseDaoConfig.initIdentityScope(type);

        editableParameterDaoConfig = daoConfigMap.get(EditableParameterDao.class).clone();
        editableParameterDaoConfig.initIdentityScope(type);

        exercise2BodyPartDaoConfig = daoConfigMap.get(Exercise2BodyPartDao.class).clone();
        exercise2BodyPartDaoConfig.initIdentityScope(type);

        bodyPartDaoConfig = daoConfigMap.get(BodyPartDao.class).clone();
        bodyPartDaoConfig.initIdentityScope(type);

        exercise2EquipmentDaoConfig = daoConfigMap.get(Exercise2EquipmentDao.class).clone();
        exercise2EquipmentDaoConfig.initIdentityScope(type);

        equipmentDaoConfig = daoConfigMap.get(EquipmentDao.class).clone();
        equipmentDaoConfig.initIdentityScope(type);

        recordingDaoConfig = daoConfigMap.get(RecordingDao.class).clone();
        recordingDaoConfig.initIdentityScope(type);

        recordDaoConfig = daoConfigMap.get(RecordDao.class).clone();
        recordDaoConfig.initIdentityScope(type);

        eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
        eventDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        recipientDaoConfig = daoConfigMap.get(RecipientDao.class).clone();
        recipientDaoConfig.initIdentityScope(type);

        recipient2ConversationDaoConfig = daoConfigMap.get(Recipient2ConversationDao.class).clone();
        recipient2ConversationDaoConfig.initIdentityScope(type);

        conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
        conversationDaoConfig.initIdentityScope(type);

        trainingPlanTemplateDaoConfig = daoConfigMap.get(TrainingPlanTemplateDao.class).clone();
        trainingPlanTemplateDaoConfig.initIdentityScope(type);

        templateCategoryDaoConfig = daoConfigMap.get(TemplateCategoryDao.class).clone();
        templateCategoryDaoConfig.initIdentityScope(type);

        template2CategoryDaoConfig = daoConfigMap.get(Template2CategoryDao.class).clone();
        template2CategoryDaoConfig.initIdentityScope(type);

        videoDaoConfig = daoConfigMap.get(VideoDao.class).clone();
        videoDaoConfig.initIdentityScope(type);

        enduranceZonesSetDaoConfig = daoConfigMap.get(EnduranceZonesSetDao.class).clone();
        enduranceZonesSetDaoConfig.initIdentityScope(type);

        vitalmonitorDaoConfig = daoConfigMap.get(VitalmonitorDao.class).clone();
        vitalmonitorDaoConfig.initIdentityScope(type);

        vitalParameterDaoConfig = daoConfigMap.get(VitalParameterDao.class).clone();
        vitalParameterDaoConfig.initIdentityScope(type);

        enduranceExerciseDaoConfig = daoConfigMap.get(EnduranceExerciseDao.class).clone();
        enduranceExerciseDaoConfig.initIdentityScope(type);

        enduranceExercise2ZonesSetDaoConfig = daoConfigMap.get(EnduranceExercise2ZonesSetDao.class).clone();
        enduranceExercise2ZonesSetDaoConfig.initIdentityScope(type);

        // Every block above is the same clone-then-scope pair. A new entity needs such a pair
        // here, plus a matching final field, a DAO construction, a registerDao call and a line in
        // clear().
        librarySessionDaoConfig = daoConfigMap.get(LibrarySessionDao.class).clone();
        librarySessionDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its scope. Passing this gives each DAO a
        // reference to the session while the constructor is still running.
        athleteDao = new AthleteDao(athleteDaoConfig, this);
        sportDao = new SportDao(sportDaoConfig, this);
        vitalSetDao = new VitalSetDao(vitalSetDaoConfig, this);
        vitalSet2ValueDao = new VitalSet2ValueDao(vitalSet2ValueDaoConfig, this);
        trainingPlanDao = new TrainingPlanDao(trainingPlanDaoConfig, this);
        trainingsPlanSessionDao = new TrainingsPlanSessionDao(trainingsPlanSessionDaoConfig, this);
        trainingsPlanGroupDao = new TrainingsPlanGroupDao(trainingsPlanGroupDaoConfig, this);
        trainingsPlanCircuitDao = new TrainingsPlanCircuitDao(trainingsPlanCircuitDaoConfig, this);
        trainingsPlanSetDao = new TrainingsPlanSetDao(trainingsPlanSetDaoConfig, this);
        trainingPlanExerciseSlotDao = new TrainingPlanExerciseSlotDao(trainingPlanExerciseSlotDaoConfig, this);
        trainingPlanExerciseDao = new TrainingPlanExerciseDao(trainingPlanExerciseDaoConfig, this);
        trainingIntervalDao = new TrainingIntervalDao(trainingIntervalDaoConfig, this);
        exerciseDao = new ExerciseDao(exerciseDaoConfig, this);
        // EditableParameterDao's constructor passes the session on to its base class without
        // keeping it, so the entities it loads are given no session reference.
        editableParameterDao = new EditableParameterDao(editableParameterDaoConfig, this);
        exercise2BodyPartDao = new Exercise2BodyPartDao(exercise2BodyPartDaoConfig, this);
        bodyPartDao = new BodyPartDao(bodyPartDaoConfig, this);
        exercise2EquipmentDao = new Exercise2EquipmentDao(exercise2EquipmentDaoConfig, this);
        equipmentDao = new EquipmentDao(equipmentDaoConfig, this);
        recordingDao = new RecordingDao(recordingDaoConfig, this);
        recordDao = new RecordDao(recordDaoConfig, this);
        eventDao = new EventDao(eventDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        recipientDao = new RecipientDao(recipientDaoConfig, this);
        recipient2ConversationDao = new Recipient2ConversationDao(recipient2ConversationDaoConfig, this);
        conversationDao = new ConversationDao(conversationDaoConfig, this);
        trainingPlanTemplateDao = new TrainingPlanTemplateDao(trainingPlanTemplateDaoConfig, this);
        templateCategoryDao = new TemplateCategoryDao(templateCategoryDaoConfig, this);
        template2CategoryDao = new Template2CategoryDao(template2CategoryDaoConfig, this);
        videoDao = new VideoDao(videoDaoConfig, this);
        enduranceZonesSetDao = new EnduranceZonesSetDao(enduranceZonesSetDaoConfig, this);
        vitalmonitorDao = new VitalmonitorDao(vitalmonitorDaoConfig, this);
        vitalParameterDao = new VitalParameterDao(vitalParameterDaoConfig, this);
        enduranceExerciseDao = new EnduranceExerciseDao(enduranceExerciseDaoConfig, this);
        // EnduranceExercise2ZonesSetDao keeps this session and hands it to each entity it
        // attaches.
        enduranceExercise2ZonesSetDao = new EnduranceExercise2ZonesSetDao(enduranceExercise2ZonesSetDaoConfig, this);
        // After this line every final field has been assigned; the compiler requires each of them
        // to be set exactly once in this constructor.
        librarySessionDao = new LibrarySessionDao(librarySessionDaoConfig, this);

        // Fills AbstractDaoSession's entity-to-DAO map, which the session's generic insert,
        // update, delete and load methods use to find the DAO from an entity's class. Those calls
        // fail for any entity class left out here.
        registerDao(Athlete.class, athleteDao);
        registerDao(Sport.class, sportDao);
        registerDao(VitalSet.class, vitalSetDao);
        registerDao(VitalSet2Value.class, vitalSet2ValueDao);
        registerDao(TrainingPlan.class, trainingPlanDao);
        registerDao(TrainingsPlanSession.class, trainingsPlanSessionDao);
        registerDao(TrainingsPlanGroup.class, trainingsPlanGroupDao);
        registerDao(TrainingsPlanCircuit.class, trainingsPlanCircuitDao);
        registerDao(TrainingsPlanSet.class, trainingsPlanSetDao);
        registerDao(TrainingPlanExerciseSlot.class, trainingPlanExerciseSlotDao);
        registerDao(TrainingPlanExercise.class, trainingPlanExerciseDao);
        registerDao(TrainingInterval.class, trainingIntervalDao);
        registerDao(Exercise.class, exerciseDao);
        registerDao(EditableParameter.class, editableParameterDao);
        registerDao(Exercise2BodyPart.class, exercise2BodyPartDao);
        registerDao(BodyPart.class, bodyPartDao);
        registerDao(Exercise2Equipment.class, exercise2EquipmentDao);
        registerDao(Equipment.class, equipmentDao);
        registerDao(Recording.class, recordingDao);
        registerDao(Record.class, recordDao);
        registerDao(Event.class, eventDao);
        registerDao(Message.class, messageDao);
        registerDao(Recipient.class, recipientDao);
        registerDao(Recipient2Conversation.class, recipient2ConversationDao);
        registerDao(Conversation.class, conversationDao);
        registerDao(TrainingPlanTemplate.class, trainingPlanTemplateDao);
        registerDao(TemplateCategory.class, templateCategoryDao);
        registerDao(Template2Category.class, template2CategoryDao);
        registerDao(Video.class, videoDao);
        registerDao(EnduranceZonesSet.class, enduranceZonesSetDao);
        registerDao(Vitalmonitor.class, vitalmonitorDao);
        registerDao(VitalParameter.class, vitalParameterDao);
        registerDao(EnduranceExercise.class, enduranceExerciseDao);
        registerDao(EnduranceExercise2ZonesSet.class, enduranceExercise2ZonesSetDao);
        registerDao(LibrarySession.class, librarySessionDao);
    }

    /**
     * Empties the identity scope of every DAO, so the next load reads fresh objects from the
     * database.
     */
    public void clear() {
        // Only the in-memory caches are emptied; the database is not touched. Objects callers
        // already hold stay as they are, but a later load of the same key builds a new object, so
        // the old and new objects are no longer the same instance. The order of these calls does
        // not matter, since each scope is independent.
        athleteDaoConfig.getIdentityScope().clear();
        sportDaoConfig.getIdentityScope().clear();
        vitalSetDaoConfig.getIdentityScope().clear();
        vitalSet2ValueDaoConfig.getIdentityScope().clear();
        trainingPlanDaoConfig.getIdentityScope().clear();
        trainingsPlanSessionDaoConfig.getIdentityScope().clear();
        trainingsPlanGroupDaoConfig.getIdentityScope().clear();
        trainingsPlanCircuitDaoConfig.getIdentityScope().clear();
        trainingsPlanSetDaoConfig.getIdentityScope().clear();
        trainingPlanExerciseSlotDaoConfig.getIdentityScope().clear();
        trainingPlanExerciseDaoConfig.getIdentityScope().clear();
        trainingIntervalDaoConfig.getIdentityScope().clear();
        exerciseDaoConfig.getIdentityScope().clear();
        editableParameterDaoConfig.getIdentityScope().clear();
        exercise2BodyPartDaoConfig.getIdentityScope().clear();
        bodyPartDaoConfig.getIdentityScope().clear();
        exercise2EquipmentDaoConfig.getIdentityScope().clear();
        equipmentDaoConfig.getIdentityScope().clear();
        recordingDaoConfig.getIdentityScope().clear();
        recordDaoConfig.getIdentityScope().clear();
        eventDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        recipientDaoConfig.getIdentityScope().clear();
        recipient2ConversationDaoConfig.getIdentityScope().clear();
        conversationDaoConfig.getIdentityScope().clear();
        trainingPlanTemplateDaoConfig.getIdentityScope().clear();
        templateCategoryDaoConfig.getIdentityScope().clear();
        template2CategoryDaoConfig.getIdentityScope().clear();
        videoDaoConfig.getIdentityScope().clear();
        enduranceZonesSetDaoConfig.getIdentityScope().clear();
        vitalmonitorDaoConfig.getIdentityScope().clear();
        vitalParameterDaoConfig.getIdentityScope().clear();
        enduranceExerciseDaoConfig.getIdentityScope().clear();
        enduranceExercise2ZonesSetDaoConfig.getIdentityScope().clear();
        // An entity added to the session without a line here would keep its cached objects across
        // clear().
        librarySessionDaoConfig.getIdentityScope().clear();
    }

    /**
     * This getter and the ones below return the DAO built in the constructor; none of them creates
     * a new one.
     */
    public AthleteDao getAthleteDao() {
        return athleteDao;
    }

    public SportDao getSportDao() {
        return sportDao;
    }

    public VitalSetDao getVitalSetDao() {
        return vitalSetDao;
    }

    public VitalSet2ValueDao getVitalSet2ValueDao() {
        return vitalSet2ValueDao;
    }

    public TrainingPlanDao getTrainingPlanDao() {
        return trainingPlanDao;
    }

    public TrainingsPlanSessionDao getTrainingsPlanSessionDao() {
        return trainingsPlanSessionDao;
    }

    public TrainingsPlanGroupDao getTrainingsPlanGroupDao() {
        return trainingsPlanGroupDao;
    }

    public TrainingsPlanCircuitDao getTrainingsPlanCircuitDao() {
        return trainingsPlanCircuitDao;
    }

    public TrainingsPlanSetDao getTrainingsPlanSetDao() {
        return trainingsPlanSetDao;
    }

    public TrainingPlanExerciseSlotDao getTrainingPlanExerciseSlotDao() {
        return trainingPlanExerciseSlotDao;
    }

    public TrainingPlanExerciseDao getTrainingPlanExerciseDao() {
        return trainingPlanExerciseDao;
    }

    public TrainingIntervalDao getTrainingIntervalDao() {
        return trainingIntervalDao;
    }

    public ExerciseDao getExerciseDao() {
        return exerciseDao;
    }

    public EditableParameterDao getEditableParameterDao() {
        return editableParameterDao;
    }

    public Exercise2BodyPartDao getExercise2BodyPartDao() {
        return exercise2BodyPartDao;
    }

    public BodyPartDao getBodyPartDao() {
        return bodyPartDao;
    }

    public Exercise2EquipmentDao getExercise2EquipmentDao() {
        return exercise2EquipmentDao;
    }

    public EquipmentDao getEquipmentDao() {
        return equipmentDao;
    }

    public RecordingDao getRecordingDao() {
        return recordingDao;
    }

    public RecordDao getRecordDao() {
        return recordDao;
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public RecipientDao getRecipientDao() {
        return recipientDao;
    }

    public Recipient2ConversationDao getRecipient2ConversationDao() {
        return recipient2ConversationDao;
    }

    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public TrainingPlanTemplateDao getTrainingPlanTemplateDao() {
        return trainingPlanTemplateDao;
    }

    public TemplateCategoryDao getTemplateCategoryDao() {
        return templateCategoryDao;
    }

    public Template2CategoryDao getTemplate2CategoryDao() {
        return template2CategoryDao;
    }

    public VideoDao getVideoDao() {
        return videoDao;
    }

    public EnduranceZonesSetDao getEnduranceZonesSetDao() {
        return enduranceZonesSetDao;
    }

    public VitalmonitorDao getVitalmonitorDao() {
        return vitalmonitorDao;
    }

    public VitalParameterDao getVitalParameterDao() {
        return vitalParameterDao;
    }

    public EnduranceExerciseDao getEnduranceExerciseDao() {
        return enduranceExerciseDao;
    }

    public EnduranceExercise2ZonesSetDao getEnduranceExercise2ZonesSetDao() {
        return enduranceExercise2ZonesSetDao;
    }

    public LibrarySessionDao getLibrarySessionDao() {
        return librarySessionDao;
    }

}

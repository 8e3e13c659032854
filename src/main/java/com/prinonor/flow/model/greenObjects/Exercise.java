/*
 * Represents one exercise row with its text and video fields. It lazily loads four to-many
 * relations (editable parameters, plan exercises, body-part links and equipment links) through the
 * DaoSession set by __setDaoSession. Each list is queried by this exercise's id on first access
 * and cached, and its reset method clears it so the next access queries again. On top of these it
 * builds comma-joined equipment and body-part names and a video file name from the id, and checks
 * for a video link and for an editable weight parameter. All database work throws DaoException
 * when no session is attached.
 */
package com.prinonor.flow.model.greenObjects;

import de.greenrobot.dao.DaoException;

import java.util.List;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;

public class Exercise {
    /**
     * Parameter name that hasEditableWeight looks for among the exercise's editable parameters.
     */
    public static final String EDITABLE_PARAMETER_WEIGHT = "weight";

    private Long id;

    private String exercise_name;
    private Boolean is_pause;
    private String movement_description;
    private String purpose_description;
    private String starting_position_description;
    private String take_care_to_description;
    private String video_id;
    private String video_link_mobile;
    private String video_player_link;
    private String video_thumbnail_url;

    /**
     * Null means not loaded yet; getEditableParameterList fills it and resetEditableParameterList
     * clears it.
     */
    private List<EditableParameter> editableParameterList;

    private List<TrainingPlanExercise> trainingPlanExerciseList;

    private List<Exercise2BodyPart> exercise2BodyPartList;

    private List<Exercise2Equipment> exercise2EquipmentList;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ExerciseDao myDao;

    public Exercise() {
    }

    public Exercise(Long id) {
        this.id = id;
    }

    public Exercise(Long id, String exercise_name, Boolean is_pause, String movement_description, String purpose_description, String starting_position_description, String take_care_to_description, String video_id, String video_link_mobile, String video_player_link, String video_thumbnail_url) {
        this.id = id;
        this.exercise_name = exercise_name;
        this.is_pause = is_pause;
        this.movement_description = movement_description;
        this.purpose_description = purpose_description;
        this.starting_position_description = starting_position_description;
        this.take_care_to_description = take_care_to_description;
        this.video_id = video_id;
        this.video_link_mobile = video_link_mobile;
        this.video_player_link = video_player_link;
        this.video_thumbnail_url = video_thumbnail_url;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao as well, so delete, update and refresh then throw.
        myDao = daoSession != null ? daoSession.getExerciseDao() : null;
    }

    /*
        Getters and Setters
    */

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getExercise_name() {
        return exercise_name;
    }

    public void setExercise_name(String exercise_name) {
        this.exercise_name = exercise_name;
    }

    public Boolean getIs_pause() {
        return is_pause;
    }

    public void setIs_pause(Boolean is_pause) {
        this.is_pause = is_pause;
    }

    public String getMovement_description() {
        return movement_description;
    }

    public void setMovement_description(String movement_description) {
        this.movement_description = movement_description;
    }

    public String getPurpose_description() {
        return purpose_description;
    }

    public void setPurpose_description(String purpose_description) {
        this.purpose_description = purpose_description;
    }

    public String getStarting_position_description() {
        return starting_position_description;
    }

    public void setStarting_position_description(String starting_position_description) {
        this.starting_position_description = starting_position_description;
    }

    public String getTake_care_to_description() {
        return take_care_to_description;
    }

    public void setTake_care_to_description(String take_care_to_description) {
        this.take_care_to_description = take_care_to_description;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_link_mobile() {
        return video_link_mobile;
    }

    public void setVideo_link_mobile(String video_link_mobile) {
        this.video_link_mobile = video_link_mobile;
    }

    public String getVideo_player_link() {
        return video_player_link;
    }

    public void setVideo_player_link(String video_player_link) {
        this.video_player_link = video_player_link;
    }

    public String getVideo_thumbnail_url() {
        return video_thumbnail_url;
    }

    public void setVideo_thumbnail_url(String video_thumbnail_url) {
        this.video_thumbnail_url = video_thumbnail_url;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<EditableParameter> getEditableParameterList() {
        if (editableParameterList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EditableParameterDao targetDao = daoSession.getEditableParameterDao();
            // The query runs outside the lock; the re-check under the lock keeps the first stored
            // list, so two racing callers end up sharing one list.
            List<EditableParameter> editableParameterListNew = targetDao._queryExercise_EditableParameterList(id);
            synchronized (this) {
                if (editableParameterList == null) {
                    editableParameterList = editableParameterListNew;
                }
            }
        }
        return editableParameterList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetEditableParameterList() {
        // Only clears the cache; the next get queries again using the id current at that time.
        editableParameterList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<TrainingPlanExercise> getTrainingPlanExerciseList() {
        if (trainingPlanExerciseList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TrainingPlanExerciseDao targetDao = daoSession.getTrainingPlanExerciseDao();
            // Same lazy pattern as the editable parameters: queried once by id, then served from
            // the field until reset.
            List<TrainingPlanExercise> trainingPlanExerciseListNew = targetDao._queryExercise_TrainingPlanExerciseList(id);
            synchronized (this) {
                if (trainingPlanExerciseList == null) {
                    trainingPlanExerciseList = trainingPlanExerciseListNew;
                }
            }
        }
        return trainingPlanExerciseList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTrainingPlanExerciseList() {
        trainingPlanExerciseList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Exercise2BodyPart> getExercise2BodyPartList() {
        if (exercise2BodyPartList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Exercise2BodyPartDao targetDao = daoSession.getExercise2BodyPartDao();
            List<Exercise2BodyPart> exercise2BodyPartListNew = targetDao._queryExercise_Exercise2BodyPartList(id);
            synchronized (this) {
                if (exercise2BodyPartList == null) {
                    exercise2BodyPartList = exercise2BodyPartListNew;
                }
            }
        }
        return exercise2BodyPartList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetExercise2BodyPartList() {
        exercise2BodyPartList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Exercise2Equipment> getExercise2EquipmentList() {
        if (exercise2EquipmentList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Exercise2EquipmentDao targetDao = daoSession.getExercise2EquipmentDao();
            // The result reflects the id at first access; changing the id later does not reload
            // the list until resetExercise2EquipmentList is called.
            List<Exercise2Equipment> exercise2EquipmentListNew = targetDao._queryExercise_Exercise2EquipmentList(id);
            synchronized (this) {
                if (exercise2EquipmentList == null) {
                    exercise2EquipmentList = exercise2EquipmentListNew;
                }
            }
        }
        return exercise2EquipmentList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetExercise2EquipmentList() {
        exercise2EquipmentList = null;
    }

    /** Delete this object from the database. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Update this object in the database. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Refresh this object from the database. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public String getDevicesString() {
        List<String> stringList = new Vector<>();
        // Goes through the lazily loaded equipment links, so the first call needs an attached
        // session, and later calls reuse the cached list until it is reset.
        for (Exercise2Equipment exercise2Equipment : this.getExercise2EquipmentList()) {
            Equipment equipment = exercise2Equipment.getEquipment();
            stringList.add(equipment.getName());
        }
        // Names joined with comma and space, e.g. "Bench" and "Bar" give "Bench, Bar"; no links
        // give an empty string.
        return StringUtils.join(stringList, ", ");
    }

    public String getBodyPartsString() {
        List<String> stringList = new Vector<>();
        // Same pattern as getDevicesString, over the body-part links and their names.
        for (Exercise2BodyPart exercise2BodyPart : this.getExercise2BodyPartList()) {
            BodyPart bodyPart = exercise2BodyPart.getBodyPart();
            stringList.add(bodyPart.getName());
        }
        return StringUtils.join(stringList, ", ");
    }

    public String getVideoFileName() {
        // Builds the name from the id, e.g. id 42 gives "42.mp4".
        return this.getId() + ".mp4";
    }

    public boolean hasVideo() {
        // False when the mobile link is null or empty; the other video fields are not checked.
        return StringUtils.isNotEmpty(this.getVideo_link_mobile());
    }

    /**
     * Check for the existence of an editable param
     */
    private boolean hasEditableParameter(String parameter) throws DaoException {
        boolean hasParameter = false;
        // Unlike the cached relation getters, this queries the database on every call, so it sees
        // parameters added since editableParameterList was loaded.
        if (daoSession == null) throw new DaoException("Entity is detached from DAO context");
        List<EditableParameter> editableParameters = daoSession.getEditableParameterDao()
                .queryBuilder().where(EditableParameterDao.Properties.Exercise_id.eq(this.getId())).list();
        if (editableParameters != null) {
            for (EditableParameter editableParameter : editableParameters) {
                // Calling equals on the argument means parameter must not be null; the loop stops
                // at the first match.
                if (parameter.equals(editableParameter.getParameter())) {
                    hasParameter = true;
                    break;
                }
            }
        }
        return hasParameter;
    }

    /**
     * check if the weight can be edited for this exercise
     */
    public boolean hasEditableWeight() throws DaoException {
        // Needs an attached session and throws DaoException otherwise; true when any editable
        // parameter of this exercise is named "weight".
        return hasEditableParameter(Exercise.EDITABLE_PARAMETER_WEIGHT);
    }

}

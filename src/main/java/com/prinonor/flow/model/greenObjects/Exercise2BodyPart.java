/*
 * Link entity for the EXERCISE2_BODY_PART table that pairs an exercise id with a body part id. It
 * lazily loads its BodyPart through the DaoSession its DAO attaches. getBodyPart caches the loaded
 * object together with the key it was loaded for, and reloads whenever body_part_id has changed
 * since then.
 */
package com.prinonor.flow.model.greenObjects;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "EXERCISE2_BODY_PART".
 */
public class Exercise2BodyPart {

    private Long id;
    private Long exercise_id;
    private Long body_part_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Holds the cached target and the key it was loaded for; a null resolved key means nothing has
     * been loaded yet.
     */
    private BodyPart bodyPart;
    private Long bodyPart__resolvedKey;

    public Exercise2BodyPart() {
    }

    public Exercise2BodyPart(Long id) {
        this.id = id;
    }

    public Exercise2BodyPart(Long id, Long exercise_id, Long body_part_id) {
        this.id = id;
        this.exercise_id = exercise_id;
        this.body_part_id = body_part_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getExercise_id() {
        return exercise_id;
    }

    public void setExercise_id(Long exercise_id) {
        this.exercise_id = exercise_id;
    }

    public Long getBody_part_id() {
        return body_part_id;
    }

    public void setBody_part_id(Long body_part_id) {
        this.body_part_id = body_part_id;
    }

    /** To-one relationship, resolved on first access. */
    public BodyPart getBodyPart() {
        Long __key = this.body_part_id;
        // Reloads when nothing is cached or when body_part_id differs from the cached key. For
        // example, calling setBody_part_id(5) after a load for 4 causes a fresh load.
        if (bodyPart__resolvedKey == null || !bodyPart__resolvedKey.equals(__key)) {
            // An entity created with new that has never been inserted or loaded has no session and
            // cannot resolve the relation.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BodyPartDao targetDao = daoSession.getBodyPartDao();
            BodyPart bodyPartNew = targetDao.load(__key);
            // The load runs outside the lock; the lock only makes sure the object and its key are
            // assigned together.
            synchronized (this) {
                bodyPart = bodyPartNew;
                bodyPart__resolvedKey = __key;
            }
        }
        return bodyPart;
    }

}

/*
 * Gives the EnduranceExercise entity a save method that opens a new DAO session and inserts this
 * object, replacing any stored row with the same key.
 */
package com.prinonor.flow.model.transferObjects;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.EnduranceExercise;
import com.prinonor.flow.model.greenObjects.EnduranceExerciseDao;

public class EnduranceExerciseDto extends EnduranceExercise {

    public void insertOrReplace() {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        EnduranceExerciseDao enduranceExerciseDao = daoSession.getEnduranceExerciseDao();

        enduranceExerciseDao.insertOrReplace(this);

    }
}

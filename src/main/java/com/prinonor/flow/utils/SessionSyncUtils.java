/*
 * Marks one training-plan session as synced by stamping the current time and writing the row back.
 * The DAO is obtained once per instance from a new DaoSession.
 */
package com.prinonor.flow.utils;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSessionDao;

import java.util.Date;

public class SessionSyncUtils {

    private TrainingsPlanSession mTpSession;
    private TrainingsPlanSessionDao mTpSessionDao;

    public SessionSyncUtils(TrainingsPlanSession tpSession) {
        mTpSession = tpSession;
        mTpSessionDao = getTrainingPlanSessionDao();
    }

    public void setSessionSynced() {
        mTpSession.setSynced_at(new Date());
        // Persists the timestamp by updating the existing row for this entity.
        mTpSessionDao.update(mTpSession);
    }

    private TrainingsPlanSessionDao getTrainingPlanSessionDao() {
        return AndroidFlowApplication.getDaoMaster().newSession().getTrainingsPlanSessionDao();
    }
}

/*
 * Builds the body for uploading an endurance training session. The constructor loads a training
 * plan session by its local id, wraps it in a TPSessionDto, loads its flow tag recordings and
 * marks each as belonging to a PlanUnit. It also records the id of the athlete that SessionUtils
 * returns.
 */
package com.prinonor.flow.model.transferObjects;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSessionDao;
import com.prinonor.flow.utils.SessionUtils;

import de.greenrobot.dao.query.QueryBuilder;

public class EnduranceSessionPostRequestDto {

    public long athlete_id;

    public TPSessionDto endurance_training_session;

    /**
     * Loads a local training plan session by its id from the db and attaches the related
     * flow tag recordings
     */
    public EnduranceSessionPostRequestDto(long training_plan_session_id) {

        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingsPlanSessionDao thisdao = daoSession.getTrainingsPlanSessionDao();
        QueryBuilder tp = thisdao.queryBuilder().where(TrainingsPlanSessionDao.Properties.Id.eq(training_plan_session_id));
        // limit(1).unique() returns the row with this local id, or null when there is none.
        TrainingsPlanSession session = (TrainingsPlanSession) tp.limit(1).unique();

        this.athlete_id = SessionUtils.getAthlete().getId();
        endurance_training_session = new TPSessionDto(session);
        // Called before the loop, which walks endurance_training_session.flowtag_recordings.
        endurance_training_session.loadAttachedFlowTagRecordings();
        for (RecordingDto recording : endurance_training_session.flowtag_recordings) {
            // Every recording's recordable_type is overwritten with PlanUnit, whatever it held
            // before.
            recording.setRecordable_type("PlanUnit");
        }
    }

}

/*
 * Sends an updated training plan session to the backend and brings local state in line with the
 * outcome. The constructor derives the plan id and wraps the session in a request body. Both
 * fields are package-visible, so the expert-mode and quick-finish subclasses reuse them with their
 * own endpoints. A success marks the session synced, while a 410 deletes the local session.
 */
package com.prinonor.flow.network.requests;

import com.bugfender.sdk.Bugfender;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSessionDao;
import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.model.transferObjects.TrainingPlanSessionRequestDto;
import com.prinonor.flow.network.AthletesTrainingPlanApi;
import com.prinonor.flow.network.FlowSpiceRequest;
import com.prinonor.flow.utils.SessionSyncUtils;

import retrofit.client.Response;

/**
 * Request to Flow backend for updating a Session in a TrainingPlan.
 */
public class PutTrainingPlanSessionRequest extends FlowSpiceRequest<Response, AthletesTrainingPlanApi> {

    Long mTpId;
    TrainingPlanSessionRequestDto mDto;

    public PutTrainingPlanSessionRequest(TPSessionDto tpSessionDto) {
        super(Response.class, AthletesTrainingPlanApi.class);
        // A missing plan id becomes 0 rather than failing; for example, a session with a null
        // training_plan_id is sent under plan 0.
        mTpId = tpSessionDto.getTraining_plan_id() != null ? tpSessionDto.getTraining_plan_id().longValue() : 0L;
        mDto = new TrainingPlanSessionRequestDto(tpSessionDto);
    }

    @Override
    public Response onRequest() throws Exception {
        return getService().putUpdateSession(getAthleteId(), mTpId, mDto);
    }

    @Override
    public Response onResponse(Response response) {
        SessionSyncUtils sessionSyncUtils = new SessionSyncUtils(mDto.training_plan_session);
        sessionSyncUtils.setSessionSynced();
        return response;
    }

    @Override
    public void onResponseFailure(int httpStatusCode) {
        // Every failure is logged with its status code and the session's server id, and
        // forceSendOnce pushes the logs out immediately.
        Bugfender.d(TAG, "Received " + Integer.toString(httpStatusCode) + " for training plan session <id=" + mDto.training_plan_session.getServer_id() + ">");
        Bugfender.forceSendOnce();
        // 410 (Gone) means the server no longer has this session, so the local copy is deleted as
        // well.
        if (httpStatusCode == 410) {
            getTrainingPlanSessionDao().delete(mDto.training_plan_session);
        }
    }

    private TrainingsPlanSessionDao getTrainingPlanSessionDao() {
        return getDaoSession().getTrainingsPlanSessionDao();
    }
}

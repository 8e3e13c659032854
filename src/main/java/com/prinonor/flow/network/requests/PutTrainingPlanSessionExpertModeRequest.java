package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.transferObjects.TPSessionDto;

import retrofit.client.Response;

/**
 * Request to Flow backend for updating a Session in a TrainingPlan
 * in expert mode.
 */
public class PutTrainingPlanSessionExpertModeRequest extends PutTrainingPlanSessionRequest {

    /**
     * Same setup as the base request; only the endpoint differs.
     */
    public PutTrainingPlanSessionExpertModeRequest(TPSessionDto tpSessionDto) {
        super(tpSessionDto);
    }

    @Override
    public Response onRequest() throws Exception {
        // Marking as synced and handling 410 come from the base class.
        return getService().putExpertFinishSession(getAthleteId(), mTpId, mDto);
    }
}

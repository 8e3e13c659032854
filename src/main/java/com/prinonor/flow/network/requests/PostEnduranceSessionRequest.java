/*
 * Registers a local endurance session on the server and links the local row to the server's id.
 * The constructor keeps only the session id in the post DTO. After a successful post, onResponse
 * loads the local TrainingsPlanSession, saves the server id on it, moves the attached event to
 * that server id and marks the session synced, in that order.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.transferObjects.EnduranceSessionPostRequestDto;
import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.network.AthletesTrainingPlanApi;
import com.prinonor.flow.network.FlowSpiceRequest;
import com.prinonor.flow.utils.SessionSyncUtils;

public class PostEnduranceSessionRequest extends FlowSpiceRequest<TPSessionDto, AthletesTrainingPlanApi> {

    private EnduranceSessionPostRequestDto mDto;

    public PostEnduranceSessionRequest(TPSessionDto tpSessionDto) {
        super(TPSessionDto.class, AthletesTrainingPlanApi.class);
        // Only the session id is taken from the DTO passed in; none of its other fields reach the
        // request.
        mDto = new EnduranceSessionPostRequestDto(tpSessionDto.getId());
    }

    @Override
    public TPSessionDto onRequest() throws Exception {
        return getService().createEnduranceSession(getAthleteId(), mDto);
    }

    @Override
    public TPSessionDto onResponse(TPSessionDto response) {
        // The local row is looked up by the id kept in the request DTO, not by anything in the
        // response.
        TrainingsPlanSession tps =
                getDaoSession().getTrainingsPlanSessionDao().load(mDto.endurance_training_session.getId());

        tps.setServer_id(response.getServer_id());

        getDaoSession().getTrainingsPlanSessionDao().update(tps);

        // The event attached to the local session is re-pointed to the server id just stored.
        TPSessionDto.updateSessionIdForAttachedEvent(tps.getId(), response.getServer_id());

        SessionSyncUtils sessionSyncUtils = new SessionSyncUtils(tps);

        // The session is marked synced only after its server id has been saved.
        sessionSyncUtils.setSessionSynced();
        return response;
    }

    @Override
    public void onResponseFailure(int httpStatusCode) {

    }

}

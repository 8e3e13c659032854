/*
 * Fetches one page of the athlete's finished training-plan sessions filtered by a state string,
 * passing the page number, page size and the base class's modified-since value. Only sessions with
 * both a start and a finish time are written to local storage, but the whole array goes back to
 * the caller.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.network.AthletesFinishedTrainingPlanSessionsApi;
import com.prinonor.flow.network.FlowSpiceRequest;

public class GetFinishedTrainingPlanSessionsRequest extends FlowSpiceRequest<TPSessionDto[], AthletesFinishedTrainingPlanSessionsApi> {

    private Integer mPage;
    private String mState;
    private Integer mPageSize;

    public GetFinishedTrainingPlanSessionsRequest(String state, Integer page, Integer pageSize) {
        super(TPSessionDto[].class, AthletesFinishedTrainingPlanSessionsApi.class);

        mState = state;
        mPage = page;
        mPageSize = pageSize;
    }

    @Override
    public TPSessionDto[] onRequest() throws Exception {
        return getService().getFinishedTrainingPlanSessions(getAthleteId(), mState, mPage, mPageSize, getModifiedSince());
    }

    @Override
    public TPSessionDto[] onResponse(TPSessionDto[] response) {

        // A session with started_at set and finished_at null is returned but not stored; stored
        // ones get flags (false, true), whereas the single-session request uses (false, false).
        for (TPSessionDto sess : response)
            if ((sess.getStarted_at() != null) && (sess.getFinished_at() != null))
                sess.insertOrReplace(false, true);

        return response;
    }

    @Override
    public void onResponseFailure(int httpStatusCode) {
    }

    @Override
    protected Object[] getRequestIdentifier() {
        // State, page and size all form the key, so page 1 and page 2 of one state are separate
        // requests.
        return new Object[]{mState, mPage, mPageSize};
    }
}

/*
 * Fetches one page of endurance sessions changed since the last sync. It stores only the sessions
 * that have both a start and a finish time, tagging each as an EnduranceTrainingSession first.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.network.AthletesEnduranceSessionsApi;
import com.prinonor.flow.network.FlowSpiceRequest;

public class GetEnduranceSessionsRequest extends
  FlowSpiceRequest<TPSessionDto[], AthletesEnduranceSessionsApi> {

  private int mPage;

  private int mPagesize;

  public GetEnduranceSessionsRequest(int page, int pagesize) {

    super(TPSessionDto[].class, AthletesEnduranceSessionsApi.class);

    this.mPage = page;
    this.mPagesize = pagesize;
  }

  @Override
  public TPSessionDto[] onRequest() throws Exception {

    return getService().getEnduranceSessions(getAthleteId(), mPage, mPagesize, getModifiedSince());
  }

  @Override
  public TPSessionDto[] onResponse(TPSessionDto[] sessionDtos) {

    for (TPSessionDto sessionDto : sessionDtos) {
      // A session missing either timestamp is not stored, but it still appears in the returned
      // array.
      if (sessionDto.getStarted_at() != null && sessionDto.getFinished_at() != null) {
        sessionDto.setType("EnduranceTrainingSession");
        // Unlike the single-session request, the second flag here is true.
        sessionDto.insertOrReplace(false, true);
      }
    }

    return sessionDtos;
  }

  @Override
  protected Object[] getRequestIdentifier() {
    // Page and page size together form the identifier, so page 2 of size 20 gives {2, 20} and
    // different pages stay distinct.
    return new Object[]{mPage, mPagesize};
  }

  @Override
  public void onResponseFailure(int statusCode) {

  }
}

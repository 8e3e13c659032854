/*
 * Fetches one endurance session by id, tags it as an EnduranceTrainingSession, stores it and
 * returns the same object.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.network.AthletesEnduranceSessionsApi;
import com.prinonor.flow.network.FlowSpiceRequest;

public class GetEnduranceSessionRequest extends FlowSpiceRequest<TPSessionDto, AthletesEnduranceSessionsApi> {

  private Long mEnduranceSessionId;

  public GetEnduranceSessionRequest(long enduranceSessionId) {

    super(TPSessionDto.class, AthletesEnduranceSessionsApi.class);
    mEnduranceSessionId = enduranceSessionId;
  }

  @Override
  public TPSessionDto onRequest() throws Exception {

    return getService().getEnduranceSession(getAthleteId(), mEnduranceSessionId, getModifiedSince());
  }

  @Override
  public TPSessionDto onResponse(TPSessionDto sessionDto) {

    // The type is set before storing, so the saved row carries it.
    sessionDto.setType("EnduranceTrainingSession");
    // This single-session path passes false as the second flag, whereas the paged list request
    // passes true.
    sessionDto.insertOrReplace(false, false);

    return sessionDto;
  }

  @Override
  protected Object[] getRequestIdentifier() {
    // The identifier holds only the session id, for example {42}, so two requests for the same
    // session have equal identifiers.
    return new Object[]{mEnduranceSessionId};
  }

  @Override
  public void onResponseFailure(int statusCode) {

  }
}

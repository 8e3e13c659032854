package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.transferObjects.LibrarySessionDto;
import com.prinonor.flow.network.AthletesLibrarySessionsApi;
import com.prinonor.flow.network.FlowSpiceRequest;

public class GetLibrarySessionsRequest extends FlowSpiceRequest<LibrarySessionDto[], AthletesLibrarySessionsApi> {

    public GetLibrarySessionsRequest() {
        super(LibrarySessionDto[].class, AthletesLibrarySessionsApi.class);
    }

    @Override
    public LibrarySessionDto[] onRequest() throws Exception {
        // all sessions in a single page
        return getService().getLibrarySessions(getAthleteId(), 1, Integer.MAX_VALUE, getModifiedSince());
    }

    @Override
    public LibrarySessionDto[] onResponse(LibrarySessionDto[] response) {
        return response;
    }

    @Override
    public void onResponseFailure(int httpStatusCode) {
    }

}

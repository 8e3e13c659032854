/*
 * Fetches every library session of the athlete in one call and returns the array without writing
 * it locally. When the server answers not modified, onResponseNotModified rebuilds DTOs from the
 * local LibrarySession rows, so the caller gets a full list either way.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.greenObjects.LibrarySession;
import com.prinonor.flow.model.transferObjects.LibrarySessionDto;
import com.prinonor.flow.network.AthletesLibrarySessionsApi;
import com.prinonor.flow.network.FlowSpiceRequest;

import java.util.List;

public class GetLibrarySessionsRequest extends FlowSpiceRequest<LibrarySessionDto[], AthletesLibrarySessionsApi> {

    public GetLibrarySessionsRequest() {
        super(LibrarySessionDto[].class, AthletesLibrarySessionsApi.class);
    }

    /**
     * The base class's modified-since value goes with the request; the not-modified path is served
     * from the database below.
     */
    @Override
    public LibrarySessionDto[] onRequest() throws Exception {
        // all sessions in a single page
        return getService().getLibrarySessions(getAthleteId(), 1, Integer.MAX_VALUE, getModifiedSince());
    }

    @Override
    public LibrarySessionDto[] onResponse(LibrarySessionDto[] response) {
        // Unlike the other fetch requests in this package, nothing is stored here; the array
        // passes straight through.
        return response;
    }

    /**
     * Nothing changed on the server: the stored sessions are given back, so none is taken for an
     * orphan.
     */
    @Override
    public LibrarySessionDto[] onResponseNotModified() {
        List<LibrarySession> librarySessions = getDaoSession().getLibrarySessionDao().loadAll();
        // The array is sized to the row count, so an empty table yields an empty array rather than
        // null.
        LibrarySessionDto[] librarySessionDtos = new LibrarySessionDto[librarySessions.size()];
        for (int i = 0; i < librarySessionDtos.length; i++) {
            // Only id, name and duration are copied onto each fresh DTO; its other fields keep
            // their defaults.
            librarySessionDtos[i] = new LibrarySessionDto();
            librarySessionDtos[i].setId(librarySessions.get(i).getId());
            librarySessionDtos[i].setName(librarySessions.get(i).getName());
            librarySessionDtos[i].setDuration(librarySessions.get(i).getDuration());
        }
        return librarySessionDtos;
    }

    @Override
    public void onResponseFailure(int httpStatusCode) {
    }

}

/*
 * Asks the server to assign a library session to the athlete, stamped with the current time, and
 * stores the event the server returns in the local event table.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.EventDao;
import com.prinonor.flow.model.transferObjects.EventDto;
import com.prinonor.flow.network.AthletesLibrarySessionsApi;
import com.prinonor.flow.network.FlowSpiceRequest;
import com.prinonor.flow.utils.ExtendedDateUtils;

import java.util.Date;

public class PostAssignLibrarySessionRequest extends FlowSpiceRequest<EventDto, AthletesLibrarySessionsApi> {

    private long mLibrarySessionId;

    public PostAssignLibrarySessionRequest(long librarySessionId) {
        super(EventDto.class, AthletesLibrarySessionsApi.class);

        mLibrarySessionId = librarySessionId;
    }

    @Override
    public EventDto onRequest() throws Exception {
        // The timestamp is taken when onRequest runs, not when the request is built, and is sent
        // as an ISO 8601 UTC string.
        return getService().assignLibrarySession(getAthleteId(), mLibrarySessionId, ExtendedDateUtils.convertToISO8601UTCString(new Date()), true, "");
    }

    @Override
    public EventDto onResponse(EventDto eventDto) {
        // This opens a new DaoSession from the application's DaoMaster instead of using
        // getDaoSession.
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();

        EventDao eventDao = daoSession.getEventDao();
        // insert is used rather than insertOrReplace, so an existing row with the same key is not
        // overwritten.
        eventDao.insert(eventDto);

        return eventDto;
    }

    @Override
    public void onResponseFailure(int httpStatusCode) {
    }

}

/*
 * Fetches one finished training-plan session of the signed-in athlete, sending a modified-since
 * timestamp formatted as an HTTP date, and writes the returned session into local storage before
 * passing it on. A null date turns into the epoch, so a first fetch asks for the session whatever
 * its age.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.network.AthletesFinishedTrainingPlanSessionsApi;
import com.prinonor.flow.network.FlowSpiceRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GetFinishedTrainingPlanSessionRequest extends FlowSpiceRequest<TPSessionDto, AthletesFinishedTrainingPlanSessionsApi> {

    private final Date ifModifiedSince;
    private Long sessionId;

    public GetFinishedTrainingPlanSessionRequest(Long sessionId, Date ifModifiedSince) {
        super(TPSessionDto.class, AthletesFinishedTrainingPlanSessionsApi.class);
        this.sessionId = sessionId;
        // A null date becomes new Date(0), 1970-01-01 00:00:00 UTC, which is earlier than any
        // change the server can report.
        if(ifModifiedSince == null)
            ifModifiedSince = new Date(0);
        this.ifModifiedSince = ifModifiedSince;
    }

    @Override
    public TPSessionDto onRequest() throws Exception {
        // Locale.US keeps day and month names in English, and the UTC zone matches the literal GMT
        // suffix; the epoch formats as "Thu, 01 Jan 1970 00:00:00 GMT".
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String stringIfModifiedSince = sdf.format(ifModifiedSince);

        return getService().getFinishedTrainingPlanSession(getAthleteId(), sessionId, stringIfModifiedSince);
    }

    @Override
    public TPSessionDto onResponse(TPSessionDto response) {
        // The session is stored with both flags false before it is returned.
        response.insertOrReplace(false, false);
        return response;
    }

    @Override
    public void onResponseFailure(int httpStatusCode) {

    }

    @Override
    protected Object[] getRequestIdentifier() {
        // The key is the session id alone; requests that differ only in their date share it.
        return new Object[]{sessionId};
    }
}

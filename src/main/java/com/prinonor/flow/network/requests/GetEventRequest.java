/*
 * Fetches one event by id, sending the service a formatted If-Modified-Since value and a type,
 * then stores the returned event.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.transferObjects.EventDto;
import com.prinonor.flow.network.AthletesEventsControllerApi;
import com.prinonor.flow.network.FlowSpiceRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GetEventRequest extends FlowSpiceRequest<EventDto, AthletesEventsControllerApi> {

  private final String type;

  private final Date ifModifiedSince;

  private final long eventId;

  public GetEventRequest(long eventId, Date ifModifiedSince, String type) {

    super(EventDto.class, AthletesEventsControllerApi.class);

    this.eventId = eventId;
    // A null date becomes the epoch start, so onRequest always has a value to format.
    this.ifModifiedSince = ifModifiedSince != null ? ifModifiedSince : new Date(0);
    this.type = type;
  }

  @Override
  public EventDto onRequest() throws Exception {

    // The pattern writes English day and month names in UTC with a literal GMT, the HTTP date
    // layout. A new formatter on each call means no two threads share one.
    SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    String ifModifiedSinceString = sdf.format(this.ifModifiedSince);

    return getService().getEvent(getAthleteId(), eventId, ifModifiedSinceString, type);
  }

  @Override
  public EventDto onResponse(EventDto event) {

    // Stored with false as the flag, the same as both storing paths of the events list request.
    event.insertOrReplace(false);

    // set the TPSession server ID of the returned event
    if (event.training_plan_session != null) {
      event.setTp_session_server_id(event.training_plan_session.getServer_id());
    }

    return event;
  }

  @Override
  public void onResponseFailure(int statusCode) {

  }
}

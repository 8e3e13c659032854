/*
 * Fetches events between two dates, passing the caller's shallow flag and type and state filters,
 * then stores only session and appointment events. Before storing, a session event is linked to a
 * training-plan session, either from the embedded session or through a lookup of a local session.
 * Every event is returned, stored or not.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.model.greenObjects.Event;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.transferObjects.EventDto;
import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.network.AthletesEventsControllerApi;
import com.prinonor.flow.network.FlowSpiceRequest;
import com.prinonor.flow.utils.ExtendedDateUtils;

import java.util.Date;

public class GetEventsRequest extends FlowSpiceRequest<EventDto[], AthletesEventsControllerApi> {

  private final Date from;

  private final Date to;

  private final boolean shallow;

  private final String filterType;

  private final String filterState;

  public GetEventsRequest(Date from, Date to, boolean shallow, String filterType,
    String filterState) {

    super(EventDto[].class, AthletesEventsControllerApi.class);
    this.from = from;
    this.to = to;
    this.shallow = shallow;
    this.filterType = filterType;
    this.filterState = filterState;
  }

  @Override
  public EventDto[] onRequest() throws Exception {

    // from and to are turned into strings by ExtendedDateUtils before the call, while shallow and
    // both filters pass through as given.
    return getService().getEvents(getAthleteId(), ExtendedDateUtils.convertToISO8601UTCString(from),
      ExtendedDateUtils.convertToISO8601UTCString(to), shallow, filterType, filterState);
  }

  @Override
  public EventDto[] onResponse(EventDto[] eventDtos) {

    for (EventDto eventDto : eventDtos) {

      Event.Type eventType = Event.Type.getFromValue(eventDto.getEvent_type());

      // Both session types share one path, and an APPOINTMENT event is stored as it is. Any other
      // type is left out of the database but still kept in the returned array.
      switch (eventType) {
        case TRAINING_PLAN_SESSION:
          insertSessionEvent(eventDto);
          break;
        case ENDURANCE_TRAINING_PLAN_SESSION:
          insertSessionEvent(eventDto);
          break;
        case APPOINTMENT:
          insertAppointmentEvent(eventDto);
          break;
        default:
          // Other event types are not persisted.
      }
    }

    return eventDtos;
  }

  @Override
  public void onResponseFailure(int statusCode) { }

  private void insertSessionEvent(EventDto eventDto) {

    // An embedded session supplies only the server id, and only the lookup branch sets the local
    // session id.
    if (eventDto.training_plan_session != null) {
      eventDto.setTp_session_server_id(eventDto.training_plan_session.getServer_id());
    }
    else {
      // Without an embedded session, look up the local session by the event's server id.
      TrainingsPlanSession planSession = TPSessionDto
        .getLocalTPSessionWithServerId(eventDto.getServer_id());
      // When no local session matches, the event is still stored, just without session ids.
      if (planSession != null) {
        eventDto.setTp_session_id(planSession.getId());
        eventDto.setTp_session_server_id(planSession.getServer_id());
      }
    }
    eventDto.insertOrReplace(false);
  }

  private void insertAppointmentEvent(EventDto eventDto) {

    eventDto.insertOrReplace(false);
  }
}

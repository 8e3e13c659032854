/*
 * Fills one cell of a day's event list at a time. loadEvents fetches the events for the chosen
 * day. Each onBindEventViewAtPosition call points the shared view field at the cell being bound,
 * and drawEvent then styles that cell. Appointments and training plan sessions each get their own
 * colours, state label and time text, and the times are worked out relative to the loaded day. A
 * click opens appointment details, or queues a data bank request for the session and passes the
 * returned operation id to the view. loadEvents must run before any bind, count or click, because
 * all of them read the list it stores.
 */
package com.prinonor.flow.calendar.presenters;

import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.Event;
import com.prinonor.flow.model.transferObjects.EventDto;
import com.prinonor.flow.services.databank.operations.EventSessionRequestOperation;
import com.prinonor.flow.services.databank.operations.TrainingPlanSessionRequestOperation;
import com.prinonor.flow.utils.ExtendedDateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DailyCalendarEventsPresenter implements DailyCalendarEventsContract.Presenter
{
    /**
     * Hours-and-minutes 24-hour pattern used for every start and end label, so 9:05 pm shows as
     * "21:05".
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * View of the cell bound most recently. Every draw and click helper writes to this one view,
     * so its target changes with each bind.
     */
    private DailyCalendarEventsContract.View mEventView;

    /**
     * Day whose events are listed. Time labels and the all-day overdue check measure against this
     * day, not against today.
     */
    private Date mCurrentDate;
    private List<Event> mEvents = new ArrayList<>();

    /**
     * State labels for event cells. Each constant carries a string resource id, and the view
     * resolves that id into display text.
     */
    public enum StateName {
        Done(R.string.event_state_done), Open(R.string.event_state_open), Overdue(R.string.event_state_overdue);

        private final int mStringId;

        StateName(int stringId) {
            this.mStringId = stringId;
        }

        public int getStringId() {
            return this.mStringId;
        }
    }

    @Override
    public void start() {}

    @Override
    public void loadEvents(Date date)
    {
        // The date is stored before the list because drawTimesForAppointment later compares each
        // event's start and end with it.
        mCurrentDate = date;
        mEvents = EventDto.getEventListForDay(date, true);
    }

    @Override
    public void onBindEventViewAtPosition(DailyCalendarEventsContract.View eventView, int position)
    {
        // The target view is replaced on every bind and registered back to this presenter before
        // anything is drawn into it.
        mEventView = eventView;
        mEventView.setPresenter(this);

        drawEvent(position);
    }

    @Override
    public int getEventsCount()
    {
        return mEvents.size();
    }

    @Override
    public void drawEvent(int position)
    {
        // The position indexes the list from the last loadEvents. A value outside 0 to size-1
        // throws.
        Event event = mEvents.get(position);
        mEventView.setTitleText(event.getTitle());

        // An event that is neither an appointment nor a session gets only its title from this
        // method.
        if(event.isTypeAppointment()){
            drawAppointmentEvent(event);
            drawTimesForAppointment(event);
        }else if(event.isTypeNormalTPSession() || event.isTypeEnduranceTPSession()) {
            drawTPSessionEvent(event);
            drawTimesForTPSession(event);
        }

        // This runs for every event type, so the last cell gets its extra margin whatever it
        // shows.
        setEventCellBottomMargin(position);
    }

    @Override
    public void onEventClick(int position)
    {
        Event event = mEvents.get(position);
        // The stored type string is mapped to the enum. The switch has no default, so any other
        // type ignores the click.
        Event.Type eventType = Event.Type.getFromValue(event.getEvent_type());

        switch (eventType) {
            case TRAINING_PLAN_SESSION:
                onTPSessionEventClick(event);
                break;
            case ENDURANCE_TRAINING_PLAN_SESSION:
                onTPSessionEventClick(event);
                break;
            case APPOINTMENT:
                onAppointmentEventClick(event);
                break;
        }
    }

    private void onTPSessionEventClick(Event event)
    {
        // A synced event is requested by its own id. An event without a server id is looked up
        // through its training plan session id instead.
        if(event.getServer_id() != null){
            showSessionForSyncedEvent(event);
        }else{
            showSessionForLocalEvent(event);
        }
    }

    private void onAppointmentEventClick(Event event)
    {
        // The local event id is passed, not the server id.
        mEventView.showAppointmentDetailsActivity(event.getId());
    }

    private void drawTimesForTPSession(Event event)
    {
        if(event.isAllDay()){
            drawTimesAllday();
        }else{
            drawTimesBoth(event.getStart(), event.getEnd());
        }
    }

    private void drawTimesForAppointment(Event event)
    {
        Date startsAt = event.getStart();
        Date endsAt = event.getEnd();

        // The order of the tests matters. All-day cases win first, and an event inside the shown
        // day shows both times. An event ending on a later day shows only its start. What remains,
        // an event that began earlier and ends on this day, shows the end label and the end time.
        // Example: an event from 22:00 Monday to 02:00 Tuesday shows "22:00" alone on Monday, and
        // the end label with "02:00" on Tuesday.
        if(event.isAllDay() || event.isAllDayForDate(mCurrentDate)){
            drawTimesAllday();
        }else if(ExtendedDateUtils.areSameDay(startsAt, mCurrentDate) && ExtendedDateUtils.areSameDay(endsAt, mCurrentDate)){
            drawTimesBoth(startsAt, endsAt);
        }else if(ExtendedDateUtils.isAtLeastDayAfter(endsAt, mCurrentDate)){
            drawTimesOnlyStartsAt(startsAt);
        }else{
            drawTimesOnlyEndsAt(endsAt);
        }
    }

    private void drawTimesAllday()
    {
        mEventView.setStartsAtText(mEventView.getAlldayString());
        mEventView.showStartsAtText();
        mEventView.hideEndsAtText();
    }

    private void drawTimesBoth(Date startsAt, Date endsAt)
    {
        mEventView.setStartsAtText(timeFormat.format(startsAt));
        mEventView.setEndsAtText(timeFormat.format(endsAt));
        mEventView.showStartsAtText();
        mEventView.showEndsAtText();
    }

    private void drawTimesOnlyStartsAt(Date startsAt)
    {
        mEventView.setStartsAtText(timeFormat.format(startsAt));
        mEventView.showStartsAtText();
        mEventView.hideEndsAtText();
    }

    private void drawTimesOnlyEndsAt(Date endsAt)
    {
        // The start slot holds the view's end word, so the cell reads as a label followed by the
        // end time.
        mEventView.setStartsAtText(mEventView.getEndString());
        mEventView.setEndsAtText(timeFormat.format(endsAt));
        mEventView.showStartsAtText();
        mEventView.showEndsAtText();
    }

    private void drawAppointmentEvent(Event event)
    {
        // An appointment whose end has passed gets the done styling, and any other appointment
        // gets the open styling. State and duration text are then hidden for every appointment.
        if(isEventOverdue(event)){
            drawDoneAppointmentEvent();
        }else{
            drawOpenAppointmentEvent();
        }

        mEventView.hideStateText();
        mEventView.hideDurationText();
    }

    private void drawTPSessionEvent(Event event)
    {
        // Only an open session can be overdue. A state that is neither open nor done leaves
        // colours and state text as they were.
        if(event.isStateOpen()){
            if(isEventOverdue(event)){
                drawOverdueTPSessionEvent();
            }else{
                drawOpenTPSessionEvent();
            }
        }else if(event.isStateDone()){
            drawDoneTPSessionEvent();
        }

        drawEventDuration(event);
        mEventView.showStateText();
    }

    private void drawOpenTPSessionEvent()
    {
        mEventView.setBackgroundDrawable(R.drawable.shape_event_cell_outline_open);
        mEventView.setStateText(mEventView.getEventStateName(StateName.Open.getStringId()));
        mEventView.setTitleTextColor(R.color.black);
        mEventView.setStateTextColor(R.color.black);
        mEventView.setTypeBarColor(R.color.event_session);
        mEventView.setDurationTextColor(R.color.black);
    }

    private void drawDoneTPSessionEvent()
    {
        mEventView.setBackgroundDrawable(R.drawable.shape_event_cell_outline_done);
        mEventView.setStateText(mEventView.getEventStateName(StateName.Done.getStringId()));
        mEventView.setTitleTextColor(R.color.grey_dark);
        mEventView.setStateTextColor(R.color.grey_dark);
        mEventView.setTypeBarColor(R.color.event_session);
        mEventView.setDurationTextColor(R.color.grey_dark);
    }

    private void drawOverdueTPSessionEvent()
    {
        mEventView.setBackgroundDrawable(R.drawable.shape_event_cell_outline_overdue);
        mEventView.setStateText(mEventView.getEventStateName(StateName.Overdue.getStringId()));
        mEventView.setTitleTextColor(R.color.black);
        mEventView.setStateTextColor(R.color.black);
        mEventView.setTypeBarColor(R.color.event_session);
        mEventView.setDurationTextColor(R.color.black);
    }

    private void drawOpenAppointmentEvent()
    {
        mEventView.setBackgroundDrawable(R.drawable.shape_event_cell_outline_open);
        // toString yields the constant's name, not the localized resource text.
        // drawAppointmentEvent hides this text right afterwards.
        mEventView.setStateText(StateName.Open.toString());
        mEventView.setTitleTextColor(R.color.black);
        mEventView.setStateTextColor(R.color.black);
        mEventView.setTypeBarColor(R.color.event_appointment);
    }

    private void drawDoneAppointmentEvent()
    {
        mEventView.setBackgroundDrawable(R.drawable.shape_event_cell_outline_done);
        mEventView.setStateText(StateName.Done.toString());
        mEventView.setTitleTextColor(R.color.grey_dark);
        mEventView.setStateTextColor(R.color.grey_dark);
        mEventView.setTypeBarColor(R.color.event_appointment);
    }

    private void showSessionForSyncedEvent(Event event)
    {
        // addOperation queues the request and returns an id, and the opened screen uses that id to
        // reach the result.
        EventSessionRequestOperation operation = new EventSessionRequestOperation(event.getId());
        String operationId = AndroidFlowApplication.getDataBankWorker().addOperation(operation);
        showSessionForEvent(event, operationId);
    }

    private void showSessionForLocalEvent(Event event)
    {
        TrainingPlanSessionRequestOperation operation = new TrainingPlanSessionRequestOperation(event.getTp_session_id());
        String operationId = AndroidFlowApplication.getDataBankWorker().addOperation(operation);
        showSessionForEvent(event, operationId);
    }

    private void showSessionForEvent(Event event, String operationId)
    {
        // The raw stored type string is compared with the enum's toString, and any other type
        // opens nothing.
        if(event.getEvent_type().equals(Event.Type.ENDURANCE_TRAINING_PLAN_SESSION.toString())){
            mEventView.showFinishedSessionsStatisticsActivity(operationId);
        }else if(event.getEvent_type().equals(Event.Type.TRAINING_PLAN_SESSION.toString())){
            mEventView.showSessionOverviewActivity(operationId);
        }
    }

    private boolean isEventOverdue(Event event)
    {
        // The flag starts as overdue and is cleared only when the relevant end is now or later.
        // For all-day events that end is the end of the shown day, not the event's own end.
        // Example: an all-day event viewed on yesterday's page is overdue, and a timed event
        // ending 10:00 checked at 09:59 is not. A null all-day flag counts as timed.
        boolean isOverdue = true;
        long nowTime = new Date().getTime();
        long endOfSelectedDayTime = ExtendedDateUtils.getEndOfDay(mCurrentDate).getTime();

        if(Boolean.TRUE.equals(event.getAll_day())){
            if(endOfSelectedDayTime >= nowTime){
                isOverdue = false;
            }
        }else{
            long endOfEventTime = event.getEnd().getTime();
            if (endOfEventTime >= nowTime){
                isOverdue = false;
            }
        }

        return isOverdue;
    }

    private String getEventDuration(Event event)
    {
        return ExtendedDateUtils.getDurationString(event.getStart(), event.getEnd());
    }

    private void drawEventDuration(Event event)
    {
        // A null all-day flag is treated as a timed event, so the duration from start to end is
        // shown.
        if(event.getAll_day() == null || event.getAll_day() == false){
            mEventView.setDurationText(getEventDuration(event));
            mEventView.showDurationText();
        }else{
            mEventView.hideDurationText();
        }
    }

    private void setEventCellBottomMargin(int position)
    {
        // Only the last cell gets a bottom margin of 36, and every other cell is reset to 0
        // because views are rebound.
        if(position == mEvents.size()-1){
            mEventView.setCellBottomMargin(36);
        }else{
            mEventView.setCellBottomMargin(0);
        }
    }
}

/*
 * Extends the Event entity with an optional nested training plan session, and saves events and
 * reads a day's events. insertOrReplace works inside one transaction: it finds the stored event
 * with the same server id, keeps a finished local event as it is, and otherwise merges id, sync
 * date and session server id from the stored row, saves the nested session, and updates the event.
 * getEventListForDay selects the events that touch a given day and can put all-day events first.
 */
package com.prinonor.flow.model.transferObjects;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Event;
import com.prinonor.flow.model.greenObjects.EventDao;
import com.prinonor.flow.utils.ExtendedDateUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class EventDto extends Event {

    /**
     * When set, this session is saved along with the event, and its server id and local id are
     * copied onto the event.
     */
    public TPSessionDto training_plan_session;

    public void insertOrReplace(boolean isLocal) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        // The writes below run inside one transaction on this session.
        daoSession.runInTx(new Runnable() {
                               public void run() {
                                   EventDao eventDao = daoSession.getEventDao();

                                   EventDto event = EventDto.this;
                                   // The stored row matched by server id drives every merge
                                   // decision below.
                                   Event localEvent = EventDto.this.getLocalEventWithServerId(event.getServer_id());

                                   // Only take over the id of a done local event that has a session
                                   if (localEvent != null &&
                                           localEvent.getState().equals(Event.State.DONE.toString()) &&
                                           localEvent.getTp_session_server_id() > 0) {
                                       // The finished local row is kept as the athlete left it:
                                       // nothing below runs for it, so a server copy that still
                                       // shows the event open cannot reopen it.
                                       event.setId(localEvent.getId());
                                   } else {

                                     // if id == null look up id in localEvent:
                                    if (event.getId() == null && localEvent != null) {
                                        event.setId(localEvent.getId());
                                    }

                                    if (event.getId() == null) {
                                        // is a new event, insert it
                                        eventDao.insertOrReplace(event);
                                    } else {

                                        // update local event
                                        if (localEvent != null) {

                                            // A stored sync date is kept when the incoming copy
                                            // has none, so a save without synced_at does not clear
                                            // it.
                                            if(event.getSynced_at() == null && localEvent.getSynced_at() != null) {
                                                event.setSynced_at(localEvent.getSynced_at());
                                            }

                                            // A session server id of 0 means none; incoming 0 with
                                            // a stored 42 keeps 42.
                                            if (event.getTp_session_server_id() == 0
                                                    && localEvent.getTp_session_server_id() != 0) {
                                                event.setTp_session_server_id(localEvent.getTp_session_server_id());
                                            }
                                        }
                                    }


                                    // switch to related session server id
                                    if (event.training_plan_session != null) {
                                        // The session is saved first, so its server id and local
                                        // id exist to be copied onto the event.
                                        event.training_plan_session.insertOrReplace(false, false);
                                        event.setTp_session_server_id(event.training_plan_session.getServer_id());
                                        event.setTp_session_id(event.training_plan_session.getId());

                                        // The event is stamped as synced now only for data not
                                        // marked local, and only when a nested session came with
                                        // it.
                                        if (!isLocal)
                                            event.setSynced_at(new Date());
                                    }


                                    // Runs on every path of this branch, including right after
                                    // an insert, so the event must have an id by now.
                                    eventDao.update(event);
                                }
                               }

                           }
        );
    }


    /**
     * Looks up one event by server id in its own new session and returns null when none matches.
     */
    private Event getLocalEventWithServerId(long id) {
        // check if local entry exists
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        EventDao tpsDao = daoSession.getEventDao();
        QueryBuilder tp = tpsDao.queryBuilder().where(EventDao.Properties.Server_id.eq(id));
        Event event = (Event) tp.limit(1).unique();

        return event;
    }

    /**
     * An event is taken when it starts within the day, ends within the day, or spans the whole
     * day. An event from 22:00 one day to 02:00 the next appears on both days; one that starts
     * before Tuesday and ends after it matches only the third clause on Tuesday.
     */
    public static List<Event> getEventListForDay(Date day, boolean doAlldayEventsFirst) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        EventDao eventDao = daoSession.getEventDao();
        Date startOfDay = ExtendedDateUtils.getStartOfDay(day);
        Date endOfDay   = ExtendedDateUtils.getEndOfDay(day);
        QueryBuilder<Event> eventsOfDayQueryBuilder = eventDao
                .queryBuilder()
                .where(
                        eventDao.queryBuilder().or(
                        EventDao.Properties.Start.between(startOfDay, endOfDay),
                        EventDao.Properties.End.between(startOfDay, endOfDay),
                        eventDao.queryBuilder().and(
                                EventDao.Properties.Start.le(startOfDay),
                                EventDao.Properties.End.ge(endOfDay)
                        )
                ));
        List<Event> eventList;
        if (doAlldayEventsFirst) {
            // Ordering by start, then title, is applied only in this branch; the other branch sets
            // no order.
            eventsOfDayQueryBuilder.orderAsc(EventDao.Properties.Start, EventDao.Properties.Title);
            eventList = eventsOfDayQueryBuilder.build().list();
            // Collections.sort is stable, so events with equal all-day status keep their start and
            // title order.
            eventList = sortByAllday(eventList, day);
        } else {
            eventList = eventsOfDayQueryBuilder.build().list();
        }

        return eventList;
    }

    /**
     * Sort given List by day events first and additionally by start
     */
    private static List<Event> sortByAllday(List<Event> eventList, final Date day) {
        // Sorts the given list in place and returns the same list.
        Collections.sort(eventList, new Comparator<Event>() {
            @Override
            public int compare(final Event o1, final Event o2) {
                boolean o1IsAllday = o1.isAllDay();
                boolean o2IsAllday = o2.isAllDay();
                // An appointment also counts as all-day when isAllDayForDate is true for the
                // requested day, even if isAllDay is false.
                if (o1.isTypeAppointment()) {
                    if (o1.isAllDayForDate(day)){
                        o1IsAllday = true;
                    }
                }
                if (o2.isTypeAppointment()) {
                    if (o2.isAllDayForDate(day)) {
                        o2IsAllday = true;
                    }
                }
                // Returns -1 when only o1 is all-day, 1 when only o2 is, and 0 otherwise, so
                // all-day events move to the front.
                return (o1IsAllday && !o2IsAllday) ? -1
                        : (!o1IsAllday && o2IsAllday) ? 1 : 0;
            }
        });
        return eventList;
    }
}

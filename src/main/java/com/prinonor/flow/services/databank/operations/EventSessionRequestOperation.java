/*
 * Loads an event from the local database by its local id, asks the server for it with a RoboSpice
 * request, and answers the listener with a training plan session read from the local database,
 * never with the server reply itself. The request carries the event's server id, its type and a
 * sync date: the event's last sync time, or time zero when the linked session has no local id.
 * Each branch ends in exactly one listener call, either onSuccess or onFail.
 */
package com.prinonor.flow.services.databank.operations;

import com.bugfender.sdk.Bugfender;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Event;
import com.prinonor.flow.model.greenObjects.EventDao;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSessionDao;
import com.prinonor.flow.model.transferObjects.EventDto;
import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.network.requests.GetEventRequest;
import com.prinonor.flow.services.databank.IDataBankOperation;
import com.prinonor.flow.services.databank.IDataBankOperationListener;

import java.util.Date;

public class EventSessionRequestOperation implements IDataBankOperation {

    public static final String TAG = EventSessionRequestOperation.class.getSimpleName();

    /**
     * Local primary key of the event, passed to EventDao.load.
     */
    private long eventId;

    public EventSessionRequestOperation(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public void run(IDataBankOperationListener operationListener) {
        final Event localEvent = getLocalEventWithId(eventId);

        // An event without a server id cannot be requested, so the operation fails at once without
        // touching the network. The return also keeps the code below from using a null event.
        if (localEvent == null || localEvent.getServer_id() == null) {
            operationListener.onFail();
            return;
        }

        Date syncDate = localEvent.getSynced_at();
        // Example: if the event's session server id has no local id, getLocalId returns null and
        // the request carries time zero in place of the stored sync time.
        if (TPSessionDto.getLocalId(localEvent.getTp_session_server_id()) == null) {
            syncDate = new Date(0);
        }

        final GetEventRequest request = new GetEventRequest(localEvent.getServer_id(), syncDate, localEvent.getEvent_type());

        AndroidFlowApplication.getSpiceManager().execute(request, new RequestListener<EventDto>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                // Starts true so that every path that does not find a local session ends in
                // onFail.
                boolean callFail = true;

                // A null exception is only logged and force-sent to Bugfender, then still ends in
                // onFail.
                if (e == null) {
                    Bugfender.e(TAG, "SpiceException is null for Event Request (Event ServerId = " + localEvent.getServer_id() + ")");
                    Bugfender.forceSendOnce();
                } else {
                    // Offline with a linked session that is stored locally, that session is
                    // returned instead of failing. Only NoNetworkException takes this path; a
                    // missing local session, a null or any other exception ends in onFail.
                    if (e instanceof NoNetworkException && localEvent.getTp_session_server_id() > 0) {
                        TrainingsPlanSession tpSession = getLocalTPSessionWithId(TPSessionDto.getLocalId(localEvent.getTp_session_server_id()));
                        if (tpSession != null) {
                            callFail = false;
                            operationListener.onSuccess(tpSession);
                        }
                    }
                }

                if (callFail) {
                    operationListener.onFail();
                }
            }

            @Override
            public void onRequestSuccess(EventDto eventDto) {
                TrainingsPlanSession tpSession = null;

                // A reply without a server id falls back to the session linked by the local event,
                // and a reply with one uses the session named in the reply. Either id is mapped to
                // a local id first, and only the local row is passed on.
                if (eventDto.getServer_id() == null) {
                    Long sessionId = TPSessionDto.getLocalId(localEvent.getTp_session_server_id());
                    if (sessionId != null) {
                        tpSession = getLocalTPSessionWithId(sessionId);
                    }
                } else {
                    // getLocalId may return null here; getLocalTPSessionWithId logs that and
                    // returns null, which leads to onFail.
                    tpSession = getLocalTPSessionWithId(TPSessionDto.getLocalId(eventDto.getTp_session_server_id()));
                }

                if (tpSession != null) {
                    operationListener.onSuccess(tpSession);
                } else {
                    operationListener.onFail();
                }
            }
        });
    }

    /**
     * Opens a new DaoSession per lookup; load returns null when no row has this id.
     */
    private Event getLocalEventWithId(long eventId) {
        DaoSession session = AndroidFlowApplication.getDaoMaster().newSession();
        EventDao eventDao = session.getEventDao();
        return eventDao.load(eventId);
    }

    /**
     * A null id is logged and force-sent rather than thrown, and it yields null so callers fall
     * through to onFail.
     */
    private TrainingsPlanSession getLocalTPSessionWithId(Long sessionId) {
        TrainingsPlanSession tpSession;

        if (sessionId == null) {
            tpSession = null;
            Bugfender.e(TAG, "Error: Trying to fetch session from local DB, but session ID is null.");
            Bugfender.forceSendOnce();
        } else {
            DaoSession session = AndroidFlowApplication.getDaoMaster().newSession();
            TrainingsPlanSessionDao tpSessionDao = session.getTrainingsPlanSessionDao();
            tpSession = tpSessionDao.load(sessionId);
        }

        return tpSession;
    }
}

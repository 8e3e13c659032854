/*
 * Runs one account sync. It first checks that syncing is allowed, that an athlete is in session
 * and that the device is online. It then reads a bit mask of flags from the extras and issues
 * network requests in stages: it pushes local changes (sessions, vital sets, deleted
 * conversations), and it pulls events, vital data and training plans, plus endurance and
 * conversation data while the athlete's synced_at is null. Before each request executes, it takes
 * one permit of a five-permit semaphore, and its SyncRequestListener gives the permit back on
 * success or failure, so at most five requests are pending at once. Between stages, block() polls
 * until all permits are back, for up to 30 seconds, and checks that the athlete is still valid;
 * any failed check ends the sync with an error notification. Only when the last wait succeeds is
 * synced_at stamped and success reported.
 */
package com.prinonor.flow.services;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.Athlete;
import com.prinonor.flow.model.greenObjects.AthleteDao;
import com.prinonor.flow.model.greenObjects.Conversation;
import com.prinonor.flow.model.greenObjects.ConversationDao;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Event;
import com.prinonor.flow.model.greenObjects.TrainingPlan;
import com.prinonor.flow.model.greenObjects.VitalSet;
import com.prinonor.flow.model.greenObjects.VitalSetDao;
import com.prinonor.flow.model.transferObjects.EventDto;
import com.prinonor.flow.model.transferObjects.LoginResponseDto;
import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.model.transferObjects.TrainingPlanDto;
import com.prinonor.flow.model.transferObjects.VitalSetDto;
import com.prinonor.flow.network.FlowSpiceRequest;
import com.prinonor.flow.network.requests.DeleteConversationRequest;
import com.prinonor.flow.network.requests.GetCanceledTrainingPlansRequest;
import com.prinonor.flow.network.requests.GetConversationsRequest;
import com.prinonor.flow.network.requests.GetEnduranceExercisesRequest;
import com.prinonor.flow.network.requests.GetEnduranceZonesSetRequest;
import com.prinonor.flow.network.requests.GetEventsRequest;
import com.prinonor.flow.network.requests.GetRecipientsRequest;
import com.prinonor.flow.network.requests.GetTrainingPlansRequest;
import com.prinonor.flow.network.requests.GetVitalParametersRequest;
import com.prinonor.flow.network.requests.GetVitalSetsRequest;
import com.prinonor.flow.network.requests.GetVitalmonitorParamsRequest;
import com.prinonor.flow.network.requests.PostEnduranceSessionRequest;
import com.prinonor.flow.network.requests.PostLoginRequest;
import com.prinonor.flow.network.requests.PostVitalSetRequest;
import com.prinonor.flow.network.requests.PutTrainingPlanSessionExpertModeRequest;
import com.prinonor.flow.network.requests.PutTrainingPlanSessionQuickFinishRequest;
import com.prinonor.flow.network.requests.PutTrainingPlanSessionRequest;
import com.prinonor.flow.utils.ExtendedDateUtils;
import com.prinonor.flow.utils.NetworkUtils;
import com.prinonor.flow.utils.OrphansRemovalHelper;
import com.prinonor.flow.utils.SessionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;

public class SyncAdapter extends AbstractSyncAdapter {
    /**
     * Size of the request semaphore; block() treats a stage as finished only when
     * availablePermits() is back to this full count.
     */
    private static final int MAX_THREADS_AVAILABLE = 5;
    /**
     * Upper bound for one block() wait; with its 100 ms sleep that is about 300 polls before the
     * requests still pending are treated as an error.
     */
    private static final int MAX_WAIT_TIMEOUT_MS = 30000;
    /**
     * Recreated at each onPerformSync; permits are acquired on the sync thread before each request
     * and released from the request listeners, so the missing permits count the requests still
     * outstanding.
     */
    private Semaphore mThread;
    /**
     * Athlete for this run; the login listener sets it to null on a 401, and checkUser() detects
     * that at the next sync point.
     */
    private Athlete mAthlete;
    private DaoSession mDaoSession;
    private Context mContext;
    /**
     * Filled from the training plan listener's callbacks and replaced by an empty list at the
     * start of each sync.
     */
    private List<TrainingPlan> mTrainingPlanList;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.mContext = context;
    }

    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        this.mContext = context;
    }

    @Override
    public Activity getNotificationActivity() {
        return null;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        if (!isSyncingAllowed()) {
            notifySyncFinishedWithErrors(mContext.getString(R.string.syncErrorNotLoggedIn));
            return;
        }
        // A new DAO session per run, used for the local queries and for the athlete updates.
        mDaoSession = AndroidFlowApplication.getDaoMaster().newSession();
        mAthlete = SessionUtils.getAthlete();
        mTrainingPlanList = Collections.synchronizedList(new ArrayList<>());
        //initializing syncing flags
        int syncFlags = extras.getInt("com.prinonor.com.SYNC_ADAPTER_FLAGS", 2);
        // The flags are a bit mask: 1 app start, 2 automatic, 4 push only, 8 events only, and a
        // missing value falls back to 2. For example 3 runs the app start stage, the push stage,
        // the event range stage and the full pull, with a sync point after each; 4 runs only the
        // push stage before the final wait.
        boolean isSyncFlagAppStart = ((syncFlags & 1) == 1);
        boolean isSyncFlagAutomatic = ((syncFlags & 2) == 2);
        boolean isSyncFlagPushOnly = ((syncFlags & 4) == 4);
        boolean isSyncFlagEventsOnly = ((syncFlags & 8) == 8);


        // Prefer the application context when it is available
        if (AndroidFlowApplication.getContext() != null)
            mContext = AndroidFlowApplication.getContext();
        // Checked after the context switch, so the error text comes from the application context
        // when one is set.
        if (mAthlete == null) {
            notifySyncFinishedWithErrors(mContext.getString(R.string.syncErrorNotLoggedIn));
            return;
        }
        if (!NetworkUtils.isOnline()) {
            notifySyncFinishedWithErrors(mContext.getString(R.string.syncErrorNoNetwork));
            return;
        }
        boolean isFullSyncForced = mAthlete.getSynced_at() == null; // Sync_at is a flag used to determine if this athlete already synced in the app
        notifySyncStarted();
        // Limits the number of requests running at the same time
        mThread = new Semaphore(MAX_THREADS_AVAILABLE, true);
        try {
            // The login and the week-wide event fetch run in parallel. The events, fetched
            // shallow, cover from the start of the week seven days back to the end of the week
            // seven days ahead.
            if (isSyncFlagAppStart) {
                performLoginRequest();
                // App start: log in again and fetch the events around the current week
                performGetEventsFromTo(ExtendedDateUtils.getStartOfWeek(ExtendedDateUtils.addDays(new Date(), -7)),
                        ExtendedDateUtils.getEndOfWeek(ExtendedDateUtils.addDays(new Date(), 7)), true, Event.Type.TRAINING_PLAN_SESSION.toString() + ","
                                + Event.Type.ENDURANCE_TRAINING_PLAN_SESSION + "," + Event.Type.APPOINTMENT,
                        Event.State.OPEN.toString() + "," + Event.State.DONE.toString() + "," + Event.State.NONE.toString());
                if (!block()) // performLogin + getEventForNextWeeks
                    return;
                // The login stored the athlete anew: unless it was refused, go on with the
                // session's copy, so the synced_at written below is the one the next sync reads.
                if (mAthlete != null)
                    mAthlete = SessionUtils.getAthlete();
            }
            // Any of the automatic, push only or events only flags uploads local changes first,
            // and the sync point makes those uploads finish before any events are fetched in the
            // next stage.
            if (isSyncFlagAutomatic || isSyncFlagPushOnly || isSyncFlagEventsOnly) {
                performPostSessions();
                performPostVitalSets();
                performDeleteConversations();
                if (!block())
                    return;
            }
            if (isSyncFlagEventsOnly || isSyncFlagAppStart) {
                // The extras choose the event range: a zero or missing bound becomes the start or
                // the end of today, and shallow defaults to false.
                boolean isShallow = extras.getBoolean("com.syncAdapter_eventsShallow", false);
                long dateFrom = extras.getLong("syncAdapter_eventsDateFrom", 0);
                long dateTo = extras.getLong("com.syncAdapter_eventsDateTo", 0);
                performGetEventsFromTo(dateFrom != 0 ? new Date(dateFrom) : ExtendedDateUtils.getStartOfDay(new Date()),
                        (dateTo != 0 ? new Date(dateTo) : ExtendedDateUtils.getEndOfDay(new Date())), isShallow, Event.Type.TRAINING_PLAN_SESSION.toString() + ","
                                + Event.Type.ENDURANCE_TRAINING_PLAN_SESSION + "," + Event.Type.APPOINTMENT,
                        Event.State.OPEN.toString() + "," + Event.State.DONE.toString() + "," + Event.State.NONE.toString());
                if (!block())
                    return;
            }
            if (isSyncFlagAutomatic) {
                // The full pull runs only for a plain automatic sync; combining automatic with
                // push only or events only skips it.
                if (!isSyncFlagPushOnly && !isSyncFlagEventsOnly) {
                    performGetVitalParameters();
                    performGetVitalSets();
                    if (isFullSyncForced) //Something done only at first
                    {
                        performGetEnduranceExercises();
                        performGetEnduranceZonesSet();
                    }
                    // Training plans and canceled plans are pulled on every full pull, unlike the
                    // first-sync requests around them.
                    performGetTrainingsPlans();
                    performGetCanceledTrainingPlans();
                    if (isFullSyncForced) {
                        performGetConversations();
                        performGetRecipients();
                    }
                }
            }

        } catch (InterruptedException e) {
            // An InterruptedException here comes from an acquire() interrupted while waiting for a
            // permit; block() catches its own.
            e.printStackTrace();
            notifySyncFinishedWithErrors(mContext.getString(R.string.syncError));
            return;
        }
        // Final sync point. It waits for the requests of the full pull, which has no block() of
        // its own inside the try.
        if (!block())
            return; // return on errors
        // mark athlete synced
        AthleteDao athleteDao = mDaoSession.getAthleteDao();
        // Stamping synced_at makes isFullSyncForced false on later runs, so the endurance,
        // conversation and recipient pulls are skipped until checkUser() clears it again.
        mAthlete.setSynced_at(new Date());
        athleteDao.update(mAthlete);
        notifySyncFinishedWithSuccess(mContext.getString(R.string.syncSucceeded));
    }

    /**
     * Performs the login request to check that the athlete's credentials are still valid.
     * On a 401 the athlete is dropped, any other failure finishes the sync with an error.
     */
    private void performLoginRequest() throws InterruptedException {
        Log.v(TAG, "Perform login");
        mThread.acquire();
        // Uses the email and password stored on the athlete; checkUser() nulls the stored password
        // when authentication is lost.
        FlowSpiceRequest request = new PostLoginRequest(mAthlete.getEmail(), mAthlete.getPassword());
        RequestListener<LoginResponseDto> listener = new SyncRequestListener<LoginResponseDto>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                // A 401 only clears mAthlete here. The next block() sees that through checkUser(),
                // which resets the stored athlete, invalidates the session and reports an
                // authentication failure.
                if (FlowSpiceRequest.getHttpErrorCode(e) == 401) {
                    Log.w(TAG, "User not authenticated");
                    mAthlete = null;
                } else {
                    Log.w(TAG, "No server connection?");
                    notifySyncFinishedWithErrors(mContext.getString(R.string.syncError));
                }
                // The base listener releases the login's permit in both branches.
                super.onRequestFailure(e);
            }
        };
        AndroidFlowApplication.getSpiceManager().execute(request, listener);
    }

    /**
     * Getting all the vital sets that
     * aren't already saved in server DB (entity where server ID is null)
     * and posting them to the server
     */
    private void performPostVitalSets() throws InterruptedException {
        List<VitalSet> vitalSets;
        VitalSetDao vitalSetDao = mDaoSession.getVitalSetDao();
        // Rows with a null server id are the ones selected for posting; an empty result sends
        // nothing and takes no permit.
        vitalSets = vitalSetDao.queryBuilder().where(VitalSetDao.Properties.Server_id.isNull()).build().list();
        Log.v(TAG, "Perform post vital sets: " + vitalSets.size());
        for (VitalSet vitalSet : vitalSets) {
            VitalSetDto vtDto = new VitalSetDto(vitalSet);
            // Acquiring inside the loop makes it pause whenever five requests are already pending,
            // so a long backlog goes out with at most five in flight.
            mThread.acquire();
            FlowSpiceRequest request = new PostVitalSetRequest(vtDto);
            RequestListener listener = new SyncRequestListener();
            AndroidFlowApplication.getSpiceManager().execute(request, listener);
        }
    }

    /**
     * Getting all the sessions which are still unsynched with the server and updating
     * the server considering the type and parameters of the session (endurance, expert, quick finish, regular finish )
     */
    private void performPostSessions() throws InterruptedException {
        List<TPSessionDto> sessions = TPSessionDto.getUnsynced();
        Log.v(TAG, "Perform post sessions: " + sessions.size());

        if (!sessions.isEmpty()) {
            for (TPSessionDto session : sessions) {
                FlowSpiceRequest request;
                // The tests run in order and the first match wins: an endurance session is posted
                // even if it is also in expert mode, and expert mode wins over quick finish. A
                // null type or flag counts as not set, which leaves the plain
                // PutTrainingPlanSessionRequest.
                if (session.getType() != null && session.getType().equals("EnduranceTrainingSession")) {
                    request = new PostEnduranceSessionRequest(session);
                } else if (session.getExpert_mode() != null && session.getExpert_mode().equals(true)) {
                    request = new PutTrainingPlanSessionExpertModeRequest(session);
                } else if (session.getQuick_finish() != null && session.getQuick_finish().equals(true)) {
                    request = new PutTrainingPlanSessionQuickFinishRequest(session);
                } else {
                    request = new PutTrainingPlanSessionRequest(session);
                }
                mThread.acquire();
                RequestListener listener = new SyncRequestListener();
                AndroidFlowApplication.getSpiceManager().execute(request, listener);
            }
        }
    }

    private void performGetVitalSets() throws InterruptedException {
        Log.v(TAG, "Perform get vital sets");
        mThread.acquire();
        FlowSpiceRequest request = new GetVitalSetsRequest();
        RequestListener listener = new SyncRequestListener();
        AndroidFlowApplication.getSpiceManager().execute(request, listener);
    }

    private void performDeleteConversations() throws InterruptedException {
        ConversationDao conversationDao = mDaoSession.getConversationDao();
        List<Conversation> conversations = conversationDao.queryBuilder().where(ConversationDao.Properties.Deleted.eq
                (true)).build().list();
        Log.v(TAG, "Perform delete conversations: " + conversations.size());
        // Only conversations flagged as deleted are sent. DeleteConversationRequest removes the
        // conversation, its messages and recipients once the server confirms; a failed delete keeps
        // the flagged row for the next sync.
        for (final Conversation conversation : conversations) {
            // Each delete holds its permit until its listener answers, like every other request in
            // this class.
            mThread.acquire();
            FlowSpiceRequest request = new DeleteConversationRequest(conversation);
            RequestListener listener = new SyncRequestListener<Void>();
            AndroidFlowApplication.getSpiceManager().execute(request, listener);
        }
    }

    private void performGetConversations() throws InterruptedException {
        Log.v(TAG, "Perform get conversations");
        // Reached only while synced_at is null, on the same permit scheme as the other pulls.
        mThread.acquire();
        FlowSpiceRequest request = new GetConversationsRequest();
        RequestListener listener = new SyncRequestListener();
        AndroidFlowApplication.getSpiceManager().execute(request, listener);
    }

    private void performGetRecipients() throws InterruptedException {
        Log.v(TAG, "Perform get recipients");
        mThread.acquire();
        FlowSpiceRequest request = new GetRecipientsRequest();
        RequestListener listener = new SyncRequestListener();
        AndroidFlowApplication.getSpiceManager().execute(request, listener);
    }

    private void performGetEnduranceExercises() throws InterruptedException {
        Log.v(TAG, "Perform get endurance exercises");
        // Reached only while synced_at is null, on the same permit scheme as the other pulls.
        mThread.acquire();
        FlowSpiceRequest request = new GetEnduranceExercisesRequest();
        RequestListener listener = new SyncRequestListener();
        AndroidFlowApplication.getSpiceManager().execute(request, listener);
    }

    private void performGetEnduranceZonesSet() throws InterruptedException {
        Log.v(TAG, "Perform get endurance zones");
        mThread.acquire();
        FlowSpiceRequest request = new GetEnduranceZonesSetRequest();
        RequestListener listener = new SyncRequestListener();
        AndroidFlowApplication.getSpiceManager().execute(request, listener);
    }

    private void performGetVitalmonitor() throws InterruptedException {
        Log.v(TAG, "Perform get vitalmonitor");
        // Follows the same acquire-then-execute pattern as the other pulls; its plain listener
        // only releases the permit.
        mThread.acquire();
        FlowSpiceRequest request = new GetVitalmonitorParamsRequest();
        RequestListener listener = new SyncRequestListener();
        AndroidFlowApplication.getSpiceManager().execute(request, listener);
    }

    /**
     * Fetches the vital parameters from the server
     */
    private void performGetVitalParameters() throws InterruptedException {
        Log.v(TAG, "Perform get vital parameters");
        mThread.acquire();
        FlowSpiceRequest request = new GetVitalParametersRequest();
        RequestListener listener = new SyncRequestListener();
        AndroidFlowApplication.getSpiceManager().execute(request, listener);
    }

    /**
     * This function performs getting the events from some start date to some end date
     * and removes the local events in that range which the server didn't return
     */
    private void performGetEventsFromTo(Date fromDate, Date toDate, boolean shallow, String type, String state) throws InterruptedException {
        Log.v(TAG, "Perform get events");
        mThread.acquire();
        // Each call gets its own id list, so the orphan removal of one event request never sees
        // ids collected by another.
        final List<Long> eventIdList = Collections.synchronizedList(new ArrayList<>());
        FlowSpiceRequest request = new GetEventsRequest(fromDate, toDate, shallow, type, state);
        RequestListener listener = new SyncRequestListener<EventDto[]>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                // On failure no orphan removal runs, so the local events in the range are left
                // untouched.
                Log.w(TAG, "Request failed: " + e.getMessage());
                super.onRequestFailure(e);
            }

            @Override
            public void onRequestSuccess(EventDto[] eventDtos) {
                // The permit is released after the ids are collected and the orphan removal runs.
                for (EventDto eventDto : eventDtos)
                    eventIdList.add(eventDto.getId());
                OrphansRemovalHelper orphansRemovalHelper = new OrphansRemovalHelper();
                // fromDate and toDate are the parameters captured by this listener, so the removal
                // covers exactly the range that was requested from the server.
                orphansRemovalHelper.removeOrphanedEventsFromTo(eventIdList, fromDate, toDate);
                super.onRequestSuccess(eventDtos);
            }
        };
        AndroidFlowApplication.getSpiceManager().execute(request, listener);
    }

    private void performGetCanceledTrainingPlans() throws InterruptedException {
        Log.v(TAG, "Perform get canceled trainings plan");
        mThread.acquire();
        FlowSpiceRequest request = new GetCanceledTrainingPlansRequest();
        RequestListener listener = new SyncRequestListener();
        AndroidFlowApplication.getSpiceManager().execute(request, listener);
    }

    private void performGetTrainingsPlans() throws InterruptedException {
        Log.v(TAG, "Perform get training plans");
        mThread.acquire();
        FlowSpiceRequest request = new GetTrainingPlansRequest();
        RequestListener listener = new SyncRequestListener<TrainingPlanDto[]>() {
            @Override
            public void onRequestSuccess(TrainingPlanDto[] objects) {
                // Each TrainingPlanDto is added as a TrainingPlan, which the loop variable's type
                // requires it to be assignable to.
                for (TrainingPlan trainingPlan : objects) {
                    synchronized (mTrainingPlanList) {
                        mTrainingPlanList.add(trainingPlan);
                    }
                }
                super.onRequestSuccess(objects);
            }
        };
        AndroidFlowApplication.getSpiceManager().execute(request, listener);
    }

    /**
     * Waits until all pending requests are finished or the timeout passed and
     * checks if sync process can continue if and only if
     * - user is still valid
     * - all requests finished in time
     * - sync is allowed
     */
    private boolean block() {
        try {
            Log.v(TAG, "Wait (sync point)...");
            // The timeout counts from entering block(), not from when each request started.
            long beginTime = System.currentTimeMillis();
            // checkUser() runs on every 100 ms pass, so a login refused while waiting ends the
            // wait at once with the invalid user error.
            while (checkUser()) {
                Thread.sleep(100);
                long durationMs = System.currentTimeMillis() - beginTime;
                // Keep waiting while requests are pending and the timeout has not passed
                if (mThread.availablePermits() != MAX_THREADS_AVAILABLE && durationMs < MAX_WAIT_TIMEOUT_MS)
                    continue;
                // Reached either with all permits back or after the timeout; permits still missing
                // after 30 seconds make this sync point fail.
                if (mThread.availablePermits() != MAX_THREADS_AVAILABLE)
                    throw new InterruptedException("Could not acquire all 5 threads duing sync.");
                // Whether syncing is still allowed is checked only once all requests of the stage
                // are done.
                if (!isSyncingAllowed())
                    throw new InterruptedException("Syncing not allowed");
                // Each passed sync point reports progress.
                notifySyncUpdated();
                return true;
            }
            // Reached only when checkUser() returns false.
            throw new InterruptedException("Invalid user");
        } catch (InterruptedException e) {
            // Every failure path here (the timeout, a disallowed sync, an invalid user or an
            // interrupted sleep) ends with the same generic error and a false result, so the
            // callers just return.
            notifySyncFinishedWithErrors(mContext.getString(R.string.syncError));
            return false;
        }
    }

    /**
     * Checking if there is a signed in user.
     * If there is none, the stored user's credentials and sync state are reset,
     * the session is invalidated and the sync is finalized with errors
     *
     * @return true if there is a logged on user
     */
    private boolean checkUser() {
        boolean status = true;
        Athlete user = SessionUtils.getAthlete();
        // Both the run's athlete and the session athlete must exist; either one missing makes the
        // check fail.
        if (mAthlete == null || user == null) {
            status = false;
            // When the session still holds an athlete, its password, last authentication and
            // synced_at are cleared, so its next successful sync runs the first-sync pulls again.
            if (user != null) {
                // mark sync as not done
                AthleteDao athleteDao = mDaoSession.getAthleteDao();
                user.setPassword(null);
                user.setLast_authenticated(null);
                user.setSynced_at(null);
                athleteDao.update(user);
            }
            // notify system
            SessionUtils.invalidateSession();
            // The authentication failure is only reported when there was a stored athlete; with
            // none, the generic error from block() is the only notification.
            if (user != null) {
                notifySyncFinishedWithErrorAuthenticationFailure();
            }
        }
        return status;
    }

    @Override
    public void notifySyncFinishedWithSuccess(String string) {
        super.notifySyncFinishedWithSuccess(string);
    }

    @Override
    public void notifySyncFinishedWithErrors(String string) {
        super.notifySyncFinishedWithErrors(string);
    }

    @Override
    public void notifySyncFinishedWithErrorAuthenticationFailure() {
        super.notifySyncFinishedWithErrorAuthenticationFailure();
    }

    @Override
    public void notifySyncUpdated() {
        super.notifySyncUpdated();
    }

    /**
     * A RequestListener that releases a permit of mThread when the request finishes
     */
    private class SyncRequestListener<T> implements RequestListener<T> {
        /**
         * Each request must produce exactly one callback here; a request that never calls back
         * leaves block() waiting until its timeout.
         */
        @Override
        public void onRequestFailure(SpiceException e) {
            Log.w(TAG, "Request failed: " + e.getMessage());
            mThread.release();
        }

        @Override
        public void onRequestSuccess(T t) {
            // The subclasses above call super after their own work, so the permit is freed only
            // once that work is done.
            mThread.release();
        }
    }

}

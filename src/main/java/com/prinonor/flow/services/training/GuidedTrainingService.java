/*
 * Runs one guided training session as a started, bound foreground service. A caller builds the
 * start intent with IntentBuilder and calls bind, which starts and binds the service and registers
 * a receiver for its heart-rate broadcasts. onStartCommand loads the session row by id once, then
 * binds a RecordingService and goes to the foreground. Callers then step through startSession or
 * resumeSession, the exercises, and finally finishSession or abortSession; nextExercise,
 * startExercise, finishExercise, skipExercise and finishSession throw SessionStateException unless
 * the state is STARTED. Heart-rate recording begins once both a started session and a connected
 * RecordingService exist, and each heart rate the recording service reports is rebroadcast inside
 * the app package.
 */
package com.prinonor.flow.services.training;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bugfender.sdk.Bugfender;
import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.GuidedTrainingActivity;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Recording;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.utils.TrainingPlanSessionExerciseCursor;

import java.util.Date;
import java.util.NoSuchElementException;

public class GuidedTrainingService extends Service {

    private static final String TAG = GuidedTrainingService.class.getSimpleName();
    /**
     * The fully qualified class name keeps the action unique, e.g.
     * "com.prinonor.flow.services.training.GuidedTrainingService.ACTION_NEW_HEART_RATE".
     */
    private static final String ACTION_PREFIX = GuidedTrainingService.class.getName() + ".";
    private static final String ACTION_NEW_HEART_RATE = ACTION_PREFIX + "ACTION_NEW_HEART_RATE";
    private static final String EXTRA_HEART_RATE = "heartRate";
    private static final String ARG_IS_METRIC_SYSTEM = "argMetricSystem";
    /**
     * These keys are written by IntentBuilder, read by handleIntent and copied into the
     * notification's activity intent, so a key must match in all three places.
     */
    private static final String ARG_SESSION_ID = "argSessionId";
    private static final String ARG_HEART_RATE_BELT = "argHeartRateBelt";
    private static final String ARG_HEART_RATE_BELT_VALUE = "argHeartRateBeltValue";
    /**
     * Used when the start intent has no metric flag, i.e. IntentBuilder.useMetricSystem was never
     * called.
     */
    private static final boolean DEFAULT_IS_METRIC_SYSTEM = true;
    /**
     * Passed to startForeground, which needs a non-zero id.
     */
    private static final int NOTIFICATION_ID = 1;

    private DaoSession mDaoSession;
    /**
     * Stays null until handleIntent finds the session row, so null means either not started yet or
     * no row with that id; isServiceReady reports exactly this.
     */
    private TrainingsPlanSession mTrainingSession;
    private boolean mHeartRateBelt;
    private int mHeartRateBeltValue;
    /**
     * Copied from the start intent: the belt flag and value only travel on into the notification
     * intent, while the metric flag goes to the RecordingService intent.
     */
    private boolean mMetricSystem;
    /**
     * bind casts the IBinder it receives to this class, which works for clients running in the
     * service's own process.
     */
    private final IBinder mBinder = new GuidedTrainingBinder();
    private RecordingService mRecordingService;
    private ServiceConnection mRecordingServiceConnection;
    /**
     * isRecordingServiceBound needs all three set: mRecordingService arrives with the connection
     * callback and is cleared on disconnect, the other two are set and cleared by
     * bindRecordingService and unbindRecordingService.
     */
    private RecordingService.DefaultBroadcastReceiver mRecordingBroadcastReceiver;
    /**
     * Moves from NOT_STARTED to STARTED through startSession or resumeSession, and to
     * FINISHED_OR_SKIPPED through finishSession or, from any state, abortSession.
     */
    private State mSessionState = State.NOT_STARTED;
    /**
     * Created only when initSession finds the session, so the exercise methods need isServiceReady
     * to be true first.
     */
    private TrainingPlanSessionExerciseCursor mTPSExerciseCursor;
    /**
     * The exercise that startExercise, finishExercise and skipExercise act on; it is set only by
     * prepareExercise or nextExercise, so one of them must run first.
     */
    private TrainingPlanExercise mTrainingPlanExercise;

    /**
     * The filter matches only ACTION_NEW_HEART_RATE, so the receiver registered in bind sees no
     * other broadcast.
     */
    private static IntentFilter getIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NEW_HEART_RATE);
        return intentFilter;
    }

    public static ServiceConnection bind(final Context context, final Intent intent, final DefaultBroadcastReceiver broadcastReceiver, final Callback callback) {
        final ServiceConnection serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(final ComponentName componentName, final IBinder binder) {
                final GuidedTrainingBinder guidedTrainingBinder = (GuidedTrainingBinder) binder;
                callback.onServiceConnected(guidedTrainingBinder.getService());
            }

            @Override
            public void onServiceDisconnected(final ComponentName componentName) {
                callback.onServiceDisconnected();
            }
        };
        // Starting before binding makes this a started service, so it keeps running after the
        // client unbinds until stopSelf is called.
        context.startService(intent);
        // BIND_AUTO_CREATE creates the service if needed; the caller keeps the returned connection
        // for unbindService and must unregister broadcastReceiver from the same context.
        context.bindService(intent, serviceConnection, Context.BIND_ABOVE_CLIENT | Context.BIND_AUTO_CREATE);
        context.registerReceiver(broadcastReceiver, getIntentFilter());
        return serviceConnection;
    }

    /**
     * toString feeds the exception messages, e.g. a second startSession fails with "Trying to
     * start a session that is already started".
     */
    private enum State {
        NOT_STARTED("not started"),
        STARTED("started"),
        FINISHED_OR_SKIPPED("finished or skipped");

        private String textualRepresentation;

        State(String textualRepresentation) {
            this.textualRepresentation = textualRepresentation;
        }

        @Override
        public String toString() { return textualRepresentation; }
    }

    /*
     * Session actions
     */
    public void startSession() throws SessionStateException {
        // Only a NOT_STARTED service can start; the check reads the in-memory state, not the
        // stored started_at.
        if (mSessionState != State.NOT_STARTED) {
            throw new SessionStateException("Trying to start a session that is already " + mSessionState);
        }
        mSessionState = State.STARTED;
        // Persisting started_at lets sessionAlreadyStarted and isSessionStarted see the start, so
        // a RecordingService that connects later still starts recording in
        // onRecordingServiceConnected.
        mTrainingSession.setStarted_at(new Date());
        mTrainingSession.update();
        if (isRecordingServiceBound()) {
            startRecording();
        }
    }

    public boolean sessionAlreadyStarted() {
        // Reads the stored timestamp rather than mSessionState, so it is true for a session
        // started before this service instance existed, where startSession's own check would still
        // pass.
        return mTrainingSession.getStarted_at() != null;
    }

    public void resumeSession() {
        // On a finished session nothing changes, so the state stays as it was (NOT_STARTED in a
        // fresh instance) and the later exercise steps throw.
        if (!isSessionFinished()) {
            mSessionState = State.STARTED;
            // Move to first unfinished exercise
            mTPSExerciseCursor.moveToFirstUnfinished();
            // Syncs mTrainingPlanExercise with the cursor's new position so start, finish and skip
            // act on the first unfinished exercise.
            prepareExercise();
        }
        // Only an unfinished session records again.
        if (!isSessionFinished() && isRecordingServiceBound()) {
            startRecording();
        }
    }

    public long getElapsedTimeFromTrainingStart() {
        // Needs started_at to be set; the result is in milliseconds, e.g. a start 5 min 30 s ago
        // gives 330000.
        return System.currentTimeMillis() - mTrainingSession.getStarted_at().getTime();
    }


    /*
     * Exercise actions
     */
    public int getTotalExerciseCount() {
        return mTPSExerciseCursor.getTotalExercisesCount();
    }

    public int getExercisePosition() {
        return mTPSExerciseCursor.getCurrentExercisePosition();
    }

    public TrainingPlanExercise getExercise() {
        // Only reads the cursor and does not change mTrainingPlanExercise; prepareExercise makes
        // the exercise the target of start, finish and skip.
        return mTPSExerciseCursor.current();
    }

    // checks if an exercise to continue with is available
    public boolean hasNextExercise() {
        return mTPSExerciseCursor.hasNext();
    }

    public TrainingPlanExercise nextExercise() throws NoSuchElementException, SessionStateException {
        // The declared NoSuchElementException can only come from the cursor's next;
        // hasNextExercise asks the same cursor beforehand.
        if (mSessionState != State.STARTED) {
            throw new SessionStateException("Trying to fetch the next exercise in a session that is currently " + mSessionState);
        }
        // The returned exercise also becomes the target of the following start, finish and skip
        // calls.
        mTrainingPlanExercise = mTPSExerciseCursor.next();
        return mTrainingPlanExercise;
    }

    public TrainingPlanExercise prepareExercise() {
        mTrainingPlanExercise = getExercise();
        return mTrainingPlanExercise;
    }

    public void startExercise() throws SessionStateException {
        if (mSessionState != State.STARTED) {
            throw new SessionStateException("Trying to start the current exercise in a session that is currently " + mSessionState + "\n" +
                    "( SessionId=" + mTrainingSession.getServer_id() +
                    " , TrainingPlanId=" + mTrainingSession.getTraining_plan_id() +
                    " , TPExerciseId=" + mTrainingPlanExercise.getId() +
                    " )");
        }
        // The start time goes on the exercise's slot, and the slot's update writes it to the
        // database.
        mTrainingPlanExercise.getTrainingPlanExerciseSlot().setStarted_at(new Date());
        mTrainingPlanExercise.getTrainingPlanExerciseSlot().update();
    }

    public void finishExercise(ExerciseParameters parameters) throws SessionStateException {
        if (mSessionState != State.STARTED) {
            throw new SessionStateException("Trying to finish the current exercise in a session that is currently " + mSessionState + "\n" +
                    "( SessionId=" + mTrainingSession.getServer_id() +
                    " , TrainingPlanId=" + mTrainingSession.getTraining_plan_id() +
                    " , TPExerciseId=" + mTrainingPlanExercise.getId() +
                    " )");
        }
        // The finish time goes on the slot and the measured values on the exercise, so both rows
        // need their own update; the cursor is not advanced, so the caller still calls
        // nextExercise.
        mTrainingPlanExercise.getTrainingPlanExerciseSlot().setFinished_at(new Date());
        mTrainingPlanExercise.setActualParameters(parameters);
        mTrainingPlanExercise.getTrainingPlanExerciseSlot().update();
        mTrainingPlanExercise.update();

        // DEBUG
        Log.v(TAG, "Target parameters:\n" +
                "cadence " + mTrainingPlanExercise.getTarget_cadence() + "\n" +
                "distance " + mTrainingPlanExercise.getTarget_distance() + "\n" +
                "repetitions " + mTrainingPlanExercise.getTarget_repetitions() + "\n" +
                "time " + mTrainingPlanExercise.getTarget_time() + "\n" +
                "weight " + mTrainingPlanExercise.getTarget_weight() + "\n");
        Log.v(TAG, "Actual parameters:\n" +
                "cadence " + mTrainingPlanExercise.getActual_cadence() + "\n" +
                "distance " + mTrainingPlanExercise.getActual_distance() + "\n" +
                "repetitions " + mTrainingPlanExercise.getActual_repetitions() + "\n" +
                "time " + mTrainingPlanExercise.getActual_time() + "\n" +
                "weight " + mTrainingPlanExercise.getActual_weight() + "\n");
    }

    // enqueue defines if we skip the current exercise by enqueuing it again or by marking it as skipped
    public void skipExercise(boolean enqueue) throws SessionStateException {
        if (mSessionState != State.STARTED) {
            throw new SessionStateException("Trying to skip the current exercise in a session that is currently " + mSessionState);
        }
        // Enqueuing hands the slot back to the cursor to come up again later; otherwise it is
        // flagged skipped and saved. Neither branch advances the cursor or changes the session
        // state.
        if (enqueue) {
            mTPSExerciseCursor.enqueue(mTrainingPlanExercise.getTrainingPlanExerciseSlot());
        } else {
            mTrainingPlanExercise.getTrainingPlanExerciseSlot().setSkipped(true);
            mTrainingPlanExercise.getTrainingPlanExerciseSlot().update();
        }
    }

    public void abortSession() throws SessionStateException {
        // Accepted in every state: a repeated abort, and one of a session that never started
        // because the service found no session, do not throw.
        mSessionState = State.FINISHED_OR_SKIPPED;
        if (isRecordingServiceBound()) {
            // Calls the recording service's abort with no session, where finishSession calls stop
            // with the session.
            mRecordingService.abort();
        }
        // stopSelf ends the started state, but a bound service is destroyed only after every
        // client has unbound; onDestroy then releases the recording service.
        stopSelf();
    }

    public void finishSession() throws SessionStateException {
        if (mSessionState != State.STARTED) {
            throw new SessionStateException("Trying to finish a session that is currently " + mSessionState);
        }
        mSessionState = State.FINISHED_OR_SKIPPED;
        if (isRecordingServiceBound()) {
            // Stops the same heart-rate type that startRecording began.
            mRecordingService.stop(mTrainingSession, new Recording.Type[]{Recording.Type.HEART_RATE});
        }
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(final Intent intent) {
        // Every client gets the same binder and so the same service instance.
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per instance, before any onStartCommand, so handleIntent can load the session
        // through it.
        startDaoSession();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) // System recreation of GTS would set the intent to null
        {
            // bind calls startService on each use, so this guard keeps later start intents from
            // reloading the session or binding a second RecordingService; their extras are
            // ignored.
            if (mTrainingSession == null) {
                handleIntent(intent);
                // If no row matches the id, the service neither binds recording nor goes to the
                // foreground, and isServiceReady stays false.
                if (mTrainingSession != null) {
                    bindRecordingService();
                    startForeground(NOTIFICATION_ID, buildNotification());
                }
            }
        } else
        {
            // Nothing is reloaded in this branch; the recreation is only logged locally and to the
            // remote log.
            Log.d(TAG, "GuidedTrainingService was recreated by system.");
            Bugfender.d(TAG,"GuidedTrainingService was recreated by system.");
            Bugfender.forceSendOnce();
        }
        // START_REDELIVER_INTENT makes the system, after killing the process, restart the service
        // and deliver the last start intent again, which handleIntent then loads into the fresh
        // instance.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // Both steps are skipped when bindRecordingService never ran, because the fields are still
        // null.
        unbindRecordingService();
        Log.i(TAG, "Service was destroyed!");
        super.onDestroy();
    }

    private void startDaoSession() {
        mDaoSession = AndroidFlowApplication.getDaoMaster().newSession();
    }

    /**
     * A tap on the notification reopens GuidedTrainingActivity with the session id and belt
     * extras; SINGLE_TOP reuses an activity already on top. FLAG_UPDATE_CURRENT with request code
     * 0 makes the pending intent carry the extras of the latest build.
     */
    private Notification buildNotification() {
        final Intent notificationIntent = new Intent(this, GuidedTrainingActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The local primary key, the same id handleIntent loads by.
        notificationIntent.putExtra(ARG_SESSION_ID, mTrainingSession.getId());
        notificationIntent.putExtra(ARG_HEART_RATE_BELT, mHeartRateBelt);
        notificationIntent.putExtra(ARG_HEART_RATE_BELT_VALUE, mHeartRateBeltValue);

        final PendingIntent pendingIntent = PendingIntent
                .getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        return new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.appName))
                .setContentText(getString(R.string.trainingActive))
                .setContentIntent(pendingIntent)
                .build();
    }

    private void initSession(long sessionId) {
        // load returns null when no row has this key; the cursor is then never created.
        mTrainingSession = mDaoSession.getTrainingsPlanSessionDao().load(sessionId);
        if (mTrainingSession != null) {
            // prepare exercises
            mTPSExerciseCursor = new TrainingPlanSessionExerciseCursor(mTrainingSession);
        }
    }

    private void handleIntent(final Intent intent) {
        final Bundle args = intent.getExtras();
        // Session id and belt flag are required; a missing belt value reads as 0 and a missing
        // metric flag as true. The exception propagates out of onStartCommand.
        if (args == null || !args.containsKey(ARG_SESSION_ID) || !args.containsKey(ARG_HEART_RATE_BELT)) {
            throw new IllegalArgumentException("GuidedTrainingService has to be called with an intent containing " +
                    "at least the following arguments: ARG_SESSION_ID");
        }
        final long sessionId = args.getLong(ARG_SESSION_ID);
        mHeartRateBelt = args.getBoolean(ARG_HEART_RATE_BELT);
        mHeartRateBeltValue = args.getInt(ARG_HEART_RATE_BELT_VALUE);
        mMetricSystem = args.getBoolean(ARG_IS_METRIC_SYSTEM, DEFAULT_IS_METRIC_SYSTEM);
        initSession(sessionId);
    }

    private boolean isRecordingServiceBound() {
        // mRecordingService arrives asynchronously, so right after bindRecordingService this is
        // still false until the connection callback runs.
        return mRecordingService != null && mRecordingServiceConnection != null && mRecordingBroadcastReceiver != null;
    }

    private void broadcastUpdate(final String action, Bundle bundle) {
        final Intent intent = new Intent(action);
        intent.putExtras(bundle);
        // setPackage limits delivery to receivers inside this app's package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /*
     * RecordingService
     */
    private void bindRecordingService() {
        final Intent intent = new RecordingService.IntentBuilder(this)
                .useMetricSystem(mMetricSystem)
                .recordPauses(false)
                .build();
        // The same callback serves both the connection and the broadcast receiver, so connection
        // events and heart rates all arrive through recordingServiceCallback.
        mRecordingBroadcastReceiver = new RecordingService.DefaultBroadcastReceiver(recordingServiceCallback);
        mRecordingServiceConnection = RecordingService.bind(this, intent, mRecordingBroadcastReceiver, recordingServiceCallback);
        Log.d(TAG,"bindRecordingService - complete!");
    }

    public void unbindRecordingService() {
        // Clearing each field after release turns a second call, such as onDestroy after an
        // explicit unbind, into a no-op; mRecordingService stays set, but isRecordingServiceBound
        // is false once the connection is null.
        if (mRecordingServiceConnection != null) {
            unbindService(mRecordingServiceConnection);
            mRecordingServiceConnection = null;
        }

        if (mRecordingBroadcastReceiver != null) {
            unregisterReceiver(mRecordingBroadcastReceiver);
            mRecordingBroadcastReceiver = null;
        }
    }

    private boolean isSessionStarted() {
        // Uses the stored started_at rather than mSessionState, so a session started earlier
        // begins recording as soon as the recording service connects, even before resumeSession.
        return mTrainingSession != null && mTrainingSession.getStarted_at() != null;
    }

    public boolean isSessionFinished() {
        return mTrainingSession != null && mTrainingSession.getFinished_at() != null;
    }

    public boolean isServiceReady() {
        // True once the session row has loaded; the exercise and session methods need this before
        // they are called.
        return mTrainingSession != null;
    }

    private void startRecording() {
        mRecordingService.start(mTrainingSession, new Recording.Type[]{Recording.Type.HEART_RATE});
    }

    private final RecordingService.Callback recordingServiceCallback = new RecordingService.Callback()
    {
        @Override
        public void onServiceConnected(final RecordingService recordingService) {
            onRecordingServiceConnected(recordingService);
        }

        @Override
        public void onServiceDisconnected() {
            // Only the service reference is cleared; start, finish and abort then skip the
            // recording service because isRecordingServiceBound is false.
            mRecordingService = null;
        }

        @Override
        public void onHeartRateChanged(int heartRate) {
            onHeartRateReceived(heartRate);
        }
    };

    private void onRecordingServiceConnected(RecordingService recordingService) {
        mRecordingService = recordingService;
        if (isSessionStarted()) {
            startRecording();
        }
    }

    /**
     * Rebroadcasts a heart rate from the recording service, e.g. 142 becomes extra heartRate=142,
     * which a client's DefaultBroadcastReceiver passes to onHeartRateChanged(142).
     */
    private void onHeartRateReceived(int heartRate) {
        final Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_HEART_RATE, heartRate);
        broadcastUpdate(ACTION_NEW_HEART_RATE, bundle);
    }

    /*
     * Binder class
     */
    private class GuidedTrainingBinder extends Binder {

        /**
         * Hands the live service instance to the client, which then calls its public methods
         * directly.
         */
        public GuidedTrainingService getService() {
            return GuidedTrainingService.this;
        }

    }

    /*
     * Intent builder
     */
    public static class IntentBuilder {

        private Intent mIntent;

        /**
         * Sets the extras handleIntent requires; sessionId is the local primary key of the session
         * row.
         */
        public IntentBuilder(final Context context, long sessionId, boolean heartRateBelt, int heartRateBeltValue) {
            this.mIntent = new Intent(context, GuidedTrainingService.class);
            mIntent.putExtra(ARG_SESSION_ID, sessionId);
            mIntent.putExtra(ARG_HEART_RATE_BELT, heartRateBelt);
            mIntent.putExtra(ARG_HEART_RATE_BELT_VALUE, heartRateBeltValue);
        }

        /**
         * Returns this for chaining; without this call the service uses the metric default of
         * true.
         */
        public GuidedTrainingService.IntentBuilder useMetricSystem(boolean useMetricSystem) {
            mIntent.putExtra(ARG_IS_METRIC_SYSTEM, useMetricSystem);
            return this;
        }

        /**
         * Returns the same Intent object on each call, so builder calls made after build still
         * change it.
         */
        public Intent build() {
            return mIntent;
        }

    }

    /**
     * bind's ServiceConnection calls the two connection methods, and DefaultBroadcastReceiver
     * calls onHeartRateChanged.
     */
    public interface Callback {

        void onServiceConnected(final GuidedTrainingService guidedTrainingService);

        void onServiceDisconnected();

        void onHeartRateChanged(int heartRate);

    }

    public static class DefaultBroadcastReceiver extends BroadcastReceiver {

        private final Callback mCallback;

        public DefaultBroadcastReceiver(final GuidedTrainingService.Callback callback) {
            this.mCallback = callback;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            final Bundle extras = intent.getExtras();
            // Other actions are ignored; getInt gives 0 if the heart-rate extra is absent.
            if (ACTION_NEW_HEART_RATE.equals(action)) {
                int heartRate = extras.getInt(EXTRA_HEART_RATE);
                mCallback.onHeartRateChanged(heartRate);
            }
        }

    }

}

/*
 * Runs one endurance training as a foreground service, either as a new free endurance session row
 * or as an existing interval exercise stepped through by IntervalAdapter. It starts and binds
 * RecordingService and receives its location, speed, distance-marker and heart-rate callbacks.
 * Heart rate is checked against the selected zones or against the current interval's bounds. Every
 * event is sent out again as a package-local broadcast, which clients turn back into Callback
 * calls through DefaultBroadcastReceiver. Clients build the launch intent with IntentBuilder and
 * connect with bind(). start, finish and abort rely on the recording holder that onStartCommand
 * creates, and pauses are timed here so that finish can store the effective duration.
 */
package com.prinonor.flow.services.training;

import android.app.Notification;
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

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.adapters.IntervalAdapter;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.EnduranceExercise;
import com.prinonor.flow.model.greenObjects.EnduranceExercise2ZonesSet;
import com.prinonor.flow.model.greenObjects.EnduranceExercise2ZonesSetDao;
import com.prinonor.flow.model.greenObjects.EnduranceZonesSet;
import com.prinonor.flow.model.greenObjects.EnduranceZonesSetDao;
import com.prinonor.flow.model.greenObjects.Recording;
import com.prinonor.flow.model.greenObjects.RecordingHolder;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.transferObjects.AggregatedResultsDto;
import com.prinonor.flow.model.transferObjects.EnduranceZoneDto;
import com.prinonor.flow.model.transferObjects.TrainingIntervalDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.util.CollectionUtils;

public class EnduranceTrainingService extends Service {

	private static final String TAG = EnduranceTrainingService.class.getSimpleName();
	/**
	 * Prefixing the action names with the fully qualified class name keeps these five actions
	 * apart from other apps' broadcasts; getIntentFilter registers every one of them.
	 */
	private static final String ACTION_PREFIX = EnduranceTrainingService.class.getName() + '.';
	private static final String ACTION_NEW_LOCATION = ACTION_PREFIX + "ACTION_NEW_LOCATION";
	private static final String ACTION_NEW_SPEED = ACTION_PREFIX + "ACTION_NEW_SPEED";
	private static final String ACTION_NEW_KILOMETER_OR_MILE = ACTION_PREFIX + "ACTION_NEW_KILOMETER_OR_MILE";
	private static final String ACTION_HEART_RATE_INSIDE_RANGE = ACTION_PREFIX + "ACTION_HEART_RATE_INSIDE_RANGE";
	private static final String ACTION_HEART_RATE_OUT_OF_RANGE = ACTION_PREFIX + "ACTION_HEART_RATE_OUT_OF_RANGE";
	private static final String EXTRA_LATITUDE = "latitude";
	private static final String EXTRA_LONGITUDE = "longitude";
	private static final String EXTRA_DISTANCE = "distance";
	private static final String EXTRA_ALTITUDE = "altitude";
	private static final String EXTRA_SPEED = "speed";
	private static final String EXTRA_HEART_RATE = "heartRate";
	private static final String EXTRA_PACE = "pace";
	private static final String EXTRA_KILOMETER_OR_MILE = "kilometerOrMile";
	private static final String EXTRA_LOWER_HR_RANGE = "lowerHearRateRange";
	private static final String EXTRA_UPPER_HR_RANGE = "upperHearRateRange";
	private static final String EXTRA_CURRENT_ZONE = "currentZone";
	private static final String EXTRA_NEXT_ZONE = "nextZone";
	private static final String EXTRA_PREVIOUS_ZONE = "previousZone";
	private static final int NOTIFICATION_ID = 1;
	/**
	 * Intent extra keys that IntentBuilder writes and handleIntent reads; only
	 * ARG_IS_FREE_ENDURANCE_MODE is mandatory.
	 */
	private static final String ARG_IS_FREE_ENDURANCE_MODE = "freeEnduranceMode";
	private static final String ARG_ZONES = "zones";
	private static final String ARG_EXERCISE_ID = "enduranceExerciseId";
	private static final String ARG_INDOOR_MODE = "indoorMode";
	private static final String ARG_IS_METRIC_SYSTEM = "metricSystem";
	private static final boolean DEFAULT_INDOOR_MODE = false;
	private static final boolean DEFAULT_IS_METRIC_SYSTEM = true;

	private final IBinder mBinder = new EnduranceTrainingBinder();
	/**
	 * Decides which state gets initialised: in free mode mIntervalExercise and mIntervalAdapter
	 * stay null, and in interval mode mEnduranceZones stays null.
	 */
	private boolean mFreeEnduranceMode;
	/**
	 * Holds the sort_order values of the zones the user selected; it stays null when the intent
	 * carries no ARG_ZONES array.
	 */
	private HashSet<Integer> mZonesIndices;
	/**
	 * Holds the zones from the JSON whose sort_order was selected, kept in JSON order; the zone
	 * searches below depend on that order rising by bounds.
	 */
	private List<EnduranceZoneDto> mEnduranceZones;
	private DaoSession mDaoSession;
	/**
	 * Holds the new session in free mode, or the group reached from the exercise in interval mode;
	 * its started_at is also the started flag read by isStarted.
	 */
	private RecordingHolder mRecordingHolder;
	private TrainingPlanExercise mIntervalExercise;
	private IntervalAdapter mIntervalAdapter;
	/**
	 * Sum of all distance values reported by location callbacks, copied into the holder on finish.
	 */
	private float mTotalDistance = 0f;
	/**
	 * Set only once the bind completes and cleared on disconnect, while the connection and
	 * receiver are set at bind time; isRecordingServiceBound needs all three.
	 */
	private RecordingService mRecordingService;
	private ServiceConnection mRecordingServiceConnection;
	RecordingService.DefaultBroadcastReceiver mRecordingBroadcastReceiver;
	private List<Pause> mPreviousPauses = new ArrayList<>();
	/**
	 * Non-null exactly while paused; closed pauses move to mPreviousPauses so that their time
	 * stays subtracted.
	 */
	private Pause mCurrentPause;
	private Boolean mIndoorMode;
	private boolean mMetricSystem;

	/**
	 * Forwards RecordingService events into the private handlers below; it serves both as the
	 * binding callback and as the target of the recording broadcast receiver.
	 */
	private final RecordingService.Callback mRecordingServiceCallback = new RecordingService.Callback() {
		@Override
		public void onServiceConnected(RecordingService service) {
			EnduranceTrainingService.this.onRecordingServiceConnected(service);
		}

		@Override
		public void onServiceDisconnected() {
			// Clearing the reference makes isRecordingServiceBound false, so later pause, resume,
			// finish and abort skip the recording service.
			mRecordingService = null;
		}

		@Override
		public void onLocationChanged(LatLng newPosition, float distance, double altitude) {
			EnduranceTrainingService.this.onLocationReceived(newPosition, distance, altitude);
		}

		@Override
		public void onSpeedChanged(float newSpeed) {
			EnduranceTrainingService.this.onSpeedReceived(newSpeed);
		}

		@Override
		public void onKilometerOrMileReached(int kilometerOrMile, long pace) {
			// The argument order is swapped on purpose: RecordingService supplies
			// (kilometerOrMile, pace), and the handler takes (pace, kilometerOrMile).
			EnduranceTrainingService.this.onNewKilometerOrMileReached(pace, kilometerOrMile);
		}

		@Override
		public void onHeartRateChanged(int heartRate) {
			EnduranceTrainingService.this.onHeartRateReceived(heartRate);
		}
	};

	private static IntentFilter getIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_NEW_LOCATION);
		intentFilter.addAction(ACTION_NEW_SPEED);
		intentFilter.addAction(ACTION_NEW_KILOMETER_OR_MILE);
		intentFilter.addAction(ACTION_HEART_RATE_INSIDE_RANGE);
		intentFilter.addAction(ACTION_HEART_RATE_OUT_OF_RANGE);
		return intentFilter;
	}

	/**
	 * startService keeps the service running after clients unbind, until it calls stopSelf. The
	 * receiver is registered on the caller's context, so the caller must unregister it and unbind
	 * with the returned connection. The binder cast works only for an in-process binding, because
	 * onBind hands out the local Binder.
	 */
	public static ServiceConnection bind(Context context, Intent intent,
	                                     final DefaultBroadcastReceiver broadcastReceiver,
	                                     final Callback callback) {
		ServiceConnection serviceConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName className, IBinder service) {
				EnduranceTrainingBinder binder = (EnduranceTrainingBinder) service;
				callback.onServiceConnected(binder.getService());
			}

			public void onServiceDisconnected(ComponentName className) {
				callback.onServiceDisconnected();
			}
		};

		context.startService(intent);
		// BIND_ABOVE_CLIENT tells the system that this service matters more than the binding
		// client when memory is reclaimed.
		context.bindService(intent, serviceConnection, BIND_ABOVE_CLIENT | BIND_AUTO_CREATE);
		context.registerReceiver(broadcastReceiver, getIntentFilter());
		return serviceConnection;
	}

	/**
	 * If RecordingService is not bound yet, recording begins later in onRecordingServiceConnected,
	 * which sees started_at already set. In interval indoor mode there are no recording types, so
	 * nothing is recorded.
	 */
	public void start() {
		mRecordingHolder.setStarted_at(new Date());
		mRecordingHolder.update();
		if (ArrayUtils.isNotEmpty(getRecordingTypes()) && isRecordingServiceBound()) {
			startRecording();
		}
	}

	/**
	 * Calling this while already paused replaces the open pause, so only the newest pause start
	 * counts.
	 */
	public void pause() {
		mCurrentPause = new Pause();
		if (isRecordingServiceBound()) {
			mRecordingService.pause();
		}
	}

	/**
	 * Does nothing when not paused, so a stray resume cannot add a pause.
	 */
	public void resume() {
		if (isPaused()) {
			mCurrentPause.finish();
			mPreviousPauses.add(mCurrentPause);
			mCurrentPause = null;
			if (isRecordingServiceBound()) {
				mRecordingService.resume();
			}
		}
	}

	/**
	 * Clears both timestamps. Free mode then deletes the session row, because it does not
	 * represent a finished training, while interval mode keeps the group row and saves the cleared
	 * timestamps. onDestroy releases the recording binding after stopSelf.
	 */
	public void abort() {
		mRecordingHolder.setStarted_at(null);
		mRecordingHolder.setFinished_at(null);
		if (mFreeEnduranceMode) {
			cleanupTraining();
		}
		else {
			mRecordingHolder.update();
		}
		abortRecording();
		stopSelf();
	}

	private void abortRecording() {
		if (isRecordingServiceBound()) {
			// Free mode aborts the recording outright; interval mode stops it against the holder
			// and then deletes the recordings.
			if (mFreeEnduranceMode) {
				mRecordingService.abort();
			}
			else {
				mRecordingService.stop(mRecordingHolder, getRecordingTypes());
				mRecordingService.deleteAllRecordings();
			}
		}
	}

	@Nullable
	public TrainingIntervalDto getCurrentInterval() {
		return mFreeEnduranceMode ? null : mIntervalAdapter.getInterval();
	}

	@Nullable
	public TrainingIntervalDto getUpcomingInterval() {
		return mFreeEnduranceMode ? null : mIntervalAdapter.getUpcomingInterval();
	}

	public boolean hasUpcomingInterval() {
		return !mFreeEnduranceMode && mIntervalAdapter.hasNextInterval();
	}

	/**
	 * Advances the adapter and returns the interval that follows; it throws in free mode or when
	 * the last interval is already active.
	 */
	public TrainingIntervalDto nextInterval() throws NoUpcomingIntervalException {
		if (!hasUpcomingInterval()) {
			throw new NoUpcomingIntervalException();
		}
		return mIntervalAdapter.next().getInterval();
	}

	public int getTotalIntervalDuration() {
		return mIntervalAdapter.getTotalDuration();
	}

	public void finish() {
		// While paused, the training ends when the open pause began. For example, a pause opened
		// at t=1500 s and finished at t=1600 s gives finished_at = 1500 s.
		long finishTime = isPaused() ? mCurrentPause.getStartedAt() : System.currentTimeMillis();
		mRecordingHolder.setFinished_at(new Date(finishTime));

		// The distance must be on the holder before setAggregatedResultsForDuration, because
		// calculateAggregatedResults reads it back from mRecordingHolder.
		double distance = mTotalDistance;
		mRecordingHolder.setDistance(distance);

		// Dividing by 1000. keeps the fraction for the average speed, while actual_time is
		// truncated; for example, 1440500 ms gives 1440.5 s and actual_time 1440.
		double effectiveSeconds = getEffectiveDuration() / 1000.;
		mRecordingHolder.setActual_time((long) (effectiveSeconds));
		setAggregatedResultsForDuration(effectiveSeconds);

		if (!mFreeEnduranceMode) {
			finishIntervalTraining(distance);
		}

		mRecordingHolder.update();

		if (isRecordingServiceBound()) {
			mRecordingService.stop(mRecordingHolder, getRecordingTypes());
		}
		// Cleared after the recording service has stopped, so that the pause state is dropped once
		// the training has ended.
		if (isPaused()) {
			mCurrentPause = null;
		}
		stopSelf();
	}

	@Nullable
	public Long getRecordingHolderId() {
		return mRecordingHolder != null ? mRecordingHolder.getId() : null;
	}

	private boolean isPaused() {
		return mCurrentPause != null;
	}

	private boolean isStarted() {
		return mRecordingHolder.getStarted_at() != null;
	}

	/**
	 * All three are needed: the connection and the receiver exist from bindRecordingService, but
	 * the service only from the connection callback.
	 */
	private boolean isRecordingServiceBound() {
		return mRecordingService != null && mRecordingServiceConnection != null && mRecordingBroadcastReceiver != null;
	}

	/**
	 * These getters return null while RecordingService is not connected;
	 * calculateAggregatedResults then leaves the heart rates null and derives the speed itself.
	 */
	@Nullable
	private Double getMaxHeartRate() {
		return mRecordingService != null ? mRecordingService.getMaxHeartRate() : null;
	}

	@Nullable
	private Double getAverageHeartRate() {
		return mRecordingService != null ? mRecordingService.getAverageHeartRate() : null;
	}

	@Nullable
	private Double getAverageSpeed() {
		return mRecordingService != null ? mRecordingService.getAverageSpeed() : null;
	}

	/**
	 * Both values are stored as strings; the time uses long division, so 1440500 ms becomes
	 * "1440", and String.valueOf of a double such as 5234.0 gives "5234.0".
	 */
	private void finishIntervalTraining(double distance) {
		mIntervalExercise.setActual_distance(String.valueOf(distance));
		mIntervalExercise.setActual_time(String.valueOf(getEffectiveDuration() / 1000));
		mIntervalExercise.update();
	}

	/**
	 * Result is in milliseconds; it needs started_at to be set, so it is only valid after start().
	 */
	public long getEffectiveDuration() {
		return (getTotalDuration() - getTotalPausedTime());
	}

	/**
	 * Measured up to the current time, not to finished_at; finish shifts the end itself by storing
	 * the pause start.
	 */
	private long getTotalDuration() {
		long startDate = mRecordingHolder.getStarted_at().getTime();
		long finishedDate = System.currentTimeMillis();
		return finishedDate - startDate;
	}

	/**
	 * Counts the open pause too. For example, closed pauses of 40 s and 20 s plus 100 s of an open
	 * pause give 160 s, so a training started 1600 s ago has 1440 s of effective time.
	 */
	private long getTotalPausedTime() {
		long currentPauseDuration = 0;
		if (isPaused()) {
			currentPauseDuration = mCurrentPause.duration();
		}

		long previousPauseDuration = 0;

		for (Pause pause : mPreviousPauses) {
			previousPauseDuration += pause.duration();
		}

		return previousPauseDuration + currentPauseDuration;
	}

	/**
	 * The DAO session is created here because handleIntent, called from onStartCommand, needs it
	 * to load and insert rows.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// Run in the foreground with a persistent notification.
		startForeground(NOTIFICATION_ID, buildNotification());

		this.startDaoSession();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			// intent might be null, if the service was restarted by the Android system because it
			// crashed whilst running before

			if (mRecordingHolder == null) {
				this.handleIntent(intent);
			}
			if (mRecordingServiceConnection == null) {
				bindRecordingService();
			}
		}

		// If the process is killed, the system restarts the service and redelivers the last
		// intent, so handleIntent rebuilds the training.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		// Releases the RecordingService connection and receiver held by this service.
		unbindRecordingService();
		Log.i(TAG, "Service was destroyed!");
		super.onDestroy();
	}

	private Notification buildNotification() {
		NotificationCompat.Builder builder =
				new NotificationCompat.Builder(this)
						.setSmallIcon(R.drawable.ic_notification)
						.setContentTitle(getString(R.string.appName))
						.setContentText(getString(R.string.trainingActive));

		return builder.build();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Every client gets the same in-process binder, and through getService a direct reference
		// to this instance.
		return mBinder;
	}

	private void startDaoSession() {
		mDaoSession = AndroidFlowApplication.getDaoMaster().newSession();
	}

	private void handleIntent(Intent intent) {
		Bundle args = intent.getExtras();

		// Only the mode flag is checked. A missing exercise id reads as 0, the indoor and metric
		// flags fall back to the defaults, and ArrayUtils.toObject(null) returns null, which
		// leaves mZonesIndices null.
		if (args == null || !args.containsKey(ARG_IS_FREE_ENDURANCE_MODE)) {
			throw new IllegalArgumentException("EnduranceTrainingService has to be called with an intent containing at " +
					"least the following arguments: ARG_IS_FREE_ENDURANCE_MODE");
		}
		mFreeEnduranceMode = args.getBoolean(ARG_IS_FREE_ENDURANCE_MODE);
		long exerciseId = args.getLong(ARG_EXERCISE_ID);
		mIndoorMode = args.getBoolean(ARG_INDOOR_MODE, DEFAULT_INDOOR_MODE);
		mMetricSystem = args.getBoolean(ARG_IS_METRIC_SYSTEM, DEFAULT_IS_METRIC_SYSTEM);
		Integer[] zonesIndices = ArrayUtils.toObject(args.getIntArray(ARG_ZONES));
		if (zonesIndices != null) {
			mZonesIndices = new HashSet<>(Arrays.asList(zonesIndices));
		}

		initTraining(exerciseId);
	}

	/**
	 * Free mode inserts the session before anything else so that it has an id for the recording;
	 * interval mode walks slot, set, circuit and group to find the holder.
	 */
	private void initTraining(long exerciseId) {
		if (mFreeEnduranceMode) {
			TrainingsPlanSession session = createFreeEnduranceSession(exerciseId);
			mDaoSession.getTrainingsPlanSessionDao().insert(session);
			mRecordingHolder = session;
			initZones(exerciseId);
		}
		else {
			mIntervalExercise = mDaoSession.getTrainingPlanExerciseDao().load(exerciseId);
			mRecordingHolder = mIntervalExercise.getTrainingPlanExerciseSlot().getTrainingsPlanSet().
					getTrainingsPlanCircuit().getTrainingsPlanGroup();
			mIntervalAdapter = new IntervalAdapter(this, mIntervalExercise);
		}
	}

	/**
	 * Zones are loaded only when some were selected. Otherwise mEnduranceZones stays null, and
	 * every heart rate then counts as in range.
	 */
	private void initZones(long enduranceExerciseId) {
		if (mZonesIndices != null && !mZonesIndices.isEmpty()) {
			EnduranceZonesSetDao zonesSetDao = mDaoSession.getEnduranceZonesSetDao();
			EnduranceExercise2ZonesSetDao zones2ExerciseDao = mDaoSession.getEnduranceExercise2ZonesSetDao();
			List<EnduranceExercise2ZonesSet> enduranceZonesSetIds = zones2ExerciseDao.queryBuilder()
					.where(EnduranceExercise2ZonesSetDao.Properties.Endurance_exercises_id.eq(enduranceExerciseId))
					.list();

			EnduranceZonesSet enduranceZonesSet;
			if (enduranceZonesSetIds != null && !enduranceZonesSetIds.isEmpty()) {
				// Only the first link is used when an exercise is linked to several zone sets;
				// with no link, the system-provided set is used instead.
				Long zonesSetId = enduranceZonesSetIds.get(0).getEndurance_zones_id();
				enduranceZonesSet = zonesSetDao.queryBuilder()
						.where(EnduranceZonesSetDao.Properties.Id.eq(zonesSetId))
						.unique();
			}
			else {
				enduranceZonesSet = zonesSetDao.queryBuilder()
						.where(EnduranceZonesSetDao.Properties.System_provided.eq(true))
						.unique();
			}
			String jsonZones = enduranceZonesSet.getZones_json();
			Gson gson = new Gson();
			EnduranceZoneDto[] zones = gson.fromJson(jsonZones, EnduranceZoneDto[].class);
			mEnduranceZones = new ArrayList<>();
			// Filters by sort_order, not by list position. For example, selected {2, 3} out of
			// JSON zones with sort_order 1 to 5 keeps the second and third zones, in JSON order.
			for (EnduranceZoneDto zone : zones) {
				if (mZonesIndices.contains(zone.sort_order)) {
					mEnduranceZones.add(zone);
				}
			}
		}
	}

	private void cleanupTraining() {
		// Delete this record as it doesn't represent a finished training.
		// This method is only called, when mFreeEnduranceMode is activated
		mRecordingHolder.delete();
	}

	private void startRecording() {
		mRecordingService.start(mRecordingHolder, getRecordingTypes());
	}

	private void broadcastUpdate(final String action, Bundle state) {
		final Intent intent = new Intent(action);
		// setPackage limits delivery to receivers inside this app's package.
		intent.setPackage(getPackageName());
		intent.putExtras(state);
		sendBroadcast(intent);
	}

	/**
	 * The session is only built here; initTraining inserts it.
	 */
	private TrainingsPlanSession createFreeEnduranceSession(long enduranceExerciseId) {
		EnduranceExercise enduranceExercise = mDaoSession.getEnduranceExerciseDao().load(enduranceExerciseId);
		TrainingsPlanSession trainingsPlanSession = new TrainingsPlanSession();
		trainingsPlanSession.setType("EnduranceTrainingSession");
		trainingsPlanSession.setExercise_identifier(enduranceExerciseId);
		trainingsPlanSession.setName(enduranceExercise.getExercise_name());
		return trainingsPlanSession;
	}

	private void bindRecordingService() {
		Intent intent = new RecordingService.IntentBuilder(this).
				useMetricSystem(mMetricSystem).
				recordPauses(true).
				build();
		// The receiver must exist before RecordingService.bind, which registers it; the same
		// callback serves both paths.
		mRecordingBroadcastReceiver = new RecordingService.DefaultBroadcastReceiver(mRecordingServiceCallback);
		mRecordingServiceConnection = RecordingService.bind(this, intent, mRecordingBroadcastReceiver, mRecordingServiceCallback);
	}

	/**
	 * Nulling the fields makes repeated calls no-ops and makes isRecordingServiceBound false.
	 */
	public void unbindRecordingService() {
		if (mRecordingServiceConnection != null) {
			unbindService(mRecordingServiceConnection);
			mRecordingServiceConnection = null;
		}
		if (mRecordingBroadcastReceiver != null) {
			unregisterReceiver(mRecordingBroadcastReceiver);
			mRecordingBroadcastReceiver = null;
		}
	}

	/**
	 * The binding can complete after start() or pause() have already run, so the current state is
	 * replayed onto the fresh RecordingService; this also happens on every reconnect.
	 */
	private void onRecordingServiceConnected(RecordingService service) {
		mRecordingService = service;

		if (isStarted()) {
			startRecording();
		}

		if (isPaused()) {
			mRecordingService.pause();
		}
	}

	private void onHeartRateReceived(int heartRate) {
		Bundle extras = new Bundle();
		extras.putInt(EXTRA_HEART_RATE, heartRate);

		String broadcastActionName;
		if (isHeartRateInRange(heartRate)) {
			broadcastActionName = ACTION_HEART_RATE_INSIDE_RANGE;
			extras.putParcelable(EXTRA_CURRENT_ZONE, getCurrentHeartRateZone(heartRate));
		}
		else {
			broadcastActionName = ACTION_HEART_RATE_OUT_OF_RANGE;
			if (mFreeEnduranceMode) {
				extras.putParcelable(EXTRA_NEXT_ZONE, getNextHeartRateZone(heartRate));
				extras.putParcelable(EXTRA_PREVIOUS_ZONE, getPreviousHeartRateZone(heartRate));
			}
			else {
				// Only one bound is sent as non-zero, which tells receivers which side was
				// crossed. For an interval of 130 to 150, a rate of 120 sends lower=130 and
				// upper=0, and a rate of 160 sends lower=0 and upper=150. With no current
				// interval, no bounds are sent at all.
				TrainingIntervalDto interval = getCurrentInterval();
				if (interval != null) {
					if (heartRate < interval.getLowerHrRange()) {
						extras.putInt(EXTRA_LOWER_HR_RANGE, interval.getLowerHrRange());
						extras.putInt(EXTRA_UPPER_HR_RANGE, 0);
					}
					else {
						extras.putInt(EXTRA_LOWER_HR_RANGE, 0);
						extras.putInt(EXTRA_UPPER_HR_RANGE, interval.getUpperHrRange());
					}
				}
			}
		}
		broadcastUpdate(broadcastActionName, extras);
	}

	/**
	 * Returns the first zone whose lower bound lies above the rate. With zones 100–120 and
	 * 140–160, a rate of 130 gives 140–160, and a rate of 170 gives null.
	 */
	private EnduranceZoneDto getNextHeartRateZone(int heartRate) {
		if (mEnduranceZones != null) {
			for (EnduranceZoneDto zone : mEnduranceZones) {
				if (heartRate < zone.from) {
					return zone;
				}
			}
		}

		// No next zone at this point (is already last zone)
		return null;
	}

	/**
	 * Returns the zone just below the rate. With zones 100–120 and 140–160, 130 gives 100–120, 170
	 * gives 140–160, and 90 gives null. It is reached only for out-of-range rates, and
	 * isHeartRateInRange treats an empty list as in range, so get(0) always has a zone.
	 */
	private EnduranceZoneDto getPreviousHeartRateZone(int heartRate) {

		if (mEnduranceZones != null) {

			// Special case: heart rate is below zones list
			if (heartRate <= mEnduranceZones.get(0).to) {
				return null;
			}

			for (int currentZoneIndex = 0; currentZoneIndex < mEnduranceZones.size(); currentZoneIndex++) {
				EnduranceZoneDto zone = mEnduranceZones.get(currentZoneIndex);

				// The last zone is returned once the loop reaches it, which covers any rate above
				// the earlier zones' upper bounds.
				if ((currentZoneIndex == mEnduranceZones.size() - 1) ||
						(heartRate > zone.to && heartRate <= mEnduranceZones.get(currentZoneIndex + 1).to)) {
					return zone;
				}
			}
		}
		// No previous zone at this point
		return null;
	}

	/**
	 * Both bounds are inclusive, and with overlapping zones the first one in list order wins. With
	 * zones 100–120 and 140–160, a rate of 130 gives null.
	 */
	private EnduranceZoneDto getCurrentHeartRateZone(int heartRate) {

		if (mEnduranceZones != null) {
			for (EnduranceZoneDto zone : mEnduranceZones) {
				if (heartRate >= zone.from && heartRate <= zone.to) {
					return zone;
				}
			}
		}

		// No current zone at this point
		return null;
	}

	/**
	 * In free endurance mode the heart rate counts as in range if no zones are selected or it lies inside one
	 * of them. In interval mode it is in range only if there is a current interval and the heart rate lies
	 * within its bounds.
	 */
	private boolean isHeartRateInRange(int heartRate) {
		boolean inRange = true;

		if (mFreeEnduranceMode) {
			EnduranceZoneDto zone = getCurrentHeartRateZone(heartRate);
			// CollectionUtils.isEmpty is true for null as well as an empty list, so having no
			// zones means every rate is in range.
			if (!CollectionUtils.isEmpty(mEnduranceZones) && zone == null) {
				inRange = false;
			}
		}
		else {
			TrainingIntervalDto interval = getCurrentInterval();

			// The bounds are inclusive: for 130 to 150, a rate of 150 is in range and 151 is not.
			if (interval == null || heartRate < interval.getLowerHrRange() || heartRate > interval.getUpperHrRange()) {
				inRange = false;
			}
		}
		return inRange;
	}

	private void onNewKilometerOrMileReached(long pace, int kilometerOrMile) {
		Bundle extras = new Bundle();
		extras.putLong(EXTRA_PACE, pace);
		extras.putInt(EXTRA_KILOMETER_OR_MILE, kilometerOrMile);
		broadcastUpdate(ACTION_NEW_KILOMETER_OR_MILE, extras);
	}

	private void onLocationReceived(LatLng newPosition, float distance, double altitude) {
		Bundle extras = new Bundle();
		extras.putDouble(EXTRA_LATITUDE, newPosition.latitude);
		extras.putDouble(EXTRA_LONGITUDE, newPosition.longitude);
		extras.putFloat(EXTRA_DISTANCE, distance);
		extras.putDouble(EXTRA_ALTITUDE, altitude);
		broadcastUpdate(ACTION_NEW_LOCATION, extras);

		// Each reported distance is added to the running total; for example, callbacks of 10, 12.5
		// and 8 give 30.5.
		updateDistance(distance);
	}

	private void onSpeedReceived(float newSpeed) {
		Bundle extras = new Bundle();
		extras.putFloat(EXTRA_SPEED, newSpeed);
		broadcastUpdate(ACTION_NEW_SPEED, extras);
	}

	private void updateDistance(float distance) {
		mTotalDistance += distance;
	}

	/**
	 * Only free mode records heart rate. Interval mode outdoors records GPS, altitude, speed and
	 * pace, while indoors it returns an empty array, so start() does not begin recording.
	 */
	private Recording.Type[] getRecordingTypes() {
		return mFreeEnduranceMode
				? new Recording.Type[]{Recording.Type.HEART_RATE, Recording.Type.GPS, Recording.Type.ALTITUDE, Recording.Type.SPEED, Recording.Type.PACE}
				: !mIndoorMode ? new Recording.Type[]{Recording.Type.GPS, Recording.Type.ALTITUDE, Recording.Type.SPEED, Recording.Type.PACE}
				: new Recording.Type[0];
	}

	/**
	 * Calculates the aggregated results for the holder object using the given duration.
	 *
	 * @param effectiveSeconds the effective seconds (seconds without paused seconds). They are used to
	 *                         derive the average speed from {@code distance} when the recording service
	 *                         provides none.
	 * @return the aggregated results
	 */
	private AggregatedResultsDto calculateAggregatedResults(double effectiveSeconds) {
		AggregatedResultsDto aggregatedResults = new AggregatedResultsDto();
		aggregatedResults.distance = mRecordingHolder.getDistance();
		aggregatedResults.effective_duration = (long) effectiveSeconds;
		aggregatedResults.avg_heart_rate = getAverageHeartRate();
		aggregatedResults.max_heart_rate = getMaxHeartRate();
		aggregatedResults.avg_speed = getAverageSpeed();
		// Fallback example: a distance of 5000 over 1250 s gives an average speed of 4.0. A zero
		// duration or a null distance gives 0 instead of dividing.
		if (aggregatedResults.avg_speed == null) {
			// Fall back to distance over effective time
			if (effectiveSeconds > 0 && aggregatedResults.distance != null) {
				aggregatedResults.avg_speed = aggregatedResults.distance / effectiveSeconds;
			}
			else {
				aggregatedResults.avg_speed = 0.;
			}
		}
		return aggregatedResults;
	}

	private void setAggregatedResultsForDuration(double effectiveSeconds) {
		mRecordingHolder.setAggregated_results(
				calculateAggregatedResults(effectiveSeconds)
		);
	}

	/**
	 * Saves interim results while the training runs; like getEffectiveDuration, it needs start()
	 * to have been called.
	 */
	public void updateAggregatedResults() {
		double effectiveSeconds = getEffectiveDuration() / 1000.;
		setAggregatedResultsForDuration(effectiveSeconds);
		mRecordingHolder.update();
	}

	/**
	 * getService returns this instance directly, which only works for clients in the same process.
	 */
	private class EnduranceTrainingBinder extends Binder {
		public EnduranceTrainingService getService() {
			return EnduranceTrainingService.this;
		}
	}

	public static class IntentBuilder {

		private Intent intent;

		public IntentBuilder(Context context, boolean freeEnduranceMode) {
			intent = new Intent(context, EnduranceTrainingService.class);
			// Ensure, that ARG_IS_FREE_ENDURANCE_MODE is not only optional
			intent.putExtra(ARG_IS_FREE_ENDURANCE_MODE, freeEnduranceMode);
		}

		public IntentBuilder exerciseId(long exerciseId) {
			intent.putExtra(ARG_EXERCISE_ID, exerciseId);
			return this;
		}

		public IntentBuilder useMetricSystem(boolean useMetricSystem) {
			intent.putExtra(ARG_IS_METRIC_SYSTEM, useMetricSystem);
			return this;
		}

		public IntentBuilder runInIndoorMode(boolean indoor) {
			intent.putExtra(ARG_INDOOR_MODE, indoor);
			return this;
		}

		/**
		 * These values are matched against each zone's sort_order, not against list positions.
		 */
		public IntentBuilder zones(int[] zoneIndices) {
			intent.putExtra(ARG_ZONES, zoneIndices);
			return this;
		}

		public Intent build() {
			return intent;
		}
	}

	/**
	 * The receiver picks one of the three heart-rate methods depending on which extras the
	 * broadcast carries.
	 */
	public interface Callback {

		void onServiceConnected(EnduranceTrainingService service);

		void onServiceDisconnected();

		void onLocationChanged(LatLng newPosition, float distance, double altitude);

		void onSpeedChanged(float newSpeed);

		void onKilometerOrMileReached(int kilometerOrMile, long pace);

		void onNewHeartRateInRange(int heartRate, @Nullable EnduranceZoneDto currentZone);

		void onNewHeartRateOutOfRange(int heartRate, @Nullable EnduranceZoneDto nextZone, @Nullable EnduranceZoneDto previousZone);

		void onNewHeartRateOutOfIntervalRange(int heartRate, int lowerHrRange, int upperHrRange);
	}

	/**
	 * Decodes this service's broadcasts back into Callback calls; actions it does not know are
	 * ignored.
	 */
	public static class DefaultBroadcastReceiver extends BroadcastReceiver {

		private final Callback mCallback;

		public DefaultBroadcastReceiver(Callback callback) {
			mCallback = callback;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Bundle extras = intent.getExtras();

			if (ACTION_NEW_LOCATION.equals(action)) {
				onActionNewLocation(extras);
			}
			else if (ACTION_NEW_SPEED.equals(action)) {
				onActionNewSpeed(extras);
			}
			else if (ACTION_NEW_KILOMETER_OR_MILE.equals(action)) {
				onActionNewKilometerOrMile(extras);
			}
			else if (ACTION_HEART_RATE_INSIDE_RANGE.equals(action)) {
				onActionHeartRateInsideRange(extras);
			}
			else if (ACTION_HEART_RATE_OUT_OF_RANGE.equals(action)) {
				onActionHeartRateOutsideRange(extras);
			}
		}

		private void onActionNewLocation(Bundle extras) {
			double latitude = extras.getDouble(EXTRA_LATITUDE);
			double longitude = extras.getDouble(EXTRA_LONGITUDE);
			LatLng newPosition = new LatLng(latitude, longitude);
			float distance = extras.getFloat(EXTRA_DISTANCE);
			double altitude = extras.getDouble(EXTRA_ALTITUDE);
			mCallback.onLocationChanged(newPosition, distance, altitude);
		}

		private void onActionNewSpeed(Bundle extras) {
			float newSpeed = extras.getFloat(EXTRA_SPEED);
			mCallback.onSpeedChanged(newSpeed);
		}

		private void onActionNewKilometerOrMile(Bundle extras) {
			int kilometerOrMile = extras.getInt(EXTRA_KILOMETER_OR_MILE);
			long pace = extras.getLong(EXTRA_PACE);
			mCallback.onKilometerOrMileReached(kilometerOrMile, pace);
		}

		private void onActionHeartRateInsideRange(Bundle extras) {
			int heartRate = extras.getInt(EXTRA_HEART_RATE);
			EnduranceZoneDto currentZone = extras.getParcelable(EXTRA_CURRENT_ZONE);
			mCallback.onNewHeartRateInRange(heartRate, currentZone);
		}

		private void onActionHeartRateOutsideRange(Bundle extras) {
			int heartRate = extras.getInt(EXTRA_HEART_RATE);

			EnduranceZoneDto nextZone = extras.getParcelable(EXTRA_NEXT_ZONE);
			EnduranceZoneDto previousZone = extras.getParcelable(EXTRA_PREVIOUS_ZONE);
			// Any zone extra means the free-mode callback. Otherwise the interval callback gets 0
			// for the side that was not crossed, or 0 for both when no bounds were sent.
			if (nextZone != null || previousZone != null) {
				mCallback.onNewHeartRateOutOfRange(heartRate, nextZone, previousZone);
			}
			else {
				int lowerHrRange = extras.getInt(EXTRA_LOWER_HR_RANGE, 0);
				int upperHrRange = extras.getInt(EXTRA_UPPER_HR_RANGE, 0);
				mCallback.onNewHeartRateOutOfIntervalRange(heartRate, lowerHrRange, upperHrRange);
			}
		}
	}
}

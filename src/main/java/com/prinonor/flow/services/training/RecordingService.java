/*
 * Records workout data from a Bluetooth LE heart-rate service and from fused location updates.
 * Each sample goes to per-holder Recorder objects, and live values are broadcast inside the app
 * package. Callers start and bind through bind(), which also registers a DefaultBroadcastReceiver
 * that turns those broadcasts into Callback calls; settings arrive as intent extras built by
 * IntentBuilder and read on each start command. start() and stop() add or remove recording types
 * per holder in mRecordingTypes, which decides which recorders receive each sample. Pause state,
 * running sums, total distance and the kilometer or mile counter are shared by all holders.
 */
package com.prinonor.flow.services.training;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.exceptions.RecordingServiceException;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Recording;
import com.prinonor.flow.model.greenObjects.RecordingHolder;
import com.prinonor.flow.services.bluetooth.BluetoothLeService;
import com.prinonor.recordings.AbstractRecordingAlgorithm;
import com.prinonor.recordings.HeartRateFilterAlgorithm;
import com.prinonor.recordings.MedianAlgorithm;
import com.prinonor.recordings.MovingAverageAlgorithm;
import com.prinonor.recordings.SpeedFilterAlgorithm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Service to record training data, such as heart rate values or GPS locations.
 * This service can work with several sets of recording requests if they have different holders.
 */
public class RecordingService extends Service {

	private static final String TAG = RecordingService.class.getSimpleName();
	/**
	 * Actions take the form of this prefix, the class simple name and a dot, followed by the
	 * action name.
	 */
	private static final String ACTION_PREFIX = "com.prinonor.flow." + TAG + ".";
	public static final String ACTION_NEW_HEART_RATE = ACTION_PREFIX + "ACTION_NEW_HEART_RATE";
	private static final String ACTION_NEW_LOCATION = ACTION_PREFIX + "ACTION_NEW_GPS_DATA";
	private static final String ACTION_NEW_SPEED = ACTION_PREFIX + "ACTION_NEW_SPEED";
	private static final String ACTION_NEW_KILOMETER_OR_MILE = ACTION_PREFIX + "ACTION_NEW_KILOMETER_OR_MILE";

	/**
	 * These keys are written by the broadcast helpers and read back by DefaultBroadcastReceiver,
	 * so both sides must keep using the same constants.
	 */
	public static final String EXTRA_HEART_RATE = "heartRate";
	private static final String EXTRA_LATITUDE = "latitude";
	private static final String EXTRA_LONGITUDE = "longitude";
	private static final String EXTRA_DISTANCE = "distance";
	private static final String EXTRA_ALTITUDE = "altitude";
	private static final String EXTRA_PACE = "pace";
	private static final String EXTRA_KILOMETER_OR_MILE = "kilometerOrMile";
	private static final String EXTRA_SPEED = "speed";

	/**
	 * IntentBuilder writes these keys and handleIntent reads them; an absent key falls back to the
	 * matching DEFAULT_ constant below.
	 */
	private static final String ARG_RECORD_PAUSES = "argRecordPauses";
	private static final String ARG_HEART_RATE_LOWER_LIMIT = "argHeartRateLowerLimit";
	private static final String ARG_HEART_RATE_UPPER_LIMIT = "argHeartRateUpperLimit";
	private static final String ARG_GPS_INTERVAL = "argGpsInterval";
	private static final String ARG_GPS_MIN_INTERVAL = "argGpsMinInterval";
	private static final String ARG_GPS_PRIORITY = "argGpsPriority";
	private static final String ARG_IS_METRIC_SYSTEM = "argMetricSystem";
	private static final String ARG_MIN_LOCATION_ACCURACY = "argMinLocationAccuracy";

	private static final boolean DEFAULT_RECORD_PAUSES = true;
	private static final int DEFAULT_HEART_RATE_LOWER_LIMIT = 20;
	private static final int DEFAULT_HEART_RATE_UPPER_LIMIT = 320;
	/**
	 * The GPS intervals are passed straight to LocationRequest, which takes milliseconds; the
	 * accuracy limit is compared with Location.getAccuracy(), which is in meters.
	 */
	private static final long DEFAULT_GPS_INTERVAL = 3000L;
	private static final long DEFAULT_GPS_MIN_INTERVAL = 1000L;
	private static final int DEFAULT_GPS_PRIORITY = LocationRequest.PRIORITY_HIGH_ACCURACY;
	private static final boolean DEFAULT_IS_METRIC_SYSTEM = true;
	private static final float DEFAULT_MIN_LOCATION_ACCURACY = 20.0f;

	/**
	 * When true, resume() hands each finished pause to every recorder.
	 */
	private boolean mRecordPauses;
	/**
	 * Finished pauses are only ever appended here; getPausedTimeForCurrentKilometerOrMile() uses
	 * them to subtract pause time from pace.
	 */
	private List<Pause> mPreviousPauses = new ArrayList<>();
	/**
	 * Non-null exactly while paused; isPaused() and every pause check depend on this.
	 */
	private Pause mCurrentPause;
	private final IBinder mBinder = new RecordingBinder();

	private DaoSession mDaoSession;

	private BluetoothLeService mBluetoothLeService;
	/**
	 * Set only after bindService() and registerReceiver() have both run, so
	 * unbindBluetoothLeService() never undoes a binding that was not made.
	 */
	private boolean mBluetoothLeServiceBound;

	private HeartRateFilterAlgorithm mHeartRateFilter;
	/**
	 * Running totals of filtered heart rates for getAverageHeartRate(); start() resets them
	 * whenever HEART_RATE is requested, for all holders at once.
	 */
	private double mHeartRateSum = 0;
	private double mHeartRateNum = 0;
	/**
	 * Stays null until the first heart rate is accepted.
	 */
	private Double mMaxHeartRate;
	/**
	 * Inclusive bounds; the Bluetooth receiver drops values outside them.
	 */
	private int mHeartRateLowerLimit;
	private int mHeartRateUpperLimit;

	private GoogleApiClient mGoogleApiClient;
	private SpeedFilterAlgorithm mSpeedFilter;
	/**
	 * Running totals of raw fix speeds, not filtered ones; start() resets them when SPEED is
	 * requested.
	 */
	private double mSpeedSum = 0;
	private double mSpeedNum = 0;
	private long mGpsInterval;
	private long mGpsMinInterval;
	private int mGpsPriority;
	/**
	 * A new client is built only from UNCONNECTED, and any other state means a client exists that
	 * stopLocationUpdates() will disconnect.
	 */
	private GoogleApiConnectionState mGoogleApiConnectionState = GoogleApiConnectionState.UNCONNECTED;
	/**
	 * A fix is accepted only when its accuracy is strictly below this value.
	 */
	private float mMinLocationAccuracy;


	/**
	 * Reflects the distance which has been covered by the user since the beginning of the workout.
	 */
	private float mTotalDistance = 0;

	/**
	 * If this flag is true, the total distance will be based on the metric system,
	 * else it will be based in the imperial system.
	 */
	private boolean mMetricSystem;

	/**
	 * The current kilometer for metric or mile for imperial. A new kilometer or mile is reached
	 * when the covered distance is larger or equal to mCurrentKilometerOrMile.
	 */
	private int mCurrentKilometerOrMile = 1;

	/**
	 * System time at which the last kilometer or mile has been reached, or at which the first
	 * location has been received. -1 if not set yet.
	 */
	private long mTimeAtLastKilometerOrMile = -1;

	/**
	 * The previous accepted fix, the start of the next distance segment; null after
	 * resetAllDistances(), so the next fix starts the kilometer timer.
	 */
	private Location mLastLocation;
	/**
	 * Set by pause() and consumed by the first accepted fix after resume.
	 */
	private boolean mIgnoreNextLocationDistance;

	/**
	 * One Recorder per holder, created on first use by getRecorderForHolder() and never removed in
	 * this class; lookup relies on RecordingHolder's equals and hashCode.
	 */
	private HashMap<RecordingHolder, Recorder> mRecorders = new HashMap<>();
	/**
	 * An emptied set stays in the map after its types are stopped, so containsKey alone does not
	 * mean anything is being recorded.
	 */
	private HashMap<Recorder, HashSet<Recording.Type>> mRecordingTypes = new HashMap<>();

	/**
	 * Callbacks for the connection of the Google API client.
	 */
	private final GoogleApiClient.ConnectionCallbacks mGoogleApiConnectionCallbacks
		= new GoogleApiClient.ConnectionCallbacks() {

		// Builds the request from the configured interval, fastest interval and priority at the
		// moment the connection completes, then subscribes mLocationListener.
		@Override
		public void onConnected(@Nullable Bundle bundle) {
			mGoogleApiConnectionState = GoogleApiConnectionState.CONNECTED;
			LocationRequest locationRequest = new LocationRequest();
			locationRequest.setInterval(mGpsInterval);
			locationRequest.setFastestInterval(mGpsMinInterval);
			locationRequest.setPriority(mGpsPriority);

			// Without location permission the call throws SecurityException; it is only logged, so
			// the state stays CONNECTED but no fixes arrive.
			try {
				LocationServices.FusedLocationApi.requestLocationUpdates(
					mGoogleApiClient, locationRequest, mLocationListener);
			} catch (SecurityException securityException) {
				Log.e(TAG, "Failed to request location updates, permission has to be given first.");
			}
		}

		// SUSPENDED is not UNCONNECTED, so requestLocationUpdates() will not build a new client,
		// while stopLocationUpdates() still disconnects it.
		@Override
		public void onConnectionSuspended(int cause) {
			Log.i(TAG, "Google API connection suspended");
			mGoogleApiConnectionState = GoogleApiConnectionState.SUSPENDED;
		}
	};

	private final GoogleApiClient.OnConnectionFailedListener mGoogleApiOnConnectionFailedListener
		= new GoogleApiClient.OnConnectionFailedListener() {
		@Override
		public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
			Log.e(TAG, "Google API connection failed: " + connectionResult.getErrorMessage());
			// CONNECTION_FAILED is not retried by requestLocationUpdates(); only
			// stopLocationUpdates() returns the state to UNCONNECTED.
			mGoogleApiConnectionState = GoogleApiConnectionState.CONNECTION_FAILED;
		}
	};

	private final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			onLocationReceived(location);
		}
	};

	/**
	 * Samples are ignored while paused. A missing or non-numeric "data" extra leaves heartRate at
	 * 0, which the lower limit then rejects: with defaults 20 to 320, "72" is accepted and "400"
	 * is logged and dropped.
	 */
	private final BroadcastReceiver mBluetoothUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isPaused()) {
				final String action = intent.getAction();

				if (BluetoothLeService.ACTION_HR_RECEIVED.equals(action)) {
					int heartRate = 0;

					try {
						String hr = intent.getStringExtra("data");
						heartRate = Integer.valueOf(hr);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					if (heartRate >= mHeartRateLowerLimit && heartRate <= mHeartRateUpperLimit) {
						onHeartRateReceived(heartRate);
					} else {
						Log.d(TAG, "Received heart rate out of range: " + heartRate);
					}
				}
			}
		}
	};

	/**
	 * Holds the BLE service while bound; stopHeartRateRecording() uses it to stop that service.
	 */
	private final ServiceConnection mBluetoothServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BluetoothLeService.BleBinder b = (BluetoothLeService.BleBinder) service;
			mBluetoothLeService = b.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBluetoothLeService = null;
		}
	};

	/**
	 * Starts the service and binds to it.
	 * The callback is notified about the service's lifecycle.
	 * @param context the context to start and bind to the service
	 * @param intent the intent describing the service
	 * @param receiver to receive broadcasts from the service
	 * @param callback to receive information about the service's lifecycle.
	 * @return a service connection which can be used to unbind from the service later on.
	 */
	public static ServiceConnection bind(Context context,
	                                     Intent intent,
	                                     DefaultBroadcastReceiver receiver,
	                                     final Callback callback) {
		// Unwraps the RecordingBinder so the callback gets the service instance directly.
		ServiceConnection serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				RecordingBinder binder = (RecordingBinder) service;
				callback.onServiceConnected(binder.getService());
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				callback.onServiceDisconnected();
			}
		};

		// Starting before binding keeps the service alive after an unbind, and onStartCommand
		// reads the settings from this same intent.
		context.startService(intent);
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		// The receiver is registered for all five types; the returned connection covers only the
		// binding, so the receiver stays registered until the caller unregisters it.
		context.registerReceiver(receiver, getIntentFilter(new Recording.Type[] {
			Recording.Type.HEART_RATE,
			Recording.Type.GPS,
			Recording.Type.PACE,
			Recording.Type.SPEED,
			Recording.Type.ALTITUDE
		}));
		return serviceConnection;
	}

	/**
	 * Constructs an intent filter that only notifies about changes
	 * of the types in recordingTypes.
	 */
	private static IntentFilter getIntentFilter(Recording.Type[] recordingTypes) {
		// GPS, ALTITUDE and PACE share ACTION_NEW_LOCATION because all three come from the same
		// fix, and PACE also adds the kilometer or mile action. For example, {SPEED} yields a
		// filter with only ACTION_NEW_SPEED.
		IntentFilter intentFilter = new IntentFilter();

		if (ArrayUtils.contains(recordingTypes, Recording.Type.HEART_RATE)) {
			intentFilter.addAction(ACTION_NEW_HEART_RATE);
		}

		if (ArrayUtils.contains(recordingTypes, Recording.Type.GPS)
			|| ArrayUtils.contains(recordingTypes, Recording.Type.ALTITUDE)
			|| ArrayUtils.contains(recordingTypes, Recording.Type.PACE)) {
			intentFilter.addAction(ACTION_NEW_LOCATION);
		}

		if (ArrayUtils.contains(recordingTypes, Recording.Type.SPEED)) {
			intentFilter.addAction(ACTION_NEW_SPEED);
		}

		if (ArrayUtils.contains(recordingTypes, Recording.Type.PACE)) {
			intentFilter.addAction(ACTION_NEW_KILOMETER_OR_MILE);
		}
		return intentFilter;
	}

	/**
	 * Registers each requested type for the holder. For example, start(holder, {GPS, PACE}) adds
	 * both types and requests location updates twice, where the second request is a no-op once the
	 * state is CONNECTING. It then resets the distance counters once, and that reset applies
	 * service-wide.
	 */
	public void start(RecordingHolder holder, Recording.Type[] recordingTypes) {
		boolean resetDistances = false;

		if (ArrayUtils.contains(recordingTypes, Recording.Type.HEART_RATE)) {
			mHeartRateSum = 0;
			mHeartRateNum = 0;
			startHeartRateRecording(holder);
		}

		if (ArrayUtils.contains(recordingTypes, Recording.Type.GPS)) {
			startGpsRecording(holder);
			resetDistances = true;
		}

		if (ArrayUtils.contains(recordingTypes, Recording.Type.ALTITUDE)) {
			startAltitudeRecording(holder);
			resetDistances = true;
		}

		if (ArrayUtils.contains(recordingTypes, Recording.Type.SPEED)) {
			mSpeedSum = 0;
			mSpeedNum = 0;
			startSpeedRecording(holder);
			resetDistances = true;
		}

		if (ArrayUtils.contains(recordingTypes, Recording.Type.PACE)) {
			startPaceRecording(holder);
			resetDistances = true;
		}

		if (resetDistances) {
			resetAllDistances();
		}
	}

	/**
	 * Fixes received while paused are dropped by onLocationReceived(); the flag then makes the
	 * first fix after resume add no distance.
	 */
	public void pause() {
		mCurrentPause = new Pause();
		mIgnoreNextLocationDistance = true;
	}

	/**
	 * A no-op when not paused. The finished pause goes to mPreviousPauses so later pace values
	 * exclude it.
	 */
	public void resume() {
		if (isPaused()) {
			mCurrentPause.finish();

			if (mRecordPauses) {
				for (Recorder recorder : mRecorders.values()) {
					recorder.recordPause(mCurrentPause);
				}
			}

			mPreviousPauses.add(mCurrentPause);
			mCurrentPause = null;

		}
	}

	/**
	 * The holder must have been started before, because stopRecording() looks up its type set.
	 */
	public void stop(RecordingHolder holder, Recording.Type[] recordingTypes) {
		if (ArrayUtils.contains(recordingTypes, Recording.Type.HEART_RATE)) {
			stopHeartRateRecording(holder);

		}

		if (ArrayUtils.contains(recordingTypes, Recording.Type.GPS)) {
			stopGpsRecording(holder);
		}

		if (ArrayUtils.contains(recordingTypes, Recording.Type.ALTITUDE)) {
			stopAltitudeRecording(holder);
		}

		if (ArrayUtils.contains(recordingTypes, Recording.Type.SPEED)) {
			stopSpeedRecording(holder);
		}

		if (ArrayUtils.contains(recordingTypes, Recording.Type.PACE)) {
			stopPaceRecording(holder);
		}

		// An open pause is ended here without being recorded or added to mPreviousPauses.
		if (isPaused()) {
			mCurrentPause.finish();
			mCurrentPause = null;
		}
	}

	/**
	 * Stops all recordings which have been previously started with start().
	 */
	public void stopAll() {
		// Each recorder's current types are copied to an array and passed to stop(); a recorder
		// with an empty set only ends any open pause.
		for (Recorder recorder : mRecorders.values()) {
			Recording.Type[] typesArray = mRecordingTypes.get(recorder)
				.toArray(new Recording.Type[mRecordingTypes.size()]);
			stop(recorder.getRecordingHolder(), typesArray);
		}
	}

	/**
	 * Stops this service immediately, discarding all existing data.
	 */
	public void abort() {
		// stopAll() first releases Bluetooth and location, then recorder data is deleted and the
		// service asks to stop itself.
		stopAll();
		deleteAllRecordings();
		stopSelf();

		if (isPaused()) {
			mCurrentPause.finish();
			mCurrentPause = null;
		}
	}

	/**
	 * Removes all recordings of all recorders.
	 */
	public void deleteAllRecordings() {
		for (Recorder recorder : mRecorders.values()) {
			recorder.deleteAll();
		}
	}

	/**
	 * Setting mTimeAtLastKilometerOrMile to -1 together with a null mLastLocation makes
	 * updateDistance() restart the timer on the next fix.
	 */
	private void resetAllDistances() {
		mLastLocation = null;
		mTotalDistance = 0;
		mCurrentKilometerOrMile = 1;
		mTimeAtLastKilometerOrMile = -1;
	}

	/**
	 * Starting the same type twice changes nothing, because the HashSet removes duplicates.
	 */
	private void startRecording(RecordingHolder holder, Recording.Type type) {
		Recorder recorder = getRecorderForHolder(holder);

		if (!mRecordingTypes.containsKey(recorder)) {
			mRecordingTypes.put(recorder, new HashSet<Recording.Type>());
		}

		HashSet<Recording.Type> types = mRecordingTypes.get(recorder);
		types.add(type);
	}

	/**
	 * Only the type is removed, so isRecording(holder, type) turns false for this holder while its
	 * set stays in the map.
	 */
	private void stopRecording(RecordingHolder holder, Recording.Type type) {
		Recorder recorder = getRecorderForHolder(holder);
		mRecordingTypes.get(recorder).remove(type);
	}

	/**
	 * Returns the recorder for the holder, creating it if it does not exist yet.
	 */
	private Recorder getRecorderForHolder(RecordingHolder holder) throws IllegalArgumentException {
		if (!mRecorders.containsKey(holder)) {
			mRecorders.put(holder, new Recorder(holder, mDaoSession, mMetricSystem));
		}
		return mRecorders.get(holder);
	}

	private void startHeartRateRecording(RecordingHolder holder) {
		Log.i(TAG, "Heart rate recording started");

		// This check runs before this holder's type is added, so Bluetooth is bound and the filter
		// rebuilt only when no holder records heart rate yet.
		if (!isRecording(Recording.Type.HEART_RATE)) {
			bindBluetoothLeService();
			initHeartRateFilter();
		}

		startRecording(holder, Recording.Type.HEART_RATE);
	}

	private void stopHeartRateRecording(RecordingHolder holder) {
		Log.i(TAG, "Heart rate recording stopped");

		// The type is removed before the check, so this holder no longer counts as a heart-rate
		// user.
		stopRecording(holder, Recording.Type.HEART_RATE);

		if (!isRecording(Recording.Type.HEART_RATE)) {
			unbindBluetoothLeService();
		}

		if (mBluetoothLeService != null) {
			mBluetoothLeService.stopSelf();
		}
	}

	/**
	 * requestLocationUpdates() does nothing unless the state is UNCONNECTED.
	 */
	private void startGpsRecording(RecordingHolder holder) {
		Log.i(TAG, "GPS recording started");
		startRecording(holder, Recording.Type.GPS);
		requestLocationUpdates();
	}

	private void stopGpsRecording(RecordingHolder holder) {
		Log.i(TAG, "GPS recording stopped");
		stopRecording(holder, Recording.Type.GPS);
		stopLocationUpdates();
	}

	private void startPaceRecording(RecordingHolder holder) {
		Log.i(TAG, "Pace recording started");
		startRecording(holder, Recording.Type.PACE);
		requestLocationUpdates();
	}

	private void stopPaceRecording(RecordingHolder holder) {
		Log.i(TAG, "Pace recording stopped");
		stopRecording(holder, Recording.Type.PACE);
		stopLocationUpdates();
	}

	private void startSpeedRecording(RecordingHolder holder) {
		Log.i(TAG, "Speed recording started");
		startRecording(holder, Recording.Type.SPEED);
		requestLocationUpdates();

		// The speed filter is built once and reused by later starts, along with its averaging
		// history.
		if (!isSpeedFilterInitialized()) {
			initSpeedFilter();
		}
	}

	private void stopSpeedRecording(RecordingHolder holder) {
		Log.i(TAG, "Speed recording stopped");
		stopRecording(holder, Recording.Type.SPEED);
		stopLocationUpdates();
	}

	private void startAltitudeRecording(RecordingHolder holder) {
		Log.i(TAG, "Altitude recording started");
		startRecording(holder, Recording.Type.ALTITUDE);
		requestLocationUpdates();
	}

	private void stopAltitudeRecording(RecordingHolder holder) {
		Log.i(TAG, "Altitude recording stopped");
		stopRecording(holder, Recording.Type.ALTITUDE);
		stopLocationUpdates();
	}

	/**
	 * Builds the heart-rate chain: the heart-rate filter links to a median, which links to a
	 * moving average, all through setNextAlgorithm.
	 */
	private void initHeartRateFilter() {
		mHeartRateFilter = new HeartRateFilterAlgorithm();
		MedianAlgorithm median = new MedianAlgorithm();
		MovingAverageAlgorithm movingAverage = new MovingAverageAlgorithm();
		median.setNextAlgorithm(movingAverage);
		mHeartRateFilter.setNextAlgorithm(median);
	}

	/**
	 * The speed filter links to a MovingAverageAlgorithm built with these fixed arguments.
	 */
	private void initSpeedFilter() {
		mSpeedFilter = new SpeedFilterAlgorithm();
		mSpeedFilter.setNextAlgorithm(new MovingAverageAlgorithm(
			5, false, Double.NEGATIVE_INFINITY));
	}

	private boolean isSpeedFilterInitialized() {
		return mSpeedFilter != null;
	}

	@Nullable
	private Double filterHeartRate(int heartRate) {
		return filter(heartRate, mHeartRateFilter);
	}

	@Nullable
	private Double filterSpeed(float speed) {
		return filter(speed, mSpeedFilter);
	}

	/**
	 * Filters a given value by applying a recording algorithm.
	 * @param value the value to filter
	 * @param algorithm the algorithm to apply
	 * @return the filtered value. If null or NaN is returned by the algorithm, null will be returned
	 * by this method.
	 * @throws RecordingServiceException if the algorithm is null and this is not a production build
	 */
	@Nullable
	private Double filter(double value, AbstractRecordingAlgorithm<Double> algorithm) {
		Double liveValue = null;

		if (algorithm == null) {
			if (!AndroidFlowApplication.isProductionBuild()) {
				throw new RecordingServiceException("Filter algorithm has not yet been initialized");
			}

			Log.e(TAG, "Filter algorithm has not yet been initialized");
		} else {
			liveValue = algorithm.performLiveFiltering(value);

			if (liveValue != null && liveValue.isNaN()) {
				liveValue = null;
			}
		}

		return liveValue;
	}

	/**
	 * Adds the open pause's duration so far and every finished pause that started after the last
	 * mark. For example, with the mark at 10000 and pauses that started at 8000 (3000 long) and
	 * 15000 (2000 long), only 2000 is counted.
	 */
	private long getPausedTimeForCurrentKilometerOrMile() {
		long totalPausedTime;

		if (isPaused()) {
			totalPausedTime = mCurrentPause.duration();
		} else {
			totalPausedTime = 0;
		}

		for (Pause pause : mPreviousPauses) {
			if (pause.getStartedAt() > mTimeAtLastKilometerOrMile) {
				totalPausedTime += pause.duration();
			}
		}

		return totalPausedTime;
	}

	public boolean isPaused() {
		return mCurrentPause != null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startDaoSession();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "Received start id " + startId + ": " + intent);
		// Each start command overwrites every setting, so extras absent from a later intent fall
		// back to their defaults.
		handleIntent(intent);

		// restart with the last intent if the service gets killed
		return Service.START_REDELIVER_INTENT;
	}

	/**
	 * An intent with no extras at all, such as one from an IntentBuilder with no setter called,
	 * has null extras and makes this throw.
	 */
	private void handleIntent(Intent intent) {
		Bundle args = intent.getExtras();

		if (args == null) {
			throw new IllegalArgumentException("RecordingService has to be called with an intent"
				+ " containing at least the following arguments: ARG_RECORDABLE_ID, "
				+ "ARG_RECORDABLE_SERVER_ID and ARG_HOLDER_TYPE");
		}

		mRecordPauses = args.getBoolean(ARG_RECORD_PAUSES, DEFAULT_RECORD_PAUSES);
		mGpsInterval = args.getLong(ARG_GPS_INTERVAL, DEFAULT_GPS_INTERVAL);
		mGpsMinInterval = args.getLong(ARG_GPS_MIN_INTERVAL, DEFAULT_GPS_MIN_INTERVAL);
		mGpsPriority = args.getInt(ARG_GPS_PRIORITY, DEFAULT_GPS_PRIORITY);
		mHeartRateLowerLimit = args.getInt(ARG_HEART_RATE_LOWER_LIMIT, DEFAULT_HEART_RATE_LOWER_LIMIT);
		mHeartRateUpperLimit = args.getInt(ARG_HEART_RATE_UPPER_LIMIT, DEFAULT_HEART_RATE_UPPER_LIMIT);
		mMetricSystem = args.getBoolean(ARG_IS_METRIC_SYSTEM, DEFAULT_IS_METRIC_SYSTEM);
		mMinLocationAccuracy = args.getFloat(ARG_MIN_LOCATION_ACCURACY, DEFAULT_MIN_LOCATION_ACCURACY);
	}

	/**
	 * setPackage limits delivery to receivers in this app.
	 */
	private void broadcastUpdate(final String action, Bundle extras) {
		final Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		intent.putExtras(extras);
		sendBroadcast(intent);
	}

	private void broadcastHeartRate(int heartRate) {
		Bundle extras = new Bundle();
		extras.putInt(EXTRA_HEART_RATE, heartRate);
		broadcastUpdate(ACTION_NEW_HEART_RATE, extras);
	}

	/**
	 * distance is the segment since the previous fix, not the total; it is 0 for the first fix
	 * after a reset or a pause.
	 */
	private void broadcastLocation(Location location, float distance) {
		Bundle extras = new Bundle();
		extras.putDouble(EXTRA_LATITUDE, location.getLatitude());
		extras.putDouble(EXTRA_LONGITUDE, location.getLongitude());
		extras.putFloat(EXTRA_DISTANCE, distance);
		extras.putDouble(EXTRA_ALTITUDE, location.getAltitude());
		broadcastUpdate(ACTION_NEW_LOCATION, extras);
	}

	/**
	 * pace is in milliseconds, as getPace() returns it.
	 */
	private void broadcastKilometerOrMileReached(long pace, int kilometerOrMile) {
		Bundle extras = new Bundle();
		extras.putLong(EXTRA_PACE, pace);
		extras.putInt(EXTRA_KILOMETER_OR_MILE, kilometerOrMile);
		broadcastUpdate(ACTION_NEW_KILOMETER_OR_MILE, extras);
	}

	private void broadcastSpeed(float speed) {
		Bundle extras = new Bundle();
		extras.putFloat(EXTRA_SPEED, speed);
		broadcastUpdate(ACTION_NEW_SPEED, extras);
	}

	private void startDaoSession() {
		mDaoSession = AndroidFlowApplication.getDaoMaster().newSession();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Every client gets the same binder, and through it the same service instance.
		return mBinder;
	}

	private class RecordingBinder extends Binder {
		public RecordingService getService() {
			return RecordingService.this;
		}
	}

	@Nullable
	public Double getMaxHeartRate() {
		return mMaxHeartRate;
	}

	@Nullable
	public Double getAverageHeartRate() {
		// Both averages are null until at least one sample has been counted.
		return mHeartRateNum > 0 ? mHeartRateSum / mHeartRateNum : null;
	}

	@Nullable
	public Double getAverageSpeed() {
		return mSpeedNum > 0 ? mSpeedSum / mSpeedNum : null;
	}

	/**
	 * Checks if any recording is recording with the given type.
	 * @return true if there is any recording of the given type.
	 */
	private boolean isRecording(Recording.Type type) {
		for (HashSet<Recording.Type> types : mRecordingTypes.values()) {
			if (types.contains(type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if the requested type of recording is being recorded for the given holder at the moment.
	 */
	private boolean isRecording(RecordingHolder holder, Recording.Type type) {
		Recorder recorder = getRecorderForHolder(holder);
		return mRecordingTypes.containsKey(recorder) && mRecordingTypes.get(recorder).contains(type);
	}

	private enum GoogleApiConnectionState {
		UNCONNECTED, CONNECTING, SUSPENDED, CONNECTED, CONNECTION_FAILED
	}

	/**
	 * In CONNECTING, CONNECTED, SUSPENDED or CONNECTION_FAILED this does nothing, so repeated
	 * requests never build a second client.
	 */
	private void requestLocationUpdates() {
		if (mGoogleApiConnectionState == GoogleApiConnectionState.UNCONNECTED) {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(mGoogleApiConnectionCallbacks)
				.addOnConnectionFailedListener(mGoogleApiOnConnectionFailedListener)
				.build();
			mGoogleApiClient.connect();
			mGoogleApiConnectionState = GoogleApiConnectionState.CONNECTING;
		}
	}

	/**
	 * No count of location users is kept: any call outside UNCONNECTED removes the listener,
	 * disconnects and resets the state.
	 */
	private void stopLocationUpdates() {
		if (mGoogleApiConnectionState != GoogleApiConnectionState.UNCONNECTED) {
			LocationServices.FusedLocationApi.removeLocationUpdates(
				mGoogleApiClient, mLocationListener);
			mGoogleApiClient.disconnect();
			mGoogleApiConnectionState = GoogleApiConnectionState.UNCONNECTED;
		}
	}

	private void onLocationReceived(Location location) {
		// Accuracy must be strictly below the limit; with the default 20, a fix of 15 meters is
		// accepted and one of 20 meters is dropped.
		if (!isPaused() && location.getAccuracy() < mMinLocationAccuracy) {
			float distance;

			// The first accepted fix after pause() reports a distance of 0 and the next one is
			// measured from it, so ground covered while paused does not count toward the total.
			if (mIgnoreNextLocationDistance) {
				mIgnoreNextLocationDistance = false;
				distance = 0;
				if (mLastLocation != null) {
					mLastLocation = location;
				}
			} else {
				distance = updateDistance(location);
			}

			// The broadcast is sent for every accepted fix, even if no holder records a
			// location-based type.
			onGpsReceived(location.getLatitude(), location.getLongitude(), location.getAccuracy());
			onAltitudeReceived(location.getAltitude());
			onSpeedReceived(location.getSpeed());
			broadcastLocation(location, distance);
		}
	}

	private void onGpsReceived(double latitude, double longitude, float accuracy) {
		Log.i(TAG, "GPS location received: " + latitude + ", " + longitude
			+ ", accuracy: " + accuracy + " meters");

		// Only recorders whose holder has GPS in its type set receive the point.
		for (Recorder recorder : mRecorders.values()) {
			if (isRecording(recorder.getRecordingHolder(), Recording.Type.GPS)) {
				recorder.recordGps(latitude, longitude);
			}
		}
	}

	private void onAltitudeReceived(double altitude) {
		Log.i(TAG, "Altitude received: " + altitude + " meters above the WGS 84 reference ellipsoid");

		for (Recorder recorder : mRecorders.values()) {
			if (isRecording(recorder.getRecordingHolder(), Recording.Type.ALTITUDE)) {
				recorder.recordAltitude(altitude);
			}
		}
	}

	/**
	 * Recorders and the average get the raw speed, while the broadcast gets the filtered one and
	 * is skipped while the filter returns null. filterSpeed() needs the filter built by
	 * startSpeedRecording(); otherwise filter() throws in non-production builds and returns null
	 * in production.
	 */
	private void onSpeedReceived(float speed) {
		Log.i(TAG, "Speed received: " + speed + " meters per second");

		for (Recorder recorder : mRecorders.values()) {
			if (isRecording(recorder.getRecordingHolder(), Recording.Type.SPEED)) {
				recorder.recordSpeed(speed);
			}
		}

		mSpeedSum += speed;
		mSpeedNum++;

		Double liveValue = filterSpeed(speed);

		if (liveValue != null) {
			broadcastSpeed(liveValue.floatValue());
		}
	}

	/**
	 * Pace is measured before the counter advances and the timer resets. For example, crossing
	 * 1000 meters broadcasts kilometer 1 with its pace, after which mCurrentKilometerOrMile is 2.
	 */
	private void onNewKilometerOrMileReached() {
		long pace = getPace();

		for (Recorder recorder : mRecorders.values()) {
			if (isRecording(recorder.getRecordingHolder(), Recording.Type.PACE)) {
				recorder.recordPace(pace);
			}
		}

		broadcastKilometerOrMileReached(pace, mCurrentKilometerOrMile);
		mCurrentKilometerOrMile++;
		mTimeAtLastKilometerOrMile = System.currentTimeMillis();
	}

	/**
	 * Updates the total distance and checks if a new kilometer or mile has been reached.
	 * If so onNewKilometerOrMileReached() will be called.
	 * @param newLocation the location which will be added to the total distance.
	 * @return the distance between the last and the current location.
	 */
	private float updateDistance(Location newLocation) {
		float distance = 0;

		if (mLastLocation != null) {
			distance = getDistance(mLastLocation, newLocation);
			mTotalDistance += distance;
			if (isNewKilometerOrMileReached()) {
				onNewKilometerOrMileReached();
			}
		} else {
			// The first fix after a reset only starts the timer and adds no distance.
			mTimeAtLastKilometerOrMile = System.currentTimeMillis();
		}

		mLastLocation = newLocation;
		return distance;
	}

	/**
	 * For example, with the mark at 100000, the time now 400000 and 60000 of pauses after the
	 * mark, pace is 240000 milliseconds.
	 */
	private long getPace() {
		long time = System.currentTimeMillis() - mTimeAtLastKilometerOrMile;
		long pausedTime = getPausedTimeForCurrentKilometerOrMile();
		return time - pausedTime;
	}

	/**
	 * Checks if the current kilometer or mile has been reached by the total distance.
	 * @return true, if a new kilometer or mile is reached, false else.
	 */
	private boolean isNewKilometerOrMileReached() {
		final double kilometerInMeters =  1000.0;
		final double mileInMeters = 1609.3444978925634;

		double ratio;

		if (mMetricSystem) {
			ratio = kilometerInMeters;
		} else {
			ratio = mileInMeters;
		}

		int reachedKilometerOrMile = (int) (mTotalDistance / ratio);
		return reachedKilometerOrMile >= mCurrentKilometerOrMile;
	}

	/**
	 * Location.distanceBetween writes the distance in meters into results[0].
	 */
	private float getDistance(Location start, Location end) {
		float distance[] = new float[1];
		Location.distanceBetween(
			start.getLatitude(), start.getLongitude(),
			end.getLatitude(), end.getLongitude(),
			distance);
		return distance[0];
	}

	private void bindBluetoothLeService() {
		// The receiver is registered and the flag set only on the path that calls bindService().
		if (BluetoothLeService.isBleAvailable(this)) {
			Intent intent = new Intent(this, BluetoothLeService.class);
			bindService(intent, mBluetoothServiceConnection, Context.BIND_AUTO_CREATE);
			registerReceiver(mBluetoothUpdateReceiver, BluetoothLeService.getIntentFilter());
			mBluetoothLeServiceBound = true;
		} else {
			Log.i(TAG, "Bluetooth LE not available");
		}
	}

	private void unbindBluetoothLeService() {
		// Bound is judged by whether bindService() has been called in bindBluetoothLeService().
		// The receiver was registered together with bindService() in bindBluetoothLeService().
		if (isBluetoothLeServiceBound()) {
			unbindService(mBluetoothServiceConnection);
			unregisterReceiver(mBluetoothUpdateReceiver);
			mBluetoothLeServiceBound = false;
		}
	}

	private boolean isBluetoothLeServiceBound() {
		return mBluetoothLeServiceBound;
	}

	/**
	 * Recorders get the raw value. The average, the maximum and the broadcast use the filtered
	 * value, or the raw value when the filter gives none: a raw 150 filtered to 148.7 adds 148.7
	 * to the sum and broadcasts 148, because intValue() truncates.
	 */
	private void onHeartRateReceived(int heartRate) {
		Log.i(TAG, "Heart rate received: " + heartRate);

		for (Recorder recorder : mRecorders.values()) {
			if (isRecording(recorder.getRecordingHolder(), Recording.Type.HEART_RATE)) {
				recorder.recordHeartRate(heartRate);
			}
		}

		Double liveValue = filterHeartRate(heartRate);

		if (liveValue != null) {
			heartRate = liveValue.intValue();
		} else {
			liveValue = Double.valueOf(heartRate);
		}

		mHeartRateSum += liveValue;
		mHeartRateNum++;

		if (mMaxHeartRate == null || liveValue > mMaxHeartRate) {
			mMaxHeartRate = liveValue;
		}

		broadcastHeartRate(heartRate);
	}

	@SuppressWarnings("WeakerAccess")
	public abstract static class Callback {
		abstract void onServiceConnected(RecordingService service);
		abstract void onServiceDisconnected();
		void onLocationChanged(LatLng location, float distance, double altitude) { }
		void onHeartRateChanged(int heartRate) { }
		void onSpeedChanged(float speed) { }
		void onKilometerOrMileReached(int kilometerOrMile, long pace) { }
	}

	@SuppressWarnings("UnusedDeclaration")
	public static class IntentBuilder {

		private Intent mIntent;

		public IntentBuilder(Context context) {
			mIntent = new Intent(context, RecordingService.class);
		}

		public IntentBuilder recordPauses(boolean recordPauses) {
			mIntent.putExtra(ARG_RECORD_PAUSES, recordPauses);
			return this;
		}

		public IntentBuilder heartRateLimits(int lower, int upper) {
			mIntent.putExtra(ARG_HEART_RATE_LOWER_LIMIT, lower);
			mIntent.putExtra(ARG_HEART_RATE_UPPER_LIMIT, upper);
			return this;
		}

		public IntentBuilder gpsInterval(long interval, long minInterval) {
			mIntent.putExtra(ARG_GPS_INTERVAL, interval);
			mIntent.putExtra(ARG_GPS_MIN_INTERVAL, minInterval);
			return this;
		}

		public IntentBuilder gpsPriority(int priority) {
			mIntent.putExtra(ARG_GPS_PRIORITY, priority);
			return this;
		}

		public IntentBuilder useMetricSystem(boolean useMetricSystem) {
			mIntent.putExtra(ARG_IS_METRIC_SYSTEM, useMetricSystem);
			return this;
		}

		public IntentBuilder minLocationAccuracy(float accuracy) {
			mIntent.putExtra(ARG_MIN_LOCATION_ACCURACY, accuracy);
			return this;
		}

		public Intent build() {
			return mIntent;
		}
	}

	/**
	 * Maps each broadcast action to the matching Callback method and ignores unknown actions; a
	 * missing extra reads as 0 from the Bundle getters.
	 */
	public static class DefaultBroadcastReceiver extends BroadcastReceiver {

		private final Callback mCallback;

		public DefaultBroadcastReceiver(Callback callback) {
			mCallback = callback;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle extras = intent.getExtras();

			if (ACTION_NEW_LOCATION.equals(action)) {
				double latitude = extras.getDouble(EXTRA_LATITUDE);
				double longitude = extras.getDouble(EXTRA_LONGITUDE);
				LatLng position = new LatLng(latitude, longitude);
				float distance = extras.getFloat(EXTRA_DISTANCE);
				double altitude = extras.getDouble(EXTRA_ALTITUDE);
				mCallback.onLocationChanged(position, distance, altitude);
			} else if (ACTION_NEW_SPEED.equals(action)) {
				float speed = extras.getFloat(EXTRA_SPEED);
				mCallback.onSpeedChanged(speed);
			} else if (ACTION_NEW_KILOMETER_OR_MILE.equals(action)) {
				int kmOrMile = extras.getInt(EXTRA_KILOMETER_OR_MILE);
				long pace = extras.getLong(EXTRA_PACE);
				mCallback.onKilometerOrMileReached(kmOrMile, pace);
			} else if (ACTION_NEW_HEART_RATE.equals(action)) {
				int heartRate = extras.getInt(EXTRA_HEART_RATE);
				mCallback.onHeartRateChanged(heartRate);
			}
		}
	}
}

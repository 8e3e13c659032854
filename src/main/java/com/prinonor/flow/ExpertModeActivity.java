/*
 * Runs one stored training-plan session in expert mode. onCreate reads the session id, heart-rate
 * and unit extras from the launching intent, then loads the session through a fresh DAO session,
 * resets it, stamps its start and saves it. It then shows an ExpertModeFragment in the container.
 * The fragment reports completion through onFinishedLastExercise, which hands off to
 * FinishSessionUtils, while back navigation confirms and then aborts. Both paths set
 * mSessionFinishedSafely, and that flag decides whether onDestroy records an app-kill abort.
 */
package com.prinonor.flow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bugfender.sdk.Bugfender;
import com.prinonor.androidflow.R;
import com.prinonor.flow.elements.AbortTrainingSessionAlertDialog;
import com.prinonor.flow.finishsession.utils.FinishSessionUtils;
import com.prinonor.flow.interfaces.ExpertModeListener;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Recording;
import com.prinonor.flow.model.greenObjects.RecordingDao;
import com.prinonor.flow.model.greenObjects.TrainingPlan;
import com.prinonor.flow.model.greenObjects.TrainingPlanDao;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSessionDao;
import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.utils.AnalyticsUtils;
import com.prinonor.flow.utils.MixpanelUtils;
import com.prinonor.flow.utils.SessionUtils;

import java.util.Date;
import java.util.List;

/**
 * Activity that runs a training session in expert mode.
 */
public class ExpertModeActivity extends BaseActivity implements ExpertModeListener {
	public static final String TAG = ExpertModeActivity.class.toString();
	public static final boolean DEFAULT_IS_METRIC_SYSTEM = true;
	public static final String ARG_SESSION_ID = "sessionId";
	public static final String ARG_HEART_RATE_BELT = "heartRateBelt";
	public static final String ARG_HEART_RATE_BELT_VALUE = "heartRateBeltValue";
	public static final String ARG_IS_METRIC_SYSTEM = "metricSystem";
	private TrainingPlan mTrainingPlan;
	private long mSessionId;
	private TrainingsPlanSession mTpSession;
	private TrainingsPlanSessionDao mTpSessionDao;
	private DaoSession mDaoSession;
	/**
	 * False until the activity finishes or aborts the session through its own paths; while it
	 * stays false, onDestroy treats the teardown as an app kill.
	 */
	private boolean mSessionFinishedSafely;
	private boolean heartRateBeltConnected;
	/**
	 * Heart rate passed in by the caller (0 when absent) and forwarded unchanged to the fragment.
	 */
	private Integer lastHeartRate = 0;
	private boolean metricSystem;
	private FinishSessionUtils mFinishSessionUtils;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only updates what getIntent returns; the session is loaded in onCreate alone, so new
		// extras do not reload anything.
		setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// Runs for any destroy that did not pass through onFinishedLastExercise or
		// abortSessionAndReset, for example when the system kills the activity.
		if (!mSessionFinishedSafely) {
			mFinishSessionUtils.setAbortedSessionDate(new Date());
			MixpanelUtils.trackAbortSession(this, MixpanelUtils.AbortReason.APPKILL);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				abortSessionAndReset();
			}
		};
		// The session is aborted only from the dialog's OK button; cancelling or touching outside
		// leaves it running.
		AlertDialog dialog = new AbortTrainingSessionAlertDialog(this, okButtonListener).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_mode);

		// initDataElements runs next and replaces this with the intent extra, falling back to
		// DEFAULT_IS_METRIC_SYSTEM.
		metricSystem = SessionUtils.getAthlete().isMetricSystem();

		initDataElements();
		initToolbar();

		// Built even when initDataElements has called finish(), because finish() does not end
		// onCreate; onDestroy dereferences this field.
		mFinishSessionUtils = new FinishSessionUtils(this, mSessionId, TrainingsPlanSession.FinishingType.EXPERT);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setUpBackNavigation(toolbar);
		// Both values come from initDataElements; if either is missing, the activity closes
		// instead of showing a half-filled toolbar.
		if (mTpSession != null && mTrainingPlan != null) {
			toolbar.setTitle(mTpSession.getDisplayName(this));
			toolbar.setSubtitle(mTrainingPlan.getName());
		} else {
			this.finish();
		}
	}

	private void initDataElements() {
		final Intent intent = getIntent();
		// Holds -1 when the caller passed no id.
		mSessionId = intent.getLongExtra(ARG_SESSION_ID, -1);
		heartRateBeltConnected = intent.getBooleanExtra(ARG_HEART_RATE_BELT,
				false);
		lastHeartRate = intent
				.getIntExtra(ARG_HEART_RATE_BELT_VALUE, 0);
		metricSystem = intent.getBooleanExtra(ARG_IS_METRIC_SYSTEM,
				DEFAULT_IS_METRIC_SYSTEM);

		mDaoSession = AndroidFlowApplication.getDaoMaster().newSession();

		mTpSessionDao = mDaoSession.getTrainingsPlanSessionDao();
		mTpSession = mTpSessionDao.loadDeep(mSessionId);
		if (mTpSession == null) {
			this.finish();
		} else {
			// The session is reset first, then given a new start time and the expert flag;
			// startSession writes these changes to the database.
			TPSessionDto.resetSessionRecursive(mTpSession);
			mTpSession.setStarted_at(new Date());
			mTpSession.setExpert_mode(true);
			TrainingPlanDao trainingPlanDao = mDaoSession.getTrainingPlanDao();
			mTrainingPlan = trainingPlanDao.load(mTpSession.getTraining_plan_id());
			this.startSession();
		}
	}

	/**
	 * Start the session
	 */
	public void startSession() {
		// Persists the start time and expert flag before the fragment reads the session by id.
		mTpSessionDao.update(mTpSession);

		// The fragment is added under its TAG so that the menu callbacks and the skip dialog can
		// find it again.
		getFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.animator.slide_in_left,
						R.animator.slide_out_right)
				.replace(
						R.id.container,
						ExpertModeFragment.newInstance(mSessionId, heartRateBeltConnected, lastHeartRate, metricSystem),
						ExpertModeFragment.TAG)
				.commit();
	}

	/**
	 * Does not call super, so no view or fragment state is written to the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onFinishedLastExercise() {
		MixpanelUtils.trackCloseSession(this, MixpanelUtils.Resolution.FINISHED, MixpanelUtils.ExecutionManner.EXPERT,
				sessionHasHeartRate());
		// Set before finishing so that the onDestroy triggered by finish() does not also log an
		// abort.
		mSessionFinishedSafely = true;
		mFinishSessionUtils.finishSession();
		this.finish();
	}

	/**
	 * Returns true only when exactly one heart_rate recording exists for this session and it has
	 * linked records. Zero recordings give false. Two or more are reported to Bugfender and also
	 * give false.
	 */
	private boolean sessionHasHeartRate() {
		boolean hasHeartRate;
		List<Recording> recordings = mDaoSession.getRecordingDao()
				.queryBuilder()
				.where(RecordingDao.Properties.Recordable_id.eq(mSessionId),
						RecordingDao.Properties.Recording_type.eq("heart_rate"))
				.list();
		if (recordings != null && recordings.size() > 1) {
			Bugfender.e(TAG, "Error: Multiple recordings in local DB for a single session.");
			Bugfender.forceSendOnce();
			hasHeartRate = false;
		} else if (recordings == null || recordings.isEmpty()) {
			hasHeartRate = false;
		} else {
			Recording recording = recordings.get(0);
			if (recording.getLinkedRecords() == null || recording.getLinkedRecords().isEmpty()) {
				hasHeartRate = false;
			} else {
				hasHeartRate = true;
			}
		}
		return hasHeartRate;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ExpertModeFragment fragment = (ExpertModeFragment) getFragmentManager()
				.findFragmentByTag(ExpertModeFragment.TAG);
		// Without the fragment no menu is inflated, but true still keeps the (empty) menu shown.
		if (fragment == null)
			return true;
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.expert_mode, menu);
		// A LayoutInflater accepts a factory only once and throws if one is already set, so this
		// check prevents that on a repeated menu creation.
		if (this.getLayoutInflater().getFactory() == null) {
			this.getLayoutInflater().setFactory(
					new LayoutInflater.Factory() {
						@Override
						public View onCreateView(String name,
												 Context context, AttributeSet attrs) {
							// Only action-bar item views are restyled; for every other name this
							// factory returns null so normal inflation takes over.
							if (name.equalsIgnoreCase("com.android.internal.view.menu.ActionMenuItemView")) {
								try {
									LayoutInflater inflater = LayoutInflater.from(context);
									final View view = inflater.createView(name, null, attrs);
									// Styling is posted to run after inflation completes, so the
									// menu's own text and style setup does not overwrite it.
									new Handler().post(new Runnable() {
										public void run() {
											// set the text and styles
											final Typeface font = Typeface.createFromAsset(ExpertModeActivity.this.getAssets(), "fonts/FontAwesome.otf");
											((TextView) view).setTypeface(font);
											((TextView) view).setTextSize(18);
											((TextView) view).setTextColor(Color.BLACK);
										}
									});
									return view;
								} catch (InflateException e) {
									e.printStackTrace();
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								}
							}

							// Reached on a non-matching name or after a creation failure; null
							// makes the inflater fall back to its default behaviour.
							return null;
						}
					});
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ExpertModeFragment fragment = (ExpertModeFragment) getFragmentManager()
				.findFragmentByTag(ExpertModeFragment.TAG);
		// Menu clicks are swallowed until the fragment exists.
		if (fragment == null)
			return true;

		// Handle item selection
		if (item.getItemId() == R.id.action_expert_mode) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog dialog = builder.setTitle(getString(R.string.skipExercisesExpertMode))
					.setMessage(getString(R.string.skipExercisesExpertModeLong))
					.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
						// The fragment is looked up again at click time rather than captured, so
						// the instance that is current when the user confirms is the one used.
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							((ExpertModeFragment) getFragmentManager()
									.findFragmentByTag(ExpertModeFragment.TAG))
									.finishTrainingAndSkipOtherExercises();
						}
					}).setNegativeButton(getString(R.string.noBackSession),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							}
					).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void onTrimMemory(int level) {
		// Reports every trim level under the "Expert" label before the default handling.
		AnalyticsUtils.eventLowMemory("Expert", level);
		super.onTrimMemory(level);
	}

	private void abortSessionAndReset() {
		MixpanelUtils.trackCancelSession(this, MixpanelUtils.ExecutionManner.EXPERT, sessionHasHeartRate());
		AnalyticsUtils.eventTrainingSessionEnded("Cancelled");
		// Set before abortSession and finish() so that onDestroy does not log a second, app-kill
		// abort.
		mSessionFinishedSafely = true;
		mFinishSessionUtils.abortSession();
		finish();
	}
}

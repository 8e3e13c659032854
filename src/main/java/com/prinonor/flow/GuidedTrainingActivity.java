package com.prinonor.flow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bugfender.sdk.Bugfender;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.prinonor.androidflow.R;
import com.prinonor.flow.adapters.ExerciseAdapter;
import com.prinonor.flow.adapters.IntervalAdapter;
import com.prinonor.flow.elements.AbortTrainingSessionAlertDialog;
import com.prinonor.flow.elements.CustomMediaController;
import com.prinonor.flow.elements.EditExerciseParameterDialogView;
import com.prinonor.flow.elements.Font;
import com.prinonor.flow.elements.LockableListView;
import com.prinonor.flow.elements.ResizeAnimation;
import com.prinonor.flow.elements.SeekArc;
import com.prinonor.flow.elements.TextViewFont;
import com.prinonor.flow.finishsession.utils.FinishSessionUtils;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Exercise;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseDao;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseSlot;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.Video;
import com.prinonor.flow.model.greenObjects.VideoDao;
import com.prinonor.flow.model.transferObjects.UnitDto;
import com.prinonor.flow.network.requests.GetFileRequest;
import com.prinonor.flow.services.training.ExerciseParameters;
import com.prinonor.flow.services.training.GuidedTrainingService;
import com.prinonor.flow.services.training.IntervalTrainingListener;
import com.prinonor.flow.utils.AudioPlayer;
import com.prinonor.flow.utils.ExtendedCountDownTimer;
import com.prinonor.flow.utils.ExtendedDateUtils;
import com.prinonor.flow.utils.IntentUtils;
import com.prinonor.flow.utils.MixpanelUtils;
import com.prinonor.flow.utils.ScreenSizeUtils;
import com.prinonor.flow.utils.SessionUtils;
import com.prinonor.flow.utils.SettingsManager;
import com.prinonor.flow.utils.TrainingPlanExerciseViewUtils;
import com.prinonor.flow.utils.UnitConverter;
import com.prinonor.flow.utils.WeightPreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class GuidedTrainingActivity extends BaseActivity {

	public static final String ARG_SESSION_ID = "argSessionId";
	public static final String ARG_HEART_RATE_BELT = "argHeartRateBelt";
	public static final String ARG_HEART_RATE_BELT_VALUE = "argHeartRateBeltValue";

	private static final String TAG = GuidedTrainingActivity.class.getSimpleName();

	private static final String UNIT_DISTANCE = "m";
	private static final String UNIT_TIME = "s";
	private static final String UNIT_REPETITIONS = "x";

	@BindView(R.id.flVideo)
	FrameLayout mVideoLayout;
	@BindView(R.id.tvHeartRateFromTo)
	TextView mTvHrFromTo;
	@BindView(R.id.llHeartRateFromTo)
	LinearLayout mContainerHrFromTo;
	@BindView(R.id.tvCurrentExercise)
	TextView mCurrentExerciseTextView;
	@BindView(R.id.lvCurrentExercise)
	LockableListView mCurrentExerciseView;
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.tvWeight)
	TextView mWeightTextView;
	@BindView(R.id.btnFooterGreen)
	TextView mCenterButtonTitleTextView;
	@BindView(R.id.pbSessionProgress)
	ProgressBar mSessionProgressBar;
	@BindView(R.id.ivNoImage)
	ImageView mNoImageImageView;
	@BindView(R.id.ivError)
	ImageView mErrorImageView;
	@BindView(R.id.vvExercise)
	VideoView mExerciseVideoView;
	@BindView(R.id.pbLoading)
	ProgressBar mLoadingProgressBar;
	@BindView(R.id.llContainer)
	LinearLayout mContainerLayout;
	@BindView(R.id.chElapsedTime)
	Chronometer mChronometer;
	@BindView(R.id.llDividerBig)
	LinearLayout mDividerBigLayout;
	@BindView(R.id.tvCurrentPulse)
	TextView mHeartRateTextView;
	@BindView(R.id.llFooterButton)
	LinearLayout mFooterButtonLayout;
	@BindView(R.id.llSessionFooter)
	LinearLayout mSessionFooterLayout;


	private int mExerciseAdapterPosition = -1;
	private Integer mLastHeartRate = 0;
	private CustomMediaController mCustomMediaController;
	private long mSessionId;
	private EditExerciseParameterDialogView mEditWeightDialog;
	private LinearLayout mWeightLayout;
	private ExerciseAdapter mExerciseAdapter;
	private TrainingPlanExercise mCurrentTrainingPlanExercise;
	private boolean mAutoPlayVideos;
	private boolean mAutoLoopVideos;
	private long mDisableNextDuration;
	private boolean mExerciseListExpanded = false;
	private boolean mHeartRateBeltConnected;
	private boolean mSessionFinishedSafely;
	private boolean mShowSkipExerciseButton = true;
	private FinishSessionUtils mFinishSessionUtils;
	/// bound service
	private boolean mTrainingServiceBound;
	private ServiceConnection mTrainingServiceConnecion;
	private GuidedTrainingService mTrainingService;
	private GuidedTrainingService.DefaultBroadcastReceiver mTrainingBroadcastReceiver;
	private Boolean mMetricSystem;
	// number picker
	private TextView mCadenceTextView;
	private TextView mProgressTextView;
	private TextView mProgressInfoTextView;
	private TextView mProgressInfo2TextView;
	private SeekArc mProgressSeekArc;
	private RelativeLayout mProgressContainerLayout;
	private TextView mNumberPickerTextView;
	private LinearLayout mNumberPickerLayout;
	private TextViewFont mNumberPickerUpTextViewFont;
	private TextViewFont mNumberPickerDownTextViewFont;
	private int mNumberPickerValue = 0;
	// interval (Endurance) training
	private boolean mIntervalTrainingListenerRegistered;
	private ListView mIntervalsListView;
	private ExtendedCountDownTimer mExerciseTimer;
	private String mCurrentUnit = "";
	private UnitDto mWeightDto = null;
	private Long mActualTime = null;

	private void registerIntervalTrainingListener() {
		if(!mIntervalTrainingListenerRegistered) {
			// Called once the endurance screen finishes an interval exercise. Its results are read
			// back from the database and reported to the service, and the session moves on without
			// a Next press here.
			EnduranceActivity.addIntervalTrainingListener(this, new IntervalTrainingListener() {
				@Override
				public void onIntervalTrainingFinished(long exerciseId) {
					DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
					TrainingPlanExerciseDao trainingPlanExerciseDao = daoSession.getTrainingPlanExerciseDao();
					// load actual results from endurance activity
					TrainingPlanExercise trainingPlanExercise = trainingPlanExerciseDao.load(exerciseId);
					// make exercise parameters from it
					ExerciseParameters parameters = new ExerciseParameters();
					// actual_time is stored as whole seconds and ExerciseParameters.time takes
					// milliseconds, so "90" becomes 90000. A null actual value stays null instead
					// of being parsed.
					parameters.time = trainingPlanExercise.getActual_time() != null ? Long.parseLong(trainingPlanExercise.getActual_time())*1000L : null;
					parameters.distance = trainingPlanExercise.getActual_distance() != null ? Double.parseDouble(trainingPlanExercise.getActual_distance()) : null;

					// finish training plan exercise
					mTrainingService.finishExercise(parameters);

					// continue with the next
					nextExercise();
				}
			});
			mIntervalTrainingListenerRegistered = true;
		}
	}

	private void unregisterIntervalTrainingListener() {
		if(mIntervalTrainingListenerRegistered) {
			EnduranceActivity.removeIntervalTrainingListener(this);
			mIntervalTrainingListenerRegistered = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMetricSystem = SessionUtils.getAthlete().isMetricSystem();
		mTrainingServiceConnecion = null;
		handleIntent();
		handlePreferences();
		initUi();
		registerIntervalTrainingListener();
		// Shows the heart rate passed in the intent right away, before the service reports one.
		if (mLastHeartRate != null && mLastHeartRate > 0) {
			onHeartRateReceived(mLastHeartRate);
		}
		// Created last in onCreate and used by onDestroy, finishTrainingSession and
		// abortTrainingSession.
		mFinishSessionUtils = new FinishSessionUtils(this, mSessionId, TrainingsPlanSession.FinishingType.GUIDED);
	}

	@Override
	protected void onDestroy() {
		unregisterIntervalTrainingListener();
		unbindGuidedTrainingService();
		// Reaching destroy without finishing or aborting is treated as the app being killed. The
		// abort date is stored, the event is tracked and a still-connected service is stopped
		// explicitly.
		if(!mSessionFinishedSafely) {
			mFinishSessionUtils.setAbortedSessionDate(new Date());
			MixpanelUtils.trackAbortSession(this, MixpanelUtils.AbortReason.APPKILL);
			if(mTrainingService != null) {
				//explicitly stop service
				mTrainingService.stopSelf();
			}
		}
		// Cancelled here so timer ticks do not reach views after destroy.
		cancelExerciseTimer();
		AndroidFlowApplication.getTrainingExceptionHandler().deactivate();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Binding follows onStart and onStop. The bound flag turns a second unbind after finish or
		// abort into a no-op.
		unbindGuidedTrainingService();
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		bindGuidedTrainingService();
	}

	private void getViewReferences() {
		mProgressContainerLayout = ButterKnife.findById(mContainerLayout, R.id.flProgressContainer);
		mProgressSeekArc = ButterKnife.findById(mProgressContainerLayout, R.id.saProgress);
		mProgressTextView = ButterKnife.findById(mProgressContainerLayout, R.id.tvProgress);
		mProgressInfoTextView = ButterKnife.findById(mProgressContainerLayout, R.id.tvProgressInfo);
		mProgressInfo2TextView = ButterKnife.findById(mProgressContainerLayout, R.id.tvProgressInfo2);
		mWeightLayout = ButterKnife.findById(mContainerLayout, R.id.llWeight);
		mIntervalsListView = ButterKnife.findById(mContainerLayout, R.id.lvIntervals);
		mNumberPickerLayout = ButterKnife.findById(mContainerLayout, R.id.number_picker);
		mNumberPickerTextView = ButterKnife.findById(mNumberPickerLayout, R.id.tv_picker);
		mCadenceTextView = ButterKnife.findById(mContainerLayout, R.id.tv_picker_subcaption);
		mNumberPickerUpTextViewFont = ButterKnife.findById(mNumberPickerLayout, R.id.button_up);
		mNumberPickerDownTextViewFont = ButterKnife.findById(mNumberPickerLayout, R.id.button_down);
	}

	private void initUi() {
		setContentView(R.layout.activity_guided_training);
		ButterKnife.bind(this);
		getViewReferences();
		initToolbar();
		initCurrentExerciseSection();
		initNumberPicker();
		initEditParameterSection();
	}

	private void initToolbar() {
		setUpBackNavigation(mToolbar);
	}

	private void refreshUi() {
		mExerciseAdapter.initEntries();
		mExerciseAdapter.notifyDataSetChanged();
	}

	private void initEditParameterSection() {
		mEditWeightDialog = new EditExerciseParameterDialogView(this, mContainerLayout);
		EditExerciseParameterDialogView.EditExerciseParameterDialogListener dialogListener = createWeightDialogListener();
		mWeightLayout.setOnClickListener(createEditParameterOnClickListener(dialogListener));
	}

	private EditExerciseParameterDialogView.EditExerciseParameterDialogListener createWeightDialogListener() {
		return new EditExerciseParameterDialogView.EditExerciseParameterDialogListener() {
			@Override
			public void onOkButton(UnitDto unitDto, String newValue) {
				unitDto.setValue(newValue);
				mWeightTextView.setText(unitDto.getValueWithUnit(GuidedTrainingActivity.this));
			}
		};
	}

	private View.OnClickListener createEditParameterOnClickListener(final EditExerciseParameterDialogView.EditExerciseParameterDialogListener dialogListener) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TrainingPlanExercise trainingPlanExercise = getCurrentTrainingPlanExercise();
				// get last weight from shared preferences (if any)
				Float exerciseSavedWeight = WeightPreferencesUtils.loadExerciseWeight(GuidedTrainingActivity.this, trainingPlanExercise.getLinkedExercise());
				// Without a target weight the dialog starts from 0 kg in the athlete's unit
				// system. The weight saved for this exercise is passed alongside.
				if(mWeightDto==null) {
					mWeightDto = new UnitDto("weight", 0., "kg").getInCurrentUnitSystem();
					mWeightDto.setIcon(R.string.icon_barbell);
				}
				mEditWeightDialog.setupDialog(mWeightDto, dialogListener, exerciseSavedWeight);
				mEditWeightDialog.showDialog();
			}
		};
	}

	private void initNumberPicker() {
		initNumberPickerUpClick();
		initNumberPickerDownClick();
	}

	private void initNumberPickerUpClick() {
		mNumberPickerUpTextViewFont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Leaving zero recolours the down button as active. At zero it is greyed and
				// further presses do nothing, so the value never goes below 0.
				if(mNumberPickerValue == 0) {
					int accentColor = ContextCompat.getColor(GuidedTrainingActivity.this, R.color.accent);
					mNumberPickerDownTextViewFont.setTextColor(accentColor);
				}
				mNumberPickerValue++;
				refreshNumberPicker();
			}
		});
	}

	private void initNumberPickerDownClick() {
		mNumberPickerDownTextViewFont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mNumberPickerValue>0) {
					mNumberPickerValue--;
					refreshNumberPicker();
				}
				if(mNumberPickerValue == 0) {
					int grey = ContextCompat.getColor(GuidedTrainingActivity.this, R.color.grey_very_light);
					mNumberPickerDownTextViewFont.setTextColor(grey);
				}
			}
		});
	}

	private void refreshNumberPicker() {
		// Shows value and unit, for example "12 x" for repetitions or "400 m" for distance.
		mNumberPickerTextView.setText(String.format(Locale.getDefault(), "%d %s", mNumberPickerValue, mCurrentUnit));
	}

	private void initCurrentExerciseSection() {
		mExerciseAdapter = new ExerciseAdapter(this, mSessionId, true);
		// initially load exercises
		mExerciseAdapter.initEntries();

		mCurrentExerciseView.setAdapter(mExerciseAdapter);
		mCurrentExerciseView.setScrollingEnabled(false);

		mDividerBigLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				toggleExerciseList();
			}
		});
	}


	private int getExerciseAdapterPosition() {
		return mExerciseAdapterPosition;
	}

	private void toggleExerciseList() {
		if (mExerciseListExpanded) {
			closeExerciseList();
		} else {
			openExerciseList();
		}
	}

	private void openExerciseList() {
		// The expanded list covers the content area and the footer below it. The session footer is
		// added only when the footer button is visible.
		int height = mContainerLayout.getHeight() + mFooterButtonLayout.getHeight() + mCurrentExerciseView.getHeight();
		if(mFooterButtonLayout.getVisibility() == View.VISIBLE) {
			// if the footer button is visible, the session footer height is added as well
			height += mSessionFooterLayout.getHeight();
		}
		ResizeAnimation resizeAnimation = new ResizeAnimation(mCurrentExerciseView, height);
		resizeAnimation.setDuration(500);
		resizeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				rotateDividerIcon(0f, 180f);

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		mCurrentExerciseView.startAnimation(resizeAnimation);
		mCurrentExerciseView.setScrollingEnabled(true);
		mExerciseListExpanded = true;
		hideVideoControls();
	}

	private void closeExerciseList() {
		// These heights must match setExerciseCellHeight: 27 dp for a pause row and 76 dp for an
		// exercise row.
		int height = ScreenSizeUtils.dpToPx(isCurrentExercisePause() ? 27 : 76, this);
		ResizeAnimation resizeAnimation = new ResizeAnimation(mCurrentExerciseView, height);
		resizeAnimation.setDuration(500);
		resizeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				rotateDividerIcon(180f, 0f);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				onCloseExerciseListAnimationEnd();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		mCurrentExerciseView.startAnimation(resizeAnimation);
		mCurrentExerciseView.setScrollingEnabled(false);
		mExerciseListExpanded = false;
	}

	/**
	 * Two steps: after 100 ms the list scrolls the current row to the top over 250 ms. At 350 ms,
	 * when that scroll has ended, any remaining motion is stopped and the row is selected
	 * directly.
	 */
	private void onCloseExerciseListAnimationEnd() {
		// scroll previous to current (and hide needless scroll)
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mCurrentExerciseView.smoothScrollToPositionFromTop(getExerciseAdapterPosition(), 0, 250);
			}

		}, 100);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mCurrentExerciseView.smoothScrollBy(0,0);
				mCurrentExerciseView.setSelection(getExerciseAdapterPosition());
			}
		}, 350);
	}

	private void hideVideoControls() {
		if (mCustomMediaController != null) {
			mCustomMediaController.hide();
		}
	}

	private boolean isCurrentExercisePause() {
		return isExercisePause(getCurrentExercise());
	}

	private boolean isExercisePause(Exercise exercise) {
		return exercise.getIs_pause() != null && exercise.getIs_pause();
	}

	private Exercise getCurrentExercise() {
		return mCurrentTrainingPlanExercise.getLinkedExercise();
	}

	public TrainingPlanExercise getCurrentTrainingPlanExercise() {
		return mCurrentTrainingPlanExercise;
	}

	private void setCurrentTrainingPlanExercise(TrainingPlanExercise trainingPlanExercise) {
		mCurrentTrainingPlanExercise = trainingPlanExercise;
	}

	private void handleIntent() {
		Bundle extras = getIntent().getExtras();

		// The session id is required. The belt flag defaults to false, and a heart rate value is
		// taken only when a belt is connected.
		if (extras == null || !extras.containsKey(ARG_SESSION_ID)) {
			throw new IllegalArgumentException(TAG + " has to be called with an intent containing at least the following arguments: ARG_SESSION_ID, ARG_HEART_RATE_BELT");
		}

		mSessionId = extras.getLong(ARG_SESSION_ID);
		mHeartRateBeltConnected = extras.getBoolean(ARG_HEART_RATE_BELT);
		if(extras.containsKey(ARG_HEART_RATE_BELT_VALUE) && mHeartRateBeltConnected) {
			mLastHeartRate = extras.getInt(ARG_HEART_RATE_BELT_VALUE);
		}
	}

	private void handlePreferences() {
		SharedPreferences preferences = AndroidFlowApplication.getPreferences();
		mAutoPlayVideos = preferences.getBoolean("autoPlayVideos", true);
		mAutoLoopVideos = preferences.getBoolean("autoLoopVideos", true);

		SettingsManager settingsManager = new SettingsManager(this);
		// These SettingsManager values replace the two preference reads above, so they are the
		// ones used for video playback.
		mAutoPlayVideos = settingsManager.shouldAutoPlayVideos();
		mAutoLoopVideos = settingsManager.shouldAutoLoopVideos();

		// Stored as seconds with a default of 3 and converted to milliseconds for the Next button
		// lock, so 3 gives 3000.
		mDisableNextDuration = preferences.getInt("disableNext", 3) * 1000L;
	}


	private void startOrResumeTrainingSession() {
		// Resuming sets the chronometer base back by the time already trained. With 125000 ms
		// elapsed, the display continues at 2:05.
		if(mTrainingService.sessionAlreadyStarted()) {
			mTrainingService.resumeSession();
			// restore base time:
			mChronometer.setBase(SystemClock.elapsedRealtime()-mTrainingService.getElapsedTimeFromTrainingStart());
			if(mCurrentTrainingPlanExercise == null) {
				// we need to show current exercise (and get its object)
				showResumedExercise();
			}
		} else {
			mTrainingService.startSession();
			// startSession followed by nextExercise(false) prepares the first exercise; the
			// adapter position then moves from -1 to its row.
			nextExercise(false);
			advanceExerciseAdapterPosition();
		}
		// start elapsed time counter
		mChronometer.start();
	}

	/**
	 * Marked as finished before finish() so onDestroy does not record the session as aborted.
	 */
	private void finishTrainingSession() {
		mTrainingService.finishSession();
		unregisterIntervalTrainingListener();
		unbindGuidedTrainingService();
		mSessionFinishedSafely = true;
		MixpanelUtils.trackCloseSession(this, MixpanelUtils.Resolution.FINISHED, MixpanelUtils.ExecutionManner.GUIDED, mHeartRateBeltConnected);
		mFinishSessionUtils.finishSession();
		finish();
	}

	/**
	 * The listener is removed before aborting so a late endurance result cannot finish an exercise
	 * of this session. Setting mSessionFinishedSafely keeps onDestroy from tracking an app kill.
	 */
	private void abortTrainingSession() {
		unregisterIntervalTrainingListener();
		mTrainingService.abortSession();
		cancelExerciseTimer();
		unbindGuidedTrainingService();
		MixpanelUtils.trackCancelSession(this, MixpanelUtils.ExecutionManner.GUIDED, mHeartRateBeltConnected);
		mSessionFinishedSafely = true;
		mFinishSessionUtils.abortSession();
		finish();
	}

	private void finishExercise() {
		finishExercise(true);
	}

	private void finishExercise(boolean doNextExercise) {
		cancelExerciseTimer();
		mTrainingService.finishExercise(getExerciseParameters(getCurrentTrainingPlanExercise()));
		// retrieve the actual weight value
		String newWeightValue = getCurrentTrainingPlanExercise().getActual_weight();
		// Stored per exercise so the weight dialog can offer it again next time.
		if(newWeightValue != null) {
			// save it, if there is any, in shared preferences
			WeightPreferencesUtils.saveExerciseWeight(this, getCurrentExercise(), Float.valueOf(newWeightValue));
		}
		resetNumberPickerValues();
		if(doNextExercise) {
			nextExercise();
		}
	}

	private ExerciseParameters getExerciseParameters(TrainingPlanExercise tpExercise) {
		ExerciseParameters parameters = new ExerciseParameters();
		parameters.distance = getParameterDistance(tpExercise);
		parameters.weight = getParameterWeight(tpExercise);
		parameters.repetitions = getParameterRepetitions(tpExercise);
		parameters.time = getParameterTime(tpExercise);
		return parameters;
	}

	private Double getParameterDistance(TrainingPlanExercise tpExercise) {
		return UNIT_DISTANCE.equals(mCurrentUnit) ? Double.valueOf(mNumberPickerValue) : tpExercise.hasTargetDistance() ? Double.valueOf(tpExercise.getTarget_distance()) : null;
	}

	private Double getParameterWeight(TrainingPlanExercise tpExercise) {
		Double value = null;
		String targetWeight = tpExercise.getTarget_weight();
		if(!StringUtils.isEmpty(targetWeight)) {
			value = Double.valueOf(targetWeight);
		}
		// check for new weight input
		if(mWeightDto != null) {
			// A weight that was shown or edited overrides the target weight string and is passed
			// through UnitConverter.
			value = UnitConverter.convert(mWeightDto, false).getDoubleValue();
		}
		return value;
	}

	private Integer getParameterRepetitions(TrainingPlanExercise tpExercise) {
		return UNIT_REPETITIONS.equals(mCurrentUnit) ? Integer.valueOf(mNumberPickerValue) : tpExercise.hasTargetRepetitions() ? Integer.valueOf(tpExercise.getTarget_repetitions()) : null;
	}

	/**
	 * Order of precedence: the timer's measured milliseconds when the exercise has a target time,
	 * then the picker value when its unit is seconds, then the target time multiplied by 1000,
	 * otherwise null.
	 */
	private Long getParameterTime(TrainingPlanExercise tpExercise) {
		final Long exerciseTimeInSeconds;
		if(mActualTime != null && tpExercise.hasTargetTime()) {
			exerciseTimeInSeconds = mActualTime;
		} else if(UNIT_TIME.equals(mCurrentUnit)) {
			exerciseTimeInSeconds = (long) mNumberPickerValue;
		} else {
			if(tpExercise.hasTargetTime()) {
				exerciseTimeInSeconds = Long.valueOf(tpExercise.getTarget_time()) * 1000;
			} else {
				exerciseTimeInSeconds = null;
			}
		}
		return exerciseTimeInSeconds;
	}

	private void nextExercise() {
		nextExercise(true);
	}

	/**
	 * With changePosition false the service only prepares the exercise at its current position and
	 * the list highlight stays put. This is the path for the first exercise and for an enqueued
	 * skip. The session is finished only when moving forward with nothing left.
	 */
	private void nextExercise(boolean changePosition) {
		if(!mTrainingService.hasNextExercise() && changePosition) {
			finishTrainingSession();
		} else {
			TrainingPlanExercise tpExercise;
			if(changePosition) {
				tpExercise = mTrainingService.nextExercise();
				advanceExerciseAdapterPosition();
			} else {
				tpExercise = mTrainingService.prepareExercise();
			}
			setCurrentTrainingPlanExercise(tpExercise);
			skipPausesWithNoTime(tpExercise);
		}
	}

	/**
	 * A pause without a target time has no timer to end it, so it is skipped at once. skipExercise
	 * leads back here through nextExercise, so consecutive untimed pauses are all passed over.
	 */
	private void skipPausesWithNoTime(TrainingPlanExercise tpExercise) {
		if(isCurrentExercisePause() && !tpExercise.hasTargetTime()) {
			// pause: skip it, if it could not be timed properly (i.e. hasn't specified time parameter)
			skipExercise(false);
		} else {
			showCurrentExercise();
		}
	}

	private void showCurrentExercise() {
		renderCurrentExercise();
		showSessionProgress();
		// Locks the Next or Finish button for mDisableNextDuration each time an exercise is shown,
		// which is 3000 ms by default.
		disableFooterButton();
		TrainingPlanExerciseSlot tpExerciseSlot = mCurrentTrainingPlanExercise.getTrainingPlanExerciseSlot();
		if (tpExerciseSlot.hasTrainerComment()) {
			showTrainerComment(tpExerciseSlot);
		}
		mTrainingService.startExercise();

		// Pauses and exercises that are not time based start their timer now; other timed
		// exercises wait for the Start button. startCurrentExerciseTimer does nothing when
		// showExerciseTimer created no timer.
		if(mCurrentTrainingPlanExercise.isPauseOrNotTimeBased()) {
			startCurrentExerciseTimer();
		}
	}

	private void showResumedExercise() {
		TrainingPlanExercise tpExercise = mTrainingService.getExercise();
		setCurrentTrainingPlanExercise(tpExercise);
		renderCurrentExercise();
		showSessionProgress();
		disableFooterButton();

		TrainingPlanExerciseSlot tpExerciseSlot = tpExercise.getTrainingPlanExerciseSlot();
		if (tpExerciseSlot.hasTrainerComment()) {
			showTrainerComment(tpExerciseSlot);
		}

		// On resume the exercise is started only if its slot has no started_at yet; otherwise it
		// is only prepared.
		if(tpExercise.isPauseOrNotTimeBased()) {
			if(tpExercise.getTrainingPlanExerciseSlot().getStarted_at() == null){
				// started_at is not set, so the exercise is started now
				mTrainingService.startExercise();
			} else {
				// otherwise the exercise is only prepared
				mTrainingService.prepareExercise();
			}
			startCurrentExerciseTimer();
		}
	}

	private void startCurrentExerciseTimer() {
		// Cleared so a running timer reports only time measured by its own ticks.
		mActualTime = null;
		if(mExerciseTimer != null) {
			mExerciseTimer.start();
		}
	}

	/**
	 * The position starts at -1, so the first call lands on the first EXERCISE or BREAK row,
	 * stepping over rows of other types. When no further row exists the position stays, and the
	 * event is logged and sent at once.
	 */
	private void advanceExerciseAdapterPosition() {
		if(mExerciseAdapterPosition + 1 < mExerciseAdapter.getCount()) {
			ExerciseAdapter.ViewElement reps;
			do {
				reps = (ExerciseAdapter.ViewElement) mExerciseAdapter.getItem(++mExerciseAdapterPosition);
			} while (reps.mType != ExerciseAdapter.ViewElementType.EXERCISE && reps.mType != ExerciseAdapter.ViewElementType.BREAK);
		} else {
			Bugfender.e(TAG, "Trying to move past last exercise! (TPSessionID == " + mSessionId + ", AdapterExerciseCount = " + mExerciseAdapter.getCount() + ", AdapterExercisePosition = " + (mExerciseAdapterPosition + 1) + ")");
			Bugfender.forceSendOnce();
		}
	}

	private void showSessionProgress() {
		int currentPosition = mTrainingService.getExercisePosition();
		int totalExerciseCount = mTrainingService.getTotalExerciseCount();
		mCurrentExerciseTextView.setText(getString(R.string.exercise_count, currentPosition, totalExerciseCount));
		mSessionProgressBar.setMax(totalExerciseCount);
		mSessionProgressBar.setProgress(currentPosition);
	}

	private void showTrainerComment(TrainingPlanExerciseSlot tpExerciseSlot) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.trainer_comment)
				.setMessage(tpExerciseSlot.getTrainer_comment())
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void enableFooterButton() {
		mCenterButtonTitleTextView.setEnabled(true);
	}

	private void disableFooterButton() {
		mCenterButtonTitleTextView.setEnabled(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				enableFooterButton();
			}
		}, mDisableNextDuration);
	}

	private void renderCurrentExercise() {
		setExerciseCellHeight();
		selectCurrentExercise();
		hideExerciseContent();
		hideVideoControls();
		if (isCurrentExercisePause()) {
			renderPause();
		} else {
			if (isCurrentExerciseIntervalTraining()) {
				renderIntervalTraining();
				showStartExerciseButton();
			} else {
				renderExerciseContent();
				renderExerciseMainButton();
			}
		}
		View button = ButterKnife.findById(mDividerBigLayout, R.id.llDividerIcon);
		// Turns the divider arrow back to 0 degrees from wherever it points, matching the
		// collapsed list.
		rotateDividerIcon(button.getRotation(), 0);
		mCurrentExerciseView.setScrollingEnabled(false);
		mExerciseListExpanded = false;
	}

	private void renderExerciseMainButton() {
		if(getCurrentTrainingPlanExercise().getParameterType() != TrainingPlanExercise.ParameterType.TIME_ONLY) {
			if(mTrainingService.hasNextExercise()) {
				showNextExerciseButton();
			} else {
				showFinishSessionButton();
			}
		} else {
			showStartExerciseButton();
		}
	}

	private void setExerciseCellHeight() {
		// Uses the same row heights as closeExerciseList when collapsing.
		int rowHeight = ScreenSizeUtils.dpToPx(isCurrentExercisePause() ? 27 : 76, this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
		mCurrentExerciseView.setLayoutParams(params);
	}

	private void selectCurrentExercise() {
		mCurrentExerciseView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The newer removal method is used above API 16 and the deprecated name otherwise.
				// The listener removes itself so the selection is applied once, after the new row
				// height has been laid out.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
					mCurrentExerciseView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					mCurrentExerciseView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				mCurrentExerciseView.setSelection(getExerciseAdapterPosition());
			}
		});
	}

	private void hideExerciseContent() {
		mCadenceTextView.setVisibility(View.GONE);
		mNumberPickerLayout.setVisibility(View.GONE);
		mProgressContainerLayout.setVisibility(View.GONE);
		mIntervalsListView.setVisibility(View.GONE);
		mNoImageImageView.setVisibility(View.GONE);
		mVideoLayout.setVisibility(View.GONE);
		mIntervalsListView.setVisibility(View.GONE);
		// Weight and heart rate are made invisible rather than gone, so they keep their space in
		// the layout.
		mWeightLayout.setVisibility(View.INVISIBLE);
		mContainerHrFromTo.setVisibility(View.INVISIBLE);
	}

	private void renderExerciseContent() {
		mCurrentUnit = "";
		switch (getCurrentTrainingPlanExercise().getParameterType()) {
			case NONE:
				showExerciseVideo();
				break;
			case TIME_ONLY:
				showExerciseTimer();
				break;
			case REPETITIONS_ONLY:
				showExerciseRepetitions();
				break;
			case DISTANCE_ONLY:
				showExerciseDistance();
				break;
			case REPETITIONS_AND_CADENCE:
				showExerciseRepetitionsAndCadence();
				break;
			case DISTANCE_AND_CADENCE:
				showExerciseDistanceAndCadence();
				break;
		}
		showExerciseWeightIfNeeded();
		showExerciseHeartRateInfoIfNeeded();
	}

	private void showExerciseWeightIfNeeded() {
		if(getCurrentExercise().hasEditableWeight() || getCurrentTrainingPlanExercise().hasTargetWeight()) {
			showExerciseWeight();
		} else {
			// Cleared so the weight of an earlier exercise is not reported for one without weight.
			mWeightDto = null;
		}

	}

	private void showExerciseHeartRateInfoIfNeeded() {
		if(getCurrentTrainingPlanExercise().hasTargetHeartRateFrom() || getCurrentTrainingPlanExercise().hasTargetHeartRateTo()) {
			showExerciseHeartRateInfo();
		}
	}

	private void renderPause() {
		// A pause has no weight, so the one of the exercise before it is not reported for it.
		mWeightDto = null;
		mCenterButtonTitleTextView.setVisibility(View.GONE);
		showExerciseTimer();
	}

	private void showExerciseTimer() {
		// Starts at the full target so that a timed exercise ended before any tick still reports
		// its target time.
		long targetTime = getCurrentTrainingPlanExercise().getTargetTimeMillis();
		mActualTime = targetTime;
		final int size, color;
		if (isCurrentExercisePause()) {
			size = ScreenSizeUtils.dpToPx(64, this);
			color = ContextCompat.getColor(this, R.color.info);
		} else {
			size = ScreenSizeUtils.dpToPx(128, this);
			color = ContextCompat.getColor(this, R.color.accent);
		}

		mProgressContainerLayout.setVisibility(View.VISIBLE);
		mProgressTextView.setText(ExtendedDateUtils.getDurationString(targetTime));
		mProgressTextView.setTextColor(ContextCompat.getColor(this, R.color.black));
		mProgressInfoTextView.setVisibility(View.GONE);
		mProgressInfo2TextView.setVisibility(View.GONE);
		mProgressSeekArc.getProgressPaint().setColor(color);
		mProgressSeekArc.setPadding(size, size, size, size);
		// 1000 is the full arc, on the same scale the ticks use below.
		mProgressSeekArc.setProgress(1000);

		mExerciseTimer = createCountDownTimer(targetTime);
	}

	private ExtendedCountDownTimer createCountDownTimer(final long targetTime) {
		return new ExtendedCountDownTimer(targetTime, 10) {
			@Override
			public void onTick(long millisUntilFinished) {
				onCountDownTimerTick(targetTime, millisUntilFinished);
			}

			@Override
			public void onFinish() {
				onCountDownTimerFinished();
			}
		};
	}

	private void onCountDownTimerTick(long targetTime, long millisUntilFinished) {
		// Elapsed time is the target minus what remains. Once the countdown runs past zero the
		// remainder is negative, so 2000 ms over a 30000 ms target gives 32000.
		mActualTime = targetTime - millisUntilFinished;
		if(millisUntilFinished>=0L) {
			// The arc runs on a 0 to 1000 scale that shrinks with the remaining time. For example,
			// 15000 of 60000 ms left gives 250.
			int progress = (int) ((double) millisUntilFinished / targetTime * 1000.0);
			mProgressSeekArc.setProgress(progress);
		} else {
			mProgressSeekArc.setProgress(0);
		}
		writeProgressTime(millisUntilFinished);
	}

	/**
	 * Pauses end on their own when time is up. Other exercises only get a Next or Finish button,
	 * so the user ends them.
	 */
	private void onCountDownTimerFinished() {
		playSound(AudioPlayer.Sound.DOUBLE_BEEP);
		if (isCurrentExercisePause()) {
			finishExercise();
		} else {
			if(mTrainingService.hasNextExercise()) {
				showNextExerciseButton();
			} else {
				showFinishSessionButton();
			}
		}
	}

	private void writeProgressTime(long millisUntilFinished) {
		if(millisUntilFinished<0L) {
			mProgressTextView.setTextColor(ContextCompat.getColor(this, R.color.danger));
		} else {
			mProgressTextView.setTextColor(ContextCompat.getColor(this, R.color.black));
		}
		// Hundredths of a second shown after the main duration: 12345 ms gives 1234 % 100 = 34,
		// printed as ".34". The absolute value keeps overtime digits positive; overtime is marked
		// only by the red colour set above.
		long centisecond = Math.abs(millisUntilFinished)/10 % 100;
		String centisecondExtendedString = String.format(Locale.US, "<small><small><small>.%02d</small></small></small>", centisecond);
		String timeFormat = ExtendedDateUtils.getDurationString(millisUntilFinished) + centisecondExtendedString;
		mProgressTextView.setText(Html.fromHtml(timeFormat));
	}

	private void playSound(AudioPlayer.Sound sound) {
		try {
			AudioPlayer audio = new AudioPlayer(GuidedTrainingActivity.this, sound);
			audio.play();
		} catch (IOException e) {
			Log.e(TAG, sound.toString() + " not found");
		}
	}


	private void showExerciseWeight() {
		TrainingPlanExercise tpExercise = getCurrentTrainingPlanExercise();
		if(tpExercise.hasTargetWeight()) {
			// -> the target weight will be shown
			Float weight = null;
			try {
				weight = Float.valueOf(tpExercise.getTarget_weight());
			} catch (NumberFormatException e) {
				Log.e(TAG, tpExercise.getTarget_weight() + " is not a number");
			}

			if(weight != null) {
				mWeightDto = new UnitDto("weight", weight, "kg").getInCurrentUnitSystem();
				mWeightTextView.setText(mWeightDto.getValueWithUnit(this));
				mWeightLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// -> will have weight input in edit dialog only
			mWeightDto = null;
			mWeightLayout.setVisibility(View.VISIBLE);
			mWeightTextView.setText(R.string.editable_weight_hint);
		}
	}

	private void showExerciseHeartRateInfo() {
		TrainingPlanExerciseViewUtils tpeViewUtil = new TrainingPlanExerciseViewUtils(getCurrentTrainingPlanExercise());

		mTvHrFromTo.setText(tpeViewUtil.heartRateInfo(true));
		mContainerHrFromTo.setVisibility(View.VISIBLE);
	}

	private void showExerciseDistanceAndCadence() {
		showExerciseDistance();

		mCadenceTextView.setVisibility(View.VISIBLE);
		mCadenceTextView.setText(getCurrentTrainingPlanExercise().getTarget_cadence());
	}

	private void showExerciseRepetitionsAndCadence() {
		showExerciseRepetitions();

		mCadenceTextView.setVisibility(View.VISIBLE);
		mCadenceTextView.setText(getCurrentTrainingPlanExercise().getTarget_cadence());
	}

	private void showExerciseDistance() {
		mNumberPickerLayout.setVisibility(View.VISIBLE);
		// The target distance is rounded for the integer picker, so "42.6" gives 43.
		int value = Math.round(Float.valueOf(getCurrentTrainingPlanExercise().getTarget_distance()));

		setNumberPicker(value, UNIT_DISTANCE);
	}

	private void showExerciseRepetitions() {
		mNumberPickerLayout.setVisibility(View.VISIBLE);
		int value = Integer.valueOf(getCurrentTrainingPlanExercise().getTarget_repetitions());

		setNumberPicker(value, UNIT_REPETITIONS);

	}

	private void setNumberPicker(int value, String unit) {
		mNumberPickerValue = value;
		mCurrentUnit = unit;

		refreshNumberPicker();
	}

	/**
	 * Called after each exercise is reported, so the next one starts with no picker unit and the
	 * parameter getters fall back to target values.
	 */
	private void resetNumberPickerValues() {
		mNumberPickerValue = 0;
		mCurrentUnit = "";
	}

	private void showStartExerciseButton() {
		setFooterButton(R.string.start, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCurrentExerciseIntervalTraining()) {
					showStartIntervalTrainingDialog();
				} else {
					// The timer starts on this press and the button turns into Next, so the
					// exercise can be ended before time is up.
					playSound(AudioPlayer.Sound.BEEP);
					mExerciseTimer.start();
					showNextExerciseButton();
				}
			}
		});
	}

	private void cancelExerciseTimer() {
		if(mExerciseTimer != null) {
			mExerciseTimer.cancel();
			mExerciseTimer = null;
		}
	}

	private void showNextExerciseButton() {
		setFooterButton(R.string.next, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishExercise();
			}
		});
	}

	private void showFinishSessionButton() {
		setFooterButton(R.string.finish, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passing false records the last exercise without calling nextExercise, which
				// would itself end the session. That way finishTrainingSession runs only once
				// here.
				finishExercise(false);
				finishTrainingSession();
			}
		});
	}

	private void setFooterButton(int buttonTitleResourceId, View.OnClickListener onClickListener) {
		mCenterButtonTitleTextView.setVisibility(View.VISIBLE);
		mCenterButtonTitleTextView.setText(buttonTitleResourceId);
		mCenterButtonTitleTextView.setOnClickListener(onClickListener);
	}

	private void showExerciseVideo() {
		if (getCurrentExercise().hasVideo()) {
			mVideoLayout.setVisibility(View.VISIBLE);
			mNoImageImageView.setVisibility(View.GONE);

			// A new controller is created for each video exercise; initLocalVideo relies on it
			// being set.
			mCustomMediaController = new CustomMediaController(this, false, false);
			mExerciseVideoView.setMediaController(mCustomMediaController);

			initExerciseVideo();
		} else {
			mNoImageImageView.setVisibility(View.VISIBLE);
			mVideoLayout.setVisibility(View.GONE);
		}
	}

	private void initExerciseVideo() {
		mErrorImageView.setVisibility(View.GONE);
		mExerciseVideoView.setVisibility(View.GONE);
		mExerciseVideoView.stopPlayback();

		String videoUrl = getCurrentExercise().getVideo_link_mobile();
		String videoFileName = getCurrentExercise().getVideoFileName();
		File destinationFile = new File(getFilesDir(), videoFileName);

		// there's already a cached file (and it's not empty)
		if (destinationFile.exists() && destinationFile.length() > 0) {
			initLocalVideo(videoFileName);
		} else {
			GetFileRequest getVideoRequest = new GetFileRequest(videoUrl, destinationFile);
			AndroidFlowApplication.getSpiceManager().execute(getVideoRequest, createVideoDownloadRequest(videoUrl, videoFileName));
		}
	}

	private RequestListener<Void> createVideoDownloadRequest(final String videoUrl, final String videoFileName) {
		return new RequestListener<Void>() {
			@Override
			public void onRequestFailure(SpiceException spiceException) {
				Log.e(TAG, "Failed to download video from URL: \"" + videoUrl + "\"");
				mLoadingProgressBar.setVisibility(View.GONE);
				mErrorImageView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onRequestSuccess(Void ignored) {
				VideoDao videoDao = AndroidFlowApplication.getDaoMaster().newSession().getVideoDao();
				Video video = new Video(videoFileName);
				// After a download, the file name is recorded in the video table before the file
				// is played from local storage.
				videoDao.insertOrReplace(video);
				initLocalVideo(videoFileName);
			}
		};
	}

	private void initLocalVideo(String videoFileName) {
		final String localVideoPath = getFilesDir().getAbsolutePath() + "/" + videoFileName;

		mCustomMediaController.setPath(localVideoPath);

		mExerciseVideoView.setVisibility(View.VISIBLE);
		mExerciseVideoView.setVideoPath(localVideoPath);
		mExerciseVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mLoadingProgressBar.setVisibility(View.GONE);
				mCustomMediaController.show();

				if (mAutoPlayVideos) {
					mExerciseVideoView.start();
				} else {
					// Without autoplay the video is moved to 100 ms so a frame is shown while
					// stopped.
					mExerciseVideoView.seekTo(100);
				}
				mediaPlayer.setLooping(mAutoLoopVideos);

				mVideoLayout.setBackgroundColor(ContextCompat.getColor(GuidedTrainingActivity.this, R.color.white));
			}
		});
	}

	private void renderIntervalTraining() {
		IntervalAdapter adapter = new IntervalAdapter(this, mCurrentTrainingPlanExercise);
		mIntervalsListView.setAdapter(adapter);
		mIntervalsListView.setVisibility(View.VISIBLE);
	}

	private void showStartIntervalTrainingDialog() {
		new AlertDialog.Builder(this)
				.setItems(R.array.start_interval_training_dialog, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 starts the whole interval training; any other item starts a
						// single interval.
						boolean singleInterval = (which != 0);
						IntentUtils.showIntervalEnduranceActivity(GuidedTrainingActivity.this, mCurrentTrainingPlanExercise, singleInterval, mHeartRateBeltConnected, mLastHeartRate);
					}
				}).show();
	}

	private boolean isCurrentExerciseIntervalTraining() {
		return mCurrentTrainingPlanExercise.isIntervalTraining();
	}

	private void bindGuidedTrainingService() {
		// The flag keeps repeated onStart calls from binding twice. The receiver and connection
		// kept here are the ones released in unbindGuidedTrainingService.
		if(!mTrainingServiceBound) {
			Intent intent = new GuidedTrainingService.IntentBuilder(this, mSessionId, mHeartRateBeltConnected, mLastHeartRate).useMetricSystem(mMetricSystem).build();
			mTrainingBroadcastReceiver = new GuidedTrainingService.DefaultBroadcastReceiver(mTrainingServiceCallback);
			mTrainingServiceConnecion = GuidedTrainingService.bind(this, intent, mTrainingBroadcastReceiver, mTrainingServiceCallback);
			mTrainingServiceBound = true;
		}
	}
	private void unbindGuidedTrainingService() {
		// Each handle is released only if set, and the flag is cleared so later calls from onStop
		// or onDestroy do nothing.
		if(mTrainingServiceBound) {
			if(mTrainingServiceConnecion != null) {
				unbindService(mTrainingServiceConnecion);
			}
			if(mTrainingBroadcastReceiver != null) {
				unregisterReceiver(mTrainingBroadcastReceiver);
			}

			mTrainingServiceBound = false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The skip item belongs to a menu rendered in the Ionicons icon font.
		return mShowSkipExerciseButton ? createOptionsMenuWithCustomFont(menu, R.menu.session, Font.IONICONS) : super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case R.id.action_session_skip:
				onSessionSkipOptionSelected();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	private void onSessionSkipOptionSelected() {
		TrainingPlanExerciseSlot tpExerciseSlot = mCurrentTrainingPlanExercise.getTrainingPlanExerciseSlot();
		List<TrainingPlanExerciseSlot> tpExerciseSlotList = tpExerciseSlot.getTrainingPlanExerciseSlotList();
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// enqueueing is offered only if further exercises follow
		final boolean showSkipAndEnqueue = tpExerciseSlot.getExercise_number() < tpExerciseSlotList.size();
		if(showSkipAndEnqueue) {
			addEnqueueButtonToSkipDialog(alertDialogBuilder);
		} else {
			alertDialogBuilder.setMessage(R.string.skip_exercise_long);
		}
		addSkipButtonToSkipDialog(alertDialogBuilder);
		addResumeButtonToSkipDialog(alertDialogBuilder);

		final AlertDialog skipDialog = alertDialogBuilder.create();
		skipDialog.show();
        /* Workaround for overlapping dialog buttons on newer Android versions */
		if (showSkipAndEnqueue && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			correctAlignementOfButtonsForAndroid51(skipDialog);
		}
	}

	private void addEnqueueButtonToSkipDialog(AlertDialog.Builder alertDialogBuilder) {
		alertDialogBuilder
				.setMessage(R.string.skip_or_enqueue_exercise_long)
				.setNegativeButton(R.string.yes_enqueue, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						skipExercise(true);
					}
				});
	}

	private void addSkipButtonToSkipDialog(AlertDialog.Builder alertDialogBuilder) {
		alertDialogBuilder
				.setPositiveButton(R.string.yes_skip, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						skipExercise(false);
					}
				});
	}

	private void addResumeButtonToSkipDialog(AlertDialog.Builder alertDialogBuilder) {
		alertDialogBuilder
				.setNeutralButton(R.string.no_resume, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
	}

	private void correctAlignementOfButtonsForAndroid51(AlertDialog skipDialog) {
		Button buttonPositive = skipDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		LinearLayout parent = (LinearLayout) buttonPositive.getParent();
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setGravity(Gravity.RIGHT);
	}

	/**
	 * The timer is cancelled first so its callbacks cannot finish the skipped exercise. The list
	 * entries are reloaded after the service has handled the skip; enqueueing does not advance the
	 * position.
	 */
	private void skipExercise(boolean isEnqueue) {
		cancelExerciseTimer();
		mTrainingService.skipExercise(isEnqueue);
		refreshUi();
		if(isEnqueue) {
			nextExercise(false);
		} else {
			nextExercise();
		}
	}

	private void rotateDividerIcon(float fromDegree, float toDegree) {
		View button = ButterKnife.findById(mDividerBigLayout, R.id.llDividerIcon);
		// Rotation is about the icon centre, and setFillAfter keeps the final angle after the 100
		// ms animation.
		int pivotX = button.getWidth() / 2;
		int pivotY = button.getHeight() / 2;
		Animation iconRotation = new RotateAnimation(fromDegree, toDegree, pivotX, pivotY);
		iconRotation.setDuration(100);
		iconRotation.setFillAfter(true);
		button.startAnimation(iconRotation);
	}

	private void onTrainingServiceConnected(GuidedTrainingService service) {
		mTrainingService = service;
		// A service without a valid session cannot continue, so the case is logged, sent at once
		// and the session is aborted.
		if(mTrainingService.isServiceReady()) {
			startOrResumeTrainingSession();
		} else {
			Bugfender.d(TAG, "Error: Connected to Guided Training Service,but there is no valid Training Session.");
			Bugfender.forceSendOnce();
			abortTrainingSession();
		}
	}

	private void onHeartRateReceived(int heartRate) {
		mHeartRateTextView.setText(String.valueOf(heartRate));
		mLastHeartRate = heartRate;
	}

	/**
	 * The back key is replaced by the abort dialog, so it never leaves the session without
	 * confirmation.
	 */
	@Override
	public void onBackPressed() {
		//default behaviour of back button is disabled, instead we show the abort dialog
		showAbortDialog();
	}

	private void showAbortDialog() {
		DialogInterface.OnClickListener positiveButtonListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// PROCEED EXIT BUTTON
				abortTrainingSession();
			}
		};

		new AbortTrainingSessionAlertDialog(this, positiveButtonListener).show();
	}

	/**
	 * Set in a field initializer, so the callback exists before onStart binds the service.
	 */
	private final GuidedTrainingService.Callback mTrainingServiceCallback = new GuidedTrainingService.Callback() {
		@Override
		public void onServiceConnected(GuidedTrainingService service) {
			onTrainingServiceConnected(service);
		}

		@Override
		public void onServiceDisconnected() {
			// Cleared on disconnect so onDestroy does not call stopSelf on a released service.
			mTrainingService = null;
		}

		@Override
		public void onHeartRateChanged(int newHeartRate) {
			onHeartRateReceived(newHeartRate);
		}
	};

}

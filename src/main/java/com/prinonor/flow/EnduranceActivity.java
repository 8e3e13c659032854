/*
 * Runs the screen for one endurance training session. It binds to EnduranceTrainingService and
 * renders the location, speed, distance and heart-rate callbacks it receives into an info panel, a
 * map panel and, for interval training, a countdown panel. Interval training drives two
 * ExtendedCountDownTimers, one for the whole plan and one for the current step, and moves from
 * step to step through nextInterval. Holding the footer button for one second pauses the session
 * and opens a dialog to resume, abort or save. Text-to-speech starts only after the TTS data check
 * returns, and then speaks heart-rate warnings on a repeating Timer and pace at each kilometre or
 * mile. onCreate reads the intent, builds the UI and binds the service, and the training itself
 * starts only when the service connects.
 */
package com.prinonor.flow;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.prinonor.androidflow.R;
import com.prinonor.flow.adapters.EndurancePauseDialogAdapter;
import com.prinonor.flow.elements.AbortTrainingSessionAlertDialog;
import com.prinonor.flow.elements.SeekArc;
import com.prinonor.flow.elements.TextViewFont;
import com.prinonor.flow.exceptions.EnduranceTrainingException;
import com.prinonor.flow.finishsession.utils.FinishSessionUtils;
import com.prinonor.flow.interfaces.PauseDialogListener;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.transferObjects.EnduranceZoneDto;
import com.prinonor.flow.model.transferObjects.TrainingIntervalDto;
import com.prinonor.flow.services.training.EnduranceTrainingService;
import com.prinonor.flow.services.training.IntervalTrainingListener;
import com.prinonor.flow.services.training.Pause;
import com.prinonor.flow.utils.AudioPlayer;
import com.prinonor.flow.utils.ExtendedCountDownTimer;
import com.prinonor.flow.utils.ExtendedDateUtils;
import com.prinonor.flow.utils.MixpanelUtils;
import com.prinonor.flow.utils.PermissionUtils;
import com.prinonor.flow.utils.SessionUtils;
import com.prinonor.flow.utils.SettingsManager;
import com.prinonor.flow.utils.UnitConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

public class EnduranceActivity extends BaseActivity {
    public static final String TAG = EnduranceActivity.class.getSimpleName();
    /**
     * Intent extra keys read by handleIntent(). The first four must be present or onCreate throws;
     * the zone indices and the belt value are optional.
     */
    public static final String ARG_EXERCISE_ID = "argExerciseId";
    public static final String ARG_IS_INDOOR = "argIsIndoor";
    public static final String ARG_IS_FREE_ENDURANCE = "argIsFreeEndurance";
    public static final String ARG_HEART_RATE_BELT = "argHeartRateBelt";
    public static final String ARG_ENDURANCE_ZONES = "argEnduranceZones";
    public static final String ARG_HEART_RATE_BELT_VALUE = "argHeartRateBeltValue";
    private static final float MAP_ROUTE_WIDTH = 20;
    /**
     * Zoom level used for the camera move that follows every location update.
     */
    private static final float MAP_ZOOM_LEVEL = 15.5f;
    /**
     * Request code that onActivityResult matches to recognise the answer to the TTS data check.
     */
    private static final int REQUEST_CHECK_TTS = 1;
    /** Action ID for broadcasts that interval exercises have been finished. */
    private static final String ACTION_INTERVAL_TRAINING_FINISHED = EnduranceActivity.class.getName() + ".ENDURANCE_TRAINING_FINISHED";
    /** Extra data key for broadcasts that interval exercises have been finished. */
    private static final String EXTRA_INTERVAL_EXERCISE_ID = "intervalExerciseId";
    /**
     * Arc that fills while the footer button is held. It is also recoloured with the other arcs
     * when the heart rate leaves or enters its range.
     */
    @BindView(R.id.saButtonProgress)
    SeekArc mButtonProgressSeekArc;
    /**
     * Container of the footer; the view that receives touches is its child btnFooterGreen, looked
     * up in getViewReferences().
     */
    @BindView(R.id.llFooterButton)
    View footerButtonContainer;

    // elements for interval training
    @BindView(R.id.saOuterProgress)
    SeekArc mOuterProgressSeekArc;
    /**
     * Panel holding the per-step countdown arc and texts; its children share ids with other
     * includes, so they are looked up inside this view.
     */
    @BindView(R.id.flProgressContainer)
    View mIntervalView;
    @BindView(R.id.tvBigHeartRate)
    TextView mBigHeartRateTextView;
    @BindView(R.id.llBigHeartRate)
    LinearLayout mBigHeartRateLayout;
    @BindView(R.id.tvBigHeartIcon)
    TextViewFont mBigHeartIconTextViewFont;

    /**
     * Hint shown in place of the chronometer or big heart rate while the footer button is held.
     */
    @BindView(R.id.tvHold)
    TextView mHoldTextView;

    /**
     * Row of interval, info and map icons that switches panels. It is hidden for indoor interval
     * training, which only shows the interval panel.
     */
    @BindView(R.id.llChooser)
    LinearLayout mChooserLayout;
    @BindView(R.id.tvIntervalIcon)
    TextView mIntervalIconTextView;

    /**
     * Shown in the info and map modes and hidden in interval mode.
     */
    @BindView(R.id.divider)
    View mDividerView;

    // elements for info screen
    @BindView(R.id.chElapsedTime)
    Chronometer mChronometer;
    @BindView(R.id.rlDistance)
    View mDistanceView;
    @BindView(R.id.rlSpeed)
    View mSpeedView;
    @BindView(R.id.rlPace)
    View mPaceView;
    @BindView(R.id.rlHeartRate)
    View mHeartRateView;
    @BindView(R.id.heartRateDivider)
    View mHeartRateDividerView;
    @BindView(R.id.tvHeartRateValue)
    TextView mHeartRateTextView;
    @BindView(R.id.tvInfoIcon)
    TextView mInfoIconTextView;
    @BindView(R.id.llInfo)
    LinearLayout mInfoLayout;
    @BindView(R.id.tvNextHeartRateLimit)
    TextView mNextHeartRateLimitTextView;
    @BindView(R.id.tvNextHeartRateZone)
    TextView mNextHeartRateZoneTextView;
    @BindView(R.id.tvNextHeartRateUnit)
    TextView mNextHeartRateUnitTextView;
    @BindView(R.id.tvArrowNextHeartRateZone)
    TextView mNextHeartRateZoneArrowTextView;
    @BindView(R.id.tvPreviousHeartRateLimit)
    TextView mPreviousHeartRateLimitTextView;
    @BindView(R.id.tvPreviousHeartRateZone)
    TextView mPreviousHeartRateZoneTextView;
    @BindView(R.id.tvPreviousHeartRateUnit)
    TextView mPreviousHeartRateUnitTextView;
    @BindView(R.id.tvArrowPreviousHeartRateZone)
    TextView mPreviousHeartRateZoneArrowTextView;
    @BindView(R.id.tvCurrentHeartRateZone)
    TextView mCurrentHeartRateZoneTextView;
    @BindView(R.id.tvMapIcon)
    TextView mMapIconTextView;
    /**
     * Map panel; whether it or mNoMapAvailableTextView is shown depends on mMapAvailable.
     */
    @BindView(R.id.flMapContainer)
    FrameLayout mMapContainerLayout;
    @BindView(R.id.tvNoMapAvailable)
    TextView mNoMapAvailableTextView;
    /**
     * Toggle icon for spoken heart-rate warnings, wired in initAudioButtons().
     */
    @BindView(R.id.tvHeartRateAudio)
    TextView mHeartRateAudioTextView;

    /**
     * Receiver class that listens to the ACTION_INTERVAL_TRAINING_FINISHED broadcast and redirects
     * it to the IntervalTrainingListener object that was given to it.
     */
    private static class IntervalTrainingReceiver extends BroadcastReceiver {
        /**
         * Receives every interval-finished broadcast this receiver gets, for the context that
         * registered it.
         */
        private final IntervalTrainingListener mListener;

        public IntervalTrainingReceiver(IntervalTrainingListener listener) {
            mListener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The exercise id sent by broadcastIntervalTrainingFinished(), or -1 if the extra is
            // absent.
            long exerciseId = intent.getLongExtra(EXTRA_INTERVAL_EXERCISE_ID, -1);
            mListener.onIntervalTrainingFinished(exerciseId);
        }
    }
    /**
     * One receiver per registering Context, kept across activity instances because it is static.
     * An entry stays until removeIntervalTrainingListener is called for that context.
     */
    private static HashMap<Context, IntervalTrainingReceiver> mIntervalReceivers = new HashMap<>();
    private TextView mPaceTextView;
    private TextView mSpeedTextView;
    private TextView mDistanceTextView;
    private TextView mSpeedCaptionTextView;
    private TextView mPaceCaptionTextView;
    private TextView mDistanceCaptionTextView;
    private TextView mSpeedUnitTextView;
    private TextView mDistanceUnitTextView;
    private TextView mPaceUnitTextView;
    private TextView mPaceAudioTextView;
    private TextView mFooterButtonTextView;
    private TextView mIntervalProgressTextView;
    private SeekArc mProgressSeekArc;
    private TextView mProgressInfoTextView;
    private TextView mProgressInfo2TextView;
    private GoogleMap mGoogleMap;
    private Polyline mRoutePolyLine;
    private Animation mHeartRateAnimation;
    /**
     * Zone indices forwarded to the service in bindEnduranceTrainingService(); null when the
     * intent has no ARG_ENDURANCE_ZONES.
     */
    private int[] mEnduranceZonesIndices;
    /**
     * Period of repeated heart-rate warnings in milliseconds, computed in handlePreferences().
     */
    private int mAudioInterval;
    /**
     * Language code from the settings; getAudioLanguage() treats "de" and "system" specially and
     * maps everything else to US English.
     */
    private String mAudioLanguage;

    /**
     * Set by safelyFinishSession(); while false, onDestroy() treats the end of the activity as a
     * killed session.
     */
    private boolean mSessionFinishedSafely;

    /**
     * View hidden while the footer button is held so the hold arc can take its place; chosen by
     * showBigHrOrTime() or lazily by the touch listener.
     */
    private View mHideOnButtonPressView;
    /**
     * Null until a heart rate arrives from the intent or the service; a non-null value makes
     * interval mode show the big heart rate instead of the chronometer.
     */
    private Integer mLastHeartRate;
    /**
     * Only meaningful together with the intent flag; a belt value from the intent is kept only
     * when this is true.
     */
    private boolean mHeartRateBeltConnected;
    private boolean mFreeEndurance;
    private boolean mPlayProgressNotifications;
    private boolean mPlayHeartRateWarnings;
    private boolean mMetricSystem;

    /*
    Initialized in onCreate(Bundle)
     */
    private long mExerciseId;
    /**
     * Indoor sessions skip the map entirely and, in interval mode, hide the panel chooser.
     */
    private boolean mIndoor;
    /** Utility object to take care of the finish session procedure. */
    private FinishSessionUtils mFinishSessionUtils;
    /** Toast used to display a warning text when the user tries to leave this activity. */
    private Toast mBackButtonDisabledToast;

    /** Used to receive location, speed and distance information from the service. */
    private EnduranceTrainingService.DefaultBroadcastReceiver mTrainingBroadcastReceiver;
    /** The bound training service, set once the service is connected. */
    private EnduranceTrainingService mTrainingService;
    /** Keeps track of the bind state of the interface. */
    private boolean mTrainingServiceBound = false;
    /** Connection to the training service for binding and unbinding. */
    private ServiceConnection mTrainingServiceConnecion;

    /** The currently running pause, or null if the training is not paused. */
    private Pause mCurrentPause;
    /** Countdown of the current interval step. */
    private ExtendedCountDownTimer mIntervalTimer;
    /** Countdown of the whole interval training. */
    private ExtendedCountDownTimer mOuterIntervalTimer;

    private AlertDialog mPauseDialog;

    private TextToSpeech mTextToSpeech;

    /** Holds the strings for the speech outputs forged by String.format(). */
    private HashMap<Speech, String> mSpeechStrings;

    /** TextToSpeech engine has been initialized successfully. */
    private TextToSpeech.OnInitListener mTtsOnInitListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) {
                try {
                    Locale languageLocale = getAudioLanguage();

                    if(languageLocale != null) {
                        mTextToSpeech.setLanguage(languageLocale);
                        // Speech strings are built only after the language is set, so they are
                        // read in the spoken language.
                        initSpeeches();
                    } else {
                        mTextToSpeech = null;
                    }
                } catch (IllegalArgumentException ex) {
                    mTextToSpeech = null;
                }
            }
        }
    };

    /**
     * True while the footer button is held; it stops updateHeartRate() from swapping the hold arc
     * out for the big heart rate.
     */
    private boolean mFooterButtonTouched = false;

    /**
     * Creates the view contents and initializes GUI elements.
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The unit system must be known before initUi() sets unit labels and before the speech
        // strings are built.
        mMetricSystem = SessionUtils.getAthlete().isMetricSystem();

        // handleIntent() runs first because initUi() depends on the indoor and free-endurance
        // flags it sets, and it throws when required extras are missing.
        handleIntent();
        handlePreferences();
        initUi();
        // The answer arrives later in onActivityResult(), which creates the engine only if voice
        // data is installed.
        requestTextToSpeechCheck();

        // Shows a heart rate passed in the intent right away, before the service delivers its
        // first reading.
        if(mLastHeartRate != null && mLastHeartRate > 0) {
            updateHeartRate(mLastHeartRate);
        }

        // Binding comes last; the training itself starts in onTrainingServiceConnected() once the
        // service is available.
        bindEnduranceTrainingService();
    }

    /**
     * Unbinds the EnduranceTrainingService. Takes care of all remaining tasks
     * if the session is about to be ended either by aborting or finishing it.
     */
    @Override
    protected void onDestroy() {
        // Unbinding is guarded by mTrainingServiceBound, so this is a no-op after abortTraining()
        // or the finish paths have already unbound.
        unbindEnduranceTrainingService();

        // Reached when the activity is destroyed without abort or free-session finish. A free
        // session records its abort date and an APPKILL event, and a connected service is asked to
        // aggregate results and stop.
        if (!mSessionFinishedSafely) {
            if (mFreeEndurance) {
                if (mFinishSessionUtils != null) {
                    mFinishSessionUtils.setAbortedSessionDate(new Date());
                }

                MixpanelUtils.trackAbortSession(this, MixpanelUtils.AbortReason.APPKILL);
            }

            if(mTrainingService != null) {
                mTrainingService.updateAggregatedResults();
                mTrainingService.stopSelf();
            }
        }

        // The training exception handler is deactivated for every free-endurance session, whether
        // or not it ended safely.
        if (mFreeEndurance) {
            AndroidFlowApplication.getTrainingExceptionHandler().deactivate();
        }

        stopSpeakingHeartRateWarnings();
        closeTextToSpeech();

        super.onDestroy();
    }

    /**
     * Marks the session as finished from within the activity, so that onDestroy()
     * does not treat the session as killed.
     */
    private void safelyFinishSession() {
        mSessionFinishedSafely = true;
    }

    private void handlePreferences() {
        SettingsManager settingsManager = new SettingsManager(this);
        mPlayProgressNotifications = settingsManager.shouldPlayProgressNotifications();
        mPlayHeartRateWarnings = settingsManager.shouldPlayHeartRateWarnings();
        mAudioLanguage = settingsManager.getTextToSpeechLanguage().code;

        // The stored "interval" preference is an index into the heartRateAudioInterval array,
        // defaulting to index 2. That entry is in seconds, so an entry of 30 gives mAudioInterval
        // = 30000 ms.
        int audioIntervalPref = AndroidFlowApplication.getPreferences().getInt("interval", 2);
        int[] audioIntervalArray = getResources().getIntArray(R.array.heartRateAudioInterval);
        mAudioInterval = audioIntervalArray[audioIntervalPref] * 1000;
    }

    /**
     * Requests info to check whether TTS data is installed on the user's device.
     */
    private void requestTextToSpeechCheck() {
        // With no activity to answer the check, the engine is never created, mTextToSpeech stays
        // null and all speech is silently skipped.
        try {
            Intent checkIntent = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            startActivityForResult(checkIntent, REQUEST_CHECK_TTS);
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, "getComparedValueText-to-speech is not available on this device: " + ex.fillInStackTrace());
        }
    }

    /**
     * Checks whether a request has been answered in order to receive info about the device's
     * TTS installation status.
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than CHECK_VOICE_DATA_PASS opens the installer, and no engine is
        // created during this activity's life.
        if (requestCode == REQUEST_CHECK_TTS) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                initTextToSpeech();
            } else {
                installTextToSpeechData();
            }
        }
    }

    private void initTextToSpeech() {
        mTextToSpeech = new TextToSpeech(this, mTtsOnInitListener);
    }

    /**
     * Shuts the engine down and drops the init listener; it is called from abortTraining(),
     * finishTraining() and onDestroy().
     */
    private void closeTextToSpeech() {
        if (mTextToSpeech != null) {
            mTextToSpeech.shutdown();
        }

        mTtsOnInitListener = null;
    }

    @Nullable
    private Locale getAudioLanguage() {
        // German is chosen when the preference is "de", or when it is "system" and the device
        // language is German; any other case starts from US English. For example, "system" on a
        // French device gives Locale.US.
        Locale languageLocale = Locale.US;

        if ("system".equals(mAudioLanguage) && "de".equals(Locale.getDefault().getLanguage())
                || "de".equals(mAudioLanguage)) {
            languageLocale = Locale.GERMANY;
        }

        // isLanguageAvailable() returns a negative code for missing or unsupported languages. An
        // unavailable choice falls back to US English, and null is returned when that is
        // unavailable too, which makes onInit discard the engine.
        if (!isTextToSpeechLanguageAvailable(languageLocale)) {
            if (isTextToSpeechLanguageAvailable(Locale.US)) {
                languageLocale = Locale.US;
            } else {
                languageLocale = null;
            }
        }

        return languageLocale;
    }

    private boolean isTextToSpeechLanguageAvailable(Locale locale) {
        // False before the engine exists, so getAudioLanguage() returns null when called without
        // an engine.
        return mTextToSpeech != null
                && mTextToSpeech.isLanguageAvailable(locale) >= 0;
    }

    private void installTextToSpeechData() {
        // install voice data
        Intent installIntent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        startActivity(installIntent);
    }

    /**
     * Creates a HashMap which contains the translated strings for the Text-To-Speech outputs.
     * The resource locale is switched to the audio language while the strings are read.
     */
    @SuppressWarnings("deprecation")
    private void initSpeeches() {
        // The strings are rebuilt on every successful init; speak(Speech, ...) does nothing while
        // this map is still null.
        mSpeechStrings = new HashMap<>();
        Resources resources = getResources();
        Configuration resourceConfig = resources.getConfiguration();
        Locale desiredLocale = getAudioLanguage();
        Locale resourceLocale = resourceConfig.locale;

        // The resource locale is switched to the spoken language only for the getString() calls
        // below, then restored so the rest of the UI keeps its own language.
        if(resourceLocale != desiredLocale) {
            resourceConfig.locale = desiredLocale;
            resources.updateConfiguration(resourceConfig, null);
        }

        initHeartRateWarningSpeeches();
        initPaceNotificationSpeeches();

        if(resourceLocale != desiredLocale) {
            resourceConfig.locale = resourceLocale;
            resources.updateConfiguration(resourceConfig, null);
        }

        // Resetting the last-played time lets the first heart-rate warning start immediately
        // instead of waiting one interval.
        mLastTimeWarningPlayed = 0;
    }

    /**
     * Fills the three warning texts used by speakHeartRateWarning().
     */
    private void initHeartRateWarningSpeeches() {
        String speech = getString(R.string.endurance_speech_heart_rate_below_zones);
        mSpeechStrings.put(Speech.HEART_RATE_BELOW_RANGE, speech);

        speech = getString(R.string.endurance_speech_heart_rate_outside_zones);
        mSpeechStrings.put(Speech.HEART_RATE_OUTSIDE_RANGE, speech);

        speech = getString(R.string.endurance_speech_heart_rate_above_zones);
        mSpeechStrings.put(Speech.HEART_RATE_ABOVE_RANGE, speech);
    }

    private void initPaceNotificationSpeeches() {
        // Metric users hear kilometre texts and imperial users hear mile texts under the same
        // keys, so callers need not check the unit system.
        String speech = getString(mMetricSystem ? R.string.endurance_speech_progress_one_km : R.string.endurance_speech_progress_one_mi);
        mSpeechStrings.put(Speech.ONE_KILOMETER_OR_MILE, speech);

        speech = getString(mMetricSystem ? R.string.endurance_speech_progress_x_km : R.string.endurance_speech_progress_x_mi);
        mSpeechStrings.put(Speech.X_KILOMETERS_OR_MILES, speech);

        speech = getString(R.string.endurance_speech_pace);
        mSpeechStrings.put(Speech.PACE, speech);

        speech = getString(R.string.endurance_speech_one_minute);
        mSpeechStrings.put(Speech.ONE_MINUTE, speech);

        speech = getString(R.string.endurance_speech_x_minutes);
        mSpeechStrings.put(Speech.X_MINUTES, speech);

        speech = getString(R.string.endurance_speech_and);
        mSpeechStrings.put(Speech.AND, speech);

        speech = getString(R.string.endurance_speech_one_second);
        mSpeechStrings.put(Speech.ONE_SECOND, speech);

        speech = getString(R.string.endurance_speech_x_seconds);
        mSpeechStrings.put(Speech.X_SECONDS, speech);
    }

    /**
     * Needs both an engine and the string map; a key missing from the map is logged instead of
     * spoken.
     */
    private void speak(Speech speech, Object... args) {
        if(mTextToSpeech != null && mSpeechStrings != null) {
            if (mSpeechStrings.containsKey(speech)) {
                speak(getSpeechString(speech, args));
            } else {
                Log.e(TAG, "Speech string not found: \"" + speech.name() + "\"");
            }
        }
    }

    /**
     * Sends the given text to the TTS engine.
     * @param speech Unformatted speech string.
     * @param args Arguments to be inserted.
     */
    private void speak(String speech, Object... args) {
        if(mTextToSpeech != null) {
            // The text is a format pattern filled with args. QUEUE_ADD lets new speech wait behind
            // speech already playing instead of cutting it off.
            String forgedSpeech = String.format(speech, args);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, speak() takes an utterance id; the spoken text itself serves
                // as that id.
                mTextToSpeech.speak(forgedSpeech, TextToSpeech.QUEUE_ADD, null, forgedSpeech);
            } else {
                mTextToSpeech.speak(forgedSpeech, TextToSpeech.QUEUE_ADD, null);
            }
        }
    }

    private String getSpeechString(Speech speech, Object... args) {
        // Returns an empty string while the map is not built, so speakPaceNotification() can still
        // assemble its parts.
        return mSpeechStrings != null ? String.format(mSpeechStrings.get(speech), args) : "";
    }

    /**
     * Plays a heart rate warning sound.
     * @throws IllegalArgumentException If current type is not set correctly.
     */
    private void speakHeartRateWarning() throws IllegalArgumentException {
        // mCurrentHeartRateWarningType is set by startSpeakingHeartRateWarnings() before the
        // warning timer is scheduled, and that timer is what calls this method.
        switch (mCurrentHeartRateWarningType) {
            case BELOW_RANGE:
                speak(Speech.HEART_RATE_BELOW_RANGE);
                break;
            case OUTSIDE_RANGE:
                speak(Speech.HEART_RATE_OUTSIDE_RANGE);
                break;
            case ABOVE_RANGE:
                speak(Speech.HEART_RATE_ABOVE_RANGE);
                break;
            default:
                break;
        }
    }

    private void speakPaceNotification(int kilometerOrMile, long timePerKilometerOrMile) {
        // Pace arrives in milliseconds per kilometre or mile. For example, at km 3 with 330000 ms:
        // minutes = 5 and seconds = 30, giving the distance, pace, "5 minutes", "and", "30
        // seconds" parts joined by spaces.
        long minutes = timePerKilometerOrMile / 1000 / 60;
        long seconds = timePerKilometerOrMile / 1000 % 60;
        List<String> parts = new ArrayList<>();

        parts.add(getSpeechString(kilometerOrMile == 1 ? Speech.ONE_KILOMETER_OR_MILE : Speech.X_KILOMETERS_OR_MILES, kilometerOrMile));
        parts.add(getSpeechString(Speech.PACE));

        // Speak minutes followed by "and" if there are any, then the seconds
        if(minutes > 0) {
            parts.add(getSpeechString(minutes == 1 ? Speech.ONE_MINUTE : Speech.X_MINUTES, minutes));
            parts.add(getSpeechString(Speech.AND));
        }

        // With a whole number of minutes, such as 300000 ms, the seconds part is still added as 0.
        // Below one second, only the distance and pace parts are spoken.
        if(minutes > 0 || seconds > 0) {
            parts.add(getSpeechString(seconds == 1 ? Speech.ONE_SECOND : Speech.X_SECONDS, seconds));
        }

        speak(StringUtils.join(parts, " "));
    }

    /**
     * Handles the UI initialization.<br>
     * Fetches references to the views from the contentView and applies styles.
     */
    private void initUi() {
        // The layout must be set before ButterKnife binds the annotated fields, and
        // getViewReferences() needs those bound containers.
        setContentView(R.layout.activity_endurance);

        ButterKnife.bind(this);

        getViewReferences();

        initChronometer();
        // initInfoArea() installs the chooser click listeners, which initIntervalUi() relies on
        // when it calls callOnClick() on the interval icon.
        initInfoArea();
        initMapArea();
        initPauseDialog();
        initFooterButton();

        // Only interval training gets the countdown panel; free endurance stays on the initial
        // info mode.
        if(!mFreeEndurance) {
            initIntervalUi();
            showIntervalUi();
        }
    }

    /**
     * Fetches and stores references to the layout views needed in code.
     */
    private void getViewReferences() {
        // The tvValue, tvUnit and tvCaption ids repeat in each included block, so every lookup is
        // scoped to its container view.
        mIntervalProgressTextView = ButterKnife.findById(mIntervalView, R.id.tvProgress);
        mProgressSeekArc = ButterKnife.findById(mIntervalView, R.id.saProgress);
        mProgressInfoTextView = ButterKnife.findById(mIntervalView, R.id.tvProgressInfo);
        mProgressInfo2TextView = ButterKnife.findById(mIntervalView, R.id.tvProgressInfo2);
        mDistanceTextView = ButterKnife.findById(mDistanceView, R.id.tvValue);
        mDistanceUnitTextView = ButterKnife.findById(mDistanceView, R.id.tvUnit);
        mDistanceCaptionTextView = ButterKnife.findById(mDistanceView, R.id.tvCaption);
        mSpeedTextView = ButterKnife.findById(mSpeedView, R.id.tvValue);
        mSpeedUnitTextView = ButterKnife.findById(mSpeedView, R.id.tvUnit);
        mSpeedCaptionTextView = ButterKnife.findById(mSpeedView, R.id.tvCaption);
        mPaceTextView = ButterKnife.findById(mPaceView, R.id.tvValue);
        mPaceUnitTextView = ButterKnife.findById(mPaceView, R.id.tvUnit);
        mPaceCaptionTextView = ButterKnife.findById(mPaceView, R.id.tvCaption);
        mPaceAudioTextView = ButterKnife.findById(mPaceView, R.id.tvAudio);
        mFooterButtonTextView = ButterKnife.findById(footerButtonContainer, R.id.btnFooterGreen);
    }

    private void initIntervalUi() {
        mProgressSeekArc.setVisibility(View.VISIBLE);
        mProgressInfoTextView.setVisibility(View.VISIBLE);
        mProgressInfo2TextView.setVisibility(View.VISIBLE);

        // The chronometer is enlarged to the big heart rate's size because in interval mode it
        // occupies the same spot.
        mChronometer.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBigHeartRateTextView.getTextSize());

        // Indoor interval training has no map, so the chooser is hidden and only the interval
        // panel, chronometer and big heart rate are shown.
        if(mIndoor) {
            mChooserLayout.setVisibility(View.GONE);
            mIntervalView.setVisibility(View.VISIBLE);
            mInfoLayout.setVisibility(View.GONE);
            mNoMapAvailableTextView.setVisibility(View.GONE);
            mChronometer.setVisibility(View.VISIBLE);
            mBigHeartRateLayout.setVisibility(View.VISIBLE);
        } else {
            mChooserLayout.setVisibility(View.VISIBLE);
            mIntervalIconTextView.setVisibility(View.VISIBLE);
            // Triggers the listener set in initChooserButtons(), which switches to interval mode;
            // the showIntervalUi() call in initUi() is then a no-op for outdoor sessions.
            mIntervalIconTextView.callOnClick();
        }

        mProgressSeekArc.getProgressPaint().setStrokeWidth(8f);
        mOuterProgressSeekArc.setVisibility(View.VISIBLE);
        // 1000 is a full arc, the same 0 to 1000 scale the timers' onTick methods write.
        mOuterProgressSeekArc.setProgress(1000);
    }

    private void initFooterButton() {
        mFooterButtonTextView.setOnTouchListener(mFooterButtonTouchListener);
    }

    private void initPauseDialog() {
        View pauseView = View.inflate(this, R.layout.dialog_pause_endurance, null);
        ListView lvPauseOptions = ButterKnife.findById(pauseView, R.id.lvOptions);
        EndurancePauseDialogAdapter adapter = new EndurancePauseDialogAdapter(mPauseDialogListener);
        lvPauseOptions.setAdapter(adapter);
        lvPauseOptions.setOnItemClickListener(adapter.getOnItemClickListener());
        // The dialog can only be closed through its options: the key listener consumes the back
        // key and touches outside are ignored.
        mPauseDialog = new AlertDialog.Builder(this)
                .setView(pauseView)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                })
                .create();

        // Only free-endurance sessions get the paused title.
        if (mFreeEndurance) {
            mPauseDialog.setTitle(R.string.session_paused);
        }

        mPauseDialog.setCanceledOnTouchOutside(false);
    }

    private void initMapArea() {
        // The map is loaded asynchronously; until mOnMapReadyCallback stores it, location updates
        // skip the map.
        if(!mIndoor) {
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(mOnMapReadyCallback);
        }
    }

    private void initInfoArea() {
        initChooserButtons();
        initInfoAreaCaptions();
        initUnitViews();
        initAudioButtons();
        // Fades from full to 10% opacity over 600 ms; updateHeartRate() later replaces the
        // duration to follow the current pulse.
        initHeartRateAnimation(1, 0.1f, 600, 2f);
        // Adding zero displays the initial 0.0 distance without changing the running total.
        updateDistance(0);

        // The small heart-rate row appears only for free endurance with a connected belt; interval
        // training shows the heart rate in the big display instead.
        if(!mHeartRateBeltConnected || !mFreeEndurance) {
            mHeartRateView.setVisibility(View.GONE);
            mHeartRateDividerView.setVisibility(View.GONE);
        }
    }

    private void initAudioButtons() {
        // Only the muted icon is set here. Toggling later changes the field for this session only,
        // not the stored setting.
        if(!mPlayProgressNotifications) {
            mPaceAudioTextView.setText(R.string.icon_volume_off);
        }

        mPaceAudioTextView.setVisibility(View.VISIBLE);
        mPaceAudioTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlayPaceAudio(!mPlayProgressNotifications);
            }
        });

        if(!mPlayHeartRateWarnings) {
            mHeartRateAudioTextView.setText(R.string.icon_volume_off);
        }

        mHeartRateAudioTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlayHeartRateAudio(!mPlayHeartRateWarnings);
            }
        });
    }

    /**
     * Controls whether the warning timer actually speaks; the timer keeps running while muted.
     */
    private void setPlayHeartRateAudio(boolean playHeartRateAudio) {
        mPlayHeartRateWarnings = playHeartRateAudio;

        if(mPlayHeartRateWarnings) {
            mHeartRateAudioTextView.setText(R.string.icon_volume_on);
        } else {
            mHeartRateAudioTextView.setText(R.string.icon_volume_off);
        }
    }

    private void setPlayPaceAudio(boolean playPaceAudio) {
        mPlayProgressNotifications = playPaceAudio;

        if(mPlayProgressNotifications) {
            mPaceAudioTextView.setText(R.string.icon_volume_on);
        } else {
            mPaceAudioTextView.setText(R.string.icon_volume_off);
        }
    }

    private void initInfoAreaCaptions() {
        mDistanceCaptionTextView.setText(R.string.distance);
        mSpeedCaptionTextView.setText(R.string.speed);
        mPaceCaptionTextView.setText(R.string.current_pace);
    }

    private void initChooserButtons() {
        // Free endurance has no interval panel, so its icon is hidden rather than wired.
        if(!mFreeEndurance) {
            mIntervalIconTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showIntervalUi();
                }
            });
        } else {
            mIntervalIconTextView.setVisibility(View.GONE);
        }

        mInfoIconTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfo();
            }
        });

        mMapIconTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMap();
            }
        });
    }

    private void showMap() {
        // The mode guard makes repeated taps no-ops. mMapAvailable decides between the map and the
        // no-map text, since the map callback can report failure.
        if(mDisplayMode != DisplayMode.MAP) {
            mDisplayMode = DisplayMode.MAP;
            mIntervalIconTextView.setTextColor(ContextCompat.getColor(this, R.color.grey_very_light));
            mInfoIconTextView.setTextColor(ContextCompat.getColor(this, R.color.grey_very_light));
            mMapIconTextView.setTextColor(ContextCompat.getColor(this, R.color.black));
            mIntervalView.setVisibility(View.GONE);
            mInfoLayout.setVisibility(View.GONE);
            mDividerView.setVisibility(View.VISIBLE);
            if(mMapAvailable) {
                mMapContainerLayout.setVisibility(View.VISIBLE);
                mNoMapAvailableTextView.setVisibility(View.GONE);
            } else {
                mMapContainerLayout.setVisibility(View.GONE);
                mNoMapAvailableTextView.setVisibility(View.VISIBLE);
            }
            showBigHrOrTime();
        }
    }

    private void showInfo() {
        // mDisplayMode starts as INFO, so a first call before any mode change does nothing.
        if(mDisplayMode != DisplayMode.INFO) {
            mDisplayMode = DisplayMode.INFO;
            mIntervalIconTextView.setTextColor(ContextCompat.getColor(this, R.color.grey_very_light));
            mInfoIconTextView.setTextColor(ContextCompat.getColor(this, R.color.black));
            mMapIconTextView.setTextColor(ContextCompat.getColor(this, R.color.grey_very_light));
            mIntervalView.setVisibility(View.GONE);
            mInfoLayout.setVisibility(View.VISIBLE);
            mMapContainerLayout.setVisibility(View.GONE);
            mNoMapAvailableTextView.setVisibility(View.GONE);
            mDividerView.setVisibility(View.VISIBLE);
            showBigHrOrTime();
        }
    }

    /**
     * Only show big heart rate and hide chronometer if heart rate is present and training mode is interval.
     * If free endurance: show only chronometer.
     */
    private void showBigHrOrTime() {
        // Besides choosing which view is visible, each branch records which view a footer-button
        // hold will temporarily hide.
        if(mFreeEndurance) {
            mChronometer.setVisibility(View.VISIBLE);
            mBigHeartRateLayout.setVisibility(View.GONE);
            mHideOnButtonPressView = mChronometer;
        } else if(mLastHeartRate != null) {
            mChronometer.setVisibility(View.GONE);
            mBigHeartRateLayout.setVisibility(View.VISIBLE);
            mHideOnButtonPressView = mBigHeartRateLayout;
        } else {
            mChronometer.setVisibility(View.VISIBLE);
            mBigHeartRateLayout.setVisibility(View.GONE);
            mHideOnButtonPressView = mChronometer;
        }
    }

    private void showIntervalUi() {
        // Unlike info and map mode, the divider is hidden here.
        if(mDisplayMode != DisplayMode.INTERVAL) {
            mDisplayMode = DisplayMode.INTERVAL;
            mIntervalIconTextView.setTextColor(ContextCompat.getColor(this, R.color.black));
            mInfoIconTextView.setTextColor(ContextCompat.getColor(this, R.color.grey_very_light));
            mMapIconTextView.setTextColor(ContextCompat.getColor(this, R.color.grey_very_light));
            mIntervalView.setVisibility(View.VISIBLE);
            mInfoLayout.setVisibility(View.GONE);
            mMapContainerLayout.setVisibility(View.GONE);
            mNoMapAvailableTextView.setVisibility(View.GONE);
            mDividerView.setVisibility(View.GONE);
            showBigHrOrTime();
        }
    }

    private void initHeartRateAnimation(float fromAlpha, float toAlpha, int durationMs, float interpolationFactor) {
        mHeartRateAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        mHeartRateAnimation.setDuration(durationMs);
        mHeartRateAnimation.setInterpolator(new AccelerateInterpolator(interpolationFactor));
        mHeartRateAnimation.setRepeatCount(Animation.INFINITE);
        mHeartRateAnimation.setRepeatCount(2);
    }

    /**
     * Labels are fixed strings; the values shown next to them are converted in updateSpeed() and
     * updateDistance().
     */
    private void initUnitViews() {
        if (mMetricSystem) {
            mPaceUnitTextView.setText("min/km");
            mDistanceUnitTextView.setText("km");
            mSpeedUnitTextView.setText("km/h");
        } else {
            mPaceUnitTextView.setText("min/mi");
            mDistanceUnitTextView.setText("mi");
            mSpeedUnitTextView.setText("mph");
        }
    }

    /**
     * Sets the chronometer's onTick-format to the endurance format.
     */
    private void initChronometer() {
        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Elapsed time is derived from the base, so shifting the base in
                // resumeChronometer() keeps paused time out of the display; it is passed on in
                // whole seconds.
                long timeElapsed = SystemClock.elapsedRealtime() - mChronometer.getBase();
                mChronometer.setText(ExtendedDateUtils.getEnduranceString(timeElapsed/1000L));
            }
        });

    }

    /**
     * Fetches and stores parameters given to this activity via the Intent.
     */
    private void handleIntent() {
        Bundle bundle = this.getIntent().getExtras();

        // Only the exercise id, indoor flag, free-endurance flag and belt flag are required; a
        // missing one makes onCreate throw.
        if(bundle == null || !bundle.containsKey(ARG_EXERCISE_ID) || !bundle.containsKey(ARG_IS_INDOOR)
                || !bundle.containsKey(ARG_IS_FREE_ENDURANCE) || !bundle.containsKey(ARG_HEART_RATE_BELT)) {
            throw new IllegalArgumentException(TAG + " has to be called with an intent containing at least the following arguments: ARG_EXERCISE_ID, ARG_UPPER_HEART_RATE_THRESHOLD, ARG_IS_INDOOR, ARG_IS_FREE_ENDURANCE and ARG_HEART_RATE_BELT");
        }

        mExerciseId = bundle.getLong(ARG_EXERCISE_ID);
        mIndoor = bundle.getBoolean(ARG_IS_INDOOR);
        mFreeEndurance = bundle.getBoolean(ARG_IS_FREE_ENDURANCE);
        mHeartRateBeltConnected = bundle.getBoolean(ARG_HEART_RATE_BELT);
        mEnduranceZonesIndices = bundle.getIntArray(ARG_ENDURANCE_ZONES);

        // A belt value is ignored when the intent says no belt is connected, so mLastHeartRate
        // stays null.
        if(bundle.containsKey(ARG_HEART_RATE_BELT_VALUE) && mHeartRateBeltConnected) {
            mLastHeartRate = bundle.getInt(ARG_HEART_RATE_BELT_VALUE);
        }
    }

    private void bindEnduranceTrainingService() {
        // The guard prevents a second binding. The flag is set as soon as the bind is requested,
        // before the connection completes.
        if(!mTrainingServiceBound) {
            EnduranceTrainingService.IntentBuilder intentBuilder = new EnduranceTrainingService.IntentBuilder(this, mFreeEndurance);
            Intent intent = intentBuilder
                    .useMetricSystem(mMetricSystem)
                    .runInIndoorMode(mIndoor)
                    .exerciseId(mExerciseId)
                    .zones(mEnduranceZonesIndices)
                    .build();
            // The same callback serves both the broadcast receiver and the service connection, so
            // all service data flows into mTrainingServiceCallback.
            mTrainingBroadcastReceiver = new EnduranceTrainingService.DefaultBroadcastReceiver(mTrainingServiceCallback);
            mTrainingServiceConnecion = EnduranceTrainingService.bind(this, intent, mTrainingBroadcastReceiver, mTrainingServiceCallback);
            mTrainingServiceBound = true;
        }
    }

    /**
     * Unbinds the updates service and unlocks the Activity from the training mode (by unregistering the BroadcastReceiver).
     */
    private void unbindEnduranceTrainingService() {
        // The service connection, the broadcast receiver and the service's recording binding are
        // released together. Clearing the flag makes later calls from the finish paths and
        // onDestroy() no-ops.
        if (mTrainingServiceBound) {

            if(mTrainingServiceConnecion != null) {
                unbindService(mTrainingServiceConnecion);
            }
            
            if (mTrainingBroadcastReceiver != null) {
                unregisterReceiver(mTrainingBroadcastReceiver);
            }

            if(mTrainingService != null) {
                mTrainingService.unbindRecordingService();
            }

            mTrainingServiceBound = false;
        }
    }

    /**
     * Pauses the elapsed time chronometer and the interval training timers, if there are any.
     */
    private void pauseTrainingTimers() {
        pauseChronometer();
        pauseIntervalTimers();
    }

    /**
     * Pauses the interval training timers.
     */
    private void pauseIntervalTimers() {
        if (mIntervalTimer != null && mIntervalTimer.isRunning()) {
            mIntervalTimer.pause();
        }

        if (mOuterIntervalTimer != null && mOuterIntervalTimer.isRunning()) {
            mOuterIntervalTimer.pause();
        }
    }

    /**
     * Pauses the elapsed time chronometer.
     */
    private void pauseChronometer() {
        mChronometer.stop();
    }

    /**
     * Resumes the elapsed time chronometer and the interval training timers, if there are any.
     */
    private void resumeTrainingTimers() {
        resumeChronometer();
        resumeIntervalTimers();
    }

    /**
     * Resumes the elapsed time chronometer.
     */
    private void resumeChronometer() {
        // Moves the base forward by the pause length. For example: base 100 s, paused at 160 s (60
        // s shown), resumed at 200 s gives base = 200 - 60 = 140, so the display continues at 60
        // s. Requires mCurrentPause to be non-null.
        long oldBase = mChronometer.getBase();
        long elapsedRealtimeWhenPaused = mCurrentPause.getElapsedRealtimeWhenStarted();
        mChronometer.setBase(SystemClock.elapsedRealtime() - (elapsedRealtimeWhenPaused - oldBase));
        mChronometer.start();
    }

    /**
     * Resumes the interval training timers.
     */
    private void resumeIntervalTimers() {
        // Only timers that were paused are resumed; a timer that finished or was cancelled stays
        // as it is.
        if (mIntervalTimer != null && mIntervalTimer.isPaused()) {
            mIntervalTimer.resume();
        }

        if (mOuterIntervalTimer != null && mOuterIntervalTimer.isPaused()) {
            mOuterIntervalTimer.resume();
        }
    }

    /**
     * Shows pause dialog and hides all previous toast messages.
     */
    private void showPauseDialog() {
        cancelExistingToastMessage();
        mPauseDialog.show();
    }

    private boolean isPaused() {
        return mCurrentPause != null;
    }

    /**
     * Starts recording the training data and starts the timers.
     */
    private void startTraining() {
        // mTrainingService must be set; this is only called from onTrainingServiceConnected().
        mTrainingService.start();
        mChronometer.start();

        if (!mFreeEndurance) {
            startIntervalTraining();
        }
    }

    /**
     * Starts the outer timer (the countdown for the whole training) and the first interval.
     */
    private void startIntervalTraining() {
        // Calculate seconds to finish the whole interval training and create a timer to count down.
        int total = mTrainingService.getTotalIntervalDuration();
        // Ticks every 20 ms with the remaining fraction on the 0 to 1000 arc scale. For example, a
        // total of 600 s with 150000 ms left gives 150 / 600 * 1000 = 250.
        mOuterIntervalTimer = new ExtendedCountDownTimer(total * 1000L, 20) {
            @Override
            public void onTick(long millisUntilFinished) {
                int progress = (int) (millisUntilFinished / 1000.0 / total * 1000.0);
                mOuterProgressSeekArc.setProgress(progress);
            }
        }.start();

        nextInterval();
    }

    /**
     * Fetches the next interval training step data and handles the UI initialization.
     */
    private void nextInterval() {
        TrainingIntervalDto current = mTrainingService.nextInterval();

        // The caller must make sure a step exists. startIntervalTraining() and the step timer's
        // onFinish() call this only when the service still has an interval.
        if (current == null) {
            throw new EnduranceTrainingException("Tried to get current interval while there was none.");
        }

        // Refills the step arc before the new step's timer starts counting down.
        mProgressSeekArc.setProgress(1000);
        setCurrentIntervalText(current);
        setUpcomingIntervalText();

        // Stops the previous step's timer so that two timers never write to the same arc.
        cancelIntervalTimer();

        // Only time-based intervals count down their target. Every other interval gets a timer of
        // zero length, which finishes inside start() and starts the next interval's timer, so the
        // field is set before start() and not overwritten after it.
        mIntervalTimer = createExtendedCountDownTimer(current.isIntervalKindTime() ? Math.round(current.getTarget_value().floatValue()) : 0);
        mIntervalTimer.start();
    }

    /**
     * If there is an existing interval timer, cancel it.
     */
    private void cancelIntervalTimer() {
        if (mIntervalTimer != null) {
            mIntervalTimer.cancel();
        }
    }

    /**
     * Creates a new pause object and delegates the pauseTraining request to the training services.
     */
    private void pauseTraining() {
        // The Pause object is created first so that isPaused() is already true, which silences the
        // warning timer before the service and timers pause.
        mCurrentPause = new Pause();
        mTrainingService.pause();
        pauseTrainingTimers();
    }

    /**
     * Triggers the training service to resume and then resumes the timers.
     */
    private void resumeTraining() {
        // The guard makes this a no-op when not paused, as happens when the abort dialog is
        // dismissed after abortTraining() has already resumed.
        if (isPaused()) {
            mTrainingService.resume();
            resumeTrainingTimers();
            // Cleared only after resumeChronometer() has read the pause start time.
            mCurrentPause = null;
        }
    }

    /**
     * Forwards the abort request to the training service and unbinds it.
     */
    private void abortTraining() {
        stopSpeakingHeartRateWarnings();

        // Both countdowns are stopped first so no onFinish() can start another interval while the
        // service is being aborted.
        cancelIntervalTimer();

        if(mOuterIntervalTimer != null) {
            mOuterIntervalTimer.cancel();
            mOuterIntervalTimer = null;
        }

        // Takes the service and chronometer out of the paused state before the abort request.
        if(isPaused()) {
            resumeTraining();
        }

        mTrainingService.abort();
        unbindEnduranceTrainingService();
        closeTextToSpeech();
        // Marked before finish() so onDestroy() skips the killed-session path.
        safelyFinishSession();

        if (mFreeEndurance) {
            MixpanelUtils.trackCancelSession(this, MixpanelUtils.ExecutionManner.FREE_ENDURANCE, mHeartRateBeltConnected);
            // mFinishSessionUtils exists for free sessions because onTrainingServiceConnected()
            // creates it before training can start.
            mFinishSessionUtils.abortSession();
        }

        finish();
    }

    /**
     * Performs the finish tasks of the training service and ends the endurance activity.
     */
    private void finishTraining() {
        stopSpeakingHeartRateWarnings();
        // The pause is discarded without resuming the timers, since the activity is about to
        // close.
        mCurrentPause = null;
        mTrainingService.finish();
        closeTextToSpeech();

        if (mFreeEndurance) {
            MixpanelUtils.trackCloseSession(this, MixpanelUtils.Resolution.FINISHED, MixpanelUtils.ExecutionManner.FREE_ENDURANCE, mHeartRateBeltConnected);
            finishFreeEnduranceTraining();
        } else {
            finishIntervalTraining();
        }
    }

    /**
     * Updates the current interval step info textViews.
     * @param current The current step of the interval training to retrieve the info from.
     */
    private void setCurrentIntervalText(TrainingIntervalDto current) {
        if (current.isZoneBased()) {
            // Zone-based steps show the step text large, with the range text small below it, as
            // HTML.
            String greeting = "<big>" + current.getFreeIntervalString() + "</big>";
            greeting += "<small><br /><br />" + current.getRangeString() + "</small>";
            mProgressInfoTextView.setText(Html.fromHtml(greeting));
        } else {
            mProgressInfoTextView.setText(current.getFreeIntervalString());
        }
    }

    /**
     * Updates the upcoming interval step info textView.
     */
    private void setUpcomingIntervalText() {
        String upcomingGreeting;

        // After the last step the panel shows the finish label instead of a step text.
        if (mTrainingService.hasUpcomingInterval()) {
            TrainingIntervalDto upcoming = mTrainingService.getUpcomingInterval();

            if (upcoming == null) {
                throw new EnduranceTrainingException("Tried to get upcoming interval while there was none.");
            }

            upcomingGreeting = upcoming.getFreeIntervalString();
        } else {
            upcomingGreeting = getString(R.string.finish);
        }

        mProgressInfo2TextView.setText(Html.fromHtml(getString(R.string.upcoming) + "<small><br /><br /></small>" + upcomingGreeting));
    }

    /**
     * Finishes the free endurance session, unbinds from the service and closes the activity.
     */
    private void finishFreeEnduranceTraining() {
        // Marked as finished before unbinding, so onDestroy() will not record an abort or stop the
        // service.
        safelyFinishSession();
        unbindEnduranceTrainingService();
        mFinishSessionUtils.finishSession();

        finish();
    }

    /**
     * Broadcasts a finished interval training intent and unbinds from the service.
     */
    private void finishIntervalTraining() {
        // Listeners registered through addIntervalTrainingListener() receive the exercise id.
        // mSessionFinishedSafely stays false on this path, so onDestroy() still asks a connected
        // service to update aggregated results and stop.
        broadcastIntervalTrainingFinished();
        unbindEnduranceTrainingService();

        finish();
    }

    /**
     * Informs all registered interval training listeners that interval training has finished.
     */
    private void broadcastIntervalTrainingFinished() {
        Intent intent = new Intent(ACTION_INTERVAL_TRAINING_FINISHED);
        intent.putExtra(EXTRA_INTERVAL_EXERCISE_ID, mExerciseId);
        sendBroadcast(intent);
    }

    /**
     * Creates a CountDownTimer for a training interval.
     * @param targetSeconds The count that equals 100%.
     * @return The new CountDownTimer object.
     */
    private ExtendedCountDownTimer createExtendedCountDownTimer(final int targetSeconds) {
        return new ExtendedCountDownTimer(targetSeconds * 1000L, 20) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time on the 0 to 1000 arc scale. For example, a 60 s target with
                // 15000 ms left gives 250. The text adds hundredths of a second: 12345 ms left
                // gives (1234 % 100) = 34, shown as ".34".
                int progress = (int) (millisUntilFinished / 1000.0 / targetSeconds * 1000.0);
                mProgressSeekArc.setProgress(progress);

                long centiseconds = (millisUntilFinished / 10) % 100;
                String millis = String.format(Locale.US, "<small><small><small>.%02d</small></small></small>", centiseconds);
                mIntervalProgressTextView.setText(Html.fromHtml(ExtendedDateUtils.getDurationString(millisUntilFinished) + millis));
            }

            @Override
            public void onFinish() {
                // The sound is chosen before nextInterval() advances, so it tells whether another
                // step follows the one just ended.
                playEndIntervalSound();

                // Either chains straight into the next step's timer or, after the last step, hides
                // the countdown panel's progress.
                if (mTrainingService.hasUpcomingInterval()) {
                    nextInterval();
                } else {
                    cancelIntervalTimer();
                    setTimerToFinishedState();
                }
            }
        };
    }

    /**
     * Plays a sound at the end of an exercise step. Plays different sounds,
     * based on whether the next step exists or not.
     */
    private void playEndIntervalSound() {
        AudioPlayer.Sound sound;

        if (mTrainingService.hasUpcomingInterval()) {
            sound = AudioPlayer.Sound.BEEP;
        } else {
            sound = AudioPlayer.Sound.DOUBLE_BEEP;
        }

        try {
            // A sound that fails to load is only logged; the interval flow continues.
            new AudioPlayer(this, sound).play();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setTimerToFinishedState() {
        // Hides the step and total arcs and stops the outer timer; the finished text remains.
        mProgressInfoTextView.setText(getString(R.string.finished));

        mProgressInfo2TextView.setVisibility(View.INVISIBLE);
        mIntervalProgressTextView.setVisibility(View.INVISIBLE);
        mIntervalTimer = null;

        if(mOuterIntervalTimer != null) {
            mOuterIntervalTimer.cancel();
            mOuterIntervalTimer = null;
        }

        mProgressSeekArc.setVisibility(View.INVISIBLE);
        mOuterProgressSeekArc.setVisibility(View.INVISIBLE);
    }

    private void onTrainingServiceConnected(EnduranceTrainingService trainingService) {
        // Only the first connection is used, so training and the FinishSessionUtils are set up
        // once. The utils need the recording holder id, which only the service can supply.
        if (mTrainingService == null) {
            mTrainingService = trainingService;

            if (mFreeEndurance) {
                mFinishSessionUtils = new FinishSessionUtils(
                        this, mTrainingService.getRecordingHolderId(), TrainingsPlanSession.FinishingType.FREE);
            }

            startTraining();
        }
    }

    /**
     * Shows the user's current location on the map and draws a polyline to his location marker.
     *
     * @param location The user's current location to be displayed.
     */
    private void updateMap(LatLng location) {
        if (isGoogleMapInitialized()) {
            showLocationOnMap(location);
            updateRouteOnMap(location);
        }
    }

    private boolean isGoogleMapInitialized() {
        return mGoogleMap != null;
    }

    private void showLocationOnMap(LatLng location) {
        // The camera animates to every new position at the fixed zoom, since the map's gestures
        // are disabled.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, MAP_ZOOM_LEVEL);
        mGoogleMap.animateCamera(cameraUpdate);
    }

    private void updateRouteOnMap(LatLng location) {
        // The first fix creates the route line; later fixes append to the point list and write it
        // back with setPoints().
        if (mRoutePolyLine == null) {
            PolylineOptions polylineOptions = new PolylineOptions()
                    .add(location)
                    .color(getResources().getColor(R.color.accent))
                    .width(MAP_ROUTE_WIDTH)
                    .geodesic(true);
            mRoutePolyLine = mGoogleMap.addPolyline(polylineOptions);
        } else {
            List<LatLng> points = mRoutePolyLine.getPoints();
            points.add(location);
            mRoutePolyLine.setPoints(points);
        }
    }

    /**
     * Updates the current speed and pace textViews with new data.
     * Uses UnitConverter to convert km/h to mi/h if necessary.
     *
     * @param speed The speed in m/s.
     */
    private void updateSpeed(float speed) {
        // Set pace and speed
        double kmh;

        if (speed > 0) {
            // Convert to km/h
            kmh = speed * 3.6d;

            // Convert to mph if necessary
            if (!mMetricSystem) {
                kmh = UnitConverter.convert("km/h", kmh);
            }

            mSpeedTextView.setText(getString(R.string.speed_format, kmh));

            // Pace is derived from speed. For example, 2.5 m/s = 9 km/h gives minutes = (int)(60 /
            // 9) = 6 and seconds = (int)(3600 / 9) % 60 = 400 % 60 = 40, that is 6:40 per km. Zero
            // speed takes the else branch, avoiding division by zero.
            int minutes = (int) (60 / kmh);
            int seconds = (int) (3600 / kmh) % 60;
            mPaceTextView.setText(getString(R.string.pace_format, minutes, seconds));
        } else {
            mSpeedTextView.setText(R.string.no_value);
            mPaceTextView.setText(R.string.no_value);
        }
    }

    /**
     * Running total in metres; each location callback adds its distance to it.
     */
    private float mTotalDistance = 0;

    /**
     * Updates the distance textView and its caption with distance calculations. Uses UnitConverter if necessary.
     *
     * @param distance The distance result from the service.
     */
    private void updateDistance(float distance) {
        mTotalDistance += distance;

        double km = mTotalDistance / 1000.0;

        if (!mMetricSystem) {
            km = UnitConverter.convert("km", km);
        }

        // Truncates rather than rounds to one decimal. For example, 1567 m = 1.567 km gives
        // floor(15.67) / 10 = 1.5.
        km = Math.floor(km * 10) / 10;

        mDistanceTextView.setText(getString(R.string.distance_format, km));
    }

    private void updateHeartRate(int heartRate) {
        mHeartRateTextView.setText(String.valueOf(heartRate));
        mBigHeartRateTextView.setText(String.valueOf(heartRate));

        // Interval mode switches to the big heart rate on the first reading, except while the
        // footer button is held so the hold arc stays visible.
        if(!mFreeEndurance && !mFooterButtonTouched) {
            mChronometer.setVisibility(View.GONE);
            mBigHeartRateLayout.setVisibility(View.VISIBLE);
            mHideOnButtonPressView = mBigHeartRateLayout;
        }

        // Avoid annoying heart animation during automated testing
        if(!AndroidFlowApplication.isAutomatedTestsBuild() && !AndroidFlowApplication.isDebugBuild()) {
            if (heartRate > 0) {
                // One fade per beat, capped at 150 bpm. 120 bpm gives 60000 / 120 = 500 ms, and
                // 180 bpm is capped to 60000 / 150 = 400 ms. A rate of 0 keeps the previous
                // duration.
                long animationSpeed = 60000L / Math.min(heartRate, 150L);
                mHeartRateAnimation.setDuration(animationSpeed);
            }

            mBigHeartRateTextView.startAnimation(mHeartRateAnimation);
            mHeartRateTextView.startAnimation(mHeartRateAnimation);
        }

        mLastHeartRate = heartRate;
    }

    private void showNextHeartRateLimit(boolean showNext) {
        // INVISIBLE rather than GONE keeps the layout from shifting when a limit is hidden.
        mNextHeartRateLimitTextView.setVisibility(showNext ? View.VISIBLE : View.INVISIBLE);
        mNextHeartRateZoneTextView.setVisibility(showNext ? View.VISIBLE : View.INVISIBLE);
        mNextHeartRateUnitTextView.setVisibility(showNext ? View.VISIBLE : View.INVISIBLE);
        mNextHeartRateZoneArrowTextView.setVisibility(showNext ? View.VISIBLE : View.INVISIBLE);
    }

    private void showPreviousHeartRateLimit(boolean showPrevious) {
        mPreviousHeartRateLimitTextView.setVisibility(showPrevious ? View.VISIBLE : View.INVISIBLE);
        mPreviousHeartRateZoneTextView.setVisibility(showPrevious ? View.VISIBLE : View.INVISIBLE);
        mPreviousHeartRateUnitTextView.setVisibility(showPrevious ? View.VISIBLE : View.INVISIBLE);
        mPreviousHeartRateZoneArrowTextView.setVisibility(showPrevious ? View.VISIBLE : View.INVISIBLE);
    }

    private void onHeartRateOutOfRange(@Nullable EnduranceZoneDto nextZone, @Nullable EnduranceZoneDto previousZone) {
        // No lower zone means the rate is below all zones, and no higher zone means it is above
        // them; otherwise it lies between zones. Callers never pass two null zones.
        if(previousZone == null) {
            startSpeakingHeartRateWarnings(HeartRateAudioType.BELOW_RANGE);
        } else if(nextZone == null) {
            startSpeakingHeartRateWarnings(HeartRateAudioType.ABOVE_RANGE);
        } else {
            startSpeakingHeartRateWarnings(HeartRateAudioType.OUTSIDE_RANGE);
        }

        // Shows the entry limit of each neighbouring zone: the next zone's lower bound and the
        // previous zone's upper bound.
        if(nextZone != null) {
            showNextHeartRateZone(nextZone);
        } else {
            showNextHeartRateLimit(false);
        }

        if(previousZone != null) {
            showPreviousHeartRateZone(previousZone);
        } else {
            showPreviousHeartRateLimit(false);
        }

        // Rates outside their target turn the heart displays and all three arcs to the danger
        // colour; onHeartRateInRange() restores the normal colours.
        int textColorId = getResources().getColor(R.color.danger);

        mBigHeartRateTextView.setTextColor(textColorId);
        mBigHeartIconTextViewFont.setTextColor(textColorId);
        mHeartRateTextView.setTextColor(textColorId);
        mOuterProgressSeekArc.getProgressPaint().setColor(textColorId);
        mProgressSeekArc.getProgressPaint().setColor(textColorId);
        mButtonProgressSeekArc.getProgressPaint().setColor(textColorId);
    }

    private void onHeartRateOutOfIntervalRange(int fromHeartRate, int toHeartRate) {
        // A zero bound marks its side as open: toHeartRate 0 is spoken as below range,
        // fromHeartRate 0 as above range. The caller filters out the case where both are zero.
        if(toHeartRate == 0) {
            startSpeakingHeartRateWarnings(HeartRateAudioType.BELOW_RANGE);
        } else if(fromHeartRate == 0) {
            startSpeakingHeartRateWarnings(HeartRateAudioType.ABOVE_RANGE);
        } else {
            startSpeakingHeartRateWarnings(HeartRateAudioType.OUTSIDE_RANGE);
        }

        int textColorId = getResources().getColor(R.color.danger);

        mBigHeartRateTextView.setTextColor(textColorId);
        mBigHeartIconTextViewFont.setTextColor(textColorId);
        mHeartRateTextView.setTextColor(textColorId);
        mOuterProgressSeekArc.getProgressPaint().setColor(textColorId);
        mProgressSeekArc.getProgressPaint().setColor(textColorId);
        mButtonProgressSeekArc.getProgressPaint().setColor(textColorId);
    }

    private void showPreviousHeartRateZone(EnduranceZoneDto previousHeartRateZone) {
        showPreviousHeartRateLimit(true);
        mPreviousHeartRateZoneTextView.setText(previousHeartRateZone.display_name);
        mPreviousHeartRateLimitTextView.setText(String.valueOf(previousHeartRateZone.to));
    }

    private void showNextHeartRateZone(EnduranceZoneDto nextHeartRateZone) {
        showNextHeartRateLimit(true);
        mNextHeartRateZoneTextView.setText(nextHeartRateZone.display_name);
        mNextHeartRateLimitTextView.setText(String.valueOf(nextHeartRateZone.from));
    }

    /**
     * Read by the warning timer to pick which text to speak; every out-of-range call overwrites
     * it, so a running timer speaks the newest type.
     */
    private HeartRateAudioType mCurrentHeartRateWarningType;
    /**
     * Wall-clock milliseconds of the last spoken warning, written from the Timer thread.
     */
    private long mLastTimeWarningPlayed;
    /**
     * Non-null exactly while warnings are scheduled; stopSpeakingHeartRateWarnings() cancels it
     * and sets it back to null.
     */
    private Timer mHeartRateWarningTimer;

    private void startSpeakingHeartRateWarnings(HeartRateAudioType audioType) {
        mCurrentHeartRateWarningType = audioType;

        // A new timer starts only when none is running and one interval has passed since the last
        // warning. With 30000 ms, a call 20000 ms after the last warning starts nothing.
        if(!isHrWarningCurrentlyPlaying() && ((mLastTimeWarningPlayed + mAudioInterval) < System.currentTimeMillis())) {
            mHeartRateWarningTimer = new Timer();

            // The task runs at once and then every mAudioInterval on the Timer's own thread. It
            // stays silent while paused or muted, and then does not update the last-played time.
            mHeartRateWarningTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if(!isPaused()) {
                        if (mPlayHeartRateWarnings) {
                            speakHeartRateWarning();
                            mLastTimeWarningPlayed = System.currentTimeMillis();
                        }
                    }
                }
            }, 0, mAudioInterval);
        }
    }

    private void stopSpeakingHeartRateWarnings() {
        if(isHrWarningCurrentlyPlaying()) {
            mHeartRateWarningTimer.cancel();
            mHeartRateWarningTimer = null;
        }
    }

    private boolean isHrWarningCurrentlyPlaying() {
        return mHeartRateWarningTimer != null;
    }

    private void onHeartRateInRange(EnduranceZoneDto currentEnduranceZone) {
        // Inside a zone, the current zone's own bounds are shown as the two limits and the
        // neighbouring zone names are hidden.
        showNextHeartRateLimit(true);
        showPreviousHeartRateLimit(true);

        if(currentEnduranceZone != null) {
            mCurrentHeartRateZoneTextView.setText(currentEnduranceZone.display_name);
            mPreviousHeartRateLimitTextView.setText(String.valueOf(currentEnduranceZone.from));
            mNextHeartRateLimitTextView.setText(String.valueOf(currentEnduranceZone.to));
        }

        mPreviousHeartRateZoneTextView.setVisibility(View.GONE);
        mNextHeartRateZoneTextView.setVisibility(View.GONE);
        // Entering a zone stops the repeating warnings, and the colours are reset to black text
        // and accent arcs.
        stopSpeakingHeartRateWarnings();

        int textColorId = getResources().getColor(R.color.black);
        int colorId = getResources().getColor(R.color.accent);

        mBigHeartRateTextView.setTextColor(textColorId);
        mBigHeartIconTextViewFont.setTextColor(textColorId);
        mHeartRateTextView.setTextColor(textColorId);
        mOuterProgressSeekArc.getProgressPaint().setColor(colorId);
        mProgressSeekArc.getProgressPaint().setColor(colorId);
        mButtonProgressSeekArc.getProgressPaint().setColor(colorId);
    }

    public static void addIntervalTrainingListener(Context context, IntervalTrainingListener listener) {
        // Registering again for the same context first removes the old receiver, so each context
        // keeps at most one.
        if (mIntervalReceivers.containsKey(context)) {
            removeIntervalTrainingListener(context);
        }

        mIntervalReceivers.put(context, new IntervalTrainingReceiver(listener));

        IntentFilter filter = new IntentFilter(ACTION_INTERVAL_TRAINING_FINISHED);
        context.registerReceiver(mIntervalReceivers.get(context), filter);
    }

    public static void removeIntervalTrainingListener(Context context) {
        // Context.unregisterReceiver() throws IllegalArgumentException for a receiver that is not
        // registered, so this must only follow addIntervalTrainingListener() for the same context.
        context.unregisterReceiver(mIntervalReceivers.get(context));
        mIntervalReceivers.remove(context);
    }

    /**
     * Disables the back button. Shows a toast message informing the user about leaving the activity.
     */
    @Override
    public void onBackPressed() {
        // super is not called, so back never leaves the screen; leaving only happens through the
        // pause dialog. The previous toast is cancelled so toasts don't pile up.
        cancelExistingToastMessage();
        mBackButtonDisabledToast = Toast.makeText(this, R.string.back_button_disabled_message, Toast.LENGTH_SHORT);
        mBackButtonDisabledToast.show();
    }

    /**
     * Cancels an eventually present, currently visible back button message. If none is visible, nothing happens.
     */
    private void cancelExistingToastMessage() {
        if (mBackButtonDisabledToast != null) {
            mBackButtonDisabledToast.cancel();
        }
    }

    /**
     * Starts as INFO, so the first showInfo() call does nothing until another mode has been shown.
     */
    private DisplayMode mDisplayMode = DisplayMode.INFO;
    /**
     * Assumed true until onMapReady() reports no map or no permission.
     */
    private boolean mMapAvailable = true;

    private final View.OnTouchListener mFooterButtonTouchListener = new View.OnTouchListener() {

        // The hold needed to pause, in ms; the hold arc counts from 0 to this value in 10 ms
        // steps.
        private final static long HOLD_TO_PAUSE_DURATION = 1000L;
        private final static long UPDATE_INTERVAL = 10L;

        private final Runnable mPauseTraining = new Runnable() {
            @Override
            public void run() {
                pauseTraining();
                showPauseDialog();
            }
        };

        private final CountDownTimer mTimer = new CountDownTimer(HOLD_TO_PAUSE_DURATION, UPDATE_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed hold time as arc progress. For example, with 400 ms remaining the arc
                // shows 1000 - 400 = 600.
                int currentProgress = (int)(HOLD_TO_PAUSE_DURATION - millisUntilFinished);
                mButtonProgressSeekArc.setProgress(currentProgress);
            }

            @Override
            public void onFinish() {
                // After a full hold the hidden view is restored and the arc is shown full before
                // pausing and opening the dialog.
                mHideOnButtonPressView.setVisibility(View.VISIBLE);
                mButtonProgressSeekArc.setVisibility(View.GONE);
                mHoldTextView.setVisibility(View.GONE);
                mButtonProgressSeekArc.setProgress((int) HOLD_TO_PAUSE_DURATION);

                runOnUiThread(mPauseTraining);
            }
        };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Set lazily because free-endurance sessions never call showBigHrOrTime() before the
            // first touch.
            if(mHideOnButtonPressView == null) {
                initHideOnButtonPressView();
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning true for ACTION_DOWN makes the view deliver the following UP or
                    // CANCEL event, which cancels the hold before the one-second mark.
                    mFooterButtonTouched = true;
                    mTimer.start();
                    showProgress(true);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mFooterButtonTouched = false;
                    mTimer.cancel();
                    showProgress(false);
                    return true;
            }

            // Other actions, such as moves, are not consumed and do not affect the hold.
            return false;
        }

        private void initHideOnButtonPressView() {
            if(!mFreeEndurance && mLastHeartRate != null) {
                mHideOnButtonPressView = mBigHeartRateLayout;
            } else {
                mHideOnButtonPressView = mChronometer;
            }
        }

        private void showProgress(boolean showProgress) {
            mHideOnButtonPressView.setVisibility(showProgress ? View.GONE : View.VISIBLE);
            mButtonProgressSeekArc.setVisibility(showProgress ? View.VISIBLE : View.GONE);
            mHoldTextView.setVisibility(showProgress ? View.VISIBLE : View.GONE);
            int buttonTextColorRid = showProgress ? R.color.accent : R.color.white;

            if(showProgress) {
                // The arc restarts from zero on every new press.
                mButtonProgressSeekArc.setProgress(0);
            }

            mFooterButtonTextView.setTextColor(getResources().getColor(buttonTextColorRid));
        }
    };
    private final PauseDialogListener mPauseDialogListener = new PauseDialogListener() {
        @Override
        public void onResumeSession() {
            mPauseDialog.dismiss();
            resumeTraining();
        }

        @Override
        public void onAbortSession() {
            // The training stays paused while the abort confirmation is shown; showAbortDialog()
            // resumes it if the user backs out.
            mPauseDialog.dismiss();
            showAbortDialog();
        }

        @Override
        public void onSaveAndFinishSession() {
            mPauseDialog.dismiss();
            finishTraining();
        }

        @Override
        public boolean isIntervalTraining() {
            return !mFreeEndurance;
        }

        @Override
        public boolean isIntervalTrainingFinished() {
            // Always false for this screen.
            return false;
        }
    };
    private final OnMapReadyCallback mOnMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            // A missing map or missing permission switches to the no-map text, and mGoogleMap
            // stays null so location updates skip the map.
            if(googleMap == null || !PermissionUtils.isAlreadyGranted()) {
                mMapAvailable = false;
                mNoMapAvailableTextView.setVisibility(View.VISIBLE);
                mMapContainerLayout.setVisibility(View.GONE);
            } else {
                try {
                    // Gestures are disabled because the camera follows the runner. If enabling the
                    // location layer throws SecurityException, the map is still used for the
                    // route, just without the location dot.
                    googleMap.setMyLocationEnabled(true);
                    UiSettings uiSettings = googleMap.getUiSettings();
                    uiSettings.setMyLocationButtonEnabled(false);
                    uiSettings.setAllGesturesEnabled(false);
                    uiSettings.setZoomControlsEnabled(false);
                } catch (SecurityException ex) {
                    // too bad -> no location on map
                }

                mGoogleMap = googleMap;
            }
        }
    };
    private final EnduranceTrainingService.Callback mTrainingServiceCallback = new EnduranceTrainingService.Callback() {
        @Override
        public void onServiceConnected(EnduranceTrainingService service) {
            onTrainingServiceConnected(service);
        }

        @Override
        public void onServiceDisconnected() {
            // Drops the reference; the calls that use it elsewhere then see null.
            mTrainingService = null;
        }

        @Override
        public void onLocationChanged(LatLng currentPosition, float currentDistance, double currentAltitude) {
            updateMap(currentPosition);
            // currentDistance is added to the running total, not shown directly.
            updateDistance(currentDistance);
        }

        @Override
        public void onSpeedChanged(float currentSpeed) {
            updateSpeed(currentSpeed);
        }

        @Override
        public void onKilometerOrMileReached(int kilometer, long paceDuration) {
            // The pace duration reaches speakPaceNotification() in milliseconds.
            if(mPlayProgressNotifications) {
                speakPaceNotification(kilometer, paceDuration);
            }
        }

        /**
         * Updates the heart rate display and the current zone. While a speech is playing,
         * the update is skipped.
         * @param heartRate
         * @param enduranceZone
         */
        @Override
        public void onNewHeartRateInRange(int heartRate, @Nullable EnduranceZoneDto enduranceZone) {
            // Without an engine only the number is updated, and the zone display and warnings are
            // left unchanged.
            if(mTextToSpeech != null) {
                if (!mTextToSpeech.isSpeaking()) {
                    updateHeartRate(heartRate);
                    onHeartRateInRange(enduranceZone);
                }
            } else {
                updateHeartRate(heartRate);
            }
        }

        @Override
        public void onNewHeartRateOutOfRange(int heartRate, @Nullable EnduranceZoneDto nextEnduranceZone, @Nullable EnduranceZoneDto previousEnduranceZone) {
            if(mTextToSpeech != null) {
                if(!mTextToSpeech.isSpeaking()) {
                    updateHeartRate(heartRate);

                    // Zone handling runs only when at least one neighbouring zone exists; with
                    // both null, just the number is shown.
                    if(nextEnduranceZone != null || previousEnduranceZone != null) {
                        onHeartRateOutOfRange(nextEnduranceZone, previousEnduranceZone);
                    }
                }
            } else {
                updateHeartRate(heartRate);
            }
        }

        @Override
        public void onNewHeartRateOutOfIntervalRange(int heartRate, int fromHeartRate, int toHeartRate) {
            if(mTextToSpeech != null) {
                if(!mTextToSpeech.isSpeaking()) {
                    updateHeartRate(heartRate);

                    if(toHeartRate != 0 || fromHeartRate != 0) {
                        onHeartRateOutOfIntervalRange(fromHeartRate, toHeartRate);
                    }
                }
            } else {
                updateHeartRate(heartRate);
            }
        }
    };

    /**
     * Creates and shows an AlertDialog for aborting the training session.
     */
    private void showAbortDialog() {
        // Confirming aborts. Any dismissal, including after confirming, calls resumeTraining(),
        // which is a no-op once abortTraining() has cleared the pause.
        final DialogInterface.OnClickListener onPositiveButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                abortTraining();
            }
        };

        AlertDialog abortAlertDialog = new AbortTrainingSessionAlertDialog(this, onPositiveButtonClickListener).create();

        abortAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resumeTraining();
            }
        });

        abortAlertDialog.show();
    }

    /**
     * Mapped to the three heart-rate Speech keys in speakHeartRateWarning().
     */
    private enum HeartRateAudioType {
        BELOW_RANGE, OUTSIDE_RANGE, ABOVE_RANGE
    }

    /**
     * Which panel is visible: the info values, the map, or the interval countdown.
     */
    private enum DisplayMode {
        INFO, MAP, INTERVAL
    }

    /**
     * Keys into mSpeechStrings. Every constant gets a text: three from
     * initHeartRateWarningSpeeches() and eight from initPaceNotificationSpeeches().
     */
    private enum Speech {
        HEART_RATE_BELOW_RANGE,
        HEART_RATE_OUTSIDE_RANGE,
        HEART_RATE_ABOVE_RANGE,
        ONE_KILOMETER_OR_MILE,
        X_KILOMETERS_OR_MILES,
        PACE,
        ONE_MINUTE,
        X_MINUTES,
        AND,
        ONE_SECOND,
        X_SECONDS
    }
}

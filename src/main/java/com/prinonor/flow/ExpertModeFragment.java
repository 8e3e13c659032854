/*
 * Runs one trainings plan session as an expandable exercise list, with a progress bar, an
 * elapsed-time clock and an undo overlay for the last finished exercise. When Bluetooth LE is
 * available, it creates a heart-rate Recording and stores every in-range belt reading as a Record.
 * Each reading also goes through a median then moving-average filter chain to update the pulse
 * text and the running exercise, and is rebroadcast inside the app. Each adapter change advances
 * the progress bar, offers undo and expands the next exercise. When the list empties, the
 * recording is saved again and the hosting activity is told after a short delay.
 */
package com.prinonor.flow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.adapters.ExerciseAdapter;
import com.prinonor.flow.adapters.ExpertModeAdapter;
import com.prinonor.flow.interfaces.ExpertModeListener;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Record;
import com.prinonor.flow.model.greenObjects.RecordDao;
import com.prinonor.flow.model.greenObjects.Recording;
import com.prinonor.flow.model.greenObjects.RecordingDao;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSessionDao;
import com.prinonor.flow.services.bluetooth.BluetoothLeService;
import com.prinonor.flow.services.training.IntervalTrainingListener;
import com.prinonor.flow.services.training.RecordingService;
import com.prinonor.recordings.HeartRateFilterAlgorithm;
import com.prinonor.recordings.MedianAlgorithm;
import com.prinonor.recordings.MovingAverageAlgorithm;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ExpertModeFragment extends BaseFragment {
    public static final String TAG = ExpertModeFragment.class.getSimpleName();

    private ProgressBar pbSessionProgress;
    private TextView mTvPulse;
    private long mSessionId;

    private TrainingsPlanSessionDao mTpSessionDao;
    private TrainingsPlanSession mSession;

    private boolean mConnected;
    private ExpertModeListener mExpertModeListener;

    private RecordingDao mRecordingDao;
    private RecordDao mRecordDao;
    private Recording mRecording;
    private ListView rootListView;
    private int initialExerciseCount;
    private ExpertModeAdapter mAdapter;
    private LinearLayout llUndo;

    private final int UNDO_OVERLAY_DURATION = 5000;
    private final int UNDO_OVERLAY_SLIDE_DURATION = 250;
    private CountDownTimer undoCountDownTimer;
    // median filter and average algorithm for the heart rate data
    private HeartRateFilterAlgorithm mHeartRateFilterAlgorithm;
    private double lastHeartRate;
    private boolean metricSystem;

    /**
     * Stores the session id, belt state, last belt value and unit flag as fragment arguments.
     */
    public static ExpertModeFragment newInstance(long sessionId, boolean heartRateBelt, int heartRateBeltValue, boolean metricSystem) {
        ExpertModeFragment fragment = new ExpertModeFragment();
        Bundle args = new Bundle();
        args.putLong("sessionId", sessionId);
        args.putBoolean("heartRateBelt", heartRateBelt);
        args.putInt("heartRateBeltValue", heartRateBeltValue);
        args.putBoolean("metricSystem", metricSystem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialization
        mConnected = false;
        lastHeartRate = 0;

        // The values come from the hosting activity's intent extras; when there are none, the
        // session id stays 0 and the belt is treated as disconnected.
        Bundle parameters = getActivity().getIntent().getExtras();
        if (parameters != null) {
            mSessionId = parameters.getLong("sessionId");
            mConnected = parameters.getBoolean("heartRateBelt");
            // The belt value is an int extra widened to double; a missing key yields 0, which
            // later counts as "no valid value".
            lastHeartRate = parameters.getInt("heartRateBeltValue");
            // Missing key defaults to metric units.
            metricSystem = parameters.getBoolean("metricSystem",true);
        }

        DaoSession daoSess = AndroidFlowApplication.getDaoMaster().newSession();
        mTpSessionDao = daoSess.getTrainingsPlanSessionDao();
        mSession = mTpSessionDao.load(mSessionId);

        // init the heart rate algorithm
        if (isBluetoothLeAvailable()) {
            // Registration happens only under this condition, and onDestroy unregisters under the
            // same check, so the two stay paired.
            getActivity().registerReceiver(mGattUpdateReceiver, BluetoothLeService.getIntentFilter());

            // init the recording data
            mRecordingDao = daoSess.getRecordingDao();
            mRecordDao = daoSess.getRecordDao();

            mRecording = new Recording();
            mRecording.setRecordable_id(mSessionId);
            mRecording.setRecordable_server_id(mSession.getServer_id());
            mRecording.setRecording_type("heart_rate");
            mRecording.setRecordable_type("PlanUnit");
            mRecording.setHolder_type("Session");
            // Inserted now so the recording has a database id before any heart-rate Record
            // references it through getId().
            mRecordingDao.insertOrReplace(mRecording);
            // The filter exists only on this path, so callers check it for null before filtering.
            initFilter();
        }
        // init the adapter
        mAdapter = new ExpertModeAdapter(getActivity(), mSession, mConnected);
        // Captured once so progress can be derived later as initial count minus remaining count.
        initialExerciseCount = mAdapter.getCount();

        EnduranceActivity.addIntervalTrainingListener(getActivity(), intervalListener);
    }

    @Nullable
    private Double filterHeartRate(double hr) {
        // Converts a NaN filter result to null, so callers only see a usable number or null.
        Double filteredHeartRate = mHeartRateFilterAlgorithm.performLiveFiltering(hr);
        if (filteredHeartRate != null) {
            if (filteredHeartRate.isNaN()) {
                filteredHeartRate = null;
            }
        }
        return filteredHeartRate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_expert_mode, container, false);
        rootListView = (ListView) rootView.findViewById(R.id.lvExpertMode);


        rootListView.setAdapter(mAdapter);
        pbSessionProgress = (ProgressBar) rootView.findViewById(R.id.pbSessionProgress);

        // The maximum is the starting exercise count, matching the progress formula in the
        // observer below.
        pbSessionProgress.setMax(initialExerciseCount);

        // heart rate view
        mTvPulse = (TextView) rootView.findViewById(R.id.tvPulse);

        // start the timer
        Chronometer chTimer = (Chronometer) rootView.findViewById(R.id.chElapsedTime);
        chTimer.start();

        llUndo = (LinearLayout) rootView.findViewById(R.id.llUndo);
        llUndo.setVisibility(View.GONE);

        // expand the first exercise after (wait for the layout to finish)
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    expandNextExercise(0);
                } finally {
                    timer.cancel();
                }
            }
        };

        timer.schedule(task, 500);

        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Finished count as progress, e.g. 8 exercises at start with 3 left gives 5 of 8.
                pbSessionProgress.setProgress(initialExerciseCount - mAdapter.getCount());
                showUndoOverlay();

                // Searches onward from where the last finished exercise used to be, so earlier
                // rows are not reopened.
                expandNextExercise(mAdapter.getOldPositionOfLastExercise());

                // if the last exercise is done navigate to the review screen
                if (mAdapter.getCount() == 0) {
                    // store the new recording in the database if heart rate belt is connected
                    if (isBluetoothLeAvailable()) {
                        // Saves the recording again at session end, after all its records were
                        // written.
                        mRecordingDao.insertOrReplace(mRecording);
                    }
                    // Waits 300 ms before telling the activity, and the null check skips the call
                    // if the fragment was detached meanwhile.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mExpertModeListener != null) {
                                mExpertModeListener.onFinishedLastExercise();
                            }
                        }
                    }, 300);
                }
            }
        });

        // Replays the belt value handed over in the extras, so the pulse shows at once; it needs
        // the filter, which only exists when Bluetooth LE is available.
        if (lastHeartRate > 0) {// there is a valid value
            if (mHeartRateFilterAlgorithm != null) {
                onHeartRateReceived(lastHeartRate);
            }
        }

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The hosting activity must implement the listener; otherwise attaching fails with a
            // descriptive ClassCastException.
            mExpertModeListener = (ExpertModeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ExpertModeListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the delayed end-of-session callback does nothing after detach.
        mExpertModeListener = null;
    }

    // Handles connection state and heart rate broadcasts from the Bluetooth LE service.
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.i(TAG, action + " received");

            if (BluetoothLeService.ACTION_CONNECTED.equals(action)) {
                Log.i(TAG, "GATT connected");
                mConnected = true;
            } else if (BluetoothLeService.ACTION_DISCONNECTED.equals(action)) {
                Log.i(TAG, "GATT disconnected");
                // Warns only when a live connection drops, not on repeated disconnect broadcasts.
                if (mConnected) {
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.device_disconnected)
                            .setMessage(R.string.reconnect_device)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
                // reset heart rate
                mTvPulse.setText(" - ");
                mConnected = false;
            } else if (BluetoothLeService.ACTION_HR_RECEIVED.equals(action)) {
                // The reading arrives as a string extra; an unparsable value is logged and the
                // broadcast is ignored.
                String strHr = intent.getStringExtra("data");
                double hr;
                try {
                    hr = Double.valueOf(strHr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                // Keeps only readings strictly between 20 and 320, e.g. 20 and 320 themselves are
                // dropped while 21 is kept.
                if (hr <= 20 || hr >= 320) {
                    Log.w(TAG, "Received heart rate value out of range, dropping: " + hr);
                    return;
                }

                // create and store the new record
                Record record = new Record();
                record.setRecording_id(mRecording.getId());
                record.setHr(hr);
                long now = new Date().getTime();

                // Timestamp in seconds with millisecond fraction, e.g. 1234567 ms becomes
                // 1234.567.
                record.setT((double) (now) / 1000);
                // Read back from the database when next needed: the list of a recording without
                // records yet is an immutable empty one.
                mRecording.resetLinkedRecords();
                mRecordDao.insert(record);

                onHeartRateReceived(hr);
            }
        }
    };

    /**
     * receives a heart rate beat datapoint and handles the calculations and broadcasting of this information
     *
     * @param hr the heart rate beat
     */
    private void onHeartRateReceived(double hr) {
        // filter the value with the heart rate algorithm
        Double filteredHeartRate = filterHeartRate(hr);
        // Until the filter yields a value, the previous raw reading is shown; lastHeartRate still
        // holds that previous value here because it is overwritten only afterwards.
        if (filteredHeartRate != null) {
            mTvPulse.setText(String.format("%.0f", filteredHeartRate));
        } else if (lastHeartRate > 0) {
            mTvPulse.setText(String.format("%.0f", lastHeartRate));
        }
        // update the global lastHeartRate variable
        lastHeartRate = hr;
        // call into the adapter to poke the running exercise view holder to update it's current heart rate
        mAdapter.updateHeartRate((int) lastHeartRate);

        //broadcast the new heart rate data point
        Intent newHRIntent = new Intent(RecordingService.ACTION_NEW_HEART_RATE);
        Bundle extras = new Bundle();
        extras.putInt("heartRate", (int) hr);
        newHRIntent.putExtras(extras);
        // Setting the package keeps the broadcast inside this app.
        newHRIntent.setPackage(getActivity().getPackageName());
        getActivity().sendBroadcast(newHRIntent);
    }

    /**
     * Builds the chain outer filter, then median, then moving average, in that order.
     */
    private void initFilter() {
        mHeartRateFilterAlgorithm = new HeartRateFilterAlgorithm();
        MedianAlgorithm medianAlgorithm = new MedianAlgorithm();
        MovingAverageAlgorithm movingAverageAlgorithm = new MovingAverageAlgorithm();
        medianAlgorithm.setNextAlgorithm(movingAverageAlgorithm);
        mHeartRateFilterAlgorithm.setNextAlgorithm(medianAlgorithm);
    }

    private final IntervalTrainingListener intervalListener = new IntervalTrainingListener() {
        @Override
        public void onIntervalTrainingFinished(long exerciseId) {
            // mark the exercise of the finished interval training as done
            mAdapter.finishExerciseById(exerciseId);
        }
    };

    @Override
    public void onDestroy() {
        if (isBluetoothLeAvailable()) {
            // Mirrors the conditional registration in onCreate.
            getActivity().unregisterReceiver(mGattUpdateReceiver);
        }

        EnduranceActivity.removeIntervalTrainingListener(getActivity());

        super.onDestroy();
    }

    public void finishTrainingAndSkipOtherExercises() {
        mAdapter.skipAllRemainingExercises();
    }

    /**
     * After the adapter restores its state, all rows are redrawn and the list scrolls back to the
     * top.
     */
    public void undoLastAction() {
        mAdapter.undoLastAction();
        rootListView.invalidateViews();
        mAdapter.notifyDataSetInvalidated();
        rootListView.scrollTo(0, 0);
    }

    public boolean canUndoLastAction() {
        return mAdapter.canUndoLastAction();
    }

    /**
     * Shows the overlay only while the adapter can undo, titled with the affected exercise, and
     * fades it out after UNDO_OVERLAY_DURATION ms.
     */
    public void showUndoOverlay() {
        if (canUndoLastAction()) {
            // Cancels any running countdown so an earlier timer cannot fade this newer overlay
            // early.
            if (undoCountDownTimer != null) {
                undoCountDownTimer.cancel();
            }

            LinearLayout undoButton = (LinearLayout) llUndo.findViewById(R.id.llUndoButton);
            undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    undoLastAction();
                    llUndo.animate().setDuration(UNDO_OVERLAY_SLIDE_DURATION).alpha(0);
                    // The overlay stays VISIBLE but transparent, so the button is made unclickable
                    // to stop invisible taps.
                    undoButton.setClickable(false);
                }
            });

            TextView tvUndoTitle = (TextView) llUndo.findViewById(R.id.tvUndoTitle);
            tvUndoTitle.setText(mAdapter.getUndoExerciseName());

            llUndo.animate().setDuration(UNDO_OVERLAY_SLIDE_DURATION).alpha(1);
            llUndo.setVisibility(View.VISIBLE);
            undoButton.setClickable(true);

            // Only onFinish matters; the one-second ticks do nothing.
            undoCountDownTimer = new CountDownTimer(UNDO_OVERLAY_DURATION, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    llUndo.animate().setDuration(UNDO_OVERLAY_SLIDE_DURATION).alpha(0);
                    undoButton.setClickable(false);
                }
            }.start();
        }
    }

    /**
     * Skips the first startIndex elements, then looks at the next break or exercise; only an
     * unexpanded exercise with a view holder gets expanded, and the search stops at that first
     * break or exercise either way.
     */
    private void expandNextExercise(int startIndex) {
        // A negative start index or a missing adapter or element list means there is nothing to
        // expand.
        if (mAdapter == null || mAdapter.getAllElements() == null || startIndex < 0) {
            return;
        }

        for (ExerciseAdapter.ViewElement ve : mAdapter.getAllElements()) {
            if(startIndex > 0) {
                startIndex--;
                continue;
            }
            // A null element ends the search.
            if (ve == null) {
                break;
            }

            // skip elements that are neither breaks nor exercises
            if (ve.mType != ExerciseAdapter.ViewElementType.BREAK
                    && ve.mType != ExerciseAdapter.ViewElementType.EXERCISE) {
                continue;
            }
            // Example: start 2 over [header, exercise A, break, exercise B] skips header and A,
            // reaches the break and stops without expanding B.
            if (ve.mType == ExerciseAdapter.ViewElementType.EXERCISE && ve.mViewHolder != null && (ve.mViewHolder.getTag(R.id.expertModeIsExpanded) == null || !ve.mViewHolder.getTag(R.id.expertModeIsExpanded).equals(Boolean.TRUE))) {
                // expand it, then break
                final LinearLayout llOverview = (LinearLayout) ve.mViewHolder.findViewById(R.id.llOverview);
                if (llOverview != null) {
                    // Waits 200 ms, then clicks the overview on the UI thread; the callback may
                    // run on a timer thread, and the activity check covers a fragment detached
                    // meanwhile.
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    llOverview.callOnClick();
                                }
                            });
                        }
                    };
                    timer.schedule(task, 200);
                }
            }
            break;
        }
    }
}

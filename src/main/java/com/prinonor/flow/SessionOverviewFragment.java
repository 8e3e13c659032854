/*
 * Shows one stored training session, loaded by the id in the fragment arguments. A finished
 * session gets a read-only summary: header with perceived intensity or plan name, a skip or check
 * icon, a muscle map and a device row. An unfinished session gets start, skip and quick-finish
 * actions, an expert-mode toggle and, when enabled in preferences, a checkbox that downloads the
 * session's exercise videos for offline use. The session row is read in onCreate so onCreateView
 * can pick the layout, read again in onViewCreated, and the UI is rebuilt after a skip. Public
 * heart-rate and Bluetooth callbacks drive the connection views and keep the last rate and belt
 * flag that the start button passes on.
 */
package com.prinonor.flow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.prinonor.androidflow.R;
import com.prinonor.flow.adapters.ExerciseAdapter;
import com.prinonor.flow.elements.TextViewFont;
import com.prinonor.flow.model.greenObjects.BodyPart;
import com.prinonor.flow.model.greenObjects.BodyPartUtil;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Exercise;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSessionDao;
import com.prinonor.flow.model.greenObjects.Video;
import com.prinonor.flow.model.greenObjects.VideoDao;
import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.model.viewObjects.BodyPartVo;
import com.prinonor.flow.network.FlowSpiceRequest;
import com.prinonor.flow.network.requests.GetFileRequest;
import com.prinonor.flow.utils.IntentUtils;
import com.prinonor.flow.utils.MixpanelUtils;
import com.prinonor.flow.utils.NetworkUtils;
import com.prinonor.flow.utils.ScreenSizeUtils;
import com.prinonor.flow.utils.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Which layout and which set of views exist depends on whether mSession was found, so most bound
 * fields may be null in the loading layout.
 */
public class SessionOverviewFragment extends BaseFragment {

    /**
     * Bundle key for the session id, written by newInstance and read in onCreate.
     */
    public static final String ARG_SESSION_ID = "argSessionId";
    /**
     * Bounds in dp for the muscle-map section; calculateBodypartsViewHeight converts them with
     * dpToPx before clamping.
     */
    public static final int BODY_PARTS_CONTAINER_MAX_HEIGHT = 300;
    public static final int BODY_PARTS_CONTAINER_MIN_HEIGHT = 150;

    @Nullable
    @BindView(R.id.ivMusclesBack)
    ImageView mIvMusclesBack;
    @Nullable
    @BindView(R.id.ivMusclesFront)
    ImageView mIvMusclesFront;
    @Nullable
    @BindView(R.id.llVideosAvailableOffline)
    LinearLayout mLlVideosLayout;
    @Nullable
    @BindView(R.id.cbVideosAvailableOffline)
    CheckBox mCbVideos;
    @Nullable
    @BindView(R.id.llStartSession)
    LinearLayout mLlStartSession;
    @Nullable
    @BindView(R.id.llBodyParts)
    LinearLayout mLlBodyParts;
    @Nullable
    @BindView(R.id.llSessionOverviewButtons)
    LinearLayout mLlSessionOverviewButtons;
    @Nullable
    @BindView(R.id.rlSessionOverviewHeader)
    RelativeLayout mRlSessionOverviewHeader;
    @Nullable
    @BindView(R.id.containerDeviceInfo)
    LinearLayout mDeviceInfoContainer;
    /**
     * Only the loading-layout branch uses this and mTvFailure: the spinner is hidden and the
     * failure text shown when no session row exists.
     */
    @Nullable
    @BindView(R.id.pbLoading)
    ProgressBar mProgressBar;
    @Nullable
    @BindView(R.id.tvStatus)
    TextView mTvStatus;
    @Nullable
    @BindView(R.id.svSessionInfoScrollContainer)
    ScrollView mSvSessionInfoScrollContainer;
    /**
     * Acts as the start button; initUiFooterStartButton sets its label and click handler.
     */
    @Nullable
    @BindView(R.id.btnFooterGreen)
    TextView mTvCenterButtonTitle;
    @Nullable
    @BindView(R.id.textViewDeviceName)
    TextView mDeviceInfo;
    @Nullable
    @BindView(R.id.cbExpertMode)
    CheckBox mCbExpertMode;
    @Nullable
    @BindView(R.id.sessionHeaderIconRight)
    TextViewFont mSessionHeaderFinishStatusIcon;
    @Nullable
    @BindView(R.id.btnQuickFinishSession)
    Button mBtnQuickFinishSession;
    @Nullable
    @BindView(R.id.btnSkipSession)
    Button mBtnSkipSession;
    @Nullable
    @BindView(R.id.tvCaption)
    TextView mTvCaption;
    @Nullable
    @BindView(R.id.tvConnectionStatus)
    TextView mTvConnectionStatus;
    @Nullable
    @BindView(R.id.tvHeartRate)
    TextView mTvHeartRate;
    @Nullable
    @BindView(R.id.llHeartRate)
    View mLlHeartRate;
    @Nullable
    @BindView(R.id.tvFailure)
    TextView mTvFailure;
    @Nullable
    @BindView(R.id.pbScanning)
    ProgressBar mPbScanning;

    /**
     * Kept so initUiSettings can look up views that have no bound field.
     */
    private View mRootView;
    private TrainingsPlanSession mSession;
    private long mSessionId;
    /**
     * Last nonzero heart rate; 0 means none received yet. It is passed to the session activities
     * on start and never reset by the Bluetooth callbacks.
     */
    private int mLastHeartRate = 0;
    /**
     * Layout height of the muscle-map section before the startable resize; 0 until the global
     * layout listener captures it. initUiBodyParts restores it when the same view is rebuilt as
     * finished after a skip.
     */
    private int mInitialBodyPartsSectionHeight = 0;
    private boolean mHrBeltConnected;
    /**
     * File names that have reported back in the current download run, whether found on disk,
     * downloaded or failed; its size against the total detects completion.
     */
    private List<String> mDownloadedVideos = new ArrayList<>();
    /**
     * Built only when video caching is enabled, so it stays null otherwise.
     */
    private AlertDialog mDownloadVideosDialog;
    /**
     * Requests still running; successful ones remove themselves, and cancelDownloadVideoRequests
     * cancels and clears the rest.
     */
    private List<FlowSpiceRequest> mDownloadVideoRequests = new ArrayList<>();
    /**
     * Set by any failed download and reset at the start of each run, so a later success can tell
     * whether the run as a whole failed.
     */
    boolean mVideoDownloadErrors = false;

    /**
     * Stores the id in the arguments bundle, which the framework keeps when it recreates the
     * fragment; onCreate expects to find it there.
     */
    public static SessionOverviewFragment newInstance(final long sessionId) {
        SessionOverviewFragment fragment = new SessionOverviewFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_SESSION_ID, sessionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSessionId = getArguments().getLong(ARG_SESSION_ID);
        // Loaded before onCreateView runs, because that method chooses the layout from whether
        // mSession is null.
        initDataElements();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog and cancels running downloads so none keep going once the
        // fragment is destroyed.
        hideDownloadVideosDialog();
        cancelDownloadVideoRequests();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mSession is null when no row has this id; the loading layout then shows the failure text
        // instead of a spinner.
        if (mSession == null) {
            mRootView = inflater.inflate(R.layout.fragment_loading, container, false);
            ButterKnife.bind(this, mRootView);
            mProgressBar.setVisibility(View.INVISIBLE);
            mTvFailure.setVisibility(View.VISIBLE);
        } else {
            mRootView = inflater.inflate(R.layout.fragment_session_overview, container, false);
            ButterKnife.bind(this, mRootView);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the row again so each new view is built from the stored state rather than the copy
        // read in onCreate.
        initDataElements();
        if (mSession != null) {
            initUi();
        }
    }

    private void hideDownloadVideosDialog() {
        if (mDownloadVideosDialog != null && mDownloadVideosDialog.isShowing()) {
            mDownloadVideosDialog.dismiss();
        }
    }

    private void showDownloadVideosDialog() {
        if (mDownloadVideosDialog != null && !mDownloadVideosDialog.isShowing()) {
            mDownloadVideosDialog.show();
        }
    }

    /**
     * Checked while online starts a download; unchecked while online cancels requests and deletes
     * the session's cached videos. Offline, a toast is shown and the box is forced off; unchecking
     * offline therefore keeps the cached files.
     */
    private CompoundButton.OnCheckedChangeListener getVideoCheckboxListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && NetworkUtils.isOnline()) {
                    downloadVideos();
                } else if (!isChecked && NetworkUtils.isOnline()) {
                    cancelDownloadVideoRequests();
                    VideoUtils.deleteCachedVideosForTpSession(getActivity(), mSession);
                } else if (!NetworkUtils.isOnline()) {
                    Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_LONG).show();
                    buttonView.setChecked(false);
                }
            }
        };
    }

    /**
     * Builds the file-name-to-link map, then counts each file already in the files directory at
     * once and starts a request for each missing one. Completion is reached when the count equals
     * the map size. For example, with 3 videos and 1 on disk, the loop counts 1 and starts 2
     * requests; the listener for the third report hides the dialog and marks the session offline
     * if nothing failed. An empty map just closes the dialog and leaves the session flag
     * untouched.
     */
    private void downloadVideos() {
        mVideoDownloadErrors = false;
        showDownloadVideosDialog();
        final HashMap<String, String> videosToDownload = getListOfVideosToDownload();

        final DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        VideoDao videoDao = daoSession.getVideoDao();

        if (!videosToDownload.isEmpty()) {
            // A fresh list per run keeps reports from an earlier run out of this run's count.
            mDownloadedVideos = new ArrayList<>();

            // Requests from a previous run are cancelled before new ones are added to the shared
            // list.
            cancelDownloadVideoRequests();
            for (String fileName : videosToDownload.keySet()) {
                File file = new File(getActivity().getFilesDir(), fileName);
                if (!file.exists()) {

                    // Only missing files are requested; each listener gets the full map size so
                    // on-disk and downloaded files count toward the same total.
                    final FlowSpiceRequest downloadRequest = new GetFileRequest(videosToDownload.get(fileName), file);
                    mDownloadVideoRequests.add(downloadRequest);
                    AndroidFlowApplication.getSpiceManager().execute(downloadRequest, createDownloadVideoRequestListener(downloadRequest, fileName, videosToDownload.size()));

                } else {
                    Video video = new Video(fileName);
                    videoDao.insertOrReplace(video);
                    mDownloadedVideos.add(fileName);
                    // When every video is already on disk, the session is marked available offline
                    // here without any network request.
                    if (mDownloadedVideos.size() == videosToDownload.size()) {
                        mSession.setVideos_available_offline(true);
                        daoSession.getTrainingsPlanSessionDao().update(mSession);
                        mDownloadVideosDialog.dismiss();
                    }
                }
            }
        } else {
            mDownloadVideosDialog.dismiss();
        }
    }

    /**
     * Walks every row of an ExerciseAdapter built for this session, keeping exercise rows whose
     * mobile video link is set. Keys are video file names, so exercises sharing a file yield one
     * entry and the link put last wins.
     */
    private HashMap<String, String> getListOfVideosToDownload() {
        HashMap<String, String> videosToDownload = new HashMap<>();
        ExerciseAdapter exerciseAdapter = new ExerciseAdapter(getActivity(), mSessionId);
        exerciseAdapter.initEntries();

        for (int i = 0; i < exerciseAdapter.getCount(); i++) {
            ExerciseAdapter.ViewElement viewElement = (ExerciseAdapter.ViewElement) exerciseAdapter.getItem(i);
            if (viewElement.mType == ExerciseAdapter.ViewElementType.EXERCISE) {
                TrainingPlanExercise tpExercise = viewElement.mTpExercise;
                // Each exercise row is expected to have a linked exercise; the link itself may be
                // null and is then skipped.
                Exercise exercise = tpExercise.getLinkedExercise();
                if (exercise.getVideo_link_mobile() != null) {
                    videosToDownload.put(exercise.getVideoFileName(), exercise.getVideo_link_mobile());
                }
            }
        }
        return videosToDownload;
    }

    /**
     * The DAO session is created once per request and shared by its callbacks. Failures and
     * successes both add to mDownloadedVideos so the total is still reached when some downloads
     * fail.
     */
    private RequestListener<Void> createDownloadVideoRequestListener(final FlowSpiceRequest downloadRequest, final String fileName, final int numberOfVideos) {
        final DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        final VideoDao videoDao = daoSession.getVideoDao();

        return new RequestListener<Void>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A failure rolls everything back at once rather than waiting for the other
                // requests to report.
                mVideoDownloadErrors = true;
                mDownloadedVideos.add(fileName);
                if (mDownloadedVideos.size() == numberOfVideos) {
                    hideDownloadVideosDialog();
                }
                videoDownloadUnsuccessful();
            }

            @Override
            public void onRequestSuccess(Void aVoid) {
                Video video = new Video(fileName);
                videoDao.insertOrReplace(video);
                mDownloadedVideos.add(fileName);
                // On the last report the dialog closes, and the session is marked offline only if
                // no request in this run failed; otherwise the rollback runs.
                if (mDownloadedVideos.size() == numberOfVideos) {
                    hideDownloadVideosDialog();
                    if (!mVideoDownloadErrors) {
                        mSession.setVideos_available_offline(true);
                        daoSession.getTrainingsPlanSessionDao().update(mSession);
                    } else {
                        videoDownloadUnsuccessful();
                    }
                }
                // Only successful requests leave the list; failed ones are cleared by the
                // rollback's cancel call.
                mDownloadVideoRequests.remove(downloadRequest);
            }
        };
    }


    /**
     * Cancels remaining requests, deletes this session's cached videos, unchecks the box, stores
     * the offline flag as false and closes the dialog.
     */
    private void videoDownloadUnsuccessful() {
        cancelDownloadVideoRequests();
        VideoUtils.deleteCachedVideosForTpSession(getActivity(), mSession);

        // The listener is detached while unchecking; otherwise its unchecked branch would run
        // again and repeat the cancel and delete, or show the offline toast.
        mCbVideos.setOnCheckedChangeListener(null);
        mCbVideos.setChecked(false);
        mCbVideos.setOnCheckedChangeListener(getVideoCheckboxListener());

        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        mSession.setVideos_available_offline(false);
        daoSession.getTrainingsPlanSessionDao().update(mSession);

        hideDownloadVideosDialog();
    }

    /**
     * A new DAO session is opened on each call; load yields null when no row has mSessionId, which
     * the callers check.
     */
    private void initDataElements() {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingsPlanSessionDao tpSessionDao = daoSession.getTrainingsPlanSessionDao();
        mSession = tpSessionDao.load(mSessionId);
    }

    /**
     * Both branches set up the same five areas, the header, muscle map, settings, footer buttons
     * and device row, in the same order. initUi runs again on the same view after a skip, so the
     * finished branch has to undo what the startable branch set, such as the section height.
     */
    private void initUi() {
        if (!mSession.isFinished()) {
            initUiHeaderStartable();
            initUiBodyPartsStartable();
            initUiSettingsStartable();
            initUiFooterButtonsStartable();
            initUiDeviceInfoStartable();

        } else {
            initUiHeader();
            initUiBodyParts();
            initUiSettings();
            initUiFooterButtons();
            initUiDeviceInfo();
        }
    }

    /**
     * Caption priority: perceived intensity label in bold when a rating string exists, else the
     * plan name, else empty. A null skipped flag counts as not skipped, giving the check icon.
     */
    private void initUiHeader() {
        mTvStatus.setText(mSession.getDisplayName(getActivity()));

        String headerStatus = mSession.getActualExertionRatingString(getActivity());

        if (headerStatus != null) {
            headerStatus = getString(R.string.perceived_intensity) + ": " + headerStatus;
            // Passing the current typeface keeps the font family and only adds bold.
            mTvCaption.setTypeface(mTvCaption.getTypeface(), Typeface.BOLD);
        } else if (mSession.getTrainingPlan() != null) {
            headerStatus = mSession.getTrainingPlan().getName();
        } else {
            headerStatus = "";
        }
        mTvCaption.setText(headerStatus);

        if (mSession.getSkipped() != null && mSession.getSkipped()) {
            mSessionHeaderFinishStatusIcon.setText(R.string.icon_cross);
            mSessionHeaderFinishStatusIcon.setTextColor(ContextCompat.getColor(getActivity(), R.color.danger));
        } else {
            mSessionHeaderFinishStatusIcon.setText(R.string.icon_check);
            mSessionHeaderFinishStatusIcon.setTextColor(ContextCompat.getColor(getActivity(), R.color.accent));
        }
        mSessionHeaderFinishStatusIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the height captured by the startable layout listener; when the fragment opened on a
     * finished session nothing was captured (0) and the layout's own height stays.
     */
    private void initUiBodyParts() {
        loadBodyParts();
        if (mInitialBodyPartsSectionHeight > 0) {
            ViewGroup.LayoutParams bodyPartsParams = mLlBodyParts.getLayoutParams();
            bodyPartsParams.height = mInitialBodyPartsSectionHeight;
            mLlBodyParts.setLayoutParams(bodyPartsParams);
            mLlBodyParts.requestLayout();
        }
    }

    private void initUiSettings() {
        // llStartSessionLine has no bound field, so both rows are looked up on the root view.
        ButterKnife.findById(mRootView, R.id.llStartSession).setVisibility(View.GONE);
        ButterKnife.findById(mRootView, R.id.llStartSessionLine).setVisibility(View.GONE);
    }

    private void initUiFooterButtons() {
        mLlSessionOverviewButtons.setVisibility(View.GONE);
    }

    /**
     * A null model is treated as empty. The row is shown only when the model contains the checked
     * substring, ignoring case; otherwise it is collapsed by setting its height to 0 rather than
     * changing visibility.
     */
    private void initUiDeviceInfo() {
        String device = mSession.getDeviceModel();
        if (device == null) {
            device = "";
        }
        if (!device.toLowerCase().contains("polar")) {
            ViewGroup.LayoutParams layoutParams = mDeviceInfoContainer.getLayoutParams();
            layoutParams.height = 0;
            mDeviceInfoContainer.setLayoutParams(layoutParams);
        } else {
            mDeviceInfo.setText(device);
        }
    }

    /**
     * Caption is the plan name or empty, and the finish-status icon is hidden because the session
     * is not finished.
     */
    private void initUiHeaderStartable() {
        String s = "";

        if (mSession.getTrainingPlan() != null) {
            s = mSession.getTrainingPlan().getName();
        }

        mTvStatus.setText(mSession.getDisplayName(getActivity()));
        mTvCaption.setText(s);
        mSessionHeaderFinishStatusIcon.setVisibility(View.GONE);
    }

    /**
     * Sizing waits for the first layout pass, since view heights are 0 before then. The listener
     * removes itself first so its own requestLayout does not run it again; the method name changed
     * at API 16, hence the version check.
     */
    private void initUiBodyPartsStartable() {
        loadBodyParts();

        mSvSessionInfoScrollContainer.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            mSvSessionInfoScrollContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            mSvSessionInfoScrollContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        int newHeight = calculateBodypartsViewHeight();
                        ViewGroup.LayoutParams bodyPartsParams = mLlBodyParts.getLayoutParams();
                        // Read before the new params take effect, so this is the height the layout
                        // itself gave the section.
                        mInitialBodyPartsSectionHeight = mLlBodyParts.getHeight();
                        bodyPartsParams.height = newHeight;
                        mLlBodyParts.setLayoutParams(bodyPartsParams);
                        mLlBodyParts.requestLayout();
                    }
                });
    }

    /**
     * Space left in the scroll container after the header, start row, device row and a 3 dp
     * margin, clamped to the dp bounds. For example, 1000 px minus 150, 120, a collapsed device
     * row (0) and 3 dp as 6 px gives 724 px; if 300 dp comes to 600 px, the result is cut to 600.
     */
    private int calculateBodypartsViewHeight() {
        int height = mSvSessionInfoScrollContainer.getHeight();
        height -= mRlSessionOverviewHeader.getHeight();
        height -= mLlStartSession.getHeight();
        // By the time the layout listener runs, initUiDeviceInfoStartable has already set this
        // row's height to 0, so nothing is subtracted for it in the startable case.
        height -= mDeviceInfoContainer.getHeight();
        height -= ScreenSizeUtils.dpToPx(3, getActivity());

        // Absolute height range
        int maxHeight = ScreenSizeUtils.dpToPx(BODY_PARTS_CONTAINER_MAX_HEIGHT, getActivity());
        int minHeight = ScreenSizeUtils.dpToPx(BODY_PARTS_CONTAINER_MIN_HEIGHT, getActivity());

        if (height > maxHeight) {
            height = maxHeight;
        }
        if (height < minHeight) {
            height = minHeight;
        }
        return height;
    }

    private void initUiSettingsStartable() {
        initUiSettingsVideoCaching();
        initUiSettingsExpertMode();
    }

    /**
     * Caching is on by default when the cacheVideos preference is absent. A null stored flag shows
     * as unchecked.
     */
    private void initUiSettingsVideoCaching() {

        if (AndroidFlowApplication.getPreferences().getBoolean("cacheVideos", true)) {
            mLlVideosLayout.setVisibility(View.VISIBLE);
            Boolean videosAvailableOffline = mSession.getVideos_available_offline();
            // The box is set before the listener is attached, so restoring the stored state never
            // starts a download.
            mCbVideos.setChecked(videosAvailableOffline == null ? false : videosAvailableOffline);

            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.download_dialog, null);
            mDownloadVideosDialog = new AlertDialog.Builder(getActivity())
                    .setView(dialogView)
                    .create();
            mDownloadVideosDialog.setCanceledOnTouchOutside(true);
            // Cancelling the dialog, by back or a touch outside, stops the requests and unchecks
            // the box; the listener then sees an unchecked change, which while online also deletes
            // the cached videos.
            mDownloadVideosDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelDownloadVideoRequests();
                    mCbVideos.setChecked(false);
                }
            });

            mCbVideos.setOnCheckedChangeListener(getVideoCheckboxListener());
        } else {
            mLlVideosLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Changes are written straight to preferences; the start button reads the value at click time,
     * not from this checkbox.
     */
    private void initUiSettingsExpertMode() {
        final SharedPreferences preferences = AndroidFlowApplication.getPreferences();
        boolean expertMode = preferences.getBoolean("expertMode", false);
        mCbExpertMode.setChecked(expertMode);

        mCbExpertMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putBoolean("expertMode", isChecked).apply();
            }
        });
    }

    private void initUiFooterButtonsStartable() {
        initUiFooterStartButton();
        initUiFooterSkipButton();
        initUiFooterQuickFinishButton();
    }

    /**
     * Collapsed by height 0 so calculateBodypartsViewHeight subtracts nothing for it.
     */
    private void initUiDeviceInfoStartable() {
        ViewGroup.LayoutParams layoutParams = mDeviceInfoContainer.getLayoutParams();
        layoutParams.height = 0;
        mDeviceInfoContainer.setLayoutParams(layoutParams);
    }

    /**
     * The expert-mode preference is read on each click, so a change made elsewhere is honoured.
     * Both targets get the session id, the belt flag and the last heart rate.
     */
    private void initUiFooterStartButton() {
        final SharedPreferences preferences = AndroidFlowApplication.getPreferences();
        mTvCenterButtonTitle.setText(getString(R.string.start));

        mTvCenterButtonTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean expertMode = preferences.getBoolean("expertMode", false);
                if (expertMode) {
                    IntentUtils.showExpertModeActivity(getActivity(), mSessionId, mHrBeltConnected, mLastHeartRate);
                } else {
                    IntentUtils.showSessionActivity(getActivity(), mSessionId, mHrBeltConnected, mLastHeartRate);
                }
            }
        });
    }

    private void initUiFooterSkipButton() {
        mBtnSkipSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSkipDialog(mSession);
            }
        });
    }


    private void initUiFooterQuickFinishButton() {
        mBtnQuickFinishSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.showFinishSessionActivity(getActivity(), mSessionId, TrainingsPlanSession.FinishingType.QUICK);
            }
        });
    }

    /**
     * getBodyPartsForSession fills countArg[0] with a total used to scale each part. The plain
     * body outline is the bottom layer, and each part is drawn over it with alpha proportional to
     * its count: 2 of 8 gives floor(0.25 × 255) = 63.
     */
    private void loadBodyParts() {
        int[] countArg = new int[]{0};
        Map<BodyPart, Integer> bodyPartCountMap = BodyPartUtil.getBodyPartsForSession(getActivity(), mSessionId, countArg);

        Iterator it = bodyPartCountMap.entrySet().iterator();
        List<Drawable> layersFrontList = new ArrayList<>();
        List<Drawable> layersBackList = new ArrayList<>();

        layersFrontList.add(ContextCompat.getDrawable(getActivity(), R.drawable.ic_muscles_bodyfront));
        layersBackList.add(ContextCompat.getDrawable(getActivity(), R.drawable.ic_muscles_bodyback));

        while (it.hasNext()) {
            Map.Entry<BodyPart, Integer> pair = (Map.Entry) it.next();
            BodyPartVo bodyPartVo = BodyPartUtil.getDrawablesForBodyPart(getActivity(), pair.getKey());

            if (bodyPartVo != null) {
                int alpha = (int) Math.floor((double) pair.getValue() / countArg[0] * 255);

                if (bodyPartVo.mIconFront != null) {
                    bodyPartVo.mIconFront.setAlpha(alpha);
                    layersFrontList.add(bodyPartVo.mIconFront);
                }

                if (bodyPartVo.mIconBack != null) {
                    bodyPartVo.mIconBack.setAlpha(alpha);
                    layersBackList.add(bodyPartVo.mIconBack);
                }
            }
            // Entries are removed from the returned map as they are drawn, so it is empty
            // afterwards.
            it.remove();
        }
        mIvMusclesFront.setImageDrawable(new LayerDrawable(layersFrontList.toArray(new Drawable[layersFrontList.size()])));
        mIvMusclesBack.setImageDrawable(new LayerDrawable(layersBackList.toArray(new Drawable[layersBackList.size()])));
    }

    /**
     * Returns without effect when any of the three views is absent, as in the loading layout. Each
     * state shows exactly one of the status text, scan spinner or heart-rate row, and only
     * CONNECTED sets the belt flag to true.
     */
    private void showBluetoothViews(BluetoothState state) {

        if (mTvConnectionStatus == null || mPbScanning == null || mLlHeartRate == null) {
            return;
        }

        switch (state) {
            case UNCONNECTED:
                mTvConnectionStatus.setVisibility(View.VISIBLE);
                mPbScanning.setVisibility(View.INVISIBLE);
                mLlHeartRate.setVisibility(View.INVISIBLE);
                mHrBeltConnected = false;
                break;
            case SCANNING:
                mTvConnectionStatus.setVisibility(View.INVISIBLE);
                mPbScanning.setVisibility(View.VISIBLE);
                mLlHeartRate.setVisibility(View.INVISIBLE);
                mHrBeltConnected = false;
                break;
            case CONNECTED:
                mTvConnectionStatus.setVisibility(View.INVISIBLE);
                mPbScanning.setVisibility(View.INVISIBLE);
                mLlHeartRate.setVisibility(View.VISIBLE);
                mHrBeltConnected = true;
                break;
        }
    }

    /**
     * A 0 reading after any nonzero one is replaced by the last rate, so the view stays connected:
     * 72 then 0 shows 72. Only a 0 with no earlier rate switches to scanning.
     */
    public void updateHeartRate(int hr) {
        if (hr == 0 && mLastHeartRate != 0) {
            hr = mLastHeartRate;
        }

        if (hr != 0) {
            showBluetoothViews(BluetoothState.CONNECTED);
            if (mTvHeartRate != null) {
                mTvHeartRate.setText(String.valueOf(hr));
            }
            mLastHeartRate = hr;
        } else {
            // Display progress wheel / searching icon here
            showBluetoothViews(BluetoothState.SCANNING);
        }
    }

    /**
     * The unconnected state hides the heart rate but keeps mLastHeartRate, so a later 0 reading
     * would show the old rate as connected again.
     */
    public void onBluetoothUnavailable() {
        showBluetoothViews(BluetoothState.UNCONNECTED);
        if (mTvConnectionStatus != null) {
            mTvConnectionStatus.setText(R.string.bluetooth_unavailable);
        }
    }

    public void onBluetoothTurnedOff() {
        showBluetoothViews(BluetoothState.UNCONNECTED);
        if (mTvConnectionStatus != null) {
            mTvConnectionStatus.setText(R.string.bluetooth_inactive);
        }
    }

    /**
     * An unknown status clears the text instead of showing a message.
     */
    public void onBluetoothStatusUnknown() {
        showBluetoothViews(BluetoothState.UNCONNECTED);
        if (mTvConnectionStatus != null) {
            mTvConnectionStatus.setText("");
        }
    }

    public void onBluetoothScanStarted() {
        showBluetoothViews(BluetoothState.SCANNING);
    }

    public void onNoBluetoothDeviceFound() {
        showBluetoothViews(BluetoothState.UNCONNECTED);
        if (mTvConnectionStatus != null) {
            mTvConnectionStatus.setText(R.string.bluetooth_not_found);
        }
    }

    private enum BluetoothState {
        UNCONNECTED,
        SCANNING,
        CONNECTED
    }

    /**
     * Requests that already succeeded have removed themselves, so only running or failed ones are
     * cancelled here; the list is then emptied for the next run.
     */
    private void cancelDownloadVideoRequests() {
        for (FlowSpiceRequest downloadRequest : mDownloadVideoRequests) {
            downloadRequest.cancel();
        }
        mDownloadVideoRequests.clear();
    }

    /**
     * Skipping stores the typed comment through TPSessionDto.setQuickSkipped, then rebuilds the UI
     * and records the skip for analytics; the negative button only closes the dialog.
     */
    private void showSkipDialog(final TrainingsPlanSession session) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.dialog_skip_session, null);

        final EditText etComment = (EditText) dialogView.findViewById(R.id.etComment);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(dialogView)
                .setPositiveButton(getActivity().getString(R.string.skip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String comment = etComment.getText().toString();
                        TPSessionDto.setQuickSkipped(session, comment);

                        // mSession is reloaded first so the isFinished branch in initUi sees the
                        // row as setQuickSkipped left it.
                        initDataElements();
                        initUi();

                        MixpanelUtils.trackCloseSession(getActivity(), MixpanelUtils.Resolution.SKIPPED, MixpanelUtils.ExecutionManner.QUICK, false);
                    }
                })
                .setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}

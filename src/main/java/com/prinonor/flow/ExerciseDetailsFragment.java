/*
 * Shows one training-plan exercise: its title, an optional video, and a list filled by
 * ExerciseDetailsAdapter. onCreate loads the exercise by the id argument and reads the autoplay
 * and loop preferences. If the exercise is missing, it navigates back, and onCreateView then
 * returns no view. The video plays from the app's files directory when a file with the exercise's
 * video file name exists there, and is streamed from its mobile link otherwise. The prepared
 * listener hides the spinner and applies autoplay and looping, and the divider and title collapse
 * or expand the video.
 */
package com.prinonor.flow;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.adapters.ExerciseDetailsAdapter;
import com.prinonor.flow.elements.CustomMediaController;
import com.prinonor.flow.elements.TextViewFont;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Exercise;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseDao;
import com.prinonor.flow.utils.ScreenSizeUtils;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class ExerciseDetailsFragment extends BaseFragment {
    public static final String TAG = ExerciseDetailsFragment.class.getSimpleName();
    public static final String ARG_EXERCISE_ID = "argExerciseId";

    private TrainingPlanExercise mTpExercise;
    private String mVideoPath;

    /**
     * Both preferences default to true when they were never stored.
     */
    private boolean mAutoPlay;
    private boolean mAutoLoop;
    /**
     * Bound in onCreateView before initVideo runs, because the prepared listener and the stream
     * error path both use it.
     */
    private View mProgressBar;

    private CustomMediaController mMediaController;
    private ExerciseDetailsAdapter mAdapter;

    public static ExerciseDetailsFragment newInstance(long exerciseId) {
        ExerciseDetailsFragment fragment = new ExerciseDetailsFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_EXERCISE_ID, exerciseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        TrainingPlanExerciseDao tpExerciseDao = daoSession.getTrainingPlanExerciseDao();
        long exerciseId = getArguments().getLong(ARG_EXERCISE_ID);
        // Yields null when no row has this id, which the next check handles.
        mTpExercise = tpExerciseDao.load(exerciseId);
        handlePreferences();
        if (mTpExercise != null) {
            mAdapter = new ExerciseDetailsAdapter(getActivity(), mTpExercise);
        } else {
            // Exercise not found in the database: go back to the previous screen.
            getActivity().onBackPressed();
        }
    }

    private void handlePreferences() {
        SharedPreferences settings = AndroidFlowApplication.getPreferences();
        mAutoPlay = settings.getBoolean("autoPlayVideos", true);
        mAutoLoop = settings.getBoolean("autoLoopVideos", true);
    }

    /**
     * Returns null when the exercise has no mobile video link, and the caller then hides the video
     * area. Height is width times 2/3, so a 1080 px wide display gives a 720 px tall view.
     */
    private VideoView initVideo(View rootView) {
        VideoView videoView = null;
        if (StringUtils.isNotEmpty(mTpExercise.getLinkedExercise().getVideo_link_mobile())) {
            videoView = (VideoView) rootView.findViewById(R.id.vvCellContent);
            mMediaController = new CustomMediaController(getActivity(), false, false);
            videoView.setMediaController(mMediaController);
            // The video view will always be in 3:2 scale
            float screenWidth = ScreenSizeUtils.getDisplayWidth(getActivity());
            float vidViewHeight = screenWidth * (2f/3f);
            RelativeLayout.LayoutParams videoViewlayoutParams = new RelativeLayout.LayoutParams((int) screenWidth, (int)vidViewHeight);
            videoView.setLayoutParams(videoViewlayoutParams);

            startVideoView(videoView);
        }
        return videoView;
    }

    /**
     * Stops any current playback first, so re-expanding reloads cleanly. A local file wins over
     * the URL whenever it exists.
     */
    private void startVideoView(VideoView videoView) {
        videoView.stopPlayback();

        Exercise exercise = mTpExercise.getLinkedExercise();
        final String videoUrl = exercise.getVideo_link_mobile();
        final String videoFileName = exercise.getVideoFileName();

        final File videoFile = new File(getActivity().getFilesDir(), videoFileName);
        if (videoFile.exists()) {
            playLocalVideo(videoView, videoFileName);
        } else {
            streamVideo(videoView, videoUrl);
        }
    }

    private void playLocalVideo(VideoView videoView, String videoFileName) {
        if (mMediaController != null && getActivity() != null && videoView != null) {
            // Builds the same path that the exists check tested: the files directory plus the file
            // name.
            mVideoPath = getActivity().getFilesDir().getAbsolutePath() + "/" + videoFileName;
            mMediaController.setPath(mVideoPath);
            videoView.setVideoPath(mVideoPath);
            videoView.setOnPreparedListener(getOnPreparedListener(videoView));
        }
    }

    private void streamVideo(VideoView videoView, String videoUrl) {
        if (mMediaController != null && getActivity() != null && videoView != null) {
            // A parse or setup failure is logged and the spinner hidden, but the prepared listener
            // is still attached afterwards.
            try {
                mMediaController.setAnchorView(videoView);
                Uri video = Uri.parse(videoUrl);
                videoView.setMediaController(mMediaController);
                mMediaController.setPath(videoUrl);
                videoView.setVideoURI(video);
            } catch (Exception e) {
                Log.e(TAG, "Failed to stream video \"" + videoUrl + "\"");
                mProgressBar.setVisibility(View.GONE);
            }
            videoView.requestFocus();

            videoView.setOnPreparedListener(getOnPreparedListener(videoView));
        }
    }

    private MediaPlayer.OnPreparedListener getOnPreparedListener(final VideoView videoView) {
        return new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mProgressBar.setVisibility(View.GONE);
                mMediaController.show();
                // The 100 passed to seekTo is in milliseconds.
                if (mAutoPlay) {
                    videoView.start();
                } else {
                    // Show first frame of video
                    videoView.seekTo(100);
                }
                // Looping is set explicitly on every prepare, because each reload yields a fresh
                // MediaPlayer.
                if (mAutoLoop) {
                    mediaPlayer.setLooping(true);
                } else {
                    mediaPlayer.setLooping(false);
                }
            }

        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The missing-exercise case was already sent back in onCreate, and mAdapter is null here,
        // so no view is built.
        if (mTpExercise == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_exercise_details, container, false);

        TextView exerciseName= (TextView) view.findViewById(R.id.tvTitle);
        exerciseName.setText(mTpExercise.getLinkedExercise().getExercise_name());

        final RelativeLayout videoContainer = (RelativeLayout) view.findViewById(R.id.llVideoContainer);
        mProgressBar = view.findViewById(R.id.pbLoading);

        final VideoView videoView = initVideo(view);

        final TextViewFont divider = (TextViewFont) view.findViewById(R.id.llDividerIcon);
        if (videoView != null) {
            // Collapsing stops playback. Expanding reloads the video, which starts playing only
            // when autoplay is on, and shows the spinner until it is prepared.
            divider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoContainer.getVisibility() == View.VISIBLE) {
                        videoView.stopPlayback();
                        videoContainer.setVisibility(View.GONE);
                        divider.setText(R.string.icon_angleDown);
                    } else {
                        videoContainer.setVisibility(View.VISIBLE);
                        startVideoView(videoView);
                        mProgressBar.setVisibility(View.VISIBLE);
                        divider.setText(R.string.icon_angleUp);
                    }
                }
            });
            // Tapping the title only expands the video; collapsing is left to the divider.
            exerciseName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoContainer.getVisibility() != View.VISIBLE) {
                        videoContainer.setVisibility(View.VISIBLE);
                        startVideoView(videoView);
                        mProgressBar.setVisibility(View.VISIBLE);
                        divider.setText(R.string.icon_angleUp);
                    }
                }
            });
        } else {
            videoContainer.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        ListView lvExercises = (ListView) view.findViewById(R.id.lvExercise);
        lvExercises.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}

/*
 * Plays one video full screen, taking its path from the ARG_VIDEO_PATH intent extra. A path that
 * exists as a file is played as a local file, and anything else is parsed as a URI and streamed.
 * Both branches attach the CustomMediaController with this activity as its listener, and both use
 * the same prepared callback, which loops the video and starts it. When the controller reports
 * that fullscreen mode was left, playback stops and the activity finishes.
 */
package com.prinonor.flow;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.elements.CustomMediaController;
import com.prinonor.flow.interfaces.MediaControllerListener;

import java.io.File;

/**
 * Activity to display a Video in Fullscreen
 */
public class VideoActivity extends Activity implements MediaControllerListener {
    /**
     * The videoPath of the video
     */
    public static final String ARG_VIDEO_PATH = "videoPath";
    /**
     * The tag used for logging
     */
    public static final String TAG = VideoActivity.class.getSimpleName();
    /**
     * The videoview that displays the video
     */
    private VideoView videoView;

    /**
     * The mediacontroller responsible for display the video controls
     */
    private CustomMediaController mediaController;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Keeps the screen from turning off while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        videoView = (VideoView) findViewById(R.id.video);
        mediaController = new CustomMediaController(this, false, true);

        String videoPath = null;
        final Intent intent = getIntent();
        if (intent != null) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                videoPath = extras.getString(ARG_VIDEO_PATH);
            }
        }
        // With no intent, no extras or no path, nothing is loaded and the VideoView stays empty.
        if (videoPath != null) {
            final File file = new File(videoPath);
            // For example, a path to a downloaded file is played locally, while an http URL has no
            // matching file and is streamed.
            if (file.exists()) {
                playLocalVideo(videoPath);
            } else {
                streamVideo(videoPath);
            }
        }
    }

    private void playLocalVideo(final String videoPath) {
        mediaController.setPath(videoPath);
        mediaController.setListener(this);
        videoView.setMediaController(mediaController);

        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(getOnPreparedListener());
    }

    private void streamVideo(final String videoUrl) {
        // Start video state
        try {
            mediaController.setListener(this);
            mediaController.setAnchorView(videoView);
            mediaController.setPath(videoUrl);

            final Uri video = Uri.parse(videoUrl);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(video);
        } catch (Exception e) {
            Log.e(TAG, "Failed to stream video \"" + videoUrl + "\"");
        }

        videoView.requestFocus();

        videoView.setOnPreparedListener(getOnPreparedListener());
    }

    /**
     * Creates the callback that is called when the videoview is prepared to play the video
     *
     * @return the created OnPreparedListener for the videoview
     */
    private MediaPlayer.OnPreparedListener getOnPreparedListener() {
        return new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mediaPlayer) {
                // Looping makes the video restart by itself when it ends, and start begins
                // playback once preparation has finished.
                mediaPlayer.setLooping(true);
                videoView.start();
            }
        };
    }

    @Override
    public void onFullscreenModeChanged(final boolean isFullscreen) {
        // Only leaving fullscreen mode is handled: the controls are hidden, playback is stopped
        // and released, and the activity closes.
        if (!isFullscreen) {
            mediaController.hide();
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
            finish();
        }
    }
}

/*
 * Removes downloaded exercise videos from app-private storage and from the Video table, then
 * clears the offline-availability flag on training plan sessions, either on every session or on
 * one. Both methods open a fresh DAO session, delete the files first and the database rows
 * afterwards, and log for each file whether deletion succeeded. A failed file deletion does not
 * stop its row from being removed.
 */
package com.prinonor.flow.utils;

import android.content.Context;
import android.util.Log;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Exercise;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSessionDao;
import com.prinonor.flow.model.greenObjects.Video;
import com.prinonor.flow.model.greenObjects.VideoDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class VideoUtils {
    public static final String TAG = VideoUtils.class.toString();

    /**
     * Wipes every cached video. Each Video row's id is used as the file name inside getFilesDir(),
     * all rows are then deleted in one transaction, and every stored session is flagged as not
     * available offline.
     */
    public static void deleteCachedVideos(Context context) {
        // Get the current application's object
        AndroidFlowApplication application = (AndroidFlowApplication) context.getApplicationContext();

        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();

        // Get DAOs
        VideoDao videoDao = daoSession.getVideoDao();
        TrainingsPlanSessionDao tpSessionDao = daoSession.getTrainingsPlanSessionDao();

        // Try to delete all video files and remove them from the DB
        List<Video> videos = videoDao.loadAll();
        File videoFile;
        for (Video video : videos) {
            videoFile = new File(application.getFilesDir(), video.getId());
            Log.v(TAG, "Deleting " + videoFile.getAbsolutePath() + "...");
            Log.v(TAG, videoFile.delete() ? "Success" : "Failure");
        }
        // Rows are removed even when File.delete() returned false, so a file left on disk is no
        // longer tracked by the table.
        videoDao.deleteInTx(videos);

        // Mark all TP sessions as not available offline
        List<TrainingsPlanSession> tpSessions = tpSessionDao.loadAll();
        for (TrainingsPlanSession tpSession : tpSessions) {
            tpSession.setVideos_available_offline(false);
            tpSessionDao.update(tpSession);
        }
    }

    /**
     * Does the same cleanup for one session only. Its exercises are loaded through
     * TrainingPlanSessionExerciseCursor. For each exercise with a video, the file named by
     * getVideoFileName() is deleted and the Video row keyed by that name is collected.
     */
    public static void deleteCachedVideosForTpSession(Context context, TrainingsPlanSession tpSession) {
        // Get the current application's object
        AndroidFlowApplication application = (AndroidFlowApplication) context.getApplicationContext();

        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();

        // Get DAOs
        VideoDao videoDao = daoSession.getVideoDao();
        TrainingsPlanSessionDao tpSessionDao = daoSession.getTrainingsPlanSessionDao();

        // Try to delete the video files of the session's exercises and remove them from the DB
        List<Video> videos = new ArrayList<>();
        TrainingPlanSessionExerciseCursor trainingPlanSessionExerciseCursor = new TrainingPlanSessionExerciseCursor(tpSession);
        Vector<TrainingPlanExercise> tpExercises = trainingPlanSessionExerciseCursor.loadExercises();
        File videoFile;
        Video video;
        for (TrainingPlanExercise tpExercise : tpExercises) {
            Exercise exercise = tpExercise.getLinkedExercise();
            if (exercise.hasVideo()) {
                videoFile = new File(context.getFilesDir(), exercise.getVideoFileName());
                Log.v(TAG, "Deleting " + videoFile.getAbsolutePath() + "...");
                Log.v(TAG, videoFile.delete() ? "Success" : "Failure");

                video = videoDao.load(exercise.getVideoFileName());
                // An exercise can have a video file name but no matching row, so only rows that
                // exist are passed to deleteInTx.
                if (video != null) {
                    videos.add(video);
                }
            }
        }
        videoDao.deleteInTx(videos);

        // Mark the TP session as not available offline
        tpSession.setVideos_available_offline(false);
        tpSessionDao.update(tpSession);
    }
}

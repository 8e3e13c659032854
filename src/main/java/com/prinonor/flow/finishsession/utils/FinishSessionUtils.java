package com.prinonor.flow.finishsession.utils;

import android.content.Context;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSessionDao;
import com.prinonor.flow.model.transferObjects.DeviceDto;
import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.utils.AbortedSessionManager;
import com.prinonor.flow.utils.IntentUtils;

import java.util.Date;

/**
 * Utility class to handle the finishing of a started training plan session.
 */
public class FinishSessionUtils {
    /**
     * Context used to build the aborted-session manager and to open the finish screen.
     */
    private Context mContext;

    /**
     * The ID is kept so that every public call can reload a fresh entity through loadSession.
     */
    private long mTpSessionId;
    private TrainingsPlanSession mTpSession;
    private TrainingsPlanSession.FinishingType mFinishingType;

    private TrainingsPlanSessionDao mTpSessionDao;

    private AbortedSessionManager mAbortedSessionManager;

    /**
     * The constructor for the utility class. It always cleans up the aborted-session-management data
     * before registering the given session.
     *
     * @param context Context
     * @param trainingsPlanSessionId ID of the started training plan session to be ended
     * @param finishingType FinishingType of the training session
     */
    public FinishSessionUtils(Context context,
                              long trainingsPlanSessionId,
                              TrainingsPlanSession.FinishingType finishingType) {

        // This constructor always clears any aborted-session data stored earlier before
        // registering this session.
        initData(context, trainingsPlanSessionId, finishingType, true);
    }

    /**
     * The constructor for the utility class. It cleans up the aborted-session-management data
     * before registering the given session if requested.
     *
     * @param context Context
     * @param trainingsPlanSessionId Started training plan session's ID to be ended
     * @param finishingType FinishingType of the training session
     * @param removeAbortedSessionParameters True if the aborted-session-management data should be removed, false otherwise
     */
    public FinishSessionUtils(Context context,
                              long trainingsPlanSessionId,
                              TrainingsPlanSession.FinishingType finishingType,
                              boolean removeAbortedSessionParameters) {

        initData(context, trainingsPlanSessionId, finishingType, removeAbortedSessionParameters);
    }

    /**
     * Order matters: the session must be loaded before initAbortedSessionHandling, because that
     * step registers mTpSession.getId() with the manager.
     */
    private void initData(Context context,
                          long trainingsPlanSessionId,
                          TrainingsPlanSession.FinishingType finishingType,
                          boolean removeAbortedSessionParameters) {

        mContext = context;
        mFinishingType = finishingType;
        mTpSessionId = trainingsPlanSessionId;
        loadSession();

        initAbortedSessionHandling(removeAbortedSessionParameters);
    }

    /**
     * Sets the ending date of the training session and opens the FinishSessionActivity.
     * Used when ending of a training session should be handled at a separate FinishSessionActivity.
     */
    public void finishSession() {
        // The session is reloaded on every call, so changes written elsewhere since construction
        // are seen.
        loadSession();

        // Free endurance sessions do not get an end date here; only the other finishing types are
        // stamped and persisted.
        if (!isFreeEndurance()) {
            mTpSession.setFinished_at(new Date());
            mTpSessionDao.update(mTpSession);
        }

        IntentUtils.showFinishSessionActivity(mContext, mTpSession.getId(), mFinishingType);
    }

    /**
     * Removes all training session dependent data from database.
     * Used when a training session is aborted.
     */
    public void abortSession() {
        loadSession();

        // Non-free sessions are reset recursively and kept. A free endurance session is deleted,
        // and only when it still exists.
        if (!isFreeEndurance()) {
            TPSessionDto.resetSessionRecursive(mTpSession);
        } else if (mTpSession != null) {
            mTpSession.delete();
        }

        // Clears the stored aborted-session data and deactivates the exception handler, so a later
        // crash is no longer attributed to this session.
        removeAbortedSession();
    }

    /**
     * Finalizes the training session and updates all values set in the FinishSessionActivity,
     * e.g. the comment the athlete writes to his coach.
     *
     * @param comment Optional comment the athlete writes to his coach (may be null if he does not add a comment)
     */
    public void finalizeSession(String comment) {
        loadSession();

        // Metadata, the aborted end date and the comment are set first, then written with one
        // update. finishIfAbortedSession must run before removeAbortedSession, because it reads
        // the stored aborted ID and date.
        mTpSession.createMetaDataWith(new DeviceDto());
        finishIfAbortedSession();
        addComment(comment);
        mTpSession.update();

        // Reset aborted session management and remove parameters
        // that are no longer required if the session is finished
        removeAbortedSession();

        // The switch has no default case, so any other finishing type gets no finished-state
        // handling.
        switch (mFinishingType) {
            case EXPERT:
                TPSessionDto.setFinishedExpert(mTpSession);
                break;
            case GUIDED:
                TPSessionDto.setFinishedGuided(mTpSession);
                break;
            case FREE:
                TPSessionDto.setFinishedEndurance(mTpSession);
                break;
            case QUICK:
                // finished_at may already have been replaced by the aborted date in
                // finishIfAbortedSession.
                TPSessionDto.setQuickFinished(mTpSession,
                        mTpSession.getStarted_at(), mTpSession.getFinished_at());
                break;
        }
    }

    /**
     * Sets the session's ending date when a training session was aborted to the current
     * screen's ending date. This date is used to set the ending date of all unfinished
     * screens/exercises.
     *
     * @param sessionDate The session's ending date
     */
    public void setAbortedSessionDate(Date sessionDate) {
        // The date is kept in the manager until finalizeSession reads it through
        // finishIfAbortedSession.
        mAbortedSessionManager.setAbortedSessionDate(sessionDate);
    }

    /**
     * The steps run in order: optionally drop old parameters, register this session's ID, then
     * activate the exception handler. Passing false keeps a previously stored aborted date, which
     * finalizeSession can then apply.
     */
    private void initAbortedSessionHandling(boolean removeAbortedSessionParameters) {
        mAbortedSessionManager = new AbortedSessionManager(mContext);

        if (removeAbortedSessionParameters) {
            mAbortedSessionManager.removeAbortedSessionParameters();
        }

        mAbortedSessionManager.setAbortedSessionId(mTpSession.getId());

        // Activates the exception handler to handle aborted sessions
        AndroidFlowApplication.getTrainingExceptionHandler().activate();
    }

    private void loadSession() {
        // A new DaoSession is used each time, so the entity is read from the database rather than
        // from an earlier session's identity cache.
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        mTpSessionDao = daoSession.getTrainingsPlanSessionDao();
        // load returns null when no row has this ID.
        mTpSession = mTpSessionDao.load(mTpSessionId);
    }

    private boolean isFreeEndurance() {
        return mFinishingType.equals(TrainingsPlanSession.FinishingType.FREE);
    }

    /**
     * The aborted date is applied only when the stored aborted ID matches this session and a date
     * has been set.
     */
    private void finishIfAbortedSession() {
        Date sessionFinishedAtDate = mAbortedSessionManager.getAbortedSessionDate();
        if (mAbortedSessionManager.getAbortedSessionId().equals(mTpSession.getId())
                && sessionFinishedAtDate != null) {

            // The session was aborted, so its ending date is the date when it stopped
            mTpSession.setFinished_at(sessionFinishedAtDate);

            // Set the ending date of all unfinished exercises to the date the session stopped
            mTpSession.skipAllUnfinishedExercises(sessionFinishedAtDate);
        }
    }

    private void addComment(String comment) {
        // A null comment leaves any existing comment unchanged. An empty string does overwrite it.
        if (comment != null) {
            mTpSession.setAthlete_comment(comment);
        }
    }

    private void removeAbortedSession() {
        mAbortedSessionManager.removeAbortedSessionParameters();
        AndroidFlowApplication.getTrainingExceptionHandler().deactivate();
    }
}

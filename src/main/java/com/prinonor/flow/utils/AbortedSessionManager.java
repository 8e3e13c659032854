/*
 * Stores a pointer to one interrupted training session in shared preferences, as its id and a
 * time, and resolves that id against the local database. Callers record the pair through the
 * setters, and the getters return null when a key is absent. discardAbortedSession loads the
 * session, deletes it if it is a free endurance session and otherwise resets it recursively. It
 * then clears both preference keys whether or not the row was found.
 * createAbortedSessionDialogMessage turns the stored date and the session's start time into a
 * localized prompt.
 */
package com.prinonor.flow.utils;

import android.content.Context;

import com.bugfender.sdk.Bugfender;
import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.transferObjects.TPSessionDto;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AbortedSessionManager {
    private SharedPreferencesHelper mSharedPrefHelper;
    public static final String PREF_ABORTED_SESSION_ID = "pref_aborted_session_id";
    public static final String TAG = AbortedSessionManager.class.toString();
    public static final String PREF_ABORTED_SESSION_TIME = "pref_aborted_session_time";


    public AbortedSessionManager(Context context) {
        mSharedPrefHelper = new SharedPreferencesHelper(context);
    }

    public void setAbortedSessionId(long sessionId) {
        mSharedPrefHelper.putLong(PREF_ABORTED_SESSION_ID, sessionId);
    }

    /**
     * A missing key yields the -1 default, which is turned into null, so a stored id of -1 also
     * reads as absent.
     */
    public Long getAbortedSessionId() {
        Long sessionId = mSharedPrefHelper.getLong(PREF_ABORTED_SESSION_ID, -1l);
        if (sessionId == -1l) {
            sessionId = null;
        }
        return sessionId;
    }

    public void setAbortedSessionDate(Date date) {
        mSharedPrefHelper.putLong(PREF_ABORTED_SESSION_TIME, date.getTime());
    }

    /**
     * Uses the same -1 default as the id, so a Date exactly -1 ms from the epoch also reads as
     * null.
     */
    public Date getAbortedSessionDate() {
        Long time = mSharedPrefHelper.getLong(PREF_ABORTED_SESSION_TIME, -1l);
        return time != -1l ? new Date(time) : null;
    }

    public void removeAbortedSessionParameters() {
        removeAbortedSessionId();
        removeAbortedSessionDate();
    }

    private void removeAbortedSessionId() {
        mSharedPrefHelper.removeValue(PREF_ABORTED_SESSION_ID);
    }

    private void removeAbortedSessionDate() {
        mSharedPrefHelper.removeValue(PREF_ABORTED_SESSION_TIME);
    }

    /**
     * Opens a fresh DAO session on each call and loads the row whose key is the stored id.
     */
    public  TrainingsPlanSession getAbortedTrainingPlanSession(){
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        return daoSession.getTrainingsPlanSessionDao().load(getAbortedSessionId());
    }

    public String createAbortedSessionDialogMessage(Context context, TrainingsPlanSession tpSession) {
        // The pattern gives the weekday abbreviation, day, full month name, year and 24-hour time
        // in the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("E, dd. MMMM yyyy HH:mm");
        return context.getString(R.string.aborted_session_found_message,
                tpSession.getDisplayName(context),
                dateFormat.format(tpSession.getStarted_at()),
                ExtendedDateUtils.getDurationString(getAbortedSessionDate(), tpSession.getStarted_at()));

    }

    /**
     * The database is touched only when an id is stored, but both preference keys are removed in
     * every case, so the same pointer is not offered again.
     */
    public void discardAbortedSession() {
        if (getAbortedSessionId() != null) {
            TrainingsPlanSession tpSession = getAbortedTrainingPlanSession();
            if (tpSession != null) {

                if (tpSession.isFreeEnduranceSession()) {
                    tpSession.delete();
                } else {
                    TPSessionDto.resetSessionRecursive(tpSession);
                }

            }
            else {
                Bugfender.d(TAG, "Trying to discard aborted session data, but session does not exist in local DB. Session server_id = " + getAbortedSessionId());
                // Pushes the logs right away so this missing-row case reaches Bugfender without
                // waiting for a normal upload.
                Bugfender.forceSendOnce();
            }

        }
        removeAbortedSessionParameters();
    }
}

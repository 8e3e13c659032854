/*
 * Manages the signed-in athlete's session. Login and logout go through the app's SpiceManager, and
 * the current athlete is cached in a static field that is reloaded from the database when needed.
 * setAthlete and invalidateSession only raise the invalidation flag, so the next getAthlete call
 * queries the athlete table again. reset clears preferences, cookies and request caches, and can
 * also drop and recreate all database tables; logout runs it only after the server accepts the
 * logout. getAthlete, reset and the logout success path share the SYNC lock, so a reload never
 * overlaps a wipe.
 */
package com.prinonor.flow.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Log;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.interfaces.LoginListener;
import com.prinonor.flow.interfaces.LogoutListener;
import com.prinonor.flow.model.greenObjects.Athlete;
import com.prinonor.flow.model.greenObjects.AthleteDao;
import com.prinonor.flow.model.greenObjects.DaoMaster;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.SportDao;
import com.prinonor.flow.model.transferObjects.AthleteDto;
import com.prinonor.flow.model.transferObjects.LoginResponseDto;
import com.prinonor.flow.network.FlowSpiceRequest;
import com.prinonor.flow.network.requests.DeleteLogoutRequest;
import com.prinonor.flow.network.requests.PostLoginRequest;
import com.prinonor.flow.pushy.PushyUtils;
import com.prinonor.flow.services.SyncAdapter;

import java.net.CookieManager;
import java.util.Date;
import java.util.List;

import retrofit.client.Response;

public class SessionUtils {

    public static final String TAG = SessionUtils.class.getSimpleName();
    /**
     * Lock guarding the cached athlete and the reset sequence.
     */
    private static final Object SYNC = new Object();
    private static Athlete sAthlete;
    /**
     * Starts true so the first getAthlete call always queries the database.
     */
    private static boolean sIsAthleteInvalidated = true;

    /**
     * Sends the credentials asynchronously. The listener hears either success or a failure type
     * derived from the SpiceException.
     */
    public static void login(final Context context, final String username,
                             final String password, final LoginListener listener) {
        final PostLoginRequest request = new PostLoginRequest(username, password);

        AndroidFlowApplication.getSpiceManager().execute(request,
                new RequestListener<LoginResponseDto>() {


                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        listener.onFailure(FlowSpiceRequest.getFailureType(spiceException));
                    }

                    @Override
                    public void onRequestSuccess(LoginResponseDto result) {
                        // Identifies the user for analytics from the athlete in the response
                        // before the listener is told of success.
                        MixpanelUtils.identifyUser(context, result.athlete);
                        listener.onSuccess();
                    }
                }
        );

    }

    /**
     * Returns the cached athlete and reloads it when nothing is cached or the flag is raised. A
     * null result means no authenticated athlete is stored.
     */
    public static Athlete getAthlete() {
        synchronized (SYNC) {
            if (sAthlete == null || sIsAthleteInvalidated) {
                // The flag is cleared before the query, but a null result still triggers a fresh
                // query on the next call because of the sAthlete == null check.
                sIsAthleteInvalidated = false;
                DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
                AthleteDao athleteDao = daoSession.getAthleteDao();
                // Only athletes with a last_authenticated value qualify, and the first row of the
                // result is taken.
                List<Athlete> athlete = athleteDao.queryBuilder().where(AthleteDao.Properties.Last_authenticated.isNotNull()).list();
                if (athlete == null || athlete.size() < 1 || athlete.get(0).getLast_authenticated() == null) {
                    sAthlete = null;
                } else {
                    sAthlete = athlete.get(0);
                }
            }
        }
        return sAthlete;
    }

    /**
     * Logs out in two phases. Syncing is disabled and the push token deleted at once, while local
     * data is wiped only after the server confirms the logout.
     */
    public static void logout(final Context context, @Nullable final LogoutListener listener) {
        SyncAdapter.setSyncingAllowed(false);
        unregisterPushy();

        final SpiceManager spiceManager = AndroidFlowApplication.getSpiceManager();
        DeleteLogoutRequest request = new DeleteLogoutRequest();
        spiceManager.execute(request, new RequestListener<Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onRequestSuccess(Response response) {
                // Under the lock, pending requests are cancelled without notifying their
                // listeners, so no callback acts on data while it is being wiped.
                synchronized (SYNC) {
                    spiceManager.dontNotifyAnyRequestListeners();
                    spiceManager.cancelAllRequests();
                    FlowSpiceRequest.clearAllModifiedSince();
                    // Passing true drops and recreates every table, not just the preferences.
                    reset(context, true);
                    // Syncing is allowed again only once the local data has been reset.
                    SyncAdapter.setSyncingAllowed(true);
                    if (listener != null) listener.onSuccess();
                }
            }
        });
    }

    private static void unregisterPushy() {
        PushyUtils.deleteToken();
    }

    /**
     * Removes cookies and cached data and marks the athlete for reloading. Database and
     * Preferences are not reset.
     */
    public static void invalidateSession() {
        Log.i(TAG, "Invalidating session cookies, caches and athlete object...");

        final CookieManager cm = AndroidFlowApplication.getCookieManager();
        if (cm != null) cm.getCookieStore().removeAll();

        AndroidFlowApplication.getSpiceManager().removeAllDataFromCache();

        sIsAthleteInvalidated = true;
    }

    public static void reset(boolean resetSettings) {
        Context context = AndroidFlowApplication.getContext();
        reset(context, resetSettings);
    }

    /**
     * Preferences are cleared in every case; resetSettings only decides whether all database
     * tables are dropped and recreated.
     */
    public static void reset(Context context, boolean resetSettings) {
        synchronized (SYNC) {
            Log.i(TAG, "Deleting all settings and resetting database...");

            invalidateSession();

            SharedPreferences.Editor editor = AndroidFlowApplication.getPreferences().edit();
            editor.clear();
            editor.commit();

            final DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
            // Clears the entities cached by this new session.
            daoSession.clear();

            if (resetSettings) {
                // The true flags let the drop tolerate tables that are already missing and the
                // create tolerate tables that already exist.
                daoSession.runInTx(new Runnable() {
                    @Override
                    public void run() {
                        DaoMaster.dropAllTables(AndroidFlowApplication.getDb(), true);
                        DaoMaster.createAllTables(AndroidFlowApplication.getDb(), true);
                    }
                });
            }
        }

        // Analytics state is reset outside the lock, after the local data has been cleared.
        MixpanelUtils.reset(context);
    }

    /**
     * Stores the given athlete as the authenticated one and marks the cache for reload.
     */
    public static void setAthlete(AthleteDto athlete) {
        sIsAthleteInvalidated = true;
        final DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        final AthleteDao athleteDao = daoSession.getAthleteDao();
        SportDao sportDao = daoSession.getSportDao();

        // Without an id, every athlete row is deleted. With an id, any stored athlete with a
        // different id triggers a full reset that also drops the tables.
        if (athlete.getId() == null) {
            athleteDao.queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        } else if (athleteDao.queryBuilder().where(AthleteDao.Properties.Id.notEq(athlete.getId()))
                .count() != 0) {
            reset(true);
        }

        // The athlete's sport is inserted only when no row with its id exists yet, so an existing
        // sport row is left unchanged.
        if (sportDao.load(athlete.getSport().getId()) == null)
            sportDao.insert(athlete.getSport());

        athlete.setSport_id(athlete.getSport().getId());
        // Setting last_authenticated is what lets getAthlete's query find this athlete.
        athlete.setLast_authenticated(new Date());
        athlete.setLast_login(new Date());

        athleteDao.insertOrReplace(athlete);

        // A cached athlete instance that still exists in the table is refreshed in place, so
        // references held elsewhere see the new values.
        if (sAthlete != null && athleteDao.load(sAthlete.getId()) != null) {
            athleteDao.refresh(sAthlete);
        }
    }
}

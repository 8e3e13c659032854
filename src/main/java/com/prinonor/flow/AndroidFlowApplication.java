package com.prinonor.flow;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.octo.android.robospice.SpiceManager;
import com.prinonor.androidflow.R;
import com.prinonor.flow.model.greenObjects.DaoMaster;
import com.prinonor.flow.network.JsonSpiceService;
import com.prinonor.flow.pushy.RegisterForPushNotificationsAsync;
import com.prinonor.flow.services.databank.DataBankWorker;
import com.prinonor.flow.utils.BugfenderUtils;
import com.prinonor.flow.utils.LifeCycleUtils;
import com.prinonor.flow.utils.SessionUtils;
import com.prinonor.flow.utils.TrainingExceptionHandler;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Owns the process-wide singletons: database, request manager, preferences, data bank, crash
 * handler, analytics tracker and cookie store. The static getters return null before onCreate.
 */
public class AndroidFlowApplication extends Application {

    private static final String DATABASE_NAME = "androidflow.db";
    private static final String TRACKING_ID = "YOUR_GA_TRACKING_ID";

    private static AndroidFlowApplication sInstance;
    private static SQLiteDatabase sDb;
    private static DaoMaster sDaoMaster;
    private static SpiceManager sSpiceManager;
    private static DataBankWorker sDataBankWorker;
    private static TrainingExceptionHandler sTrainingExceptionHandler;
    private static Tracker sTracker;
    private static CookieManager sCookieManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: MigrationUtils reads getContext() while the database opens below, and it
        // must open on the main thread, whose Looper hides the migration screen afterwards.
        sInstance = this;

        // OkHttp falls back to the default CookieHandler, so the session cookies land here.
        sCookieManager = new CookieManager();
        CookieHandler.setDefault(sCookieManager);

        sDb = new DaoMaster.DevOpenHelper(this, DATABASE_NAME, null).getWritableDatabase();
        sDaoMaster = new DaoMaster(sDb);

        sSpiceManager = new SpiceManager(JsonSpiceService.class);
        sSpiceManager.start(this);

        sDataBankWorker = new DataBankWorker();

        // The handler chains to the previous default, so it is created before it replaces it.
        sTrainingExceptionHandler = new TrainingExceptionHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(sTrainingExceptionHandler);

        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        analytics.setDryRun(isDebugBuild() || isAutomatedTestsBuild());
        sTracker = analytics.newTracker(TRACKING_ID);
        registerActivityLifecycleCallbacks(new LifeCycleUtils());

        if (SessionUtils.getAthlete() != null) {
            initOnAppStart();
        }
    }

    /**
     * Runs once an athlete is logged in: on every start with a stored athlete, and after a login.
     * Tags the remote logs with the athlete and registers the device for push messages.
     */
    public static void initOnAppStart() {
        BugfenderUtils.initUser();
        new RegisterForPushNotificationsAsync().execute();
    }

    public static Context getContext() {
        return sInstance;
    }

    public static DaoMaster getDaoMaster() {
        return sDaoMaster;
    }

    public static SQLiteDatabase getDb() {
        return sDb;
    }

    public static SpiceManager getSpiceManager() {
        return sSpiceManager;
    }

    /**
     * The app settings. SharedPreferencesHelper works on the same file.
     */
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(sInstance);
    }

    public static String getAppName() {
        return sInstance.getString(R.string.appName);
    }

    public static DataBankWorker getDataBankWorker() {
        return sDataBankWorker;
    }

    public static TrainingExceptionHandler getTrainingExceptionHandler() {
        return sTrainingExceptionHandler;
    }

    public static Tracker getTracker() {
        return sTracker;
    }

    public static CookieManager getCookieManager() {
        return sCookieManager;
    }

    /**
     * A debug build is one whose manifest marks it debuggable.
     */
    public static boolean isDebugBuild() {
        return (sInstance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True while the device runs under an automated test harness.
     */
    public static boolean isAutomatedTestsBuild() {
        return ActivityManager.isRunningInTestHarness();
    }

    /**
     * Debug builds talk to the staging environment.
     */
    public static boolean isStagingBuild() {
        return isDebugBuild();
    }

    public static boolean isProductionBuild() {
        return !isDebugBuild() && !isAutomatedTestsBuild();
    }
}

/*
 * Connects the app to an external vital-measurement app through an implicit intent and stores the
 * results it sends back. A bridge is built around the current athlete from SessionUtils, whose
 * stored vital monitor email serves as the username passed along. newMeasurement launches the
 * other app from a fragment, and that fragment must forward its onActivityResult here so the
 * result is parsed, kept in the measurement field and saved through VitalmonitorDao. Static
 * helpers check whether any activity handles the action and log intent extras, and the query
 * methods read saved measurements from the database.
 */
package com.prinonor.flow.utils;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.Athlete;
import com.prinonor.flow.model.greenObjects.AthleteDao;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Vitalmonitor;
import com.prinonor.flow.model.greenObjects.VitalmonitorDao;
import com.prinonor.flow.model.transferObjects.VitalmonitorDto;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class VitalmonitorBridge {

    /**
     * Request code passed to startActivityForResult; onActivityResult ignores results carrying any
     * other code.
     */
    public static final int NEW_MEASUREMENT = 1;
    private String username = null;
    /**
     * Last result parsed by onActivityResult. It is null before any result, after a cancelled one,
     * or when the state was not Calculated.
     */
    private VitalmonitorDto measurement = null;
    private Context context;
    private Athlete user;


    public VitalmonitorBridge(Context context) {
        this.context = context;
        this.user = SessionUtils.getAthlete();
        this.username = user.getVital_monitor_email();
    }

    /**
     * A non-null value without "@" only clears the in-memory username and leaves the athlete
     * record untouched. Null, or any string containing "@", is written to the athlete and
     * persisted, so null also disconnects the account in the database.
     */
    public void setUsername(String email){
        if (email != null && ! email.contains("@")  ){
            this.username = null;
        } else {
            user.setVital_monitor_email(email);
            this.username = email;
            AthleteDao athleteDao =
                AndroidFlowApplication.getDaoMaster().newSession().getAthleteDao();
            athleteDao.update(user);
        }
    }
    /**
     * Reports whether at least one activity resolves the NEW_MEASUREMENT action with the default
     * category. Any exception from the package manager is swallowed and reported as false.
     */
    public static Boolean isAppInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            Intent i = new Intent();
            i.setAction("at.pulse7.android.NEW_MEASUREMENT");
            i.addCategory(Intent.CATEGORY_DEFAULT);

            List<ResolveInfo> list = packageManager.queryIntentActivities(i, 0);
            boolean isIntentSafe = (list.size() > 0) ? true : false;
            if (isIntentSafe)
                return true;
            return false;
        } catch (Exception ignored) {
        }
        return false;
    }

    public Boolean isAppInstalled() {
        return isAppInstalled(context);
    }

    public Boolean isAccountConnected() {
        return (username != null && ! username.isEmpty() );
    }

    /**
     * Falls back to the athlete's login email when no vital monitor username is set; for example,
     * a null or empty username yields user.getEmail().
     */
    public String getPossibleAccountUsername(){
        return  ( ! isAccountConnected() ) ? user.getEmail(): username;
    }

    /**
     * Launches only when isAppInstalled finds a handler, so nothing happens if the other app is
     * missing. The result is delivered to the given fragment under NEW_MEASUREMENT, and the
     * userName extra may be null.
     */
    public void newMeasurement(Fragment fragment) {
        PackageManager packageManager = context.getPackageManager();
        try {
            Intent i = new Intent();
            i.setAction("at.pulse7.android.NEW_MEASUREMENT");
            i.addCategory(Intent.CATEGORY_DEFAULT);


            i.putExtra("userName",this.username);

             if (isAppInstalled(context) )
                 fragment.startActivityForResult(i, NEW_MEASUREMENT);


        } catch (Exception ignored) {
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
             if (requestCode == NEW_MEASUREMENT) {
                 // Cleared first so that a cancelled or unsuccessful result never leaves an older
                 // measurement visible through getMeasurement.
                 this.measurement = null;
                 if (resultCode == android.app.Activity.RESULT_OK) {
                     measurement = new VitalmonitorDto();
                     measurement.setState( data.getStringExtra("state") );
                     if ( "Calculated".equals(measurement.getState())  ) {
                         // A missing time extra defaults to 0, which becomes the Unix epoch;
                         // missing numeric extras below likewise become 0.
                         measurement.setUpdated_at( new Date( data.getLongExtra("lastModificationTime",0) ) );
                         measurement.setCreated_at( new Date( data.getLongExtra("clientTime",0) ) ) ;

                         measurement.setBioAge( data.getFloatExtra("bioAge",0) );
                         measurement.setBpm( data.getFloatExtra("bpm",0) );
                         measurement.setRegeneration( data.getFloatExtra("regeneration",0) );
                         measurement.setRecommendation( data.getFloatExtra("recommendation",0) );
                         measurement.setRecommendationEndurance( data.getFloatExtra("recommendationEndurance",0) );
                         measurement.setRecommendationStrength( data.getFloatExtra("recommendationStrength",0) );
                         measurement.setStress( data.getFloatExtra("stress",0) );
                         measurement.setHrvIndex( data.getFloatExtra("hrvIndex",0) );
                         measurement.setWeight( data.getFloatExtra("weight",0) );
                         measurement.setSleepDuration( data.getFloatExtra("sleepDuration",0) );
                         measurement.setSleepQuality( data.getFloatExtra("sleepQuality",0) );
                         measurement.setCurrentPhysicalCondition( data.getFloatExtra("currentPhysicalCondition",0) );
                         measurement.setLastTrainingIntensity( data.getFloatExtra("lastTrainingIntensity",0) );
                         measurement.setWorkload( data.getFloatExtra("workload",0) );
                         DaoSession session =
                                 AndroidFlowApplication.getDaoMaster().newSession();
                         VitalmonitorDao vitalmonitorDao = session.getVitalmonitorDao();
                         // insertOrReplace overwrites a stored row with the same key instead of
                         // failing on the duplicate.
                         vitalmonitorDao.insertOrReplace(measurement);

                     } else {
                         measurement = null;
                     }
                 }
             }
    }

    /**
     * Logs every extra of the intent as a key=value pair at error level, between start and end
     * markers. An intent without extras logs nothing.
     */
    public static void dumpIntents( Intent intent) {

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            Log.e("Vitalmonitor", "Dumping Intent start");
            while (it.hasNext()) {
                String key = it.next();
                Log.e("Vitalmonitor", "[" + key + "=" + bundle.get(key) + "]");
            }
            Log.e("Vitalmonitor", "Dumping Intent end");
        }
    }

    public VitalmonitorDto getMeasurement(){
        return this.measurement;
    }

    /**
     * onActivityResult only keeps a measurement whose state is Calculated, so this stays true
     * after a successful result until the next result arrives.
     */
    public Boolean hasValidMeasurement(){
        return (measurement != null && measurement.getState().equals("Calculated") );
    }
    /**
     * Counts all Vitalmonitor rows regardless of state, so any saved row makes this true.
     */
    public Boolean hasAnyValidMeasurements(){
        DaoSession mDaoSession =
                AndroidFlowApplication.getDaoMaster().newSession();
        VitalmonitorDao vitalmonitorDao = mDaoSession.getVitalmonitorDao();
        if (  vitalmonitorDao.queryBuilder().count() > 0 ) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Returns the newest row by Created_at, or null when the table is empty.
     */
    public Vitalmonitor getLatestMeasurement(){
        DaoSession mDaoSession =
                AndroidFlowApplication.getDaoMaster().newSession();
        VitalmonitorDao vitalmonitorDao = mDaoSession.getVitalmonitorDao();
        return vitalmonitorDao.queryBuilder().orderDesc(VitalmonitorDao.Properties.Created_at).limit(1).unique();
    }
}

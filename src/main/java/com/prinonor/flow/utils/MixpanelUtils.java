/*
 * Sends analytics events through a swappable Implementation that is held in one static field
 * shared by every caller. The default implementation forwards calls to the Mixpanel client, but in
 * debug and automated-test builds each of its methods returns at once, and getDistinctId returns
 * null. The public track methods build a JSON property object from enum display strings and the
 * constant keys in Fields, and each event refreshes the People profile before it is sent. A
 * JSONException while building properties is logged to Bugfender and the event is dropped.
 */
package com.prinonor.flow.utils;

import android.content.Context;

import com.bugfender.sdk.Bugfender;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.Athlete;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MixpanelUtils {

    private static final String TAG = MixpanelUtils.class.getSimpleName();

    /**
     * Each method checks the build type before it calls getInstance, so the null that getInstance
     * returns in debug and test builds is never dereferenced.
     */
    private static final Implementation DEFAULT_IMPLEMENTATION = new Implementation() {
        // Returns the Mixpanel client for this context and project token, or null in debug and
        // automated-test builds.
        private MixpanelAPI getInstance(Context context) {
            return !AndroidFlowApplication.isDebugBuild() && !AndroidFlowApplication.isAutomatedTestsBuild() ? MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN") : null;
        }

        @Override
        public void track(Context context, String eventName) {
            if (AndroidFlowApplication.isDebugBuild() || AndroidFlowApplication.isAutomatedTestsBuild()) {
                return;
            }
            getInstance(context).track(eventName);
        }

        @Override
        public void track(Context context, String eventName, JSONObject properties) {
            if (AndroidFlowApplication.isDebugBuild() || AndroidFlowApplication.isAutomatedTestsBuild()) {
                return;
            }
            getInstance(context).track(eventName, properties);
        }

        @Override
        public String getDistinctId(Context context) {
            return !AndroidFlowApplication.isDebugBuild() && !AndroidFlowApplication.isAutomatedTestsBuild() ? getInstance(context).getDistinctId() : null;
        }

        @Override
        public void identify(Context context, String distinctId) {
            if (AndroidFlowApplication.isDebugBuild() || AndroidFlowApplication.isAutomatedTestsBuild()) {
                return;
            }
            getInstance(context).identify(distinctId);
        }

        @Override
        public void updatePeopleParameters(Context context) {
            if (AndroidFlowApplication.isDebugBuild() || AndroidFlowApplication.isAutomatedTestsBuild()) {
                return;
            }

            // Profile updates go to the distinct id the client currently holds, which is the one
            // most recently passed to identify; the property object that is set is empty.
            MixpanelAPI.People people = getInstance(context).getPeople();
            people.identify(getDistinctId(context));
            people.set(new JSONObject());
        }

        @Override
        public void reset(Context context) {
            if (AndroidFlowApplication.isDebugBuild() || AndroidFlowApplication.isAutomatedTestsBuild()) {
                return;
            }
            getInstance(context).reset();
        }
    };

    /**
     * Process-wide, so a replacement set by setImplementation affects every caller until
     * setDefaultImplementation runs; passing null makes each later call throw
     * NullPointerException.
     */
    private static Implementation implementation = DEFAULT_IMPLEMENTATION;

    public static void setImplementation(Implementation implementation) {
        MixpanelUtils.implementation = implementation;
    }

    public static void setDefaultImplementation() {
        implementation = DEFAULT_IMPLEMENTATION;
    }

    public static String getDistinctId(Context context) {
        return implementation.getDistinctId(context);
    }

    /**
     * The athlete's email becomes the distinct id, and identify runs before updatePeopleParameters
     * so the profile update targets the new id; user must be non-null.
     */
    public static void identifyUser(Context context, Athlete user) {
        implementation.identify(context, user.getEmail());
        implementation.updatePeopleParameters(context);
    }

    public static void reset(Context context) {
        implementation.reset(context);
    }

    private static void track(Context context, String eventName, JSONObject properties) {
        // The People profile is refreshed before every event, not just at login.
        implementation.updatePeopleParameters(context);

        // A null properties object selects the property-less overload rather than sending an empty
        // object.
        if (properties != null) {
            implementation.track(context, eventName, properties);
        } else {
            implementation.track(context, eventName);
        }
    }

    private static void track(Context context, String eventName) {
        track(context, eventName, null);
    }

    //
    // Events
    //

    public enum ErrorField {
        /**
         * Each constant's value is the string placed in the "Error Fields" array of a signup
         * failure event.
         */
        EMAIL("Email"),
        PASSWORD("Password"),
        PASSWORD_CONFIRMATION("Password Confirmation"),
        FIRST_NAME("Firstname"),
        LAST_NAME("Lastname"),
        DATE_OF_BIRTH("Date of birth"),
        GENDER("Gender"),
        COUNTRY("Country"),
        SPORT("Sport"),
        TERMS_AND_CONDITIONS("Terms and Conditions"),
        DUPLICATE_EMAIL("Duplicate Email");

        private final String value;

        ErrorField(String value) {
            this.value = value;
        }
    }

    public static void trackSignupFail(Context context, List<ErrorField> errorFields) {
        try {
            JSONObject json = new JSONObject();
            JSONArray parameters = new JSONArray();
            // A null list sends an empty array; duplicates and list order are kept, so [EMAIL,
            // PASSWORD] yields {"Error Fields":["Email","Password"]}.
            if (errorFields != null) {
                for (ErrorField errorField : errorFields) {
                    parameters.put(errorField.value);
                }
            }
            json.put(Fields.ERROR_FIELDS, parameters);
            track(context, Events.SIGN_UP_FAIL, json);
        } catch (JSONException e) {
            Bugfender.d(TAG, "JSON exception while sending Mixpanel message: Signup Fail. " + e.getMessage());
            Bugfender.forceSendOnce();
        }
    }

    public static void trackSignupSuccess(Context context) {
        track(context, Events.SIGN_UP_SUCCESS);
    }

    public enum Resolution {
        FINISHED("Finished"),
        SKIPPED("Skipped");

        private final String value;

        Resolution(String value) {
            this.value = value;
        }
    }

    public enum ExecutionManner {
        GUIDED("Guided"),
        EXPERT("Expert"),
        QUICK("Quick"),
        FREE_ENDURANCE("Free Endurance");

        private final String value;

        ExecutionManner(String value) {
            this.value = value;
        }
    }

    /**
     * Both enums must be non-null because their value fields are read directly; FINISHED, GUIDED
     * and true give {"Resolution":"Finished","Execution Manner":"Guided","HR Belt":true}.
     */
    public static void trackCloseSession(Context context, Resolution resolution, ExecutionManner executionManner, boolean heartRateBeltUsed) {
        try {
            JSONObject json = new JSONObject();
            setResolution(json, resolution);
            setExecutionManner(json, executionManner);
            setHeartRateBeltUsed(json, heartRateBeltUsed);
            track(context, Events.CLOSE_SESSION, json);
        } catch (JSONException e) {
            Bugfender.d(TAG, "JSON exception while sending Mixpanel message: Close Session. " + e.getMessage());
            Bugfender.forceSendOnce();
        }
    }

    /**
     * Same properties as a closed session minus Resolution, since a cancelled session has no
     * outcome.
     */
    public static void trackCancelSession(Context context, ExecutionManner executionManner, boolean heartRateBeltUsed) {
        try {
            JSONObject json = new JSONObject();
            setExecutionManner(json, executionManner);
            setHeartRateBeltUsed(json, heartRateBeltUsed);
            track(context, Events.CANCEL_SESSION, json);
        } catch (JSONException e) {
            Bugfender.d(TAG, "JSON exception while sending Mixpanel message: Cancel Session. " + e.getMessage());
            Bugfender.forceSendOnce();
        }
    }

    public enum AbortReason {
        SHUTDOWN("Shutdown"),
        APPKILL("App Kill"),
        CRASH("Crash");

        private final String value;

        AbortReason(String value) {
            this.value = value;
        }
    }

    public static void trackAbortSession(Context context, AbortReason abortReason) {
        try {
            // The battery level is read when the abort is tracked, so CRASH with a reading of 42
            // sends {"Reason":"Crash","Battery Level":42}.
            BatteryUtils batteryUtils = new BatteryUtils(context);
            JSONObject json = new JSONObject();
            setAbortReason(json, abortReason);
            setBatteryLevel(json, batteryUtils.getBatteryPercentage());
            track(context, Events.ABORT_SESSION, json);
        } catch (JSONException e) {
            Bugfender.d(TAG, "JSON exception while sending Mixpanel message: Abort Session. " + e.getMessage());
            Bugfender.forceSendOnce();
        }
    }

    //
    // Fields
    //

    private static void setResolution(JSONObject json, Resolution resolution) throws JSONException {
        json.put(Fields.RESOLUTION, resolution.value);
    }

    private static void setExecutionManner(JSONObject json, ExecutionManner executionManner) throws JSONException {
        json.put(Fields.EXECUTION_MANNER, executionManner.value);
    }

    private static void setHeartRateBeltUsed(JSONObject json, boolean heartRateBeltUsed) throws JSONException {
        // Stored as a JSON boolean, not as a string.
        json.put(Fields.HEART_RATE_BELT, heartRateBeltUsed);
    }

    private static void setAbortReason(JSONObject json, AbortReason abortReason) throws JSONException {
        json.put(Fields.ABORT_REASON, abortReason.value);
    }

    private static void setBatteryLevel(JSONObject json, int batteryLevel) throws JSONException {
        // Stored as a JSON number.
        json.put(Fields.BATTERY_LEVEL, batteryLevel);
    }

    //
    // Helpers
    //

    private static class Fields {
        /**
         * Property keys shared by all track methods; changing one means events sent before and
         * after the change carry different keys.
         */
        private static final String ERROR_FIELDS = "Error Fields";
        private static final String RESOLUTION = "Resolution";
        private static final String EXECUTION_MANNER = "Execution Manner";
        private static final String HEART_RATE_BELT = "HR Belt";
        private static final String ABORT_REASON = "Reason";
        private static final String BATTERY_LEVEL = "Battery Level";
    }

    private static class Events {
        /**
         * Event names as they appear in Mixpanel.
         */
        private static final String SIGN_UP_FAIL = "Sign Up Fail";
        private static final String SIGN_UP_SUCCESS = "Sign Up Success";
        private static final String CLOSE_SESSION = "Close Session";
        private static final String CANCEL_SESSION = "Cancel Session";
        private static final String ABORT_SESSION = "Abort Session";
    }

    /**
     * Every method takes a Context, so an implementation can obtain its client per context, as the
     * default one does.
     */
    public interface Implementation {
        void track(Context context, String eventName);

        void track(Context context, String eventName, JSONObject properties);

        String getDistinctId(Context context);

        void identify(Context context, String distinctId);

        void updatePeopleParameters(Context context);

        void reset(Context context);
    }
}

/*
 * Static helpers that build Intents for the app's screens, attach the extras each screen reads,
 * and start them from a given Context. Most methods follow one pattern: create the Intent, put
 * extras under fixed key strings, set flags if needed, then call startActivity. A few differ: the
 * login path may skip the start and finishes the caller, the two hide methods send local
 * broadcasts instead of starting a screen, and the endurance-zone picker starts for a result. The
 * key strings form the contract with the target activities, so a key changed here has to change
 * where that activity reads it.
 */
package com.prinonor.flow.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.prinonor.flow.ConversationActivity;
import com.prinonor.flow.EnduranceActivity;
import com.prinonor.flow.EndurancePreparationActivity;
import com.prinonor.flow.ExerciseDetailsActivity;
import com.prinonor.flow.ExpertModeActivity;
import com.prinonor.flow.FinishedSessionsStatisticsActivity;
import com.prinonor.flow.GuidedTrainingActivity;
import com.prinonor.flow.LoginActivity;
import com.prinonor.flow.LogoutActivity;
import com.prinonor.flow.MainActivity;
import com.prinonor.flow.MigrationActivity;
import com.prinonor.flow.NewConversationActivity;
import com.prinonor.flow.SelectEnduranceZonesActivity;
import com.prinonor.flow.SessionOverviewActivity;
import com.prinonor.flow.VideoActivity;
import com.prinonor.flow.VitalmonitorActivity;
import com.prinonor.flow.VitalsDetailActivity;
import com.prinonor.flow.appointment.views.AppointmentDetailsActivity;
import com.prinonor.flow.finishsession.activities.FinishSessionActivity;
import com.prinonor.flow.finishsession.activities.PaceStatisticsActivity;
import com.prinonor.flow.librarysessions.activity.LibrarySessionListActivity;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;

import java.util.Date;

public class IntentUtils {

    public static final String TAG = IntentUtils.class.getSimpleName();

    /**
     * Extra keys shared with the target activities; the other methods use literal key strings
     * directly.
     */
    public static final String PARAM_APPOINTMENT_ID = "com.prinonor.flow.PARAM_APPOINTMENT_ID";
    public static final String PARAM_SESSION_ID = "com.prinonor.flow.PARAM_SESSION_ID";
    public static final String PARAM_VITALPARAMETER = "com.prinonor.flow.PARAM_VITALPARAMETER";
    public static final String PARAM_OPERATION_ID = "com.prinonor.flow.PARAM_OPERATION_ID";
    public static final String PARAM_EXERCISE_ID = "com.prinonor.flow.PARAM_EXERCISE_ID";

    /**
     * start login activity
     * @param context context
     */
    public static void showLoginActivity(final Context context, boolean passwordChanged) {
        // The login screen clears the task. A screen that already sent the user there is
        // finishing, so its other sync listeners do not start the login screen again.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // The login intent is built by the activity's own builder, which carries the
        // passwordChanged flag.
        final Intent intent = new LoginActivity.IntentBuilder(context).passwordChanged(passwordChanged).build();
        context.startActivity(intent);
        // Only an Activity caller is finished; a non-Activity context just starts the login screen
        // and stays as it is.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * start logout activity
     * @param context context
     */
    public static void showLogoutActivity(final Context context) {
        final Intent i = new Intent(context, LogoutActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, such as a service or
        // the application context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * hide logout activity
     * @param context context
     */
    public static void hideLogoutActivity(final Context context, boolean isSuccess) {
        // Nothing is started here; the broadcast goes only to receivers in this process registered
        // for ACTION_LOGOUT_FINISHED, with the result under the "isSuccess" key.
        final Intent i = new Intent(LogoutActivity.ACTION_LOGOUT_FINISHED);
        i.putExtra("isSuccess", isSuccess);
        final LocalBroadcastManager bm = LocalBroadcastManager.getInstance(context);
        bm.sendBroadcast(i);
    }
    /**
     * start migration activity
     * @param context context
     */
    public static void showMigrationActivity(final Context context) {
        final Intent i = new Intent(context, MigrationActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * hide migration activity
     * @param context context
     */
    public static void hideMigrationActivity(final Context context) {
        final Intent i = new Intent("com.prinonor.flow.MigractionActivity.ACTION_LOGOUT_FINISHED");
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, usually the main thread.
        Handler handler = new Handler();
        // The broadcast is sent 3000 ms after this call returns, not immediately.
        handler.postDelayed(new Runnable() {
            public void run() {
                final LocalBroadcastManager bm = LocalBroadcastManager.getInstance(context);
                bm.sendBroadcast(i);
            }
        }, 3000);
    }
    /**
     * start main activity
     * @param context context
     */
    public static void showMainActivity(final Context context) {
        final Intent intent = new MainActivity.IntentBuilder(context).build();
        context.startActivity(intent);
    }

    /**
     * start main activity with specific section
     * @param context context
     * @param section
     */
    public static void showMainActivity(final Context context, MainActivity.Section section) {
        final Intent intent = new MainActivity.IntentBuilder(context).showSection(section).build();
        context.startActivity(intent);
    }

    public static void showCalendarInMainActivity(final Context context, Date moveToDate) {
        final Intent intent = new MainActivity.IntentBuilder(context).showSection(MainActivity.Section.CALENDAR).build();
        // The date travels as epoch milliseconds under "argMoveToDateTime"; a null date throws
        // NullPointerException here before anything starts.
        intent.putExtra("argMoveToDateTime", moveToDate.getTime());
        context.startActivity(intent);
    }

    /**
     * open vitals detail activity
     * @param context
     * @param vital_parameter description of vital parameter
     */
    public static void showVitalsDetailActivity(final Context context, String vital_parameter) {
        final Intent i = new Intent(context, VitalsDetailActivity.class);
        i.putExtra(PARAM_VITALPARAMETER, vital_parameter);
        context.startActivity(i);
    }
    /**
     * open vitals overview activity
     * @param context
     */
    public static void showVitalmonitorActivity(final Context context) {
        final Intent i = new Intent(context, VitalmonitorActivity.class);
        context.startActivity(i);
    }

    /**
     * open SessionOverviewActivity
     * @param context
     */
    public static void showSessionOverviewActivity(final Context context, String operationId) {
        final Intent i = new Intent(context, SessionOverviewActivity.class);
        i.putExtra(PARAM_OPERATION_ID, operationId);
        context.startActivity(i);
    }

    /**
     * open AppointmentDetailsActivity
     * @param context
     */
    public static void showAppointmentDetailsActivity(Context context, long eventId) {
        final Intent intent = new Intent(context, AppointmentDetailsActivity.class);
        intent.putExtra(PARAM_APPOINTMENT_ID, eventId);
        context.startActivity(intent);
    }

    /**
     * open guided training for the given session
     * @param context
     */
    public static void showSessionActivity(final Context context, long sessionId,
                                           boolean heartRateBelt, int heartRateBeltValue) {
        final Intent i = new Intent(context, GuidedTrainingActivity.class);
        i.putExtra("argSessionId", sessionId);
        i.putExtra("argHeartRateBelt", heartRateBelt);
        i.putExtra("argHeartRateBeltValue", heartRateBeltValue);
        // FLAG_ACTIVITY_SINGLE_TOP means that if this activity is already on top, it is reused and
        // receives the new extras instead of a second copy being created.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(i);
    }

    public static void showExerciseDetailsActivity(final Context context, long tpExerciseId) {
        final Intent i = new Intent(context, ExerciseDetailsActivity.class);
        i.putExtra(PARAM_EXERCISE_ID, tpExerciseId);
        context.startActivity(i);
    }

    public static void showEndurancePreparationActivity(final Context context) {
        Intent intent = new Intent(context, EndurancePreparationActivity.class);
        context.startActivity(intent);
    }


    /**
     * start EnduranceActivity in free endurance mode for the given exercise
     * @param context
     * @param exerciseId exercise id
     * @param enduranceZones
     */
    public static void showFreeEnduranceActivity(final Context context, long exerciseId, int[] enduranceZones,
                                                 boolean heartRateBeltOn, int heartRateBeltValue) {
        Intent intent = new Intent(context, EnduranceActivity.class);
        intent.putExtra("argExerciseId", exerciseId);
        // The zone array is passed as an int[] extra and can be null; the zones are taken as
        // given.
        intent.putExtra("argEnduranceZones", enduranceZones);
        intent.putExtra("argHeartRateBelt", heartRateBeltOn);
        // Free mode is always outdoor here; the interval variant below takes the indoor flag from
        // its caller.
        intent.putExtra("argIsFreeEndurance", true);
        intent.putExtra("argIsIndoor", false);
        intent.putExtra("argHeartRateBeltValue", heartRateBeltValue);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void showIntervalEnduranceActivity(final Context context, TrainingPlanExercise exercise, boolean indoor,
                                                     boolean heartRateBeltOn, int heartRateBeltValue) {
        // update() runs before the intent is built; the activity gets only the exercise id, never
        // the object itself.
        exercise.update();
        Intent intent = new Intent(context, EnduranceActivity.class);
        intent.putExtra("argIsFreeEndurance", false);
        intent.putExtra("argHeartRateBelt", heartRateBeltOn);
        intent.putExtra("argExerciseId", exercise.getId());
        intent.putExtra("argIsIndoor", indoor);
        intent.putExtra("argHeartRateBeltValue", heartRateBeltValue);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * start recording statistics for the given operation
     * @param context context
     * @param operationId id of the operation
     * @param recordingHolderType type of the recording holder
     */
    public static void showFinishedSessionsStatisticsActivity(Context context, String operationId, String recordingHolderType) {
        Intent intent = new Intent(context, FinishedSessionsStatisticsActivity.class);
        intent.putExtra("operationId", operationId);
        intent.putExtra("recordingHolderType", recordingHolderType);
        context.startActivity(intent);
    }

    /**
     * show the conversation with the given id
     * @param context context
     * @param conversationId conversation id
     */
    public static void showConversationActivity(Context context, long conversationId) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra("conversationId", conversationId);
        context.startActivity(intent);
    }

    /**
     * start new conversation activity
     * @param context context
     */
    public static void showNewConversationActivity(Context context) {
        Intent intent = new Intent(context, NewConversationActivity.class);
        context.startActivity(intent);
    }

    /**
     * start Expert Mode for the given session and heart rate belt settings
     * @param context context
     * @param sessionId session id
     */
    public static void showExpertModeActivity(Context context, long sessionId, boolean heartRateBelt,
                                              int heartRateBeltValue) {
        Intent intent = new Intent(context, ExpertModeActivity.class);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("heartRateBelt", heartRateBelt);
        intent.putExtra("heartRateBeltValue", heartRateBeltValue);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * start Training Plan List Activity
     * @param context context
     */
    public static void showTrainingPlanListActivity(Context context) {
        Intent intent = new Intent(context, LibrarySessionListActivity.class);
        context.startActivity(intent);
    }

    public static void showFinishSessionActivity(Context context, long sessionId,
                                                 TrainingsPlanSession.FinishingType finishingType) {
        Intent intent = new Intent(context, FinishSessionActivity.class);
        intent.putExtra("sessionId", sessionId);
        // The enum is stored as a Serializable extra, so the receiver reads it back with
        // getSerializableExtra and a cast.
        intent.putExtra("finishingType", finishingType);
        context.startActivity(intent);
    }

    public static void showFullscreenVideo(final Context context, String path) {
        Intent intent = new Intent(context, VideoActivity.class);
        // NEW_TASK allows a non-Activity context; CLEAR_TOP removes activities above an existing
        // VideoActivity in its task so it comes to the front with the new path.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("videoPath", path);
        context.startActivity(intent);
    }

    /**
     * Takes an Activity rather than a Context because only an Activity can start for a result; the
     * chosen zones come back in that activity's onActivityResult with the same requestCode.
     */
    public static void showSelectEnduranceZonesActivity(Activity activity, long enduranceExerciseId, int[] selectedZones, int requestCode) {
        Intent intent = new Intent(activity, SelectEnduranceZonesActivity.class);
        intent.putExtra("enduranceExerciseId", enduranceExerciseId);
        intent.putExtra("selectedZones", selectedZones);

        activity.startActivityForResult(intent, requestCode);
    }

    public static void showPaceStatisticsActivity(Context context, long recordingHolderId, String recordingHolderType) {
        Intent intent = new Intent(context, PaceStatisticsActivity.class);
        // Unlike the other methods, these keys are prefixed with the target class name, so the
        // receiver must read exactly these strings.
        intent.putExtra("PaceStatisticsActivity.recordingHolderId", recordingHolderId);
        intent.putExtra("PaceStatisticsActivity.recordingHolderType", recordingHolderType);
        context.startActivity(intent);
    }

    public static void openUrl(final Context context, final String url) {
        // Any app that can view the URI may handle it; if none can, startActivity throws
        // ActivityNotFoundException.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }
}

/*
 * Prepares a builder for the prompt that appears when an aborted training session is found.
 * AbortedSessionManager builds the message text and also performs the discard. Saving opens the
 * finish-session screen with a finishing type that matches the session's kind. The dialog cannot
 * be cancelled, so the user has to pick one of the two buttons.
 */
package com.prinonor.flow.elements;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;

import com.prinonor.androidflow.R;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.utils.AbortedSessionManager;
import com.prinonor.flow.utils.IntentUtils;

public class AbortedSessionAlertDialog extends AlertDialog.Builder {

    private AppCompatActivity mActivity;
    private AbortedSessionManager mAbortedSessionManager;
    private TrainingsPlanSession mAbortedTPSession;

    public AbortedSessionAlertDialog(AppCompatActivity activity, TrainingsPlanSession abortedSession) {
        super(activity);
        this.mActivity = activity;
        this.mAbortedTPSession = abortedSession;
        this.mAbortedSessionManager = new AbortedSessionManager(activity);
        createDialog();
    }

    private void createDialog() {
        // Because of setCancelable(false), the back key cannot dismiss the dialog. Resolving the
        // aborted session is therefore always an explicit choice.
        AlertDialog dialog = this.setTitle(R.string.aborted_session_found_title)
                .setMessage(mAbortedSessionManager.createAbortedSessionDialogMessage(mActivity, mAbortedTPSession))
                .setPositiveButton(
                        mActivity.getString(R.string.aborted_session_found_btn_save),
                        getAbortedSessionDialogPositiveButtonListener()
                )
                .setNegativeButton(
                        mActivity.getString(R.string.aborted_session_found_btn_discard),
                        getAbortedSessionDialogNegativeButtonListener()
                )
                .setCancelable(false).create();
        dialog.setCanceledOnTouchOutside(false);
    }

    private DialogInterface.OnClickListener getAbortedSessionDialogPositiveButtonListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Free endurance sessions finish as FREE. Every other session finishes as GUIDED,
                // which is passed on so the finish screen matches how the session was run.
                TrainingsPlanSession.FinishingType finishingType = mAbortedTPSession.isFreeEnduranceSession()
                        ? TrainingsPlanSession.FinishingType.FREE
                        : TrainingsPlanSession.FinishingType.GUIDED;
                IntentUtils.showFinishSessionActivity(mActivity, mAbortedTPSession.getId(), finishingType);
            }
        };
    }

    private DialogInterface.OnClickListener getAbortedSessionDialogNegativeButtonListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The manager does the discard; this listener only forwards the button press.
                mAbortedSessionManager.discardAbortedSession();
            }
        };
    }
}

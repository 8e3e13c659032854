/*
 * Preconfigures a builder for a "cancel session?" confirmation. The positive button runs the
 * caller's listener, and the negative button only dismisses the dialog so the session goes on. The
 * dialog is shown by calling show() on the builder.
 */
package com.prinonor.flow.elements;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.prinonor.androidflow.R;

public class AbortTrainingSessionAlertDialog extends AlertDialog.Builder {

    private DialogInterface.OnClickListener mPositiveButtonListener;

    public AbortTrainingSessionAlertDialog(Context context, DialogInterface.OnClickListener positiveButtonListener) {
        super(context);
        mPositiveButtonListener = positiveButtonListener;
        createDialog();
    }

    private void createDialog() {
        this.setTitle(R.string.cancelSession)
                .setMessage(R.string.cancelSessionLong)
                .setPositiveButton(R.string.yesCancel, mPositiveButtonListener)
                .setNegativeButton(R.string.noBackSession,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
    }
}

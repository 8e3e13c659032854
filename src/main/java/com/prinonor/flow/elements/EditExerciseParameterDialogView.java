/*
 * Wraps an AlertDialog that edits one exercise parameter value taken from a UnitDto. The View
 * subclass mainly holds the dialog and its widgets. The constructor inflates the layout and
 * creates the dialog once. setupDialog then fills in the content and buttons for one parameter,
 * and showDialog displays it with the value selected. Calls must follow the order construct,
 * setupDialog, showDialog, and the same instance can be set up again for another parameter. A
 * confirmed value is written back into the UnitDto and reported to the listener only when it
 * passes validation.
 */
package com.prinonor.flow.elements;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.model.transferObjects.UnitDto;
import com.prinonor.flow.utils.ExtendedStringUtils;

import java.util.Locale;

public class EditExerciseParameterDialogView extends View {

    private TextView mTvDialogName;
    private TextView mTvDialogIcon;
    private TextView mTvDialogUnit;
    private EditText mEtDialogValue;
    private Context mContext;
    private View mView;
    private AlertDialog mEditParameterDialog;
    private AlertDialog.Builder mEditParameterDialogBuilder;
    private UnitDto mUnitDto;
    private EditExerciseParameterDialogListener mListener;

    public interface EditExerciseParameterDialogListener {
        /**
         * Receives the same UnitDto, already updated to the new value, together with the raw text
         * that was entered.
         */
        void onOkButton(UnitDto unitDto, String value);
    }

    public EditExerciseParameterDialogView (Context context, ViewGroup viewGroup) {
        super(context);
        mContext = context;
        // The context must be an Activity, because its layout inflater is used.
        LayoutInflater layoutInflater = ((Activity)context).getLayoutInflater();
        // Passing the parent with attachToRoot false gives the layout its params without adding it
        // to the parent; the dialog hosts it instead.
        mView = layoutInflater.inflate(R.layout.dialog_edit_parameter, viewGroup, false);
        createDialog();
    }

    public void setupDialog(UnitDto unitDto, EditExerciseParameterDialogListener listener, Float savedParameterValue) {
        mUnitDto = unitDto;
        setupDialogContent();
        setupSavedValueButton(savedParameterValue);
        setupOkButton();
        Window window = mEditParameterDialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        mEditParameterDialog.setCanceledOnTouchOutside(true);
        setDialogListener(listener);
    }

    public void showDialog() {
        mEditParameterDialog.show();
        mEtDialogValue.requestFocus();
        mEtDialogValue.selectAll();
    }
    private void createDialog(){
        mEtDialogValue = (EditText) mView.findViewById(R.id.etValue);
        mTvDialogName = (TextView) mView.findViewById(R.id.tvName);
        mTvDialogUnit = (TextView) mView.findViewById(R.id.tvUnit);
        mTvDialogIcon = (TextView) mView.findViewById(R.id.tvIcon);
        // The decimal filter limits what can be typed, and finishEditParameterDialog checks the
        // text again before accepting it.
        mEtDialogValue.setFilters(new InputFilter[]{ExtendedStringUtils.getDecimalInputFilter()});
        mEditParameterDialogBuilder = new AlertDialog.Builder(mContext);
        mEditParameterDialogBuilder.setView(mView);
        // The dialog is created once, and each setupDialog call changes this same instance.
        mEditParameterDialog = mEditParameterDialogBuilder.create();
    }

    private void setupDialogContent(){
        mEtDialogValue.setText(mUnitDto.getValue());
        mTvDialogName.setText(mUnitDto.getName(mContext));
        mTvDialogUnit.setText(mUnitDto.getUnit());
        // An icon of 0 means none. In that case the icon view keeps whatever text it already had.
        if (mUnitDto.getIcon() != 0) {
            mTvDialogIcon.setText(mUnitDto.getIcon());
        }
    }

    private void setupOkButton() {
        mEditParameterDialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finishEditParameterDialog();
            }});
    }


    private void setupSavedValueButton(Float savedParameterValue){
        if (savedParameterValue != null) {
            showSavedValueButton(savedParameterValue);
        } else {
            hideSavedButton();
        }
    }

    private void showSavedValueButton(final Float savedParameterValue) {
        // Locale.US always gives a dot decimal separator with one decimal place, so 12.345 becomes
        // "12.3" on any device locale.
        final String savedValueString = String.format(Locale.US, "%.1f", savedParameterValue);
        final String lastValueButtonText = mContext.getString(R.string.last_execution)+": "+savedValueString+" "+mUnitDto.getUnit();
        mEditParameterDialog.setButton(AlertDialog.BUTTON_NEUTRAL, lastValueButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mEtDialogValue.setText(savedValueString);
                finishEditParameterDialog();
            }
        });
        // getButton returns null until the dialog has been shown once, and then setButton alone is
        // enough. On a later setup the button view already exists, so its text and visibility are
        // updated directly.
        if (mEditParameterDialog.getButton(AlertDialog.BUTTON_NEUTRAL) != null) {
            mEditParameterDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setText(lastValueButtonText);
            mEditParameterDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setVisibility(VISIBLE);
        }

    }

    private void hideSavedButton() {
        // When the dialog is reused without a saved value, this hides a "last execution" button
        // left over from an earlier setup. Before the first show there is no button to hide.
        if (mEditParameterDialog.getButton(AlertDialog.BUTTON_NEUTRAL) != null) {
            mEditParameterDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setVisibility(GONE);
        }
    }

    private void finishEditParameterDialog() {
        mEtDialogValue.clearFocus();
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the keyboard using the value field's window token.
        imm.hideSoftInputFromWindow(mEtDialogValue.getWindowToken(), 0);
        // Both the OK and the saved-value buttons end here. The text must be numeric and at most 7
        // characters, so "1234.5" is accepted and "12345.67" is ignored without feedback. The
        // button click dismisses the dialog in either case.
        String input = mEtDialogValue.getText().toString();
        if (ExtendedStringUtils.isNumeric(input) && input.length() <= 7) {
            mUnitDto.setValue(input);
            mListener.onOkButton(mUnitDto, input);
        }
    }

    public void setDialogListener(EditExerciseParameterDialogListener listener) {
        mListener = listener;
    }

}

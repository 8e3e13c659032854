/*
 * Wraps a platform DatePickerDialog in a dialog fragment with optional lower and upper bounds.
 * showDialog splits a start date into year, month and day, and createInstance stores them with the
 * bound times in the arguments bundle while keeping the caller's listener in a field.
 * onCreateDialog reads the bundle back, builds the dialog with that listener and applies each
 * bound that was stored.
 */
package com.prinonor.flow;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.prinonor.androidflow.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog fragment which offers the functionality to pick a date.
 */
public class DatePickerFragment extends DialogFragment {

    public static final String TAG = DatePickerFragment.class.getSimpleName();

    private static final String ARG_DATE = "date";
    private static final String ARG_MONTH = "month";
    private static final String ARG_YEAR = "year";
    private static final String ARG_MAX_DATE_TIME = "maxDateTime";
    private static final String ARG_MIN_DATE_TIME = "minDateTime";
    /**
     * Marks a bound as absent; onCreateDialog skips a bound equal to this value.
     */
    private static final long NO_TIME_DATE_VALUE = -1;

    private DatePickerDialog.OnDateSetListener listener;
    private Date mMaxDate;

    /**
     * Both dates are dereferenced here, so callers must pass a start date and both bounds.
     */
    public static void showDialog(Date startDate, Date minDate, Date maxDate, FragmentManager fragmentManager, DatePickerDialog.OnDateSetListener dateSetListener) {
        Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, the same as DatePickerDialog expects, so March is passed
        // as 2.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerFragment dateTime = DatePickerFragment.createInstance(dateSetListener, year, month, day, minDate.getTime(), maxDate.getTime());
        dateTime.show(fragmentManager, TAG);
    }

    public static DatePickerFragment createInstance(final DatePickerDialog.OnDateSetListener dateSetListener,
                                                    final int year,
                                                    final int monthOfYear,
                                                    final int dayOfMonth,
                                                    final long minimumDateTime,
                                                    final long maximumDateTime) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        // The listener is held in a field, not in the arguments bundle.
        datePickerFragment.setListener(dateSetListener);

        Bundle args = new Bundle();
        args.putInt(ARG_DATE, dayOfMonth);
        args.putInt(ARG_MONTH, monthOfYear);
        args.putInt(ARG_YEAR, year);
        args.putLong(ARG_MIN_DATE_TIME, minimumDateTime);
        args.putLong(ARG_MAX_DATE_TIME, maximumDateTime);
        datePickerFragment.setArguments(args);

        return datePickerFragment;
    }

    private void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        Calendar c = Calendar.getInstance();

        // A missing key falls back to the matching part of the current date.
        int d = args.getInt(ARG_DATE, c.get(Calendar.DAY_OF_MONTH));
        int m = args.getInt(ARG_MONTH, c.get(Calendar.MONTH));
        int y = args.getInt(ARG_YEAR, c.get(Calendar.YEAR));
        long minimumDateTime = args.getLong(ARG_MIN_DATE_TIME, NO_TIME_DATE_VALUE);
        long maximumDateTime = args.getLong(ARG_MAX_DATE_TIME, NO_TIME_DATE_VALUE);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DateTimePickerDialog, listener, y, m, d);

        // Each bound is applied only when one was stored, given in milliseconds since the epoch.
        if (minimumDateTime != NO_TIME_DATE_VALUE)
            datePickerDialog.getDatePicker().setMinDate(minimumDateTime);
        if (maximumDateTime != NO_TIME_DATE_VALUE)
            datePickerDialog.getDatePicker().setMaxDate(maximumDateTime);

        // The dialog is its own click listener for both buttons, so OK runs DatePickerDialog's own
        // handling, which reports the chosen date to the listener, and the buttons show the app's
        // own strings.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), datePickerDialog);
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), datePickerDialog);
        return datePickerDialog;
    }
}

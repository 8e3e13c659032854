/*
 * Shows a 24-hour time picker preset to a given time and hands the chosen time to a
 * caller-supplied listener. showDialog splits a Date into hour and minute through a Calendar, and
 * createInstance stores them in the fragment arguments while keeping the listener in a field.
 * onCreateDialog then reads the arguments back to build the TimePickerDialog. The listener is held
 * only in that field and is not part of the arguments bundle.
 */
package com.prinonor.flow;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.prinonor.androidflow.R;

import java.util.Calendar;
import java.util.Date;

public class TimePickerFragment extends DialogFragment {

    public static final String TAG = TimePickerFragment.class.getSimpleName();

    private static final String ARG_HOUR = "hours";
    private static final String ARG_MINUTES = "minutes";

    /**
     * Set only through createInstance. It is passed straight to the TimePickerDialog, which
     * reports the picked time to it.
     */
    private TimePickerDialog.OnTimeSetListener listener;

    public static void showDialog(final Date time, final FragmentManager fragmentManager,
                                  final TimePickerDialog.OnTimeSetListener listener) {
        final Calendar c = Calendar.getInstance();
        // The fields are read in the default time zone, so 14:05 local time gives h = 14 and m =
        // 5.
        c.setTime(time);

        final int h = c.get(Calendar.HOUR_OF_DAY);
        final int m = c.get(Calendar.MINUTE);

        final TimePickerFragment fragment = TimePickerFragment.createInstance(listener, h, m);
        fragment.show(fragmentManager, TAG);
    }

    public static TimePickerFragment createInstance(
            final TimePickerDialog.OnTimeSetListener onTimeSetListener, final int hour,
            final int minutes) {
        final TimePickerFragment fragment = new TimePickerFragment();
        fragment.setListener(onTimeSetListener);

        final Bundle args = new Bundle();
        args.putInt(ARG_HOUR, hour);
        args.putInt(ARG_MINUTES, minutes);
        fragment.setArguments(args);

        return fragment;
    }


    private void setListener(final TimePickerDialog.OnTimeSetListener onTimeSetListener) {
        listener = onTimeSetListener;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final Bundle args = getArguments();

        final int h;
        final int m;
        final Calendar c = Calendar.getInstance();
        // The current hour and minute are used only if a key is missing, which cannot happen for
        // fragments built by createInstance.
        h = args.getInt(ARG_HOUR, c.get(Calendar.HOUR_OF_DAY));
        m = args.getInt(ARG_MINUTES, c.get(Calendar.MINUTE));
        // The final true selects the 24-hour view, so HOUR_OF_DAY values 0 to 23 show as they are.
        final TimePickerDialog timePickerDialog =
                new TimePickerDialog(activity, R.style.DateTimePickerDialog, listener, h,
                                m, true);

        // The dialog itself is passed as the click listener, so the buttons get the app's own
        // labels while the dialog's built-in click handling still decides what each button does.
        timePickerDialog.setButton(
                TimePickerDialog.BUTTON_NEGATIVE,
                getString(R.string.cancel),
                timePickerDialog
        );

        timePickerDialog.setButton(
                DialogInterface.BUTTON_POSITIVE,
                getString(R.string.ok),
                timePickerDialog
        );

        return timePickerDialog;
    }
}

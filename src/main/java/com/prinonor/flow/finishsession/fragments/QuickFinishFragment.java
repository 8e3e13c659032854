/*
 * Screen for finishing a session quickly by entering a start date, a start time and a duration; it
 * acts as the passive view of QuickFinishPresenter. Taps on the three fields and on the footer
 * button go to the presenter, which calls back into the show methods, the picker dialogs,
 * showError or nextStep. Picked values return through setNewDate, setNewTime and setNewDuration.
 * setPresenter must be called before onCreateView runs, and the host activity must implement
 * FinishSessionListener.
 */
package com.prinonor.flow.finishsession.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prinonor.androidflow.R;
import com.prinonor.flow.BaseFragment;
import com.prinonor.flow.DatePickerFragment;
import com.prinonor.flow.TimePickerFragment;
import com.prinonor.flow.finishsession.interfaces.FinishSessionListener;
import com.prinonor.flow.finishsession.presenters.QuickFinishContract;
import com.prinonor.flow.finishsession.presenters.QuickFinishPresenter;
import com.prinonor.flow.utils.ExtendedDateUtils;
import com.prinonor.flow.utils.MixpanelUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class QuickFinishFragment extends BaseFragment implements QuickFinishContract.View {

    @BindView(R.id.etDate) EditText mEtDate;
    @BindView(R.id.etTime) EditText mEtTime;
    @BindView(R.id.btnFooterGreen) TextView mTvButtonTitle;
    @BindView(R.id.etDuration) EditText mEtDuration;
    @BindView(R.id.tvError) TextView mTvError;

    private FinishSessionListener mFinishSessionListener;
    private QuickFinishPresenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_quick_finish, container, false);
        // Views are bound before mPresenter.start(), so any show method the presenter calls during
        // start finds its EditText fields already set.
        ButterKnife.bind(this, rootView);

        mPresenter.start();

        // The footer button has no @OnClick binding, so this listener is its only click handler
        // here, and it routes to onClickFinish.
        mTvButtonTitle.setText(R.string.next);
        mTvButtonTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickFinish();
            }
        });

        return rootView;
    }

    @Override
    public void setPresenter(QuickFinishPresenter presenter) {
        mPresenter = presenter;
    }


    /**
     * Hands the decision to the presenter; this view offers showError and nextStep for the
     * presenter's reply.
     */
    public void onClickFinish() {
        mPresenter.finish();
    }

    @Override
    public void showDuration(String s) {
        mEtDuration.setText(s);
    }

    @Override
    public void showStartDate(String s) {
        mEtDate.setText(s);
    }

    @Override
    public void showStartTime(String s) {
        mEtTime.setText(s);
    }

    @Override
    public DateFormat getDateFormat() {
        // Both formats follow the device's locale and settings, so the presenter renders the date
        // and time the way the device would show them.
        return android.text.format.DateFormat.getLongDateFormat(getActivity());
    }

    @Override
    public DateFormat getTimeFormat() {
        return android.text.format.DateFormat.getTimeFormat(getActivity());
    }

    @Override
    public void showError() {
        mTvError.setVisibility(View.VISIBLE);
    }

    @Override
    public void nextStep() {
        // Only valid while the fragment is attached, because onDetach clears the listener.
        mFinishSessionListener.onNextStep();
    }

    @Override
    public void sendMixPanelEventFinished() {
        MixpanelUtils.trackCloseSession(getActivity(),
                MixpanelUtils.Resolution.FINISHED, MixpanelUtils.ExecutionManner.QUICK, false);
    }

    @Override
    public void showDateDialog(final Date currentDate, final Date minDate, final Date maxDate) {

        DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Calendar.set with year, month and day keeps the hour, minute and second of the
                // present moment, so the range check sees the picked day at the current time of
                // day. monthOfYear is zero-based, as DatePicker delivers it.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);
                Date pickedDate = calendar.getTime();
                // Dates outside the allowed range reopen the picker
                if (ExtendedDateUtils.isWithinRange(pickedDate, minDate, maxDate)) {
                    mPresenter.setNewDate(year, monthOfYear, dayOfMonth);
                } else {
                    // Reopening passes the original current date, so the picker starts again from
                    // it and not from the rejected choice.
                    showDateDialog(currentDate, minDate, maxDate);
                }

            }
        };

        DatePickerFragment.showDialog(currentDate,
                minDate,
                maxDate,
                getFragmentManager(),
                mDateSetListener);
    }

    @Override
    public void showTimeDialog(Date currentTime) {

        TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                mPresenter.setNewTime(hour, minute);
            }
        };

        TimePickerFragment.showDialog(currentTime, getFragmentManager(), mTimeSetListener);
    }

    @Override
    public void showDurationDialog(Date currentDuration) {

        TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // The duration reuses the clock-time picker: the picked hour and minute are read
                // as the length of the session, which is also why currentDuration comes in as a
                // Date.
                mPresenter.setNewDuration(hour, minute);
            }
        };

        TimePickerFragment.showDialog(currentDuration, getFragmentManager(), mTimeSetListener);
    }

    @OnClick(R.id.etDate)
    void onClickDate(View view) {
        mPresenter.onClickDate();
    }

    @OnClick(R.id.etTime)
    void onClickTime(View view) {
        mPresenter.onClickTime();
    }

    @OnClick(R.id.etDuration)
    void onClickDuration(View view) {
        mPresenter.onClickDuration();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads do the same cast. This one serves API 23 and later, and the
        // Activity one serves older platforms. Either one fails at once with a message if the host
        // does not implement FinishSessionListener.
        try {
            mFinishSessionListener = (FinishSessionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FinishSessionListener");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mFinishSessionListener = (FinishSessionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FinishSessionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener releases the activity; nextStep must not be called after this.
        mFinishSessionListener = null;
    }
}

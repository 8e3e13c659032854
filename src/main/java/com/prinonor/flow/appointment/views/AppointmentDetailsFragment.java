/*
 * Shows one appointment's title, start, end and description in four bound text views. The
 * presenter attaches itself through setPresenter before the fragment is added. onCreateView binds
 * the views and then asks the presenter to draw, which calls back into the setters. The setters
 * work only once the views are bound, and getAlldayString works only while the fragment is
 * attached to an activity.
 */
package com.prinonor.flow.appointment.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinonor.androidflow.R;
import com.prinonor.flow.BaseFragment;
import com.prinonor.flow.appointment.presenters.AppointmentDetailsContract;
import com.prinonor.flow.appointment.presenters.AppointmentDetailsPresenter;

public class AppointmentDetailsFragment extends BaseFragment implements AppointmentDetailsContract.View {
    public static final String TAG = AppointmentDetailsFragment.class.toString();

    @BindView(R.id.tvAppointmentTitle)
    TextView mTitleTextView;

    @BindView(R.id.tvAppointmentStart)
    TextView mStartTextView;

    @BindView(R.id.tvAppointmentEnd)
    TextView mEndTextView;

    @BindView(R.id.tvAppointmentDescription)
    TextView mDescriptionTextView;

    private AppointmentDetailsPresenter mPresenter;

    public static AppointmentDetailsFragment newInstance() {
        AppointmentDetailsFragment fragment = new AppointmentDetailsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_appointment_details, container, false);

        // Binding must come first, because drawAppointment calls the setters, which dereference
        // the bound text views.
        ButterKnife.bind(this, rootView);

        // mPresenter must already be set here. The hosting activity creates the presenter, and its
        // constructor calls setPresenter before the view is created.
        mPresenter.drawAppointment();

        return rootView;
    }

    @Override
    public void setPresenter(AppointmentDetailsPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setTitleString(String title) {
        mTitleTextView.setText(title);
    }

    @Override
    public void setStartString(String start) {
        mStartTextView.setText(start);
    }

    @Override
    public void setEndString(String end) {
        mEndTextView.setText(end);
    }

    @Override
    public void setDescriptionString(String description) {
        mDescriptionTextView.setText(description);
    }

    @Override
    public String getAlldayString() {
        return getActivity().getString(R.string.all_day);
    }
}

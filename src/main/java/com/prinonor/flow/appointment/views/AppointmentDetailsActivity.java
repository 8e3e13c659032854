package com.prinonor.flow.appointment.views;

import android.os.Bundle;

import com.prinonor.androidflow.R;
import com.prinonor.flow.BaseActivity;
import com.prinonor.flow.appointment.presenters.AppointmentDetailsPresenter;

public class AppointmentDetailsActivity extends BaseActivity {
    /**
     * Fallback when the intent carries no appointment id.
     */
    private static long NO_APPOINTMENT_ID = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_details);

        long appointmentId = getIntent().getLongExtra("com.prinonor.flow.PARAM_APPOINTMENT_ID", NO_APPOINTMENT_ID);

        // On recreation the fragment manager restores the fragment itself, which then only needs
        // its presenter. Adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            AppointmentDetailsFragment appointmentDetailsFragment = AppointmentDetailsFragment.newInstance();

            // The presenter registers itself with the fragment
            new AppointmentDetailsPresenter(appointmentDetailsFragment, appointmentId);

            getFragmentManager().beginTransaction()
                    .add(R.id.container, appointmentDetailsFragment, AppointmentDetailsFragment.TAG)
                    .commit();
        } else {
            new AppointmentDetailsPresenter((AppointmentDetailsFragment) getFragmentManager()
                    .findFragmentByTag(AppointmentDetailsFragment.TAG), appointmentId);
        }
    }
}

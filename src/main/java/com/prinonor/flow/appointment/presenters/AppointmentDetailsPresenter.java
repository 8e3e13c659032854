package com.prinonor.flow.appointment.presenters;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Event;
import com.prinonor.flow.model.greenObjects.EventDao;
import com.prinonor.flow.utils.ExtendedDateUtils;

/**
 * Loads the event once at construction, so later changes to the stored event are not shown.
 * drawAppointment draws nothing when no event with the given id exists.
 */
public class AppointmentDetailsPresenter implements AppointmentDetailsContract.Presenter {
    private Event mAppointmentEvent;

    private AppointmentDetailsContract.View mAppointmentDetailsView;

    public AppointmentDetailsPresenter(AppointmentDetailsContract.View appointmentDetailsView, long appointmentId) {
        mAppointmentDetailsView = appointmentDetailsView;
        // Registers with the view before the fragment is added, so mPresenter is set by the time
        // onCreateView calls drawAppointment.
        mAppointmentDetailsView.setPresenter(this);

        mAppointmentEvent = getLocalAppointment(appointmentId);
    }

    @Override
    public void start() {

    }

    @Override
    public void drawAppointment() {
        if (mAppointmentEvent == null) {
            return;
        }
        mAppointmentDetailsView.setTitleString(mAppointmentEvent.getTitle());

        drawAppointmentTimes();

        mAppointmentDetailsView.setDescriptionString(mAppointmentEvent.getDescription());
    }

    private void drawAppointmentTimes() {
        // Display the appointment times in a different way if it should last for the complete day(s)
        if (mAppointmentEvent.getAll_day() != null &&  mAppointmentEvent.getAll_day()) {
            mAppointmentDetailsView.setStartString(ExtendedDateUtils.getDateAsDayOnlyString(mAppointmentEvent.getStart()));

            // We don't want to display a parted day if the event doesn't last more than one
            if (ExtendedDateUtils.areSameDay(mAppointmentEvent.getStart(), mAppointmentEvent.getEnd())) {
                mAppointmentDetailsView.setEndString(mAppointmentDetailsView.getAlldayString());
            } else {
                mAppointmentDetailsView.setEndString(ExtendedDateUtils.getDateAsDayOnlyString(mAppointmentEvent.getEnd()));
            }
        } else {
            mAppointmentDetailsView.setStartString(ExtendedDateUtils.getDateAsString(mAppointmentEvent.getStart()));
            mAppointmentDetailsView.setEndString(ExtendedDateUtils.getDateAsString(mAppointmentEvent.getEnd()));
        }
    }

    private Event getLocalAppointment(long appointmentId) {
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        EventDao eventDao = daoSession.getEventDao();
        // greenDAO returns null when no row has this id.
        return eventDao.load(appointmentId);
    }
}

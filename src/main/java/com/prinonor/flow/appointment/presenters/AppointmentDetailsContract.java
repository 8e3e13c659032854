/*
 * Contract between the appointment details screen and its presenter: the presenter pushes
 * formatted text into the View setters and asks it for the localized all-day label.
 */
package com.prinonor.flow.appointment.presenters;

import com.prinonor.flow.interfaces.mvp.BasePresenter;
import com.prinonor.flow.interfaces.mvp.BaseView;

public interface AppointmentDetailsContract {

    interface View extends BaseView<AppointmentDetailsPresenter> {
        void setTitleString(String title);

        void setStartString(String start);

        void setEndString(String end);

        void setDescriptionString(String description);

        String getAlldayString();
    }

    interface Presenter extends BasePresenter {
        void drawAppointment();
    }
}

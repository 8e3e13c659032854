/*
 * Contract for entering a session by hand: the view shows the chosen start date, time and duration
 * and opens pickers for them, and the presenter receives the picked values and checks them on
 * finish.
 */
package com.prinonor.flow.finishsession.presenters;

import com.prinonor.flow.interfaces.mvp.BasePresenter;
import com.prinonor.flow.interfaces.mvp.BaseView;

import java.text.DateFormat;
import java.util.Date;

public interface QuickFinishContract
{
	interface Presenter extends BasePresenter
	{
		/**
		 * monthOfYear is used as Calendar's zero-based month.
		 */
		void setNewDate(int year, int monthOfYear, int dayOfMonth);

		void setNewTime(int hourOfDay, int minute);

		void setNewDuration(int hours, int minutes);

		void finish();

		void onClickDate();

		void onClickTime();

		void onClickDuration();
	}

	interface View extends BaseView<QuickFinishPresenter>
	{
		void sendMixPanelEventFinished();

		void nextStep();

		void showStartDate(String formattedDate);

		void showStartTime(String formattedTime);

		void showDuration(String formattedDuration);

		void showError();

		DateFormat getDateFormat();

		DateFormat getTimeFormat();

		void showDateDialog(Date startDate, Date minDate, Date maxDate);

		void showTimeDialog(Date startTime);

		void showDurationDialog(Date duration);
	}
}

/*
 * Contract for the statistics page: the presenter sets the toolbar title, time subtitle and finish
 * button label through the view, reads localized strings from it, and exposes the session for the
 * stat cells.
 */
package com.prinonor.flow.finishsession.presenters;

import com.prinonor.flow.interfaces.mvp.BasePresenter;
import com.prinonor.flow.interfaces.mvp.BaseView;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;

public interface SessionFinishedStatsContract
{
	interface View extends BaseView<SessionFinishedStatsPresenter>
	{
		void setupFinishButton(String label);

		String getSaveString();

		void setTitleText(String title);

		void setTimeText(String timeString);

		String getSessionString();

		String getEnduranceString();
	}


	interface Presenter extends BasePresenter
	{
		TrainingsPlanSession getSession();
	}

}

/*
 * Contract between the finish-session pager screen and its presenter; the presenter sets up the
 * pager and decides page moves through the View methods.
 */
package com.prinonor.flow.finishsession.presenters;

import com.prinonor.flow.finishsession.interfaces.FinishSessionListener;
import com.prinonor.flow.interfaces.mvp.BasePresenter;
import com.prinonor.flow.interfaces.mvp.BaseView;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;

public interface FinishSessionPagerContract
{
	interface View extends BaseView<FinishSessionPagerPresenter>
	{
		void initViewPagerWithSessionId(long sessionId, TrainingsPlanSession.FinishingType finishingType);

		void initFinishSessionListener(FinishSessionListener finishSessionListener);

		/**
		 * Page positions are zero-based: the presenter treats getNumberOfPages() minus one as the
		 * last page.
		 */
		void moveToPage(int position, boolean smoothScroll);

		int getCurrentPageNumber();

		int getNumberOfPages();
	}


	interface Presenter extends BasePresenter
	{
		void nextPage();
	}
}

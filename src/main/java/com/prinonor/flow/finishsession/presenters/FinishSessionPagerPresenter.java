/*
 * Drives the finish-session pager: on construction it registers itself with the view, then has the
 * view build its pages for the session id and finishing type and install the listener; afterwards
 * nextPage advances one page at a time.
 */
package com.prinonor.flow.finishsession.presenters;

import com.prinonor.flow.finishsession.interfaces.FinishSessionListener;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;

public class FinishSessionPagerPresenter implements FinishSessionPagerContract.Presenter
{
	private FinishSessionPagerContract.View mFinishSessionViewPager;
	private long mSessionId;
	private TrainingsPlanSession.FinishingType mFinishingType;

	public FinishSessionPagerPresenter(FinishSessionPagerContract.View finishSessionViewPager,
									   FinishSessionListener finishSessionListener, long sessionId,
									   TrainingsPlanSession.FinishingType finishingType)
	{
		mFinishSessionViewPager = finishSessionViewPager;
		// Registering first means the view already holds its presenter while initPager has it
		// build the pages.
		mFinishSessionViewPager.setPresenter(this);

		mSessionId = sessionId;
		mFinishingType = finishingType;

		initPager(finishSessionListener);
	}

	@Override
	public void start()
	{

	}

	@Override
	public void nextPage()
	{
		// With three pages, position 2 is last and the call does nothing; from 0 or 1 it scrolls
		// smoothly to the next page.
		if (!isPagerOnLastPage())
		{
			mFinishSessionViewPager.moveToPage(mFinishSessionViewPager.getCurrentPageNumber() + 1, true);
		}
	}

	private void initPager(FinishSessionListener finishSessionListener)
	{
		mFinishSessionViewPager.initViewPagerWithSessionId(mSessionId, mFinishingType);
		mFinishSessionViewPager.initFinishSessionListener(finishSessionListener);
	}

	private boolean isPagerOnLastPage()
	{
		return mFinishSessionViewPager.getCurrentPageNumber() == (mFinishSessionViewPager.getNumberOfPages() - 1);
	}
}

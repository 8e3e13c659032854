/*
 * A ViewPager that acts as the View of the finish-session pager contract: the presenter and
 * listener are handed in from outside, initViewPagerWithSessionId chooses and installs the adapter
 * for the finishing type, and the presenter moves between pages with moveToPage. Both touch
 * handlers turn user input away, so page changes come only from code. getNumberOfPages reads the
 * current adapter, so it relies on one having been set, as initViewPagerWithSessionId does.
 */
package com.prinonor.flow.finishsession.views;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prinonor.flow.finishsession.adapters.FinishSessionPagerAdapter;
import com.prinonor.flow.finishsession.adapters.QuickFinishSessionPagerAdapter;
import com.prinonor.flow.finishsession.interfaces.FinishSessionListener;
import com.prinonor.flow.finishsession.presenters.FinishSessionPagerContract;
import com.prinonor.flow.finishsession.presenters.FinishSessionPagerPresenter;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;

public class FinishSessionViewPager extends ViewPager implements FinishSessionPagerContract.View {
    private Context mContext;

    private FragmentPagerAdapter mPagerAdapter;
    private FinishSessionListener mPagerListener;
    private FinishSessionPagerPresenter mPresenter;

    public FinishSessionViewPager(Context context) {
        super(context);

        mContext = context;
    }

    public FinishSessionViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        mContext = context;
    }

    @Override
    public void initViewPagerWithSessionId(long sessionId, TrainingsPlanSession.FinishingType finishingType) {
        // The cast needs the pager to be built with an AppCompatActivity context; any other
        // context throws ClassCastException. The platform FragmentManager from getFragmentManager
        // matches the v13 FragmentPagerAdapter.
        FragmentManager fragmentManager = ((AppCompatActivity) mContext).getFragmentManager();

        // QUICK gets QuickFinishSessionPagerAdapter, which takes no Context; every other finishing
        // type, FREE included, gets FinishSessionPagerAdapter.
        if (finishingType.equals(TrainingsPlanSession.FinishingType.QUICK)) {
            mPagerAdapter = new QuickFinishSessionPagerAdapter(fragmentManager, sessionId, finishingType);
        } else {
            mPagerAdapter = new FinishSessionPagerAdapter(mContext, fragmentManager, sessionId, finishingType);
        }

        // Calling this again replaces the adapter and its pages with those for the new session and
        // type.
        setAdapter(mPagerAdapter);
    }

    @Override
    public void initFinishSessionListener(FinishSessionListener listener) {
        mPagerListener = listener;
    }

    @Override
    public void setPresenter(FinishSessionPagerPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public int getNumberOfPages() {
        return getAdapter().getCount();
    }

    @Override
    public int getCurrentPageNumber() {
        return getCurrentItem();
    }

    @Override
    public void moveToPage(int currentPageNumber, boolean smoothScroll) {
        // With smoothScroll true the move is animated; with false the pager jumps straight to the
        // page.
        setCurrentItem(currentPageNumber, smoothScroll);
    }

    /**
     * Disables scrolling of the ViewPager.
     *
     * @param event The motion event
     * @return Always false
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because nothing is consumed, the gesture goes back up to the parent instead of dragging
        // pages.
        return false;
    }

    /**
     * Disables scrolling of the ViewPager.
     *
     * @param event The motion event
     * @return Always false
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepting also means a gesture is not taken away from views inside a page, so
        // they can still receive it.
        return false;
    }
}

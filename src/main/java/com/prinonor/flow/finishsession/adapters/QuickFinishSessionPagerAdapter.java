package com.prinonor.flow.finishsession.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.prinonor.flow.BaseFragment;
import com.prinonor.flow.finishsession.fragments.QuickFinishFragment;
import com.prinonor.flow.finishsession.fragments.SelectTrainingIntensityFragment;
import com.prinonor.flow.finishsession.presenters.QuickFinishPresenter;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;

/**
 * This adapter manages the pages and fragments of the quick finish session flow.
 * It either shows the "quick finish" fragment or the "select a training intensity" fragment.
 *
 */
@SuppressWarnings("Convert2Lambda")
public class QuickFinishSessionPagerAdapter extends FragmentPagerAdapter {

    /**
     * The amount of pages your get.
     * For now we want to show two pages. One for the quick finish
     * and one for the selection of the training intensity.
     */
    private static final int NUMBER_OF_PAGES = 2;

    private long mSessionId;
    private TrainingsPlanSession.FinishingType mFinishingType;

    /**
     * Creates a new instance of this QuickFinishSessionPagerAdapter, which manages the pages
     * and fragments of the FinishSession Activity.
     *
     * @param fragmentManager The fragment manager to use for this pager adapter.
     */
    public QuickFinishSessionPagerAdapter(FragmentManager fragmentManager, long sessionId, TrainingsPlanSession.FinishingType finishingType) {
        super(fragmentManager);
        mSessionId = sessionId;
        mFinishingType = finishingType;
    }

    @Override
    public Fragment getItem(int position) {
        // Page order is the reverse of the regular flow: quick finish first, then intensity
        // selection.
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new QuickFinishFragment();
                // The presenter is created with the fragment and session id but is not stored by
                // this adapter.
                new QuickFinishPresenter((QuickFinishFragment)fragment, mSessionId);
                break;

            case 1:
                fragment = SelectTrainingIntensityFragment.newInstance(mSessionId, mFinishingType);
                break;

            default:
                // Positions outside 0 and 1 return null; getCount keeps them out of range.
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return NUMBER_OF_PAGES;
    }
}

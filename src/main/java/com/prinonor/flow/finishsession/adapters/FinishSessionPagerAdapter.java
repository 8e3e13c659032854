package com.prinonor.flow.finishsession.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import com.prinonor.flow.finishsession.fragments.SelectTrainingIntensityFragment;
import com.prinonor.flow.finishsession.fragments.SessionFinishedFragment;
import com.prinonor.flow.finishsession.fragments.SessionFinishedStatsFragment;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.utils.AbortedSessionManager;

/**
 * This adapter manages the pages and fragments of the finish session activity.
 * It either shows the "select a training intensity" fragment or the "you are finished" fragment.
 *
 */
public class FinishSessionPagerAdapter extends FragmentPagerAdapter {

    /**
     * The amount of pages your get.
     * For now we want to show two pages. One for the selection of the training intensity
     * and one page where you show the user that his session successfully finished.
     */
    private static final int NUMBER_OF_PAGES = 2;

    private Context mContext;
    private long mSessionId;
    private TrainingsPlanSession.FinishingType mFinishingType;

    /**
     * Creates a new instance of this FinishSessionPagerAdapter, which manages the pages
     * and fragments of the FinishSession Activity.
     *
     * @param context The context to use.
     * @param fragmentManager The fragment manager to use for this pager adapter.
     */
    public FinishSessionPagerAdapter(Context context, FragmentManager fragmentManager, long sessionId, TrainingsPlanSession.FinishingType finishingType) {
        super(fragmentManager);
        mContext = context;
        mSessionId = sessionId;
        mFinishingType = finishingType;
    }

    /**
     * Position 0 is the intensity selection and 1 the finished page; any other position returns
     * null, which getCount keeps out of range.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = SelectTrainingIntensityFragment.newInstance(mSessionId, mFinishingType);
                break;

            case 1:
                fragment = sessionFinishedFragment();
                break;

            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return NUMBER_OF_PAGES;
    }

    private Fragment sessionFinishedFragment(){

        // A new manager on each call, so the aborted state is read when the page is created.
        AbortedSessionManager abortedSessionManager = new AbortedSessionManager(mContext);

        // The stats page is shown only when no aborted session date is stored and the finishing
        // type is accepted. Every other case gets the plain finished page.
        if(abortedSessionManager.getAbortedSessionDate() == null && isAcceptedFinishingType()){
            return SessionFinishedStatsFragment.newInstance(mSessionId);
        }
        else {
            return SessionFinishedFragment.newInstance(mSessionId);
        }

    }

    /**
     * Only GUIDED, EXPERT and FREE are accepted; a null finishing type throws NullPointerException
     * here.
     */
    private boolean isAcceptedFinishingType(){
        if(mFinishingType.equals(TrainingsPlanSession.FinishingType.GUIDED)
                || mFinishingType.equals(TrainingsPlanSession.FinishingType.EXPERT)
                || mFinishingType.equals(TrainingsPlanSession.FinishingType.FREE) ){
            return true;
        } else {
            return false;
        }
    }



}

/*
 * Supplies three fixed pages for a session, in this order: overview, equipment and structure, each
 * built for the given session id. getItem and getPageTitle use the same position switch, and any
 * position outside 0 to 2 throws. Only the overview fragment is cached in a field, so repeated
 * getItem calls at position 0 return the same instance. Positions 1 and 2 create a new fragment on
 * every call.
 */
package com.prinonor.flow.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import com.prinonor.androidflow.R;
import com.prinonor.flow.BaseFragment;
import com.prinonor.flow.EquipmentFragment;
import com.prinonor.flow.ExerciseFragment;
import com.prinonor.flow.SessionOverviewFragment;

public class SessionOverviewPagerAdapter
        extends FragmentPagerAdapter {

    /**
     * Must match the number of cases handled in both getItem and getPageTitle.
     */
    private static final int PAGE_COUNT = 3;
    private final Context context;
    private final long sessionId;

    /**
     * Built lazily on the first request for position 0 and reused after that.
     */
    private SessionOverviewFragment sessionOverviewFragment;

    public SessionOverviewPagerAdapter(FragmentManager fm, Context context, final long sessionId) {
        super(fm);
        this.context = context;
        this.sessionId = sessionId;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment result;
        switch (position) {
            case 0:
                if (sessionOverviewFragment == null) {
                    sessionOverviewFragment = SessionOverviewFragment.newInstance(sessionId);
                }
                result = sessionOverviewFragment;
                break;
            case 1:
                result = EquipmentFragment.newInstance(sessionId);
                break;
            case 2:
                result = ExerciseFragment.newInstance(sessionId);
                break;
            default:
                // The message reports the page count so an out-of-range position is easy to spot.
                throw new RuntimeException("Invalid position: " + position + ". Page count is " + getCount());
        }
        return result;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String result;
        switch (position) {
            case 0:
                result = context.getString(R.string.tab_title_session);
                break;
            case 1:
                result = context.getString(R.string.tab_title_equipment);
                break;
            case 2:
                // The third page holds the ExerciseFragment but is titled with the structure tab
                // string.
                result = context.getString(R.string.tab_title_structure);
                break;
            default:
                throw new RuntimeException("Invalid position: " + position + ". Page count is " + getCount());
        }
        return result;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}

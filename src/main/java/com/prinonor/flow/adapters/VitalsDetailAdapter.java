/*
 * Pager adapter that shows at most one page. That page is a VitalsDetailFragment built from up to
 * MAX_VITAL_VALUES history entries of the named vital, loaded once in the constructor. getCount
 * and getItem test the same non-empty condition, so the pager is not asked for a page it cannot
 * build.
 */
package com.prinonor.flow.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.prinonor.flow.VitalsDetailFragment;
import com.prinonor.flow.model.transferObjects.UnitDto;
import com.prinonor.flow.utils.VitalsUtils;

import java.util.ArrayList;
import java.util.List;

public class VitalsDetailAdapter extends FragmentPagerAdapter {

    private static final String TAG = FragmentStatePagerAdapter.class.toString();
    public static final int MAX_VITAL_VALUES = 10;
    /**
     * Static, so every instance shares it: constructing a new adapter replaces the history seen by
     * any earlier one.
     */
    private static List<UnitDto> mGraphElements;
    private String parameter = "";

    public VitalsDetailAdapter(FragmentManager fm, Context context, String vital) {
        super(fm);
        parameter = vital;
        mGraphElements = new ArrayList<>();

        // A null or empty vital leaves the history empty, and getCount then reports no page.
        if (parameter != null && !parameter.isEmpty()) {
            mGraphElements = VitalsUtils.getValueHistoryForVital(parameter, MAX_VITAL_VALUES);
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The single page receives the whole history list, and the position is not used.
        return (mGraphElements != null && mGraphElements.size() > 0) ?
                VitalsDetailFragment.newInstance(parameter, mGraphElements) : null;
    }

    @Override
    public int getCount() {
        return (mGraphElements != null && mGraphElements.size() > 0) ? 1 : 0;
    }
}

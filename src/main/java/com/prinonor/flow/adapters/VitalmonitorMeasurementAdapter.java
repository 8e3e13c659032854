/*
 * Turns one Vitalmonitor reading into a fixed list of labelled rows with name, value and unit for
 * a list view. The constructor registers an observer on the adapter itself, so each
 * notifyDataSetChanged call rebuilds the rows from the current vitalmonitor through initEntries.
 * initEntries can also be called directly. getCount, getItem and getView all read the list that
 * initEntries builds, so it must have run at least once before the adapter is used.
 */
package com.prinonor.flow.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.model.greenObjects.Vitalmonitor;
import com.prinonor.flow.model.transferObjects.UnitDto;

import java.util.ArrayList;
import java.util.List;

public class VitalmonitorMeasurementAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    public static final String TAG = VitalmonitorMeasurementAdapter.class.getSimpleName();


    private final Context mContext;

    /**
     * Null until initEntries first runs. Each rebuild replaces it with a new list instead of
     * clearing the old one.
     */
    private List<UnitDto> vitalmonitorParamsList;

    /**
     * Source of every row value. When it is null, initEntries yields an empty list and so zero
     * rows.
     */
    private Vitalmonitor vitalmonitor;

    public VitalmonitorMeasurementAdapter(Context context,
                                          Vitalmonitor vitalmonitor) {

        mContext = context;
        this.vitalmonitor = vitalmonitor;

        // Tying the rebuild to the adapter's own change notification means a caller refreshes the
        // rows with nothing more than notifyDataSetChanged.
        registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                initEntries();
            }
        });
    }


    /**
     * Builds seven rows in a fixed order: regeneration, stress, bio age, recommendation, endurance
     * recommendation, bpm and HRV index. For the four state rows, the monitor getter's result is
     * used as a string resource id. Bio age, bpm and HRV index keep the raw value and add a unit
     * string.
     */
    public void initEntries() {
        vitalmonitorParamsList = new ArrayList<>();
        if (vitalmonitor != null) {

            vitalmonitorParamsList.add(new UnitDto(
                    mContext.getResources().getString(R.string.vmParamRegeneration),
                    mContext.getResources().getString(vitalmonitor.getRegenerationState())));

            vitalmonitorParamsList.add(new UnitDto(
                    mContext.getResources().getString(R.string.vmParamStress),
                    mContext.getResources().getString(vitalmonitor.getStressState())));

            vitalmonitorParamsList.add(new UnitDto(
                    mContext.getResources().getString(R.string.vmParamBioAge),
                    vitalmonitor.getBioAge(), mContext.getResources().getString(R.string.vmParamBioAgeUnit)));

            vitalmonitorParamsList.add(new UnitDto(
                    mContext.getResources().getString(R.string.vmParamRecommendation),
                    mContext.getResources().getString(vitalmonitor.getRecommendationState())));

            vitalmonitorParamsList.add(new UnitDto(
                    mContext.getResources().getString(R.string.vmParamRecommEndurance),
                    mContext.getResources().getString(vitalmonitor.getRecommendationEnduranceState())));

            vitalmonitorParamsList.add(new UnitDto(
                    mContext.getResources().getString(R.string.vmParamBpm),
                    vitalmonitor.getBpm(), mContext.getResources().getString(R.string.vmParamBpmUnit)));

            vitalmonitorParamsList.add(new UnitDto(
                    mContext.getResources().getString(R.string.vmParamHrvIndex),
                    vitalmonitor.getHrvIndex(), mContext.getResources().getString(R.string.vmParamHrvIndexUnit)));
        }
    }

    @Override
    public int getCount() {
        // Needs initEntries or a change notification to have run first, since the list is null
        // until then.
        return vitalmonitorParamsList.size();
    }

    @Override
    public UnitDto getItem(int position) {
        return vitalmonitorParamsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while initEntries keeps the same
        // row order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with a null parent means the cell root's layout parameters are not resolved
        // against the list.
        View cellView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.cell_name_value_list, null);

        UnitDto vl = getItem(position);

        TextView tvTitle = (TextView) cellView.findViewById(R.id.tvTitle);
        tvTitle.setText(vl.getName());

        TextView tvValue = (TextView) cellView.findViewById(R.id.tvValue);
        // Value and unit are joined by one space, so a value of 72 with unit "bpm" shows as "72
        // bpm".
        tvValue.setText(vl.getValue() + " " + vl.getUnit());

        return cellView;
    }
}

/*
 * Lists a vital's history entries as rows of date and time beside a value with its unit, reading
 * each entry from the list passed to the constructor. The list is kept by reference, so later
 * changes to it appear once notifyDataSetChanged is called.
 */
package com.prinonor.flow.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.model.transferObjects.UnitDto;

import java.util.List;

public class VitalsDetailTableAdapter extends BaseAdapter {

    private Context mContext;
    private List<UnitDto> mTableElements;

    public VitalsDetailTableAdapter(Context context, List<UnitDto> list) {
        this.mContext = context;
        this.mTableElements = list;
    }

    @Override
    public UnitDto getItem(int position) {
        // Returns null for a null or empty list. A position outside a non-empty list still reaches
        // List.get and throws.
        return (mTableElements != null && mTableElements.size() > 0) ? mTableElements.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cellView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.cell_name_value_list, null);

        // vl is not null here, because getCount reports 0 for a null or empty list and no row is
        // requested then.
        UnitDto vl = getItem(position);

        TextView tvTitle = (TextView) cellView.findViewById(R.id.tvTitle);
        tvTitle.setText(vl.getDateTime(mContext));

        TextView tvValue = (TextView) cellView.findViewById(R.id.tvValue);
        tvValue.setText(vl.getValueWithUnit(mContext));

        return cellView;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows. The size test adds nothing beyond the null test, since
        // an empty list already has size 0.
        return  (mTableElements != null && mTableElements.size() > 0) ? mTableElements.size() : 0;
    }
}

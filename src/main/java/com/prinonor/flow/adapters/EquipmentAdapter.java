/*
 * Shows the names of the equipment attached to one session, loaded once through EquipmentUtil when
 * the adapter is built, or a single placeholder row when the session has none.
 */
package com.prinonor.flow.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.model.greenObjects.Equipment;
import com.prinonor.flow.model.greenObjects.EquipmentUtil;

import java.util.List;

public class EquipmentAdapter extends BaseAdapter {

    private Context mContext;
    private List<Equipment> mEquipmentList;
    private long mSessionId;

    public EquipmentAdapter(Context context, long sessionId) {
        mContext = context;
        mSessionId = sessionId;
        // The list is fetched only here, so later changes to the session's equipment need a new
        // adapter.
        initDataElements();
    }

    private void initDataElements() {
        mEquipmentList = EquipmentUtil.getEquipmentsForSession(mContext, mSessionId);
    }

    @Override
    public int getCount() {
        // An empty list still shows one "no equipment" row
        return (mEquipmentList != null) ? (mEquipmentList.isEmpty()) ? 1 : mEquipmentList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Null for the placeholder row shown when the list is empty.
        return ((mEquipmentList != null) && (!mEquipmentList.isEmpty())) ? mEquipmentList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.cell_equipment, null);
            // Setting even a null listener makes the row clickable in Android, so it consumes taps
            // instead of passing them to the list's item-click handler.
            view.setOnClickListener(null);
        }
        // Either branch overwrites the title, so a recycled row never keeps a previous name.
        if (!mEquipmentList.isEmpty()) {
            Equipment equipment = (Equipment) getItem(i);
            TextView nameTextView = (TextView) view.findViewById(R.id.tvTitle);
            nameTextView.setText(equipment.getName());
        } else {
            TextView nameTextView = (TextView) view.findViewById(R.id.tvTitle);
            nameTextView.setText(R.string.no_equipment);
        }
        return view;
    }
}

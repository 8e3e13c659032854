/*
 * Shows the equipment of one training session in a list. The session id travels in the fragment's
 * arguments to the EquipmentAdapter, which fills the rows.
 */
package com.prinonor.flow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.adapters.EquipmentAdapter;

/**
 * Lists the equipment one session needs.
 */
public class EquipmentFragment extends BaseFragment {
    private static final String ARG_SESSION_ID = "sessionId";

    /**
     * The session id goes into the arguments rather than a field, because the framework keeps the
     * arguments when it re-creates the fragment.
     */
    public static EquipmentFragment newInstance(long sessionId) {
        EquipmentFragment fragment = new EquipmentFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_SESSION_ID, sessionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_equipment, container, false);
        ListView lvEquipment = (ListView) rootView.findViewById(R.id.lvEquipment);
        // If the id is missing, it reads as 0.
        lvEquipment.setAdapter(new EquipmentAdapter(getActivity(), getArguments().getLong(ARG_SESSION_ID)));
        return rootView;
    }
}

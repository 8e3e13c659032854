/*
 * Lists the user's vitals through VitalsListView and acts as its VitalListActionListener, so taps,
 * saves and cancels from the list come back here. Editing mode is toggled here by hiding the edit
 * button and switching the list view. Saving stores the entered values as a new VitalSetDto,
 * requests a push-only sync and rebuilds the list.
 */
package com.prinonor.flow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.internal.LinkedTreeMap;
import com.prinonor.androidflow.R;
import com.prinonor.flow.elements.VitalsListView;
import com.prinonor.flow.interfaces.VitalListActionListener;
import com.prinonor.flow.model.transferObjects.UnitDto;
import com.prinonor.flow.model.transferObjects.VitalSetDto;
import com.prinonor.flow.services.SyncAdapter;
import com.prinonor.flow.utils.IntentUtils;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class VitalsListFragment extends BaseFragment implements VitalListActionListener {
    public static final String TAG = VitalsListFragment.class.toString();

    private VitalsListView vitalListView;
    private Boolean isEditing = false;
    private View rootView;

    public static VitalsListFragment newInstance(Boolean isEditing) {
        VitalsListFragment fragment = new VitalsListFragment();
        // A null argument counts as not editing.
        fragment.isEditing = Boolean.TRUE.equals(isEditing);

        return fragment;
    }

    public VitalsListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vitals_list, container, false);

        LinearLayout llVitals = (LinearLayout) rootView.findViewById(R.id.llVitals);

        vitalListView = new VitalsListView(getActivity(), llVitals, this);
        vitalListView.initEntries();
        vitalListView.drawList();

        View fabEditVitalParameters = rootView.findViewById(R.id.fabEditVitalParameters);
        fabEditVitalParameters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEditingMode();
            }
        });

        // No child rows after drawing means there is nothing to show, so the list and the edit
        // button give way to the empty-state text.
        if (llVitals.getChildCount() == 0) {
            llVitals.setVisibility(View.GONE);
            fabEditVitalParameters.setVisibility(View.GONE);
            rootView.findViewById(R.id.tvNoVitals).setVisibility(View.VISIBLE);
        }

        // Must run after rootView and vitalListView are set, since startEditingMode uses both.
        if (isEditing)
            startEditingMode();

        return rootView;
    }


    @Override
    public void onRowSelect(final UnitDto unitDto) {
        // The detail screen opens only outside editing mode and only for entries with a non-empty
        // value, keyed by the entry's name.
        if (!isEditing && !StringUtils.isEmpty(unitDto.getValue()))
            IntentUtils.showVitalsDetailActivity(rootView.getContext(), unitDto.getName());
    }

    @Override
    public void onSavingVitals(List<UnitDto> values) {
        // A null or empty list does nothing here, not even leaving editing mode.
        if (values != null && !values.isEmpty()) {
            VitalSetDto vs = new VitalSetDto();

            vs.setCreated_at(new Date());

            LinkedTreeMap<String, Object> vitalsMap = new LinkedTreeMap<>();

            // Numeric entries are stored as doubles and all others as strings. Because names are
            // the map keys, a repeated name keeps only its last value.
            for (UnitDto vital : values) {
                if (vital.isNumeric())
                    vitalsMap.put(vital.getName(), vital.getDoubleValue());
                else
                    vitalsMap.put(vital.getName(), vital.getStringValue());
            }

            vs.setVitals(vitalsMap);
            vs.setUpdated_at(new Date());
            vs.insertOrReplace(true);

            // Editing mode ends before the list is rebuilt, so the redraw shows the saved set in
            // normal mode.
            stopEditingMode();
            SyncAdapter.requestSyncPushOnly();

            // Re-init and redraw list
            vitalListView.initEntries();
            vitalListView.redrawList();
        }
    }

    @Override
    public void onSavingVitalsButNothingEntered() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.noVitalsEnteredTitle)
                .setMessage(R.string.noVitalsEnteredMessage)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}

                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onCancelSavingVitals() {
        // On cancel editing vitals: Reinit list with stored vitals and redraw
        vitalListView.initEntries();
        vitalListView.redrawList();
        stopEditingMode();
    }

    @Override
    public void onNoVitalParamsError() {
        // Requests a full sync instead of the push-only one used after saving, then leaves editing
        // mode.
        SyncAdapter.requestSync();

        stopEditingMode();
    }

    /**
     * Requires onCreateView to have run, because rootView and vitalListView are set there.
     */
    public void startEditingMode() {
        isEditing= true;
        rootView.findViewById(R.id.fabEditVitalParameters).setVisibility(View.GONE);
        vitalListView.setEditingMode(true);
    }

    public void stopEditingMode() {
        isEditing= false;
        View fabEditVitalParameters = rootView.findViewById(R.id.fabEditVitalParameters);
        fabEditVitalParameters.setVisibility(View.VISIBLE);
        vitalListView.setEditingMode(false);
    }
}

/*
 * Prepares an endurance session by showing GPS accuracy, heart-rate belt status and reading, the
 * chosen sport and the chosen endurance zones, and then launches the session. The host activity
 * pushes GPS and Bluetooth events into the public on... and update methods, which can arrive
 * before the view exists, so most of them null-check the view fields, and onCreateView replays the
 * activity's current Bluetooth state. Choosing a sport looks up its zones set in the database, or
 * the system-provided default, and parses the set's JSON zones. setSelectedEnduranceZones later
 * turns the chosen sort orders into display names, and the start button passes the exercise id,
 * zones, belt flag and heart rate onward.
 */
package com.prinonor.flow;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bugfender.sdk.Bugfender;
import com.google.gson.Gson;
import com.prinonor.androidflow.R;
import com.prinonor.flow.elements.TextViewFont;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.EnduranceExercise;
import com.prinonor.flow.model.greenObjects.EnduranceExercise2ZonesSet;
import com.prinonor.flow.model.greenObjects.EnduranceExercise2ZonesSetDao;
import com.prinonor.flow.model.greenObjects.EnduranceExerciseDao;
import com.prinonor.flow.model.greenObjects.EnduranceZonesSet;
import com.prinonor.flow.model.greenObjects.EnduranceZonesSetDao;
import com.prinonor.flow.model.transferObjects.EnduranceZoneDto;
import com.prinonor.flow.model.transferObjects.EnduranceZonesSetDto;
import com.prinonor.flow.utils.IntentUtils;
import com.prinonor.flow.utils.PermissionUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class EndurancePreparationFragment extends BaseFragment {
    public final static String TAG = EndurancePreparationFragment.class.getSimpleName();

    private TextView tvGpsAccuracy;
    private TextViewFont tvAccuracyIcon;
    private TextView tvBluetooth;
    private ProgressBar pbBluetooth;
    private TextView tvHeartRate;
    private BluetoothDevice bluetoothDevice;
    private TextView tvSelectedEnduranceZones;
    private TextView tvSport;

    /**
     * Set true only by onBluetoothDeviceConnected and cleared by every scan or failure callback;
     * it decides whether the start button passes the belt's heart rate.
     */
    private boolean heartRateBeltConnected = false;
    /**
     * Last reading from updateHeartRate; it is kept after a disconnect, but the start button sends
     * 0 instead whenever the belt flag is false.
     */
    private int heartRateBeltValue=0;

    private DaoSession daoSession;
    /**
     * Zones set currently in effect; setEnduranceExercise compares it by reference to decide
     * whether to re-parse zones and clear the selection.
     */
    private EnduranceZonesSet enduranceZonesSet;
    private EnduranceExercise selectedEnduranceExercise;
    /**
     * Zones parsed from enduranceZonesSet's JSON; null until setEnduranceExercise has loaded a
     * set.
     */
    private List<EnduranceZoneDto> zonesForSelectedExercise;

    /**
     * Sort orders of the zones the user picked; an empty array means no zone is selected.
     */
    private int[] selectedEnduranceZones = new int[0];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One DAO session per fragment instance, used by every query in this class.
        daoSession = AndroidFlowApplication.getDaoMaster().newSession();
    }

    /**
     * Before the view exists this does nothing. The hasOnClickListeners check keeps repeated
     * denials from stacking listeners, and the listener opens the app's permission settings only
     * while permission is still not granted.
     */
    public void onPermissionDenied() {
        if (tvGpsAccuracy != null) {
            tvGpsAccuracy.setText(R.string.permission_restricted);
            tvGpsAccuracy.setTextColor(getResources().getColor(R.color.black));
            tvAccuracyIcon.setVisibility(View.VISIBLE);
            if (!tvGpsAccuracy.hasOnClickListeners()) {
                tvGpsAccuracy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PermissionUtils.isAlreadyGranted()) {
                            PermissionUtils.openAppPermissionsIntent(getActivity());
                        }
                    }
                });
            }
        }
    }

    /**
     * The value is stored even when the view is absent, so the start button can still use it.
     */
    public void updateHeartRate(int heartRate) {
        this.heartRateBeltValue = heartRate;
        if (tvHeartRate != null) {
            tvHeartRate.setText(String.valueOf(heartRate));
        }
    }

    /**
     * The device may be null when replayed from onCreateView on a fresh instance; then, or when
     * the name is empty, the generic connected label is shown.
     */
    public void onBluetoothDeviceConnected(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
        this.heartRateBeltConnected = true;
        showBluetoothStatus(R.color.accent);
        if (tvBluetooth != null) {
            if (bluetoothDevice != null && StringUtils.isNotEmpty(bluetoothDevice.getName())) {
                tvBluetooth.setText(bluetoothDevice.getName());
            } else {
                tvBluetooth.setText(R.string.connected);
            }
        }
    }

    /**
     * Swaps the status text for the spinner and blanks the heart rate until a device connects.
     */
    public void onBluetoothScanStarted() {
        this.heartRateBeltConnected = false;
        showBluetoothScanIndicator();
        if (tvHeartRate != null) {
            tvHeartRate.setText(R.string.no_value);
        }
    }

    /**
     * onBluetoothUnavailable, onNoBluetoothDeviceFound and onBluetoothTurnedOff differ only in the
     * message; each one clears the belt flag and blanks the heart rate.
     */
    public void onBluetoothUnavailable() {
        this.heartRateBeltConnected = false;
        showBluetoothStatus(R.color.black);
        if (tvBluetooth != null) {
            tvBluetooth.setText(R.string.bluetooth_unavailable);
        }
        if (tvHeartRate != null) {
            tvHeartRate.setText(R.string.no_value);
        }
    }

    public void onNoBluetoothDeviceFound() {
        this.heartRateBeltConnected = false;
        showBluetoothStatus(R.color.black);
        if (tvBluetooth != null) {
            tvBluetooth.setText(R.string.bluetooth_not_found);
        }
        if (tvHeartRate != null) {
            tvHeartRate.setText(R.string.no_value);
        }
    }

    public void onBluetoothTurnedOff() {
        this.heartRateBeltConnected = false;
        showBluetoothStatus(R.color.black);
        if (tvBluetooth != null) {
            tvBluetooth.setText(R.string.bluetooth_inactive);
        }
        if (tvHeartRate != null) {
            tvHeartRate.setText(R.string.no_value);
        }
    }

    /**
     * Spinner and status text are toggled together, so only one of them is visible at a time.
     */
    private void showBluetoothScanIndicator() {
        if (pbBluetooth != null) {
            pbBluetooth.setVisibility(View.VISIBLE);
        }
        if (tvBluetooth != null) {
            tvBluetooth.setVisibility(View.GONE);
        }
    }

    /**
     * Callers pass accent when connected and black on every failure state.
     */
    private void showBluetoothStatus(int textColorResourceId) {
        if (pbBluetooth != null) {
            pbBluetooth.setVisibility(View.GONE);
        }
        if (tvBluetooth != null) {
            tvBluetooth.setVisibility(View.VISIBLE);
            tvBluetooth.setTextColor(getResources().getColor(textColorResourceId));
        }
    }

    /**
     * Writes to tvSelectedEnduranceZones without a null check, so it may run only after
     * onCreateView has bound that view.
     */
    private void resetSelectedEnduranceZones() {
        selectedEnduranceZones = new int[0];
        tvSelectedEnduranceZones.setText(R.string.no_value);
    }

    /**
     * Zones are resolved through the exercise-to-zones mapping rows. With no rows, the
     * system-provided set is used. Otherwise the first row's zones id is used, even when several
     * rows exist. Both lookups use unique(), so they expect at most one matching set.
     */
    private void setEnduranceExercise(EnduranceExercise enduranceExercise) {
        selectedEnduranceExercise = enduranceExercise;
        tvSport.setText(selectedEnduranceExercise.getExercise_name());

        EnduranceZonesSet tempEnduranceZonesSet = null;
        EnduranceZonesSetDao enduranceZonesSetDao= daoSession.getEnduranceZonesSetDao();
        EnduranceExercise2ZonesSetDao enduranceExercise2ZonesSetDao= daoSession.getEnduranceExercise2ZonesSetDao();
        List<EnduranceExercise2ZonesSet> enduranceExercise2ZonesSets = enduranceExercise2ZonesSetDao.queryBuilder()
                .where(EnduranceExercise2ZonesSetDao.Properties.Endurance_exercises_id.eq(selectedEnduranceExercise.getId()))
                .list();
        if (enduranceExercise2ZonesSets == null || enduranceExercise2ZonesSets.isEmpty()) {
            // Get default zones config
            tempEnduranceZonesSet = enduranceZonesSetDao.queryBuilder()
                    .where(EnduranceZonesSetDao.Properties.System_provided.eq(true))
                    .unique();
        } else {
            Long enduranceZonesSetId = enduranceExercise2ZonesSets.get(0).getEndurance_zones_id();
            tempEnduranceZonesSet = enduranceZonesSetDao.queryBuilder()
                    .where(EnduranceZonesSetDao.Properties.Id.eq(enduranceZonesSetId))
                    .unique();
        }

        // Reference comparison: when the query returns the instance already held, the parsed zones
        // and the user's selection are kept. Any other instance is re-parsed and the selection
        // cleared.
        if (tempEnduranceZonesSet != enduranceZonesSet) {
            enduranceZonesSet = tempEnduranceZonesSet;
            final String zonesJson = enduranceZonesSet.getZones_json();
            // Gson reads the JSON array into EnduranceZoneDto objects, and Arrays.asList wraps
            // that array as a fixed-size list.
            EnduranceZoneDto[] zonesArray = new Gson().fromJson(zonesJson, EnduranceZoneDto[].class);
            zonesForSelectedExercise = Arrays.asList(zonesArray);
            resetSelectedEnduranceZones();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_endurance_preparation, container, false);

        EnduranceExerciseDao enduranceExerciseDao = daoSession.getEnduranceExerciseDao();
        final List<EnduranceExercise> enduranceExerciseList = enduranceExerciseDao.queryBuilder().list();
        // Labels are built in the same order as enduranceExerciseList, so a dialog position
        // indexes straight into that list.
        final String[] enduranceStringList = new String[enduranceExerciseList.size()];
        int index = 0;
        for (EnduranceExercise enduranceExercise : enduranceExerciseList) {
            enduranceStringList[index++] = enduranceExercise.toString();
        }

        LinearLayout llSport= (LinearLayout) rootView.findViewById(R.id.llSport);
        // Both rows reuse the id tvRightContent, so each lookup is scoped to its own row.
        tvSport= (TextView) llSport.findViewById(R.id.tvRightContent);

        View llEnduranceZones = rootView.findViewById(R.id.llEnduranceZones);
        tvSelectedEnduranceZones = (TextView) llEnduranceZones.findViewById(R.id.tvRightContent);
        // Opens zone selection with request code 1 and the current selection, but only once an
        // exercise with an id is chosen. If the zones are not loaded, it logs to Bugfender and
        // forces an upload instead.
        llEnduranceZones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedEnduranceExercise != null && selectedEnduranceExercise.getId() != null) {
                    if (EnduranceZonesSetDto.zonesAvailable()) {
                        IntentUtils.showSelectEnduranceZonesActivity(getActivity(),
                                selectedEnduranceExercise.getId(), selectedEnduranceZones, 1);
                    } else {
                        Bugfender.e(TAG, "Trying to select Endurance Zones, but they were not loaded.");
                        Bugfender.forceSendOnce();
                    }
                }
            }
        });

        // The first exercise is preselected; this must come after tvSport and
        // tvSelectedEnduranceZones are bound, because setEnduranceExercise writes to both.
        if (!enduranceExerciseList.isEmpty()) {
            setEnduranceExercise(enduranceExerciseList.get(0));
        } else {
            tvSport.setText("-");
        }
        llSport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!enduranceExerciseList.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.dialogSportTitle);
                    // Picking an item reruns setEnduranceExercise, which may replace the zones set
                    // and clear the chosen zones.
                    builder.setItems(enduranceStringList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int selectedPosition) {
                            setEnduranceExercise(enduranceExerciseList.get(selectedPosition));
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        tvGpsAccuracy = (TextView) rootView.findViewById(R.id.tvGpsAccuracy);
        // GPS text starts as searching in light grey until the activity reports an accuracy.
        tvGpsAccuracy.setText(R.string.gps_searching);
        tvGpsAccuracy.setTextColor(getResources().getColor(R.color.grey_very_light));
        tvAccuracyIcon = (TextViewFont) rootView.findViewById(R.id.tvRightIconGps);

        tvHeartRate = (TextView) rootView.findViewById(R.id.tvHeartRate);
        tvBluetooth = (TextView) rootView.findViewById(R.id.tvBluetooth);
        pbBluetooth = (ProgressBar) rootView.findViewById(R.id.pbBluetooth);

        // Replays the activity's current Bluetooth state so a recreated view matches it. The cast
        // assumes the host is EndurancePreparationActivity.
        switch(((EndurancePreparationActivity)getActivity()).getBluetoothState()) {
            case CONNECTED:
                onBluetoothDeviceConnected(bluetoothDevice);
                break;
            case NO_DEVICE_FOUND:
                onNoBluetoothDeviceFound();
                break;
            case SCANNING:
                onBluetoothScanStarted();
                break;
            case TURNED_OFF:
                onBluetoothTurnedOff();
                break;
            case UNAVAILABLE:
                onBluetoothUnavailable();
                break;
        }

        TextView start= (TextView) rootView.findViewById(R.id.btnFooterGreen);
        start.setText(R.string.start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Heart rate is passed only while the belt is connected; for example, a last
                // reading of 142 after a disconnect is sent as false with 0.
                if (selectedEnduranceExercise != null && selectedEnduranceExercise.getId() != null) {
                    final long enduranceExerciseId = selectedEnduranceExercise.getId();
                    IntentUtils.showFreeEnduranceActivity(getActivity(), enduranceExerciseId, 
                            selectedEnduranceZones, heartRateBeltConnected, heartRateBeltConnected?heartRateBeltValue:0);
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.no_endurance_exercise_error)
                            .show();
                }
            }
        });

        return rootView;
    }


    /**
     * Null is normalised to an empty selection. Names follow the zone list order, not the
     * selection order, and unknown sort orders are ignored. Example: the selection {4, 2} with
     * zones of sort orders 1 to 5 named Z1 to Z5 shows "Z2, Z4", and no match shows the no-value
     * text.
     */
    public void setSelectedEnduranceZones(int[] selectedEnduranceZones) {
        if (selectedEnduranceZones == null) {
            this.selectedEnduranceZones = new int[0];
        } else {
            this.selectedEnduranceZones = selectedEnduranceZones;
        }

        Vector<String> selectedZones = new Vector<>();
        for (EnduranceZoneDto enduranceZone : zonesForSelectedExercise) {
            if (ArrayUtils.contains(this.selectedEnduranceZones, enduranceZone.sort_order)) {
                selectedZones.add(enduranceZone.display_name);
            }
        }
        final String selectedZonesText = StringUtils.join(selectedZones, ", ");
        tvSelectedEnduranceZones.setText(StringUtils.isNotEmpty(selectedZonesText)?
                selectedZonesText : getString(R.string.no_value));
    }

    /**
     * Each accuracy callback needs both isCreated and a bound view, and hides the settings icon
     * that onPermissionDenied showed.
     */
    public void onStrongLocationAccuracy() {
        if (isCreated() && tvGpsAccuracy != null) {
            tvGpsAccuracy.setText(R.string.strong);
            tvGpsAccuracy.setTextColor(getResources().getColor(R.color.accent));
            tvAccuracyIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void onWeakLocationAccuracy() {
        if (isCreated() && tvGpsAccuracy != null) {
            tvGpsAccuracy.setText(R.string.weak);
            tvGpsAccuracy.setTextColor(getResources().getColor(R.color.warning));
            tvAccuracyIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void onLocationServicesUnavailable() {
        if (isCreated() && tvGpsAccuracy != null) {
            tvGpsAccuracy.setText(R.string.gps_unavailable);
            tvGpsAccuracy.setTextColor(getResources().getColor(R.color.black));
            tvAccuracyIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike the other accuracy callbacks, this one leaves the previous text colour in place.
     */
    public void onSearchingLocation() {
        if (isCreated() && tvGpsAccuracy != null) {
            tvGpsAccuracy.setText(R.string.gps_searching);
            tvAccuracyIcon.setVisibility(View.INVISIBLE);
        }
    }
}

/*
 * Prepares an endurance session by tracking a Bluetooth LE heart-rate connection and location fix
 * quality, and reports each change to an EndurancePreparationFragment. onCreate starts two network
 * requests. Once location permission is held or granted, it connects the fused location client and
 * binds BluetoothLeService. Location callbacks and Bluetooth broadcasts feed setLocationState and
 * setBluetoothState, which store the current state and forward it to the fragment when one exists.
 * The fragment also receives heart-rate values and zones returned through an activity result.
 * Teardown in onBackPressed and onDestroy unbinds the service and receiver, disconnects, and stops
 * location updates.
 */
package com.prinonor.flow;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.prinonor.androidflow.R;
import com.prinonor.flow.interfaces.PermissionRequestListener;
import com.prinonor.flow.network.requests.GetEnduranceExercisesRequest;
import com.prinonor.flow.network.requests.GetEnduranceZonesSetRequest;
import com.prinonor.flow.services.bluetooth.BluetoothLeService;
import com.prinonor.flow.utils.PermissionUtils;

public class EndurancePreparationActivity extends BaseActivity {

    private static final String TAG = EndurancePreparationActivity.class.getSimpleName();

    /**
     * Location update cadence in milliseconds: updates are requested about every 3 s but accepted
     * as often as every 1 s.
     */
    private static final long LOCATION_UPDATE_INTERVAL = 3000;
    private static final long LOCATION_MIN_UPDATE_INTERVAL = 1000;
    /**
     * Request codes that onActivityResult uses to tell the Bluetooth enable prompt (2) from a zone
     * selection result (1).
     */
    public static final int REQUEST_ENABLE_BT = 2;
    public static final int REQUEST_SELECT_ZONES = 1;
    /**
     * Accuracy radius in meters at or below which a fix counts as STRONG. For example, 15 or 20
     * gives STRONG, while 35 gives WEAK.
     */
    private static final float MIN_STRONG_ACCURACY = 20f;

    public enum BluetoothState {
        UNAVAILABLE, TURNED_OFF, SCANNING, CONNECTED, NO_DEVICE_FOUND
    }

    public enum LocationState {
        UNAVAILABLE, SEARCHING, WEAK, STRONG
    }

    private EndurancePreparationFragment mFragment;
    private BluetoothLeService mBluetoothService;
    private BluetoothDevice mConnectedDevice;
    /**
     * Zone selection result held from onActivityResult until onPostResume applies it; null when
     * nothing is pending.
     */
    private Intent mReturningWithData;
    private GoogleApiClient mGoogleApi;
    /**
     * True while the broadcast receiver is registered and the service is bound. Both are set and
     * cleared together, so this flag keeps unregister and unbind from running twice.
     */
    private boolean mReceiverRegistered = false;
    private BluetoothState mBluetoothState = BluetoothState.TURNED_OFF;
    private LocationState mLocationState = LocationState.SEARCHING;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_endurance_preparation);
        // With a saved state, the fragment manager restores the fragment itself, so it is looked
        // up by tag rather than added again as a duplicate.
        if (savedInstanceState == null)
            initFragment();
        else
            mFragment = (EndurancePreparationFragment) getFragmentManager().findFragmentByTag(EndurancePreparationFragment.TAG);

        // Both requests are sent with no listener, so their results are not handled in this class.
        AndroidFlowApplication.getSpiceManager().execute(new GetEnduranceExercisesRequest(), null);
        AndroidFlowApplication.getSpiceManager().execute(new GetEnduranceZonesSetRequest(), null);

        // Location and Bluetooth setup waits for the permission. When it must be asked for,
        // mPermissionRequestListener runs the same setup on grant, or marks both unavailable on
        // denial.
        if (!PermissionUtils.isAlreadyGranted()) {
            PermissionUtils.RequestLocationPermission(this, mPermissionRequestListener);
        } else {
            initLocation();
            initBluetooth();
        }
    }

    @Override
    protected void onDestroy() {
        // Repeats the teardown from onBackPressed. If that already ran, mReceiverRegistered is
        // false and mBluetoothService is null, so nothing is released twice.
        unbindBluetoothService();
        if (mBluetoothService != null) {
            mBluetoothService.disconnect(false);
            mBluetoothService = null;
        }
        // Location updates are removed only from a connected client; the client is then
        // disconnected whether or not it ever connected.
        if (mGoogleApi != null) {
            if (mGoogleApi.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApi, locationListener);
            mGoogleApi.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Releases Bluetooth here too, so the device is disconnected before the activity finishes
        // rather than only at destruction.
        unbindBluetoothService();
        if (mBluetoothService != null) {
            mBluetoothService.disconnect(false);
            mBluetoothService = null;
        }
        super.onBackPressed();
    }

    private void initLocation() {
        // Reports SEARCHING before connecting. The first fix arrives through locationListener only
        // after onConnected has requested updates.
        setLocationState(LocationState.SEARCHING);
        mGoogleApi = new GoogleApiClient.Builder(this)
            .addApi(LocationServices.API)
            .addConnectionCallbacks(googleApiConnectionCallback)
            .addOnConnectionFailedListener(googleApiConnectionFailListener)
            .build();
        mGoogleApi.connect();
    }

    private void updateLocation(Location location) {
        Log.i(TAG, "Location changed: " + location);
        if(location.getAccuracy() <= MIN_STRONG_ACCURACY) {
            setLocationState(LocationState.STRONG);
        } else {
            setLocationState(LocationState.WEAK);
        }
    }

    /**
     * The state is stored even when no fragment exists yet, so getLocationState stays current;
     * only the fragment callback is skipped.
     */
    private void setLocationState(LocationState state) {
        mLocationState = state;
        if(mFragment != null) {
            switch (state) {
                case UNAVAILABLE:
                    Log.i(TAG, "Location state: Unavailable");
                    mFragment.onLocationServicesUnavailable();
                    break;
                case SEARCHING:
                    Log.i(TAG, "Location state: Searching");
                    mFragment.onSearchingLocation();
                    break;
                case WEAK:
                    Log.i(TAG, "Location state: Weak");
                    mFragment.onWeakLocationAccuracy();
                    break;
                case STRONG:
                    Log.i(TAG, "Location state: Strong");
                    mFragment.onStrongLocationAccuracy();
                    break;
            }
        }
    }

    /**
     * Unlike in the location setter, every side effect here runs only when mFragment is set,
     * including starting a scan on entering SCANNING.
     */
    private void setBluetoothState(BluetoothState state) {
        mBluetoothState = state;
        if(mFragment != null) {
            switch (state) {
                case UNAVAILABLE:
                    Log.i(TAG, "Bluetooth state: Unavailable");

                    mFragment.onBluetoothUnavailable();
                    break;
                case TURNED_OFF:
                    Log.i(TAG, "Bluetooth state: Turned off");

                    mFragment.onBluetoothTurnedOff();
                    break;
                case SCANNING:
                    Log.i(TAG, "Bluetooth state: Scanning");

                    // Entering SCANNING starts a scan on the bound service, so each transition
                    // into this state, such as Bluetooth turning on or a disconnect, begins a new
                    // scan.
                    mBluetoothService.startScan();
                    mFragment.onBluetoothScanStarted();
                    break;
                case CONNECTED:
                    Log.i(TAG, "Bluetooth state: Connected");

                    // Refreshes the device from the service when it is bound; otherwise the last
                    // known device, possibly null, is passed on.
                    if (mBluetoothService != null)
                        mConnectedDevice = mBluetoothService.getConnectedDevice();
                    mFragment.onBluetoothDeviceConnected(mConnectedDevice);
                    break;
                case NO_DEVICE_FOUND:
                    Log.i(TAG, "Bluetooth state: No device found");

                    mFragment.onNoBluetoothDeviceFound();
                    break;
            }
        }
    }

    private final ServiceConnection bluetoothServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // A service reference kept from an earlier binding is reused rather than replaced by
            // the new binder.
            if (mBluetoothService == null) {
                BluetoothLeService.BleBinder binder = (BluetoothLeService.BleBinder) service;
                mBluetoothService = binder.getService();
            }

            // A service that is already connected goes straight to CONNECTED; any other service
            // state starts a scan through setBluetoothState.
            if (mBluetoothService.getState() == BluetoothLeService.State.CONNECTED) {
                setBluetoothState(BluetoothState.CONNECTED);
            } else {
                setBluetoothState(BluetoothState.SCANNING);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothService = null;
        }
    };

    /**
     * Three outcomes: no BLE support gives UNAVAILABLE; BLE with the adapter off gives TURNED_OFF
     * plus a prompt; an enabled adapter binds the service, whose connection callback then sets the
     * state.
     */
    private void initBluetooth() {
        if (BluetoothLeService.isBleAvailable(this)) {
            if (BluetoothLeService.isBluetoothEnabled(this)) {
                bindBluetoothService();
            } else {
                setBluetoothState(BluetoothState.TURNED_OFF);
                showEnableBluetoothDialog();
            }
        } else {
            setBluetoothState(BluetoothState.UNAVAILABLE);
        }
    }

    private void bindBluetoothService() {
        if (BluetoothLeService.isBleAvailable(this)) {
            Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
            bindService(gattServiceIntent, bluetoothServiceConnection, BIND_AUTO_CREATE);
            // One receiver is registered under two filters, covering adapter on/off changes and
            // the service's own actions; both are handled in mBluetoothBroadcastReceiver.
            registerReceiver(mBluetoothBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            registerReceiver(mBluetoothBroadcastReceiver, BluetoothLeService.getIntentFilter());
            mReceiverRegistered = true;
        }
    }

    private void unbindBluetoothService() {
        if (mReceiverRegistered) {
            // A single unregisterReceiver removes the receiver under both filters added in
            // bindBluetoothService.
            unregisterReceiver(mBluetoothBroadcastReceiver);
            unbindService(bluetoothServiceConnection);
            mReceiverRegistered = false;
        }
    }

    private void showEnableBluetoothDialog() {
        // OK launches the system enable request, which is answered in onActivityResult with
        // REQUEST_ENABLE_BT. Cancel only dismisses, leaving the state at TURNED_OFF.
        new AlertDialog.Builder(this)
            .setMessage(R.string.bluetoothActivateLong)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            })
            .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The zone result is only stored here and is applied in onPostResume, once the activity
        // has resumed. resultCode is not checked, and null data leaves nothing to apply.
        if (requestCode == REQUEST_SELECT_ZONES) {
            mReturningWithData = data;
        } else if (requestCode == REQUEST_ENABLE_BT) {
            // Binds only on RESULT_OK; a refusal keeps the state at TURNED_OFF.
            if (resultCode == RESULT_OK) {
                bindBluetoothService();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (mReturningWithData != null) {
            // Expects an int array extra named selectedItems. initFragment adds a fragment only if
            // none is held, and clearing the field afterwards applies each result once.
            int[] selectedItems = mReturningWithData.getExtras().getIntArray("selectedItems");
            initFragment();
            mFragment.setSelectedEnduranceZones(selectedItems);
        }
        mReturningWithData = null;
    }

    private BroadcastReceiver mBluetoothBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            Log.i(TAG, action + " received");

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra reads as ERROR. Transitional states such as turning on or off
                // match neither branch and are ignored.
                final int state = extras.getInt(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    Log.i(TAG, "Bluetooth has been turned on.");
                    setBluetoothState(BluetoothState.SCANNING);
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    Log.i(TAG, "Bluetooth has been turned off.");
                    setBluetoothState(BluetoothState.TURNED_OFF);
                }
            } else if (BluetoothLeService.ACTION_CONNECTED.equals(action)) {
                setBluetoothState(BluetoothState.CONNECTED);
            } else if (BluetoothLeService.ACTION_NO_DEVICE_FOUND.equals(action)) {
                setBluetoothState(BluetoothState.NO_DEVICE_FOUND);
            } else if (BluetoothLeService.ACTION_DISCONNECTED.equals(action)) {
                // After a disconnect, a new scan starts only while BLE exists and the adapter is
                // on; otherwise the state is left as it was.
                if (BluetoothLeService.isBleAvailable(EndurancePreparationActivity.this)
                        && BluetoothLeService.isBluetoothEnabled(EndurancePreparationActivity.this))
                    setBluetoothState(BluetoothState.SCANNING);
            }
            else if (BluetoothLeService.ACTION_HR_RECEIVED.equals(action)) {
                // Heart-rate data implies a live connection. It therefore promotes the state to
                // CONNECTED when the state lags or no device is recorded yet, provided the service
                // is bound.
                if (mBluetoothService != null && (mBluetoothState != BluetoothState.CONNECTED || mConnectedDevice == null)) {
                    setBluetoothState(BluetoothState.CONNECTED);
                }

                // The value arrives as a string under data, defaulting to 0. For example, 72 is
                // forwarded as 72, while abc is logged and dropped.
                String hrString = extras.getString("data", "0");
                try {
                    int heartRate = Integer.valueOf(hrString);
                    mFragment.updateHeartRate(heartRate);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Misformatted heart rate: \"" + hrString + "\"");
                }
            }
        }
    };

    private GoogleApiClient.ConnectionCallbacks googleApiConnectionCallback = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {
            // Requests high-accuracy updates every 3000 ms, but accepts them as often as every
            // 1000 ms when fixes are available sooner.
            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setInterval(LOCATION_UPDATE_INTERVAL);
            locationRequest.setFastestInterval(LOCATION_MIN_UPDATE_INTERVAL);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // The call throws SecurityException when location permission is missing, which is
            // reported as UNAVAILABLE.
            try {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApi, locationRequest, locationListener);
            } catch (SecurityException e) {
                Log.e(TAG, "Failed to request location updates, permission has to be given first.");
                setLocationState(LocationState.UNAVAILABLE);
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            // A suspension is only logged; the location state keeps its last value.
            Log.i(TAG, "Google API connection suspended");
        }
    };

    private GoogleApiClient.OnConnectionFailedListener googleApiConnectionFailListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            Log.e(TAG, "Failed to connect to Google API: " + connectionResult.getErrorMessage());
            setLocationState(LocationState.UNAVAILABLE);
        }
    };

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateLocation(location);
        }
    };

    private PermissionRequestListener mPermissionRequestListener = new PermissionRequestListener() {

        @Override
        public void onPermissionGranted() {
            // Same setup as the granted branch in onCreate, run in the opposite order.
            initBluetooth();
            initLocation();
        }

        @Override
        public void onPermissionDenied() {
            // Denial marks both sources unavailable before telling the fragment.
            setBluetoothState(BluetoothState.UNAVAILABLE);
            setLocationState(LocationState.UNAVAILABLE);
            mFragment.onPermissionDenied();
        }

        @Override
        public Context getContext() {
            return EndurancePreparationActivity.this;
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 1 is the request code of the location permission request
        if (requestCode == 1) {
            PermissionUtils.onRequestPermissionsResult(mPermissionRequestListener, requestCode, permissions, grantResults);
        }
    }

    /**
     * The getters expose the latest state, which is kept even when no fragment was present to
     * receive the notification.
     */
    public BluetoothState getBluetoothState() {
        return mBluetoothState;
    }

    public LocationState getLocationState() {
        return mLocationState;
    }

    /**
     * Adds the fragment only when none is held, under its TAG, so onCreate can find it again after
     * recreation.
     */
    private void initFragment() {
        if (mFragment == null) {
            mFragment = new EndurancePreparationFragment();
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, mFragment, EndurancePreparationFragment.TAG)
                    .commit();
        }
    }
}

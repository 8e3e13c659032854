/*
 * Loads a training-plan session through the data bank worker, using the operation id from the
 * launching intent, then builds a tabbed pager for it. For an unfinished session it also starts
 * and binds a Bluetooth LE service to read heart rate. A delayed loading indicator covers the
 * fetch; success swaps it for the tabs, failure shows an error chosen by network state, and a
 * missing operation returns to the calendar. Bluetooth state lives in mBluetoothState and reaches
 * the first-tab fragment through setBluetoothState, fed by the service connection, a broadcast
 * receiver, the permission listener and the enable-Bluetooth dialog. Binding and receiver
 * registration are paired under mReceiverRegistered, undone in onPause and redone in onResume once
 * the session is ready.
 */
package com.prinonor.flow;

import android.app.Activity;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugfender.sdk.Bugfender;
import com.prinonor.androidflow.R;
import com.prinonor.flow.adapters.SessionOverviewPagerAdapter;
import com.prinonor.flow.interfaces.PermissionRequestListener;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.network.requests.GetEnduranceZonesSetRequest;
import com.prinonor.flow.services.bluetooth.BluetoothLeService;
import com.prinonor.flow.services.databank.IDataBankOperationListener;
import com.prinonor.flow.utils.IntentUtils;
import com.prinonor.flow.utils.NetworkUtils;
import com.prinonor.flow.utils.PermissionUtils;

import java.util.Date;

public class SessionOverviewActivity extends BaseActivity {

    /**
     * Request code given to startActivityForResult for the system enable-Bluetooth screen and
     * matched again in onActivityResult.
     */
    public static final int REQUEST_ENABLE_BT = 1;
    private static final String TAG = SessionOverviewActivity.class.getSimpleName();

    /**
     * Created only in initBluetooth when BLE is available and switched on; while it is null,
     * bindBluetoothService does nothing.
     */
    private Intent mBluetoothServiceIntent;
    /**
     * Set from the binder in onServiceConnected and cleared on disconnect or destroy; the scan
     * paths check it for null before calling startScan.
     */
    private BluetoothLeService mBluetoothService;

    private SessionOverviewFragment mSessionOverviewFragment;
    private TabLayout mTabLayout;

    /**
     * Makes onPostResume start the data bank operation only once per activity instance, not on
     * every resume.
     */
    private boolean mOperationExecuted;
    private TrainingsPlanSession mTpSession;
    private String mOperationId;

    /**
     * Becomes true in initOverview; onResume checks it because mTpSession stays null until the
     * operation succeeds.
     */
    private boolean mIsSessionReady;

    private ViewPager mViewPager;

    private BluetoothDevice mConnectedDevice;
    /**
     * Tracks binding and receiver registration together, so unbindBluetoothService only
     * unregisters and unbinds after a matching bind and register.
     */
    private boolean mReceiverRegistered;
    /**
     * Last state pushed to the fragment; selecting tab 0 replays it.
     */
    private BluetoothState mBluetoothState;

    /**
     * Posts the delayed loading indicator; the show and hide methods clear its pending posts.
     */
    private Handler mShowProgressHandler;

    /**
     * Stores the new intent for later getIntent calls; mOperationId is read only in onCreate, so
     * it is not reread here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    public enum BluetoothState {
        UNAVAILABLE, TURNED_OFF, SCANNING, CONNECTED, NO_DEVICE_FOUND, UNKNOWN
    }

    public SessionOverviewActivity() {
        this.mIsSessionReady = false;
        this.mReceiverRegistered = false;
        this.mBluetoothState = BluetoothState.UNKNOWN;
        this.mShowProgressHandler = new Handler();
    }


    /**
     * Reads the operation id and sets up the toolbar and tabs, then schedules the loading
     * indicator for 300 ms later so a fast load never shows it; the session itself is fetched in
     * onPostResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOperationId = getIntent().getStringExtra("com.prinonor.flow.PARAM_OPERATION_ID");
        setContentView(R.layout.activity_session_overview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setUpBackNavigation(toolbar);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        showProgressBarDelayed(300);

    }

    /**
     * Starts the data bank operation after the first resume, with mDataBankOperationListener
     * receiving the result; the flag is set afterwards so later resumes skip it.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (!mOperationExecuted) {
            AndroidFlowApplication.getDataBankWorker().executeOperation(mOperationId, mDataBankOperationListener);
        }
        mOperationExecuted = true;
    }

    /**
     * Builds the UI first because setBluetoothState only reaches the fragment once initUi has set
     * mSessionOverviewFragment; onSuccess passes false for a finished session, so no Bluetooth is
     * set up for it.
     */
    private void initOverview(boolean doInitServices) {
        initUi();
        if (doInitServices) {
            initServices();
        }
        mIsSessionReady = true;
        hideProgressBar();
    }

    /**
     * Sends the endurance zones request with no listener and asks for location permission if it is
     * missing, then sets up Bluetooth. The final bind is skipped when initBluetooth has already
     * bound, so the receiver is never registered twice.
     */
    private void initServices() {
        AndroidFlowApplication.getSpiceManager().execute(new GetEnduranceZonesSetRequest(), null);

        // request location permission
        if (!PermissionUtils.isAlreadyGranted())
            PermissionUtils.RequestLocationPermission(this, mPermissionRequestListener);

        // Bluetooth
        initBluetooth();
        if (!mReceiverRegistered)
            bindBluetoothService();
    }

    /**
     * Creates the pager adapter for the session id and takes page 0 as the overview fragment, then
     * links pager and tabs in both directions and adds one tab per page title.
     */
    private void initUi() {
        FragmentPagerAdapter adapter = new SessionOverviewPagerAdapter(getFragmentManager(), this, mTpSession.getId());
        mSessionOverviewFragment = (SessionOverviewFragment) adapter.getItem(0);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mTabLayout.setOnTabSelectedListener(mOnTabSelectedListener);
        for (int i = 0; i < adapter.getCount(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(adapter.getPageTitle(i)));
        }
    }

    /**
     * Keeps the selected tab in step with swipes between pages; the other two callbacks stay
     * empty.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mTabLayout.getTabAt(position).select();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        // Moves the pager to the chosen tab; for tab 0 it refreshes the fragment with the stored
        // Bluetooth state, and while connected it shows heart rate 0 until the next heart-rate
        // broadcast arrives.
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            mViewPager.setCurrentItem(tab.getPosition());

            if (tab.getPosition() == 0 && mSessionOverviewFragment != null) {
                if (mBluetoothState == BluetoothState.SCANNING)
                    mSessionOverviewFragment.onBluetoothScanStarted();
                else {
                    setBluetoothState(mBluetoothState);

                    if (mBluetoothState == BluetoothState.CONNECTED) {
                        mSessionOverviewFragment.updateHeartRate(0);
                    }
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Unbinds and unregisters whenever the activity leaves the foreground; the started service
     * keeps running, because only destroyBluetoothService stops it.
     */
    @Override
    protected void onPause() {
        unbindBluetoothService();
        super.onPause();
    }

    /**
     * Rebinds only once the session has loaded, is unfinished and nothing is bound yet; the first
     * bind after loading comes from initServices instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!mReceiverRegistered && mIsSessionReady && !mTpSession.isFinished())
            bindBluetoothService();
    }

    /**
     * Repeat calls after onBackPressed do nothing, because the flag and the null check turn the
     * second unbind and stop into no-ops.
     */
    @Override
    protected void onDestroy() {
        unbindBluetoothService();
        destroyBluetoothService();
        super.onDestroy();
    }

    public void onBackPressed() {
        unbindBluetoothService();
        destroyBluetoothService();
        super.onBackPressed();
    }

    /**
     * Stops the service with the saved intent and drops the reference, so a later call does not
     * stop it again.
     */
    private void destroyBluetoothService() {
        if (mBluetoothService != null) {
            mBluetoothService.stopService(mBluetoothServiceIntent);
            mBluetoothService = null;
        }
    }

    /**
     * Stores the state, then calls the matching fragment method; with no fragment yet, only the
     * field changes. CONNECTED calls no fragment method and only records the service's connected
     * device.
     */
    private void setBluetoothState(BluetoothState state) {
        mBluetoothState = state;

        if (mSessionOverviewFragment != null) {
            switch (state) {
                case UNAVAILABLE:
                    Log.i(TAG, "Bluetooth state: Unavailable");
                    mSessionOverviewFragment.onBluetoothUnavailable();
                    break;

                case TURNED_OFF:
                    Log.i(TAG, "Bluetooth state: Turned off");
                    mSessionOverviewFragment.onBluetoothTurnedOff();
                    break;

                case SCANNING:
                    Log.i(TAG, "Bluetooth state: Scanning");
                    mSessionOverviewFragment.onBluetoothScanStarted();
                    break;

                case CONNECTED:
                    Log.i(TAG, "Bluetooth state: Connected");
                    if (mBluetoothService != null)
                        mConnectedDevice = mBluetoothService.getConnectedDevice();
                    break;

                case NO_DEVICE_FOUND:
                    Log.i(TAG, "Bluetooth state: No device found");
                    mSessionOverviewFragment.onNoBluetoothDeviceFound();
                    break;

                case UNKNOWN:
                    Log.i(TAG, "Bluetooth state: Unknown");
                    mSessionOverviewFragment.onBluetoothStatusUnknown();
                    break;
            }
        }
    }

    /**
     * Has three outcomes: no BLE gives UNAVAILABLE; BLE switched off gives TURNED_OFF plus the
     * enable dialog; otherwise the service is started and then bound, so it outlives the binding.
     * It runs again after a permission grant and after the user enables Bluetooth.
     */
    private void initBluetooth() {
        if (BluetoothLeService.isBleAvailable(SessionOverviewActivity.this)) {
            if (BluetoothLeService.isBluetoothEnabled(SessionOverviewActivity.this)) {
                mBluetoothServiceIntent = new Intent(SessionOverviewActivity.this, BluetoothLeService.class);
                startService(mBluetoothServiceIntent);
                bindBluetoothService();
            } else {
                setBluetoothState(BluetoothState.TURNED_OFF);
                showEnableBluetoothDialog();
            }
        } else {
            setBluetoothState(BluetoothState.UNAVAILABLE);
        }
    }

    // first bind, then register the receivers
    private void bindBluetoothService() {
        // One receiver gets both the adapter's on/off broadcasts and the service's own actions;
        // the whole step is skipped when BLE is missing or the intent was never created.
        if (BluetoothLeService.isBleAvailable(SessionOverviewActivity.this) && mBluetoothServiceIntent != null) {
            bindService(mBluetoothServiceIntent, mBluetoothServiceConnection, Context.BIND_AUTO_CREATE);
            registerReceiver(mBluetoothBroadcastReceiver, new IntentFilter(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED));
            registerReceiver(mBluetoothBroadcastReceiver, BluetoothLeService.getIntentFilter());
            mReceiverRegistered = true;
        }
    }

    /**
     * The flag is cleared first; a single unregisterReceiver call removes the receiver from both
     * filters.
     */
    private void unbindBluetoothService() {
        if (mReceiverRegistered) {
            mReceiverRegistered = false;
            unregisterReceiver(mBluetoothBroadcastReceiver);
            unbindService(mBluetoothServiceConnection);
        }
    }

    private final ServiceConnection mBluetoothServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {

            // Once bound, a service that is already connected yields CONNECTED; otherwise a scan
            // is started and the state becomes SCANNING.
            BluetoothLeService.BleBinder binder = (BluetoothLeService.BleBinder) service;
            mBluetoothService = binder.getService();

            if(mBluetoothService.getState() == BluetoothLeService.State.CONNECTED) {
                setBluetoothState(BluetoothState.CONNECTED);
            } else {
                mBluetoothService.startScan();
                setBluetoothState(BluetoothState.SCANNING);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothService = null;
        }
    };

    /**
     * A grant reruns initBluetooth, which can now start the service; a denial marks Bluetooth as
     * unavailable.
     */
    private PermissionRequestListener mPermissionRequestListener = new PermissionRequestListener() {
        @Override
        public void onPermissionGranted() {
            initBluetooth();
        }

        @Override
        public void onPermissionDenied() {
            setBluetoothState(BluetoothState.UNAVAILABLE);
        }

        @Override
        public Context getContext() {
            return SessionOverviewActivity.this;
        }
    };

    /**
     * Turns adapter and service broadcasts into state changes and heart-rate updates; it only
     * receives them while registered between bind and unbind.
     */
    private BroadcastReceiver mBluetoothBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            Log.i(TAG, action + " received");

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Falls back to ERROR when the extra is missing; that value, like the turning-on
                // and turning-off states, matches neither branch and is ignored.
                int state = extras.getInt(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                if (state == BluetoothAdapter.STATE_ON && mBluetoothService != null) {
                    Log.i(TAG, "Bluetooth has been turned on.");
                    mBluetoothService.startScan();
                    setBluetoothState(BluetoothState.SCANNING);
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    Log.i(TAG, "Bluetooth has been turned off.");
                    setBluetoothState(BluetoothState.TURNED_OFF);
                }
            }
            else if (BluetoothLeService.ACTION_CONNECTED.equals(action)) {
                setBluetoothState(BluetoothState.CONNECTED);
            }
            else if (BluetoothLeService.ACTION_NO_DEVICE_FOUND.equals(action)) {
                setBluetoothState(BluetoothState.NO_DEVICE_FOUND);
            }
            else if (BluetoothLeService.ACTION_DISCONNECTED.equals(action)) {
                // After a disconnect, a rescan starts only if Bluetooth is on and the service is
                // bound; when Bluetooth was switched off, the ACTION_STATE_CHANGED path already
                // reports TURNED_OFF.
                if (BluetoothLeService.isBluetoothEnabled(SessionOverviewActivity.this)) {
                    if (mBluetoothService != null) {
                        mBluetoothService.startScan();
                        setBluetoothState(BluetoothState.SCANNING);
                    }
                }
            }
            else if (BluetoothLeService.ACTION_HR_RECEIVED.equals(action)) {
                // Received heart rate data means a device is connected; update the state if not yet known.
                if (mBluetoothService != null
                        && (mBluetoothState != BluetoothState.CONNECTED || mConnectedDevice == null)) {
                    // This also recovers the device reference if CONNECTED was set while the
                    // service was still unbound.
                    setBluetoothState(BluetoothState.CONNECTED);
                }
                // The heart rate arrives as a string in the "data" extra, defaulting to "0"; for
                // example "72" shows 72, while "72.5" fails to parse and is only logged.
                String hrString = extras.getString("data", "0");

                try {
                    int heartRate = Integer.valueOf(hrString);
                    mSessionOverviewFragment.updateHeartRate(heartRate);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Misformatted heart rate: \"" + hrString + "\"");
                }
            }
        }
    };

    /**
     * Skipped while the activity is finishing. OK sets SCANNING at once, though the actual scan
     * only begins after the enable result comes back and initBluetooth binds the service.
     */
    private void showEnableBluetoothDialog() {
        if (!isFinishing()) {
            new AlertDialog.Builder(SessionOverviewActivity.this)
                    .setMessage(R.string.bluetoothActivateLong)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(intent, REQUEST_ENABLE_BT);
                            setBluetoothState(BluetoothState.SCANNING);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mSessionOverviewFragment.onBluetoothTurnedOff();
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * RESULT_OK reruns initBluetooth, which now finds Bluetooth on and starts the service; any
     * other result tells the fragment Bluetooth is off, and other request codes go to the
     * superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                initBluetooth();
            } else {
                mSessionOverviewFragment.onBluetoothTurnedOff();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Clears any earlier pending post so only the latest delay is in effect.
     */
    private void showProgressBarDelayed(long delayMillis) {
        mShowProgressHandler.removeCallbacksAndMessages(null);
        mShowProgressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgressBar();
            }
        }, delayMillis);
    }

    private void showProgressBar() {
        // Clears the queue so a pending delayed show does not run again after the indicator is
        // already visible.
        mShowProgressHandler.removeCallbacksAndMessages(null);
        ((RelativeLayout) findViewById(R.id.rlLoading)).setVisibility(View.VISIBLE);
        mTabLayout.setVisibility(View.GONE);
    }

    private void hideProgressBar() {
        // Clearing pending posts means a hide within the first 300 ms cancels the show completely.
        mShowProgressHandler.removeCallbacksAndMessages(null);
        ((RelativeLayout) findViewById(R.id.rlLoading)).setVisibility(View.GONE);
        mTabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Picks a no-internet message when offline and a generic load error otherwise, then replaces
     * the tabs with the error placeholder.
     */
    private void showLoadError() {
        TextView tvLoadError = (TextView) findViewById(R.id.tvLoadError);
        if (!NetworkUtils.isOnline()) {
            tvLoadError.setText(R.string.no_internet_to_start_session_error);
        } else {
            tvLoadError.setText(R.string.unable_to_load_error);
        }

        ((RelativeLayout) findViewById(R.id.rlLoadErrorPlaceholder)).setVisibility(View.VISIBLE);
        ((TabLayout) findViewById(R.id.tabLayout)).setVisibility(View.GONE);
    }

    private IDataBankOperationListener<TrainingsPlanSession> mDataBankOperationListener = new IDataBankOperationListener<TrainingsPlanSession>() {
        @Override
        public void onSuccess(TrainingsPlanSession tpSession) {
            // The session must be stored before initOverview, because initUi reads its id and
            // onResume reads whether it is finished.
            mTpSession = tpSession;
            initOverview(!tpSession.isFinished());
        }

        @Override
        public void onFail() {
            hideProgressBar();
            showLoadError();
        }

        @Override
        public void onOperationNotFoundError() {
            // Logs the missing operation remotely and forces one send before leaving for the
            // calendar at the current date.
            Bugfender.e(TAG, "Operation not found.");
            Bugfender.forceSendOnce();

            // return to calendar
            IntentUtils.showCalendarInMainActivity(SessionOverviewActivity.this, new Date());
        }
    };
}

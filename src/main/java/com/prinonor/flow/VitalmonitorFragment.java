/*
 * Drives a measurement screen backed by a VitalmonitorBridge, which the fragment creates once and
 * asks for every decision. onCreateView picks one of four layouts by checking, in order, whether
 * the companion app is installed, whether an account is connected and whether any valid
 * measurement exists; if all three hold, it shows the latest measurement. Every state change ends
 * in reloadFragment: an account being set or cleared, an activity result, or the app appearing.
 * Its detach and attach rerun onCreateView, so the checks are evaluated again. While the app is
 * missing, a timer started in onResume polls for its installation, and onPause stops it.
 */
package com.prinonor.flow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.adapters.VitalmonitorMeasurementAdapter;
import com.prinonor.flow.model.greenObjects.Vitalmonitor;
import com.prinonor.flow.utils.VitalmonitorBridge;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class VitalmonitorFragment extends BaseFragment {
    public static final String TAG = VitalmonitorFragment.class.toString();

    /**
     * Created in onCreate only while still null, so the same bridge and its stored username
     * survive the detach and attach done by reloadFragment, which rebuilds the view without
     * calling onCreate again.
     */
    private VitalmonitorBridge vb = null;
    /**
     * Polling timer for app installation; replaced on each onResume and cancelled in onPause or
     * once a reload after installation succeeds.
     */
    private Timer mTimer;

    private static final String PULSE7_PACKAGE_NAME = "at.pulse7.android";

    public static VitalmonitorFragment newInstance() {
        VitalmonitorFragment fragment = new VitalmonitorFragment();

        return fragment;
    }

    public VitalmonitorFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (vb == null)
            vb = new VitalmonitorBridge(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView;

        // The checks are chained with else-if, so each later layout is reached only when all
        // earlier conditions hold; the measurement layout, for example, needs the app installed
        // and an account connected.
        if (!vb.isAppInstalled()) {
            // App neither downloaded nor installed
            rootView = inflater.inflate(R.layout.fragment_vitalmonitor_setup1, container, false);

            FrameLayout flDownloadLayout = (FrameLayout) rootView.findViewById(R.id.flDownloadLayout);
            flDownloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String url = "https://play.google.com/store/apps/details?id=" + PULSE7_PACKAGE_NAME;

                    // Marketplace download
                    try {
                        // If the package manager knows the package, the market URI replaces the
                        // web URL; otherwise getPackageInfo throws and the https store page is
                        // kept.
                        getActivity().getPackageManager().getPackageInfo(PULSE7_PACKAGE_NAME, 0);
                        url = "market://details?id=" + PULSE7_PACKAGE_NAME;
                    } catch (Exception e) {
                        // App not installed --> continue with flow
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Launches only when some activity can handle the URI, since startActivity
                    // would otherwise throw ActivityNotFoundException.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                    }
                }
            });
        } else if (!vb.isAccountConnected()) {
            // App downloaded, account not connected
            rootView = inflater.inflate(R.layout.fragment_vitalmonitor_setup2, container, false);

            final TextView tvEmail = (TextView) rootView.findViewById(R.id.tvConnectEmail);
            tvEmail.setText(vb.getPossibleAccountUsername());

            final TextView tvCenterButton = (TextView) rootView.findViewById(R.id.tvCenterButton);
            final TextView tvConnectEmail = (TextView) rootView.findViewById(R.id.tvConnectEmail);
            tvCenterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboardFromCurrentFocus();
                    // The typed text becomes the bridge's username and the connection is checked
                    // right away. A failed check clears the username and shows the error dialog,
                    // while a successful one reloads into the next state.
                    vb.setUsername(tvConnectEmail.getText().toString());

                    if(!vb.isAccountConnected())
                        disconnectVitalmonitorAccount(true);
                    else
                        reloadFragment();
                }
            });

        } else if (!vb.hasAnyValidMeasurements()) {
            // App downloaded, account connected, no measurement
            rootView = inflater.inflate(R.layout.fragment_vitalmonitor_setup3, container, false);
            final VitalmonitorFragment fragment = this;

            TextView tvEmail = (TextView) rootView.findViewById(R.id.tvMeasurementEmail);
            tvEmail.setText(vb.getPossibleAccountUsername());

            TextView tvCenterButton = (TextView) rootView.findViewById(R.id.tvCenterButton);
            tvCenterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vb.newMeasurement(fragment);
                }
            });

            TextView tvDisconnect = (TextView) rootView.findViewById(R.id.tvDisconnect);
            tvDisconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    disconnectVitalmonitorAccount(false);
                }
            });
        } else {
            // Normal mode
            rootView = inflater.inflate(R.layout.fragment_vitalmonitor, container, false);
            Vitalmonitor measurement = vb.getLatestMeasurement();
            final VitalmonitorFragment fragment = this;

            // Date
            TextView tvStatus = (TextView) rootView.findViewById(R.id.tvStatus);
            tvStatus.setTextColor(getResources().getColor(R.color.accent));
            // Full weekday and month names, taken from the device's default locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd. MMMM HH:mm");
            String date = dateFormat.format(measurement.getCreated_at());
            tvStatus.setText(date);

            // Vitalmonitor measurements
            ListView listView = (ListView) rootView.findViewById(R.id.list_view);
            final VitalmonitorMeasurementAdapter adapter = new VitalmonitorMeasurementAdapter(getActivity().getApplicationContext(), measurement);
            // Entries are built before the adapter is attached, so the list has its rows on the
            // first draw.
            adapter.initEntries();
            listView.setAdapter(adapter);

            // Center button
            TextView tvCenterButton = (TextView) rootView.findViewById(R.id.tvCenterButton);
            tvCenterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vb.newMeasurement(fragment);
                }
            });
        }

        return rootView;
    }

    /**
     * Clearing the username makes isAccountConnected fail on the next onCreateView. With
     * showError, the dialog's OK reloads again. The reload at the end runs whether or not the
     * dialog is shown, so the layout switches behind the open dialog.
     */
    public void disconnectVitalmonitorAccount(Boolean showError) {
        vb.setUsername(null);

        if (showError) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.vitalmonitorConnectErrorTitle)
                    .setMessage(R.string.vitalmonitorConnectErrorBody)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reloadFragment();

                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        reloadFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handed to the bridge, but the reload at the end runs for every
        // result.
        if (requestCode == 1) {
            vb.onActivityResult(requestCode, resultCode, data);

            if (vb.hasValidMeasurement()) {
                Log.i(TAG, "Vitalmonitor results fully received.");
                Log.v(TAG, "Data: " + vb.getMeasurement().toString());
            } else if (resultCode == Activity.RESULT_OK){
                Log.i(TAG, "Vitalmonitor results partially received (still calculating).");
            } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 1){
                // A cancelled measurement disconnects the account only when no valid measurement
                // was ever stored, which sends the user back to the connect screen; with older
                // measurements the normal view stays.
                if(!vb.hasAnyValidMeasurements())
                    disconnectVitalmonitorAccount(false);
                Log.e(TAG, "Vitalmonitor measurement not successful.");
            }
        }

        reloadFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Timer to receive Pulse7 status change (installed or not)
        if (mTimer != null)
            mTimer.cancel();
        if (vb != null) {
            if (!vb.isAppInstalled()) {
                mTimer = new Timer();
                // Runs on the Timer's background thread every 250 ms after a first delay of 250
                // ms. The timer is cancelled only when reloadFragment reports success; if the
                // transaction throws, the next tick tries again.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (vb != null && vb.isAppInstalled()) {
                            if(reloadFragment())
                                mTimer.cancel();
                        }
                    }
                }, 250, 250);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The field stays set: a tick already running still cancels through it.
        if (mTimer != null)
            mTimer.cancel();
    }

    /**
     * Detaching and attaching the same fragment destroys and recreates its view, so onCreateView
     * runs again against the bridge's current state. Any exception from the transaction is
     * swallowed and reported as false, which lets the polling timer keep retrying.
     */
    private boolean reloadFragment() {
        try {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.detach(this).attach(this).commit();
            return true;
        } catch (Exception e){
            return false;
        }
    }
}

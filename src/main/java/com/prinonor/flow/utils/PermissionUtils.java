/*
 * Handles the location permission flow: it checks whether fine and coarse location are both
 * granted, explains why the permission is needed in a dialog, and issues the system request when
 * that dialog is dismissed. The system returns the outcome with PERMISSION_REQUEST_LOCATION to the
 * requesting fragment or activity, and onRequestPermissionsResult turns it into a grant callback
 * or a denial dialog followed by onPermissionDenied. openAppPermissionsIntent offers to open the
 * app's system settings page so the permission can be granted there.
 */
package com.prinonor.flow.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.interfaces.PermissionRequestListener;

public class PermissionUtils {
    /**
     * Request code that links the system result back to onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_LOCATION = 1;

    @SuppressLint("NewApi")
    public static void RequestLocationPermission(final Fragment fragment, final PermissionRequestListener listener) {
        // Already granted calls onPermissionGranted synchronously and shows no dialog.
        if (isAlreadyGranted()) {
            listener.onPermissionGranted();
        } else {
            // The dialog is built on the listener's context, while its texts are read through the
            // fragment's activity, which must be attached.
            new AlertDialog.Builder(listener.getContext())
                    .setTitle(fragment.getActivity().getString(R.string.permission_location_message_title, AndroidFlowApplication.getAppName()))
                    .setMessage(fragment.getActivity().getString(R.string.permission_location_message, AndroidFlowApplication.getAppName()))
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.M)
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Runs on any dismissal, including the OK button and the back key, so
                            // the request is always made; it only runs on API 23 or later, because
                            // isAlreadyGranted returns true below that.
                            fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_LOCATION);
                        }
                    })
                    .show();
        }
    }

    @SuppressLint("NewApi")
    public static void RequestLocationPermission(final Activity activity, final PermissionRequestListener listener) {
        // A finishing activity gets no dialog and no callback at all.
        if (activity.isFinishing()) {
            return;
        }

        if (isAlreadyGranted()) {
            listener.onPermissionGranted();
        } else {
            new AlertDialog.Builder(listener.getContext())
                    .setTitle(activity.getString(R.string.permission_location_message_title, AndroidFlowApplication.getAppName()))
                    .setMessage(activity.getString(R.string.permission_location_message, AndroidFlowApplication.getAppName()))
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.M)
                        public void onDismiss(DialogInterface dialogInterface) {
                            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_LOCATION);
                        }
                    })
                    .show();
        }
    }

    /**
     * Never shows UI; it only reports the current state to the listener.
     */
    public static void RequestLocationPermissionWithoutAsking(final PermissionRequestListener listener) {
        if (isAlreadyGranted()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }

    public static boolean isAlreadyGranted() {
        // Below API 23 permissions are granted at install, so this returns true; from API 23 on,
        // both fine and coarse location must be granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (AndroidFlowApplication.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && AndroidFlowApplication.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }


    @SuppressLint("NewApi")
    public static void onRequestPermissionsResult(final PermissionRequestListener listener, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_LOCATION:
                // An interrupted request delivers empty results
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    listener.onPermissionGranted();
                } else if (!isAlreadyGranted()) {
                    // Shown only when the permission is still missing; if the results were not
                    // both granted but the permission is now held, neither callback runs.
                    new AlertDialog.Builder(listener.getContext())
                            .setTitle(R.string.permission_location_denied_title)
                            .setMessage(listener.getContext().getString(R.string.permission_location_denied, AndroidFlowApplication.getAppName()))
                            .setPositiveButton(android.R.string.ok, null)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    // Denial is reported after the user dismisses the explanation.
                                    listener.onPermissionDenied();
                                }
                            })
                            .show();
                }
            default:
                break;
        }
    }

    /**
     * A finishing activity gets no dialog; Cancel only dismisses it.
     */
    public static void openAppPermissionsIntent(final Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_settings_title)
                .setMessage(activity.getString(R.string.permission_settings, AndroidFlowApplication.getAppName()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        // The package URI points the app-details settings screen at this app.
                        i.setData(Uri.parse("package:" + activity.getPackageName()));
                        // These flags keep the settings screen out of the back stack and the
                        // recents list.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        activity.startActivity(i);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }


}

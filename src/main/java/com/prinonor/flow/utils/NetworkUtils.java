/*
 * Reports whether the device currently has a connected network, reading the connectivity service
 * through the context AndroidFlowApplication hands out.
 */
package com.prinonor.flow.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prinonor.flow.AndroidFlowApplication;

public class NetworkUtils {

    /**
     * True when the device has a connected network.
     */
    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) AndroidFlowApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}

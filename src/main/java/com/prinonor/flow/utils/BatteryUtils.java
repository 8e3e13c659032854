/*
 * Reads the current battery charge as a percentage from the sticky ACTION_BATTERY_CHANGED
 * broadcast.
 */
package com.prinonor.flow.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryUtils {
    private Context mContext;

    public BatteryUtils(Context context) {
        this.mContext = context;
    }

    public int getBatteryPercentage() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver registers nothing and only returns the last sticky battery intent.
        Intent batteryStatus = mContext.registerReceiver(null, ifilter);

        int batteryLevel = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int batteryScale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

        // Example: level 45 and scale 100 give 0.45, then 45; the int cast truncates, so 0.999
        // becomes 99.
        float batteryPct = (float) batteryLevel / batteryScale;
        return (int) (batteryPct * 100);
    }
}

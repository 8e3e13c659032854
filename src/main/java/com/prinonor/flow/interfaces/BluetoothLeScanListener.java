/*
 * Callbacks for a Bluetooth LE scan: each found device, plus start and stop.
 */
package com.prinonor.flow.interfaces;

import android.bluetooth.BluetoothDevice;

public interface BluetoothLeScanListener {
	void onDeviceDiscovered(BluetoothDevice device);
    void onScanStarted();
    void onScanStopped();
}

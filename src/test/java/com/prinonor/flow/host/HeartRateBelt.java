package com.prinonor.flow.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The athlete's heart-rate belt, a device's part of the Android host, on Robolectric's Bluetooth
 * shadows: with the belt on, Bluetooth LE is there and switched on; the belt answers the app's
 * scans by advertising the heart-rate service, and sends each beat as a heart-rate measurement to
 * the connections the app has opened to it.
 */
public final class HeartRateBelt {

	private static final UUID MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
	/** An advertisement that lists the 16-bit heart-rate service 0x180D. */
	private static final byte[] ADVERTISEMENT = {3, 0x03, 0x0D, 0x18};

	private final BluetoothDevice mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:22:D0:00:00:01");

	private HeartRateBelt() {
	}

	public static HeartRateBelt putOn() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter.getDefaultAdapter().enable();
		return new HeartRateBelt();
	}

	/** Answers the scans the app is running, which then connect to the belt. */
	public void answerScans() {
		ScanResult result = new ScanResult(mDevice, ScanRecord.parseFromBytes(ADVERTISEMENT), -50,
				SystemClock.elapsedRealtimeNanos());
		for (ScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()
				.getBluetoothLeScanner()).getScanCallbacks())) {
			callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
		}
	}

	public void beat(int bpm) {
		for (BluetoothGatt gatt : shadowOf(mDevice).getBluetoothGatts()) {
			if (!shadowOf(gatt).isClosed()) {
				BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(MEASUREMENT,
						BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
				measurement.setValue(new byte[] {0, (byte) bpm});
				shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
			}
		}
	}
}

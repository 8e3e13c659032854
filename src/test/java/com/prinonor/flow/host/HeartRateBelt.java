package com.prinonor.flow.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.UUID;

/**
 * The athlete's heart-rate belt, a device's part of the Android host, on Robolectric's Bluetooth
 * shadows: with the belt on, Bluetooth LE is there and switched on, and the app's scans find the
 * belt advertising the heart-rate service. The belt accepts each connection the app opens and
 * offers the service with its measurement; once the app has switched the measurement's
 * notifications on, each beat is sent to it.
 */
public final class HeartRateBelt {

	private static final UUID SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
	private static final UUID MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
	private static final UUID NOTIFICATIONS = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/** An advertisement that lists the 16-bit heart-rate service 0x180D. */
	private static final byte[] ADVERTISEMENT = {3, 0x03, 0x0D, 0x18};

	private final BluetoothDevice mDevice;

	private HeartRateBelt(BluetoothDevice device) {
		mDevice = device;
	}

	public static HeartRateBelt putOn() {
		return inRange("00:22:D0:00:00:01", "Polar H7", -60);
	}

	/** A belt whose signal reaches the phone with the given strength. */
	public static HeartRateBelt inRange(String address, String name, int rssi) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter.getDefaultAdapter().enable();
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		// The belt answers a connection as the radio does, after the app's call has returned.
		shadowOf(device).setGattConnectionInterceptor(gatt -> new Handler(Looper.getMainLooper()).post(() -> accept(gatt)));
		shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(
				new ScanResult(device, ScanRecord.parseFromBytes(ADVERTISEMENT), rssi, SystemClock.elapsedRealtimeNanos()));
		return new HeartRateBelt(device);
	}

	private static void accept(BluetoothGatt gatt) {
		if (shadowOf(gatt).isClosed()) {
			return;
		}
		BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(MEASUREMENT,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		measurement.addDescriptor(new BluetoothGattDescriptor(NOTIFICATIONS, BluetoothGattDescriptor.PERMISSION_WRITE));
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(measurement);
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
	}

	/** The connections the app has opened to the belt. */
	public int connections() {
		return shadowOf(mDevice).getBluetoothGatts().size();
	}

	/** One measurement (flags 0, an 8-bit value) to each open connection that asked for them. */
	public void beat(int bpm) {
		for (BluetoothGatt gatt : shadowOf(mDevice).getBluetoothGatts()) {
			if (!shadowOf(gatt).isClosed() && Arrays.equals(shadowOf(gatt).getLatestWrittenBytes(),
					BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
				BluetoothGattCharacteristic measurement = gatt.getService(SERVICE).getCharacteristic(MEASUREMENT);
				measurement.setValue(new byte[] {0, (byte) bpm});
				shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}

/*
 * Scans for Bluetooth LE devices advertising the Heart Rate service, connects to one, subscribes
 * to its heart rate measurements and reports events and readings as broadcast intents. startScan
 * runs a platform-specific scan whose results go to processLeScanResults, which connects at once
 * to the remembered device (or to any device if none is remembered) and otherwise keeps the
 * strongest one for a timeout that fires after SCAN_PERIOD. Once connected, GattCallback discovers
 * services, enables notifications, and passes each measurement to onHeartRateReceived for parsing
 * and broadcasting. All of these steps share mState, which changes only through setState. Clients
 * bind through BleBinder and register receivers with getIntentFilter.
 */
package com.prinonor.flow.services.bluetooth;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bugfender.sdk.Bugfender;

import java.util.UUID;

/**
 * Service for communicating with BLE devices that advertise the Heart Rate Service.
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothLeService extends Service
{

	public static final String TAG = BluetoothLeService.class.getSimpleName();
	/**
	 * The prefix makes each action unique to this class; ACTION_CONNECTED becomes the fully
	 * qualified class name followed by ".ACTION_CONNECTED".
	 */
	private static final String ACTION_PREFIX = BluetoothLeService.class.getName() + ".";
    public static final String ACTION_CONNECTED = ACTION_PREFIX + "ACTION_CONNECTED";
	public static final String ACTION_DISCONNECTED = ACTION_PREFIX + "ACTION_DISCONNECTED";
    public static final String ACTION_HR_RECEIVED = ACTION_PREFIX + "ACTION_HR_RECEIVED";

	public static final String ACTION_NO_DEVICE_FOUND = ACTION_PREFIX + "ACTION_NO_DEVICE_FOUND";

	/**
	 * Key for the address of the last device a connection was started to; read in onCreate and
	 * written in connect.
	 */
	public static final String PREFERENCE_LAST_BLE_DEVICE = "lastDeviceAddress";


	// BLE Heart Rate constants
	public final static UUID UUID_HEART_RATE_MEASUREMENT =
			UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
	public final static UUID UUID_HEART_RATE_SERVICE =
			UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
	/**
	 * Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE to it
	 * makes the device push measurement updates.
	 */
	public final static UUID UUID_HEART_RATE_DESCRIPTOR_NOTIFY =
			UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/**
	 * The heart rate is stored under this key as a decimal String, not an int.
	 */
	public static final String EXTRA_HEART_RATE = "data";


	private final IBinder mBinder = new BleBinder();

	private BluetoothGatt mGatt;

	/**
	 * Holds 0 until the first reading and keeps the last value after a disconnect.
	 */
	private int mLastHeartRate = 0;
	/**
	 * When false, broadcastUpdate drops connection and no-device events; disconnect(false) clears
	 * it and startScan sets it again. Heart rate broadcasts do not check it.
	 */
	private boolean mBroadcastEnabled = true;
	private State mState = State.DISCONNECTED;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Null means no device is remembered, so the first heart rate device seen in a scan is
	 * connected immediately.
	 */
	private String mLastDeviceAddress;
	private BluetoothDevice mConnectedDevice;

	private BluetoothGattCallback mGattCallback;

	//Scan related
	private static final long SCAN_PERIOD = 15000;

	private BluetoothLeScanner mBluetoothLeScanner;
	/**
	 * Both callbacks are kept so stopScan can pass the same instance that started the scan;
	 * disconnect nulls them.
	 */
	private ScanCallbackOld mScanCallbackOld;
	private ScanCallback mScanCallback;

	// for the device found during a scan
	private BluetoothDevice mBestFoundDevice;
	/**
	 * Signal strength of mBestFoundDevice in dBm. Higher is stronger, so -60 replaces -75. It is
	 * meaningful only while mBestFoundDevice is not null.
	 */
	private int mBestFoundDeviceRssi;
	private Handler mHandler;
	private SharedPreferences preferences;

	@Override
	public void onCreate() {
		// The Handler is bound to the thread running onCreate and only runs the scan timeout.
		mHandler = new Handler();
		mBluetoothAdapter = getBluetoothManager(this).getAdapter();

		// load preferences
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		mLastDeviceAddress = preferences.getString(PREFERENCE_LAST_BLE_DEVICE, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Passing false leaves mState unchanged and silences later connection broadcasts.
		disconnect(false);
	}

	private BluetoothManager getBluetoothManager(Context context) {
		return (BluetoothManager) context.getSystemService(BLUETOOTH_SERVICE);
	}

	/**
	 * Start a scan for nearby heart rate-capable BLE devices. The scan will stop after
	 * {@link #SCAN_PERIOD} milliseconds.
	 */
	public void startScan() {
		// Undoes a previous disconnect(false) so this scan's events are broadcast again.
		mBroadcastEnabled = true;
		Log.i(TAG, "Scan started.");
		setState(State.SCANNING);

		// Use deprecated scan method for devices running KitKat or below
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			startScanForNewDevices();
		} else {
			// The legacy scan filters by service UUID itself, so ScanCallbackOld receives only
			// heart rate devices.
			mBluetoothAdapter.startLeScan(new UUID[]{UUID_HEART_RATE_SERVICE}, mScanCallbackOld = new ScanCallbackOld());
		}

		// The timeout acts only if the state is still SCANNING. A connect started from a scan
		// result moves the state to CONNECTING, and disconnect or a GATT connection removes this
		// runnable outright.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mState == State.SCANNING) {
					stopScan();

					if (mConnectedDevice == null) {

						//Connect to the device with the strongest signal found during the scan.
						if (mBestFoundDevice != null) {
							connect(mBestFoundDevice);
						} else {
							setState(State.DISCONNECTED);
							broadcastUpdate(ACTION_NO_DEVICE_FOUND);
						}
					}
				}
			}
		}, SCAN_PERIOD);
	}

	@TargetApi(21)
	private void startScanForNewDevices() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
			mScanCallback = new ScanCallback() {

				@Override
				public void onScanResult(int callbackType, ScanResult result) {
					super.onScanResult(callbackType, result);

					// The advertised UUID list is null when the advertisement carries none.
					// Matching compares string forms, and each matching entry hands the device to
					// processLeScanResults.
					if ((result.getScanRecord().getServiceUuids() != null) &&
							(result.getScanRecord().getServiceUuids().size() > 0)) {

						for (ParcelUuid parcelUuid : result.getScanRecord().getServiceUuids()) {
							if (parcelUuid.toString().equals(UUID_HEART_RATE_SERVICE.toString())) {
								final BluetoothDevice device = result.getDevice();
								processLeScanResults(device, result.getRssi());
							}
						}
					}
				}
			};

			if (mScanCallback != null && mBluetoothLeScanner != null) {
				// The scan is started without filters; the callback above keeps only heart rate
				// devices.
				mBluetoothLeScanner.startScan(mScanCallback);
			}
		}
	}

	/**
	 * Stops an ongoing BLE device scan.
	 */
	public void stopScan() {
		Log.i(TAG, "Scan stopped.");
		mBluetoothAdapter.stopLeScan(mScanCallbackOld);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			stopScanForNewDevices();
		}
	}

	@TargetApi(21)
	private void stopScanForNewDevices() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT &&
				mBluetoothLeScanner != null && mScanCallback != null) {

			try {
				// Flushing first delivers any batched results to the callback before the scan
				// ends.
				mBluetoothLeScanner.flushPendingScanResults(mScanCallback);
				mBluetoothLeScanner.stopScan(mScanCallback);
			} catch (IllegalStateException ex) {
				// If the scanner throws IllegalStateException, the state is reset to DISCONNECTED,
				// which also clears the found devices, and the error is reported through
				// Bugfender.
				setState(State.DISCONNECTED);
				Bugfender.e(TAG,"Bluetooth Scanner's flushPendingScanResults failed. Reason: " + ex.getMessage());
				Bugfender.forceSendOnce();
			}
		}
	}

	/**
	 * BluetoothAdapter.LeScanCallback used by the deprecated scan method on KitKat or below
	 */
	private class ScanCallbackOld implements BluetoothAdapter.LeScanCallback {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			processLeScanResults(device, rssi);
		}
	}

	private void processLeScanResults(BluetoothDevice device, int rssi) {
		// Example: the remembered address is AA, and the scan sees BB at -70 and then CC at -55.
		// CC becomes the best candidate, and if AA never appears, the timeout connects CC.
		if (mLastDeviceAddress == null || mLastDeviceAddress.equals(device.getAddress())) {
			connect(device);
		} else {
			if (mBestFoundDevice == null || rssi > (mBestFoundDeviceRssi)) {
				mBestFoundDevice = device;
				mBestFoundDeviceRssi = rssi;
			}
		}
	}

	/**
	 * Try to connect to a device
	 */
	private void connect(BluetoothDevice device) {
		// Once CONNECTING, repeated scan results for the same or another device are ignored.
		if (mState != State.CONNECTED && mState != State.CONNECTING) {
			Log.i(TAG, "Connecting to device: " + device.getAddress());
			if (mState == State.SCANNING) {
				stopScan();
			}
			mConnectedDevice = device;
			// Any previous GATT client is closed before its reference is replaced.
			if (mGatt != null) {
				mGatt.close();
			}
			// autoConnect is false, so this is a direct connection attempt, and each attempt gets
			// a fresh callback.
			mGatt = device.connectGatt(this, false, mGattCallback = new GattCallback());
			setState(State.CONNECTING);
			mLastDeviceAddress = device.getAddress();
			// The address is remembered as soon as the attempt starts, before the link is
			// confirmed.
			preferences.edit().putString(PREFERENCE_LAST_BLE_DEVICE, mLastDeviceAddress).apply();
		}
	}

	public void disconnect(boolean broadcast) {
		if (mState == State.SCANNING) {
			stopScan();
		}
		if (mGatt != null) {
			mGatt.disconnect();
			mGatt.close();
			mGatt = null;
		}

		// Cleared so the next scan and connection create new callbacks.
		mScanCallbackOld = null;
		mScanCallback = null;
		mGattCallback = null;

		// A null token removes every pending runnable, including the scan timeout.
		mHandler.removeCallbacksAndMessages(null);

		if (broadcast) {
			setState(State.DISCONNECTED);
		}

		// With false, later connection events stay silent until startScan runs again.
		mBroadcastEnabled = broadcast;
	}

	private void broadcastUpdate(final String action) {
		if (mBroadcastEnabled) {
			// Unlike the heart rate intent, these intents carry no package restriction.
			Intent intent = new Intent(action);
			sendBroadcast(intent);
		}
	}

	/**
	 * Extract heart rate data from characteristic and broadcast it.
	 */
	private void onHeartRateReceived(final BluetoothGattCharacteristic characteristic) {
		// A measurement also counts as proof of connection: if the state is not yet CONNECTED, it
		// is promoted and ACTION_CONNECTED is sent before the reading.
		if (mConnectedDevice == null || mState != State.CONNECTED) {

			if (mState == State.SCANNING) {
				stopScan();
			}

			mConnectedDevice = mGatt.getDevice();
			setState(State.CONNECTED);
			broadcastUpdate(ACTION_CONNECTED);
		}
		final Intent intent = new Intent(ACTION_HR_RECEIVED);
		// The first byte of the measurement holds the flags; bit 0 selects the value format
		int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
		// Example: bytes 00 48 give flag 0, so the UINT8 at offset 1 is 72. Bytes 01 48 00 select
		// UINT16, read little-endian from offset 1, which is also 72.
		int format;
		if ((flag & 0x01) != 0) {
			format = BluetoothGattCharacteristic.FORMAT_UINT16;
		} else {
			format = BluetoothGattCharacteristic.FORMAT_UINT8;
		}
		final int heartRate = characteristic.getIntValue(format, 1);
		Log.d(TAG, "Received heart rate: " + heartRate);

		mLastHeartRate = heartRate;

		intent.putExtra(EXTRA_HEART_RATE, String.valueOf(heartRate));
		// Limits delivery of the reading to receivers in this app's package.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}


	private boolean isHeartRate(BluetoothGattCharacteristic characteristic) {
		return UUID_HEART_RATE_MEASUREMENT.equals(characteristic.getUuid());
	}


	public State getState() {
		return mState;
	}

    @Nullable
    public BluetoothDevice getConnectedDevice() {
        return mConnectedDevice;
    }

	@Nullable @Override public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Make changes based on the state
	 */
	private void setState(State state) {
		// Only DISCONNECTED has side effects: it forgets the connected device and the best scan
		// candidate, so the next scan starts fresh.
		mState = state;

		switch (mState) {
			case DISCONNECTED:
				mConnectedDevice = null;
				mBestFoundDevice = null;
				break;
		}
	}

	public enum State {
		SCANNING, // Scanning for new devices
		DISCONNECTED, // Not connected to a device and not scanning for new ones
		CONNECTING, // "Connecting" to a device - have code but no physical connection
		CONNECTED // Physically connected to a device
	}

	private class GattCallback extends BluetoothGattCallback {
		/**
		 * The status argument is ignored; only the new connection state decides the branch.
		 */
		@Override public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				setState(State.CONNECTED);
				broadcastUpdate(ACTION_CONNECTED);

				// Cancel the pending scan timeout
				mHandler.removeCallbacksAndMessages(null);
				if (mGatt != null) {
					// The result of discovery arrives in onServicesDiscovered.
					mGatt.discoverServices();
				}

			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				setState(State.DISCONNECTED);
				broadcastUpdate(ACTION_DISCONNECTED);
			}
		}

		@Override public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {

				BluetoothGattService heartRateService = gatt.getService(UUID_HEART_RATE_SERVICE);
				BluetoothGattCharacteristic characteristic = heartRateService.getCharacteristic(UUID_HEART_RATE_MEASUREMENT);

				// Subscribing takes two steps: enable notification delivery locally, then write
				// the descriptor on the device.
				mGatt.setCharacteristicNotification(characteristic, true);

				BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID_HEART_RATE_DESCRIPTOR_NOTIFY);
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				mGatt.writeDescriptor(descriptor);
			} else {
				Log.w(TAG, "onServicesDiscovered received: " + status);
			}
		}

		@Override public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Readings from a GATT client whose device is not mConnectedDevice are dropped.
			if (status == BluetoothGatt.GATT_SUCCESS
					&& isHeartRate(characteristic)
					&& gatt.getDevice().equals(mConnectedDevice)) {
				onHeartRateReceived(characteristic);
			}
		}

		@Override public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (isHeartRate(characteristic)
					&& gatt.getDevice().equals(mConnectedDevice)) {
				onHeartRateReceived(characteristic);
			}
		}
	}


	/**
	 * Binding hands local clients the service instance itself.
	 */
	public class BleBinder extends Binder {
		public BluetoothLeService getService() {
			// Return this instance of the service so clients can call public methods
			return BluetoothLeService.this;
		}
	}


	public static boolean isBleAvailable(Context context) {
		// Requires both an API level of at least JELLY_BEAN_MR2 and the hardware BLE feature.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
				context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}


	public static boolean isBluetoothEnabled(Context context) {
		BluetoothManager mgr = (BluetoothManager) context.getSystemService(BLUETOOTH_SERVICE);
		BluetoothAdapter mBluetoothAdapter = mgr.getAdapter();

		return mBluetoothAdapter.isEnabled();
	}


	/**
	 * Returns 0 until the first measurement is parsed.
	 */
	public int getLastHeartRate() {
		return mLastHeartRate;

	}

	/**
	 * Returns an intent filter with all the event this service sends with the IntentFilter
	 */
	public static IntentFilter getIntentFilter() {
		// Covers all four actions this service sends, so one receiver registered with this filter
		// sees every event.
		final IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothLeService.ACTION_HR_RECEIVED);
		filter.addAction(BluetoothLeService.ACTION_CONNECTED);
		filter.addAction(BluetoothLeService.ACTION_DISCONNECTED);
		filter.addAction(BluetoothLeService.ACTION_NO_DEVICE_FOUND);

		return filter;
	}

}

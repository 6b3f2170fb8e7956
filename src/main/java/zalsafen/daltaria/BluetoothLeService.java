package zalsafen.daltaria;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * This service is responsible for establishing and tearing down the
 * connection with the remote device and for maintaining the data transfer
 * between the peers.
 */
public class BluetoothLeService extends Service {
	/**
	 * Standard Client Characteristic Configuration descriptor, written to switch notifications or
	 * indications on.
	 */
	public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	final private static String TAG = "BluetoothLeService";

	private BluetoothManager bluetoothManager = null;
	private BluetoothAdapter bluetoothAdapter = null;

	private String deviceAddress;
	private BluetoothGattCallback gattCallback = new BleGattCallback(this);

	BluetoothGatt bluetoothGatt = null;

	// Set while a GATT operation is pending
	volatile boolean busy = false;

	// Service object
	private final IBinder binder = new LocalBinder(this);
	private static BluetoothLeService instance = null;

	public static BluetoothGatt getBluetoothGatt() {
		// Only valid after initialize() has run, because that is where the static instance is set.
		// Before then instance is null.
		return instance.bluetoothGatt;
	}

	/**
	 * Needs both the adapter from initialize() and an open GATT. Also refuses while a write is
	 * pending.
	 */
	private boolean isAvailable() {
		boolean suitable = bluetoothAdapter != null && bluetoothGatt != null;
		if (!suitable)
			return false;
		if (busy) {
			Log.w(TAG, "LeService busy, skip!");
			return false;
		}
		return true;
	}

	/**
	 * Initializes a reference to the local Bluetooth adapter.
	 * 
	 * @return Return true if the initialization is successful.
	 */

	public boolean initialize() {
		instance = this;
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

			if (bluetoothManager == null) {
				return false;
			}
		}
		
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			return false;
		}
		
		return true;
	}

	/**
	 * @param timeout time to wait in milliseconds
	 * @return true if not busy
	 */
	public boolean waitNotBusy(int timeout) {
		int count = timeout / 10;
		// Polls every 10 ms. For a timeout of 100, count starts at 10 and at most 9 sleeps run.
		// True means busy cleared while count was still positive.
		while (--count > 0 && busy) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return count > 0;
	}

	public boolean writeCharacteristic(BluetoothGattCharacteristic c) {
		if (!isAvailable())
			return false;
		// Set before the write so a second caller is turned away by isAvailable. It stays set
		// until a broadcast helper clears it, or is cleared at once if the write is refused.
		busy = true;
		boolean started = bluetoothGatt.writeCharacteristic(c);
		if (!started)
			busy = false;
		return started;
	}

	/**
	 * @return whether the service is connecting to the remote device
	 */
	public boolean connect(final String address) {
		if (bluetoothAdapter==null || address == null) {
			return false;
		}
		final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		int connectionState = bluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
		// Any state other than disconnected, including connecting, returns false without starting
		// a new attempt.
		if (connectionState != BluetoothProfile.STATE_DISCONNECTED) {
			return false;
		}

		// Previously connected device. Try to reconnect.
		if (deviceAddress != null && address.equals(deviceAddress) && bluetoothGatt != null) {
			if (!bluetoothGatt.connect()) {
				return false;
			}
		} else {
			if (device == null) {
				return false;
			}
			// We want to directly connect to the device, so we are setting the
			// autoConnect
			// parameter to false.
			bluetoothGatt = device.connectGatt(this, false, gattCallback);
			deviceAddress = address;
		}
		return true;
	}

	public List getSupportedGattServices() {
		if (bluetoothGatt == null)
			return null;
		return bluetoothGatt.getServices();
	}

	public void disconnect(String address) {
		if (bluetoothAdapter == null) {
			return;
		}
		final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		int connectionState = bluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
		if (bluetoothGatt != null && connectionState != BluetoothProfile.STATE_DISCONNECTED) {
			bluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
			// Nulling the field keeps connect() from reusing a closed GATT object.
			bluetoothGatt = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Release the GATT resources when the client unbinds.
		close();
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Close any open connection
		close();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	private void broadcastCharacteristicUpdate(String action, BluetoothGattCharacteristic characteristic, int status) {
		final Intent intent = new Intent(action);
		// Receivers must read extras under these exact key strings. EXTRA_DATA carries the raw
		// value bytes.
		intent.putExtra("com.example.ti.ble.common.EXTRA_UUID", characteristic.getUuid().toString());
		intent.putExtra("com.example.ti.ble.common.EXTRA_DATA", characteristic.getValue());
		intent.putExtra("com.example.ti.ble.common.EXTRA_STATUS", status);
		sendBroadcast(intent);
		// Clearing busy here frees the service for the next write once a result has been
		// broadcast.
		busy = false;
	}

	private void broadcastConnectionStatus(String action, String address, int status) {
		final Intent intent = new Intent(action);
		intent.putExtra("com.example.ti.ble.common.EXTRA_ADDRESS", address);
		intent.putExtra("com.example.ti.ble.common.EXTRA_STATUS", status);
		sendBroadcast(intent);
		busy = false;
	}
}

/*
 * Bound service around one BluetoothGatt. A host binds, calls initialize to obtain the adapter,
 * then calls connect with a device address. The GATT callback turns connection changes, successful
 * service discovery and notifications into broadcasts, and service discovery starts as soon as the
 * link connects. The host then reads the services, enables notifications and writes through this
 * service. When the last client unbinds, the link is closed.
 */
package com.ky.bluetooth;

import java.util.List;
import java.util.UUID;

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
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The GATT link to the bike's controller. The state of the link and each notification's bytes go
 * out as local broadcasts to the host that bound the service.
 */
public class BluetoothLeService extends Service {

	public static final String ACTION_GATT_CONNECTED = "com.ky.bluetooth.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.ky.bluetooth.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.ky.bluetooth.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "com.ky.bluetooth.ACTION_DATA_AVAILABLE";
	public static final String EXTRA_DATA = "com.ky.bluetooth.EXTRA_DATA";

	/** The Client Characteristic Configuration descriptor that turns notifications on. */
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	/**
	 * Handed to every client; getService returns this same instance, so all clients share one
	 * GATT.
	 */
	private final IBinder mBinder = new LocalBinder();
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcast(new Intent(ACTION_GATT_CONNECTED));
				// Service discovery starts right after connecting, and its result comes to
				// onServicesDiscovered.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcast(new Intent(ACTION_GATT_DISCONNECTED));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery sends nothing, so the host gets neither the discovered broadcast
			// nor a disconnect.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// The notified bytes go out as the byte array under EXTRA_DATA.
			broadcast(new Intent(ACTION_DATA_AVAILABLE).putExtra(EXTRA_DATA, characteristic.getValue()));
		}
	};

	private void broadcast(Intent intent) {
		// setPackage limits delivery to receivers within this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Closing here ties the link's lifetime to the binding, so the GATT is released once no
		// host remains bound.
		close();
		return super.onUnbind(intent);
	}

	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = manager == null ? null : manager.getAdapter();
		return mBluetoothAdapter != null;
	}

	/** Connects to the device, dropping an earlier link; false when there is no such device. */
	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		// Any previous GATT is closed first, so at most one link is open at a time.
		close();
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// getRemoteDevice throws IllegalArgumentException for a malformed address. autoConnect
		// false requests a direct attempt; the outcome arrives later in onConnectionStateChange,
		// so true here only means the attempt started.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		return mBluetoothGatt != null;
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			// disconnect keeps the GATT object and leads to a disconnected callback, whereas close
			// releases the object entirely.
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		// Needs an open GATT, since close sets mBluetoothGatt to null.
		return mBluetoothGatt.getServices();
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		// The local setting makes Android pass on notifications, and writing the descriptor asks
		// the device to send them. A characteristic without the descriptor gets only the local
		// setting.
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	public void wirteCharacteristic(BluetoothGattCharacteristic characteristic) {
		// The value must already be set on the characteristic; this call starts the write, and its
		// outcome is reported later through the GATT callback.
		mBluetoothGatt.writeCharacteristic(characteristic);
	}
}

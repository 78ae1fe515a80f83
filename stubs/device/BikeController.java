/*
 * Plain stand-in for the bike's controller (a device, not rebuilt), under Robolectric's Bluetooth
 * shadows. It is a scannable BLE device whose GATT service has the notify characteristic FFE4 and
 * the write characteristic FFE9. It answers the 0x5D, 0x5E and 0x60 queries from its state, applies
 * 0x5B (0x55 switch/light/gear, 0x56 common settings, 0x57 clear trip) and 0x5C (factory settings)
 * writes, and pushes a 0x5A report each second while connected. Frames are 19 bytes: byte 0 is 0x64,
 * byte 1 the function code, byte 18 the checksum that brings the sum to zero.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

public class BikeController {

	public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	public static final UUID NOTIFY = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
	public static final UUID WRITE = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	// state the reports carry
	public int speed;              // km/h
	public int battery = 80;       // %
	public int gear = 0x04;        // 0, 4, 8 or 9
	public int lights;             // 0x01 switch on, 0x10 light on
	public int rideNumber = 7;     // power-on count, bytes 14-15 of 0x5A
	public int errorCode;
	public long totalCalorie = 5000;
	public double tripCalorie;     // kcal
	public double tripMileage;     // km
	public double totalMileage = 120;
	public int tripSeconds;
	public int maxSpeed;
	// settings
	public int defaultGear = 0x04, mode = 0x01, authorizedUse = 3;
	/** Switched off, the bike drops its link, is not seen by a scan and takes no new one until switched on. */
	public boolean on = true;
	public final int[] factory = new int[16];
	/** Every frame the app wrote, in order (copies: the app reuses its buffers). */
	public final List<byte[]> written = java.util.Collections.synchronizedList(new ArrayList<byte[]>());

	private final BluetoothDevice device;
	private final Handler main = new Handler(Looper.getMainLooper());
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notify;
	private boolean connected;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (on) {
				for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(
						shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
					// Scans see the bike only at each tick, at a fixed signal of -60 and with an
					// empty advertisement record, where a real controller's signal varies with
					// range.
					scan.onLeScan(device, -60, new byte[0]);
				}
			}
			if (connected) {
				tripSeconds++;
				tripMileage += speed / 3600.0;
				totalMileage += speed / 3600.0;
				tripCalorie += speed * 0.01;
				maxSpeed = Math.max(maxSpeed, speed);
				push(report());
			}
			// Ticks run on Robolectric's main looper, so a second passes only as the test advances
			// that clock, not in real time.
			main.postDelayed(this, 1000);
		}
	};

	/** Puts a controller named like a bike at the address, in range and advertising. */
	public BikeController(String name, String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(address);
		ShadowBluetoothDevice shadow = Shadow.extract(device);
		shadow.setName(name);
		shadow.setGattConnectionInterceptor(this::attach);
		for (int i = 0; i < factory.length; i++) {
			factory[i] = 10 + i;
		}
		main.postDelayed(tick, 1000);
	}

	public BluetoothDevice device() {
		return device;
	}

	/** The bike is switched off: the link drops. */
	public void switchOff() {
		on = false;
		connected = false;
		ShadowBluetoothGatt shadow = Shadow.extract(gatt);
		shadow.notifyDisconnection(device.getAddress());
	}

	private void attach(BluetoothGatt newGatt) {
		gatt = newGatt;
		ShadowBluetoothGatt shadow = Shadow.extract(gatt);
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		service.addCharacteristic(notify);
		service.addCharacteristic(write);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(notify);
		app = shadow.getGattCallback();
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				received(c.getValue().clone());
				app.onCharacteristicWrite(g, c, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				app.onDescriptorWrite(g, d, status);
			}
		});
		main.post(() -> {
			if (on) {
				connected = true;
				shadow.notifyConnection(device.getAddress());
			}
		});
	}

	private void received(byte[] frame) {
		written.add(frame);
		byte[] reply = null;
		switch (frame[1] & 0xff) {
		case 0x5B:
			if (frame[7] == 0x55) {
				lights = frame[2] & 0xff;
				gear = frame[3] & 0xff;
			} else if (frame[7] == 0x56) {
				defaultGear = frame[4] & 0xff;
				mode = frame[5] & 0xff;
				authorizedUse = frame[6] & 0xff;
			} else if (frame[7] == 0x57) {
				tripCalorie = 0;
				tripMileage = 0;
				tripSeconds = 0;
				maxSpeed = 0;
			}
			break;
		case 0x5C:
			for (int i = 0; i < factory.length; i++) {
				factory[i] = frame[i + 2] & 0xff;
			}
			break;
		case 0x5D:
			reply = frame(0x5D);
			reply[2] = (byte) defaultGear;
			reply[3] = (byte) mode;
			reply[4] = (byte) authorizedUse;
			break;
		case 0x5E:
			reply = frame(0x5E);
			for (int i = 0; i < factory.length; i++) {
				reply[i + 2] = (byte) factory[i];
			}
			break;
		case 0x60:
			reply = frame(0x60);
			put(reply, 2, 2, (long) tripCalorie);
			put(reply, 4, 4, totalCalorie + (long) tripCalorie);
			put(reply, 8, 2, Math.round(tripMileage * 100));
			put(reply, 10, 4, Math.round(totalMileage * 100));
			reply[14] = (byte) (tripSeconds == 0 ? 0 : Math.round(tripMileage * 3600 / tripSeconds) * 2);
			reply[15] = (byte) (maxSpeed * 2);
			put(reply, 16, 2, tripSeconds * 100L);
			break;
		default:
			break;
		}
		if (reply != null) {
			final byte[] answer = reply;
			main.post(() -> push(answer));
		}
	}

	/** The 0x5A report from the state. */
	public byte[] report() {
		byte[] r = frame(0x5A);
		put(r, 2, 2, Math.round(tripCalorie * 16));
		put(r, 4, 4, totalCalorie + (long) tripCalorie);
		put(r, 8, 2, Math.round(tripMileage * 128));
		r[10] = (byte) (speed * 2);
		r[11] = (byte) battery;
		r[12] = (byte) gear;
		r[13] = (byte) lights;
		put(r, 14, 2, rideNumber);
		r[16] = (byte) errorCode;
		return r;
	}

	private void push(byte[] frame) {
		frame[18] = 0;
		int sum = 0;
		for (int i = 0; i < 18; i++) {
			sum += frame[i];
		}
		frame[18] = (byte) -sum;
		notify.setValue(frame);
		app.onCharacteristicChanged(gatt, notify);
	}

	private static byte[] frame(int function) {
		byte[] f = new byte[19];
		f[0] = 0x64;
		f[1] = (byte) function;
		return f;
	}

	private static void put(byte[] f, int at, int bytes, long value) {
		for (int i = 0; i < bytes; i++) {
			f[at + i] = (byte) (value >> (8 * i));
		}
	}

	public boolean isConnected() {
		return connected;
	}
}

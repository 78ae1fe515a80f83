/*
 * Mirrors BaseActivity for fragment hosts, but uses the separate fragment-activity stack.
 * initBluetooth stores the device address and, on the first call, registers the GATT receiver and
 * binds the service. onServiceConnected then initializes the service and connects. The service's
 * broadcasts reach mGattUpdateReceiver, which on service discovery hands the service and every
 * characteristic to DataManager and reports true. It also forwards each notification's bytes to
 * DataManager.setResult. onDestroy unregisters and unbinds only if initBluetooth registered them.
 */
package com.evlarix.ui;

import java.util.ArrayList;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;

import com.evlarix.MyApplication;
import com.evlarix.utils.SharedUtil;
import com.ky.bluetooth.BluetoothLeService;
import com.ky.bluetooth.manager.DataManager;

/**
 * Base of the main screen, as BaseActivity for fragment activities. It also holds the link to the
 * bike: initBluetooth binds BluetoothLeService, connects to the DEVICE_ADDRESS extra, hands the
 * discovered characteristics and every notification to DataManager, and reports the link through
 * blueState().
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements BaseInterface {

	protected Context context;
	private BluetoothLeService mBluetoothLeService;
	private String mDeviceAddress;
	/**
	 * Set once the receiver is registered and the service bound, cleared once both are undone;
	 * onDestroy relies on it, because unregistering a receiver that was never registered throws.
	 */
	private boolean receiverRegistered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		BaseActivity.applyLanguage(getResources(), SharedUtil.getLanguage());
		MyApplication.getContext().getFragmentActivityStack().add(this);
		setContentView(getLayoutResID());
		initView();
		initListener();
	}

	@Override
	protected void onDestroy() {
		MyApplication.getContext().getFragmentActivityStack().remove(this);
		if (receiverRegistered) {
			unregisterReceiver(mGattUpdateReceiver);
			unbindService(mServiceConnection);
			receiverRegistered = false;
		}
		super.onDestroy();
	}

	public void showWaitDialog() {
		MyApplication.getContext().showWaitView(this);
	}

	public void dimissWaitDialog() {
		MyApplication.getContext().dimissWaitView();
	}

	/** true when the link to the bike is up, false when it dropped or failed. */
	public void blueState(boolean state) {
	}

	/**
	 * On later calls the address is refreshed. If the service is already bound, connect is called
	 * directly; if it is still binding, onServiceConnected picks up the new address.
	 * ACTION_GATT_CONNECTED is registered but ignored by the receiver, so blueState(true) waits
	 * for service discovery.
	 */
	public void initBluetooth(Intent intent) {
		mDeviceAddress = intent.getStringExtra("DEVICE_ADDRESS");
		if (!receiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
			filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
			filter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
			filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
			registerReceiver(mGattUpdateReceiver, filter);
			// BIND_AUTO_CREATE starts the service if needed; the connection itself begins later in
			// onServiceConnected, not here.
			bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);
			receiverRegistered = true;
		} else if (mBluetoothLeService != null) {
			mBluetoothLeService.connect(mDeviceAddress);
		}
	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			// connect is tried only after initialize succeeds, and either failure reports the link
			// as down. A successful connect only means the attempt has started; the outcome
			// arrives later as a broadcast.
			if (!mBluetoothLeService.initialize() || !mBluetoothLeService.connect(mDeviceAddress)) {
				blueState(false);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Once this is cleared, later initBluetooth calls skip the direct connect until the
			// service is bound again.
			mBluetoothLeService = null;
		}
	};

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
				blueState(false);
			} else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				// One inner list per GATT service, in the order that getSupportedGattServices
				// returns them; DataManager receives this nested layout together with the service.
				ArrayList<ArrayList<BluetoothGattCharacteristic>> characteristics =
						new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
				for (BluetoothGattService service : mBluetoothLeService.getSupportedGattServices()) {
					characteristics.add(new ArrayList<BluetoothGattCharacteristic>(service.getCharacteristics()));
				}
				DataManager.getInstance().connectBluetooth(mBluetoothLeService, characteristics);
				blueState(true);
			} else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
				// The payload is the raw characteristic value that the service put under
				// EXTRA_DATA.
				DataManager.getInstance().setResult(intent.getByteArrayExtra(BluetoothLeService.EXTRA_DATA));
			}
		}
	};
}

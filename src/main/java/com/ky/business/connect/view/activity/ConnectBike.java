/*
 * Runs a ten-second Bluetooth LE scan and lists each newly found device in a gallery, with a
 * spinning ring as the scan indicator. It returns the chosen device's address and name to the
 * calling activity. Reports are deduplicated by address, and the first device found becomes the
 * default choice until the user selects another gallery item. Tapping the green ring asks the user
 * to enable Bluetooth if it is off; otherwise it stops the scan and finishes with RESULT_OK. When
 * the user accepts the enable request, onActivityResult reruns the adapter setup, which starts the
 * scan.
 */
package com.ky.business.connect.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.business.connect.view.adapter.BlueBean;
import com.ky.business.connect.view.adapter.ConnectGalleryAdapter;
import com.evlarix.logic.TravelManager;
import com.evlarix.R;
import com.evlarix.ui.BaseActivity;
import com.evlarix.utils.ToastX;

import java.util.ArrayList;

/**
 * 扫描蓝牙列表
 */
public class ConnectBike extends BaseActivity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {

	/* 点击退出 */
	private ImageView imgClose;
	/* 点击连接 */
	private ImageView imgRoundGreenOut, imgRoundWithSemi;
	private TextView tvConnectInfo;
	private Animation myAnimation;
	/* 是否已自动选中第一个扫描到的设备 */
	private int HasBlue;
	/* 蓝牙 */
	public static final int REQUEST_ENABLE_BT = 1;
	private ConnectGalleryAdapter mGalleryAdapter;
	private Handler mHandler;
	/**
	 * Set in initBluetoothAdapter, and scanLeDevice acts only when it is non-null; the same-named
	 * locals in onClick and initBluetoothAdapter are separate and used only for the enabled check.
	 */
	public BluetoothAdapter mBluetoothAdapter;
	private ArrayList<BluetoothDevice> mLeDevices;
	// Stops scanning after 10 seconds. 十秒搜索结束
	private static final long SCAN_PERIOD = 10000;
	/** 新连接蓝牙地址 以及蓝牙名称所需 */
	private String nowBlueAddress, nowBlueName;
	/**
	 * Handles the message posted ten seconds after a scan starts; it shows the no-device text only
	 * if the adapter still holds nothing, otherwise it leaves the status text alone.
	 */
	Handler blueTimerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mGalleryAdapter != null) {
				if (mGalleryAdapter.getmLeDevices() == null
						|| mGalleryAdapter.isEmpty()) {
					tvConnectInfo
							.setText(getString(R.string.bluetooth_is_null));
				}
			}
		}
	};

	@Override
	public void initView() {
		imgRoundGreenOut = (ImageView) findViewById(R.id.img_round_green_out);
		imgRoundWithSemi = (ImageView) findViewById(R.id.img_round_green);
		imgClose = (ImageView) findViewById(R.id.img_connect_close);
		tvConnectInfo = (TextView) findViewById(R.id.tv_connect_state);
		myAnimation = AnimationUtils.loadAnimation(this, R.anim.round_rotate);
		LinearInterpolator lir = new LinearInterpolator();
		myAnimation.setInterpolator(lir);
		imgRoundGreenOut.startAnimation(myAnimation);

		// Runs last because the Bluetooth setup it triggers writes to tvConnectInfo, which must
		// already be looked up.
		initData();
	}

	@Override
	public void initListener() {

		imgRoundWithSemi.setOnClickListener(this);
		imgClose.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_connect_close:
			scanLeDevice(false);
			finish();
			break;
		case R.id.img_round_green:
			BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
			// 蓝牙未开启时请求开启
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// The answer arrives in onActivityResult, which restarts setup and scanning; this
				// tap returns no device.
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			} else {
				// With no device chosen yet, only a toast appears and the screen stays open, so
				// the user can tap again once the scan finds something.
				if (nowBlueAddress == null) {// 未搜索到设备
					ToastX.show(ConnectBike.this, "未搜索到设备!");
				}
				// The scan is stopped before finishing so it does not keep running after a device
				// is handed back.
				if (nowBlueAddress != null) {
					// 停止搜索!
					scanLeDevice(false);

					String address = nowBlueAddress;
					String name = nowBlueName;
					Intent intent = new Intent();
					intent.putExtra("deviceaddress", address);
					intent.putExtra("devicename", name);
					intent.putExtra("mode", TravelManager.WITHSEMI);
					ConnectBike.this.setResult(RESULT_OK, intent);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
		// Resets the auto-select flag so the next new device reported by the scan becomes the
		// default choice.
		HasBlue = 0;
		initGallery();
		initBluetoothAdapter();
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_connect;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// 设置点击选中
		mGalleryAdapter.setSelectItem(position);
		// Replaces the auto-selected device; position indexes the adapter, which grows in the
		// order devices were found.
		nowBlueAddress = mGalleryAdapter.getDevice(position).getAddress();
		nowBlueName = mGalleryAdapter.getDevice(position).getName();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * 初始化车牌 Gallery
	 */
	private void initGallery() {
		Gallery gallery = (Gallery) findViewById(R.id.gallery_bike);
		mGalleryAdapter = new ConnectGalleryAdapter(this);
		gallery.setAdapter(mGalleryAdapter);
		gallery.setSpacing(5); // 设置间距
		gallery.setOnItemSelectedListener(this);
	}

	@SuppressLint("NewApi")
	private void initBluetoothAdapter() {
		mHandler = new Handler();
		this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// BluetoothManager 是一个高等API 主要用于处理蓝牙Bluetooth设备
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
		// 判断手机是否支持蓝牙设备
		if (mBluetoothAdapter == null) {
			// Device does not support Bluetooth
			ToastX.show(ConnectBike.this,
					getString(R.string.error_bluetooth_not_supported));
			// Without an adapter the screen closes at once, and neither the scan nor the
			// ten-second check is started.
			finish();
		} else if (!mBluetoothAdapter.isEnabled()) {
			// With Bluetooth off only a prompt is shown, and scanning waits until the enable
			// request succeeds.
			tvConnectInfo.setText(getString(R.string.travel_connect_openbluetooth));
		} else {
			scanLeDevice(true);
			// Same ten seconds as SCAN_PERIOD, so the no-device check runs at about the time the
			// scan stops itself.
			blueTimerHandler.sendEmptyMessageDelayed(0, 10000);
		}
	}

	/**
	 * With true, schedules its own stop after SCAN_PERIOD (10000 ms) and then starts the LE scan,
	 * updating the status text; with false, stops at once. Both paths rebuild the options menu.
	 */
	public void scanLeDevice(final boolean enable) {
		if (mBluetoothAdapter != null) {
			if (enable) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						tvConnectInfo.setText(getString(R.string.travel_connect_finish));
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
						invalidateOptionsMenu();
					}
				}, SCAN_PERIOD);
				mBluetoothAdapter.startLeScan(mLeScanCallback);
				tvConnectInfo.setText(getString(R.string.travel_connect_scaning));
			} else {
				tvConnectInfo.setText(getString(R.string.travel_connect_finish));
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
			invalidateOptionsMenu();
		}
	}

	/**
	 * Devices already reported, kept so repeated advertisements from one address add only one
	 * gallery entry.
	 */
	ArrayList<BluetoothDevice> mLeDeviceList = new ArrayList<BluetoothDevice>();

	/**
	 * 扫描获得设备 当蓝牙设备被搜索到的时候肯定有一个回调函数，此时你搜索到的蓝牙设备信息以及 信号等等都可以获取到
	 */
	public BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			// The scan callback is not guaranteed to run on the UI thread, so the list, the
			// adapter and the selection are changed inside runOnUiThread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// device表示BLE设备，有name和address两个成员变量
					if (mLeDeviceList != null) {
						boolean isHave = false;
						// Linear match on address: with three devices listed, a new report from
						// the second address sets isHave and nothing is added.
						for (int i = 0; i < mLeDeviceList.size(); i++) {
							if (mLeDeviceList.get(i).getAddress()
									.equals(device.getAddress())) {
								isHave = true;
								break;
							}
						}

						if (!isHave) {
							BlueBean bb = new BlueBean(device.getName(),
									device.getAddress());
							mLeDeviceList.add(device);
							mGalleryAdapter.addDevice(bb);
							mGalleryAdapter.notifyDataSetChanged();

							// Only the first new device is auto-chosen; later ones are just
							// listed.
							if (HasBlue == 0) {
								HasBlue = 1;
								nowBlueAddress = device.getAddress();
								nowBlueName = device.getName();
							}
						}
					}
				}
			});
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any running scan when the activity is destroyed.
		scanLeDevice(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an accepted enable request restarts setup; a refusal leaves the prompt in place.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
			initBluetoothAdapter();
		}
	}

}

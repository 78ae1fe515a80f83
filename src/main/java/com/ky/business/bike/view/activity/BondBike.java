/*
 * Lets the user pick a nearby Bluetooth LE bike and bind it to the account. initData sets up
 * Bluetooth and either asks for it to be enabled or starts a ten-second scan. Each newly found
 * device, deduplicated by address, is added to the gallery. The first device found becomes the
 * default choice in nowBlueName, and selecting a gallery item replaces it. The bind button sends
 * checkBikeAccount for that name: return code 1 saves the binding and opens the main screen, while
 * 101 opens MainAccountSet to enter an activation code. Skip opens the main screen too, and both
 * buttons stop the scan.
 */
package com.ky.business.bike.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.ky.business.bike.request.BikeRequest;
import com.ky.business.connect.view.adapter.BlueBean;
import com.ky.business.connect.view.adapter.ConnectGalleryAdapter;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.evlarix.R;
import com.evlarix.ui.BaseActivity;
import com.evlarix.ui.MainActivity;
import com.evlarix.utils.SharedUtil;
import com.evlarix.utils.ToastX;

import java.util.ArrayList;

import org.json.JSONObject;

public class BondBike extends BaseActivity implements AdapterView.OnItemSelectedListener,View.OnClickListener{
    /**
     * Request code for the enable-Bluetooth dialog, matched again in onActivityResult.
     */
    public static final int REQUEST_ENABLE_BT = 1;
    /** 10 秒后停止扫描 */
    private static final long SCAN_PERIOD = 10000;
    private TextView tvConnectInfo;
    private Button btnBond;
    private Button btnSkip;
    private Handler mHandler;
    private String nowBlueName;
    /**
     * Stays 0 until the first device is found and then becomes 1, so only that first device is
     * auto-selected.
     */
    private int HasBlue;
    private ConnectGalleryAdapter mGalleryAdapter;
    public BluetoothAdapter mBluetoothAdapter;
    /**
     * Devices found by the scan, kept only to drop repeated reports of the same address.
     */
    ArrayList<BluetoothDevice> mLeDeviceList = new ArrayList<BluetoothDevice>();
    @Override
	public void initView() {
    	btnBond = (Button) findViewById(R.id.btn_bond);
    	btnSkip = (Button) findViewById(R.id.btn_skip);
    	tvConnectInfo = (TextView) findViewById(R.id.tv_connect_state);
    	initData();
    	// This runs after initData, so nowBlueName starts empty. It is filled later only by scan
    	// results posted through runOnUiThread or by a gallery selection.
    	nowBlueName = "";
	}

	@Override
	public void initListener() {
		btnBond.setOnClickListener(this);
		btnSkip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bond:
			// An empty name means no device has been found or selected yet.
			if (nowBlueName == null || nowBlueName.isEmpty()) {
				ToastX.show(context,"未搜索到蓝牙设备。");
				break;
			}else {
				BikeRequest.checkBikeAccount(SharedUtil.getAccountID(),nowBlueName,
						new ResponseHandler() {

				@Override
				public void handleResponse(Object obj) {
					// optInt yields 0 when returnCode is missing. Only 1 and 101 lead to action,
					// and any other value that reaches this handler does nothing.
					Integer result = ((JSONObject) obj).optInt("returnCode");
					if (result == 1) {
						ToastX.show(context, "绑定成功");
						// Stores the chosen name as both the current and the bound Bluetooth name,
						// and marks the account as bound.
						SharedUtil.setNowBluetoothName(nowBlueName);
						SharedUtil.setIsBound(true);
						SharedUtil.setBondBluetoothName(nowBlueName);
						baseStartActivity(MainActivity.class);
						finish();
					} else if(result==101){
						// Passes the name in the blueName extra, which MainAccountSet reads in its
						// initData. This activity is not finished on this path.
						Intent it = new Intent();
						it.setClass(context, MainAccountSet.class);
						it.putExtra("blueName",nowBlueName);
						startActivity(it);
					}
				}
			}, context, new HttpSetting(false));
			}
			// The scan stops as soon as the request is sent, without waiting for the reply.
			scanLeDevice(false);
			break;
		case R.id.btn_skip:
			ToastX.show(context,"可点击我的自行车中再次设置。");
			scanLeDevice(false);
			baseStartActivity(MainActivity.class);
			finish();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void initData() {
		HasBlue = 0;
		initBluetoothAdapter();
		initGallery();
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_bond;

	}
	/**
	 * 选中设备时记录其蓝牙名称
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		// Highlights the chosen item and records its name. BluetoothDevice.getName can return null
		// for devices that advertise no name.
		mGalleryAdapter.setSelectItem(position);
		nowBlueName = mGalleryAdapter.getDevice(position).getName();
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void initGallery() {
		Gallery gallery = (Gallery) findViewById(R.id.gallery_bike);
		
		mGalleryAdapter = new ConnectGalleryAdapter(this);
		gallery.setAdapter(mGalleryAdapter);
		gallery.setSpacing(5);
		gallery.setOnItemSelectedListener(this);
	}
	
    private void initBluetoothAdapter(){
        mHandler = new Handler();

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        
        // getDefaultAdapter returns null on hardware without Bluetooth, so the screen closes.
        if(mBluetoothAdapter==null){
            ToastX.show(this,getString(R.string.error_bluetooth_not_supported));
            finish();
        }else {
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            // If Bluetooth is off, the system is asked to turn it on, and the scan starts from
            // onActivityResult once the user agrees.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }else{
                scanLeDevice(true);
            }
        }
    }
    /**
     * bluetooth搜索回调
     */
    public BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // onLeScan is not called on the main thread, so the list, the gallery adapter
                    // and nowBlueName are only touched inside this posted Runnable.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mLeDeviceList!=null) {
                            	boolean isHave = false;
    	                		if (mLeDeviceList.size()>0) {                              
    	    					    // Linear search by address, so a device reported many times
    	    					    // during one scan adds only one gallery entry.
    	    					    for (int i = 0; i < mLeDeviceList.size(); i++) {
    	    					    	if(mLeDeviceList.get(i).getAddress().equals(device.getAddress())){
    	    					    		isHave = true;
    	    					    		break;
    	    					    	}
    	    					    }
                            	}
    	    					if (!isHave) {
    	    						final BlueBean bb = new BlueBean(device.getName(),device.getAddress());     //简化其只包含名称和地址
    	    						mLeDeviceList.add(device);
    	    						mGalleryAdapter.addDevice(bb);
    	    						mGalleryAdapter.notifyDataSetChanged();

    	    						if (HasBlue==0) {
    	                     		   HasBlue = 1;
    	                     		   nowBlueName = device.getName();
    								}
    	    					}
   
                            }
                        }
                    });
                }
            };

    public void scanLeDevice(final boolean enable) {
    	tvConnectInfo.setText(getString(R.string.travel_connect_scaning));
        if (mBluetoothAdapter == null) {
        	return;
        }
        
        // Schedules the scan to stop after SCAN_PERIOD (10000 ms), then starts it. The status text
        // switches to finished when the stop runs.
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
        } else {
        	// An explicit stop ends the scan now. The delayed stop that was already scheduled
        	// still runs later.
        	tvConnectInfo.setText(getString(R.string.travel_connect_finish));
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        invalidateOptionsMenu();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs only when the user accepted the enable request. Any other result leaves the screen
        // without a scan.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            initBluetoothAdapter();
            scanLeDevice(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



}

/*
 * Runs the ride dashboard: it shows speed, distance, time, calories, altitude and battery, and
 * drives the start, pause, resume and finish flow for a trip that is either linked to the bike
 * controller over Bluetooth (WITHSEMI) or phone-only (WITHOUTSEMI). Controller callbacks post
 * messages to `handler`, and the first decoded packet while ready or paused with connectNum at 0
 * unlocks the bike and starts the one-second `task` on `timeHandler`. Each tick adds one to
 * `second`, stores it in TravelManager and calls refreshTravelData, which redraws the figures in
 * the chosen unit and, through refreshBickData, saves the current TravelHistory. Trip state lives
 * in the TravelManager and HistoryManager singletons and in SharedUtil, which lets initData
 * rebuild the board for a new view, and finishTravel clears it all and opens the report.
 */
package com.evlarix.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ky.bluetooth.manager.ControllerDataParseKY;
import com.ky.bluetooth.manager.DataManager;
import com.ky.bluetooth.manager.SendTravelSetting;
import com.ky.business.bike.view.activity.TravelInfo;
import com.ky.business.connect.view.activity.ConnectBike;
import com.ky.business.connect.view.adapter.BlueBean;
import com.ky.business.connect.view.adapter.ConnectSearchAdapter;
import com.evlarix.R;
import com.evlarix.logic.HistoryManager;
import com.evlarix.logic.SettingsManager;
import com.evlarix.logic.TravelManager;
import com.evlarix.model.TravelHistory;
import com.evlarix.ui.BaseFragment;
import com.evlarix.ui.HistoryActivity;
import com.evlarix.ui.MainActivity;
import com.evlarix.ui.ReportActivity;
import com.evlarix.utils.DateUtil;
import com.evlarix.utils.LogX;
import com.evlarix.utils.SharedUtil;
import com.evlarix.utils.StringUtils;
import com.evlarix.utils.ToastX;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves every dashboard button through the single onClick below, and receives decoded controller
 * data from DataManager through result() once initCallback has registered it.
 */
public class FragmentMyTravelOld extends BaseFragment implements View.OnClickListener, DataManager.ConfigControllerDataCallback {
	private static final int    CONNECTION_STATUS_TV = 1;
	protected static final String TAG = "FragmentMyTravel";
	private TextView travel_tv_start;
	private RelativeLayout view_one;
	private LinearLayout view_two;
	private TextView speed_per_hour_unit;
	private TextView current_travel_unit_tv;
	private TextView average_travel_title_tv;
	private TextView average_travel_title_tv2;
	private TextView average_travel_title_tv1;
	private TextView average_travel_title_tv3;
	private TextView current_average_speed_per_hour_unit_tv1;
	private TextView current_altitude_unit_tv2;
	private ImageView mDashboardRunImage;
	
	private ImageView mSkinSwitch;
	private ImageView mModelImageview;
	private ImageView mLightButton;
	private RelativeLayout btnCompete;
	private RelativeLayout btnPause;
	private RelativeLayout btnRecover;
	private RelativeLayout btnStart;
	private LinearLayout controlLayout;
	private TextView tvPause;
	public BluetoothAdapter mBluetoothAdapter;
	private BluetoothAdapter btAdapter;
	private LocationManager mLocationManager;
	private BluetoothDevice mDevice;
	private ConnectSearchAdapter mBLEAdapter;
	private ImageView imgPause;
	
	TextView mUnitAverageSpeedTV;
	TextView mUnitMaxSpeedTV;
	private TextView mAverageSpeedHourTv;
	private TextView mMaxSpeedHourTv;
	private TextView mCurrentSpeedHourTv;
	ImageView mPowerImage;
	private ImageView mMileageTag;
	TextView mMltitudeTV;
	
	TextView mCalorieTv;
	TextView mThisTravelTv;
	TextView mTotalMileageUtilsTV;
	View mTotalMileageLayout;
	private ImageView butHistory;
	TextView mCurrentTravelTimeTv;
	TextView mModelCityTv;
	TextView mModelSportTv;
	View mConnectionStatusView;
	/**
	 * Counts unlocks since the last connect or Start tap. The controller-result message unlocks
	 * only while this is 0, so later packets of the same session neither create a second record
	 * nor start a second timer. It is reset on a successful connect and on Start while connected.
	 */
	private int connectNum=0;
	MyBroadCastReceiver mMyBroadCastReceiver;
	/**
	 * Static, so it is shared by every instance and readable from other classes. unlockBikeCommon
	 * sets it to true, and finishTravel clears it only for a linked trip.
	 */
	public static boolean unluckflag=false;
	
	public View getmConnectionStatusView() {
		return mConnectionStatusView;
	}

	/**
	 * Until the host sets this view, refreshConnectStateTV still updates the connected flag and
	 * the screen-on flag but skips the colour.
	 */
	public void setmConnectionStatusView(View mConnectionStatusView) {
		this.mConnectionStatusView = mConnectionStatusView;
	}

	/**
	 * Kept in distance units per hour and recomputed on each tick as distance / seconds * 3600.
	 * For example, 1.5 over 600 s gives 9.0. It is converted to miles only on display copies.
	 */
	private double averageSpeed=0;
	/**
	 * The highest speed seen in this trip, in the raw unit. refreshTravelData raises it, initData
	 * reloads it for a linked trip, and finishTravel resets it to 0.
	 */
	private double maxSpeed=0;
	private boolean clearMileage=false;
	private int mCurrentMeleage=0;
	
	@Override
	public void initView() {
		mSkinSwitch=(ImageView) mainView.findViewById(R.id.skin_switch_btn);
		mLightButton=(ImageView) mainView.findViewById(R.id.light_switch_btn);
		
		mModelImageview=(ImageView) mainView.findViewById(R.id.run_model_imageview);
		
		mDashboardRunImage = (ImageView) mainView.findViewById(R.id.dashboard_cal_image);
		mAverageSpeedHourTv = (TextView) mainView.findViewById(R.id.average_speed_per_hour_tv);
		mMaxSpeedHourTv = (TextView) mainView.findViewById(R.id.max_speed_per_hour_tv);
		mCurrentSpeedHourTv = (TextView) mainView.findViewById(R.id.current_speed_per_hour);
		
		mMileageTag = (ImageView) mainView.findViewById(R.id.total_travel_flag);
		mPowerImage = (ImageView) mainView.findViewById(R.id.power_image);
		mMltitudeTV = (TextView) mainView.findViewById(R.id.altitude_tv);
		mCalorieTv = (TextView) mainView.findViewById(R.id.calorie_tv);
		mThisTravelTv = (TextView) mainView.findViewById(R.id.current_travel_distance_tv1);
		mTotalMileageLayout = mainView.findViewById(R.id.total_travel_layout);
		mCurrentTravelTimeTv = (TextView) mainView.findViewById(R.id.current_travel_time_tv);
		mModelCityTv = (TextView) mainView.findViewById(R.id.model_city_tv);
		mModelSportTv = (TextView) mainView.findViewById(R.id.model_sport_tv);
		
		
		mUnitAverageSpeedTV=(TextView) mainView.findViewById(R.id.current_average_speed_per_hour_unit_tv);
		mTotalMileageUtilsTV=(TextView) mainView.findViewById(R.id.total_travel_distance_unit_tv);
		mUnitMaxSpeedTV=(TextView) mainView.findViewById(R.id.current_max_speed_per_hour_unit_tv);
		
		butHistory = (ImageView) mainView.findViewById(R.id.history_image);
		btnStart=(RelativeLayout) mainView.findViewById(R.id.controlBoardStart);
		btnPause=(RelativeLayout) mainView.findViewById(R.id.controlBoardPause);
		btnCompete=(RelativeLayout) mainView.findViewById(R.id.controlBoardCompete);
		controlLayout=(LinearLayout) mainView.findViewById(R.id.lvControaB2);
		tvPause=(TextView) mainView.findViewById(R.id.tv_pause);
		imgPause=(ImageView) mainView.findViewById(R.id.imagePause);
		
		
		this.view_one = (RelativeLayout) mainView.findViewById(R.id.view_one);
		this.view_two = (LinearLayout) mainView.findViewById(R.id.view_two);
		this.travel_tv_start = (TextView) mainView.findViewById(R.id.travel_tv_start);
		this.current_travel_unit_tv = (TextView) mainView.findViewById(R.id.current_travel_unit_tv);
		this.average_travel_title_tv = (TextView) mainView.findViewById(R.id.average_travel_title_tv);
		this.average_travel_title_tv2 = (TextView) mainView.findViewById(R.id.average_travel_title_tv2);
		this.average_travel_title_tv1 = (TextView) mainView.findViewById(R.id.average_travel_title_tv1);
		this.average_travel_title_tv3 = (TextView) mainView.findViewById(R.id.average_travel_title_tv3);
		this.current_average_speed_per_hour_unit_tv1 = (TextView) mainView.findViewById(R.id.current_average_speed_per_hour_unit_tv1);
		this.current_altitude_unit_tv2 = (TextView) mainView.findViewById(R.id.current_altitude_unit_tv2);
		this.speed_per_hour_unit = (TextView) mainView.findViewById(R.id.speed_per_hour_unit);
		
		// Keeps the pause/finish row hidden until setControlboard shows it for a running or paused
		// trip.
		controlLayout.setVisibility(View.GONE);
		controlLayout.setEnabled(false);
	}

	@Override
	public void initListener() {
		mSkinSwitch.setOnClickListener(this);
		mModelCityTv.setOnClickListener(this);
		mModelSportTv.setOnClickListener(this);
		mLightButton.setOnClickListener(this);
		mTotalMileageLayout.setOnClickListener(this);
		butHistory.setOnClickListener(this);
		btnStart.setOnClickListener(this);
		btnPause.setOnClickListener(this);
		btnCompete.setOnClickListener(this);
		initData();
	
	}

	@Override
	public void initData() {
		btAdapter = BluetoothAdapter.getDefaultAdapter();
		// The gear is 9 when the sport_model label contains the saved default mode text. It is 4
		// when the text does not match or no mode is saved.
		if (!StringUtils.isNullOrEmpty(SharedUtil.getCommonSettingsDefaultMode())) {
			if (getActivity().getString(R.string.sport_model).contains(SharedUtil.getCommonSettingsDefaultMode())) {
				SendTravelSetting.getInstance().setAssistMotorGear((byte)9);
			}else {
				SendTravelSetting.getInstance().setAssistMotorGear((byte)4);
			}
		}else {
			SendTravelSetting.getInstance().setAssistMotorGear((byte)4);
		}
		
		// The null check registers the receiver only once per fragment instance, and onDestroy
		// unregisters it.
		if(mMyBroadCastReceiver==null){
			mMyBroadCastReceiver=new MyBroadCastReceiver();
			IntentFilter intentFilter=new IntentFilter("unit_changed");
			getActivity().registerReceiver(mMyBroadCastReceiver, intentFilter);
		}
		//如果上一次的状态是继续或者暂停，则显示行程页面
		if(TravelManager.getInstance().getCurrentTravelState()==TravelManager.TRAVELING||TravelManager.getInstance().getCurrentTravelState()==TravelManager.ONPAUSE){
			// A linked trip asks for Bluetooth to be enabled and for 300 seconds of
			// discoverability. It then refills the board from TravelManager and from the stored
			// maximum speed, and passes the literal 3 to setControlboard, which ignores values
			// that match none of its cases.
			if(TravelManager.getInstance().getCurrentTravelMode()==TravelManager.WITHSEMI){//有连接
				btAdapter = BluetoothAdapter.getDefaultAdapter();
				BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
				BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, MainActivity.REQUEST_ENABLE_BT);
				}
				if (btAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
					Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
					intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
					startActivity(intent);
				}
				mCalorieTv.setText(String.valueOf(TravelManager.getInstance().getTravelCal()));
				maxSpeed = HistoryManager.getInstance().getMaxSpeed(SharedUtil.getActivityID());//调出最大速度
				mMaxSpeedHourTv.setText(String.valueOf((int)maxSpeed));
				double currentMileage = TravelManager.getInstance().getCurrentTravelDistance();
				// Two decimal places, so 3.456 shows as "3.46".
				String temp = String.format("%.2f", currentMileage);
				mThisTravelTv.setText(temp);//里程数
				second = TravelManager.getInstance().getCurrentTravelTime();
				mCurrentTravelTimeTv.setText(DateUtil.secToTimeSec(second));
				this.setControlboard(3);//显示行程页面
			}else{
				//无连接
				TravelHistory travel=HistoryManager.getInstance().getLastTravel();
				second=travel.getTravelTime();
				mCalorieTv.setText(String.valueOf(travel.getCalorie()));
				
				mMaxSpeedHourTv.setText(String.valueOf(travel.getMaxVelocity()));
				mThisTravelTv.setText(travel.getMileage());
				if (TravelManager.getInstance().getCurrentTravelState()==TravelManager.TRAVELING){
					second=TravelManager.getInstance().getCurrentTravelTime();
					mCurrentTravelTimeTv.setText(DateUtil.secToTimeSec(second));
					setControlboard(TravelManager.TRAVELING);
					if (TravelManager.getInstance().getCurrentTravelMode()==TravelManager.WITHOUTSEMI){//无连接
						// The tick is restarted only here for a phone-only trip. onDestroyView
						// removed the old view's tick, so this does not run two timers.
						timeHandler.postDelayed(task, 1000);
					}
				}else {
					setControlboard(TravelManager.ONPAUSE);
					mCurrentTravelTimeTv.setText(DateUtil.secToTimeSec(second));
				}
			}
		}

		// setSkin also writes the choice back to SettingsManager, so re-applying it here keeps the
		// stored flag consistent.
		if (SettingsManager.getInstance().isDark() == true) {
			setSkin(SettingsManager.DARK);
		}else {
			setSkin(SettingsManager.LIGHT);
		}
	}


	/**
	 * If the GPS provider is off, shows a toast and opens the location settings. Otherwise it does
	 * nothing. Its request code 0 is not handled by onActivityResult.
	 */
	private void initLocation() {
		mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		if (!mLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			ToastX.show(getActivity(), "请开启GPS...");
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public int getLayoutResID() {
		return R.layout.fragment_mytravel;
	}
	
	/**
	 * Any value other than 4 selects the sport gear 9. The change is sent only while TravelManager
	 * reports a connection. Otherwise the user is asked to connect, and neither the icon nor the
	 * colours change.
	 */
	private void setModel(int model) {
		if (TravelManager.getInstance().isConnected()) {
			if (model==4) {
				mModelImageview.setBackgroundResource(R.drawable.choose1);
				mModelCityTv.setTextColor(getActivity().getResources().getColor(R.color.travel_selected_model_color_38DDCC));
				mModelSportTv.setTextColor(getActivity().getResources().getColor(R.color.travel_unselect_model_color_656E8A));
				SendTravelSetting.getInstance().setAssistMotorGear((byte)4);
			}
			else {
				mModelImageview.setBackgroundResource(R.drawable.choose2);
				mModelCityTv.setTextColor(getActivity().getResources().getColor(R.color.travel_unselect_model_color_656E8A));
				mModelSportTv.setTextColor(getActivity().getResources().getColor(R.color.travel_selected_model_color_38DDCC));
				SendTravelSetting.getInstance().setAssistMotorGear((byte)9);
			}
			// Sends the whole SendTravelSetting data, so the gear goes out together with whatever
			// light and switch settings it currently holds.
			DataManager.getInstance().sendMessage(SendTravelSetting.getInstance().getData());
		}else {
			ToastX.show(getActivity(), "请连接到自行车");
		}
	}
	

	/**
	 * Tracks the light locally: 0 means off and 1 means on. It starts at 0, so the first toggle
	 * turns the light on.
	 */
	private int mCurrentLightState=0;
	private void doLightSwitch() {
		if (mCurrentLightState==1) {
			SendTravelSetting.getInstance().setLightOff();
			mLightButton.setBackgroundResource(R.drawable.light_off);
			mCurrentLightState=0;
		}else {
			SendTravelSetting.getInstance().setLightOn();
			mLightButton.setBackgroundResource(R.drawable.light_on);
			mCurrentLightState=1;
		}
		DataManager.getInstance().sendMessage(SendTravelSetting.getInstance().getData());
	}
	
	/**
	 * Holds 61 frames. Index 0 is the plain dashboard and indexes 1 to 60 are progress frames, and
	 * setSpeed picks one by whole speed clamped to 0..60.
	 */
	private int[] dashboards = new int[] {
			R.drawable.dashboard,
			R.drawable.progress01,
			R.drawable.progress02,
			R.drawable.progress03,
			R.drawable.progress04,
			R.drawable.progress05,
			R.drawable.progress06,
			R.drawable.progress07,
			R.drawable.progress08,
			R.drawable.progress09,
			R.drawable.progress10,
			R.drawable.progress11,
			R.drawable.progress12,
			R.drawable.progress13,
			R.drawable.progress14,
			R.drawable.progress15,
			R.drawable.progress16,
			R.drawable.progress17,
			R.drawable.progress18,
			R.drawable.progress19,
			R.drawable.progress20,
			R.drawable.progress21,
			R.drawable.progress22,
			R.drawable.progress23,
			R.drawable.progress24,
			R.drawable.progress25,
			R.drawable.progress26,
			R.drawable.progress27,
			R.drawable.progress28,
			R.drawable.progress29,
			R.drawable.progress30,
			R.drawable.progress31,
			R.drawable.progress32,
			R.drawable.progress33,
			R.drawable.progress34,
			R.drawable.progress35,
			R.drawable.progress36,
			R.drawable.progress37,
			R.drawable.progress38,
			R.drawable.progress39,
			R.drawable.progress40,
			R.drawable.progress41,
			R.drawable.progress42,
			R.drawable.progress43,
			R.drawable.progress44,
			R.drawable.progress45,
			R.drawable.progress46,
			R.drawable.progress47,
			R.drawable.progress48,
			R.drawable.progress49,
			R.drawable.progress50,
			R.drawable.progress51,
			R.drawable.progress52,
			R.drawable.progress53,
			R.drawable.progress54,
			R.drawable.progress55,
			R.drawable.progress56,
			R.drawable.progress57,
			R.drawable.progress58,
			R.drawable.progress59,
			R.drawable.progress60,
			};
	
	/**
	 * Zeroes only the current-speed text and the dashboard frame. cleanAllBoard also clears the
	 * other figures.
	 */
	public void cleanBoard(){
		mCurrentSpeedHourTv.setText("0");
		setSpeed(0);
	}
	
	/**
	 * LIGHT sets black text on the white backgrounds. The other value sets white main figures and
	 * the 0xffaeb4cc tint on the secondary labels. Either way the choice is saved through setDark,
	 * so the skin button flips it next time.
	 */
	private void setSkin(boolean skin) {
		if (skin==SettingsManager.LIGHT){
			view_one.setBackgroundResource(R.drawable.travel_white_background1);
			view_two.setBackgroundResource(R.drawable.travel_white_background2);
			mCurrentSpeedHourTv.setTextColor(Color.BLACK);
			mCurrentTravelTimeTv.setTextColor(Color.BLACK);
			mThisTravelTv.setTextColor(Color.BLACK);
			this.travel_tv_start.setTextColor(Color.BLACK);
			this.mUnitAverageSpeedTV.setTextColor(Color.BLACK);
			this.mUnitMaxSpeedTV.setTextColor(Color.BLACK);
			this.mAverageSpeedHourTv.setTextColor(Color.BLACK);
			this.mMaxSpeedHourTv.setTextColor(Color.BLACK);
			mCalorieTv.setTextColor(Color.BLACK);
			mMltitudeTV.setTextColor(Color.BLACK);
			this.mTotalMileageUtilsTV.setTextColor(Color.BLACK);
			this.current_travel_unit_tv.setTextColor(Color.BLACK);
			this.average_travel_title_tv.setTextColor(Color.BLACK);
			this.average_travel_title_tv2.setTextColor(Color.BLACK);
			this.average_travel_title_tv1.setTextColor(Color.BLACK);
			this.average_travel_title_tv3.setTextColor(Color.BLACK);
			this.current_average_speed_per_hour_unit_tv1.setTextColor(Color.BLACK);
			this.current_altitude_unit_tv2.setTextColor(Color.BLACK);
			this.speed_per_hour_unit.setTextColor(Color.BLACK);
			mMileageTag.setBackgroundResource(R.drawable.travel_flag_black);
			mSkinSwitch.setBackgroundResource(R.drawable.skin_light);
			
			SettingsManager.getInstance().setDark(SettingsManager.LIGHT);
		} else {
			view_one.setBackgroundResource(R.drawable.travel_background1);
			view_two.setBackgroundResource(R.drawable.travel_background2);
			mCurrentSpeedHourTv.setTextColor(Color.WHITE);
			mCurrentTravelTimeTv.setTextColor(Color.WHITE);
			mThisTravelTv.setTextColor(Color.WHITE);
			this.travel_tv_start.setTextColor(0xffaeb4cc);
			this.mUnitAverageSpeedTV.setTextColor(0xffaeb4cc);
			this.mUnitMaxSpeedTV.setTextColor(0xffaeb4cc);
			this.mAverageSpeedHourTv.setTextColor(0xffaeb4cc);
			this.mMaxSpeedHourTv.setTextColor(0xffaeb4cc);
			mCalorieTv.setTextColor(0xffaeb4cc);
			mMltitudeTV.setTextColor(0xffaeb4cc);
			this.mTotalMileageUtilsTV.setTextColor(0xffaeb4cc);
			this.current_travel_unit_tv.setTextColor(0xffaeb4cc);
			this.average_travel_title_tv.setTextColor(0xffaeb4cc);
			this.average_travel_title_tv2.setTextColor(0xffaeb4cc);
			this.average_travel_title_tv1.setTextColor(0xffaeb4cc);
			this.average_travel_title_tv3.setTextColor(0xffaeb4cc);
			this.current_average_speed_per_hour_unit_tv1.setTextColor(0xffaeb4cc);
			this.current_altitude_unit_tv2.setTextColor(0xffaeb4cc);
			this.speed_per_hour_unit.setTextColor(0xffaeb4cc);
			mMileageTag.setBackgroundResource(R.drawable.travel_flag_white);
			mSkinSwitch.setBackgroundResource(R.drawable.skin_dark);
			SettingsManager.getInstance().setDark(SettingsManager.DARK);
		}
	}
	
	private boolean isElectric=false;
	
	/**
	 * Sends the switch command with the rest of the current settings data and records the last
	 * value sent in isElectric.
	 */
	private void setElectric(Boolean state){
		if (state) {
			SendTravelSetting.getInstance().setSwitchOn();
			isElectric=true;
		}else {
			
			SendTravelSetting.getInstance().setSwitchOff();
			isElectric=false;
		}
		DataManager.getInstance().sendMessage(SendTravelSetting.getInstance().getData());
	}
	
	/**
	 * Sets the shared connected flag that setModel, onClick and makeCompete test. It keeps the
	 * screen on only while connected, and colours the status view with the selected-model colour
	 * or red.
	 */
	private void refreshConnectStateTV(boolean isConnect){
		int connectionStateColor = getResources().getColor(isConnect ? R.color.travel_selected_model_color_38DDCC : R.color.red);
		if (!isConnect) {
			TravelManager.getInstance().setConnected(false);
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else {
			TravelManager.getInstance().setConnected(true);
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		if (getmConnectionStatusView()!=null) {
			getmConnectionStatusView().setBackgroundColor(connectionStateColor);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.controlBoardStart:
			// Starting requires a logged-in account. Without one, nothing else happens.
			if (!SharedUtil.isLogin()) {
				ToastX.show(getActivity(), "请登录");
				break;
			}
			// A fresh activity id from the current time is stored before connecting. newdata files
			// the record under it, and finishTravel looks the record up by it.
			String activityID = String.valueOf(System.currentTimeMillis());
			SharedUtil.setActivityID(activityID);
			TravelManager.getInstance().setCurrentTravelState(TravelManager.READY);//当前行进状态设为初始状态
			// When already connected, only connectNum is reset, so the next controller packet in
			// READY state unlocks the bike. Otherwise ConnectBike opens, and the trip starts after
			// its result returns.
			if (TravelManager.getInstance().isConnected()) {//如果已连接
			} else {
				Intent intent2 = new Intent();
				intent2.setClass(getActivity(), ConnectBike.class);
				super.startActivityForResult(intent2, MainActivity.REQUEST_CONNECT_BT);//显示连接车辆页面
				break;
			}
			connectNum=0;
			break;
			
		case R.id.controlBoardPause:
			// Running trips pause: the board and state change to ONPAUSE and the tick is
			// cancelled. Any other state resumes. A linked trip without a connection first reopens
			// ConnectBike, and the other cases restart the tick before switching to TRAVELING.
			if (TravelManager.getInstance().getCurrentTravelState()==TravelManager.TRAVELING) {
				//暂停
				setControlboard(TravelManager.ONPAUSE);
				ToastX.show(getActivity(), "暂停记录轨迹数据");
				timeHandler.removeCallbacks(task);
			}
			else {
				if (TravelManager.getInstance().getCurrentTravelMode()==TravelManager.WITHSEMI) {
					if (!TravelManager.getInstance().isConnected()) {
						Intent intent2 = new Intent();
						intent2.setClass(getActivity(), ConnectBike.class);
						super.startActivityForResult(intent2, MainActivity.REQUEST_CONNECT_BT);
						break;
					}else {
						//暂停-》继续
						timeHandler.postDelayed(task, 1000);//开始计时
						setControlboard(TravelManager.TRAVELING);
						ToastX.show(getActivity(), "恢复记录轨迹数据");
					}
				}else {
					timeHandler.postDelayed(task, 1000);
					setControlboard(TravelManager.TRAVELING);
				}
			}
			
			break;
		case R.id.controlBoardCompete:
			makeCompete();
			break;
		case R.id.history_image:{
			Intent intent = new Intent();
			intent.setClass(getActivity(), HistoryActivity.class);
			getActivity().startActivity(intent);
		}
			break;

		// While connected, this button opens TravelInfo rather than toggling the light.
		case R.id.light_switch_btn:
			if(TravelManager.getInstance().isConnected()){
				Intent intent = new Intent();
				intent.setClass(getActivity(), TravelInfo.class);
				getActivity().startActivity(intent);
				break;
			}else{
				ToastX.show(getActivity(), "请连接到自行车");
			}
			
			break;
		case R.id.model_city_tv:
			setModel(4);
			break;
		case R.id.model_sport_tv:
			setModel(9);
			break;
		case R.id.skin_switch_btn:
			if (SettingsManager.getInstance().isDark()) {
				setSkin(SettingsManager.LIGHT);
			}else {
				setSkin(SettingsManager.DARK);
			}
			break;
		default:
			break;
		
		}
	}
	
	/**
	 * 完成行程
	 * */
	private void makeCompete() {
		if (TravelManager.getInstance().getCurrentTravelMode() == TravelManager.WITHSEMI) {  //有连接
			if(TravelManager.getInstance().isConnected()){
				AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
				builder.setMessage(getString(R.string.affirm_compete_withsemi));
				builder.setTitle(getString(R.string.hint));
				builder.setPositiveButton(getString(R.string.finish), new DialogInterface.OnClickListener(){			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finishTravel();
						
					}
				});	
				builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog=builder.create();
				dialog.show();
			}else{
				finishTravel();
			}
		} else {	
				AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
				builder.setMessage(getString(R.string.affirm_compete_withoutsemi));
				builder.setTitle(getString(R.string.hint));
				builder.setPositiveButton(getString(R.string.finish), new DialogInterface.OnClickListener(){			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finishTravel();
					}
				});	
				builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){	
					@Override
					public void onClick(DialogInterface dialog, int which) {
				        dialog.dismiss();
					}
				});
				AlertDialog dialog=builder.create();
				dialog.show();
		}
	}
	
	/**
	 * Elapsed seconds of the current trip. It is shared by the tick, the unit receiver, initData
	 * and finishTravel.
	 */
	private long second=0;//持续时间
	/**
	 * Cancels the tick first, so no later tick writes into the counters being reset. It clears the
	 * time, distances, top speed and board, and stamps the trip's record with a finish time and
	 * state 4. It then opens ReportActivity for that activity id.
	 */
	private void finishTravel(){
		timeHandler.removeCallbacks(task);
		TravelManager.getInstance().setCurrentTravelTime(0);
		second=0;
		if (TravelManager.getInstance().getCurrentTravelMode() == TravelManager.WITHSEMI) {
			unluckflag = false;
		}
		SharedUtil.setNowBluetoothName("");
		setControlboard(TravelManager.COMPETE);//完成状态显示
		// setControlboard(COMPETE) shows the Start button. The stored state then ends as READY,
		// which is the state the controller-result handler checks before unlocking.
		TravelManager.getInstance().setCurrentTravelState(TravelManager.READY);
		maxSpeed = 0;
		TravelManager.getInstance().setCurrentTravelDistance(0.0);
		TravelManager.getInstance().setCurrentTravelNoConnectDistance(0.0);
		cleanAllBoard();
		String activityID = SharedUtil.getActivityID();//当前激活的行程ID
		TravelHistory travel = HistoryManager.getInstance().getSingleTravelbyActivity(activityID);//调出结束行程
		travel.setFinishTime(DateUtil.getDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
		travel.setState(4);
		HistoryManager.getInstance().updateTravel(travel);
		Intent intent = new Intent();
		intent.setClass(getActivity(), ReportActivity.class);
		intent.putExtra("ActivityID", activityID);
		getActivity().startActivity(intent);
		// The id is replaced only after the report intent has taken the old one, so the next trip
		// is not filed under the finished one.
		SharedUtil.setActivityID(String.valueOf(System.currentTimeMillis()));
	}
	
	/**
	 * Saves a record for the trip: it creates or refreshes the cached TravelHistory with date,
	 * activity id, account, distance, calories, speeds and bike identity. It then inserts it
	 * through HistoryManager and caches it with the returned row id. Linked trips take calories
	 * from the controller and parse the stored consumption number, and Integer.parseInt throws if
	 * that is not a decimal integer.
	 */
	private void newdata(int mode){

		double currentMileage = TravelManager.getInstance().getCurrentTravelDistance();// 里程
		long second = 0;
		int calorie=0;
		if (TravelManager.getInstance().getCurrentTravelMode() == TravelManager.WITHSEMI) {  //有连接
			calorie = (int) ControllerDataParseKY.getInstance().getTheConsumptionOfKaluri(); //卡路里
		}
		TravelHistory travel = HistoryManager.getInstance().getCurrentTravel();
		if (travel == null) {
			// 当前没有行程记录时新建
			travel = new TravelHistory();
			travel.setDate(DateUtil.getDate(System.currentTimeMillis(),"yyyy-MM-dd HH:mm"));
			String AccountID = SharedUtil.getAccountID();
			travel.setActivity_id(SharedUtil.getActivityID());
			travel.setAccountID(AccountID);
			// A new record stores two decimals, for example "3.46". The refresh branch below
			// stores String.valueOf, for example "3.456".
			travel.setMileage(String.format("%.2f", currentMileage));
			travel.setTravelTime((int) second);
			travel.setCalorie(calorie);
			travel.setAveVelocity((int) averageSpeed);
			travel.setMaxVelocity((int) maxSpeed);
			// State 1 marks the first save, refreshBickData writes 2 while riding, and
			// finishTravel writes 4.
			travel.setState(1);// 第一次保存为State为1
			travel.setRemote_id(remoteID);
			if (TravelManager.getInstance().getCurrentTravelMode() == TravelManager.WITHSEMI) {  //有连接
				travel.setMacAddress(SharedUtil.getNowBluetoothName());
				travel.setConsumptionNum(Integer.parseInt(SharedUtil.getConsumptionNum()));
			}else{
				// A phone-only trip stores "NO" as its address and 0 as its consumption number.
				travel.setMacAddress("NO");
				travel.setConsumptionNum(0);
			}
			historyId = HistoryManager.getInstance().insearTravel(travel);
			travel.setId((int) historyId);
			HistoryManager.getInstance().setCurrentTravel(travel);
		} else {
			travel.setDate(DateUtil.getDate(System.currentTimeMillis(),"yyyy-MM-dd HH:mm"));
			String AccountID = SharedUtil.getAccountID();
			travel.setActivity_id(SharedUtil.getActivityID());
			travel.setAccountID(AccountID);
			travel.setMileage(String.valueOf(currentMileage));//行程里程
			travel.setTravelTime((int) second);
			travel.setCalorie(calorie);
			travel.setAveVelocity((int)averageSpeed);
			travel.setRemote_id(remoteID);
			if (TravelManager.getInstance().getCurrentTravelMode() == TravelManager.WITHSEMI) {  //有连接
				travel.setMacAddress(SharedUtil.getNowBluetoothName());
				travel.setConsumptionNum(Integer.parseInt(SharedUtil.getConsumptionNum()));
			}else{
				travel.setMacAddress("NO");
				travel.setConsumptionNum(0);
			}
			historyId = HistoryManager.getInstance().insearTravel(travel);
			travel.setId((int) historyId);
			HistoryManager.getInstance().setCurrentTravel(travel);
		}
		
	}
	//有连接 车
	private void unlockBike(String consumptionNum) {
		if (SharedUtil.getConsumptionNum()!=null) {
			if (consumptionNum.equals(SharedUtil.getConsumptionNum())) {//相同车辆
					if(!SharedUtil.getActivityID().equals(HistoryManager.getInstance().getLastTravelActivityID())){
						newdata(1);
					}
					unlockBikeCommon();
				
			}else {
				SharedUtil.setConsumptionNum(consumptionNum);//更换车辆使用
				newdata(1);//有连接更新
				unlockBikeCommon();
			}
		}else {
			SharedUtil.setConsumptionNum(consumptionNum);
			newdata(1);//有连接
			unlockBikeCommon();
		}
	}
	
	/**
	 * Order matters: setControlboard makes the state TRAVELING before the tick is posted, and the
	 * tick only counts and reposts while in that state.
	 */
	private void unlockBikeCommon() {
		dimissWaitDialog();
		setElectric(true);
		initLocation();
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setControlboard(TravelManager.TRAVELING);
		unluckflag = true;
		timeHandler.postDelayed(task, 1000);
	}
	
	//无连接
	private void startWithOutSemi() {
		ToastX.show(getActivity(), "开始骑行");
		remoteID=String.valueOf(System.currentTimeMillis());
		newdata(2);//开始无连接更新
		initLocation();
		
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setControlboard(TravelManager.TRAVELING);
		timeHandler.postDelayed(task, 1000);//记录持续时间
	}
	
	private void checkPermission(String consumptionNum,long totalCalorie){
		// The increment comes before the unlock, so a second READY packet arriving before the
		// state changes is ignored by the handler.
		connectNum++;
		unlockBike(consumptionNum);//有连接开锁
		ToastX.show(getActivity(), "开始骑行");
	}
	
	// 根据控制器错误码提示错误信息
	private void showErrorToast(int errorCode) {
		// Each known controller code shows its string resource. Any other code shows nothing.
		switch (errorCode) {
		case 18:
			ToastX.show(getActivity(), getActivity().getString(R.string.Acc_Sensor_Warning));
			break;
		case 19:
			ToastX.show(getActivity(), getActivity().getString(R.string.Temperature_Warning));
			break;
		case 20:
			ToastX.show(getActivity(), getActivity().getString(R.string.None_Reset_Warning));
			break;
		case 21:
			ToastX.show(getActivity(), getActivity().getString(R.string.Voltage_Low));
			break;
		case 22:
			ToastX.show(getActivity(), getActivity().getString(R.string.Motor_Temperature_Warning));
			break;
		case 23:
			ToastX.show(getActivity(), getActivity().getString(R.string.Motor_Temp_Sensor_Broken));
			break;
		case 24:
			ToastX.show(getActivity(), getActivity().getString(R.string.Temp_Sensor_Broken));
			break;
		case 25:
			ToastX.show(getActivity(), getActivity().getString(R.string.Acc_Sensor_Broken));
			break;
		case 26:
			ToastX.show(getActivity(), getActivity().getString(R.string.Brk_Sensor_Broken));
			break;
		case 118:
			ToastX.show(getActivity(), getActivity().getString(R.string.Hall_Loss));
			break;
		case 119:
			ToastX.show(getActivity(), getActivity().getString(R.string.The_12_Voltage_fail));
			break;
		case 120:
			ToastX.show(getActivity(), getActivity().getString(R.string.Hardware_Protect));
			break;
		case 121:
			ToastX.show(getActivity(), getActivity().getString(R.string.Main_Power_Loss));
			break;
		case 129:
			ToastX.show(getActivity(), getActivity().getString(R.string.Conductor_Err));
			break;
		case 130:
			ToastX.show(getActivity(), getActivity().getString(R.string.Over_Voltage));
			break;
		case 131:
			ToastX.show(getActivity(), getActivity().getString(R.string.Over_Temperature));
			break;
		case 132:
			ToastX.show(getActivity(), getActivity().getString(R.string.Current_Sensor_Err));
			break;
		case 133:
			ToastX.show(getActivity(), getActivity().getString(R.string.Phase_Current_Abnormal));
			break;
		case 134:
			ToastX.show(getActivity(), getActivity().getString(R.string.Angle_Senosr_Err));
			break;
		case 135:
			ToastX.show(getActivity(), getActivity().getString(R.string.Over_Speed));
			break;
		case 136:
			ToastX.show(getActivity(), getActivity().getString(R.string.Motor_Over_Temperature));
			break;
		case 137:
			ToastX.show(getActivity(), getActivity().getString(R.string.Hall_Angel_Err));
			break;
		case 145:
			ToastX.show(getActivity(), getActivity().getString(R.string.Current_Sensor_Init_Fail));
			break;
		case 146:
			ToastX.show(getActivity(), getActivity().getString(R.string.Hall_Init_Fail));
			break;
		case 147:
			ToastX.show(getActivity(), getActivity().getString(R.string.Parameter_Err));
			break;
		case 148:
			ToastX.show(getActivity(), getActivity().getString(R.string.Angel_Sensor_None_Cal));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Resets every figure to its zero form, with the time shown as "00:00:00".
	 */
	private void cleanAllBoard(){
		cleanBoard();
		mCalorieTv.setText("0");
		mCurrentTravelTimeTv.setText("00:00:00");
		mThisTravelTv.setText("0.00");
		mMaxSpeedHourTv.setText("0");
		mAverageSpeedHourTv.setText("0");
		mMltitudeTV.setText("0");
	}
	
	private void setSpeed(int speed){
		// Clamps the index into the dashboards range. For example, 75 shows the last frame, and -3
		// shows the plain dashboard at index 0.
		if (speed>60) {
			speed=60;
		}else if (speed<0) {
			speed=0;
		}
		mDashboardRunImage.setBackgroundResource(dashboards[speed]);
	}
	
	/**
	 * 设置页面控制控件布局
	 * 1：初始状态 显示开始
	 * 2：行进状态 显示暂停
	 * 3：暂停状态 显示继续
	 * 4：完成状态 显示开始
	 */
	public void setControlboard(int state){
		// Also writes the state into TravelManager, so this call is what changes the trip state
		// that the tick and the handler test. READY and COMPETE give the same layout, and values
		// that match no case change nothing.
		switch (state) {
		case TravelManager.READY:
			TravelManager.getInstance().setCurrentTravelState(TravelManager.READY);
			btnStart.setVisibility(View.VISIBLE);
			btnStart.setEnabled(true);
			controlLayout.setVisibility(View.GONE);
			controlLayout.setEnabled(false);
			break;
		case TravelManager.TRAVELING:
			TravelManager.getInstance().setCurrentTravelState(TravelManager.TRAVELING);
			btnStart.setVisibility(View.GONE);
			btnStart.setEnabled(false);
			controlLayout.setVisibility(View.VISIBLE);
			controlLayout.setEnabled(true);
			imgPause.setBackground(getResources().getDrawable(R.drawable.pause));
			tvPause.setText(getResources().getString(R.string.pause_travel));
			break;
		case TravelManager.ONPAUSE:
			TravelManager.getInstance().setCurrentTravelState(TravelManager.ONPAUSE);
			btnStart.setVisibility(View.GONE);
			btnStart.setEnabled(false);
			controlLayout.setVisibility(View.VISIBLE);
			controlLayout.setEnabled(true);
			imgPause.setBackground(getResources().getDrawable(R.drawable.start));
			tvPause.setText(getResources().getString(R.string.recover_travel));
			break;
		case TravelManager.COMPETE:
			TravelManager.getInstance().setCurrentTravelState(TravelManager.COMPETE);
			btnStart.setVisibility(View.VISIBLE);
			btnStart.setEnabled(true);
			controlLayout.setVisibility(View.GONE);
			controlLayout.setEnabled(false);
			break;
		default:
			break;
		}
	}
	
	//--------------------------------------------------------------------

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1://解码返回值
					// Shows the controller's error first. The unlock branches then break early,
					// which skips the battery update for that packet.
					int result =ControllerDataParseKY.getInstance().errorCode();
					LogX.d("result 错误码：",String.valueOf(result));
					showErrorToast(result);// 提示错误信息
					// The first packet while READY creates a new remoteID, unlocks the bike and
					// records the controller's total calories as the trip's baseline.
					// refreshTravelData subtracts that baseline.
					if (TravelManager.getInstance().getCurrentTravelState()==TravelManager.READY) {//初始状态
						Integer consumptionNumber=ControllerDataParseKY.getInstance().getConsumptionNum();
						final String consumptionNum=consumptionNumber.toString();
						long totalCalorie=ControllerDataParseKY.getInstance().getTotalCalorie();//总消耗卡路里
						if (connectNum == 0) {	
							remoteID=String.valueOf(System.currentTimeMillis());
							LogX.e(TAG,"开机次数："+consumptionNum+"总消耗卡路里："+totalCalorie);
							checkPermission(consumptionNum,totalCalorie);
							// The baseline is stored after checkPermission, but the tick it
							// started first fires a second later, so the baseline is already set
							// when calories are first computed.
							TravelManager.getInstance().setStartCal(totalCalorie);
							LogX.e(TAG,String.valueOf(totalCalorie));
							break;
						}
					}else if (TravelManager.getInstance().getCurrentTravelState()==TravelManager.ONPAUSE) {//暂停状态
						// The first packet while paused resumes the trip without creating a new
						// record.
						if (connectNum == 0) {
							connectNum++;
							unlockBikeCommon();
							break;
						}
					}
					int mHandlerEletricity =ControllerDataParseKY.getInstance().getStateOfCharge();//电量
					setPower(mHandlerEletricity);
					LogX.d("result 电量：",String.valueOf(mHandlerEletricity));
					break;
				// A connect resets connectNum, so the next packet can unlock or resume, and it
				// registers this fragment for controller data again.
				case HANDLER_CONNECT_SUCCESS: // 连接成功
					refreshConnectStateTV(true);
					connectNum=0;
					initCallback();
					break;
				case HANDLER_CONNECT_FAILED: // 连接失败
					ToastX.show(getActivity(),getResources().getString(R.string.bluetooth_connect_failed));
					refreshConnectStateTV(false);
					break;
				default:
					break;
				}
			}
		};
		
		/**
		 * Registers this fragment as DataManager's data callback. It runs on every resume and
		 * every connect.
		 */
		public void initCallback(){	
			DataManager.getInstance().setmConfigControllerDataCallback(this);
		}
		
		@Override
		public void onResume() {
			super.onResume();
			initCallback();
		}

		@Override
		public void onPause() {
			super.onPause();
		}

		@Override
		public void onStop() {
			super.onStop();
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			timeHandler.removeCallbacks(task); // a rebuilt view starts the timer again in initData
		}

	/**
	 * Maps the charge to four icons: below 5 shows power_0, 5 to 33 shows power_1, 34 to 65 shows
	 * power_2, and 66 or more shows power_3. For example, 50 shows power_2.
	 */
	private void setPower(int currentPower) {// 设置电池电量
		if (currentPower < 5) {
			mPowerImage.setBackgroundResource(R.drawable.power_0);
		} else if (currentPower < 34) {
			mPowerImage.setBackgroundResource(R.drawable.power_1);
		} else if (currentPower < 66) {
			mPowerImage.setBackgroundResource(R.drawable.power_2);
		} else {
			mPowerImage.setBackgroundResource(R.drawable.power_3);
		}
	}
	
	/**
	 * Row id returned by insearTravel, or looked up by getHistoryID when a linked record is
	 * rebuilt.
	 */
	private long historyId;
	/**
	 * A time-based id set at each start and written into every saved record.
	 */
	private String remoteID;
	private Boolean broadcastFlag = false;
	private Boolean isConnectDefault = false;
	/**
	 * The last device passed to connectBLE, so connectBLE(null) can reconnect to it.
	 */
	public String bluetoothAddress = null;
	public String bluetoothName = null;

	private TimerTask autoConnTimerTask;
	private Timer autoConnTimer;

 	private static final int HANDLER_CONNECT_SUCCESS = 321;
 	private static final int HANDLER_CONNECT_FAILED = 322;

 	@Override
 	public void result() {
		Message msg=new Message();
		msg.what=1;
		handler.sendMessage(msg);
	}
 	
 	/**
 	 * Posts the connect result to `handler`, which colours the status view and re-registers the
 	 * callback.
 	 */
 	public void connectSucceed(){
 		Message msg=new Message();
		msg.what=HANDLER_CONNECT_SUCCESS;
		handler.sendMessage(msg);
 	}
 	
 	public void connectFail() {
 		Message msg=new Message();
		msg.what=HANDLER_CONNECT_FAILED;
		handler.sendMessage(msg);
	}
 	
     private Handler timeHandler = new Handler();
     /**
      * Reposts itself every second only while the state is TRAVELING. Any other state stops the
      * chain after the current run, even without removeCallbacks. Each run adds one to `second`,
      * mirrors it and the catch time into TravelManager, and redraws.
      */
     private Runnable task = new Runnable() {
         @Override
         public void run() {
     		if (TravelManager.getInstance().getCurrentTravelState()==TravelManager.TRAVELING) {
       	         timeHandler.postDelayed(this, 1000);
     	         ++second;
     	         TravelManager.getInstance().setCurrentTravelTime(second);
     	         TravelManager.getInstance().setCurrentCatchTime(DateUtil.getCrurentTime());
     	         refreshTravelData(second);
			}
 	        
         }
     };

	/**
	 * Redraws the figures with the current `second` when a "unit_changed" broadcast arrives, so
	 * the units switch without waiting for a tick.
	 */
	private class MyBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("unit_changed")) {
					refreshTravelData(second); // redraws the figures in the new unit
				}
			}
		}
	}
	
	/**
	 * Builds the connect intent from the given device, or from the remembered address and name
	 * when the device is null. It returns without connecting if nothing is remembered. It hands
	 * the intent to MainActivity.initBluetooth and sets the activity result to 2.
	 */
	public void connectBLE(BlueBean device) {// 连接
		Intent intent = new Intent();
		if (device == null) {
			if (bluetoothAddress != null && bluetoothName != null) {
				intent.putExtra("DEVICE_NAME",
						bluetoothName);
				intent.putExtra(
						"DEVICE_ADDRESS",
						bluetoothAddress);
			} else {
				return;
			}
		} else {
			bluetoothAddress=device.getAddress();
			bluetoothName=device.getName();
			intent.putExtra("DEVICE_NAME",
					device.getName());
			intent.putExtra(
					"DEVICE_ADDRESS",
					device.getAddress());
			
		}
		if (getActivity() != null) {
			getMainActivity().initBluetooth(intent);
			if(device!=null){
				SharedUtil.setNowMacAddress(device.getAddress());
			}
			getActivity().setResult(2, intent);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		super.onDestroy();
		// Unregisters the receiver registered in initData.
		if (mMyBroadCastReceiver!=null) {
			getActivity().unregisterReceiver(mMyBroadCastReceiver);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2 with RESULT_OK is handled. Mode 2 starts a phone-only trip at once.
		// Mode 1 sets linked mode and connects, and that trip starts only when a controller packet
		// reaches the handler.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			int mode=bundle.getInt("mode");
			String address=bundle.getString("deviceaddress");
			String name=bundle.getString("devicename");
			if (mode==2) {//无连接 
				TravelManager.getInstance().setCurrentTravelMode(TravelManager.WITHOUTSEMI);
				startWithOutSemi();
			}
			if (mode==1) {//有连接
				TravelManager.getInstance().setCurrentTravelMode(TravelManager.WITHSEMI);
				BlueBean bb = new BlueBean(name, address);
				connectBLE(bb);
				SharedUtil.setNowMacAddress(bb.getAddress());
				SharedUtil.setNowBluetoothName(bb.getName());	
			}
		}
	}
	
	/**
	 * Reuses message 1. It reruns the whole controller-result path, including the battery update
	 * and, when connectNum is 0, the unlock.
	 */
	public void update(){		
		Message msg=new Message();
		msg.what=1;
		handler.sendMessage(msg);
	}
	
	
	// --------------------------------------------------------------------	

	private void refreshTravelData(long sec) {
		mCurrentTravelTimeTv.setText(DateUtil.secToTimeSec(sec));
		
		String speedUnit = SettingsManager.getInstance().getCurrentUnit();
		// Only the exact string "km/h" counts as kilometres. Any other unit takes the mile branch
		// below.
		boolean isKM = speedUnit.equals("km/h");
		
		double mileageTmp = 0;
		
		double currentMileage = TravelManager.getInstance().getCurrentTravelDistance();// 里程
		mileageTmp = currentMileage;
		mThisTravelTv.setText(String.format("%.2f", mileageTmp)); 
		// Runs before setTravelCal below, so for a linked trip the saved calorie value is the one
		// from the previous tick.
		refreshBickData();
		
		double speed = 0;int consumptionOfCal = 0;
		if (TravelManager.getInstance().getCurrentTravelMode() == TravelManager.WITHOUTSEMI) {// 无连接
			// A phone-only trip uses distance * 9.7 * 0.6, so 10 gives 58.2, truncated to 58.
			consumptionOfCal = (int) (TravelManager.getInstance().getCurrentTravelDistance() * 9.7 * 0.6); //卡路里
			speed = TravelManager.getInstance().getCurrentSpeed(); 
		}else if (TravelManager.getInstance().getCurrentTravelMode() == TravelManager.WITHSEMI) {  //有连接
			// 卡路里=车辆返回的总卡路里-开始行程前的总卡路里+（无连接中行程*9.7*0.6）
			consumptionOfCal = (int) ((ControllerDataParseKY.getInstance().getTotalCalorie()-TravelManager.getInstance().getStartCal())+TravelManager.getInstance().getCurrentTravelNoConnectDistance()*9.7*0.6); //卡路里
			LogX.e(TAG,TravelManager.getInstance().getStartCal()+",,,,,"+ControllerDataParseKY.getInstance().getTotalCalorie());
			speed = ControllerDataParseKY.getInstance().getSpeed();
		}
		TravelManager.getInstance().setTravelCal(consumptionOfCal);
		
		// The top speed is tracked in the raw unit. Only the display copies below are converted,
		// so switching units does not alter it.
		if (speed>maxSpeed) {
			maxSpeed=speed;
		}
		// For example, 2.5 over 900 s gives 2.5 / 900 * 3600 = 10.0. The zero check keeps the
		// division from producing a non-finite value before the first tick.
		if (sec!=0) {
			averageSpeed=currentMileage/sec*3600;
		}else {
			averageSpeed=0;
		}
		
		double avgSpeedTmp = averageSpeed;
		double maxSpeedTmp = maxSpeed;
		double nowSpeedTmp = speed;
		
		
		if (!isKM) {
			// The mile branch overwrites the distance text set above with the converted value.
			mThisTravelTv.setText(String.format("%.2f", StringUtils.toMile(currentMileage)));
			maxSpeedTmp = StringUtils.toMile(maxSpeedTmp);
			avgSpeedTmp = StringUtils.toMile(avgSpeedTmp);
			nowSpeedTmp = StringUtils.toMile(nowSpeedTmp);
			mUnitAverageSpeedTV.setText("mile/h");
			mUnitMaxSpeedTV.setText("mile/h");
			mTotalMileageUtilsTV.setText("mile");
		} else {
			mUnitAverageSpeedTV.setText("km/h");
			mUnitMaxSpeedTV.setText("km/h");
			mTotalMileageUtilsTV.setText("KM");
		}
		
		// The text truncates while the dashboard frame rounds with DecimalFormat's default
		// half-even rule. For example, 12.6 shows "12" on frame 13, and 12.5 gives frame 12.
		mCurrentSpeedHourTv.setText(String.valueOf(((int)nowSpeedTmp)));
		int nowSpeedInt = 0;
		double s=1;
		nowSpeedTmp*=s;
		DecimalFormat decimalFormat = new DecimalFormat("0");
		String format = decimalFormat.format(nowSpeedTmp);
		nowSpeedInt = Integer.parseInt(format);
		setSpeed(nowSpeedInt);


		mMaxSpeedHourTv.setText(String.valueOf((int)maxSpeedTmp));
		
		mAverageSpeedHourTv.setText(String.valueOf(String.format("%.2f", avgSpeedTmp)));
		
		
		mCalorieTv.setText(String.valueOf(consumptionOfCal));
		mMltitudeTV.setText(String.format("%.2f", TravelManager.getInstance().getCurrentAltitude()));
	}
	
	/**
	 * Set in onAttach by casting the host to MainActivity, which throws ClassCastException under
	 * any other activity.
	 */
	FragmentCallBack fragmentCallBack = null;

	// 更新当前行程记录
	private void refreshBickData() {
		double currentMileage = TravelManager.getInstance().getCurrentTravelDistance();// 里程
		int travelTime = (int) TravelManager.getInstance().getCurrentTravelTime();
		int consumptionCalorie;
		if (TravelManager.getInstance().getCurrentTravelMode() == TravelManager.WITHSEMI) {//有连接
			consumptionCalorie = (int) TravelManager.getInstance().getTravelCal();
		} else {
			consumptionCalorie = (int) (TravelManager.getInstance().getCurrentTravelDistance() * 9.7 * 0.6);
		}
		if (travelTime > 1) {
			TravelHistory travel = HistoryManager.getInstance().getCurrentTravel();
			if (travel == null) {
				travel = new TravelHistory();
				String AccountID = SharedUtil.getAccountID();
				travel.setAccountID(AccountID);
				travel.setAveVelocity((int) averageSpeed);
				travel.setState(2);
				if (TravelManager.getInstance().getCurrentTravelMode() == TravelManager.WITHSEMI) {//有连接
					int tempID = Integer.parseInt(SharedUtil.getConsumptionNum());
					travel.setConsumptionNum(tempID);
					historyId = HistoryManager.getInstance().getHistoryID(tempID, SharedUtil.getNowBluetoothName());
					travel.setId((int) historyId);
					remoteID = HistoryManager.getInstance().getRemoteID(tempID, SharedUtil.getNowBluetoothName());
					travel.setRemote_id(remoteID);
					travel.setDate(HistoryManager.getInstance().getHistoryTime(tempID, SharedUtil.getNowBluetoothName()));
				} else {
					travel = HistoryManager.getInstance().getLastTravel();
				}
				HistoryManager.getInstance().setCurrentTravel(travel);
			} else {
				travel.setMileage(String.format("%.2f", currentMileage));
				travel.setTravelTime(travelTime);
				travel.setCalorie(consumptionCalorie);
				travel.setAveVelocity((int) averageSpeed);
				travel.setMaxVelocity((int) maxSpeed);
				travel.setState(2);
				HistoryManager.getInstance().updateTravel(travel);
				HistoryManager.getInstance().setCurrentTravel(travel);
				TravelManager.getInstance().getCurrentTravelMode();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		fragmentCallBack = (MainActivity) activity;
	}
}

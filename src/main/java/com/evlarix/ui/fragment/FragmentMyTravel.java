/*
 * Runs a ride dashboard that starts, pauses and finishes rides, either linked over Bluetooth to a
 * bike controller (WITHSEMI mode) or with the phone alone (WITHOUTSEMI). Controller reports arrive
 * through result(), are posted to the handler as message 1, and the first report after a start
 * unlocks the bike and creates the ride's TravelHistory row; later reports refresh power, gear and
 * light. While the state is TRAVELING, a one-second Runnable advances the elapsed seconds, redraws
 * the figures and rewrites the current history row, and the GPS listener adds distance and stores
 * one TravelRecord per fix. Ride state, distance and calories are shared through the TravelManager
 * singleton, and the activity ID, consumption number and device name through SharedUtil. Finishing
 * stops the timer and GPS, zeroes the counters, marks the row finished and opens the report
 * screen.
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
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ky.bluetooth.manager.ControllerDataParseKY;
import com.ky.bluetooth.manager.DataManager;
import com.ky.bluetooth.manager.SendTravelSetting;
import com.ky.business.bike.view.activity.TravelInfo;
import com.ky.business.connect.view.activity.ConnectBike;
import com.ky.business.connect.view.activity.ConnectBikeDualMode;
import com.ky.business.connect.view.adapter.BlueBean;
import com.ky.business.connect.view.adapter.ConnectSearchAdapter;
import com.ky.util.UtilMethod;
import com.evlarix.R;
import com.evlarix.logic.HistoryManager;
import com.evlarix.logic.RecordManager;
import com.evlarix.logic.SettingsManager;
import com.evlarix.logic.TravelManager;
import com.evlarix.model.TravelRecord;
import com.evlarix.model.TravelHistory;
import com.evlarix.ui.BaseFragment;
import com.evlarix.ui.MainActivity;
import com.evlarix.ui.ReportActivity;
import com.evlarix.utils.DateUtil;
import com.evlarix.utils.SharedUtil;
import com.evlarix.utils.ToastX;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for the dashboard buttons, as the DataManager callback whose
 * result() feeds the handler, and as the gesture listener whose horizontal flings change the
 * assist gear.
 */
public class FragmentMyTravel extends BaseFragment implements View.OnClickListener,
		DataManager.ConfigControllerDataCallback, TabHost.TabContentFactory, GestureDetector.OnGestureListener {
	private static final int CONNECTION_STATUS_TV = 1;
	private Handler mHandler;
	/**
	 * Ten-second limit after a connection attempt starts; if waitFlag is still true by then, the
	 * wait dialogs are dismissed.
	 */
	private static final long SCAN_PERIOD = 10000;
	public BluetoothAdapter mBluetoothAdapter;
	private BluetoothDevice mDevice;
	protected static final String TAG = "FragmentMyTravel";
	private ConnectSearchAdapter mBLEAdapter;
	private ImageView mPowerImage,mModelImageview,mDashboardRunImage;
	View mConnectionStatusView;
	private RelativeLayout btnStart;
	private ImageView btnPause;
	private ImageView btnCompete,mLightButton,mGearTv,mDetailImage;
	/**
	 * Message codes posted by connectSucceed and connectFail and handled on the handler's thread.
	 */
	private static final int HANDLER_CONNECT_SUCCESS = 321;
	private static final int HANDLER_CONNECT_FAILED = 322;

	private Timer autoConnTimer;
	private TimerTask autoConnTimerTask;

	/**
	 * Timestamp string set when a ride starts, written into the history row and into every
	 * TravelRecord; in controller mode refreshBickData can replace it with the ID stored for the
	 * current consumption number.
	 */
	private String remoteID;
	private Boolean broadcastFlag = false;
	/**
	 * Set to true when a controller connection starts and cleared by unlockBikeCommon, so the
	 * timeout runnable only dismisses the dialog when no unlock happened within SCAN_PERIOD.
	 */
	private Boolean waitFlag;
	private long historyId;
	/**
	 * Last state of charge reported by the controller; the light toggle needs more than 9 and a
	 * gear change needs more than 10.
	 */
	private int nowPower;
	private Animation myAnimation;

	/**
	 * Elapsed ride seconds, advanced by task, restored in initData from TravelManager or the last
	 * history row, and zeroed in finishTravel.
	 */
	private long second;// 秒数
	/**
	 * Both speeds are recomputed every tick in refreshTravelData and are truncated to int when
	 * shown or stored.
	 */
	private double averageSpeed = 0.0;
	private double maxSpeed = 0.0;
	private boolean clearMileage = false;
	private TextView mThisTravelTv;
	private TextView mCurrentTravelTimeTv;
	private TextView mMltitudeTV;
	private TextView mCalorieTv;
	private TextView mMaxSpeedHourTv;
	private TextView mAverageSpeedHourTv;
	private TextView mCurrentSpeedHourTv, mCurrentSpeedUnitHourTv;
	private Typeface typeface;
	private LinearLayout controlLayout;
	private static final String FONT_DIGITAL_7 = "fonts"+ File.separator + "tt120m.ttf";
	FragmentCallBack fragmentCallBack = null;

	private Boolean isConnectDefault = false;

	/**
	 * Static flag that is set on every unlock and cleared only when a controller-mode ride
	 * finishes, so it can be read without an instance of this fragment.
	 */
	public static boolean unluckflag = false;
	MyBroadCastReceiver mMyBroadCastReceiver;

	private boolean isElectric = false;// 电源开关

	/**
	 * Holds one of 0, 4, 8 or 9; fling gestures step along that sequence and controller reports
	 * overwrite it through showGear.
	 */
	private int nowGear;

	/**
	 * Created without an explicit Looper, so it runs on the thread that builds the fragment;
	 * callbacks from the Bluetooth side post here before any view is touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Controller report. Error codes get a toast first, then the ride state picks one of
			// three paths: start a ride, resume a paused one, or refresh the power, gear and light
			// widgets.
			case 1:

				int errorCode = ControllerDataParseKY.getInstance().errorCode();
				showErrorToast(errorCode);
				// 更新UI控制
				if (TravelManager.getInstance().getCurrentTravelState() == TravelManager.READY) {
					Integer num = ControllerDataParseKY.getInstance()
							.getConsumptionNum();
					String number = num.toString();
					long StartCaloroe = ControllerDataParseKY.getInstance().getTotalCalorie();
					if (connectNum == 0) {
						remoteID = System.currentTimeMillis() + "";
						checkPermission(number, StartCaloroe);// 解锁
						// The controller's running calorie total at the start is saved so
						// refreshTravelData can subtract it; for example, a start total of 1200
						// and a later total of 1250 give 50 for this ride.
						TravelManager.getInstance().setStartCal(StartCaloroe);
						break;
					}
				} else if (TravelManager.getInstance().getCurrentTravelState() == TravelManager.ONPAUSE) {
					// After a reconnection while paused, the first report resumes the ride; the
					// increment makes sure later reports on the same link do not resume it again.
					if (connectNum == 0) {
						connectNum++;
						unlockBikeCommon();
						break;
					}

				}
				// 控制板电量更新
				int pi = ControllerDataParseKY.getInstance().getStateOfCharge();
				setPower(pi);
				nowPower = pi;

				// 控制板档位更新AssistMotorGear
				int gear = ControllerDataParseKY.getInstance()
						.getAssistMotorGear();
				showGear(gear);

				// 车灯
				mCurrentLightState = ControllerDataParseKY.getInstance()
						.getLightStatus();
				showLightSwitch(mCurrentLightState);

				break;
			// Resetting connectNum lets the next report start or resume a ride, and re-registering
			// the callback routes reports from the new link to this fragment.
			case HANDLER_CONNECT_SUCCESS:

				refreshConnectStateTV(true);
				connectNum = 0;
				initCallback();
				break;
			case HANDLER_CONNECT_FAILED:
				ToastX.show(getActivity(), getResources().getString(
						R.string.bluetooth_connect_failed));
				refreshConnectStateTV(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Writes the running figures into the current TravelHistory each tick, but only from the
	 * second second on (travelTime above 1). With no current row it sets one and returns, so the
	 * figures are first written on the following tick. Phone-only calories are km × 9.7 × 0.6; for
	 * example, 10 km gives 58.2, stored as 58.
	 */
	private void refreshBickData() {
		int travelTime = 0;
		int consumptionCalorie = 0;
		double currentMileage = TravelManager.getInstance()
				.getCurrentTravelDistance();// 当前行程里程
		if (TravelManager.getInstance().getCurrentTravelMode() == TravelManager.WITHSEMI) {
			travelTime = (int) TravelManager.getInstance()
					.getCurrentTravelTime();// 当前行程时间
			consumptionCalorie = (int) TravelManager.getInstance()
					.getTravelCal();
		} else {
			travelTime = (int) TravelManager.getInstance().getCurrentTravelTime();
			consumptionCalorie = (int) (TravelManager.getInstance()
					.getCurrentTravelDistance()
					* 9.7 * 0.6);
		}
		if (travelTime > 1) {
			TravelHistory travel = HistoryManager.getInstance()
					.getCurrentTravel();
			if (travel == null) {
				travel = new TravelHistory(); // 初始化一条
				String AccountID = SharedUtil.getAccountID();
				travel.setAccountID(AccountID);
				travel.setAveVelocity((int) averageSpeed);
				travel.setState(2);
				if (TravelManager.getInstance().getCurrentTravelMode() == TravelManager.WITHSEMI) {// 连接模式

					// Integer.parseInt throws NumberFormatException if the stored consumption
					// number is not a decimal integer.
					int travel_num = Integer.parseInt(SharedUtil
							.getConsumptionNum());
					travel.setConsumptionNum(travel_num);// 插入编号
					// In controller mode the row is found again from the consumption number and
					// the device name, so its ID, remote ID and date match the row inserted by
					// newdata.
					historyId = HistoryManager.getInstance().getHistoryID(
							travel_num, SharedUtil.getNowBluetoothName());
					travel.setId((int) historyId);
					remoteID = HistoryManager.getInstance().getRemoteID(
							travel_num, SharedUtil.getNowBluetoothName());
					travel.setRemote_id(remoteID);
					
					travel.setDate(HistoryManager.getInstance().getHistoryTime(travel_num, SharedUtil.getNowBluetoothName()));
				} else {
					// In phone-only mode the object built above is replaced by the last stored
					// travel, so the account, speed and state set on it are not used.
					travel = HistoryManager.getInstance().getLastTravel();

				}

				HistoryManager.getInstance().setCurrentTravel(travel);
			} else {
				// Mileage is kept as text with two decimals, for example 3.14159 km becomes
				// "3.14".
				travel.setMileage(String.format("%.2f", currentMileage));
				travel.setTravelTime(travelTime);
				travel.setCalorie(consumptionCalorie);
				travel.setAveVelocity((int) averageSpeed);
				travel.setMaxVelocity((int) maxSpeed);
				travel.setState(2);

				HistoryManager.getInstance().updateTravel(travel);
				HistoryManager.getInstance().setCurrentTravel(travel);
				if (TravelManager.getInstance().getCurrentTravelMode() == TravelManager.WITHSEMI) {

				}

			}
		}

	}

	/**
	 * 新建一条行程记录并存入数据库
	 * 
	 * @param mode
	 */
	private void newdata(int mode) {
		// Inserts a fresh history row and makes it current, even when a current row already
		// exists: the existing object is refilled and inserted again, which gives it a new ID.
		// Time starts at 0. The calorie comes from the controller parser in controller mode and is
		// 0 otherwise. Rows without a controller store "NO" as the address and 0 as the
		// consumption number.
		double currentMileage = TravelManager.getInstance()
				.getCurrentTravelDistance();
		int travelTime = 0;
		int consumptionCalorie = 0;
		if (TravelManager.getInstance().getCurrentTravelMode() == TravelManager.WITHSEMI) {
			travelTime = 0;
			consumptionCalorie = ControllerDataParseKY.getInstance()
					.getTheConsumptionOfKaluri();
		} else {
			travelTime = 0;
			consumptionCalorie = 0;
		}
		TravelHistory travel = HistoryManager.getInstance()
				.getCurrentTravel();
		// New object: state 1 and a two-decimal mileage string.
		if (travel == null) {
			travel = new TravelHistory();
			travel.setDate(DateUtil.getDate(System.currentTimeMillis(),
					"yyyy-MM-dd HH:mm"));
			String AccountID = SharedUtil.getAccountID();
			travel.setActivity_id(SharedUtil.getActivityID());
			travel.setAccountID(AccountID);
			travel.setMileage(String.format("%.2f", currentMileage));
			travel.setTravelTime(travelTime);
			travel.setCalorie(consumptionCalorie);
			travel.setAveVelocity((int) averageSpeed);
			travel.setMaxVelocity((int) maxSpeed);
			travel.setState(1);
			travel.setRemote_id(remoteID);
			if (TravelManager.getInstance().getCurrentTravelMode() == TravelManager.WITHSEMI) {
				travel.setMacAddress(SharedUtil.getNowBluetoothName());
				travel.setConsumptionNum(Integer.parseInt(SharedUtil
						.getConsumptionNum()));
			} else {
				travel.setMacAddress("NO");
				travel.setConsumptionNum(0);
			}
			historyId = HistoryManager.getInstance().insearTravel(travel);
			travel.setId((int) historyId);
			HistoryManager.getInstance().setCurrentTravel(travel);
		} else {
			travel.setDate(DateUtil.getDate(System.currentTimeMillis(),
					"yyyy-MM-dd HH:mm"));
			String AccountID = SharedUtil.getAccountID();
			travel.setActivity_id(SharedUtil.getActivityID());
			travel.setAccountID(AccountID);
			travel.setMileage(currentMileage + "");
			travel.setTravelTime(travelTime);
			travel.setCalorie(consumptionCalorie);
			travel.setAveVelocity((int) averageSpeed);
			travel.setRemote_id(remoteID);
			if (TravelManager.getInstance().getCurrentTravelMode() == TravelManager.WITHSEMI) {
				travel.setMacAddress(SharedUtil.getNowBluetoothName());
				travel.setConsumptionNum(Integer.parseInt(SharedUtil
						.getConsumptionNum()));
			} else {
				travel.setMacAddress("NO");
				travel.setConsumptionNum(0);
			}
			historyId = HistoryManager.getInstance().insearTravel(travel);
			travel.setId((int) historyId);
			HistoryManager.getInstance().setCurrentTravel(travel);
		}
	}

	/**
	 * 解锁车辆，编号变化或新活动时新建行程记录
	 * 
	 * @param number
	 *            控制器上报的编号
	 */
	private void unlockBike(String number) {
		if (SharedUtil.getConsumptionNum() != null) {
			if (number.equals(SharedUtil.getConsumptionNum())) {
				if (!SharedUtil.getActivityID().equals(
						HistoryManager.getInstance().getLastTravelActivityID())) {
					newdata(1);
				}
				unlockBikeCommon();
			} else {
				SharedUtil.setConsumptionNum(number);
				newdata(1);
				unlockBikeCommon();
			}
		} else {
			SharedUtil.setConsumptionNum(number);
			newdata(1);
			unlockBikeCommon();
		}
	}

	/**
	 * Shared start and resume path for controller rides. It closes the wait dialog, clears
	 * waitFlag so the timeout does nothing, sends the power switch-on frame, starts GPS, keeps the
	 * screen on, and sets TRAVELING before posting the first tick, because task only counts in
	 * that state.
	 */
	private void unlockBikeCommon() {
		UtilMethod.dismissProgressDialog(getActivity());
		waitFlag = false;
		setElectric(true);
		initLocation();
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setControlboard(TravelManager.TRAVELING);
		unluckflag = true;
		timehandler.postDelayed(task, 1000); // 启动计时
	}

	/**
	 * 不连接车辆直接开始骑行
	 */
	private void startWithOutSemi() {
		ToastX.show(getActivity(), "开始骑行");
		remoteID = System.currentTimeMillis() + "";
		newdata(2);
		initLocation();
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setControlboard(TravelManager.TRAVELING);
		timehandler.postDelayed(task, 1000); // 启动计时
	}

	/**
	 * connectNum is raised before the unlock so that later reports on this connection skip the
	 * start branch in the handler.
	 */
	private void checkPermission(String consumptionNum, long totalCalorie) {
		connectNum++;
		unlockBike(consumptionNum);
		ToastX.show(getActivity(), "开始骑行");
	}

	/**
	 * 根据控制器故障码提示
	 * 
	 * @param errorCode
	 */
	private void showErrorToast(int errorCode) {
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
	 * Count of start or resume actions on the current connection. Zero means the next READY or
	 * ONPAUSE report acts on the ride; a connection success and a start while linked both set it
	 * back to 0.
	 */
	private int connectNum = 0;

	/**
	 * View whose background shows the link state in refreshConnectStateTV; while it is null, that
	 * colouring is skipped.
	 */
	public View getmConnectionStatusView() {
		return mConnectionStatusView;
	}

	public void setmConnectionStatusView(View mConnectionStatusView) {
		this.mConnectionStatusView = mConnectionStatusView;
	}

	@Override
	public void initView() {

		mLightButton = (ImageView) mainView.findViewById(R.id.light_switch_btn);
		mModelImageview = (ImageView)mainView.findViewById(R.id.run_model_imageview);
		mDashboardRunImage = (ImageView)mainView.findViewById(R.id.dashboard_cal_image);
		mDetailImage=(ImageView)mainView.findViewById(R.id.detail_image);

		mAverageSpeedHourTv = (TextView) mainView
				.findViewById(R.id.average_speed_per_hour_tv);
		mMaxSpeedHourTv = (TextView) mainView
				.findViewById(R.id.max_speed_per_hour_tv);
		mCurrentSpeedHourTv = (TextView) mainView
				.findViewById(R.id.current_speed_per_hour);
		mCurrentSpeedUnitHourTv = (TextView) mainView
				.findViewById(R.id.tv_speed_unit);
		mGearTv = (ImageView) mainView
				.findViewById(R.id.img_gear);
		mPowerImage = (ImageView) mainView
				.findViewById(R.id.power_image);
		mMltitudeTV = (TextView) mainView
				.findViewById(R.id.altitude_tv);
		mCalorieTv = (TextView) mainView
				.findViewById(R.id.calorie_tv);
		mThisTravelTv = (TextView) mainView
				.findViewById(R.id.current_travel_distance_tv1);

		mCurrentTravelTimeTv = (TextView) mainView
				.findViewById(R.id.current_travel_time_tv);

		btnStart = (RelativeLayout) mainView.findViewById(R.id.controlBoardStart);
		btnPause = (ImageView) mainView.findViewById(R.id.controlBoardPause);
		btnCompete = (ImageView) mainView
				.findViewById(R.id.controlBoardCompete);
		controlLayout = (LinearLayout) mainView.findViewById(R.id.lvControaB2);

		typeface = Typeface.createFromAsset(getActivity().getAssets(),
				FONT_DIGITAL_7);
		mThisTravelTv.setTypeface(typeface);
		mCurrentTravelTimeTv.setTypeface(typeface);
		mMltitudeTV.setTypeface(typeface);
		mCalorieTv.setTypeface(typeface);
		mCurrentSpeedHourTv.setTypeface(typeface);
		mAverageSpeedHourTv.setTypeface(typeface);
		mMaxSpeedHourTv.setTypeface(typeface);

		controlLayout.setVisibility(View.GONE);
		controlLayout.setEnabled(false);
		
		
		final GestureDetector mGestureDetector=new GestureDetector(getActivity(), this);
		
		MainActivity.MyOnTouchListener myOnTouchListener = new MainActivity.MyOnTouchListener() {

			@Override
			public boolean onTouch(MotionEvent ev) {
				boolean result= mGestureDetector.onTouchEvent(ev);
				return result;
			}
		};
		((MainActivity) getActivity()).registerMyOnTouchListener(myOnTouchListener);
	}

	@Override
	public void initListener() {
		mGearTv.setOnClickListener(this);
		btnStart.setOnClickListener(this);
		btnPause.setOnClickListener(this);
		btnCompete.setOnClickListener(this);
		mLightButton.setOnClickListener(this);
		mDetailImage.setOnClickListener(this);

		initData();
	}

	@Override
	public void initData() {
		btAdapter = BluetoothAdapter.getDefaultAdapter();

		// The gear is treated as 0 until a controller report says otherwise.
		nowGear = 0;

		// The null check keeps the receiver from being registered twice when the view is rebuilt;
		// onDestroy unregisters it.
		if (mMyBroadCastReceiver == null) {
			mMyBroadCastReceiver = new MyBroadCastReceiver();
			IntentFilter intentFilter = new IntentFilter("unit_changed");
			getActivity().registerReceiver(mMyBroadCastReceiver, intentFilter);
		}

		if (TravelManager.getInstance().getCurrentTravelState() == TravelManager.TRAVELING || TravelManager
				.getInstance().getCurrentTravelState() == TravelManager.ONPAUSE) {
			if (TravelManager.getInstance().getCurrentTravelMode() == TravelManager.WITHSEMI) {
				btAdapter = BluetoothAdapter.getDefaultAdapter();
				BluetoothManager bluetoothManager = (BluetoothManager) getActivity()
						.getSystemService(Context.BLUETOOTH_SERVICE);
				BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, MainActivity.REQUEST_ENABLE_BT);
				}
				// Asks the user for 300 seconds of discoverability whenever the adapter is not
				// already connectable and discoverable.
				if (btAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
					Intent intent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
					intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
							300);
					startActivity(intent);
				}

				mCalorieTv.setText(TravelManager.getInstance().getTravelCal()
						+ "");// 卡路里计算

				maxSpeed = HistoryManager.getInstance().getMaxSpeed(SharedUtil.getActivityID());// 此处为初始化
				mMaxSpeedHourTv.setText((int) maxSpeed + "");

				double currentMileage = TravelManager.getInstance()
						.getCurrentTravelDistance();
				mThisTravelTv.setText(String.format("%.2f", currentMileage));

				second = TravelManager.getInstance().getCurrentTravelTime();
				mCurrentTravelTimeTv.setText(DateUtil.secToTimeSec(second));

				// Through setControlboard this also moves TravelManager's state to ONPAUSE, so
				// task stops counting until the user resumes.
				setControlboard(TravelManager.ONPAUSE);
			} else {
				TravelHistory travel = HistoryManager.getInstance()
						.getLastTravel();

				second = travel.getTravelTime();
				mCalorieTv.setText(travel.getCalorie() + "");
				mMaxSpeedHourTv.setText(travel.getMaxVelocity() + "");
				mThisTravelTv.setText(travel.getMileage());
				if (TravelManager.getInstance().getCurrentTravelState() == TravelManager.TRAVELING) {
					second = TravelManager.getInstance().getCurrentTravelTime();
					mCurrentTravelTimeTv.setText(DateUtil
							.secToTimeSec(second));
					setControlboard(TravelManager.TRAVELING);
					if (TravelManager.getInstance().getCurrentTravelMode() == TravelManager.WITHOUTSEMI) {
						timehandler.postDelayed(task, 1000); // 启动计时
					}
				} else {
					setControlboard(TravelManager.ONPAUSE);
					mCurrentTravelTimeTv.setText(DateUtil
							.secToTimeSec(second));
				}

			}
		}

	}

	private BluetoothAdapter btAdapter;

	/**
	 * 初始化GPS定位设备
	 */
	private void initLocation() {
		mLocationManager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);// 初始化LocationManager实例
		if (!mLocationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			ToastX.show(getActivity(), "请开启GPS...");

			Intent i = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(i, 0);
		}
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mLocationListener);
	}

	/**
	 * Previous GPS fix. While it is null, the next fix adds no distance and only becomes the start
	 * point; finishTravel clears it.
	 */
	private Location mLastLocation;
	/**
	 * Sequence number for the ride's track records, pre-incremented so the first record gets 1,
	 * and reset in finishTravel.
	 */
	private int mOrdinal;

	/**
	 * Each GPS fix while recording adds the step to the ride's distance (and to the distance ridden
	 * without the bike's link in mode 1), sets speed and altitude, and stores the step as a
	 * TravelRecord of the ride's track.
	 */
	private final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			TravelManager manager = TravelManager.getInstance();
			if (manager.getCurrentTravelState() == TravelManager.TRAVELING && mLastLocation != null) {
				// distanceTo returns metres, so a 250 m step adds 0.25 km.
				double km = mLastLocation.distanceTo(location) / 1000.0;
				manager.setCurrentTravelDistance(manager.getCurrentTravelDistance() + km);
				if (manager.getCurrentTravelMode() == TravelManager.WITHSEMI && !manager.isConnected()) {
					manager.setCurrentTravelNoConnectDistance(manager.getCurrentTravelNoConnectDistance() + km);
				}
				// Converts GPS speed from m/s to km/h, for example 5 m/s becomes 18.
				manager.setCurrentSpeed((int) (location.getSpeed() * 3.6));
				manager.setCurrentAltitude(location.getAltitude());
				// The record takes the controller's speed only in controller mode while the link
				// is up; otherwise it takes the GPS speed just stored.
				int velocity = manager.getCurrentTravelMode() == TravelManager.WITHSEMI && manager.isConnected()
						? (int) ControllerDataParseKY.getInstance().getSpeed() : manager.getCurrentSpeed();
				TravelRecord record = new TravelRecord(0, SharedUtil.getActivityID(), SharedUtil.getAccountID(),
						remoteID, System.currentTimeMillis(),
						mLastLocation.getLatitude() + "," + mLastLocation.getLongitude(),
						location.getLatitude() + "," + location.getLongitude(), location.getAltitude(), velocity,
						(int) second, (int) manager.getTravelCal(), ++mOrdinal);
				record.setDistance(km);
				RecordManager.getInstance().insearTravel(record);
			}
			// The previous fix moves on even while paused, so ground covered during a pause is not
			// added when the ride resumes.
			mLastLocation = location;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};




	@Override
	public int getLayoutResID() {
		return R.layout.fragment_travel;
	}






	/**
	 * @Description: 设置档位
	 * @param gear
	 */
	private void setGear(int gear) {
		if (TravelManager.getInstance().isConnected()) {
			if (gear == 0) {
				SendTravelSetting.getInstance().setAssistMotorGear(
						(byte) 0);

			} else if (gear == 4) {
				SendTravelSetting.getInstance().setAssistMotorGear(
						(byte) 4);

			} else if (gear == 8) {
				SendTravelSetting.getInstance().setAssistMotorGear(
						(byte) 8);
			} else if (gear == 9) {
				SendTravelSetting.getInstance().setAssistMotorGear(
						(byte) 9);
			}

			DataManager.getInstance().sendMessage(
					SendTravelSetting.getInstance().getData());
		} else {
			ToastX.show(getActivity(), "请连接到自行车");
		}
	}

	/**
	 * @Description: 根据档位切换图片
	 * @param gear
	 */
	private void showGear(int gear) {
		if (gear == 0) {
			mGearTv.setImageResource(R.drawable.gearp);

		} else if (gear == 4) {
			mGearTv.setImageResource(R.drawable.gear1);

		} else if (gear == 8) {
			mGearTv.setImageResource(R.drawable.gear2);

		} else if (gear == 9) {
			mGearTv.setImageResource(R.drawable.gears);

		}
		nowGear = gear;
	}

	/**
	 * Last light state reported by the controller, where 1 means on.
	 */
	private int mCurrentLightState = 0;
	

	/**
	 * @Description: 切换车灯，电量过低时不发送
	 */
	private void doLightSwitch() {
		if (nowPower > 9) {
			if (mCurrentLightState == 1) {
				SendTravelSetting.getInstance().setLightOff();
			} else {
				SendTravelSetting.getInstance().setLightOn();
			}
			DataManager.getInstance().sendMessage(
					SendTravelSetting.getInstance().getData());
		}
	}

	private void showLightSwitch(int mCurrentLightState2) {
		if (mCurrentLightState2 == 1) {
			mLightButton.setImageResource(R.drawable.light_on);
		} else {
			mLightButton.setImageResource(R.drawable.light_off);
		}

	}

	/**
	 * 
	@Description: 清空控制板
	 */
	public void cleanBoard() {
		mCurrentSpeedHourTv.setText(0 + "");
		setSpeed(0);
	}

	/**
	 * Keeps isElectric in step with the switch command and sends the frame at once.
	 */
	private void setElectric(Boolean state) {
		if (state) {
			SendTravelSetting.getInstance().setSwitchOn();
			isElectric = true;
		} else {
			SendTravelSetting.getInstance().setSwitchOff();
			isElectric = false;
		}
		DataManager.getInstance().sendMessage(
				SendTravelSetting.getInstance().getData());
	}

	/**
	 * 修改顶部连接状态及颜色
	 * 
	 * @param status
	 *            是否连接蓝牙
	 */
	public void refreshConnectStateTV(boolean status) {
		int connectionStateColor = getResources().getColor(R.color.travel_selected_model_color_38DDCC);
		if (!status) {
			// 蓝牙已断开
			connectionStateColor = getResources().getColor(R.color.red);
			myAnimation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.close_icon);
			mGearTv.startAnimation(myAnimation);
			mDetailImage.startAnimation(myAnimation);
			mLightButton.startAnimation(myAnimation);
			mPowerImage.setImageResource(R.drawable.horseshoe_right);
			myAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mCurrentSpeedUnitHourTv.setVisibility(View.VISIBLE);
					mGearTv.setVisibility(View.INVISIBLE);
					mDetailImage.setVisibility(View.INVISIBLE);
					mLightButton.setVisibility(View.INVISIBLE);
				}
			});
			TravelManager.getInstance().setConnected(false);

			getActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {// 蓝牙连接成功
			myAnimation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.show_icon);
			mCurrentSpeedUnitHourTv.setVisibility(View.INVISIBLE);
			mGearTv.setVisibility(View.VISIBLE);
			mDetailImage.setVisibility(View.VISIBLE);
			mLightButton.setVisibility(View.VISIBLE);
			mGearTv.startAnimation(myAnimation);
			mDetailImage.startAnimation(myAnimation);
			mLightButton.startAnimation(myAnimation);

			TravelManager.getInstance().setConnected(true);

			getActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		if (getmConnectionStatusView() != null)
			getmConnectionStatusView().setBackgroundColor(connectionStateColor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.controlBoardStart: // 开始
			// Each start makes a new activity ID from the current time. State 1 plus connectNum 0
			// lets the next controller report start the ride. Without a connection, ConnectBikeDualMode
			// opens with request code 2, handled in onActivityResult.
			if (!SharedUtil.isLogin()) {
				ToastX.show(getActivity(), "请登录");
			} else {
				String ActivityID = System.currentTimeMillis() + "";
				SharedUtil.setActivityID(ActivityID);
				TravelManager.getInstance().setCurrentTravelState(TravelManager.READY);
				if (!TravelManager.getInstance().isConnected()) {
					Intent itConnect = new Intent();
					itConnect.setClass(getActivity(), ConnectBikeDualMode.class);
					super.startActivityForResult(itConnect, MainActivity.REQUEST_CONNECT_BT);
				} else {
					connectNum = 0;
				}
			}
			break;
		case R.id.controlBoardPause:
			// Pausing removes the pending tick. GPS keeps running, but the listener only records
			// while the state is TRAVELING.
			if (TravelManager.getInstance().getCurrentTravelState() == TravelManager.TRAVELING) {
				setControlboard(TravelManager.ONPAUSE);
				ToastX.show(getActivity(), "暂停记录轨迹数据");
				timehandler.removeCallbacks(task);
			} else {
				if (TravelManager.getInstance().getCurrentTravelMode() == TravelManager.WITHSEMI) {
					// While unlinked, resuming opens the connect screen. After the link comes
					// back, the success message resets connectNum and the next ONPAUSE report
					// resumes the ride through unlockBikeCommon.
					if (!TravelManager.getInstance().isConnected()) {
						Intent itConnect = new Intent();
						itConnect.setClass(getActivity(), ConnectBike.class);
						super.startActivityForResult(itConnect, MainActivity.REQUEST_CONNECT_BT);
					} else {
						timehandler.postDelayed(task, 1000); // 启动计时
						setControlboard(TravelManager.TRAVELING);
						ToastX.show(getActivity(), "恢复记录轨迹数据");
					}

				} else {
					// Phone-only resume restarts the tick directly, with no confirmation toast.
					timehandler.postDelayed(task, 1000); // 启动计时
					setControlboard(TravelManager.TRAVELING);

				}
			}

			break;
		case R.id.controlBoardCompete:

			makeCompete();
			break;

		case R.id.light_switch_btn:
			if (TravelManager.getInstance().isConnected()) {
				doLightSwitch();
			} else {
				ToastX.show(getActivity(), "请连接到自行车");
			}

			break;
		case R.id.detail_image://底部行程信息
			if (TravelManager.getInstance().isConnected()) {
				Intent itTripInfo = new Intent();
				itTripInfo.setClass(getActivity(), TravelInfo.class);
				getActivity().startActivity(itTripInfo);
			} else {
				ToastX.show(getActivity(), "请连接到自行车");
			}
			
			break;
		case R.id.img_gear:
			ToastX.show(getActivity(), "左右滑动切换档位");
			break;
		default:
			break;
		}
	}

	/**
	 * @Description: 完成
	 */
	private void makeCompete() {
		if (TravelManager.getInstance().getCurrentTravelMode() == TravelManager.WITHSEMI) {
			if (TravelManager.getInstance().isConnected()) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage(getString(R.string.affirm_compete_withsemi));
				builder.setTitle(getString(R.string.hint));

				builder.setPositiveButton(getString(R.string.finish),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finishTravel();
							}
						});
				builder.setNegativeButton(getString(R.string.cancel),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				finishTravel();
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getString(R.string.affirm_compete_withoutsemi));
			builder.setTitle(getString(R.string.hint));

			builder.setPositiveButton(getString(R.string.finish),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finishTravel();
						}
					});
			builder.setNegativeButton(getString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}

	}

	/**
	 * Stops the tick and GPS, zeroes the time, distance and speed counters, marks the activity's
	 * history row with finish time and state 4, and opens the report for that activity. The
	 * history lookup and the report intent use the old activity ID, so the new ID must be set only
	 * at the end.
	 */
	private void finishTravel() {
		timehandler.removeCallbacks(task); // 关闭计时器
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(mLocationListener);
		}
		mLastLocation = null;
		mOrdinal = 0;
		TravelManager.getInstance().setCurrentTravelTime(0);
		second = 0;
		if (TravelManager.getInstance().getCurrentTravelMode() == TravelManager.WITHSEMI) {
			unluckflag = false;
		}

		// The name stays while the link does, as the next start then skips the connect screen.
		if (!TravelManager.getInstance().isConnected()) {
			SharedUtil.setNowBluetoothName("");
		}

		// The COMPETE layout matches READY's; the stored state then moves on to READY so the
		// dashboard is idle for the next start.
		setControlboard(TravelManager.COMPETE);
		TravelManager.getInstance().setCurrentTravelState(TravelManager.READY);
		maxSpeed = 0;
		TravelManager.getInstance().setCurrentTravelDistance(0.0);
		TravelManager.getInstance().setCurrentTravelNoConnectDistance(0.0);

		cleanAllBoard();// 清空所有数据，第二次上来为0

		String id = SharedUtil.getActivityID();
		TravelHistory history = HistoryManager.getInstance()
				.getSingleTravelbyActivity(id);
		history.setFinishTime(DateUtil.getDate(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm"));
		history.setState(4);
		HistoryManager.getInstance().updateTravel(history);

		Intent itFinish = new Intent();
		itFinish.setClass(getActivity(), ReportActivity.class);
		itFinish.putExtra("ActivityID", id);
		getActivity().startActivity(itFinish);
		SharedUtil.setActivityID(System.currentTimeMillis() + "");
	}

	/**
	 * Resets every figure on the dashboard, so a new ride starts at zero on screen.
	 */
	private void cleanAllBoard() {
		cleanBoard();// 处理仪表盘
		mCalorieTv.setText("0");
		mCurrentTravelTimeTv.setText("00:00:00");
		mThisTravelTv.setText("0.00");
		mMaxSpeedHourTv.setText("0");
		mAverageSpeedHourTv.setText("0");
		mMltitudeTV.setText("0");
		mCurrentSpeedHourTv.setText("0");

	}

	/**
	 * Picks the speed-arc image by km/h band. For example, 18 shows horseshoe_left3, 33 falls in
	 * the 28–33 band (horseshoe_left5) because that test comes first, 34 shows horseshoe_left6,
	 * and zero or negative values show the base image.
	 */
	private void setSpeed(int speed) {
		if (speed <= 5) {
			mDashboardRunImage.setImageResource(R.drawable.horseshoe_left);
		} else if (speed <= 10 && speed > 5) {
			mDashboardRunImage.setImageResource(R.drawable.horseshoe_left1);
		} else if (speed <= 15 && speed > 10) {
			mDashboardRunImage.setImageResource(R.drawable.horseshoe_left2);
		} else if (speed <= 20 && speed > 15) {
			mDashboardRunImage.setImageResource(R.drawable.horseshoe_left3);
		} else if (speed <= 27 && speed > 20) {
			mDashboardRunImage.setImageResource(R.drawable.horseshoe_left4);
		} else if (speed <= 33 && speed > 27) {
			mDashboardRunImage.setImageResource(R.drawable.horseshoe_left5);
		} else if (speed >= 33) {
			mDashboardRunImage.setImageResource(R.drawable.horseshoe_left6);
		}

	}

	/**
	 * Every ride state change made here also writes the state to TravelManager, which task and the
	 * location listener read; values outside the four states change nothing.
	 */
	public void setControlboard(int state) {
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
			btnPause.setImageResource(R.drawable.pause);
			break;
		case TravelManager.ONPAUSE:
			TravelManager.getInstance().setCurrentTravelState(TravelManager.ONPAUSE);
			btnStart.setVisibility(View.GONE);
			btnStart.setEnabled(false);
			controlLayout.setVisibility(View.VISIBLE);
			controlLayout.setEnabled(true);
			btnPause.setImageResource(R.drawable.recover);
			break;

		case TravelManager.COMPETE:
			TravelManager.getInstance().setCurrentTravelState(TravelManager.COMPETE);
			btnStart.setVisibility(View.VISIBLE);
			btnStart.setEnabled(true);
			controlLayout.setVisibility(View.GONE);
			controlLayout.setEnabled(false);
			break;
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		fragmentCallBack = (MainActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		initCallback();
	}

	public void initCallback() {
		DataManager.getInstance().setmConfigControllerDataCallback(this);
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
		timehandler.removeCallbacks(task); // a rebuilt view starts the timer again in initData
	}

	/**
	 * Charge bands pick the power image; 45 shows horseshoe_right3, and anything above 70 shows
	 * horseshoe_right5.
	 */
	private void setPower(int pi) {
		if (pi <= 10) {
			mPowerImage.setImageResource(R.drawable.horseshoe_right1);
		} else if (pi <= 30 && pi > 10) {
			mPowerImage.setImageResource(R.drawable.horseshoe_right2);
		} else if (pi <= 50 && pi > 30) {
			mPowerImage.setImageResource(R.drawable.horseshoe_right3);
		} else if (pi <= 70 && pi > 50) {
			mPowerImage.setImageResource(R.drawable.horseshoe_right4);
		} else {
			mPowerImage.setImageResource(R.drawable.horseshoe_right5);
		}
	}

	/**
	 * Given a device, it remembers its name and address; given null, it reconnects to the
	 * remembered one, or returns if none is known. The intent goes to MainActivity.initBluetooth,
	 * and the host activity's result is set to 2 with the same extras.
	 */
	public void connectBLE(BlueBean blueBean) {
		Intent intent = new Intent();
		if (blueBean == null) {
			if (bluetoothAddress != null && bluetoothName != null) {
				intent.putExtra("DEVICE_NAME", bluetoothName);
				intent.putExtra("DEVICE_ADDRESS", bluetoothAddress);
			} else {
				return;
			}
		} else {
			bluetoothAddress = blueBean.getAddress();
			bluetoothName = blueBean.getName();
			intent.putExtra("DEVICE_NAME", blueBean.getName());
			intent.putExtra("DEVICE_ADDRESS", blueBean.getAddress());
		}
		if (getActivity() != null) {

			(getMainActivity()).initBluetooth(intent);
			if (blueBean != null) {
				SharedUtil.setNowMacAddress(blueBean.getAddress());
			}

			getActivity().setResult(2, intent);
		}
	}

	/**
	 * Last device passed to connectBLE, reused when it is called with null.
	 */
	public String bluetoothAddress = null;
	public String bluetoothName = null;
	@Override
	public void result() {

		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);

	}

	public void connectSucceed() {
		Message msg = new Message();
		msg.what = HANDLER_CONNECT_SUCCESS;
		handler.sendMessage(msg);

	}

	public void connectFail() {
		Message msg = new Message();
		msg.what = HANDLER_CONNECT_FAILED;
		handler.sendMessage(msg);

	}

	public void update() {
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);

	}

	/**
	 * Unregisters the receiver that initData registered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		super.onDestroy();
		if (mMyBroadCastReceiver != null) {
			getActivity().unregisterReceiver(mMyBroadCastReceiver);
		}
	}

	/**
	 * Handler that carries the one-second tick; removing task from it is how pausing, finishing
	 * and view teardown stop the timer.
	 */
	private Handler timehandler = new Handler();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case MainActivity.REQUEST_CONNECT_BT:
			if (resultCode == Activity.RESULT_OK) {
				Bundle b = data.getExtras();
				int mode = b.getInt("mode");
				String deviceAddress = b.getString("deviceaddress");
				String deviceName = b.getString("devicename");

				if (mode == TravelManager.WITHOUTSEMI) {
					TravelManager.getInstance().setCurrentTravelMode(TravelManager.WITHOUTSEMI);
					startWithOutSemi();
				}
				if (mode == TravelManager.WITHSEMI) {

					TravelManager.getInstance().setCurrentTravelMode(TravelManager.WITHSEMI);
					UtilMethod.showProgressDialog(getActivity(), "正在连接，请稍等...");
					waitFlag = true; // 连接状态
					// A new Handler is created on each connect; its runnable only acts if no
					// unlock has cleared waitFlag by then.
					mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (waitFlag) {
								dimissWaitDialog();
								UtilMethod.dismissProgressDialog(getActivity());
							}
						}
					}, SCAN_PERIOD);

					BlueBean bb = new BlueBean(deviceName, deviceAddress);
					connectBLE(bb);

					SharedUtil.setNowMacAddress(bb.getAddress());

					SharedUtil.setNowBluetoothName(bb.getName());

				}
			}
			break;
		}

	}

	/**
	 * @Description: 刷新行程信息
	 * @param sec
	 *            行程秒数
	 */
	private void refreshTravelData(long sec) {
		double speed = 0;
		int calorie = 0;
		mCurrentTravelTimeTv.setText(DateUtil.secToTimeSec(sec)); // 显示计时

		SettingsManager.getInstance().getCurrentUnit().equals("km/h");

		double currentMileage = TravelManager.getInstance()
				.getCurrentTravelDistance();// 当前行程里程

		mThisTravelTv.setText(String.format("%.2f", currentMileage));

		refreshBickData();
		if (TravelManager.getInstance().getCurrentTravelMode() == TravelManager.WITHOUTSEMI) {
			calorie = (int) (TravelManager.getInstance()
					.getCurrentTravelDistance()
					* 9.7 * 0.6);
			speed = TravelManager.getInstance()
					.getCurrentSpeed();
		} else if (TravelManager.getInstance().getCurrentTravelMode() == TravelManager.WITHSEMI) {
			// Controller calories are the controller total minus the start total, plus 9.7 × 0.6
			// per km ridden unlinked. For example, 1250 − 1200 + 2 km × 5.82 = 61.64, stored as
			// 61.
			calorie = (int) ((ControllerDataParseKY.getInstance()
					.getTotalCalorie() - TravelManager.getInstance()
					.getStartCal()) + TravelManager.getInstance()
					.getCurrentTravelNoConnectDistance() * 9.7 *0.6);

			speed = ControllerDataParseKY.getInstance()
					.getSpeed();
			// With the link down, the GPS speed stands in for the controller speed.
			if(!TravelManager.getInstance().isConnected()){
				speed = TravelManager.getInstance()
						.getCurrentSpeed();
			}
		}

		TravelManager.getInstance().setTravelCal(calorie);
		if (speed > maxSpeed) {
			maxSpeed = speed;
		}

		if (sec != 0) {
			averageSpeed = currentMileage / sec * 3600;
		} else {
			averageSpeed = 0;
		}

		mCurrentSpeedHourTv.setText((int) speed + "");

		// DecimalFormat("0") rounds half-even by default, so 12.5 gives 12 and 13.5 gives 14 for
		// the speed arc, while the text above truncates.
		DecimalFormat df = new DecimalFormat("0");
		int speedInt = Integer.parseInt(df.format(speed));
		setSpeed(speedInt);
		mMaxSpeedHourTv.setText((int) maxSpeed + "");
		mAverageSpeedHourTv.setText((int)averageSpeed + "");
		mCalorieTv.setText(calorie + "");
		mMltitudeTV.setText((int) TravelManager.getInstance()
				.getCurrentAltitude() + "");
	}

	/**
	 * Reposts itself before counting, and only while the state is TRAVELING. Any other state ends
	 * the chain without counting, and a later postDelayed restarts it.
	 */
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			if (TravelManager.getInstance().getCurrentTravelState() == TravelManager.TRAVELING) {

				timehandler.postDelayed(this, 1000);

				second++;
				TravelManager.getInstance().setCurrentTravelTime(second);// 开始计时

				TravelManager.getInstance().setCurrentCatchTime(DateUtil.getCrurentTime());
				refreshTravelData(second);
			}
		}
	};

	private class MyBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				// A unit change redraws the ride's figures; it is no controller report.
				if (action.equals("unit_changed")) {
					refreshTravelData(second);

				}
			}
		}
	}
	/**
	 * Created on the first initLocation call and null before it, which is why finishTravel checks
	 * it before removing updates.
	 */
	private LocationManager mLocationManager;

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	
	

	/**
	 * Steps the gear up 0 → 4 → 8 → 9; at 9 it stays and 9 is sent again. At a charge of 10 or
	 * below a toast blocks the change, and with no link nothing happens.
	 */
	public void flingDown() {
		if (TravelManager.getInstance().isConnected()) {

			if (nowPower <= 10) {
				ToastX.show(getActivity(), "电压过低，无法换挡");
			} else {

				if (nowGear == 8) {
					nowGear = 9;
				} else if (nowGear == 4) {
					nowGear = 8;
				} else if (nowGear == 0) {
					nowGear = 4;
				}
				setGear(nowGear);
			}
		}
	
	}

	/**
	 * Steps the gear down 9 → 8 → 4 → 0; at 0 it stays and 0 is sent again, under the same charge
	 * and link rules as flingDown.
	 */
	public void flingUp() {
		if (TravelManager.getInstance().isConnected()) {

			if (nowPower <= 10) {
				ToastX.show(getActivity(), "电压过低，无法换挡");
			} else {

				if (nowGear == 4) {
					nowGear = 0;
				} else if (nowGear == 8) {
					nowGear = 4;
				} else if (nowGear == 9) {
					nowGear = 8;
				}
				setGear(nowGear);
			}
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		try {
			if (e1.getX() - e2.getX() < -400) { 
				flingDown();
				return true;
			} else if (e1.getX() - e2.getX() > 400) {
				flingUp();
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	@Override
	public View createTabContent(String arg0) {
		return null;
	}

}

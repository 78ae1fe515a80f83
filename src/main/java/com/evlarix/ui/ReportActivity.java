/*
 * Shows a finished ride: the stored trip figures fill the text views, and the route segments are
 * drawn on a Baidu map as speed-colored polylines with start and end markers. initView looks up
 * the views, fills the figures through initBaseInfo, and posts a delayed message whose handler
 * starts InitLineAsyncTask. That task loads the segments off the main thread, then drawLine and
 * initMark render them and the upload button is enabled. The share button snapshots the map and
 * opens the one-key share panel. The upload button sends the trip that initBaseInfo built into
 * cyclingBean, together with its recorded data.
 */
package com.evlarix.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.ky.business.record.domain.CyclingBean;
import com.ky.business.record.request.RecordRequest;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.evlarix.R;
import com.evlarix.logic.HistoryManager;
import com.evlarix.logic.RecordManager;
import com.evlarix.model.TravelHistory;
import com.evlarix.track.model.List_LineInfo;
import com.evlarix.utils.ScreenShot;
import com.evlarix.utils.ToastX;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity {

	/**
	 * 里程上传按钮
	 */
	Button btnUpdate;
	/**
	 * Built only in initBaseInfo when a stored trip matches, and null otherwise; after drawing,
	 * the upload button is enabled only when this is non-null.
	 */
	CyclingBean cyclingBean;

	/**
	 * Scratch values that drawLine overwrites for every segment, so after drawing they hold the
	 * last segment drawn.
	 */
	String[] startlatlng = new String[2];
	String[] endlatlng = new String[2];

	// 当前线段终点经纬度
	Double endLat;
	Double endLng;
	// 当前线段起点经纬度
	Double startLat;
	Double startLng;
	// 线路经纬度
	String latlng_end;
	String latlng_start;

	/**
	 * Read from the launching intent's "ActivityID" extra and reused by the line task and by the
	 * upload.
	 */
	private String activityID;

	/*----------地图界面初始化-----------*/
	// 定位相关
	Double mCurrentLantitude;
	Double mCurrentLongitude;
	BitmapDescriptor mCurrentMarker;

	// UI相关
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private BaiduMap mBaiduMap;

	private RelativeLayout viewZero;
	private ImageView btnShare;

	private TextView tvMileage;
	private TextView tvCalorie;
	private TextView tvTime;
	private TextView tvVelocity;
	private TextView tvMaxVelocity;

	boolean isFirstLoc = true; // 是否首次定位

	// 搜索模块
	GeoCoder mSearch = null;
	/*----------地图界面初始化-----------*/
	private MapView mMapView = null;

	@Override
	public void initView() {
		initTitleBar(true);
		setTitleText(getString(R.string.report));
		// Initializes the Baidu map SDK with this context before the map view is fetched and
		// configured below.
		SDKInitializer.initialize(this);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));

		// Starts the map at zoom 17; initMark later only moves the center, so this zoom is kept.
		MapStatus mMapStatus = new MapStatus.Builder().zoom(17).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

		mBaiduMap.setMapStatus(mMapStatusUpdate);

		// Removes the map view's child at index 1; the zoom controls are then hidden separately by
		// hideZoomView.
		mMapView.removeViewAt(1);
		hideZoomView(mMapView);

		tvMileage = (TextView) findViewById(R.id.report_info_distance_ditail);

		tvCalorie = (TextView) findViewById(R.id.report_info_calorie_ditail);
		tvTime = (TextView) findViewById(R.id.report_info_time_ditail);
		tvVelocity = (TextView) findViewById(R.id.report_info_velocity_ditail);
		tvMaxVelocity = (TextView) findViewById(R.id.report_info_maxvelocity_ditail);
		btnShare = (ImageView) findViewById(R.id.btnShare);
		viewZero = (RelativeLayout) findViewById(R.id.report_distance_zero);

		btnUpdate = (Button) findViewById(R.id.report_updata);
		// Stays disabled until the line task finishes and a stored trip was found.
		btnUpdate.setEnabled(false);

		activityID = super.getIntent().getStringExtra("ActivityID");
		// Fills the figures synchronously; the route is drawn later by the task that the handler
		// starts.
		initBaseInfo(activityID);
		// The message is handled 50 ms later on this thread's looper, so initView returns before
		// InitLineAsyncTask is created and executed.
		showHandler.sendEmptyMessageDelayed(0, 50);

	}

	/**
	 * 隐藏百度地图自带的缩放控件
	 */
	private void hideZoomView(MapView mapView) {
		mBaiduMap = mapView.getMap();
		// Scans the direct children for the first ZoomControls and hides only that one.
		int childCount = mapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < childCount; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
	}

	/**
	 * Adds the start icon at startPoint and the end icon at endPoint, then animates the map center
	 * to endPoint; the end point comes first in the parameters, and the method returns true on
	 * every path.
	 */
	private boolean initMark(LatLng endPoint,
			LatLng startPoint) {

		/* 构建Icon */
		BitmapDescriptor bitmap_start = BitmapDescriptorFactory
				.fromResource(R.drawable.v3_icon_qidian);
		/* 构建MarkerOption，用于在地图上添加Marker */
		OverlayOptions option_start = new MarkerOptions().position(startPoint)
				.icon(bitmap_start);
		/* 在地图上添加Marker，并显示 */
		mBaiduMap.addOverlay(option_start);

		/* 构建Icon */
		BitmapDescriptor bitmap_end = BitmapDescriptorFactory
				.fromResource(R.drawable.v3_icon_zhongdian);
		/* 构建MarkerOption，用于在地图上添加Marker */
		OverlayOptions option_end = new MarkerOptions().position(endPoint).icon(
				bitmap_end);
		/* 在地图上添加Marker，并显示 */
		mBaiduMap.addOverlay(option_end);

		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(endPoint);
		mBaiduMap.animateMapStatus(u);

		return true;
	}

	private boolean drawLine(List_LineInfo item) {
		// Coordinates are stored as "lat,lng": index 0 is latitude and index 1 is longitude, so
		// "31.2,121.4" gives lat 31.2 and lng 121.4.
		endlatlng = item.getEnd_latlng().split(",");
		endLng = Double.parseDouble(endlatlng[1]);
		endLat = Double.parseDouble(endlatlng[0]);
		startlatlng = item.getStart_latlng().split(",");
		startLng = Double.parseDouble(startlatlng[1]);
		startLat = Double.parseDouble(startlatlng[0]);

		int speed = item.getSpeed();
		LatLng p1 = new LatLng(endLat, endLng);
		LatLng p2 = new LatLng(startLat, startLng);
		
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(p1);
		points.add(p2);
		
		// Speed falls into one of three bands, 1–7, 8–16, or 17 and above; for example, speed 10
		// matches only the middle band, while speed 0 or a negative speed matches none and leaves
		// the color at 0.
		int color = 0;
		if (speed>0 && speed<8) {
			color = 0xfffd454a;
		}
		if (speed >= 8 && speed < 17) {
			color = 0xfff4f24a;
		}
		if (speed >= 17) {
			color = 0xff9af173;
		}
		// Each segment becomes its own two-point polyline of width 12, so a route of n segments
		// adds n overlays.
		OverlayOptions ooPolyline = new PolylineOptions().width(12)
														.color(color)
														.points(points);

		mBaiduMap.addOverlay(ooPolyline);

		return true;
	}

	/**
	 * 初始化行程基本信息
	 */
	void initBaseInfo(String activityID) {
		// Looks up the stored trip by activity ID; if none is found, nothing is filled and
		// cyclingBean stays null.
		TravelHistory travel = HistoryManager.getInstance().getTravelbyActivity(activityID);
		if (travel != null) {
			tvMileage.setText(travel.getMileage());
			// Mileage is a string, and any value that parses to zero, such as "0" or "0.00",
			// reveals the zero-distance view.
			if (Double.valueOf(travel.getMileage()) == 0) {
				viewZero.setVisibility(View.VISIBLE);
			}
			tvCalorie.setText(travel.getCalorie() + "");
			int time = travel.getTravelTime();
			// 格式化显示的时间
			String dateTime = new StringBuilder(String.format("%02d", time/60)).append(":").append(String.format("%02d", time%60)).toString();
			tvTime.setText(dateTime);
			tvVelocity.setText(travel.getAveVelocity() + "");
			tvMaxVelocity.setText(travel.getMaxVelocity() + "");

			// Copies the trip into the upload bean; numbers become strings by appending "", and
			// the consumption count goes into ext1.
			cyclingBean = new CyclingBean();
			cyclingBean.setAppTridId(travel.getActivity_id());
			cyclingBean.setBikeMacAddress(travel.getMacAddress());
			cyclingBean.setUserId(travel.getAccountID());
			cyclingBean.setTripDistance(travel.getMileage());
			cyclingBean.setUseCalori(travel.getCalorie() + "");
			cyclingBean.setUseTime(travel.getTravelTime() + "");
			cyclingBean.setAverageSpeed(travel.getAveVelocity() + "");
			cyclingBean.setMaxSpeed(travel.getMaxVelocity() + "");
			cyclingBean.setCreateTime(travel.getDate());
			cyclingBean.setExt1(travel.getConsumptionNum()+"");
			cyclingBean.setFinishedTime(travel.getFinishTime());
			cyclingBean.setStatus(travel.getState()+"");
		}
	}


	@Override
	public void initListener() {
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The wait dialog stays up until the asynchronous snapshot callback hands back the
				// bitmap.
				showWaitDialog();
				// 点击分享按钮后，对地图截屏
				mMapView.getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {

					@Override
					public void onSnapshotReady(Bitmap snapshot) {
						// Hands the map bitmap to ScreenShot before the share panel opens;
						// showShare attaches the image at snyPic/snyShare.png under external
						// storage.
						ScreenShot.snyshoot(snapshot, ReportActivity.this);

						dimissWaitDialog();
						showShare();
					}
				});
			}
		});

		btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the activityID field, so the upload covers the same trip whose figures are
				// shown.
				updateCyclingInfoList(activityID);
			}

		});
	}

	@Override
	public void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the lifecycle to the MapView, whose onResume, onPause and onDestroy are kept in
		// step with the activity's.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Location display is switched off before the map view is destroyed.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_report;
	}

	private void showShare() {
		// Initializes ShareSDK on every share, then sets the title, text, image path and links
		// before showing the panel.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		String url = Environment.getExternalStorageDirectory().getPath() + File.separator + "snyPic" + "/snyShare.png";
		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.company.example/");
		// text是分享文本
		oks.setText("我的骑行记录");
		// imagePath是截图的本地路径
		oks.setImagePath(url);
		// 分享链接
		oks.setUrl("http://www.company.example/");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.company.example/");

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 将行程信息上传云平台
	 * 
	 * @param activityID
	 */
	private void updateCyclingInfoList(String activityID) {
		// Sends the single trip, wrapped as a list, with the recorded cycling info for this
		// activity ID; only the success callback is handled here, as a toast.
		RecordRequest.publicCycling(mockBean(cyclingBean), RecordManager.getInstance().getCyclingInfoList(activityID), new ResponseHandler() {

			@Override
			public void handleResponse(Object obj) {
					ToastX.show(ReportActivity.this, "上传成功！");
			}
		}, context, new HttpSetting(false));
	}

	/**
	 * 将单个行程包装为列表
	 * @param cb
	 * @return
	 */
	private List<CyclingBean> mockBean(CyclingBean cb) {
		// Wraps the given bean itself, not a copy, in a one-element list; a null bean yields a
		// list holding null.
		List<CyclingBean> beans = new ArrayList<CyclingBean>();
		CyclingBean bean = cb;
		beans.add(bean);
		return beans;
	}

	// 绘折线，绘标记
	class InitLineAsyncTask extends AsyncTask<Void, Integer, Integer> {
		// 获取路线
		List<List_LineInfo> item = new ArrayList<List_LineInfo>();
		// 起始标记位置经纬度
		String[] startmaker = new String[2];

		// 终止标记位置经纬度
		String[] endmaker = new String[2];
		// 起始标记位置经纬度
		Double startmakerLng;
		Double startmakerLat;
		// 终止标记位置经纬度
		Double endmakerLng;
		Double endmakerLat;

		/**
		 * Counts segments during onPostExecute; each run uses a new task instance, so the count
		 * starts at 0.
		 */
		int i = 0;

		@Override
		protected Integer doInBackground(Void... params) {
			// Loads the segments on a background thread and returns nothing useful; onPostExecute
			// reads the list back on the main thread.
			item = RecordManager.getInstance().getLine_Info_List(activityID);
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before loading; onPostExecute dismisses the dialog on both
			// of its paths.
			showWaitDialog();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A null list shows the empty-track toast; an empty list takes this branch, draws
			// nothing and can still enable upload.
			if (item != null) {
				for (List_LineInfo line : item) {
					i++;
					// The first segment's start becomes the start marker, and the last segment's
					// end becomes the end marker.
					if (i == 1) {
						startmaker = line.getStart_latlng().split(",");
						startmakerLng = Double.parseDouble(startmaker[1]);
						startmakerLat = Double.parseDouble(startmaker[0]);
					}
					// With a single segment both i == 1 and i == size hold, so the start and end
					// markers come from the same segment.
					if (i == item.size()) {
						endmaker = line.getEnd_latlng().split(",");
						endmakerLng = Double.parseDouble(endmaker[1]);
						endmakerLat = Double.parseDouble(endmaker[0]);
					}

					drawLine(line);
				}

				// The start and end fields are set in pairs, so this checks that at least one
				// segment was read before placing the markers.
				if (endmakerLat != null && startmakerLng != null) {
					LatLng p1 = new LatLng(endmakerLat, endmakerLng);
					LatLng p2 = new LatLng(startmakerLat, startmakerLng);
					initMark(p1, p2);
				}

				// 上传里程按钮设置为可操作 (only when a stored trip matched)
				btnUpdate.setEnabled(cyclingBean != null);

			} else {
				ToastX.show(ReportActivity.this, "轨迹信息为空");
			}
			dimissWaitDialog();
		}
	}

	// 延迟50毫秒启动绘制线路的任务
	Handler showHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			 // Each message creates a fresh task, since an AsyncTask can be executed only once.
			 InitLineAsyncTask initLineAsyncTask = new InitLineAsyncTask();
			 initLineAsyncTask.execute();
		}
	};

}

/*
 * Shows the user's own position and a tracked bike's reported position on a Baidu map, and offers
 * route help between them. Startup looks up the bike's identifier, fetches an access token, and
 * then polls the tracking endpoint every five seconds. Each tracking reply moves the bike marker,
 * reverse-geocodes the bike's address and fills the status panel. Separately, the location client
 * streams the phone's own fixes into myPlace, and the orientation sensor feeds the heading shown
 * on the user's marker. The flags isFirstLoc and isFind record whether each side has a first
 * position, and navigation needs both.
 */
package com.ky.business.bike.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.BikingRouteOverlay;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ky.Common;
import com.ky.business.bike.domain.BikeInfoBean;
import com.ky.business.bike.request.BikeRequest;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.ky.util.DateUtil;
import com.evlarix.R;
import com.evlarix.ui.BaseActivity;
import com.evlarix.utils.LogX;
import com.evlarix.utils.SharedUtil;
import com.evlarix.utils.ToastX;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

import java.net.URISyntaxException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在地图上显示我的位置和车辆的 GPS 位置
 */
public class BikePlace extends BaseActivity implements SensorEventListener, View.OnClickListener,
        OnGetGeoCoderResultListener, OnGetRoutePlanResultListener {
    // 车辆标记图标
    private BitmapDescriptor bdC;

    /**
     * Request ids passed as the NoHttp "what" value; onSucceed uses them to tell a token reply
     * from a tracking reply.
     */
    public static final int SHOW_TOKEN = 0;
    public static final int SHOW_TRACKING = 1;
    /**
     * Values of locationMode: MODE_CAR keeps the camera following the bike on every tracking
     * update, while MODE_MY leaves the camera alone.
     */
    public static final int MODE_CAR = 0;
    public static final int MODE_MY = 1;

    private static final String GPSAPPID = "YOUR_GPS_APP_ID";
    private static final String GPSSECRET = "YOUR_GPS_APP_SECRET";
    /**
     * The token request and the tracking request both go to this endpoint and differ only in the
     * type query parameter.
     */
    private static final String BASEURL = Common.COMMON_IP + "/OpenAPI.aspx";
    // MapView 是地图主控件
    private MapView mMapView = null;
    BitmapDescriptor mCurrentMarker;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private BaiduMap mBaiduMap;
    // 定位相关
    private LocationClient mLocClient;
    /**
     * Receives the phone's own location fixes once initBDLocation registers it with the location
     * client.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    Double mCurrentLantitude;
    Double mCurrentLongitude;

    /**
     * isFirstLoc is cleared by the first own-location fix and isFind is set by the first bike
     * position; the navigate button branches on the pair.
     */
    boolean isFirstLoc = true; // 是否首次定位
    boolean isFind = false;
    boolean isFinish = false;

    /**
     * Created once, on the first tracking reply; later replies only move it.
     */
    private Marker bikeMark;
    private RelativeLayout layoutBikeInfo;
    private TextView tvGeoName, tvRefreshTime, tvGPSRefreshTime,
            tvState;

    /**
     * Access token from the token reply; each tracking URL is built with it.
     */
    private String token = "";
    /**
     * Latest bike and user positions, both null until the first reply or fix; the locate and
     * navigate buttons read them.
     */
    private LatLng bikePlace;
    private LatLng myPlace;
    private String bikePlaceInfoCn;
    private ImageView btnSwitchMode, btnNavigate, btnRefresh;
    /**
     * Starts by following the bike; the locate button toggles it.
     */
    private int locationMode = MODE_CAR;
    private SensorManager mSensorManager = null;
    /**
     * Last compass azimuth from the orientation sensor, used as the direction of the next
     * own-location marker update.
     */
    private float currentDegree = 0f;
    /**
     * Tracks whether myListener is currently registered, so initBDLocation neither registers it
     * twice nor skips re-registering after a disable.
     */
    private boolean isRegisterMap;
    private GeoCoder mSearch = null;

    /**
     * Route search state: the first route line of the latest walking or biking result, the step
     * index nodeClick reads, and overlays that are created once and reused for later results.
     */
    RoutePlanSearch mRoutePlan = null;
    RouteLine route = null;
    int nodeIndex = -1;
    private BikingRouteOverlay routeOverlay;
    private WalkingRouteOverlay walkRouteOverlay;
    private PoiOverlay poiOverlay;
    /**
     * While true, both route overlays draw the icon_st and icon_en start and end markers.
     */
    boolean useDefaultIcon = true;

    private TextView popupText = null;

    /**
     * Holds only the most recently created request, which is the one onDestroy cancels.
     */
    Request<String> request = null;
    private RequestQueue requestQueue;
    /**
     * One listener serves both request kinds. A reply counts as successful only when its JSON
     * "code" is 0. Any other code, unparsable JSON or a transport failure only shows a toast, so
     * polling simply continues on the next tick.
     */
    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {

        @Override
        public void onStart(int what) {

        }

        // Dispatches on the request id: a token reply starts the polling loop, and a tracking
        // reply updates the map.
        @Override
        public void onSucceed(int what, Response<String> response) {
            if (what == SHOW_TOKEN) {
                String result = response.get();
                try {
                    JSONObject jsResult = new JSONObject(result);
                    int code = jsResult.optInt("code");
                    if (code == 0) {
                        btnRefresh.setVisibility(View.GONE);
                        token = jsResult.optString("access_token");
                        // Starts polling one second after the token arrives; from then on the task
                        // reschedules itself.
                        timeHandler.postDelayed(task, 1 * 1000);
                    } else {
                        ToastX.show(context, "网络请求错误");
                    }
                } catch (JSONException e) {
                    ToastX.show(context, "网络请求错误");
                    e.printStackTrace();
                }
            }
            if (what == SHOW_TRACKING) {
                String result = response.get();
                try {
                    JSONObject jsResult = new JSONObject(result);
                    int code = jsResult.optInt("code");
                    if (code == 0) {
                        btnRefresh.setVisibility(View.GONE);
                        LogX.e("httpGetTrack",jsResult.toString());
                        // Any successful tracking reply hides the refresh button and hands the
                        // whole JSON object to refreshLocation.
                        refreshLocation(jsResult);
                    } else {
                        ToastX.show(context, "网络请求错误");
                    }
                } catch (JSONException e) {
                    ToastX.show(context, "网络请求错误");
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode,
                long networkMillis) {
            ToastX.show(context, "网络请求错误");
        }

        @Override
        public void onFinish(int what) {

        }
    };

    /**
     * Binds the views and then runs initData, so the map, location client, geocoder and bike
     * lookup are all set up before initListener attaches the click handlers.
     */
    @Override
    public void initView() {
        initTitleBar(true);
        setTitleText(getString(R.string.device_place));
        // The HTTP library has to be initialized before getImei's callback creates a request
        // queue.
        NoHttp.initialize(getApplication());

        // 在使用 SDK 各组件之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        // 初始化地图
        mMapView = (MapView) findViewById(R.id.bmapView);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        btnSwitchMode = (ImageView) findViewById(R.id.btn_local);
        btnNavigate = (ImageView) findViewById(R.id.btn_navigate);
        btnRefresh = (ImageView) findViewById(R.id.btn_refresh);
        layoutBikeInfo = (RelativeLayout) findViewById(R.id.layout_gps_infp);
        tvGeoName = (TextView) findViewById(R.id.place);
        tvRefreshTime = (TextView) findViewById(R.id.netRefreshTime);
        tvGPSRefreshTime = (TextView) findViewById(R.id.refreshTime);
        tvState = (TextView) findViewById(R.id.state);
        initData();
    }

    @Override
    public void initListener() {
        // 地图控制按钮
        btnSwitchMode.setOnClickListener(this);
        btnNavigate.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
    }

    /**
     * Sets up the map, starts own-location updates, replaces the built-in zoom buttons with the
     * layout's buttons, creates the geocoder and route searcher, and finally starts the bike
     * lookup that leads to GPS polling.
     */
    @Override
    public void initData() {
        // 地图初始化
        mBaiduMap = mMapView.getMap();

        mBaiduMap.setMyLocationEnabled(true);// 开启定位图层
        // Enabled with GPS on, so the client runs in high-accuracy mode.
        initBDLocation(true, true);

        // mCurrentMarker is never assigned in this class, so it is passed as null here.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));

        // 设置缩放比例,更新地图状态
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().zoom(17).build());
        // After the zoom is set to 17, the line below removes the MapView child at index 1 by
        // position, so what gets hidden depends on the order in which the SDK adds its child
        // views.
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        // 隐藏比例尺,和自带缩放按钮
        mMapView.removeViewAt(1);
        showMyZoomBtn();
        initSensor();
        // 地理编码
        mSearch = GeoCoder.newInstance();
        // Reverse-geocode results arrive in onGetReverseGeoCodeResult, and route results in the
        // onGet...RouteResult methods, all on this activity.
        mSearch.setOnGetGeoCodeResultListener(this);
        mRoutePlan = RoutePlanSearch.newInstance();
        mRoutePlan.setOnGetRoutePlanResultListener(this);

        // Created once here and reused for the single bike marker.
        bdC = BitmapDescriptorFactory.fromResource(R.drawable.marker_bike);

        getImei();

    }

    /**
     * Device identifier sent as the imeis parameter of every tracking request; it is taken from
     * the bike info's ext1 field.
     */
    private String imei;
    private void getImei() {
        // Looks up the bike for the current account and bonded Bluetooth name. On success it
        // stores the identifier, creates the request queue and asks for a token. getNoHttpData
        // needs that queue, so no GPS request can go out until this lookup has succeeded.
        BikeRequest.queryBickInfo(SharedUtil.getAccountID(),SharedUtil.getBondBluetoothName(), new ResponseHandler() {
            @Override
            public void handleResponse(Object response) {
                // The reply is expected to carry the bike object under "data".
                BikeInfoBean bean = BikeRequest.parseJson2Comment(((JSONObject) response).optJSONObject("data"));
                imei = bean.getExt1();
                requestQueue = NoHttp.newRequestQueue();
                // With no network, the refresh button is shown so the user can retry the token
                // request later from onClick.
                if (checkNetwork()) {
                    String GPSurl = BASEURL + "?type=token&appid=" + GPSAPPID + "&secret="
                            + GPSSECRET;
                    getNoHttpData(GPSurl, SHOW_TOKEN);
                } else {
                    ToastX.show(context, "请连接到网络");
                    btnRefresh.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void handleException(Object exception) {
                ToastX.show(context, "获取车辆失败");
                super.handleException(exception);
            }
        }, context, new HttpSetting(true));
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_bike_place;
    }

    @Override
    public void onClick(View v) {
        // Three buttons: locate toggles the camera target, navigate plans a route to the bike, and
        // refresh retries the token request.
        switch (v.getId()) {
            case R.id.btn_local:
                // Toggles the mode and centers the camera on the new target right away. If that
                // position is not known yet, it only shows a toast, but the mode still changes.
                if (locationMode == MODE_MY) {
                    btnSwitchMode.setImageResource(R.drawable.btn_gps_my);
                    locationMode = MODE_CAR;
                    if (bikePlace != null) {
                        MapStatusUpdate u = MapStatusUpdateFactory
                                .newLatLng(bikePlace);
                        mBaiduMap.animateMapStatus(u);

                    } else {
                        ToastX.show(context, "获取车辆位置信息失败");
                    }
                } else {
                    btnSwitchMode.setImageResource(R.drawable.btn_gps_bike);
                    locationMode = MODE_MY;
                    if (myPlace != null) {
                        MapStatusUpdate u = MapStatusUpdateFactory
                                .newLatLng(myPlace);
                        mBaiduMap.animateMapStatus(u);
                    } else {
                        ToastX.show(context, "正在定位中");
                    }

                }

                break;
            case R.id.btn_navigate:
                // Needs both a bike position (isFind) and an own fix (isFirstLoc cleared). The
                // else branches name whichever side is still missing.
                if (isFind && !isFirstLoc) {
                    PlanNode stNode = PlanNode.withLocation(myPlace);
                    PlanNode enNode = PlanNode.withLocation(bikePlace);
                    // DistanceUtil returns meters, so this is in kilometers. For example, 1200 m
                    // becomes 1.2 km, which falls in the walking band; 400 m becomes 0.4 km and
                    // only shows a toast; 5000 m becomes 5.0 km and opens the external map app.
                    Double distance = DistanceUtil.getDistance(myPlace, bikePlace) / 1000;
                    if (distance < 0.5) {
                        ToastX.show(context,
                                "超悦单车就在您的身边再找找吧！^.^");
                    } else if (distance >= 0.5 && distance < 3) {
                        // The walking route result is handled asynchronously in
                        // onGetWalkingRouteResult, which draws it.
                        mRoutePlan.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
                        ToastX.show(context, "距离小于3km，步行路线规划");
                    } else if (distance >= 3) {
                        try {
                            // Both points are written as "lat,lng" strings for the latlng origin
                            // and destination of the intent URI.
                            String startPoint = new StringBuilder(String.valueOf(myPlace.latitude)).append(",")
                                    .append(myPlace.longitude).toString();
                            String endPoint = new StringBuilder(String.valueOf(bikePlace.latitude)).append(",")
                                    .append(bikePlace.longitude) .toString();
                            // Intent URI in driving mode for the external map app.
                            // Intent.getIntent parses it and throws URISyntaxException if it is
                            // malformed; that case is caught and only logged.
                            String it = "intent://map/direction?origin=latlng:" + startPoint
                                            + "|name:我家&destination=" + endPoint
                                            + "&mode=driving&src=hj|hj#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                            Intent intent = Intent.getIntent(it);
                            startActivity(intent); // 调起百度地图导航
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }

                    }
                } else if (!isFind && isFirstLoc) {
                    // Neither side has a position yet.
                    ToastX.show(context, "定位失败");
                } else if (!isFind) {
                    ToastX.show(context, "定位车辆失败");
                } else if (isFirstLoc) {
                    ToastX.show(context, "正在定位我的位置");
                }

                break;
            case R.id.btn_refresh:
                // Same token request as in getImei. Success then hides this button and restarts
                // polling.
                if (checkNetwork()) {
                    String GPSurl = BASEURL + "?type=token&appid=" + GPSAPPID + "&secret="
                            + GPSSECRET;
                    getNoHttpData(GPSurl, SHOW_TOKEN);
                } else {
                    ToastX.show(context, "请连接到网络");
                    btnRefresh.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The handler and task together form the polling loop, which onDestroy ends by removing the
     * task.
     */
    private Handler timeHandler = new Handler();
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself before sending, so polling continues every 5 seconds even when a
            // request fails.
            timeHandler.postDelayed(this, 5 * 1000);
            // The URL uses the current token and imei, so both must already be set from the token
            // reply and getImei.
            String GPSurl = BASEURL + "?type=tracking&token=" + token + "&imeis=" + imei;
            getNoHttpData(GPSurl, SHOW_TRACKING);
        }

    };

    /**
     * Creates a GET string request and queues it under the given id, so the reply reaches
     * onResponseListener tagged with that id.
     */
    private void getNoHttpData(String url, int i) {
        request = NoHttp.createStringRequest(url, RequestMethod.GET);
        requestQueue.add(i, request, onResponseListener);
    }

    /**
     * Applies one tracking reply. It moves or creates the bike marker, requests the address, fills
     * the two time fields and the status field, and recenters the map when in MODE_CAR. Any JSON
     * or number error skips the rest of the update, leaving earlier values on screen.
     */
    private void refreshLocation(JSONObject result) {
        try {
            JSONArray array = result.getJSONArray("device");
            // Only the first device in the array is used; an empty array throws JSONException,
            // which is caught below.
            JSONObject device = array.getJSONObject(0);
            String locationLat = device.optString("baiduLat");
            String locationLng = device.optString("baiduLng");
            // Coordinates arrive as strings. A missing field gives an empty string, which
            // Double.parseDouble rejects with NumberFormatException.
            LatLng ll = new LatLng(Double.parseDouble(locationLat), Double.parseDouble(locationLng));
            bikePlace = ll;

            // Runs on every poll; the address is shown later by onGetReverseGeoCodeResult.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
            // The first position adds a growing, draggable marker and reveals the info panel.
            // Later positions only move the existing marker.
            if (!isFind) {

                MarkerOptions ooC = new MarkerOptions().icon(bdC).position(ll)
                        .zIndex(0).draggable(true);
                ooC.animateType(MarkerOptions.MarkerAnimateType.grow);

                // 在地图上添加Marker，并显示
                bikeMark = (Marker) (mBaiduMap.addOverlay(ooC));
                isFind = true;
                layoutBikeInfo.setVisibility(View.VISIBLE);
            } else {
                bikeMark.setPosition(ll);
            }
            // Both the server and device timestamps go through the same parse,
            // DateUtil.getStringByOffset with 10 and 8, and setText sequence.
            String refreshTime = device.optString("serverUtcDate");
            Date dt = DateUtil.getDateByFormat(refreshTime,
                    DateUtil.dateFormatYMDHMS);
            refreshTime = DateUtil.getStringByOffset(dt,
                    DateUtil.dateFormatYMDHMS, 10, 8);
            tvRefreshTime.setText(refreshTime);
            refreshTime = device.optString("deviceUtcDate");
            dt = DateUtil.getDateByFormat(refreshTime,
                    DateUtil.dateFormatYMDHMS);
            refreshTime = DateUtil.getStringByOffset(dt,
                    DateUtil.dateFormatYMDHMS, 10, 8);
            tvGPSRefreshTime.setText(refreshTime);
            // Each status code from 0 to 4 maps to a fixed label. Codes 0, 3 and 4 also show a
            // toast, and any other code leaves the previous label in place.
            int state = device.optInt("status");
            switch (state) {
                case 0:
                    tvState.setText("未激活");
                    ToastX.show(context,
                            "对不其，您的定位服务功未激活，请联系客服");
                    break;
                case 1:
                    tvState.setText("运动");
                    break;
                case 2:
                    tvState.setText("静止");
                    break;
                case 3:
                    tvState.setText("离线");
                    ToastX.show(context,
                            "对不其，您的设备处于离线状态");
                    break;
                case 4:
                    tvState.setText("欠费");
                    ToastX.show(context,
                            "您的定位服务功能已欠费，请联系客服");
                default:
                    break;
            }
            // In MODE_MY the marker still moves but the camera stays where it is.
            if (locationMode == MODE_CAR) {
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        } catch (JSONException | NumberFormatException e) {
            // Covers a missing device array, an empty array and unparsable coordinates.
            e.printStackTrace();
        }

    }

    /**
     * Looks for the first ZoomControls child among the MapView's direct children and hides it.
     */
    private void hideZoomView(MapView mMapView) {
        // 获取mapView中包含的控件
        mBaiduMap = mMapView.getMap();
        int count = mMapView.getChildCount();
        View zoom = null;
        for (int i = 0; i < count; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        zoom.setVisibility(View.GONE);
    }

    /**
     * Wires the layout's zoom buttons to the map, replacing the hidden built-in controls.
     */
    public void showMyZoomBtn() {
        hideZoomView(mMapView);
        final View zoomInBtn = findViewById(R.id.zoomin);
        final View zoomOutBtn = findViewById(R.id.zoomout);
        zoomInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the zoom level before the step. At 18.5 a press disables the
                // button and shows a toast, while at 18.0 it still zooms in one level. Any zoom in
                // also re-enables zoom out.
                float zoomLevel = mBaiduMap.getMapStatus().zoom;
                if (zoomLevel > 18.0f) {
                    zoomInBtn.setEnabled(false);
                    ToastX.show(BikePlace.this, "已经放至最大！");
                } else {
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                    zoomOutBtn.setEnabled(true);
                }
            }
        });

        zoomOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors zoom in: above 4.0 it zooms out one level and re-enables zoom in; at 4.0
                // or below it disables itself.
                float zoomLevel = mBaiduMap.getMapStatus().zoom;
                if (zoomLevel > 4.0f) {
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
                    zoomInBtn.setEnabled(true);
                } else {
                    zoomOutBtn.setEnabled(false);
                    ToastX.show(BikePlace.this, "已经缩至最小！");
                }
            }
        });
    }

    /**
     * Only fetches the manager; the listener is registered in onResume and removed in onPause and
     * onStop.
     */
    private void initSensor() {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    /**
     * Starts or stops the phone's location updates. enable=true creates the client on first use,
     * registers myListener if it is not registered yet, applies the options and starts the client;
     * enable=false unregisters the listener and stops the client.
     */
    private void initBDLocation(Boolean enable, Boolean isGPS) {
        if (enable) {
            if (mLocClient == null) {
                mLocClient = new LocationClient(this);
                mLocClient.registerLocationListener(myListener);// 注册监听函数
                isRegisterMap = true;
            }
            // Reached after a disable call has cleared isRegisterMap, so the listener is
            // registered again when the same client is reused.
            if (!isRegisterMap) {
                mLocClient.registerLocationListener(myListener);// 注册监听函数
            }
            LocationClientOption option = new LocationClientOption();
            // 是否打开GPS
            if (isGPS) {
                option.setOpenGps(true);
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            } else {
                option.setOpenGps(false);
                option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
            }
            option.setAddrType("");
            option.setCoorType("bd09ll");
            // 设置返回定位结果坐标系
            option.setScanSpan(1000);
            // 设置发起定位请求的间隔时间为1000ms
            mLocClient.setLocOption(option);
            // Fixes are delivered to myListener.
            mLocClient.start();
        } else {
            // Does nothing if location was never enabled.
            if (mLocClient != null) {
                mLocClient.unRegisterLocationListener(myListener);// 注销监听函数
                isRegisterMap = false;
                mLocClient.stop();
            }
        }
    }

    /**
     * Turns each location fix into the map's own-location marker and stores it in myPlace for the
     * buttons.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // Combines the fix's accuracy radius and coordinates with the latest compass heading
            // from onSensorChanged.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(currentDegree).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mCurrentLantitude = location.getLatitude();
            mCurrentLongitude = location.getLongitude();
            mBaiduMap.setMyLocationData(locData);
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            myPlace = ll;
            // Only the first fix centers the camera, whatever the locate mode is; later fixes just
            // move the own-location marker.
            if (isFirstLoc) {
                isFirstLoc = false;
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }

        }

        /**
         * Left empty.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * For orientation events, values[0] is the azimuth in degrees; it is stored and used as the
     * direction of the next location update.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        switch (sensorType) {
            case Sensor.TYPE_ORIENTATION:
                float degree = event.values[0];
                this.currentDegree = degree;
                break;
            default:
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onResume() {
        // MapView的生命周期与Activity同步
        super.onResume();
        mMapView.onResume();
        // Registered at game rate while the activity is in the foreground, and removed in onPause.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);

    }

    @Override
    public void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        super.onPause();
        mMapView.onPause();
        mSensorManager.unregisterListener(this);

    }

    /**
     * Unregisters again; the call in onPause has usually already done this.
     */
    @Override
    public void onStop() {
        super.onStop();
        mSensorManager.unregisterListener(this);
    }

    /**
     * Releases everything this activity started: location updates, the map view, both searchers,
     * the polling loop and pending HTTP requests.
     */
    @Override
    public void onDestroy() {
        // 退出时销毁定位
        if (mLocClient != null) {
            mLocClient.stop();
        }
        isFinish = true;
        mMapView.onDestroy();
        // Once this is null, MyLocationListenner ignores any fix that arrives late.
        mMapView = null;
        mSearch.destroy();
        mRoutePlan.destroy();
        // Without this, the self-rescheduling task would keep posting requests after the activity
        // is gone.
        timeHandler.removeCallbacks(task);
        if (request != null) {
            request.cancel();
        }
        // The queue only exists if getImei succeeded.
        if (requestQueue != null) {
            requestQueue.cancelAll();
            requestQueue.stop();
        }
        super.onDestroy();

    }

    /**
     * On success, draws the first route line and zooms the map to fit it, reusing one overlay for
     * every result; a null or failed result only shows a toast.
     */
    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
        if (bikingRouteResult == null
                || bikingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastX.show(this, "抱歉，未找到结果");
            return;
        }
        if (bikingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // A new route resets the step index used by nodeClick.
            nodeIndex = -1;

            route = bikingRouteResult.getRouteLines().get(0);
            if (routeOverlay == null) {
                routeOverlay = new MyBikingRouteOverlay(mBaiduMap);
            }
            routeOverlay.setData(bikingRouteResult.getRouteLines().get(0));
            routeOverlay.addToMap();
            routeOverlay.zoomToSpan();
        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult arg0) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult arg0) {

    }

    /**
     * Same flow as the biking result, but drawn with the walking overlay.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        if (walkingRouteResult == null
                || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastX.show(this, "抱歉，未找到结果");
            return;
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            nodeIndex = -1;

            // Only the first route line of the result is kept and drawn.
            route = walkingRouteResult.getRouteLines().get(0);
            if (walkRouteOverlay == null) {
                walkRouteOverlay = new MyWalkingRouteOverlay(mBaiduMap);
            }
            walkRouteOverlay.setData(walkingRouteResult.getRouteLines().get(0));
            walkRouteOverlay.addToMap();
            walkRouteOverlay.zoomToSpan();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    /**
     * Shows the bike's address in the info panel. A failed lookup leaves the previous address in
     * place and shows a toast.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastX.show(BikePlace.this, "抱歉，未能找到地点结果");
            return;
        } else {
            bikePlaceInfoCn = result.getAddress();
            tvGeoName.setText(bikePlaceInfoCn);
        }

    }

    /**
     * Centers the map on the entrance of the route step at nodeIndex and shows a popup with that
     * step's instructions.
     */
    public void nodeClick(View v) {
        LatLng nodeLocation = null;
        String nodeTitle = null;
        Object step = route.getAllStep().get(nodeIndex);
        // Only walking steps supply a location and title; any other step type leaves both null,
        // and the method returns below without changing the map.
        if (step instanceof WalkingRouteLine.WalkingStep) {
            nodeLocation = ((WalkingRouteLine.WalkingStep) step).getEntrance().getLocation();
            nodeTitle = ((WalkingRouteLine.WalkingStep) step).getInstructions();
        }

        if (nodeLocation == null || nodeTitle == null) {
            return;
        }

        // 移动节点至中心
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(nodeLocation));
        // show popup
        popupText = new TextView(this);
        popupText.setBackgroundResource(R.drawable.popup);
        popupText.setTextColor(Color.BLACK);
        popupText.setText(nodeTitle);
        mBaiduMap.showInfoWindow(new InfoWindow(popupText, nodeLocation, 0));
    }

    /**
     * Biking overlay whose start and end markers come from icon_st and icon_en while
     * useDefaultIcon is true; otherwise both getters return null.
     */
    private class MyBikingRouteOverlay extends BikingRouteOverlay {

        public MyBikingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
            }
            return null;
        }

    }

    /**
     * Walking counterpart of MyBikingRouteOverlay, using the same start and end icons under the
     * same useDefaultIcon rule.
     */
    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
            }
            return null;
        }

    }

}

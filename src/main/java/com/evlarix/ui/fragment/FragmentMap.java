/*
 * Map tab. initView takes the map from the layout and turns on the my-location layer. initListener
 * starts a LocationClient that calls onReceiveLocation about once a second, and each fix moves the
 * location dot and animates the camera to it. The MapView's lifecycle follows the fragment's
 * resume, pause and destroy, and the location client stops on destroy.
 */
package com.evlarix.ui.fragment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.evlarix.R;
import com.evlarix.ui.BaseFragment;

/** The travel tab's map mode: a map centred on the rider's location as it comes in. */
public class FragmentMap extends BaseFragment implements BDLocationListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;

	@Override
	public void initView() {
		mMapView = (MapView) mainView.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
	}

	@Override
	public void initListener() {
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// The bd09ll coordinate type matches the Baidu map, so fixes land on the map without
		// conversion.
		option.setCoorType("bd09ll");
		// The scan span is in milliseconds, so 1000 asks for a fix about once per second.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void initData() {
	}

	@Override
	public int getLayoutResID() {
		return R.layout.fragment_map;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// The fix's radius becomes the accuracy circle drawn around the dot.
		mBaiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(location.getRadius())
				.latitude(location.getLatitude()).longitude(location.getLongitude()).build());
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory
				.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Location updates stop before the map is destroyed, so that no later fix touches a
		// destroyed map.
		mLocClient.stop();
		mMapView.onDestroy();
		super.onDestroy();
	}
}

/*
 * Keeps the current trip's state, mode, distances, elapsed and catch times and the STARTCAL and
 * TRAVELCAL counters in a lazily created singleton, persisting them through AbSharedUtil.
 * Distances and times are stored as strings and parsed back on each read. State and mode are
 * stored as ints, where 0 means nothing is saved. Connection, speed and altitude live only in
 * memory. The state and mode setters broadcast when the new value differs from the cached one, so
 * initData should run first to seed that cache.
 */
package com.evlarix.logic;

import android.content.Intent;

import com.ab.util.AbSharedUtil;
import com.evlarix.MyApplication;

public class TravelManager {
	
	 /**
	  * Trip states start at 1; getCurrentTravelState treats a stored 0 as no saved state.
	  */
	 public static final int READY = 1;
	 public static final int TRAVELING = 2;
	 public static final int ONPAUSE = 3;
	 public static final int COMPETE = 4;
	 
	 /**
	  * Travel modes; as with states, 0 is not a mode and reads as nothing stored.
	  */
	 public static final int WITHSEMI = 1;
	 public static final int WITHOUTSEMI = 2;
	 
	
	 private int currentState = READY;
	 private int currentMode = WITHOUTSEMI;
	 /**
	  * Written by the setters, but the distance and time getters read storage instead, so these
	  * fields only record the last value written.
	  */
	 private Double currentDistance = (double)0;
	 private Double currentNoConnectDistance = (double)0;
	 private long currenTime = 0;
	 private long catchTime = 0;
	 
	 /**
	  * Never stored; initData resets it to false every time it runs.
	  */
	 private boolean isConnected = false;
	 
	 public boolean isConnected() {
		return isConnected;
	}

	public void setConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}
	private int currentSpeed = 0;
	 public static final String TRAVEL_STATE_CHANGED = "travel_changed";
	 public static final String TRAVEL_STATE = "TRAVEL_STATE";
	 public static final String TRAVEL_DISTANCE = "TRAVEL_DISTANCE";
	 public static final String TRAVEL_NOCONNECT_DISTANCE = "TRAVEL_NOCONNECT_DISTANCE";
	 public static final String TRAVEL_TIME = "TRAVEL_TIME";
	 public static final String CATCH_TIME = "CATCH_TIME";
	 public static final String TRAVEL_MODE = "TRAVEL_MODE";
	 public static final String TRAVEL_MODE_CHANGED = "mode_changed";
	 public static final String MODE = "mode";
	 
	 public static final String STARTCAL = "STARTCAL";
	 public static final String TRAVELCAL = "TRAVELCAL";
	 
	 private int travelMode;
	 
	 /**
	  * Altitude and speed are kept only in memory, so they reset to 0 whenever a new instance is
	  * created.
	  */
	 private Double currentAltitude = 0.0;
	 
	/**
	 * Seeds state, mode and distance from storage; without this, the state and mode setters
	 * compare against READY and WITHOUTSEMI instead of the saved values.
	 */
	public void initData(){
		 currentState = getCurrentTravelState();
		 currentMode = getCurrentTravelMode();
		currentDistance = getCurrentTravelDistance();
		 isConnected = false;
	 }
	 
	 
	 public Double getCurrentTravelDistance() {
		Double dis = (double)0;
		// Distances round-trip as text: setCurrentTravelDistance(12.5) stores "12.5" and this
		// returns 12.5. A null string yields 0.0, and non-numeric text makes Double.valueOf throw
		// NumberFormatException.
		String disStr = AbSharedUtil.getString(MyApplication.getContext(), TRAVEL_DISTANCE);
		if(disStr != null){
			dis = Double.valueOf(disStr);
		}
		return dis;
	}

	public void setCurrentTravelDistance(Double currentDistance) {
		// A null argument throws NullPointerException on toString before anything is stored or
		// cached.
		AbSharedUtil.putString(MyApplication.getContext(), TRAVEL_DISTANCE, currentDistance.toString());
		this.currentDistance = currentDistance;
		
		
	}
	
	
	
	
	
	
	/**
	 * Uses the same string round-trip and 0.0 default as the main distance, but under its own key.
	 */
	public Double getCurrentTravelNoConnectDistance() {
		Double dis = (double)0;
		String disStr = AbSharedUtil.getString(MyApplication.getContext(), TRAVEL_NOCONNECT_DISTANCE);
		if(disStr != null){
			dis = Double.valueOf(disStr);
		}
		return dis;
	}

	public void setCurrentTravelNoConnectDistance(
			Double currentNoConnectDistance) {
		AbSharedUtil.putString(MyApplication.getContext(), TRAVEL_NOCONNECT_DISTANCE, currentNoConnectDistance.toString());
		this.currentNoConnectDistance = currentNoConnectDistance;
	}
	
	
	
	public double getCurrentAltitude() {
		return currentAltitude;
	}


	public void setCurrentAltitude(double currentAltitude) {
		this.currentAltitude = currentAltitude;
	}


	public int getCurrentSpeed() {
		return currentSpeed;
	}


	public void setCurrentSpeed(int currentSpeed) {
		this.currentSpeed = currentSpeed;
	}




	public long getCurrentTravelTime() {
		long tim = 0;
		// Times are stored as decimal text, e.g. 3600 becomes "3600"; Long.valueOf parses it back
		// and throws on non-numeric text.
		String disStr = AbSharedUtil.getString(MyApplication.getContext(), TRAVEL_TIME);
		if(disStr != null){
			tim = Long.valueOf(disStr);
		}
		return tim;
	}

	public void setCurrentTravelTime(long currentTime) {
		AbSharedUtil.putString(MyApplication.getContext(), TRAVEL_TIME, currentTime+"");
		this.currenTime = currentTime;
	}
	
	
	public long getCurrentCatchTime() {
		long tim = 0;
		String disStr = AbSharedUtil.getString(MyApplication.getContext(), CATCH_TIME);
		if(disStr != null){
			tim = Long.valueOf(disStr);
		}
		return tim;
	}

	public void setCurrentCatchTime(long catchTime) {
		AbSharedUtil.putString(MyApplication.getContext(), CATCH_TIME, catchTime+"");
		this.catchTime = catchTime;
	} 
	
	/**
	 * Follows the same long-as-text scheme as the times, returning 0 when nothing is stored.
	 */
	public long getStartCal(){
		long tim = 0;
		String disStr = AbSharedUtil.getString(MyApplication.getContext(), STARTCAL);
		if(disStr != null){
			tim = Long.valueOf(disStr);
		}
		return tim;
	}
	
	public void setStartCal(long startCal){
		AbSharedUtil.putString(MyApplication.getContext(), STARTCAL, startCal+"");
		this.startCal = startCal;
	}
	
	public long getTravelCal(){
		long tim = 0;
		String disStr = AbSharedUtil.getString(MyApplication.getContext(), TRAVELCAL);
		if(disStr != null){
			tim = Long.valueOf(disStr);
		}
		return tim;
	}
	
	public void setTravelCal(long travelCal){
		AbSharedUtil.putString(MyApplication.getContext(), TRAVELCAL, travelCal+"");
		this.travelCal = travelCal;
	}
	
	private long startCal = 0;
	private long travelCal = 0;

	public int getCurrentTravelState() {
		// A stored 0 falls back to the cached state, which is READY before anything is set, so a
		// trip that was never saved reads as 1.
		int state = AbSharedUtil.getInt(MyApplication.getContext(), TRAVEL_STATE);
		if(state == 0){
			state = currentState;
		}
		return state;
	}

	public void setCurrentTravelState(int currentState) {
		// Broadcasts only when the value differs from the cached state: READY to TRAVELING sends
		// TRAVEL_STATE_CHANGED once. The intent has no extras, so receivers must call
		// getCurrentTravelState. The value is stored either way.
		if(this.currentState != currentState){
			Intent intent = new Intent();
			intent.setAction(TRAVEL_STATE_CHANGED);
			MyApplication.getContext().sendBroadcast(intent);
		}
		this.currentState = currentState;
		
		AbSharedUtil.putInt(MyApplication.getContext(), TRAVEL_STATE, currentState);
	}
	
	
	public int  getCurrentTravelMode() {
		int state = AbSharedUtil.getInt(MyApplication.getContext(), TRAVEL_MODE);
		if(state == 0){
			state = currentMode;
		}
		return state;
	}

	public void setCurrentTravelMode(int currentMode) {
		// Modes follow the same rule and broadcast TRAVEL_MODE_CHANGED; storing 0 would later read
		// back as the cached mode.
		if(this.currentMode != currentMode){
			Intent intent = new Intent();
			intent.setAction(TRAVEL_MODE_CHANGED);
			MyApplication.getContext().sendBroadcast(intent);
		}
		this.currentMode = currentMode;
		AbSharedUtil.putInt(MyApplication.getContext(), TRAVEL_MODE, currentMode);
	}


	
	private static TravelManager mInstance;
	
	
	/**
	 * 获取单例.
	 */
	public synchronized static TravelManager getInstance() {
		// Synchronized lazy creation makes all callers share one instance and one set of caches.
		if (null == mInstance) {
			mInstance = new TravelManager();
		}
		return mInstance;
	}
}

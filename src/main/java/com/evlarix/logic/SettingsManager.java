/*
 * Holds app-wide preferences in a lazily created singleton, storing each value under a string key
 * through AbSharedUtil against the application context. Most getters read storage directly rather
 * than the cached fields. Those fields serve only as fallbacks and as the baseline for change
 * detection. Changing the speed unit sends a UNIT_CHANGED broadcast so other components can react,
 * and initData should run at start-up so that comparison begins from the stored unit. The fifteen
 * factory values are independent integer slots, one per key.
 */
package com.evlarix.logic;

import android.content.Intent;

import com.ab.util.AbSharedUtil;
import com.evlarix.MyApplication;

public class SettingsManager {

	/**
	 * In-memory unit label, separate from currentUnit: only getUnit and setUnit touch it, so it is
	 * never stored and starts as "km" whenever the instance is created.
	 */
	String unit = "km";
	
	
	/**
	 * Cached copies that setFristStart and setDark update, but isFristStart() and isDark() ignore
	 * them and read storage on every call.
	 */
	private boolean isFristStart = true;
	private boolean isDark = DARK;
	/**
	 * Fallback and comparison baseline for the speed unit; it holds "km/h" until initData or
	 * setCurrentUnit replaces it.
	 */
	private String currentUnit = UNIT_KM;
	
	/**
	 * Storage keys for the first-start flag and the dark-skin flag.
	 */
	public static final String FRIST_SETTINGS = "FRIST_SETTINGS";
	public static final String SKIN_SETTINGS = "SKIN_SETTINGS";
	
	public static final String ADVANCED_1 = "advanced_1";
	public static final String ADVANCED_2 = "advanced_2";
	public static final String ADVANCED_3 = "advanced_3";
	public static final String ADVANCED_4 = "advanced_4";
	
	/**
	 * Keys for the fifteen factory integer slots, each read and written only by the getFactoryN
	 * and setFactoryN pair with the matching N.
	 */
	public static final String ADVANCED_FACTORY_1 = "advanced_factory_1";
	public static final String ADVANCED_FACTORY_2 = "advanced_factory_2";
	public static final String ADVANCED_FACTORY_3 = "advanced_factory_3";
	public static final String ADVANCED_FACTORY_4 = "advanced_factory_4";
	public static final String ADVANCED_FACTORY_5 = "advanced_factory_5";
	public static final String ADVANCED_FACTORY_6 = "advanced_factory_6";
	public static final String ADVANCED_FACTORY_7 = "advanced_factory_7";
	public static final String ADVANCED_FACTORY_8 = "advanced_factory_8";
	public static final String ADVANCED_FACTORY_9 = "advanced_factory_9";
	public static final String ADVANCED_FACTORY_10 = "advanced_factory_10";
	public static final String ADVANCED_FACTORY_11 = "advanced_factory_11";
	public static final String ADVANCED_FACTORY_12 = "advanced_factory_12";
	public static final String ADVANCED_FACTORY_13 = "advanced_factory_13";
	public static final String ADVANCED_FACTORY_14 = "advanced_factory_14";
	public static final String ADVANCED_FACTORY_15 = "advanced_factory_15";
	
	public boolean isFristStart() {
		// Defaults to true when nothing is stored, so a fresh install reports a first start until
		// setFristStart(false) has been called.
		return AbSharedUtil.getBoolean(MyApplication.getContext(), FRIST_SETTINGS, true);
	}
	
	public void setFristStart(boolean isFristStart) {
		AbSharedUtil.putBoolean(MyApplication.getContext(), FRIST_SETTINGS, isFristStart);
		this.isFristStart = isFristStart;
	}
	
	public boolean isDark() {
		// Also defaults to true, matching DARK, so the dark skin applies until setDark(false) is
		// stored.
		return AbSharedUtil.getBoolean(MyApplication.getContext(), SKIN_SETTINGS, true);
	}
	public void setDark(boolean isDark) {
		AbSharedUtil.putBoolean(MyApplication.getContext(), SKIN_SETTINGS, isDark);
		this.isDark = isDark;
	}

	private static SettingsManager mInstance;
	
	 /**
	  * Loads the stored unit and first-start flag into the cache; run it before setCurrentUnit so
	  * the change check compares against the saved unit rather than the "km/h" default.
	  */
	 public void initData(){
		 currentUnit = getCurrentUnit();
		 isFristStart = isFristStart();
	 }
	 
	 
	 /**
	  * Storage key for the speed unit; setCurrentUnit writes whatever string it receives here,
	  * without checking it against UNIT_KM or UNIT_MILE.
	  */
	 private static final String SP_UNIT = "UNIT";
	 
	 public static final String KM = "KM";
	 public static final String MILE = "mile";
	 public static final String UNIT_KM = "km/h";
	 public static final String UNIT_MILE = "mile/h";
	 
	 public static final String UNIT_CHANGED = "unit_changed";
	 
	public String getCurrentUnit() {
		
		// A null result is treated as nothing stored, and the cached unit is returned instead; on
		// a fresh install before any set, this yields "km/h".
		String unit = AbSharedUtil.getString(MyApplication.getContext(), SP_UNIT);
		
		if(unit == null){
			unit = currentUnit;
		}
		
		return unit;
	}
	
	

	public void setCurrentUnit(String currentUnit) {
			
			// Compares against the cached unit, not storage: going from "km/h" to "mile/h"
			// broadcasts UNIT_CHANGED once, while setting "mile/h" again sends nothing. A null
			// argument never equals the cache, so it always broadcasts. The intent carries no
			// extras, so receivers must call getCurrentUnit to learn the new value.
			if(!this.currentUnit.equals(currentUnit)){
				Intent intent = new Intent();
				intent.setAction(UNIT_CHANGED);
				MyApplication.getContext().sendBroadcast(intent);
			}
		
		this.currentUnit = currentUnit;
		
		// Stored even when unchanged, which keeps storage and the cache in step.
		AbSharedUtil.putString(MyApplication.getContext(),SP_UNIT, currentUnit );
	}



	/**
	 * Boxed constants for the skin flag; the isDark field is initialised by unboxing DARK.
	 */
	public static final Boolean DARK = true;
	public static final Boolean LIGHT = false;
	
	
	/**
	 * 获取单例.
	 */
	public synchronized static SettingsManager getInstance() {
		// Lazy creation inside a synchronized method keeps two threads from building separate
		// instances with separate caches.
		if (null == mInstance) {
			mInstance = new SettingsManager();
		}
		return mInstance;
	}
	
	
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public int getFactory1(){
		// No default is passed, so a slot that was never written returns whatever
		// AbSharedUtil.getInt yields for a missing key.
		return AbSharedUtil.getInt(MyApplication.getContext(), ADVANCED_FACTORY_1);
	}
	
	
	public int getFactory2(){
		return AbSharedUtil.getInt(MyApplication.getContext(), ADVANCED_FACTORY_2);
	}
	
	public int getFactory3(){
		return AbSharedUtil.getInt(MyApplication.getContext(), ADVANCED_FACTORY_3);
	}
	
	public int getFactory4(){
		return AbSharedUtil.getInt(MyApplication.getContext(), ADVANCED_FACTORY_4);
	}
	
	public int getFactory5(){
		return AbSharedUtil.getInt(MyApplication.getContext(), ADVANCED_FACTORY_5);
	}
	
	public int getFactory6(){
		return AbSharedUtil.getInt(MyApplication.getContext(), ADVANCED_FACTORY_6);
	}
	
	public int getFactory7(){
		return AbSharedUtil.getInt(MyApplication.getContext(), ADVANCED_FACTORY_7);
	}
	
	public int getFactory8(){
		return AbSharedUtil.getInt(MyApplication.getContext(), ADVANCED_FACTORY_8);
	}
	
	public int getFactory9(){
		return AbSharedUtil.getInt(MyApplication.getContext(), ADVANCED_FACTORY_9);
	}
	
	public int getFactory10(){
		return AbSharedUtil.getInt(MyApplication.getContext(), ADVANCED_FACTORY_10);
	}
	
	public int getFactory11(){
		return AbSharedUtil.getInt(MyApplication.getContext(), ADVANCED_FACTORY_11);
	}
	
	public int getFactory12(){
		return AbSharedUtil.getInt(MyApplication.getContext(), ADVANCED_FACTORY_12);
	}
	
	public int getFactory13(){
		return AbSharedUtil.getInt(MyApplication.getContext(), ADVANCED_FACTORY_13);
	}
	
	public int getFactory14(){
		return AbSharedUtil.getInt(MyApplication.getContext(), ADVANCED_FACTORY_14);
	}
	
	public int getFactory15(){
		return AbSharedUtil.getInt(MyApplication.getContext(), ADVANCED_FACTORY_15);
	}
	
	/**
	 * Each setter overwrites only its own slot with no range check, so any int, negatives
	 * included, is stored exactly as given.
	 */
	public void setFactory1(int factory){
		
		AbSharedUtil.putInt(MyApplication.getContext(), ADVANCED_FACTORY_1, factory);
	}
	
	public void setFactory2(int factory){
		AbSharedUtil.putInt(MyApplication.getContext(), ADVANCED_FACTORY_2, factory);
	}
	
	public void setFactory3(int factory){
		AbSharedUtil.putInt(MyApplication.getContext(), ADVANCED_FACTORY_3, factory);
	}
	
	public void setFactory4(int factory){
		AbSharedUtil.putInt(MyApplication.getContext(), ADVANCED_FACTORY_4, factory);
	}
	
	public void setFactory5(int factory){
		AbSharedUtil.putInt(MyApplication.getContext(), ADVANCED_FACTORY_5, factory);
	}
	
	public void setFactory6(int factory){
		AbSharedUtil.putInt(MyApplication.getContext(), ADVANCED_FACTORY_6, factory);
	}
	
	public void setFactory7(int factory){
		AbSharedUtil.putInt(MyApplication.getContext(), ADVANCED_FACTORY_7, factory);
	}
	
	public void setFactory8(int factory){
		AbSharedUtil.putInt(MyApplication.getContext(), ADVANCED_FACTORY_8, factory);
	}
	
	public void setFactory9(int factory){
		AbSharedUtil.putInt(MyApplication.getContext(), ADVANCED_FACTORY_9, factory);
	}
	
	public void setFactory10(int factory){
		AbSharedUtil.putInt(MyApplication.getContext(), ADVANCED_FACTORY_10, factory);
	}
	
	public void setFactory11(int factory){
		AbSharedUtil.putInt(MyApplication.getContext(), ADVANCED_FACTORY_11, factory);
	}
	
	public void setFactory12(int factory){
		AbSharedUtil.putInt(MyApplication.getContext(), ADVANCED_FACTORY_12, factory);
	}
	
	public void setFactory13(int factory){
		AbSharedUtil.putInt(MyApplication.getContext(), ADVANCED_FACTORY_13, factory);
	}
	
	public void setFactory14(int factory){
		AbSharedUtil.putInt(MyApplication.getContext(), ADVANCED_FACTORY_14, factory);
	}
	
	public void setFactory15(int factory){
		AbSharedUtil.putInt(MyApplication.getContext(), ADVANCED_FACTORY_15, factory);
	}
}

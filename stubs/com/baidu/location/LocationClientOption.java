/* Plain stand-in for the Baidu location SDK (a location service, not rebuilt): request settings. */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	boolean openGps;
	int scanSpan = 1000;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setAddrType(String addrType) {
	}

	/**
	 * Ignored here, so fixes stay in Android's WGS-84.
	 */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}

/* Plain stand-in for the Baidu location SDK (a location service, not rebuilt): location callback. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}

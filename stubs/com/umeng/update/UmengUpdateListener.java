/* Plain stand-in for the Umeng update SDK (an update service, not rebuilt): check callback. */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}

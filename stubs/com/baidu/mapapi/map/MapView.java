/* Plain stand-in for the Baidu map SDK (a map renderer and service, not rebuilt): a plain view holding the map surface, a logo and zoom controls. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View surface = new View(context);
		surface.setBackgroundColor(Color.rgb(0xe8, 0xe4, 0xd8));
		addView(surface);
		addView(new ImageView(context));
		addView(new ZoomControls(context));
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * onResume, onPause and onDestroy do nothing here, while in the Baidu SDK these calls drive
	 * the map's own lifecycle.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}

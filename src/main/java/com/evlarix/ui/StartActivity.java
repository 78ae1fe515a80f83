/*
 * Splash screen that waits four seconds and then routes on, finishing itself afterwards. It opens
 * the guide on first start, MainActivity when logged in, and login otherwise. initView calls
 * initData, which posts the delayed message to mHandler. onDestroy removes pending messages, so
 * leaving the splash early cancels the routing.
 */
package com.evlarix.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.ky.business.sys.view.activity.GuideActivity;
import com.evlarix.R;
import com.evlarix.utils.SharedUtil;

@SuppressLint("NewApi")
public class StartActivity extends BaseActivity {
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// First start is checked before login, so a first launch always shows the guide.
			if (SharedUtil.isFirstStart()){
				baseStartActivity(GuideActivity.class);
			}else if (SharedUtil.isLogin()){
				baseStartActivity(MainActivity.class);
			}else{
				baseStartActivity(LoginKYActivity.class);
			}
			finish();
		};
	};
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void initView() {

		initData();
		
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initData() {
		mHandler.sendEmptyMessageDelayed(1, 4 * 1000);
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_start;
	}

}

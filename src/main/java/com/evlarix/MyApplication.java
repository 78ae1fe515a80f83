/*
 * Holds process-wide state and startup for the app: onCreate records the singleton, stores screen
 * metrics in static fields, starts the crash handler, map SDK, JPush, settings and image loader,
 * then reads the version code. Other code reaches it through getContext() to track open
 * activities, check connectivity and show a single wait popup, and quit() finishes every tracked
 * activity before ending the process.
 */
package com.evlarix;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.ky.util.ToastUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.evlarix.logic.SettingsManager;
import com.evlarix.ui.BaseActivity;
import com.evlarix.ui.BaseFragmentActivity;
import com.evlarix.utils.CrashHandler;
import com.evlarix.utils.WaitView;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
	private static final String TAG = MyApplication.class.getName();
	/**
	 * Set in the constructor and again in onCreate, so getContext() returns this object once the
	 * framework has built the Application.
	 */
	private static MyApplication instance;
	public static MyApplication getContext() {
		return instance;
	}
	
	public static Context applicationContext;
	
	// 手机屏幕分辩率
	public static int width;
	public static int height;
	public static float density;
	
	/**是否是测试环境标志位				**/
	public static int test=0;
	
	private WaitView mWaitView;
	private List<BaseActivity> mActivityStack;
	private List<BaseFragmentActivity> mFragmentActivityStack;
	/**
	 * Stays 0 if the package lookup in onCreate fails.
	 */
	public static int version = 0;

	@Override
	public void onCreate() {
		super.onCreate();
        ToastUtils.init(this);
        //注册全局异常捕获
		CrashHandler.getInstance().init(this.getApplicationContext(), "The");
		initApplication();
		
		// Fills width, height and density early in startup, before the later SDK and settings
		// steps.
		getWindow();
		//初始化百度map
		SDKInitializer.initialize(this);
		//jpush初始化设置
        JPushInterface.setDebugMode(false); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     			// 初始化 JPush
		// 初始化设置数据
		SettingsManager.getInstance().initData();
		//初始化universalloader
		initImageLoader(this);
		//获取应用版本
		PackageInfo packageInfo;
		try {
			packageInfo = this.getApplicationContext().getPackageManager().getPackageInfo(this.getPackageName(), 0);
			version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取手机屏幕长度
	 */
	private void getWindow() {
		DisplayMetrics metric = getResources().getDisplayMetrics();
		width = metric.widthPixels;
		height = metric.heightPixels;
		density = metric.density;
	}

	/**
	 * Created lazily on first call; the returned list is live, so entries callers add or remove
	 * are what quit() later finishes.
	 */
	public List<BaseActivity> getActivityStack() {
		if (null == mActivityStack) {
			mActivityStack = new LinkedList<BaseActivity>();
		}
		return mActivityStack;
	}
	
	public List<BaseFragmentActivity> getFragmentActivityStack() {
		if (null == mFragmentActivityStack) {
			mFragmentActivityStack = new LinkedList<BaseFragmentActivity>();
		}
		return mFragmentActivityStack;
	}

	/**
	 * Finishes both kinds of tracked activity and then kills the process with exit code 0.
	 */
	public void quit() {
		releaseResource();
		List<BaseActivity> activities = getContext().getActivityStack();
		if (null != activities && !activities.isEmpty()) {
			for (BaseActivity activity : activities) {
				activity.finish();
			}
		}
		
		List<BaseFragmentActivity> fragmentActivities = getContext().getFragmentActivityStack();
		if (null != fragmentActivities && !fragmentActivities.isEmpty()) {
			for (BaseFragmentActivity activity : fragmentActivities) {
				activity.finish();
			}
		}
		// Runs right after the finish() calls are issued, without waiting for the activities'
		// lifecycle callbacks.
		System.exit(0);
	}

	public void releaseResource() {
	}



	public MyApplication() {
		instance = MyApplication.this;
	}

	void initApplication() {
		instance = this;
	}

	/**
	 * True only when an active network exists and reports both isConnected() and state CONNECTED;
	 * a missing service or no active network gives false.
	 */
	public boolean isConnect() {
		ConnectivityManager mConnectivity = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivity != null) {
			NetworkInfo info = mConnectivity.getActiveNetworkInfo();
			if (info != null) {
				if (info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Closes any earlier popup first, so only one wait view is held; the popup uses the given
	 * context, not the application.
	 */
	public void showWaitView(Context c){
		if(mWaitView!=null){
			mWaitView.dismiss();
		}
		mWaitView=new WaitView(c, true,R.layout.wait_pop, R.style.login_style, 0);
		mWaitView.showWaitPop();
	}
	/**
	 * Does nothing when no popup was created or it is already hidden.
	 */
	public void dimissWaitView(){
		if(mWaitView!=null&&mWaitView.isShowing()){
			mWaitView.dismiss();
		}
	}


	/**
	 * Global ImageLoader setup: 15 threads at slightly above normal priority, newest requests
	 * first (LIFO), one cached size per image in memory, MD5-hashed disk file names.
	 */
	public static void initImageLoader(Context context) {

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY + 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs() // Remove for release app
				.threadPoolSize(15).build();
		ImageLoader.getInstance().init(config);
	}

}

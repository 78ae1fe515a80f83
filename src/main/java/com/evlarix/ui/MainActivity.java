/*
 * Hosts the app's main screen: a four-tab bottom bar (travel, club, bbs, my) whose fragments share
 * one container and are swapped by hide and show, plus a travel-only toggle between a board
 * fragment and a map fragment. initView builds the views, commits the map fragment, then calls
 * setCurrentPage, which hides mCurrentFragment on every switch, so that field must be set before
 * any page change. A popup menu opens the bike, share and settings screens. Bluetooth state
 * reported through blueState drives a repeating reconnect timer and the travel fragment's display,
 * and onResume registers the stored account ID as a JPush alias through a Handler with timed
 * retry.
 */
package com.evlarix.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mapapi.SDKInitializer;
import com.ky.business.bike.view.activity.BondBike;
import com.ky.util.ExampleUtil;
import com.ky.util.StringUtil;
import com.evlarix.R;
import com.evlarix.logic.TravelManager;
import com.evlarix.ui.fragment.FragmentBbsKY;
import com.evlarix.ui.fragment.FragmentCallBack;
import com.evlarix.ui.fragment.FragmentClubKY;
import com.evlarix.ui.fragment.FragmentMap;
import com.evlarix.ui.fragment.FragmentMy;
import com.evlarix.ui.fragment.FragmentMyTravel;
import com.evlarix.utils.SharedUtil;
import com.evlarix.utils.ToastX;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener,FragmentCallBack {
	public static final int REQUEST_ENABLE_BT = 1;
	public static final int REQUEST_CONNECT_BT = 2;

	
	/**
	 * JPush推送相关
	 *  
	 */
	
	private static final String TAG = "JPush";
    /**
     * Message codes for mPushHandler; only MSG_SET_ALIAS leads to a JPush call.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

	/**
	 * 底部导航
	 */
	private View mBottomViewTravel, mBottomViewClub, mBottomViewBbs, mBottomViewMy;
	private TextView mBottomTextViewTravel, mBottomTextViewClub, mBottomTextViewBbs, mBottomTextViewMy;
	private ImageView mBottomImgTravel, mBottomImgClub, mBottomImgBbs, mBottomImgMy;
	private RelativeLayout butSlidingmenu,butTravelModel;
	private ImageView viewTravelModel;
	public PopupWindow mPopupWindow;
	/*连接状态view*/
	private View mConnectionStatusView;

	/** Fragment相关 **/
	private TextView mTitleNameText;
	private FragmentManager fragmentManager;
	private Fragment mCurrentFragment;
	private FragmentMyTravel mFragmentTravel;
	private FragmentClubKY mFragmentClub;
	private FragmentBbsKY mFragmentBbs;
	private FragmentMy mFragmentMy;
	private FragmentMap mFragmentMap;

	/**
	 * Selected tab, one of the HomeIndex values; starts at TRAVEL and is updated only by
	 * setCurrentPage.
	 */
	private int mCurrentIndex = 0;
	/**
	 * Travel tab mode, one of the ModelIndex values; it starts at BOARD, so the first travel page
	 * shown is the board fragment rather than the map. Only onClick changes it.
	 */
	private int mCurrentModel = 0;

	/**
	 * 主页标签索引
	 */
	public interface HomeIndex {
		/**
		 * setCurrentPage compares against these values; any other value restyles the bar with no
		 * tab selected and switches no fragment.
		 */
		int TRAVEL = 0;
		int CLUB = 1;
		int BBS = 2;
		int MY = 3;
	}
	/**
	 * 骑行模式索引
	 */
	public interface ModelIndex {
		/**
		 * The mode only takes effect while mCurrentIndex is TRAVEL.
		 */
		int BOARD = 0;  //骑行模式
		int MAP = 1; //地图模式
	}

	
	@Override
	public void initView() {
		mBottomViewTravel = findViewById(R.id.bottom_view_travel);
		mBottomViewClub = findViewById(R.id.bottom_view_club);
		mBottomViewBbs = findViewById(R.id.bottom_view_bbs);
		mBottomViewMy = findViewById(R.id.bottom_view_my);
		mBottomTextViewTravel = (TextView) findViewById(R.id.bottom_text_travel);
		mBottomTextViewClub = (TextView) findViewById(R.id.bottom_text_club);
		mBottomTextViewBbs = (TextView) findViewById(R.id.bottom_text_bbs);
		mBottomTextViewMy = (TextView) findViewById(R.id.bottom_text_my);
		mBottomImgTravel = (ImageView) findViewById(R.id.bottom_image_travel);
		mBottomImgClub = (ImageView) findViewById(R.id.bottom_image_club);
		mBottomImgBbs = (ImageView) findViewById(R.id.bottom_image_bbs);
		mBottomImgMy = (ImageView) findViewById(R.id.bottom_image_my);
		
		butSlidingmenu = (RelativeLayout) findViewById(R.id.button_slidingmenu);
		butTravelModel  = (RelativeLayout) findViewById(R.id.botton_travel_model);
		viewTravelModel = (ImageView) findViewById(R.id.image_travel_model);

		/**蓝牙连接状态view**/
		mConnectionStatusView =  findViewById(R.id.connection_status_view);

		mTitleNameText = (TextView) findViewById(R.id.title_name);

		fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// The map fragment is added and recorded as mCurrentFragment before setCurrentPage runs,
		// because every page switch hides mCurrentFragment. With mCurrentModel starting at BOARD,
		// the first setCurrentPage(TRAVEL) adds the travel fragment and hides the map, so the map
		// exists but stays hidden until the mode is toggled.
		if (mFragmentMap == null) {
			mFragmentMap = new FragmentMap();
			fragmentTransaction.add(R.id.main_framelayout, mFragmentMap);
		}
        mCurrentFragment = mFragmentMap;

		fragmentTransaction.commit();
		setCurrentPage(mCurrentIndex);

		viewTravelModel.setImageResource(R.drawable.map2);

		SDKInitializer.initialize(this);

		// 友盟更新
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi网络下也提醒更新
		UmengUpdateAgent.update(this);

		// The popup is built here, once, so the menu-button case in onClick can rely on
		// mPopupWindow being non-null.
		initPopupWindow();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	};

	@Override
	public void initListener() {
		// Each listener is this activity, so all six clicks reach onClick and are told apart by
		// view ID.
		mBottomViewTravel.setOnClickListener(this);
		mBottomViewClub.setOnClickListener(this);
		mBottomViewBbs.setOnClickListener(this);
		mBottomViewMy.setOnClickListener(this);
		butSlidingmenu.setOnClickListener(this);
		butTravelModel.setOnClickListener(this);

	}

	@Override
	@SuppressLint("NewApi")
	public void initData() {
		
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_main;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_view_travel:
			setCurrentPage(HomeIndex.TRAVEL);
			break;
		case R.id.bottom_view_club:
			setCurrentPage(HomeIndex.CLUB);
			break;
		case R.id.bottom_view_bbs:
			setCurrentPage(HomeIndex.BBS);
			break;
		case R.id.bottom_view_my:
			setCurrentPage(HomeIndex.MY);
			break;
		case R.id.botton_travel_model:	//切换两种骑行状态
			// The mode button acts only on the travel tab. setCurrentModel swaps the fragments
			// first, then mCurrentModel records the new mode so that a later
			// setCurrentPage(TRAVEL) shows the same fragment again.
			if(mCurrentIndex == HomeIndex.TRAVEL) {
				if(mCurrentModel == ModelIndex.BOARD){
					setCurrentModel(ModelIndex.MAP);
					mCurrentModel = ModelIndex.MAP;
				}else{
					setCurrentModel(ModelIndex.BOARD);
					mCurrentModel = ModelIndex.BOARD;
				}
				// After a toggle the icon is map2 in BOARD mode and board in MAP mode, matching
				// the map2 set at startup while the mode is BOARD.
				viewTravelModel.setImageResource(mCurrentModel == ModelIndex.BOARD ?
						R.drawable.map2 : R.drawable.board);
			}


			break;
		case R.id.button_slidingmenu:
			// 点击菜单按钮
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				mPopupWindow.showAsDropDown(v);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
        // initData is empty, so a resume only re-registers the JPush alias, and only when an
        // account ID is stored; setAlias repeats the emptiness check and also validates the alias.
        initData();
		String uid = SharedUtil.getAccountID();
		if(StringUtil.isNotEmpty(uid)){
			setAlias();
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	private void setCurrentPage(int currentPage) {
		// Every call restyles all four tabs: the tab that matches currentPage gets blue text, its
		// select image and bottom_bg, and the others get black text, their unselect image and a
		// transparent background. For example, currentPage = CLUB (1) colours only the club tab,
		// hides the status strip and the mode button, then hides the previous fragment and shows
		// the club fragment, adding it to main_framelayout on first use.
		mCurrentIndex = currentPage;
		
		mBottomTextViewTravel.setTextColor(currentPage == HomeIndex.TRAVEL ? getResources()
				.getColor(R.color.blue) : getResources().getColor(R.color.black));
		mBottomTextViewClub.setTextColor(currentPage == HomeIndex.CLUB ? getResources().getColor(
				R.color.blue) : getResources().getColor(R.color.black));
		mBottomTextViewBbs.setTextColor(currentPage == HomeIndex.BBS ? getResources()
				.getColor(R.color.blue) : getResources().getColor(R.color.black));
		mBottomTextViewMy.setTextColor(currentPage == HomeIndex.MY ? getResources().getColor(
				R.color.blue) : getResources().getColor(R.color.black));

		mBottomImgTravel.setImageResource(currentPage == HomeIndex.TRAVEL ? R.drawable.main_tab1_select
				: R.drawable.main_tab1_unselect);
		mBottomImgClub.setImageResource(currentPage == HomeIndex.CLUB ? R.drawable.main_tab2_select
				: R.drawable.main_tab2_unselect);
		mBottomImgBbs.setImageResource(currentPage == HomeIndex.BBS ? R.drawable.main_tab3_select
				: R.drawable.main_tab3_unselect);
		mBottomImgMy.setImageResource(currentPage == HomeIndex.MY ? R.drawable.main_tab4_select
				: R.drawable.main_tab4_unselect);

		if(currentPage == HomeIndex.TRAVEL) {
			mBottomViewTravel.setBackgroundResource(R.drawable.bottom_bg);
		} else {
			mBottomViewTravel.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if(currentPage == HomeIndex.CLUB) {
			mBottomViewClub.setBackgroundResource(R.drawable.bottom_bg);
		} else {
			mBottomViewClub.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if(currentPage == HomeIndex.BBS) {
			mBottomViewBbs.setBackgroundResource(R.drawable.bottom_bg);
		} else {
			mBottomViewBbs.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		if(currentPage == HomeIndex.MY) {
			mBottomViewMy.setBackgroundResource(R.drawable.bottom_bg);
		} else {
			mBottomViewMy.setBackgroundColor(getResources().getColor(R.color.transparent));
		}

		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		/**设置连接状态条是否可见**/
		mConnectionStatusView.setVisibility(currentPage == HomeIndex.TRAVEL ? View.VISIBLE : View.GONE);
		butTravelModel.setVisibility(currentPage == HomeIndex.TRAVEL ? View.VISIBLE : View.GONE);
		butTravelModel.setEnabled(currentPage == HomeIndex.TRAVEL);
		switch (currentPage) {
		case HomeIndex.TRAVEL:
			mTitleNameText.setText(getResources().getString(R.string.travel));
			if(mCurrentModel == ModelIndex.BOARD) {
				// Each fragment is created and added once, then reused. Hiding instead of
				// replacing keeps a fragment's view in place across tab switches. The travel
				// fragment receives the status view only when it is created.
				if (mFragmentTravel == null) {
					mFragmentTravel = new FragmentMyTravel();
					fragmentTransaction.add(R.id.main_framelayout, mFragmentTravel);
					mFragmentTravel.setmConnectionStatusView(mConnectionStatusView);
				}
				if (mCurrentFragment != null) {
					fragmentTransaction.hide(mCurrentFragment);
					fragmentTransaction.show(mFragmentTravel);
				}
				mCurrentFragment = mFragmentTravel;
				// initCallback runs every time the board is shown, not only when it is created.
				mFragmentTravel.initCallback();
			} else {
				if(mFragmentMap == null) {
					mFragmentMap = new FragmentMap();
					fragmentTransaction.add(R.id.main_framelayout, mFragmentMap);
				}
				// In MAP mode, returning to travel shows the map fragment that initView created.
				fragmentTransaction.hide(mCurrentFragment);
				fragmentTransaction.show(mFragmentMap);
				mCurrentFragment = mFragmentMap;

			}
			break;
		case HomeIndex.CLUB:
			mTitleNameText.setText(getResources().getString(R.string.club));
			if (mFragmentClub == null) {
				mFragmentClub = new FragmentClubKY();
				fragmentTransaction.add(R.id.main_framelayout, mFragmentClub);
			}
			fragmentTransaction.hide(mCurrentFragment);
			fragmentTransaction.show(mFragmentClub);
			mCurrentFragment = mFragmentClub;
			break;
		case HomeIndex.BBS:
			mTitleNameText.setText(getResources().getString(R.string.bbs));
				if (mFragmentBbs == null) {
					mFragmentBbs = new FragmentBbsKY();
					fragmentTransaction.add(R.id.main_framelayout, mFragmentBbs);
				}
				fragmentTransaction.hide(mCurrentFragment);
				fragmentTransaction.show(mFragmentBbs);
				mCurrentFragment = mFragmentBbs;
			break;
		case HomeIndex.MY:

				mTitleNameText.setText(getResources().getString(R.string.users_PersonalInfo));
				if (mFragmentMy == null) {
					mFragmentMy = new FragmentMy();
					fragmentTransaction.add(R.id.main_framelayout, mFragmentMy);
				}
				fragmentTransaction.hide(mCurrentFragment);
				fragmentTransaction.show(mFragmentMy);
				mCurrentFragment = mFragmentMy;
			break;

		default:
			break;
		}
	

		// All adds, hides and shows for one switch go into a single commit, so they are applied
		// together.
		fragmentTransaction.commit();
	}
	/**
	 * Swaps only the travel tab's fragment and leaves the tab bar alone; the caller updates
	 * mCurrentModel afterwards. It follows the same pattern as setCurrentPage: create once, hide
	 * the current fragment, show the target.
	 */
	private void setCurrentModel(int currentModel) {

		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		switch (currentModel) {
			case ModelIndex.BOARD:
				if (mFragmentTravel == null) {
					mFragmentTravel = new FragmentMyTravel();
					fragmentTransaction.add(R.id.main_framelayout, mFragmentTravel);
					mFragmentTravel.setmConnectionStatusView(mConnectionStatusView);
				}
				fragmentTransaction.hide(mCurrentFragment);
				fragmentTransaction.show(mFragmentTravel);
				mCurrentFragment = mFragmentTravel;
				mFragmentTravel.initCallback();
				break;
			case ModelIndex.MAP:
				if(mFragmentMap == null) {
					mFragmentMap = new FragmentMap();
					fragmentTransaction.add(R.id.main_framelayout, mFragmentMap);
				}
				fragmentTransaction.hide(mCurrentFragment);
				fragmentTransaction.show(mFragmentMap);
				mCurrentFragment = mFragmentMap;
				break;
			default:
				break;
		}
		fragmentTransaction.commit();
	}

	/**
	 * 初始化菜单
	 */
	public void initPopupWindow() {
		View menu = LayoutInflater.from(this).inflate(R.layout.menu_items,
				null);
		// The popup is created only on the first call; a later call while it is showing returns
		// without changing it.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(menu, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		} else if (mPopupWindow.isShowing()) {
			return;
		}
		// WRAP_CONTENT replaces the constructor's MATCH_PARENT height, so the menu spans the full
		// width but is only as tall as its items.
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimationdone);

		// A background drawable combined with setOutsideTouchable lets a touch outside the menu
		// close it; setFocusable lets the popup take key input such as back.
		ColorDrawable dw = new ColorDrawable(0x96000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setOutsideTouchable(true);

		RelativeLayout viewMybike = (RelativeLayout) menu
				.findViewById(R.id.title_menu_bike);
		RelativeLayout viewShare = (RelativeLayout) menu
				.findViewById(R.id.title_menu_share);
		RelativeLayout viewSetting = (RelativeLayout) menu
				.findViewById(R.id.title_menu_setting);

		// 我的座驾
		viewMybike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each menu item dismisses the popup before acting, so it is not left open over
				// the next screen.
				mPopupWindow.dismiss();
				if (SharedUtil.isLogin()) {
					Intent intent = new Intent();
					// A logged-in user with a bound bike goes to BikeActivity. A logged-in user
					// without one sees a prompt and is sent to BondBike. A logged-out user only
					// sees a toast.
					if(SharedUtil.isBound() ){
						intent.setClass(MainActivity.this,
								BikeActivity.class);
						startActivity(intent);
					}else{
						ToastX.show(MainActivity.this, MainActivity.this.
								getResources().getString(R.string.bound_please));
						intent.setClass(MainActivity.this,
								BondBike.class);
						startActivity(intent);
					}

				}else{
					ToastX.show(MainActivity.this, MainActivity.this.
							getResources().getString(R.string.please_login));
				}
			}
		});

		// 分享
		viewShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
				showShare();
			}
		});

		// 设置
		viewSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, SettingActivity.class);
				startActivity(intent);

			}
		});
	}
	
    /**
   	 * 启动指定activity，已存在时将其移到前台而不再生成新的
   	 * 
   	 * @param cls
   	 */
   	public void baseStartActivity(Class cls) {
   		Intent intent = new Intent();
   		intent.setClass(MainActivity.this, cls);
   		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
   		
   		startActivity(intent);
   	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer ends its background thread and any reconnect task still scheduled;
		// cancelAutooConnect alone leaves the Timer running.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * 收到不带action的intent时重新启动本activity
	 * 
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Intents that carry an action are ignored here, and setIntent is not called; an intent
		// without one makes a new instance that runs initView again.
		if (intent.getAction() == null) {
			finish();
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
		}
	}

	private Timer mTimer;
	private TimerTask mTimerTask;

	private void autoConnectBluetooth(){
		// One Timer serves the whole activity lifetime; only its task is replaced.
		if(mTimer == null) {
			mTimer = new Timer();
		}
		// Cancelling the earlier task before scheduling a new one keeps repeated disconnect
		// reports from stacking several reconnect tasks on the timer.
		if(mTimerTask != null) {
			mTimerTask.cancel();
		}
		// 已取消的TimerTask不能再次调度，每次新建
		mTimerTask = new TimerTask(){
			@Override
			public void run() {
				mFragmentTravel.connectBLE(null);
			}
		};

		// The task runs at once and then every 3000 ms, calling connectBLE(null) on the Timer's
		// thread until cancelAutooConnect or onDestroy stops it.
		mTimer.schedule(mTimerTask, 0, 3000);
	}

	public void cancelAutooConnect(){

		// Cancels the task and clears it so the next autoConnectBluetooth schedules a fresh one;
		// the Timer itself stays alive.
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	@Override
	public void blueState(boolean state) {
		// On false it marks TravelManager disconnected, starts the 3-second reconnect loop, clears
		// the travel board and its connection text, reports the failure and resets mScanning. On
		// true it marks TravelManager connected, stops the loop and colours the status strip. Both
		// branches use mFragmentTravel, which the first setCurrentPage(TRAVEL) in initView creates
		// because the starting mode is BOARD.
		if(!state) {
            TravelManager.getInstance().setConnected(false);
            autoConnectBluetooth();

			// 蓝牙断开后清除骑行看板数据
			mFragmentTravel.cleanBoard();
			mFragmentTravel.refreshConnectStateTV(false);
			mFragmentTravel.connectFail();
			mScanning = false;
		}else {
			TravelManager.getInstance().setConnected(true);
			cancelAutooConnect();
			mConnectionStatusView.setBackgroundColor(getResources().getColor(R.color.travel_selected_model_color_38DDCC));
			mFragmentTravel.refreshConnectStateTV(true);
			mFragmentTravel.connectSucceed();
		}
	}

	public boolean mScanning = false;
	private static final long SCAN_PERIOD = 10000;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}


	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.ridehelper.example/");
		// text是分享文本
		oks.setText("畅行骑行助手您最好的骑行伴侣。");
		// url是分享链接
		oks.setUrl("http://www.ridehelper.example/");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));

		// 启动分享GUI
		oks.show(this);
	}
	/**
	 *
	 *       JPush推送相关
	 *
	 */
	private void setAlias(){
		// 调用 Handler 来异步设置别名
		String alias = SharedUtil.getAccountID();
		if (TextUtils.isEmpty(alias)) {
			Log.i(TAG, "error_alias_empty");
			return;
		}
		if (!ExampleUtil.isValidTagAndAlias(alias)) {
			Log.i(TAG, "error_tag_gs_empty");
			return;
		}
		// The alias goes through mPushHandler, not straight to JPush, so the first attempt and the
		// delayed retries from mAliasCallback share the same MSG_SET_ALIAS path.
		mPushHandler.sendMessage(mPushHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

    /**
     * Receives the result of setAliasAndTags. Code 0 is logged as success. Code 6002, a timeout
     * according to its log text, retries the same alias after 1000 * 60 = 60000 ms, but only when
     * a network connection is present. Any other code is logged as an error and not retried.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
            case 0:
                logs = "Set tag and alias success";
                Log.i(TAG, logs);
                break;

            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Log.i(TAG, logs);
                if (ExampleUtil.isConnected(getApplicationContext())) {
                    mPushHandler.sendMessageDelayed(mPushHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                } else {
                    Log.i(TAG, "No network");
                }
                break;

            default:
                logs = "Failed with errorCode = " + code;
                Log.e(TAG, logs);
            }
        }

    };

    /**
     * Because it is created as a field while the activity is being constructed, it binds to the
     * main thread's looper, and handleMessage runs there.
     */
    private final Handler mPushHandler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_SET_ALIAS:
                Log.d(TAG, "Set alias in handler.");
                // Sets the alias with null tags. The result comes back through mAliasCallback,
                // which may post this same message again.
                JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                break;

            case MSG_SET_TAGS:
                Log.d(TAG, "Set tags in handler.");
                break;

            default:
                Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

	/**
	 * Holds listeners registered by other components; dispatchTouchEvent passes every touch event
	 * to each of them.
	 */
	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MainActivity.MyOnTouchListener>(
			10);

	public interface MyOnTouchListener {
		public boolean onTouch(MotionEvent ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each listener sees the event before normal dispatch, and its boolean result is ignored,
		// so a listener cannot consume the event. A listener registered twice is called twice.
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	// call this method to register listeners
	public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.add(myOnTouchListener);
	}

	// call this method to unregister listeners
	public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		// ArrayList.remove drops only the first matching entry, so a listener registered twice
		// must also be unregistered twice.
		onTouchListeners.remove(myOnTouchListener);
	}

	@Override
	public void callbackFun1(Bundle arg) {
		
	}

}

/*
 * Settings screen that opens sub-screens, switches the app language and logs the user out.
 * initView looks up the entry views, hides the common and advanced entries because EDIT is false,
 * and enables logout only when SharedUtil reports a login; initListener then wires each entry.
 * Common and advanced settings open only while TravelManager reports a connected bike. Choosing a
 * language updates the resource locale, saves it and restarts MainActivity. Logout clears the
 * stored account fields, finishes every tracked activity and exits the process.
 */
package com.evlarix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import com.evlarix.MyApplication;
import com.evlarix.R;
import com.evlarix.logic.TravelManager;
import com.evlarix.utils.SharedUtil;
import com.evlarix.utils.ToastX;

import java.util.List;
import java.util.Locale;

public class SettingActivity extends BaseActivity {

	private View btnEdit;

	/**
	 * 公用设置
	 */
	View mCommonLayout;

	/**
	 * 高级设置
	 */
	View mAdvancedLayout;

	/**
	 * 关于
	 */
	View mAboutLayout;

	/**
	 * 语言切换
	 */
	View mLanguageLayout;
	
	View mFeedbackLayout;

	private final String action;

	public SettingActivity() {
		action = "com.evlarix.language";
	}

	@Override
	public void initView() {
		initTitleBar(true);
		setTitleText(getString(R.string.sliding_Setting));
		mCommonLayout = findViewById(R.id.common_settings_layout);
        mAdvancedLayout = findViewById(R.id.advanced_settings_layout);
        mAboutLayout = findViewById(R.id.about_settings_layout);
        mLanguageLayout = findViewById(R.id.language_settings_layout);
		mFeedbackLayout = findViewById(R.id.feedback_settings_layout);
        // EDIT is a final false field, so these two entries are always gone; its initializer runs
        // during construction, before initView reads it.
        if(!EDIT){
			mCommonLayout.setVisibility(View.GONE);
			mAdvancedLayout.setVisibility(View.GONE);
		}
		btnEdit = findViewById(R.id.btn_exit_login);
		// Logout stays disabled unless SharedUtil reports a login.
		btnEdit.setEnabled(false);
		if (SharedUtil.isLogin()){
			btnEdit.setEnabled(true);
  		}
	}

	private final Boolean EDIT = false;
	@Override
	public void initListener() {
		mCommonLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Bike settings need a live connection; without one, only a toast is shown.
				boolean isConnected = TravelManager.getInstance().isConnected();
				if(isConnected){
					Intent newIntent = new Intent();
					newIntent.setClass(SettingActivity.this, CommonSettingsActivity.class);
					startActivity(newIntent);
				}else{
					ToastX.show(SettingActivity.this, "请链接自行车");
				}
			}
			
		});
		
		mAdvancedLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				boolean isConnected = TravelManager.getInstance().isConnected();
				if(isConnected){
					Intent newIntent = new Intent();
					newIntent.setClass(SettingActivity.this, AdvancedSettingsActivity.class);
					startActivity(newIntent);
				}else{
					ToastX.show(SettingActivity.this, "请链接自行车");
				}
				
			}
			
		});
		
		mAboutLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent();
				newIntent.setClass(SettingActivity.this, AboutActivity.class);
				startActivity(newIntent);
			}
			
		});
		
		mFeedbackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent();
				newIntent.setClass(SettingActivity.this, FeedbackActivity.class);
				startActivity(newIntent);
			}
		});
		
		//语言切换
		mLanguageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(SettingActivity.this)
				.setItems(
						new String[] {
								getResources().getString(R.string.English),
								getResources().getString(R.string.Chinese) },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new Intent("com.evlarix.language");
								// which is the item index and follows the array order: 0 is
								// English, 1 is Chinese.
								switch (which) {
								case 0:
									switchLanguage("en");
									// This screen finishes and MainActivity is started with
									// FLAG_ACTIVITY_NEW_TASK after the locale change.
									finish();
									// 重新启动主界面
									Intent intent = new Intent();
									intent.setClass(SettingActivity.this, MainActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
									break;
								case 1:
									switchLanguage("zh");
									finish();
									// 重新启动主界面
									Intent intent2 = new Intent();
									intent2.setClass(SettingActivity.this, MainActivity.class);
									intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent2);
									break;
								default:
									break;
								}
							}
						})
				
				.setNegativeButton(getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
									}
								}).show();
				}
			});
		
		btnEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 清除登录信息
				SharedUtil.setIsLogin(false);
				SharedUtil.setPhone("");
				SharedUtil.setPassword("");
				SharedUtil.setAccountID("");
				SharedUtil.setCommonDataSubcal(0);
				SharedUtil.setBondBluetoothName("");
				SharedUtil.setNowBluetoothName("");
				SharedUtil.setIsBound(false);
				ToastX.show(SettingActivity.this, "退出成功");
				
				// Finishes every activity on both application stacks; a null or empty stack is
				// skipped.
				List<BaseActivity> list = MyApplication.getContext().getActivityStack();
				if (null != list && list.isEmpty() == false){
					for(BaseActivity activity : list){
						activity.finish();
					}
				}
				List<BaseFragmentActivity> fraglist = MyApplication.getContext().getFragmentActivityStack();
				if (null != fraglist && fraglist.isEmpty() == false){
					for(BaseFragmentActivity activity : fraglist){
						activity.finish();
					}
				}
				
				// The login screen is requested before System.exit(0) ends the process.
				baseStartActivity(LoginKYActivity.class);
				
				System.exit(0);
			}
		});
		
	}

	@Override
	public void initData() {

	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_setting;
	}

	@Override
	public void switchLanguage(String language) {

		// 设置应用语言类
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Only "en" and "zh" change the locale; any other string leaves it unchanged but is still
		// saved by setLanguage.
		if (language.equals("en")) {
			// 英文
			config.locale = Locale.ENGLISH;
		} else if (language.equals("zh")) {
			// 中文
			config.locale = Locale.CHINESE;
		}
		// Applies the changed configuration to the app resources before the choice is persisted.
		resources.updateConfiguration(config, dm);
		SharedUtil.setLanguage(language);
	}
	
	private void doFinishFragment(){
		// Finishes every activity on the fragment-activity stack; a null or empty stack returns
		// without action.
		List<BaseFragmentActivity> list = MyApplication.getContext().getFragmentActivityStack();
		if (null != list && list.isEmpty() == false){
			for(BaseFragmentActivity activity : list){
				activity.finish();
			}
		}else{
			return;
		}
	}
}

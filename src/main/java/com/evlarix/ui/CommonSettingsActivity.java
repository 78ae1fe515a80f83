/*
 * Shows and edits a connected device's common settings: the allowed use count, the one-key help
 * mode and the default start gear, plus the speed unit. Labels start from values saved in
 * SharedUtil. Each onResume registers this activity as the DataManager callback and sends a query,
 * and result() hands off to handler, which reads the parsed reply from
 * QueryCommonSettingConfigDataParse, refreshes the labels, seeds SendCommonSetting and saves the
 * labels. Until a reply arrives the three device rows only show a toast; afterwards each opens a
 * full-screen PopupWindow whose OK sends the choice through SendCommonSetting.
 */
package com.evlarix.ui;

import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ky.bluetooth.manager.DataManager;
import com.ky.bluetooth.manager.DataManager.CommonSettingQueryDataCallback;
import com.ky.bluetooth.manager.QueryCommonSettingConfigDataParse;
import com.ky.bluetooth.manager.SendCommonSetting;
import com.evlarix.R;
import com.evlarix.logic.SettingsManager;
import com.evlarix.utils.SharedUtil;
import com.evlarix.utils.StringUtils;
import com.evlarix.utils.ToastX;

public class CommonSettingsActivity extends BaseActivity implements OnClickListener,CommonSettingQueryDataCallback{

	View mUseTimeView;//设置使用次数
	TextView mUseTimeTV;
	
	View mHelpModeView;//设置一键助力方式
	TextView mHelpMode;
	
	View mDefaultModeView;//设置默认启动模式
	TextView mDefultModel;
	
	View mKilometreView;
	View mMileView;
	
	ImageView mKilometreImage;
	ImageView mMileImage;
	
	/**
	 * Only handleMessage sets this, to true, and nothing here sets it back to false, so a reply
	 * from an earlier resume keeps the device rows usable later.
	 */
	boolean isResult = false;//是否返回了结果

	@Override
	public void initView() {
		initTitleBar(true);
		setTitleText(getString(R.string.common_settings));
		
		mUseTimeView = findViewById(R.id.common_settings_use_time_layout);
		mUseTimeTV = (TextView) findViewById(R.id.use_times_tv);
		
		mHelpModeView = findViewById(R.id.common_settings_help_mode_layout);
		mHelpMode = (TextView) findViewById(R.id.common_settings_help_mode_tv);
		
		mDefaultModeView = findViewById(R.id.default_mode_layout);
		mDefultModel = (TextView) findViewById(R.id.set_model_tv);
		
		mKilometreView = findViewById(R.id.kilometre_layout);
		mMileView = findViewById(R.id.mile_layout);
		
		mKilometreImage = (ImageView) findViewById(R.id.kilometre_image);
		mMileImage = (ImageView) findViewById(R.id.mile_image);
		
		initData();
	}

	@Override
	public void initListener() {
		mUseTimeView.setOnClickListener(this);
		mHelpModeView.setOnClickListener(this);
		mDefaultModeView.setOnClickListener(this);
		mKilometreView.setOnClickListener(this);
		mMileView.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Any unit other than "km/h" takes the mile branch, and that branch writes "mile/h" back
		// to SettingsManager, so either way the stored unit matches the checkmark shown.
		if(SettingsManager.getInstance().getCurrentUnit().equals("km/h")){
			setUtilsKilometreImage();
		}else{
			setUtilsMileImage();
		}
		// Empty or missing saved strings fall back to city and immediate help; handleMessage
		// overwrites these labels once a query reply arrives.
		mDefultModel.setText(!StringUtils.isNullOrEmpty(SharedUtil.getCommonSettingsDefaultMode())?SharedUtil.getCommonSettingsDefaultMode():getResources().getString(R.string.city));
		mUseTimeTV.setText(SharedUtil.getCommonSettingsUseTime()+"");
		mHelpMode.setText(!StringUtils.isNullOrEmpty(SharedUtil.getCommonSettingsHelpMode())?SharedUtil.getCommonSettingsHelpMode():getResources().getString(R.string.immediately_help));
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_settings_common;
	}
	
	/**
	 * 设置英里数
	 */
	private void setUtilsMileImage(){
		// The unit is stored on tap; unlike the device settings there is no dialog or OK step and
		// no query reply is needed.
		SettingsManager.getInstance().setCurrentUnit("mile/h");
		mKilometreImage.setVisibility(View.GONE);
		mMileImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置千米数
	 */
	private void setUtilsKilometreImage(){
		SettingsManager.getInstance().setCurrentUnit("km/h");
		mKilometreImage.setVisibility(View.VISIBLE);
		mMileImage.setVisibility(View.GONE);
	}
	
	/**
	 * 设置使用次数
	 */
	private void setUseTime(){
		showSetUseTimesDialog();
	}
	
	/**
	 * 设置一键助力方式
	 */
	private void setHelpMode(){
		showSetPowerModeDialog();
	}
	
	/**
	 * 设置默认模式
	 */
	private void setDefaultMode(){
		showDefultModeDialog();
	}
	
	/**
	 * 输入使用次数弹框
	 */
	private void showSetUseTimesDialog(){
		// Builds a full-screen popup with a numeric field; the value goes to the device only from
		// OK, and cancel just closes.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_common_input, null);
		final PopupWindow mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A focusable PopupWindow is needed for the EditText to take focus and keyboard input.
		mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        
        TextView hint = (TextView) view.findViewById(R.id.dialog_hint);
        hint.setText(getResources().getString(R.string.input_use_times));
		
        final EditText input = (EditText) view.findViewById(R.id.dialog_input_edittext);
        // The field is prefilled from the last parsed query reply, not from the text in
        // mUseTimeTV.
        int times = QueryCommonSettingConfigDataParse.getInstance().getTheNumberOfAuthorizedUse();
        input.setText(times+"");
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button ok = (Button) view.findViewById(R.id.ok);
        ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = input.getText().toString();
				// Empty text shows a toast and leaves the dialog open, with nothing sent.
				if(StringUtils.isNullOrEmpty(value)){
					ToastX.show(CommonSettingsActivity.this, getResources().getString(R.string.not_null));
				}else{
					int times;
					try {
						times = Integer.parseInt(value);
					} catch (NumberFormatException e) {
						//数字过大，按超出范围处理
						times = -1;
					}
					// Accepts 0 to 255 inclusive: "255" is sent, while "256" or "99999999999"
					// (parse fails, so -1) only shows a toast and keeps the dialog open.
					if(times > 255||times<0){
						ToastX.show(CommonSettingsActivity.this, getResources().getString(R.string.input_beyond));
					}else{
						SendCommonSetting.getInstance().setTheNumberOfAuthorizedUse(times);
						// The label gets the raw text, so "007" sends 7 but shows "007"; the
						// dialog closes only after a value is sent.
						mUseTimeTV.setText(value);
						mPopupWindow.dismiss();
					}
				}
			}
        });
        Button cancel = (Button) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
        });
        
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 设置默认模式弹框
	 */
	private void showDefultModeDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_defult_mode, null);
		final PopupWindow mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        
        View cityMode = view.findViewById(R.id.city_mode_layout);
        View sportMode = view.findViewById(R.id.sport_mode_layout);
        
        final ImageView cityModeImage = (ImageView) view.findViewById(R.id.city_image);
        final ImageView sportModeImage = (ImageView) view.findViewById(R.id.sport_image);
        
        // Opening the dialog rewrites the label at once, and cancel leaves that label in place.
        boolean isCityMode = QueryCommonSettingConfigDataParse.getInstance().getTheDefaultGear() == 4;
        mDefultModel.setText(getResources().getString(isCityMode?R.string.city:R.string.sport));
        
        // Checkmarks start from the parsed gear: 4 shows city and any other value shows sport, the
        // same rule handleMessage uses.
        cityModeImage.setVisibility(isCityMode?View.VISIBLE:View.GONE);
        sportModeImage.setVisibility(isCityMode?View.GONE:View.VISIBLE);
        
        // Taps only toggle the two checkmarks; which one is visible is the only record of the
        // choice until OK reads it.
        cityMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cityModeImage.setVisibility(View.VISIBLE);
				sportModeImage.setVisibility(View.GONE);
			}
        });
        
        sportMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cityModeImage.setVisibility(View.GONE);
				sportModeImage.setVisibility(View.VISIBLE);
			}
        });
		
        Button ok = (Button) view.findViewById(R.id.ok);
        ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This local isCityMode is true when the city checkmark is hidden, meaning sport
				// is picked: that case labels sport and sends 9, otherwise city and 4.
				boolean isCityMode = cityModeImage.getVisibility() == View.GONE;
				String modelS = getResources().getString(isCityMode?R.string.sport:R.string.city);
				mDefultModel.setText(modelS);
				SendCommonSetting.getInstance().setTheDefaultGear(isCityMode?9:4);
				mPopupWindow.dismiss();
			}
        });
        Button cancel = (Button) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
        });
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Tapping an option relabels mHelpMode at once, before OK; cancel leaves that new label in
	 * place and sends nothing.
	 */
	private void showSetPowerModeDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_utils, null);
		final PopupWindow mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        
        View immediatelyMode = view.findViewById(R.id.immediately_help_layout);
        View delayedMode = view.findViewById(R.id.delayed_help_layout);
        
        final ImageView immediatelyModeImage = (ImageView) view.findViewById(R.id.immediately_image);
        final ImageView delayedModeImage = (ImageView) view.findViewById(R.id.delayed_image);
        
        // Mode 1 shows immediate help; any other parsed value shows delayed.
        boolean isImmediatelyMode = QueryCommonSettingConfigDataParse.getInstance().getModeSelection() == 1;
        
        immediatelyModeImage.setVisibility(isImmediatelyMode?View.VISIBLE:View.GONE);
        delayedModeImage.setVisibility(isImmediatelyMode?View.GONE:View.VISIBLE);
        
        immediatelyMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				immediatelyModeImage.setVisibility(View.VISIBLE);
				delayedModeImage.setVisibility(View.GONE);
				mHelpMode.setText(getResources().getString(R.string.immediately_help));
			}
        });
        delayedMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				immediatelyModeImage.setVisibility(View.GONE);
				delayedModeImage.setVisibility(View.VISIBLE);
				mHelpMode.setText(getResources().getString(R.string.delayed_help));
			}
        });
		
        Button ok = (Button) view.findViewById(R.id.ok);
        ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends 2 when the immediate checkmark is hidden (delayed picked), else 1;
				// SharedUtil is not updated here, only in handleMessage after a query.
				SendCommonSetting.getInstance().setModeSelection(immediatelyModeImage.getVisibility()==View.GONE?2:1);
				mPopupWindow.dismiss();
			}
        });
        Button cancel = (Button) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
        });
        
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	@Override
	public void onClick(View v) {
		// Use count, help mode and default mode need a query reply first, and use count also
		// checks isEdit; the two unit rows work at any time.
		switch (v.getId()) {
			case R.id.common_settings_use_time_layout:
				if(!isResult){
					ToastX.show(this, getResources().getString(R.string.connection_fail));
					break;
				}
				if(!isEdit){
					ToastX.show(this, getResources().getString(R.string.connection_cantedit));
					break;
				}
				setUseTime();
				break;
			case R.id.common_settings_help_mode_layout:
				if(!isResult){
					ToastX.show(this, getResources().getString(R.string.connection_fail));
					break;
				}
				setHelpMode();
				break;
			case R.id.default_mode_layout:
				if(!isResult){
					ToastX.show(this, getResources().getString(R.string.connection_fail));
					break;
				}
				setDefaultMode();
				break;
			case R.id.kilometre_layout:
				setUtilsKilometreImage();
				break;
			case R.id.mile_layout:
				setUtilsMileImage();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The callback is set before the query is sent so the reply has a receiver; each resume
		// re-queries, refreshing the labels when the user returns.
		DataManager.getInstance().setmCommonSettingQueryDataCallback(this);
		DataManager.getInstance().sendQueryCommonSettingConfig();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the callback on pause stops a late reply from reaching this activity while it
		// is not in front.
		DataManager.getInstance().setmCommonSettingQueryDataCallback(null);
	}

	@Override
	public void result() {
		// Unregisters first so only one reply per query round is handled, then posts to handler,
		// which runs on the looper of the thread that built this activity and does all the view
		// work.
		DataManager.getInstance().setmCommonSettingQueryDataCallback(null);
		handler.sendEmptyMessage(0);
	}

	boolean isEdit = true;//是否能编辑
	
	Handler handler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.what is ignored; any message marks the reply received and copies all three
			// values. Each value goes three ways: to the label, to SendCommonSetting through the
			// ...Value setters (not the setters that the OK buttons call), and to SharedUtil so
			// initData shows it next time.
			isResult = true;
			
			//设置模式
			int motorGear = QueryCommonSettingConfigDataParse.getInstance().getTheDefaultGear();
			// Only gear 4 counts as city. Every other value shows sport.
			boolean isCityMode = (motorGear==4?true:false);
			mDefultModel.setText(getResources().getString(isCityMode?R.string.city:R.string.sport));
			// The recorded gear is normalized to 4 or 9: a reply of 7 is shown as sport and
			// recorded as 9.
			SendCommonSetting.getInstance().setTheDefaultGearValue(isCityMode?4:9);
			SharedUtil.setCommonSettingsDefaultMode(getResources().getString(isCityMode?R.string.city:R.string.sport));
			
			// The use count is saved as a number, while gear and help mode are saved as localized
			// label strings.
			int times = QueryCommonSettingConfigDataParse.getInstance().getTheNumberOfAuthorizedUse();
			SharedUtil.setCommonSettingsUseTime(times);
			SendCommonSetting.getInstance().setTheNumberOfAuthorizedUseValue(times);
			mUseTimeTV.setText(times+"");
			
			boolean isImmediatelyMode = QueryCommonSettingConfigDataParse.getInstance().getModeSelection() == 1;
			mHelpMode.setText(getResources().getString(isImmediatelyMode?R.string.immediately_help:R.string.delayed_help));
			SendCommonSetting.getInstance().setModeSelectionValue(isImmediatelyMode?1:2);
			SharedUtil.setCommonSettingHelpMode(getResources().getString(isImmediatelyMode?R.string.immediately_help:R.string.delayed_help));
		}
	};
}

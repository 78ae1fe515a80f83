/*
 * Binds a bike after the server asked for an activation code. initData reads the Bluetooth name
 * from the blueName extra and shows it next to the stored phone number. Submitting sends
 * bundBickRequest with that name and the typed code. Because BikeRequest forwards only success
 * replies, handleResponse saves the binding, opens the main screen and finishes. Back simply
 * closes this screen.
 */
package com.ky.business.bike.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ky.business.bike.request.BikeRequest;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.evlarix.R;
import com.evlarix.ui.BaseActivity;
import com.evlarix.ui.MainActivity;
import com.evlarix.utils.SharedUtil;
import com.evlarix.utils.ToastX;

/**
 * 绑定自行车：提交激活码并保存绑定的蓝牙信息
 * 
 */
public class MainAccountSet extends BaseActivity implements View.OnClickListener{
	private Button btnBond;
	private Button btnSkip;
	private TextView tvBlueName;
	
	private String nowBlueName;
	private EditText etActivation;
	
	private TextView tvUserPhone;//电话
	@Override
	public void initView() {
		btnBond = (Button) findViewById(R.id.btn_submit);
		btnSkip = (Button) findViewById(R.id.btn_back);
		tvBlueName = (TextView) findViewById(R.id.tv_bluename);
		tvUserPhone = (TextView) findViewById(R.id.tv_userphone);
		etActivation = (EditText) findViewById(R.id.edit_activation);
		initData();

	}

	@Override
	public void initListener() {
		btnBond.setOnClickListener(this);
		btnSkip.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			// The activation text is sent exactly as typed, even when it is empty.
			BikeRequest.bundBickRequest(SharedUtil.getAccountID(), nowBlueName,
					etActivation.getText().toString(),new ResponseHandler() {
						
						@Override
						public void handleResponse(Object obj) {
								ToastX.show(context, "绑定成功");
								SharedUtil.setNowBluetoothName(nowBlueName);
								//将该账户绑定的信息进行保存
								SharedUtil.setIsBound(true);
								SharedUtil.setBondBluetoothName(nowBlueName);

								baseStartActivity(MainActivity.class);
								finish();
						}
					},context, new HttpSetting(false));

			break;
			
		case R.id.btn_back:
			finish();
			
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void initData() {	
		Intent intent=super.getIntent();
		// Returns null if the activity was started without the blueName extra.
		nowBlueName = intent.getStringExtra("blueName");
		tvBlueName.setText(nowBlueName);
		tvUserPhone.setText(SharedUtil.getPhone());
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_main_account_set;
	}

}

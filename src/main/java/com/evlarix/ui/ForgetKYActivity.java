/*
 * Runs the forgot-password screen: the user gets an SMS code for a phone number, then submits that
 * code with a new password. Typing a number enables the get-code button; a click shows a
 * confirmation dialog, and confirming opens a progress dialog, asks SMSSDK for a code and starts a
 * 60-second countdown. SMSSDK results reach afterEvent, are repacked into a Message and are
 * handled in handler. A successful code submission calls checkRegister, which sends the reset to
 * the server and then opens the login screen. The SDK event handler and the timer are created in
 * initView and released in onDestroy.
 */
package com.evlarix.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.ky.business.sys.request.ServletRequest;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.ky.util.ToastUtils;
import com.evlarix.R;
import com.evlarix.utils.ToastX;

import org.json.JSONObject;

public class ForgetKYActivity extends BaseActivity implements TextWatcher {

	private Button btnGetID;// 发送验证码
	private Button btnRegister; // 注册
	private EditText et_put_identify;// 验证码
	private EditText etPhoneNum; // 输入手机号
	private EditText etPassword; // 输入密码
	private EditText etConformPasword;// 确认密码
	private ImageView ivClear;

	private ProgressDialog progressDialog;
	
	/**
	 * Drives the get-code button's countdown; started when the confirmation dialog is accepted and
	 * cancelled in onDestroy.
	 */
	private TimeCount time;
	/**
	 * The single SMSSDK listener for this screen; it is registered in initView and unregistered in
	 * onDestroy.
	 */
	private EventHandler eh;

	// appkey&&appsecret
	private static String APPKEY = "YOUR_SMSSDK_APP_KEY";
	private static String APPSECRET = "YOUR_SMSSDK_APP_SECRET";

	@Override
	public void initView() {
		initTitleBar(true);
		setTitleText(getString(R.string.forget_signin_label));
		// 60000 ms in total with a tick every 1000 ms, so the button label counts down whole
		// seconds left.
		time = new TimeCount(60000, 1000);
		btnGetID = (Button) findViewById(R.id.btn_forgetName);
		btnRegister = (Button) findViewById(R.id.btn_SubMSG);
		et_put_identify = (EditText) findViewById(R.id.et_put_identify_forget);
		etPhoneNum = (EditText) findViewById(R.id.et_write_phone_forget);
		etPassword = (EditText) findViewById(R.id.tv_password_forget);// 输入密码
		etConformPasword = (EditText) findViewById(R.id.tv_conform_password_forget);

		ivClear = (ImageView) findViewById(R.id.iv_clear);
		etPhoneNum.setText("");
		etPhoneNum.requestFocus();

		// 获取短信SDK
		SMSSDK.initSDK(this, APPKEY, APPSECRET);

		// The submit button is usable from the start; a successful get-code result enables it
		// again and also gives it the enabled background.
		btnRegister.setEnabled(true);

		// Copies event, result and data into a Message and sends it to handler, so every reaction
		// that touches views or dialogs runs on the thread that owns handler.
		eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {

				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;

				handler.sendMessage(msg);
			}

		};
		// Without this registration no get-code or submit result ever reaches handler.
		SMSSDK.registerEventHandler(eh);
	}

	@Override
	public void initListener() {
		etPhoneNum.addTextChangedListener(this);
		ivClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etPhoneNum.getText().clear();
			}
		});

		// 获取验证码按钮事件
		btnGetID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes every whitespace character, so a number typed as "138 1234 5678" is sent
				// as "13812345678".
				String phone = etPhoneNum.getText().toString().trim()
						.replaceAll("\\s*", "");
				// The country code is fixed; checkPhoneNum drops the "+" before the code is shown
				// in the dialog.
				String code = "+86";
				code = code.trim();
				checkPhoneNum(phone, code);
			}
		});

		// 注册按钮点击事件
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is only submitted once the form passes; the server reset happens later,
				// when handler sees a completed submit event.
				if (checkInputForm()) {
					SMSSDK.submitVerificationCode("86",
							etPhoneNum.getText().toString().trim().replaceAll("\\s*", ""), et_put_identify
									.getText().toString());
				}
			}
		});
	}

	/**
	 * Returns true when all four fields are filled. Fields are checked in order and only the first
	 * empty one is reported, so each click shows at most one toast.
	 */
	private boolean checkInputEmpty() {
		boolean checkResult = true;
		if (TextUtils.isEmpty(etPhoneNum.getText().toString())) {
			showMakeText("手机号不能为空");
			checkResult = false;
		} else if (TextUtils.isEmpty(et_put_identify.getText().toString())) {
			showMakeText("验证码不能为空");
			checkResult = false;
		} else if (TextUtils.isEmpty(etPassword.getText().toString())) {
			showMakeText("密码不能为空");
			checkResult = false;
		} else if (TextUtils.isEmpty(etConformPasword.getText().toString())) {
			showMakeText("密码不能为空");
			checkResult = false;
		}
		return checkResult;
	}

	/**
	 * Passes only when every field is filled, the password is 6 to 15 characters long inclusive,
	 * and it matches the confirmation. Example: a 5-character password gets the format toast;
	 * "abc123" against "abc124" gets the mismatch toast.
	 */
	private boolean checkInputForm() {
		boolean checkResult = false;
		boolean isInputEmpty = checkInputEmpty();
		if (isInputEmpty) {
			if (etPassword.getText().length() >= 6
					&& etPassword.getText().length() <= 15) {
	
				int passwordResult = etPassword
						.getText()
						.toString()
						.compareTo(etConformPasword.getText().toString());
				// compareTo returns 0 only for identical strings.
				if (passwordResult == 0) {
					checkResult = true;
				} else {
					showMakeText("两次密码输入不一致");
				}
			} else {
				showMakeText("密格式不正确，只能是字母、数字、下划线，长度6-14位！");
			}
		}
		return checkResult;
	}

	public void showMakeText(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void initData() {}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops SDK events reaching handler once the screen is gone; cancelling time
		// stops onTick from writing to btnGetID.
		SMSSDK.unregisterEventHandler(eh);
		time.cancel();
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_forget;
	}

	/**
	 * Routes each repacked SDK event. A completed result is handled by event type; any other
	 * result closes the progress dialog and shows an error toast.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			if (result == SMSSDK.RESULT_COMPLETE) {
			if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码

				 // The SMS code was accepted, so the new password is now sent to the server.
				 checkRegister();

				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//获取验证码成功
				 Toast.makeText(getApplicationContext(), "验证码已经发送",
				 Toast.LENGTH_SHORT).show();
				 // Dismisses the progress dialog that was opened when the confirmation dialog was
				 // accepted.
				 closeDialog();
				 btnRegister.setEnabled(true);
				 btnRegister.setBackgroundResource(R.drawable.smssdk_btn_enable);
				 } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {//返回支持发送验证码的国家列表
				 Toast.makeText(getApplicationContext(), "获取国家列表成功",
				 Toast.LENGTH_SHORT).show();
				 }
			} else {
				((Throwable) data).printStackTrace();
				closeDialog();
				// The message depends on the step that failed: the wrong-code string for a submit,
				// the get-code failure string otherwise.
				showMakeText(getString(event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE ? R.string.smssdk_virificaition_code_wrong
						: R.string.smssdk_get_verification_code_fail));
			}
		}
	};

	/**
	 * Groups digits in fours from the right, for display only. Example: "13812345678" reversed is
	 * "87654321831"; spaces go in at 4 and 9, giving "8765 4321 831", which reversed back is "138
	 * 1234 5678".
	 */
	private String splitPhoneNum(String phone) {
		StringBuilder builder = new StringBuilder(phone);
		builder.reverse();
		// len stays at the original length; each space shifts later text by one, so a step of 5
		// means four digits plus one space.
		for (int i = 4, len = builder.length(); i < len; i += 5) {
			builder.insert(i, ' ');
		}
		builder.reverse();
		return builder.toString();
	}

	/**
	 * Strips a leading "+" from the code. An empty number only shows a toast and sends no request.
	 */
	private void checkPhoneNum(String phone, String code) {
		if (code.startsWith("+")) {
			code = code.substring(1);
		}
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, R.string.smssdk_write_mobile_phone,
					Toast.LENGTH_SHORT).show();
		} else {
			showDialog(phone, code);
		}
	}

	/**
	 * Shows a confirmation dialog with the formatted number. OK opens the progress dialog,
	 * requests the code and starts the countdown; Cancel does nothing. The dialog cannot be
	 * dismissed without choosing a button.
	 */
	public void showDialog(final String phone, final String code) {
		String phoneNum = "+" + code + " " + splitPhoneNum(phone);

		String strContent = getResources().getString(
				R.string.smssdk_make_sure_mobile_detail);
		strContent += phoneNum;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.smssdk_get_verification_code_confirm)
				.setCancelable(false)
				.setMessage(strContent)
				.setPositiveButton(R.string.smssdk_ok,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								Log.e("verification phone ==>>", phone);
								// This is the one-argument overload, which opens the progress
								// dialog that closeDialog dismisses when the result arrives.
								showDialog(getResources().getString(
										R.string.smssdk_get_verification_code_content));
								// 获取验证码
								SMSSDK.getVerificationCode("86", phone);
								//button 读秒计时
								time.start();
							}
						})
				.setNegativeButton(R.string.smssdk_cancel,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	/**
	 * Nulls the field after dismissing it, so a second call does nothing.
	 */
	public void closeDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The dialog cannot be cancelled, so it stays until closeDialog runs.
	 */
	public void showDialog(String content) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(content);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * The get-code button and the clear icon are active only while the phone field has text.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() > 0) {
			btnGetID.setEnabled(true);
			ivClear.setVisibility(View.VISIBLE);
			btnGetID.setBackgroundResource(R.drawable.smssdk_btn_enable);
		} else {
			btnGetID.setEnabled(false);
			ivClear.setVisibility(View.GONE);
			btnGetID.setBackgroundResource(R.drawable.smssdk_btn_disenable);
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	/**
	 * 请求验证码接口（类型"2"），并提示返回的消息
	 * 
	 * @param phone
	 *            手机号码
	 * 
	 */
	private void checkPhoneRegister(String phone) {
		// Shows the "msg" field of the JSON response as a toast.
		ServletRequest.doGetCode(phone, "2", new ResponseHandler() {
			@Override
			public void handleResponse(Object response) {
				ToastUtils.show(((JSONObject) response).optString("msg"));
			}

		}, this);
	}

	//忘记提交密码，并返回登录界面
	private void checkRegister() {
		// The phone is stripped of whitespace exactly as it was when the code was submitted. On a
		// response the screen opens login and finishes, so Back does not return here.
		String password = etPassword.getText().toString();
		String phone = etPhoneNum.getText().toString().trim().replaceAll("\\s*", "");
		String code = et_put_identify.getText().toString();
		ServletRequest.doFindPwd(phone, code, password, new ResponseHandler() {
			@Override
			public void handleResponse(Object response) {
				ToastX.show(getApplicationContext(),
						getString(R.string.smssdk_changepassword_success));
				baseStartActivity(LoginKYActivity.class);
				finish();
			}
		}, this, new HttpSetting(true));
	}
	
	
	/**
	 * Toggles clickability, not enabled state, so it works independently of onTextChanged, which
	 * sets enabled.
	 */
	class TimeCount extends CountDownTimer {       
	    public TimeCount(long millisInFuture, long countDownInterval) {
	        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔        
	    }        
	    @Override        
	    public void onFinish() {//计时完毕时触发           
	    	btnGetID.setText("重新获取");        
	    	btnGetID.setClickable(true);        
	    }        
	    @Override        
	    public void onTick(long millisUntilFinished){//计时过程显示 
	        btnGetID.setClickable(false);        
	        // The label shows whole seconds left; for example, 42000 ms shows 42.
	        btnGetID.setText(millisUntilFinished / 1000 + "秒后重新发送");  
	    }    
	}   
}

/*
 * Handles login: it checks that both fields are filled, sends the credentials to the server,
 * stores the returned user profile and opens the bike-binding screen. The "forgot password" text
 * is a clickable span that opens ForgetKYActivity, and the register button opens
 * RegisterKYActivity. An update check also starts when the view is set up.
 */
package com.evlarix.ui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ky.business.bike.view.activity.BondBike;
import com.ky.business.sys.request.ServletRequest;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.evlarix.R;
import com.evlarix.utils.SharedUtil;
import com.evlarix.utils.ToastX;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONObject;

/**
 * 登陆页面
 */
public class LoginKYActivity extends BaseActivity {

	private Button butRegister;
	private Button butLogin;

	private EditText userName;
	private EditText password;

	private String userNameValue;
	private String passwordValue;
	private TextView mForgetText;

	@Override
	public int getLayoutResID() {
		return R.layout.activity_login;
	}

	@Override
	public void initView() {
		setForgetHint();
		userName = (EditText) findViewById(R.id.login_username_edit);
		password = (EditText) findViewById(R.id.login_password_edit);
		butLogin = (Button) findViewById(R.id.login_signin_button);
		butRegister = (Button) findViewById(R.id.login_register_button);
		// The update check runs on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 在非Wi-Fi网络环境下也进行更新提醒
		UmengUpdateAgent.update(this);
	}

	private void setForgetHint() {
		// 设置TextiView的文本，并同时设置点击事件
		mForgetText = (TextView) findViewById(R.id.login_forget_password);
		String ftext = getResources().getString(R.string.login_forgetpassword);
		SpannableString ss2 = new SpannableString(ftext);
		// The span covers the whole string, so tapping anywhere in the text opens the
		// forgot-password screen.
		ss2.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				baseStartActivity(ForgetKYActivity.class);
			}
		}, 0, ftext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mForgetText.setText(ss2);
		// Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
		mForgetText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		// 登录按钮点击事件
		butLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the first empty field gets an error; the request is sent only when both
				// fields are non-empty.
				userNameValue = userName.getText().toString();
				passwordValue = password.getText().toString();
				if ("".equals(userNameValue)) {
					userName.setError(getResources().getString(
							R.string.login_input_phone));
				} else if ("".equals(passwordValue)) {
					password.setError(getResources().getString(
							R.string.login_input_password));
				} else {
					checkLogin(userNameValue, passwordValue);
				}

			}
		});

		// 注册按钮点击事件
		butRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseStartActivity(RegisterKYActivity.class);
			}
		});
	}

	/**
	 * The "1" is passed to doLogin as given.
	 */
	private void checkLogin(String userNameValue, final String passwordValue) {
		// 调用接口执行登陆操作
		ServletRequest.doLogin(userNameValue, passwordValue, "1",
				new ResponseHandler() {

					@Override
					public void handleResponse(Object response) {
						// All profile values are read from the "userInfo" object of the response.
						JSONObject jsonObject = ((JSONObject) response)
								.optJSONObject("userInfo");
						
						String accountID = jsonObject.optString("userId");
						String loginName = jsonObject.optString("userName");
						String phone = jsonObject.optString("userCode");
						String level = jsonObject.optString("userLevel");
						String birthday = jsonObject.optString("userBirthday");
						String height = jsonObject.optString("userHeight");
						String weight = jsonObject.optString("userWeight");
						String sex = jsonObject.optString("userSex");
						String userAvatar = jsonObject.optString("userAvatar");
						
						// The login state and profile are saved before leaving the screen, so the
						// next screen can read them.
						SharedUtil.setIsLogin(true);
						SharedUtil.setAccountID(accountID);
						SharedUtil.setPhone(phone);
						SharedUtil.setLoginName(loginName);
						SharedUtil.setUserLevel(level);
						SharedUtil.setUserAvatar(userAvatar);
						// The password is never kept; this clears one an earlier version stored.
						SharedUtil.setPassword("");

						// optString returns "" for a missing key, so the default is used whether
						// the field is absent or empty.
						if (birthday.equals("")) {
							SharedUtil.setUserBirthday("1992-8-16");
						} else {
							SharedUtil.setUserBirthday(birthday);
						}
						if (height.equals("")) {
							SharedUtil.setUserHeight("172cm");
						} else {
							SharedUtil.setUserHeight(height);
						}
						if (weight.equals("")) {
							SharedUtil.setUserWeight("55kg");
						} else {
							SharedUtil.setUserWeight(weight);
						}
						if (sex.equals("")) {
							SharedUtil.setUserSex("1");
						} else {
							SharedUtil.setUserSex(sex);
						}
						// finish() removes the login screen, so Back from the bike-binding screen
						// does not return here.
						baseStartActivity(BondBike.class);
						ToastX.show(context,
								getString(R.string.login_success));
						finish();
					}
				}, this, new HttpSetting(true));
	}

}

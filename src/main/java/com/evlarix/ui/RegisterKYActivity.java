/*
 * Registers a new account for a phone number verified by SMS code, then logs that account in. The
 * flow runs through several steps. Typing a number enables the get-code button. Confirming the
 * number in a dialog asks SMSSDK to send a code and starts a 60-second resend countdown. SMSSDK
 * results come back through `eh` and `handler`, where a sent code enables the register button.
 * Pressing register validates the form and submits the code. A verified code triggers
 * `checkRegister`, then `checkLogin`, which stores the profile in `SharedUtil`, opens `BondBike`
 * and finishes.
 */
package com.evlarix.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.ky.business.bike.view.activity.BondBike;
import com.ky.business.sys.request.ServletRequest;
import com.ky.business.sys.view.activity.UserAgreementActivity;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.ky.util.ToastUtils;
import com.evlarix.R;
import com.evlarix.utils.SharedUtil;
import com.evlarix.utils.ToastX;

import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterKYActivity extends BaseActivity implements TextWatcher {

    /**
     * Passed with `APPSECRET` to `SMSSDK.initSDK` in `initView`, which must run before any other
     * SMSSDK call here.
     */
    private static String APPKEY = "YOUR_SMSSDK_APP_KEY";
    private static String APPSECRET = "YOUR_SMSSDK_APP_SECRET";

    private Button btnGetID;
    private EditText etPhoneNum;
    private EditText et_put_identify;
    private EditText etUsername;
    private EditText etPassword;
    private EditText etConformPasword;
    private TextView tvRegisterInfo;
    private ImageView ivClear;
    private Button btnRegister;
    /**
     * Resend countdown, created once in `initView` and restarted every time a code is requested;
     * cancelled in `onDestroy`.
     */
    private TimeCount time;
    /**
     * Non-null only while a progress dialog is showing; `closeDialog` relies on that to avoid
     * dismissing twice.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept as a field so `onDestroy` can unregister the same instance that `initView` registered.
     */
    private EventHandler eh;

    /**
     * SMSSDK calls `afterEvent` with no promise of the thread, so results are copied into a
     * `Message` and handled here on the thread that built the activity, where touching views is
     * allowed. `arg1` carries the event, `arg2` the result and `obj` the data.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            Log.e("event", "event=" + event);
            // The code treats a result of -1 as success; any other value is a failure whose `data`
            // is cast to `Throwable`.
            if (result == -1) {

                if (event == 3) {// 提交验证码成功
                    Toast.makeText(getApplicationContext(),
                            R.string.smssdk_your_ccount_is_verified, Toast.LENGTH_SHORT).show();
                    checkRegister();

                } else if (event == 2) {// 验证码已发送
                    Toast.makeText(getApplicationContext(),
                            R.string.smssdk_virificaition_code_sent, Toast.LENGTH_SHORT).show();
                    closeDialog();
                    // Register stays disabled from `initView` until a code has actually been sent,
                    // so the form cannot be submitted first.
                    btnRegister.setEnabled(true);
                    btnRegister.setBackgroundResource(R.drawable.smssdk_btn_enable);// 正确状态
                } else if (event == 1) {// 返回支持发送验证码的国家列表
                    Toast.makeText(getApplicationContext(), "\u83b7\u53d6\u56fd\u5bb6\u5217\u8868\u6210\u529f",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                ((Throwable) data).printStackTrace();
                // A failed submit (event 3) shows the wrong-code text, and every other failed
                // event shows the send-failure text.
                closeDialog();
                showMakeText(getString(event == 3 ? R.string.smssdk_virificaition_code_wrong
                        : R.string.smssdk_get_verification_code_fail));
            }
        }
    };

    @Override
    public int getLayoutResID() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        initTitleBar(true);
        setTitleText(getString(R.string.login_text));
        // Sixty seconds in total, ticking once per second; `TimeCount` uses this to drive the
        // get-code button's label.
        time = new TimeCount(60000, 1000);
        btnGetID = (Button) findViewById(R.id.btn_submit);
        btnRegister = (Button) findViewById(R.id.butRegister);
        et_put_identify = (EditText) findViewById(R.id.et_put_identify);
        etPhoneNum = (EditText) findViewById(R.id.et_write_phone);
        etUsername = (EditText) findViewById(R.id.tv_username);
        etPassword = (EditText) findViewById(R.id.tv_password);
        etConformPasword = (EditText) findViewById(R.id.tv_conform_password);
        ivClear = (ImageView) findViewById(R.id.iv_clear);

        // Starts with an empty number, which keeps the get-code button state in line with
        // `onTextChanged`.
        etPhoneNum.setText("");
        etPhoneNum.requestFocus();

        // 启动短信验证sdk
        SMSSDK.initSDK(RegisterKYActivity.this, APPKEY, APPSECRET);
        // Re-enabled only by the handler after a send succeeds.
        btnRegister.setEnabled(false);

        setRegisterHint();

        // Forwards every SMSSDK callback to `handler` unchanged, so all result logic lives in one
        // place.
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

        // 注册监听器
        SMSSDK.registerEventHandler(eh);

    }

    private void setRegisterHint() {
        tvRegisterInfo = (TextView) findViewById(R.id.tvRegisterInfo);
        String rtext = getResources().getString(R.string.smssdk_tv_register_info);
        SpannableString ss1 = new SpannableString(rtext);
        // Only the text from index 10 to the end opens `UserAgreementActivity`, so the string must
        // be at least 10 characters long or `setSpan` throws. `LinkMovementMethod` below is what
        // makes the span respond to taps.
        ss1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                baseStartActivity(UserAgreementActivity.class);


            }
        }, 10, rtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRegisterInfo.setText(ss1);
        tvRegisterInfo.setMovementMethod(LinkMovementMethod.getInstance());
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
        btnGetID.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Strips all whitespace, so "138 1234 5678" becomes "13812345678". The same
                // normalisation in `btnRegister` and `checkRegister` keeps the verified number and
                // the registered number identical.
                String phone = etPhoneNum.getText().toString().trim().replaceAll("\\s*", "");
                // Produces "+86", which `checkPhoneNum` strips back to "86" for the dialog text.
                String code = "+" + 86;
                code = code.trim();
                checkPhoneNum(phone, code);
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The code is only submitted when every field passes; the outcome arrives later in
                // `handler` as event 3.
                if (checkInputForm()) {
                    // The country code is fixed at "86" here and in `showDialog`, independent of
                    // the `code` shown to the user.
                    SMSSDK.submitVerificationCode("86", etPhoneNum.getText().toString().trim().replaceAll("\\s*", ""), et_put_identify.getText().toString());
                }
            }
        });
    }

    /**
     * 检查是否有为空的控件
     */
    private boolean checkInputEmpty() {
        // Checks run in screen order and stop at the first empty field, so only one message
        // appears at a time.
        boolean checkResult = true;
        if (TextUtils.isEmpty(etPhoneNum.getText().toString())) {
            showMakeText(getResources().getString(R.string.smssdk_registe_empty_phone));
            checkResult = false;
        } else if (TextUtils.isEmpty(et_put_identify.getText().toString())) {
            showMakeText(getResources().getString(R.string.smssdk_registe_empty_idcode));
            checkResult = false;
        } else if (TextUtils.isEmpty(etUsername.getText().toString())) {
            showMakeText(getResources().getString(R.string.smssdk_registe_empty_name));
            checkResult = false;
        } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
            showMakeText(getResources().getString(R.string.smssdk_registe_empty_password));
            checkResult = false;
        } else if (TextUtils.isEmpty(etConformPasword.getText().toString())) {
            // An empty confirmation reuses the empty-password message.
            showMakeText(getResources().getString(R.string.smssdk_registe_empty_password));
            checkResult = false;
        }

        return checkResult;
    }

    /**
     * 检查输入是否符合规则
     */
    private boolean checkInputForm() {
        // Starts false, so every failing branch returns false and only the final `else` sets true.
        boolean checkResult = false;

        if (!checkInputEmpty()) {
            return checkResult;
        } else if (etUsername.getText().length() > 20) {  //检查用户名是否合法
            showMakeText(getResources().getString(R.string.smssdk_registe_username_error));
        } else if (etPassword.getText().length() < 6 || etPassword.getText().length() > 15) {  //检查密码
            showMakeText(getResources().getString(R.string.smssdk_registe_password_error));
        } else if (etPassword.getText().toString().compareTo(etConformPasword.getText().toString()) != 0) {
            showMakeText(getResources().getString(R.string.smssdk_registe_password_different));
        } else {
            checkResult = true;
        }

        return checkResult;

    }

    public void showMakeText(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initData() {


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops SMSSDK results from reaching this activity after it is gone. Cancelling `time`
        // keeps `onTick` from updating the button of a destroyed view.
        SMSSDK.unregisterEventHandler(eh);
        time.cancel();
    }

    /**
     * 将手机号码以空格等长分割
     *
     * @param phone 原始手机号码
     */
    private String splitPhoneNum(String phone) {
        // Groups digits in fours from the right by reversing, inserting spaces and reversing back.
        // For example, "13812345678" reversed is "87654321831". Spaces go in at 4 and 9, giving
        // "8765 4321 831", which reverses to "138 1234 5678". `len` is the original length, and
        // the step of 5 covers the four digits plus the inserted space.
        StringBuilder builder = new StringBuilder(phone);
        builder.reverse();
        for (int i = 4, len = builder.length(); i < len; i += 5) {
            builder.insert(i, ' ');
        }
        builder.reverse();
        return builder.toString();
    }

    /**
     * 检查手机号码，不为空时弹出确认对话框
     */
    private void checkPhoneNum(String phone, String code) {
        // Accepts the code with or without a leading "+"; `showDialog` adds exactly one "+" back.
        if (code.startsWith("+")) {
            code = code.substring(1);
        }

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.smssdk_write_mobile_phone, Toast.LENGTH_SHORT).show();
            return;
        }

        // No request is sent until the user confirms the number in this dialog.
        showDialog(phone, code);

    }


    public void showDialog(final String phone, String code) {
        // For "13812345678" and "86" this yields "+86 138 1234 5678", which is appended to the
        // confirmation text.
        final String phoneNum = "+" + code + " " + splitPhoneNum(phone);
        String strContent = getResources().getString(R.string.smssdk_make_sure_mobile_detail);
        strContent += phoneNum;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.smssdk_get_verification_code_confirm)
                .setCancelable(false).setMessage(strContent)
                .setPositiveButton(R.string.smssdk_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("verification phone ==>>", phone);
                        showDialog(getResources().getString(R.string.smssdk_get_verification_code_content));
                        // The progress dialog shown above stays up until `handler` calls
                        // `closeDialog` on success or failure.
                        SMSSDK.getVerificationCode("86", phone);
                        // The countdown starts on confirm, not on send success, so resend is
                        // blocked even if sending fails.
                        time.start();
                    }
                })
                .setNegativeButton(R.string.smssdk_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    public void closeDialog() {
        // Guarding on null and clearing the field lets success and failure paths call this without
        // checking state.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showDialog(String s) {
        // Replaces the reference without dismissing an older dialog, so `closeDialog` only ever
        // dismisses the latest one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(s);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Enables get-code and shows the clear icon exactly when the number field has text. This uses
     * `setEnabled`, while `TimeCount` toggles `setClickable`, so the two states are set
     * separately.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s.length()等于0，就显示灰色 ，不可点击状态；如果大于0了，就显示对应的正常状态
        if (s.length() > 0) {
            btnGetID.setEnabled(true);
            ivClear.setVisibility(View.VISIBLE);
            btnGetID.setBackgroundResource(R.drawable.smssdk_btn_enable);// 正确状态
        } else {
            btnGetID.setEnabled(false);
            ivClear.setVisibility(View.GONE);
            btnGetID.setBackgroundResource(R.drawable.smssdk_btn_disenable);// 无效状态
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //检查手机号码接口
    private void checkPhoneRegister(final String phone) {
        // Shows the server's `msg` text as a toast and does nothing else with the response.
        ServletRequest.doGetCode(phone, "1", new ResponseHandler() {
            @Override
            public void handleResponse(Object obj) {
                JSONObject response = (JSONObject) obj;
                String msg = response.optString("msg");
                ToastUtils.show(msg);
            }
        }, this);
    }



    /**
     * Reads the same normalised phone that was verified, plus the raw password, code and username,
     * and sends them in one register request.
     */
    private void checkRegister() {
        final String password = etPassword.getText().toString();
        final String phone = etPhoneNum.getText().toString().trim().replaceAll("\\s*", "");
        final String username = etUsername.getText().toString();
        final String code = et_put_identify.getText().toString();
        ServletRequest.doRegister(phone, password, code, username, new ResponseHandler() {
            @Override
            public void handleResponse(Object obj) {
                // A successful registration logs in at once with the same phone and password, so
                // the user skips the login screen.
                ToastX.show(getApplicationContext(), getString(R.string.smssdk_registe_success));
                //注册成功，登录
                checkLogin(phone, password);
            }
        }, this, new HttpSetting(true));
    }

    private void checkLogin(String userNameValue, final String passwordValue) {

        // The phone number is passed as the login name.
        ServletRequest.doLogin(userNameValue, passwordValue, "1", new ResponseHandler() {
            @Override
            public void handleResponse(Object obj) {
                JSONObject response = (JSONObject) obj;
                JSONObject jsonObject = response.optJSONObject("userInfo");
                String accountID = jsonObject.optString("userId");
                String LoginName = jsonObject.optString("userName");
                String Phone = jsonObject.optString("userCode");
                String level = jsonObject.optString("userLevel");

                String birthday = jsonObject.optString("userBirthday");
                String height = jsonObject.optString("userHeight");
                String weight = jsonObject.optString("userWeight");
                String sex = jsonObject.optString("userSex");
                final String userAvatar = jsonObject.optString("userAvatar");
                // Stores the returned identity fields; later screens read these from `SharedUtil`.
                SharedUtil.setIsLogin(true);
                SharedUtil.setAccountID(accountID);
                SharedUtil.setPhone(Phone);
                SharedUtil.setLoginName(LoginName);
                SharedUtil.setUserLevel(level);
                SharedUtil.setUserAvatar(userAvatar);
                // The password is never kept; this clears one an earlier version stored.
                SharedUtil.setPassword("");

                // Empty profile fields are replaced by fixed defaults (birthday, height, weight,
                // and sex "1") so stored values are never empty.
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

                // `finish` removes this screen, so going back from `BondBike` does not return to
                // registration.
                baseStartActivity(BondBike.class);
                ToastX.show(context, getString(R.string.login_success));
                finish();
            }
        }, this, new HttpSetting(true));

    }

    /**
     * Inner class, so its callbacks reach the activity's `btnGetID`; it needs to be cancelled when
     * the activity ends.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * Makes the button clickable again with the resend label once the full 60 seconds have
         * elapsed.
         */
        @Override
        public void onFinish() { // 计时完毕
            btnGetID.setText("\u91cd\u65b0\u83b7\u53d6");
            btnGetID.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) { // 计时过程显示
            // Integer division shows whole seconds; for example, 59500 ms displays 59. The button
            // stays unclickable on every tick.
            btnGetID.setClickable(false);
            btnGetID.setText(millisUntilFinished / 1000 + "\u79d2\u540e\u91cd\u65b0\u53d1\u9001");
        }
    }

}

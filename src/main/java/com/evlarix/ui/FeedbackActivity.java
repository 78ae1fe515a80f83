/*
 * Collects a feedback entry and posts it through HostRequest.sendFeedbackContent. The base class
 * hooks load the account id, set the layout, wire the title bar and find the inputs, and both the
 * back and commit buttons route to onClick. Commit runs prepare() before sending, and the success
 * handler shows a toast and closes the screen.
 */
package com.evlarix.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ky.business.sys.request.HostRequest;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.ky.util.RegexUtil;
import com.ky.util.StringUtil;
import com.ky.util.ToastUtils;
import com.evlarix.R;
import com.evlarix.utils.SharedUtil;

public class FeedbackActivity extends com.ky.BaseActivity {

	Spinner fdType;
	EditText etLink, etContent;
	Button btnCommit;

	String uid;
	Context ctx = this;

	@Override
	protected void initParams() {
		uid = SharedUtil.getAccountID();
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_mine_sys_feedback);
	}

	@Override
	protected void setTitle() {
		ImageView mBtnBack = (ImageView) findViewById(R.id.btn_back);
		Button mBtnOther = (Button) findViewById(R.id.btn_other);
		TextView tv = (TextView) findViewById(R.id.title_txt);
		tv.setText(R.string.feedback_title);
		mBtnOther.setVisibility(View.INVISIBLE);
		mBtnBack.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		fdType = (Spinner) findViewById(R.id.spinner);
		btnCommit = (Button) findViewById(R.id.fd_commit);
		etContent = (EditText) findViewById(R.id.et_content);
		etLink = (EditText) findViewById(R.id.et_link);
		btnCommit.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.fd_commit:
			if(prepare()){
				// With no saved login name the sender becomes "ID:" plus the account id, e.g.
				// "ID:42".
				String name=SharedUtil.getLoginName();
				if(StringUtil.isEmpty(name))name="ID:"+uid;
				// The spinner position is zero-based, so the first entry sends type "1".
				HostRequest.sendFeedbackContent(
				(fdType.getSelectedItemPosition() + 1) + "",
				etContent.getText().toString(),
				"1",
				name, 
				etLink.getText().toString(),
					new ResponseHandler() {
						@Override
						public void handleResponse(Object obj) {
							ToastUtils.show("提交成功");
							finish();
						}
					}, ctx, new HttpSetting(true));
			}
			break;
		}
	}

	/**
	 * Checks the content before the contact field and stops at the first empty one, so with both
	 * empty only the content toast shows.
	 */
	boolean prepare() {
		if (!RegexUtil.checkNotNull(etContent.getText().toString())) {
			ToastUtils.show("请选择反馈内容");
			return false;
		}
		if (!RegexUtil.checkNotNull(etLink.getText().toString())) {
			ToastUtils.show("请输入任意联系方式");
			return false;
		}
		return true;
	}
}

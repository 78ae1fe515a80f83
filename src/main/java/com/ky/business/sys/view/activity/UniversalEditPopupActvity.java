/*
 * Shows a small text-entry screen for a comment or a reply and hands the typed text back to the
 * activity that started it. The intent extras flag, id, param1 and length configure it. A flag of
 * "2" shows reply labels, and any other value shows comment labels. Tapping the body area closes
 * the screen without a result. Tapping submit runs prepare and, if the text passes, returns
 * RESULT_OK with the text under "data", the id, and param1 when it is non-empty. onCreate reads
 * flag and the views, so initParams and findViews must already have run when its body executes.
 */
package com.ky.business.sys.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.BaseActivity;
import com.ky.util.RegexUtil;
import com.ky.util.StringUtil;
import com.ky.util.ToastUtils;
import com.evlarix.R;

public class UniversalEditPopupActvity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * The default is "1", so a missing "flag" extra falls into comment mode.
	 */
	String flag = "1";
	String id;
	String param1;
	
	@Override
	protected void initParams() {
		if (getIntent().hasExtra("flag")) {
			flag = getIntent().getStringExtra("flag");
		}
		
		if (getIntent().hasExtra("id")) {
			id = getIntent().getStringExtra("id");
		}
		
		if (getIntent().hasExtra("param1")) {
			param1 = getIntent().getStringExtra("param1");
		}
		
		// This is the limit that prepare enforces. With no "length" extra it is DEF_LENGTH, so the
		// toast reads "...不能超过100个字。".
		length = getIntent().getIntExtra("length", DEF_LENGTH);
	}

		
	
	static final int DEF_LENGTH = 100;
	
	int length = DEF_LENGTH;
	
	EditText mEditContent;
	TextView mTvSubmit;
	LinearLayout mLytBody;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//打开页面时弹出软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		// Only the exact string "2" selects reply mode; null, "1" or any other value gives the
		// comment labels.
		if ("2".equals(flag)) {//回复
			mTvSubmit.setText("回复");
			mEditContent.setHint("请输入回复");
		} else {//评论
			mTvSubmit.setText("评论");
			mEditContent.setHint("请输入评论");
		}
		// Focus goes to the edit box, and the window is set to SOFT_INPUT_STATE_VISIBLE, so typing
		// can start at once.
		mEditContent.requestFocus();
	}


	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_universal_comment_layout);
	}


	@Override
	protected void findViews() {
		mEditContent = (EditText) findViewById(R.id.edit_comment);
		mTvSubmit = (TextView) findViewById(R.id.txt_comment);
		mLytBody = (LinearLayout) findViewById(R.id.lyt_home);
		
		// A tap on lyt_home finishes without calling setResult, so the caller gets Android's
		// default RESULT_CANCELED.
		mLytBody.setOnClickListener(this);
		mTvSubmit.setOnClickListener(this);		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lyt_home:
				finish();
				break;
			case R.id.txt_comment:
				if(prepare()){
					Intent data = new Intent();
					data.putExtra("data", mEditContent.getText().toString());
					// id is put even when the "id" extra was absent, so the caller may read back
					// null.
					data.putExtra("id", id);
					// param1 is only echoed back when it is non-empty; otherwise the result
					// carries no "param1" key.
					if (StringUtil.isNotEmpty(param1)) {						
						data.putExtra("param1", param1);
					}
					setResult(Activity.RESULT_OK, data);
					finish();
				}
				break;

			default:
				break;
		}
		
	}	
	
	
	/**
	 * The checks run in order: the text must be non-empty, it must fit within length, and
	 * RegexUtil.stringFilter must not flag it. The first check that fails shows its toast and
	 * yields false. The local flag shadows the field of the same name.
	 */
	boolean prepare(){
		boolean flag = false;
		if (!RegexUtil.checkNotNull(mEditContent.getText().toString())) {
			ToastUtils.show("请输入内容");
		} else if (!RegexUtil.checkStringLength(mEditContent.getText().toString(), length)) {
			ToastUtils.show("输入内容不能超过" + length + "个字。");
		} else if (RegexUtil.stringFilter(mEditContent.getText().toString())) {
			ToastUtils.show("包含特殊字符。");
		} else {
			flag = true;
		}
		return flag;
	}
}

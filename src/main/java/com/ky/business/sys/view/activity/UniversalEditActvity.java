/*
 * A general single-field text editor started for a result. It shows a title, an optional tip and
 * prefilled text from the intent extras. It checks that the input is not empty and not over a
 * length limit, then returns the text together with the caller's unchanged "id" as RESULT_OK. A
 * non-empty "mode" switches to a five-line box with a larger default limit.
 */
package com.ky.business.sys.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ky.BaseActivity;
import com.ky.util.RegexUtil;
import com.ky.util.StringUtil;
import com.ky.util.ToastUtils;
import com.evlarix.R;

public class UniversalEditActvity extends BaseActivity implements View.OnClickListener {
	static final int DEF_LENGTH = 100;
	String title, mode, tip, data,id;
	TextView mTxtTip;
	EditText mEditContent;
	int length = DEF_LENGTH;
	@Override
	protected void initParams() 
	{
		title = getIntent().getExtras().getString("title");
		// The title extra is required, since replace is called on it directly. "输入" becomes "选择"
		// and colons are removed before setTitle shows it.
		title = title.replace("输入", "选择").replace(":", "");
		data = getIntent().getStringExtra("data");
		mode = getIntent().getStringExtra("mode");
		tip = getIntent().getStringExtra("tip");
		id = getIntent().getStringExtra("id");
		length = getIntent().getIntExtra("length", DEF_LENGTH);
		

	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// mTxtTip and mEditContent are used right after super.onCreate, which must already have
		// run findViews.
		if (StringUtil.isNotEmpty(tip)) 
		{
			mTxtTip.setText(tip);
		}
		if (StringUtil.isNotEmpty(data)) 
		{
			mEditContent.setText(data);

		}
		// This overrides the limit read in initParams. With a mode, the length extra defaults to
		// 100 and the box shows 5 lines. Without one, it defaults to 10, not DEF_LENGTH.
		if (StringUtil.isNotEmpty(mode)) 
		{
			mEditContent.setLines(5);
			length = getIntent().getIntExtra("length", 100);
		}
		else
		{
			length = getIntent().getIntExtra("length", 10);
		}
	}

	@Override
	protected void setLayout() 
	{
		setContentView(R.layout.activity_universal_edit);

	}

	@Override
	protected void findViews() 
	{
		mEditContent = (EditText) findViewById(R.id.edit_content);
		mTxtTip = (TextView) findViewById(R.id.txt_tip);
	}

	@Override
	protected void setTitle()
	{
		Button btnOther=(Button) findViewById(R.id.btn_other);
		ImageButton btnBack=(ImageButton) findViewById(R.id.btn_back);
		TextView titleTxt=(TextView) findViewById(R.id.title_txt);
		btnBack.setVisibility(View.VISIBLE);
		btnOther.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btnOther.setOnClickListener(this);
		titleTxt.setText(title);
		btnOther.setText(R.string.normal_save);
		
		
		
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_other:
			if(prepare()){
				Intent intent  =new Intent ();
				intent.putExtra("data", mEditContent.getText().toString());
				intent.putExtra("id", id);
				setResult(RESULT_OK, intent);
				finish();
			}
			
			break;
		default:
			break;
		}
	}

	boolean prepare()
	{
		// Empty input is refused first, then input longer than length. The toast names the current
		// limit, for example 10.
		if (!RegexUtil.checkNotNull(mEditContent.getText().toString())) 
		{
			ToastUtils.show("请输入内容");
			return false;
		}
		if (!RegexUtil.checkStringLength(mEditContent.getText().toString(), length)) 
		{
			ToastUtils.show("输入内容不能超过" + length + "个字。");
			return false;
		}
		return true;
	}

}

/*
 * A dialog-style variant of the single-field editor. It shows the title and prefilled text,
 * validates the input against a length limit, and returns the text with the caller's "id" as
 * RESULT_OK when confirmed. Cancel simply finishes with no result set.
 */
package com.ky.business.sys.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ky.BaseActivity;
import com.ky.util.RegexUtil;
import com.ky.util.StringUtil;
import com.ky.util.ToastUtils;
import com.evlarix.R;

public class UniversalEditPopActvity extends BaseActivity implements View.OnClickListener {
	static final int DEF_LENGTH = 10;
	String title, mode, tip, data,id;
	EditText mEditContent;
	int length = DEF_LENGTH;
	
	@Override
	protected void initParams() 
	{
		title = getIntent().getExtras().getString("title");
		// The title extra is required, since replace is called on it directly. "输入" becomes "选择"
		// and colons are removed.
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
		
		if (StringUtil.isNotEmpty(data)) 
		{
			mEditContent.setText(data);

		}
		// A non-empty mode fixes the limit at 100 and ignores any length extra. Without a mode,
		// the extra (default 10) stands.
		if (StringUtil.isNotEmpty(mode)) 
		{
			mEditContent.setLines(5);
			length = 100;
		}
	}

	@Override
	protected void setLayout() 
	{
		setContentView(R.layout.activity_universal_edit_pop);

	}

	@Override
	protected void findViews() 
	{
		mEditContent = (EditText) findViewById(R.id.edit_content);
	}

	@Override
	protected void setTitle()
	{
		((TextView) findViewById(R.id.tv_title)).setText(title);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.tv_define).setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_define:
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
		// Refuses empty input first, then input longer than length. Either failure keeps the
		// dialog open with a toast.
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

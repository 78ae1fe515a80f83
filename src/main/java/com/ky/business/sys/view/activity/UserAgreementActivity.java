/*
 * A static screen with a title and a back button; the agreement text comes from the layout.
 */
package com.ky.business.sys.view.activity;

import android.view.View;
import android.widget.TextView;

import com.evlarix.R;
import com.ky.BaseActivity;

/** The user agreement, opened from the register screen. */
public class UserAgreementActivity extends BaseActivity {

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_useragreement);
	}

	@Override
	protected void setTitle() {
		((TextView) findViewById(R.id.title_txt)).setText(getString(R.string.userAgreement));
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back closes this screen and returns to the screen that opened it.
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}

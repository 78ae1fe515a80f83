/*
 * Template base class in which only setLayout is abstract; the other hooks and onClick are empty
 * defaults. findViews runs after setLayout, so it can look up views, while initParams runs before
 * any layout exists. Each subclass is also the click listener it registers on its views.
 */
package com.ky;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evlarix.utils.SharedUtil;

/**
 * Base of the com.ky screens: onCreate applies the saved language, then runs initParams(),
 * setLayout(), findViews() and setTitle() in that order; a screen overrides the steps it needs.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.evlarix.ui.BaseActivity.applyLanguage(getResources(), SharedUtil.getLanguage());
		initParams();
		setLayout();
		findViews();
		setTitle();
	}

	protected void initParams() {
	}

	protected abstract void setLayout();

	protected void findViews() {
	}

	protected void setTitle() {
	}

	@Override
	public void onClick(View v) {
	}
}

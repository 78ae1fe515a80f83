/*
 * Common base for the app's plain activities. onCreate sets context, applies the saved language
 * before inflating the layout, and registers the activity in the application's activity stack. It
 * then calls initView and initListener from BaseInterface, and onDestroy removes the activity from
 * the stack again. The helpers cover the title bar, starting screens, the network check and the
 * single wait dialog that MyApplication owns. The static applyLanguage is shared with
 * BaseFragmentActivity and the com.ky base.
 */
package com.evlarix.ui;

import java.util.Locale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evlarix.MyApplication;
import com.evlarix.R;
import com.evlarix.utils.SharedUtil;

/**
 * Base of the app's screens: applies the saved language, sets the layout, then runs initView() and
 * initListener() (screens run initData() themselves), and keeps the screen in the application's
 * activity stack while it lives.
 */
public abstract class BaseActivity extends Activity implements BaseInterface {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The language must be applied before setContentView; otherwise the layout's strings are
		// resolved in the previous locale.
		applyLanguage(getResources(), SharedUtil.getLanguage());
		// Paired with the removal in onDestroy, so the stack holds only activities that are still
		// alive.
		MyApplication.getContext().getActivityStack().add(this);
		setContentView(getLayoutResID());
		initView();
		initListener();
	}

	@Override
	protected void onDestroy() {
		MyApplication.getContext().getActivityStack().remove(this);
		super.onDestroy();
	}

	/** Shows the title bar's back button, which closes the screen, or hides it. */
	public void initTitleBar(boolean showBack) {
		View back = findViewById(R.id.btn_back);
		if (back != null) {
			back.setVisibility(showBack ? View.VISIBLE : View.GONE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	public void setTitleText(String title) {
		TextView titleText = (TextView) findViewById(R.id.title_txt);
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	/**
	 * Starts the target with a plain explicit Intent that carries no extras.
	 */
	public void baseStartActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public boolean checkNetwork() {
		return MyApplication.getContext().isConnect();
	}

	public void showWaitDialog() {
		MyApplication.getContext().showWaitView(this);
	}

	public void dimissWaitDialog() {
		MyApplication.getContext().dimissWaitView();
	}

	/** Shows the app in "en" or "zh" from now on and remembers the choice. */
	public void switchLanguage(String language) {
		// Changes only resources looked up from now on; views already on screen keep their text
		// until they are recreated.
		applyLanguage(getResources(), language);
		SharedUtil.setLanguage(language);
	}

	/** Shows the resources in the saved language ("en" or "zh"); any other value leaves them as they are. */
	public static void applyLanguage(Resources resources, String language) {
		Configuration config = resources.getConfiguration();
		if ("en".equals(language)) {
			config.locale = Locale.ENGLISH;
		} else if ("zh".equals(language)) {
			config.locale = Locale.CHINESE;
		}
		// Runs even for an unknown language value, which simply reapplies the current
		// configuration unchanged.
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}

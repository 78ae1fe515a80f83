/*
 * Shows a server page in a WebView, takes over every link the page follows, and opens
 * ActiveInfoActivity natively when a link targets active_info.jsp. titleText and pageUrl are the
 * hooks a subclass overrides to show a different page through the same flow. The back button is
 * the only native control.
 */
package com.ky.business.club.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evlarix.R;
import com.evlarix.utils.SharedUtil;
import com.ky.BaseActivity;
import com.ky.Common;

/**
 * The rider's own club activities (from the My tab) as a web page from the server setting; an
 * activity on it opens ActiveInfoActivity. ActiveDetailActivity shows its page the same way.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ActiveListActivity extends BaseActivity {

	/**
	 * Only set once findViews has run; onCreate uses it after super.onCreate, so that call must
	 * have found it.
	 */
	private WebView webview;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_active_list);
	}

	/**
	 * A hook; subclasses override this and pageUrl, and setTitle and onCreate read them.
	 */
	protected String titleText() {
		return "我的活动";
	}

	protected String pageUrl() {
		return Common.COMMON_PATH + "/base/active/active_list.jsp?mine=1&userId=" + SharedUtil.getAccountID();
	}

	@Override
	protected void findViews() {
		webview = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void setTitle() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_txt)).setText(titleText());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turned on before loadUrl so the page's scripts run from the first load.
		webview.getSettings().setJavaScriptEnabled(true);
		// Set before loading so that even the first navigation the page starts passes through this
		// client.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Everything after the first "?" becomes the param, e.g.
				// "…/active_info.jsp?id=7&x=1" gives "id=7&x=1"; a second "?" would cut it short.
				String[] urlparam = url.split("\\?");
				if (url.contains("active_info.jsp")) {
					Intent it = new Intent(ActiveListActivity.this, ActiveInfoActivity.class);
					it.putExtra("param", urlparam.length > 1 ? urlparam[1] : "");
					startActivity(it);
				}
				// Always true, so the WebView never navigates by itself: links to pages other than
				// active_info.jsp do nothing.
				return true;
			}
		});
		webview.loadUrl(pageUrl());
	}
}

/*
 * Hosts the sign-up web page and links it to native UI. The title bar's submit button calls the
 * page's signUp() script. The page reports back by navigating to "activeapp:" URLs, which the
 * WebViewClient turns into a toast or a one-button dialog. When the dialog text is exactly "报名成功",
 * confirming it reloads the live ActiveInfoActivity through its static actInstance and closes this
 * screen. A result with request code 1 and RESULT_OK in onActivityResult takes the same
 * reload-and-close path.
 */
package com.ky.business.club.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.ky.BaseActivity;
import com.ky.Common;
import com.ky.business.club.widget.ConfirmSingleBtnDialog;
import com.ky.util.StringUtil;
import com.ky.util.ToastUtils;
import com.evlarix.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

@SuppressLint("SetJavaScriptEnabled")
@SuppressWarnings("deprecation")
public class ActiveSignActivity extends BaseActivity {

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_active_sign);
	}

	@Override
	protected void findViews() {
		webview = (WebView) findViewById(R.id.webview);
	}

	private WebView webview;

	@Override
	protected void setTitle() {
		findViewById(R.id.btn_back).setOnClickListener(clickListener);
		findViewById(R.id.btn_other).setOnClickListener(clickListener);
		// The shared btn_other view is made visible and relabelled as the submit button for this
		// page.
		findViewById(R.id.btn_other).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.btn_other)).setText("提交");
		((TextView) findViewById(R.id.title_txt))
				.setText("报名参加");
	}

	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_other:
				// Submission is done by the page's own signUp() script. Its outcome comes back as
				// the activeapp URLs handled in shouldOverrideUrlLoading.
				webview.loadUrl("javascript:signUp()");
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webview.getSettings().setJavaScriptEnabled(true);

		webview.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				if (url != null && url.startsWith("http://")) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(url)));
				}
			}
		});

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Same query extraction as in ActiveInfoActivity: the text between the first and
				// second "?", or "" when there is none.
				String[] urlparam = url.split("\\?");
				String param = "";
				if (urlparam.length > 1) {
					param = urlparam[1];
				}

				if (url.contains("activeapp:showalert")) {
					String content = "";
					try {
						param = URLDecoder.decode(param, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Only the text between the first and second "=" of the decoded query is
					// shown, e.g. "msg=Saved" gives "Saved".
					if (param.split("=").length > 1) {
						content = param.split("=")[1];
					}
					Toast.makeText(ActiveSignActivity.this, content,
							Toast.LENGTH_SHORT).show();
				} else if (url.contains("activeapp:showDialog")) {
					String content = "";
					try {
						param = URLDecoder.decode(param, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (param.split("=").length > 1) {
						content = param.split("=")[1];
					}
					// content is assigned more than once, so it cannot be read from the anonymous
					// listener. This unchanging copy is what the listener captures.
					String ctitle = content;
					ConfirmSingleBtnDialog dialog = new ConfirmSingleBtnDialog(
							ActiveSignActivity.this,
							new ConfirmSingleBtnDialog.PriorityListener() {
								@Override
								public void refreshPriorityUI() {
									// Only this exact text triggers the reload and finish; any
									// other message leaves the sign-up screen open.
									if ("报名成功".equals(ctitle)) {
										// actInstance is null when no ActiveInfoActivity is alive,
										// and then only this screen is closed.
										if (ActiveInfoActivity.actInstance != null) {
											ActiveInfoActivity.actInstance
													.refreshWebview();
										}
										finish();
									}
								}
							});
					dialog.setPromptContext(content);
					dialog.show();
				}
				// Every URL is consumed, so the WebView never navigates on its own and unmatched
				// URLs are ignored.
				return true;
			}

		});
		String param = "";
		// The query forwarded by ActiveInfoActivity is appended unchanged to the sign-up page URL.
		if (getIntent() != null && getIntent().hasExtra("param")) {
			param = getIntent().getStringExtra("param");
		}
		if (StringUtil.isEmpty(param)) {
			webview.loadUrl(Common.COMMON_PATH + "/base/active/active_sign.jsp");
		} else {
			webview.loadUrl(Common.COMMON_PATH + "/base/active/active_sign.jsp?"
					+ param);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 1 with RESULT_OK is treated as a completed sign-up: it shows a toast,
			// refreshes the info page if it is still alive, and closes this screen. Other results
			// are ignored.
			case 1: {
				ToastUtils.show("报名成功");
				if (ActiveInfoActivity.actInstance != null) {
					ActiveInfoActivity.actInstance.refreshWebview();
				}
				finish();
			}
				break;

			default:
				break;
			}
		}
	}

}

/*
 * Hosts a pull-to-refresh WebView that loads the activity list page for the current account. Link
 * taps are intercepted, so only active_info.jsp links open ActiveInfoActivity, and downloads are
 * handed to an external browser. A progress dialog is raised early in each load and cleared by
 * onPageFinished or by a ten-second timer. waitFlag is shared by these callbacks so that the
 * dialog is raised once per load.
 */
package com.evlarix.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.format.DateUtils;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.ky.Common;
import com.ky.business.club.activity.ActiveInfoActivity;
import com.ky.util.UtilMethod;
import com.evlarix.R;
import com.evlarix.ui.BaseFragment;
import com.evlarix.utils.SharedUtil;

public class FragmentClubKY extends BaseFragment {
	private PullToRefreshWebView wv;
	private Boolean waitFlag = false;
	private WebView webview;

	public static FragmentClubKY newInstance() {
		return new FragmentClubKY();
	}

	@Override
	public void initView() {
		// Looked up through the activity, so the fragment's layout must already be attached when
		// initView runs.
		wv = (PullToRefreshWebView) getActivity().findViewById(R.id.webview);
		webview = wv.getRefreshableView();

		wv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				webview.reload();
				// The indicator is stopped as soon as the reload is requested, not when the page
				// finishes.
				wv.onRefreshComplete();
			}
		});
		// 支持javaScript
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setDownloadListener(new DownloadListener()
		{
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				System.out.println(url);
				UtilMethod.showProgressDialog(getActivity());
				// Only http and https URLs leave the app; for any other URL the dialog is shown
				// and dismissed at once.
				if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
					// 用浏览器打开
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				UtilMethod.dismissProgressDialog(getActivity());
			}
		});

		webview.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The backslashes escape the regex metacharacter; for "…/active_info.jsp?id=7"
				// param becomes "id=7", and a URL without "?" leaves it empty.
				String[] urlparam = url.split("\\?");
				String param = "";
				if (urlparam.length > 1) {
					param = urlparam[1];
				}
				if (url.contains("active_info.jsp")) {
					Intent intent = new Intent(getActivity(), ActiveInfoActivity.class);
					intent.putExtra("param", param);
					FragmentClubKY.this.startActivity(intent);
				}
				// Returning true for every URL stops the WebView from navigating by itself, so
				// links other than active_info.jsp do nothing.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				UtilMethod.dismissProgressDialog(getActivity());
				waitFlag = false;
			}
		});

		// The account ID from SharedUtil is appended as the userId query parameter.
		webview.loadUrl(Common.COMMON_PATH + "/base/active/active_list.jsp?userId=" + SharedUtil.getAccountID());
		webview.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				// The first low progress report of a load shows the dialog; waitFlag stays true
				// until onPageFinished, so later reports of 10 or less don't stack more dialogs or
				// timers.
				if (newProgress <= 10 && !waitFlag) {
					UtilMethod.showProgressDialog(getActivity());
					waitFlag = true;
					mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The cleanup runs only if the page still has not finished when
							// SCAN_PERIOD has passed.
							if (waitFlag) {
								dimissWaitDialog();
								UtilMethod.dismissProgressDialog(getActivity());
							}
						}
					}, SCAN_PERIOD);
				}
			}

		});
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {

	}

	@Override
	public int getLayoutResID() {
		return R.layout.fragment_club_list;
	}

	private Handler mHandler;
	private static final long SCAN_PERIOD = 10000; // 10 seconds

}

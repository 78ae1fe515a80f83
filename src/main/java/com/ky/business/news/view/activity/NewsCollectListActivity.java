/*
 * Shows the signed-in account's collected news as a paged pull-to-refresh list and opens a tapped
 * item in NewsDetailActivity. onCreate hands the shared listNews list to the adapter, registers
 * the refresh and click listeners, then loads the first page. Every load goes through doAsyn,
 * whose callback either replaces or extends listNews depending on the page counter. The refresh
 * listeners only move page and call doAsyn, so page alone decides whether a response replaces the
 * list or is appended to it.
 */
package com.ky.business.news.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ky.BaseActivity;
import com.ky.business.news.domain.NewsBean;
import com.ky.business.news.request.NewsRequest;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.evlarix.R;
import com.evlarix.ui.adapter.BbsListKYAdapter;
import com.evlarix.utils.SharedUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsCollectListActivity extends BaseActivity implements
		View.OnClickListener {
	PullToRefreshListView mLvNews;
	BbsListKYAdapter mAdapter;
	/**
	 * Owned by the activity and handed once to the adapter; it is changed in place and never
	 * reassigned, so notifyDataSetChanged is enough for the adapter to see new rows.
	 */
	List<NewsBean> listNews;
	/**
	 * page starts at 1. With pageSize 8 and two pull-ups, page is 3 and listNews holds at most 24
	 * items.
	 */
	int page = 1;
	int pageSize = 8;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_news_collect_list);
	}

	@Override
	protected void findViews() {
		mLvNews = (PullToRefreshListView) findViewById(R.id.listview);
	}

	@Override
	protected void setTitle() {
		ImageButton mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		Button mBtnOther = (Button) findViewById(R.id.btn_other);

		TextView mTxtTitle = (TextView) findViewById(R.id.title_txt);

		mTxtTitle.setText(getString(R.string.users_Collection_List));
		mBtnOther.setVisibility(View.INVISIBLE);

		mBtnBack.setOnClickListener(this);
		mBtnOther.setOnClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mLvNews is used just below, so findViews must already have bound it by the time
		// super.onCreate returns.
		super.onCreate(savedInstanceState);
		if (listNews == null) {
			listNews = new ArrayList<NewsBean>();
		}
		mAdapter = new BbsListKYAdapter(this, listNews);
		mLvNews.setAdapter(mAdapter);

		mLvNews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// Resetting to 1 makes the next response replace the list instead of appending to
				// it.
				page = 1;
				doAsyn();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				page++;
				doAsyn();
			}
		});

		mLvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bean comes from the row view's tag rather than from position, so the adapter
				// must tag each row under _dataholder. Its info class is passed as "type" for the
				// detail screen.
				NewsBean bean = (NewsBean) view.getTag(R.id._dataholder);
				Intent intent = new Intent(NewsCollectListActivity.this, NewsDetailActivity.class);
				intent.putExtra("data", bean);
				intent.putExtra("type", bean.getInfoCls());
				startActivity(intent);

			}
		});

		doAsyn();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Sends page and pageSize as strings. A null response on page 1 still clears the list and
	 * leaves it empty; on later pages it adds nothing. onRefreshComplete runs on both the success
	 * and failure paths, so the refresh indicator is released either way.
	 */
	void doAsyn() {
		NewsRequest.doQueryCollect(SharedUtil.getAccountID(), page + "",
				pageSize + "", new ResponseHandler() {
					@SuppressWarnings("unchecked")
					@Override
					public void handleResponse(Object obj) {
						List<NewsBean> lsTempBot = (List<NewsBean>) obj;
						if (page == 1) {
							listNews.clear();
							if (lsTempBot != null) {
								listNews.addAll(lsTempBot);
							}
						} else {
							if (lsTempBot != null) {
								listNews.addAll(lsTempBot);
							}
						}
						mAdapter.notifyDataSetChanged();
						mLvNews.onRefreshComplete();
					}

					@Override
					public void handleException(Object obj) {
						super.handleException(obj);
						if (page > 1) {
							page--; // the failed page is asked for again on the next pull
						}
						mLvNews.onRefreshComplete();
					}
				}, this, new HttpSetting(true));
	}

}

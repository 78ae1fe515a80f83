/*
 * Shows a pull-to-refresh list of news items read from the local NewsDao and opens
 * NewsDetailActivity for a tapped row. initView fills one shared list from the database, binds the
 * adapter to it and starts a sync. Pull-down syncs again and rebuilds the list from the database,
 * while pull-up fetches older items and appends them. The adapter keeps the same list instance
 * throughout, so every change is made in place and followed by notifyDataSetChanged.
 */
package com.evlarix.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ky.business.news.dao.NewsDao;
import com.ky.business.news.domain.NewsBean;
import com.ky.business.news.request.NewsRequest;
import com.ky.business.news.view.activity.NewsDetailActivity;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.evlarix.R;
import com.evlarix.ui.BaseFragment;
import com.evlarix.ui.adapter.BbsListKYAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentBbsKY extends BaseFragment {
	private PullToRefreshListView lv;
	private List<NewsBean> list;
	NewsDao newsDao = new NewsDao();
	protected Context mContext;
	private BbsListKYAdapter myAdapter;

	public static FragmentBbsKY newInstance(String flag) {
		FragmentBbsKY f = new FragmentBbsKY();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 将标的状态更新为已读
		newsDao.updateToRead("");

	}

	@Override
	public void initView() {
		mContext = getActivity().getApplicationContext();
		lv = (PullToRefreshListView) mainView.findViewById(R.id.lv);
		// Cached rows are shown first so the screen is not empty while the sync started below
		// runs; a null result becomes an empty list because both callbacks later call addAll on
		// it.
		list = newsDao.queryToListForLV("25");
		if (null == list)
			list = new ArrayList<NewsBean>();
		myAdapter = new BbsListKYAdapter(getActivity(), list);
		lv.setAdapter(myAdapter);
		// Must come after setAdapter, since the sync callback uses myAdapter.
		initData();
	}

	@Override
	public void initListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Depends on each row view carrying its NewsBean under the _dataholder tag key;
				// the whole bean and its info class are passed to the detail screen.
				NewsBean bean = (NewsBean) view.getTag(R.id._dataholder);
				Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
				intent.putExtra("data", bean);
				intent.putExtra("type", bean.getInfoCls());
				getActivity().startActivity(intent);
			}
		});
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				doAsyn();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				doQueryNoAsyn();
			}
		});
	}

	@Override
	public void initData() {
		doAsyn();
	}

	@Override
	public int getLayoutResID() {
		return R.layout.fragment_bbs_ky;
	}

	void doAsyn() {
		// The stored update time for this list tells the sync where to start; an empty string is
		// sent when nothing is stored.
		NewsBean bean = newsDao.getUpdateTime("25");
		NewsRequest.doSync(bean == null ? "" : bean.getUpdateTime(), "1", "25", new ResponseHandler()
		{
			@Override
			public void handleResponse(Object obj) {
				// The response object is not read; the list is rebuilt from the database, and when
				// the query returns null the old rows stay but the refresh indicator is still
				// stopped.
				List<NewsBean> lsTempBot = newsDao.queryToListForLV("25");
				if (lsTempBot != null) {
					list.clear();
					list.addAll(lsTempBot);
					myAdapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();
			}

			@Override
			public void handleException(Object obj) {
				// After the base handling, stopping the indicator is queued onto the view so it
				// runs on the UI thread.
				super.handleException(obj);
				// 要用post
				lv.post(new Runnable() {
					@Override
					public void run() {
						lv.onRefreshComplete();

					}
				});
			}
		}, getActivity(), new HttpSetting(false));

	}

	@SuppressWarnings("unchecked")
	void doQueryNoAsyn() {
		NewsBean bean = new NewsBean();
		// The guard keeps Collections.min away from an empty list, where it would throw
		// NoSuchElementException; with no rows the blank bean's update time is sent.
		if (null != myAdapter && myAdapter.getCount() > 0) {
			NewsBean newsComparator = new NewsBean();
			// The item ranked lowest by NewsBean's own comparator supplies the cursor for the
			// older-items query.
			bean = Collections.min(list, newsComparator);
		}
		NewsRequest.doQueryNoSync(bean == null ? "" : bean.getUpdateTime(), "1", "25", new ResponseHandler()
		{
			@Override
			public void handleResponse(Object obj) {
				// Unlike the pull-down path, the returned items are appended to what is shown
				// instead of replacing it.
				List<NewsBean> lsTempBot = (List<NewsBean>) obj;
				if (lsTempBot != null) {
					list.addAll(lsTempBot);
					myAdapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();
			}

			@Override
			public void handleException(Object obj) {
				super.handleException(obj);
				// 要用post
				lv.post(new Runnable() {
					@Override
					public void run() {
						lv.onRefreshComplete();

					}
				});
			}
		}, getActivity(), new HttpSetting(false));

	}

}

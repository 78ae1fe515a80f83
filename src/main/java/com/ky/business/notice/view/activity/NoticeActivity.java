/*
 * Screen that lists the user's notices with pull-to-refresh. On start, it loads the stored notices
 * into mInfoList and then marks them all as read. onCreate binds the adapter to that same list and
 * starts a fetch. Each fetch sends the latest stored update time and replaces the list's contents
 * with whatever NoticeRequest hands back. The network callbacks update the shared list and end the
 * refresh animation.
 */
package com.ky.business.notice.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ky.BaseActivity;
import com.ky.business.notice.dao.NoticeDao;
import com.ky.business.notice.domain.NoticeInfo;
import com.ky.business.notice.request.NoticeRequest;
import com.ky.business.notice.view.adapter.ListNoticeAdapter;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.evlarix.R;
import com.evlarix.utils.SharedUtil;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity {

	private PullToRefreshListView mRefrshListView;
	private ListNoticeAdapter mEventAdapter;
	/**
	 * This is the same list object the adapter holds, so its contents must be changed in place and
	 * the field never reassigned after the adapter is built.
	 */
	private List<NoticeInfo> mInfoList;
	NoticeDao dao = new NoticeDao();

	@Override
	protected void initParams() {
		mInfoList = dao.queryToListForLV();
		if (mInfoList == null)
			mInfoList = new ArrayList<NoticeInfo>();
		
		// The list is read before marking, so the cached rows first show their earlier read state
		// until a fetch reloads them from the store.
		dao.updateToRead();
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_universal_pulllistview);
	}

	@Override
	protected void setTitle() {
		((TextView) findViewById(R.id.title_txt)).setText(getString(R.string.users_Message_List));
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		mRefrshListView = (PullToRefreshListView) findViewById(R.id.listview);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mInfoList and mRefrshListView are used right after super.onCreate, so initParams and
		// findViews must already have set them by then.
		mEventAdapter = new ListNoticeAdapter(this, mInfoList);
		mRefrshListView.setAdapter(mEventAdapter);
		loadData();
		mRefrshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			 
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            	 loadData();
            }
        });
	}

	private void loadData() {
		NoticeInfo info = dao.getUpdateTime();
		// With nothing stored, an empty time is sent. Otherwise the stored notice's lastUpdateTime
		// limits the query to newer changes.
		String updateTime = info == null ? "" :info.getLastUpdateTime();
		NoticeRequest.getNotice(SharedUtil.getAccountID(), updateTime, new ResponseHandler() {
			@Override
			public void handleResponse(Object response) {
				List<NoticeInfo> temp = (List<NoticeInfo>) response; 
				// The list is cleared and refilled rather than swapped, because the adapter keeps
				// its own reference to mInfoList.
				mInfoList.clear();
				if(temp != null)
					mInfoList.addAll(temp);
				mEventAdapter.notifyDataSetChanged();
				mRefrshListView.onRefreshComplete();
			}

			@Override
			public void handleException(Object e) {
				// The spinner is stopped first so a failed fetch does not leave the refresh view
				// stuck before the default error handling runs.
				mRefrshListView.onRefreshComplete();
				super.handleException(e);
			}
        }, NoticeActivity.this, new HttpSetting(true));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}

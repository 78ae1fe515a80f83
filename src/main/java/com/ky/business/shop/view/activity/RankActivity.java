/*
 * Shows the rank list in a pull-to-refresh list, loading pages of 12 rows through
 * ShopRequest.getRank. Pulling down reloads page 1 and replaces the list; pulling up asks for the
 * next page and appends it. The adapter shares mInfoList, so every load edits that list in place
 * and then notifies the adapter.
 */
package com.ky.business.shop.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ky.BaseActivity;
import com.ky.business.shop.request.ShopRequest;
import com.ky.business.shop.view.adapter.ListRankAdapter;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.evlarix.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜
 * 
 */
public class RankActivity extends BaseActivity {

	private PullToRefreshListView mRefrshListView;
	private ListRankAdapter mEventAdapter;
	private List mInfoList;

	String ids;

	boolean bEditMode;

	/**
	 * 1-based page number sent to getRank; only the refresh callbacks change it, just before they
	 * call loadData.
	 */
	int page = 1;
	int pageSize = 12;

	@Override
	protected void initParams() {

	}

	@Override
	protected void setLayout() {
		this.setContentView(R.layout.activity_universal_pulllistview);
	}

	@Override
	protected void setTitle() {

	}

	@Override
	protected void findViews() {
		mRefrshListView = (PullToRefreshListView) findViewById(R.id.listview);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter keeps this same list object, so it must never be replaced, only cleared and
		// refilled.
		mInfoList = new ArrayList<JSONObject>();
		mEventAdapter = new ListRankAdapter(this, mInfoList);
		mRefrshListView.setAdapter(mEventAdapter);
		loadData();
		mRefrshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 1;
						loadData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page++;
						loadData();
					}
				});
	}

	private void loadData() {

		// Per getRank's parameter notes, an empty date with bankType "1" and timeType "1" requests
		// the ranking list by month.
		ShopRequest.getRank("", "1", "1", page + "", pageSize + "",
				new ResponseHandler() {
					@Override
					public void handleResponse(Object data) {
						JSONArray rows = ((JSONObject) data).optJSONArray("data");
						List<JSONObject> temp = new ArrayList<JSONObject>();
						for (int i = 0; rows != null && i < rows.length(); i++) {
							temp.add(rows.optJSONObject(i));
						}

						// Page 1 replaces the rows and later pages append; with pageSize 12, the
						// rows of page 2 become entries 13 to 24.
						if (page == 1) {
							mInfoList.clear();
							if (temp != null) {
								mInfoList.addAll(temp);
							}
						} else {
							if (temp != null) {
								mInfoList.addAll(temp);
							}
						}

						mEventAdapter.notifyDataSetChanged();
						mRefrshListView.onRefreshComplete();

					}

					@Override
					public void handleException(Object e) {
						// Ends the refresh indicator on failure too, otherwise the pull gesture
						// stays in its loading state.
						mRefrshListView.onRefreshComplete();
						super.handleException(e);
					}
				}, this, new HttpSetting(true));

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			onBackPressed();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}

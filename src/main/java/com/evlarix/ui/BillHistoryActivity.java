/*
 * Lists the current account's paid recharge bills fetched from the server. initView installs the
 * adapter and initListener calls initData. getBillList then posts the account ID, and its response
 * listener shows a waiting dialog, parses the JSON array, keeps only paid entries and swaps them
 * into the list that backs the adapter. refreshHistoryList reloads the list from
 * BillHistoryManager instead.
 */
package com.evlarix.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpClient;
import com.ab.http.AbHttpResponseListener;
import com.ab.http.AbRequestParams;
import com.evlarix.R;
import com.evlarix.logic.BillHistoryManager;
import com.evlarix.logic.HistoryManager;
import com.evlarix.model.BillHistory;
import com.evlarix.utils.DialogUtil;
import com.evlarix.utils.SharedUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ky.Common;

public class BillHistoryActivity extends BaseActivity {
	ListView listView;
	public MyAdapter mApdapter;
	public boolean isEdit = false;
	List<BillHistory> list = new ArrayList<BillHistory>();

	@Override
	public void initView() {
		initTitleBar(true);
		setTitleText(getString(R.string.bill_history));
		listView = (ListView) findViewById(R.id.bill_history_listview);
		// The adapter is created once and reused if initView runs again.
		if (mApdapter == null) {
			mApdapter = new MyAdapter();
		}
		listView.setAdapter(mApdapter);
	}

	@Override
	public void initListener() {
		// Data loading starts here, after the adapter is attached.
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void refreshHistoryList() {
		// The old list is cleared first; if the manager returns nothing, the list stays empty and
		// the adapter is not notified.
		if (getList() != null) {
			getList().clear();
		}
		List<BillHistory> list = BillHistoryManager.getInstance()
				.getBillList();
		if (list != null && !list.isEmpty()) {
			setList(list);
			mApdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initData() {
		getBillList();
	}

	private void delete(int id) {
		// Removes the entry by id through HistoryManager's travel deletion, not through
		// BillHistoryManager.
		HistoryManager.getInstance().deleteTravel(id);
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return (getList() != null && !getList().isEmpty()) ? getList()
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return getList().get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(BillHistoryActivity.this)
						.inflate(R.layout.item_billhistory, null);
				mViewHolder = new ViewHolder();
				mViewHolder.dateTV = (TextView) convertView
						.findViewById(R.id.bill_history_date);
				mViewHolder.calorieTV = (TextView) convertView
						.findViewById(R.id.bill_history_calorie);
				mViewHolder.priceTV = (TextView) convertView
						.findViewById(R.id.bill_history_price);
				mViewHolder.stateTV = (TextView) convertView
						.findViewById(R.id.bill_history_state);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			BillHistory history = getList().get(position);
			mViewHolder.dateTV.setText(history.getDate());
			// The calories are followed by the Kcalorie string and the price gets a yen sign; the
			// state is the text stored on the bill.
			mViewHolder.calorieTV
					.setText(history.getCalories()
							+ getResources().getString(R.string.Kcalorie));
			mViewHolder.priceTV.setText("¥" + history.getPrice());
			mViewHolder.stateTV.setText(history.getState());
			return convertView;

		}

		class ViewHolder {
			private TextView dateTV;
			private TextView calorieTV;
			private TextView priceTV;
			private TextView stateTV;
		}

	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_billhistory;
	}

	public List<BillHistory> getList() {
		return list;
	}

	public void setList(List<BillHistory> list) {
		this.list = list;
	}

	/**
	 * 异步post获取账单列表
	 */
	private void getBillList() {
		// The endpoint is built on Common.COMMON_IP; the request is a POST with buyerID as its
		// only parameter.
		String url = Common.COMMON_IP + "/Nucleus/rechargehistory!Rechargehistory.action";
		AbHttpClient httpClient = new AbHttpClient(context);
		AbHttpResponseListener httpResponseListener = new AbHttpResponseListener() {
			DialogUtil dialog = new DialogUtil(context);

			@Override
			public void onStart() {
				System.out.println("respose start!");
				// The dialog is shown at start and closed first in onFinish, before any parsing.
				dialog.showDialog("waiting");
			}

			@Override
			public void onFinish(String respose) {
				System.out.println("respose finish!");
				dialog.closeDialog();
				if (respose != null) {
					try {
						// The body must be a top-level JSON array; anything else lands in the
						// JSONException branch and shows a network error toast.
						JSONArray array = new JSONArray(respose);
						if (getList() != null) {
							getList().clear();
						}
						ArrayList<BillHistory> list = new ArrayList<BillHistory>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject temp = (JSONObject) array.get(i);
							// Entries whose payTime is the unpaid marker are skipped, and each
							// kept bill takes its array index as its id, so ids can have gaps: for
							// paid, unpaid, paid the ids are 0 and 2.
							if (!temp.getString("payTime").equals("未付款")) {
                                BillHistory bh = new BillHistory(i,
                                        temp.getString("tradeNum"),
                                        temp.getString("payTime"),
										Integer.valueOf(temp
												.getString("calories")),
                                        temp.getString("buyerEmail"),
                                        temp.getString("transactionNum"),
                                        temp.getString("price"),
                                        getResources().getString(
                                                R.string.pay_trade_success));
								list.add(bh);
							}
						}
						// The new list replaces the field instead of being copied into it.
						if (list != null && !list.isEmpty()) {
							setList(list);
							mApdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						Toast.makeText(context, "network error",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				} else {
					// A null body is reported as no response from the server.
					Toast.makeText(context,
							"服务器没有响应" ,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// The status code is printed and also shown in the toast.
				System.out.println("response failure!" + statusCode);
				Toast.makeText(context,
						"response failure" + statusCode, Toast.LENGTH_SHORT)
						.show();
			}
		};
		AbRequestParams paras = new AbRequestParams();
		paras.put("buyerID", SharedUtil.getAccountID());
		httpClient.post(url, paras, httpResponseListener);
	}

}

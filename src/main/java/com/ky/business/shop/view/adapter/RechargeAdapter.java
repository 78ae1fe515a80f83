/*
 * Feeds a list view with recharge records, one row per RechargeInfo, each built from the
 * item_billhistory layout. The four text views of a row are looked up once and kept in a
 * ViewHolder stored as the row's tag, so recycled rows skip findViewById. The adapter keeps the
 * caller's list by reference rather than copying it.
 */
package com.ky.business.shop.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ky.business.shop.domain.RechargeDict;
import com.ky.business.shop.domain.RechargeInfo;
import com.evlarix.R;

import java.util.List;

public class RechargeAdapter extends BaseAdapter {

	 private List<RechargeInfo> beans;
	 Context context;
	
	public RechargeAdapter(Context context, List<RechargeInfo> beans) { 
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() { 
		// A null list reports zero rows instead of failing.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public RechargeInfo getItem(int position) {
		return beans.get(position);
	}

	class ViewHolder {
		private TextView dateTV;
		private TextView calorieTV;
		private TextView priceTV;
		private TextView stateTV;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_billhistory, null);
			mViewHolder.dateTV = (TextView) convertView.findViewById(R.id.bill_history_date);
			mViewHolder.calorieTV = (TextView) convertView.findViewById(R.id.bill_history_calorie);
			mViewHolder.priceTV = (TextView) convertView.findViewById(R.id.bill_history_price);
			mViewHolder.stateTV = (TextView) convertView.findViewById(R.id.bill_history_state);
			// The tag lets the else branch below get this holder back when the list hands in a
			// recycled row.
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is rewritten on each bind, because a recycled row still shows the previous
		// record's text.
		RechargeInfo history = getItem(position);
		mViewHolder.dateTV.setText(history.getLastUpdateTime());
		// The amount is followed directly by the localized Kcalorie string, so an amount of 120
		// shows as "120" with that suffix.
		mViewHolder.calorieTV.setText(history.getPayCaloriAmount() + context.getResources().getString(R.string.Kcalorie));
		mViewHolder.priceTV.setText("¥"+history.getPayMoney());
		// The raw status code is turned into display text by RechargeDict.getStatus.
		mViewHolder.stateTV.setText(RechargeDict.getStatus(history.getStatus()));
		return convertView;
	}

}

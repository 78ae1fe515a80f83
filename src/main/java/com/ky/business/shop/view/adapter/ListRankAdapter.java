/*
 * Turns a list of rank entries into rows that show place, rider name and calorie total. The place
 * comes from the row's position, so the list must already be in rank order. A null list is treated
 * as empty.
 */
package com.ky.business.shop.view.adapter;

import java.util.List;

import org.json.JSONObject;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlarix.R;

/** Calorie rank rows: place, rider and calories, from the shop service's rank reply. */
public class ListRankAdapter extends BaseAdapter {

	private final Activity context;
	private final List<JSONObject> beans;

	public ListRankAdapter(Activity context, List<JSONObject> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem is never asked for a row.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the row layout's own size parameters are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_universal_item, null);
		}
		// Missing keys show as empty text, because optString returns "" for them.
		JSONObject bean = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_num)).setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.optString("userName"));
		((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.optString("totalCalori"));
		return convertView;
	}
}

/*
 * Binds a list of NewsBean to list_news_info_item rows using the ViewHolder pattern. A new row's
 * three TextViews are looked up once and kept in the view's plain tag, and recycled rows reuse
 * them. Each row also stores its bean under a keyed tag, so a click handler can read the bean from
 * the row view. The creation time is formatted by DateUtil with a month, day, hour and minute
 * format.
 */
package com.evlarix.ui.adapter;

import java.util.List;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlarix.R;
import com.ky.business.news.domain.NewsBean;
import com.ky.util.DateUtil;

/** News rows: title, date and read count; each row carries its bean under R.id._dataholder. */
public class BbsListKYAdapter extends BaseAdapter {

	private final Activity context;
	private final List<NewsBean> beans;

	public BbsListKYAdapter(Activity context, List<NewsBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		// A null list shows as empty. The list only asks getItem for positions below this count,
		// so getItem never sees a null list.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public NewsBean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the layout parameters on the XML root are not
			// applied to the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_news_info_item, null);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NewsBean bean = getItem(position);
		viewHolder.tvTitle.setText(bean.getInfoTitle());
		viewHolder.tvDate.setText(DateUtil.getStringByFormat(bean.getInfoCreatetime(), DateUtil.dateFormatMDHM_china));
		viewHolder.tvNum.setText(bean.getCoungRead());
		// The keyed tag leaves the plain tag free for the ViewHolder; setTag(int, Object) needs an
		// id resource as its key.
		convertView.setTag(R.id._dataholder, bean);
		return convertView;
	}

	private class ViewHolder {
		TextView tvTitle, tvDate, tvNum;
	}
}

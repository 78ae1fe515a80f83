/*
 * Adapter that shows a list of NoticeInfo rows, each inflated from item_usermessage. It shows
 * title, last update time, description and a read label. It keeps a reference to the caller's list
 * rather than a copy, so changes the activity makes to that list appear after
 * notifyDataSetChanged. Row views are reused through a ViewHolder stored in each view's tag.
 */
package com.ky.business.notice.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ky.business.notice.domain.NoticeDict;
import com.ky.business.notice.domain.NoticeInfo;
import com.evlarix.R;

import java.util.List;

public class ListNoticeAdapter extends BaseAdapter {

	private List<NoticeInfo> beans;

	public ListNoticeAdapter(Context context, List<NoticeInfo> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem still expects a real list once getCount is
		// above zero.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell notices apart.
		return 0;
	}

	@Override
	public NoticeInfo getItem(int position) {
		return beans.get(position);
	}

	Context context;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null parent returns an unattached view; the layout params on the
			// XML root are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_usermessage, null);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.user_message_title);
			viewHolder.tvDatetime = (TextView) convertView.findViewById(R.id.user_message_date);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.user_message_content);
			viewHolder.tvState = (TextView) convertView.findViewById(R.id.user_message_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		NoticeInfo bean = getItem(position);

		viewHolder.tvTitle.setText(bean.getNoticeTitle());
		viewHolder.tvDatetime.setText(bean.getLastUpdateTime());
		viewHolder.tvContent.setText(bean.getNoticeDesc());
		// The stored read code is turned into its label here, so a null or unknown code shows as
		// unread.
		viewHolder.tvState.setText(NoticeDict.getReadType(bean.getIsRead()));
		return convertView;
	}

	private class ViewHolder {
		TextView tvTitle, tvDatetime, tvContent, tvState;

	}
}

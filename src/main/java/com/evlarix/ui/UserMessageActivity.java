/*
 * Shows a fixed list of three sample messages in a ListView. initView builds the list and stamps
 * each message with the current time, and the inner adapter reads the activity's list directly,
 * rendering title, formatted time, content and state text for each row.
 */
package com.evlarix.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evlarix.R;
import com.evlarix.model.UserMessageModle;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class UserMessageActivity extends BaseActivity {

	private ListView lv = null;//消息列表
	private MyAdapter myAdapter = null;//适配器
	private List<UserMessageModle> list = new ArrayList<UserMessageModle>(); 

	@Override
	public void initView() {
		initTitleBar(true);
		this.setTitleText(getString(R.string.user_message_title));

		// The read or unread strings are display text only; nothing here changes them.
		UserMessageModle bbsItem1 = new UserMessageModle(System.currentTimeMillis(), "注册新用户送卡路里", "用户注册示例应用，就送30K卡路里，体验骑行的乐趣就用示例应用吧！", "已读");
		UserMessageModle bbsItem2 = new UserMessageModle(System.currentTimeMillis(), "分享卡路里送能量币", "用户每分享一条骑行经验就赠送能量币，能量币用于兑换卡路里。", "未读");
		UserMessageModle bbsItem3 = new UserMessageModle(System.currentTimeMillis(), "骑行板块升级提示", "骑行板块加入了新功能，赶快体验吧。", "未读");

		list.add(bbsItem1);
		list.add(bbsItem2);
		list.add(bbsItem3);

		lv = (ListView)findViewById(R.id.user_message_lv);
		lv.setAdapter(new MyAdapter());
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_user_message;
	}

	/**
	 * getItem returns null and getItemId returns 0, so only getCount and getView carry the list's
	 * data.
	 */
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			UserMessageModle item = list.get(position);

			// A new row is inflated on every call and convertView is never reused.
			View view = View.inflate(UserMessageActivity.this, R.layout.item_usermessage, null);
			TextView tv_title = (TextView)view.findViewById(R.id.user_message_title);
			TextView tv_time = (TextView)view.findViewById(R.id.user_message_date);
			TextView tv_content = (TextView)view.findViewById(R.id.user_message_content);
			TextView tv_state = (TextView)view.findViewById(R.id.user_message_state);

			tv_title.setText(item.getTitle());
			tv_time.setText(getTime(item.getDate()));
			tv_content.setText(item.getContent());
			tv_state.setText(item.getState());
			return view;
		}
	}


	//把long类型的时间的毫秒数,转成yyyy-MM-dd HH:mm格式的时间
	public String getTime(long now){
		// The default locale and time zone are used.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// java.sql.Date extends java.util.Date, so format accepts it; for example, 0 formats as
		// 1970-01-01 00:00 when the default zone is UTC.
		String date = sdf.format(new Date(now));
		return date;
	}



}

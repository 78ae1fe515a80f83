/*
 * Shows the ride history: the total distance, total calories and date range, plus one row per
 * trip. initListener calls initData, which posts a message to showHandler after 50 ms; showHandler
 * then calls refreshDate. refreshDate reads the stored date range and, only when a start date
 * exists, refreshes the totals and the list. The totals and rows come from HistoryManager, and
 * distances are converted to miles whenever the unit setting is not km/h. MyAdapter reads rows
 * through getList, and each row opens ReportActivity for its trip.
 */
package com.evlarix.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlarix.R;
import com.evlarix.logic.HistoryManager;
import com.evlarix.logic.SettingsManager;
import com.evlarix.model.TravelHistory;
import com.evlarix.utils.DateUtil;
import com.evlarix.utils.SharedUtil;
import com.evlarix.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryActivity extends BaseActivity {
    private TextView mTotalMileageTV;//总里程
	private TextView mAllTimeTV;//总时间
	private TextView mTotalMileageUnitTV;
	private TextView mTotalCalorieTV;
	ListView listView;
	TravelHistory travel;
	/**
	 * Starts empty; refreshHistoryList replaces it with the manager's list, and the adapter always
	 * reads it through getList.
	 */
	List<TravelHistory> list=new ArrayList<TravelHistory>();
	public MyAdapter mApdapter;
	@Override
	public void initView() {
		initTitleBar(true);
		setTitleText(getString(R.string.history));
	
		 mTotalMileageTV = (TextView) findViewById(R.id.cumulative_mileage);
		 listView = (ListView) findViewById(R.id.history_listview);
		 mTotalMileageUnitTV = (TextView)findViewById(R.id.cumulative_mileage_unit);
		 mAllTimeTV = (TextView)findViewById(R.id.cumulative_time);
		 mTotalCalorieTV = (TextView) findViewById(R.id.cumulative_calorie);
		 // The adapter is created only once, even if initView runs again.
		 if (mApdapter==null) {
			mApdapter = new MyAdapter();
		}
		listView.setAdapter(mApdapter);
	}
	/**
	 * 刷新显示界面(总里程、总时间、列表)
	 */
	public void refreshDate() {
		// Nothing is refreshed without a start date. The end date is optional: the text is either
		// "start" or "start - end".
		String startDate = SharedUtil.getAllMileageDateStart();
		String endDate = SharedUtil.getAllMileageDateEnd();
		if(!StringUtils.isNullOrEmpty(startDate)) {
			String dateStr = null;
			if(StringUtils.isNullOrEmpty(endDate)) {
				dateStr = startDate;
			} else {
				dateStr = startDate + " - " + endDate;
			}
			// Totals and the list refresh only when the date view exists.
			if(mAllTimeTV != null) {
				mAllTimeTV.setText(dateStr);
				//显示刷新
				refreshTotalMileage();//总里程、时间
				refreshHistoryList();//列表
			}
		}
	}
	
	/**
	 * 刷新总里程
	 */
	private void refreshTotalMileage() {
		// Any unit other than "km/h" is treated as miles.
		String unit = SettingsManager.getInstance().getCurrentUnit();//单位（英里，公里）
		boolean isKM = unit.equals("km/h");
		double totalDis = HistoryManager.getInstance().getTotleDis();//总距离
		int totalCal = HistoryManager.getInstance().getTotleCal();//卡路里
		String unitStr = isKM ? "km" : "mile";
		if(!isKM) {
			totalDis = StringUtils.toMile(totalDis);
		}
		// Two decimal places; for example, 3.1 shows as "3.10".
		mTotalMileageTV.setText(String.format("%.2f", totalDis));
		mTotalCalorieTV.setText(totalCal + "");
		mTotalMileageUnitTV.setText(unitStr);
		mApdapter.notifyDataSetChanged();
	}
	
	/**
	 * Every message, whatever its contents, runs a full refresh.
	 */
	Handler showHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			refreshDate();
		};
	};

	@Override
	public void initListener() {
		initData();

	}
	@Override
	public void onResume() {
		super.onResume();
	}

	public void refreshHistoryList() {
		if (getList() != null) {
			// Clears the current list in place before loading new rows.
			getList().clear();
		}
		List<TravelHistory> list = HistoryManager.getInstance().getTravelActivityIDList();
		// When the manager returns null or an empty list, the field keeps the cleared list, so the
		// adapter count becomes 0.
		if (list != null && !list.isEmpty()) {
			setList(list);
			mApdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void initData() {
		// The first refresh is posted 50 ms later instead of running inside initListener.
		showHandler.sendEmptyMessageDelayed(0, 50);
	}
	@Override
	public int getLayoutResID() {
		return R.layout.activity_history;
	}

	public void setList(List<TravelHistory> list) {
		this.list = list;
	}
	public List<TravelHistory> getList() {
		return list;
	}
	public class MyAdapter extends BaseAdapter {
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
            // A null or empty list gives a count of 0.
            return getList() != null && !getList().isEmpty() ? getList().size() : 0;
		}
		@Override
		public Object getItem(int position) {
			return getList().get(position);
		}
		@Override
		public long getItemId(int position) {
			// Row ids are simply the positions.
			return +position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder mViewHolder;
			// Inflates and caches the row's views only when no recycled view is given; otherwise
			// the cached ViewHolder is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(HistoryActivity.this).inflate(R.layout.item_history, null);
				mViewHolder = new ViewHolder();
				mViewHolder.dateTV = (TextView) convertView.findViewById(R.id.history_date);
				mViewHolder.endDateTV = (TextView) convertView.findViewById(R.id.history_enddate);
				mViewHolder.mileageTV = (TextView) convertView.findViewById(R.id.history_mileage);
				mViewHolder.calorieTV = (TextView) convertView.findViewById(R.id.history_calorie);
				mViewHolder.ditail = (RelativeLayout)convertView.findViewById(R.id.delete_view);
				convertView.setTag(mViewHolder);
				
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			final TravelHistory travel = getList().get(position);
			mViewHolder.dateTV.setText(travel.getDate());
			// The trip date must match "yyyy-MM-dd HH:mm"; if parsing fails, dtemp stays 0.
			SimpleDateFormat sdf=new SimpleDateFormat( "yyyy-MM-dd HH:mm" ); 
			String dstr=travel.getDate();
		    Date date;
		    long dtemp = 0;
			try {
				date = sdf.parse(dstr);
				dtemp = date.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			} 
			// The end time is computed by DateUtil.getLaterDate from the parsed start millis and
			// the trip's travel time, formatted as "HH:mm".
			mViewHolder.endDateTV.setText(DateUtil.getLaterDate(dtemp, "HH:mm", travel.getTravelTime()));//结束时间
			mViewHolder.calorieTV.setText(travel.getCalorie()+getResources().getString(R.string.Kcalorie));
			String unit = SettingsManager.getInstance().getCurrentUnit();
			boolean isKM = unit.equals("km/h");
			String disStr = travel.getMileage();
			// Mileage is stored in km and is converted per row when the unit is miles.
			if(!isKM) {
				disStr = StringUtils.toMile(Double.parseDouble(travel.getMileage()))+"";
				mViewHolder.mileageTV.setText(disStr + "mile");
			} else {
				mViewHolder.mileageTV.setText( disStr + "km");
			}
			
			// The listener is set again on every bind, so a recycled row always opens its current
			// trip.
			mViewHolder.ditail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(HistoryActivity.this, ReportActivity.class);
					String activity_id=travel.getActivity_id();
					intent.putExtra("ActivityID", activity_id);
					// The report opens only when the trip has an activity id.
					if (activity_id!=null) {
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			private TextView dateTV;//开始时间
			private TextView endDateTV;//结束时间
			private TextView mileageTV;//本地骑行里程
			private TextView calorieTV;//卡路里
			private RelativeLayout ditail;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	

}

/*
 * Lists fifteen factory parameters and lets the user set each one to a whole number from 0 to 255.
 * On resume the screen registers itself as the DataManager query callback and sends a settings
 * query. result() then posts to the handler, which copies every parsed value into the list and
 * into SendFactorySetting and unlocks editing. Until that reply arrives, isResult stays false and
 * taps only show a connection-failure toast. onPause clears the callback again.
 */
package com.evlarix.ui;

import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ky.bluetooth.manager.DataManager;
import com.ky.bluetooth.manager.QueryFactorySettingConfigDataParse;
import com.ky.bluetooth.manager.SendFactorySetting;
import com.evlarix.R;
import com.evlarix.model.FactoryModel;
import com.evlarix.utils.BounceListView;
import com.evlarix.utils.SharedUtil;
import com.evlarix.utils.StringUtils;
import com.evlarix.utils.ToastX;

import java.util.ArrayList;

public class AdvancedSettingsActivity extends BaseActivity implements
		DataManager.FactorySettingQueryDataCallback {
	BounceListView listview;
	MyListAdapter mAdapter;
	/**
	 * Only the handler sets this, after a query reply; it gates item taps.
	 */
	boolean isResult = false;
	/**
	 * A row's position is the parameter index used with both SendFactorySetting and
	 * QueryFactorySettingConfigDataParse.
	 */
	ArrayList<FactoryModel> list = new ArrayList<FactoryModel>();

	@Override
	public void initView() {
		initTitleBar(true);
		setTitleText(getString(R.string.advanced_settings));
		listview = (BounceListView) findViewById(R.id.listview);
		mAdapter = new MyListAdapter();
		listview.setAdapter(mAdapter);
	}

	@Override
	public void initListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (!isResult) {
					ToastX.show(
							AdvancedSettingsActivity.this,
							getResources().getString(
									R.string.connection_fail));
				} else {
					showInputValueDialog(position);
				}

			}
		});
		// List data is built here, after the adapter exists, so initListData can notify it.
		initData();
	}

	private void showInputValueDialog(final int position) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_common_input, null);
		final PopupWindow mPopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		final EditText input = (EditText) view
				.findViewById(R.id.dialog_input_edittext);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Button ok = (Button) view.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = input.getText().toString();
				if (!StringUtils.isNullOrEmpty(value)) {
					int times;
					// Example: "300" parses but fails the range check and shows input_beyond;
					// "99999999999" overflows int, becomes -1 and fails the same way.
					try {
						times = Integer.parseInt(value);
					} catch (NumberFormatException e) {
						// too many digits to parse: treated as out of range
						times = -1;
					}
					if (times <= 255 && times >= 0) {
						// Hands the value to SendFactorySetting for this index, then mirrors it in
						// the row and refreshes the list.
						SendFactorySetting.getInstance()
								.setFactoryParameters(position, times);
						getList().get(position).setValue(times);
						mAdapter.notifyDataSetChanged();
						mPopupWindow.dismiss();
						// A successful save also clears the stored first-start flag.
						SharedUtil.setIsFirstStart(false);
					} else {
						ToastX.show(
								AdvancedSettingsActivity.this,
								getResources().getString(
										R.string.input_beyond));
					}
				} else {
					ToastX.show(AdvancedSettingsActivity.this,
							getResources().getString(R.string.not_null));
				}
			}
		});
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		// The full-screen focusable popup is centered on the decor view; cancel dismisses it
		// without sending anything.
		mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void initData() {

		initListData();
	}

	private void initListData() {
		String name = getResources().getString(R.string.the_factory_parameter);
		// Rows are built only once: an existing non-empty list is kept, so repeated calls do not
		// add duplicate entries.
		if (list == null || list.isEmpty()) {
			// Indexes 0 to 4 get named labels; the rest use the generic label plus the one-based
			// number, so index 7 gives name + "8".
			for (int i = 0; i < 15; i++) {
				FactoryModel factory = new FactoryModel();
				if (i == 0) {
					factory.setName(getResources().getString(
							R.string.wheel_diameter));
				} else if (i == 1) {
					factory.setName(getResources().getString(
							R.string.motor_magnets_logarithmic));
				} else if (i == 2) {
					factory.setName(getResources().getString(
							R.string.the_number_of_star_clock_magnetic_steel));
				} else if (i == 3) {
					factory.setName(getResources().getString(
							R.string.single_revolution_than));
				} else if (i == 4) {
					factory.setName(getResources().getString(
							R.string.the_total_mileage_reset));
				} else {
					factory.setName(name + (i + 1));
				}
				// Values start at 0 until a query reply overwrites them.
				factory.setValue(0);
				getList().add(factory);
			}
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * It is bound to the thread that constructed the activity; result() posts here instead of
	 * touching the adapter directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			isResult = true;
			int size = getList().size();
			// Copies parsed values by index into both the row model and SendFactorySetting,
			// keeping the two in step for later single edits.
			for (int i = 0; i < size; i++) {
				FactoryModel model = getList().get(i);
				int value = QueryFactorySettingConfigDataParse.getInstance()
						.getFactoryParameters(i);
				model.setValue(value);
				SendFactorySetting.getInstance().setFactoryParametersValue(i, value);
			}
			mAdapter.notifyDataSetChanged();
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The callback is set before the query is sent, so the reply has a receiver.
		DataManager.getInstance().setmFactorySettingQueryDataCallback(this);
		DataManager.getInstance().sendQueryFactorySettingConfig();
	}

	public void showFristSettingsDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_frist_settings, null);
		final PopupWindow mPopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

		Button ok = (Button) view.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow.showAsDropDown(view);
	}

	public class MyListAdapter extends BaseAdapter {

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			// A null or empty list gives zero rows.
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
			// Standard view recycling: the two text views are inflated and cached once, then
			// reused through the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(AdvancedSettingsActivity.this)
						.inflate(R.layout.item_factory_set, null);
				mViewHolder = new ViewHolder();
				mViewHolder.nameTV = (TextView) convertView
						.findViewById(R.id.item_factory_name);
				mViewHolder.valueTV = (TextView) convertView
						.findViewById(R.id.item_factory_value);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			FactoryModel model = getList().get(position);
			mViewHolder.nameTV.setText(model.getName() + "");
			mViewHolder.valueTV.setText(model.getValue() + "");
			return convertView;

		}

		class ViewHolder {
			private TextView nameTV;
			private TextView valueTV;
		}
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_settings_advanced;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always opens MainActivity and finishes this screen instead of taking the default
		// back behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			baseStartActivity(MainActivity.class);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Matches the registration made in onResume.
		DataManager.getInstance().setmFactorySettingQueryDataCallback(null);
	}

	@Override
	public void result() {
		handler.sendEmptyMessage(0);
	}

	public ArrayList<FactoryModel> getList() {
		return list;
	}

	public void setList(ArrayList<FactoryModel> list) {
		this.list = list;
	}
}

/*
 * Shows ride statistics reported by the bike controller and lets the user clear them. On open and
 * on every resume it sends an advance-info query through the shared DataManager, with this
 * activity registered as the callback. Each callback to result() posts a message to the handler,
 * whose refresh() rereads every value from the ControllerAdvanceDataParseKY singleton and formats
 * it into the text views. Until the first answer arrives, initData shows zeros. The clear button
 * sends a clear command only while TravelManager reports a connection; otherwise it shows a toast.
 */
package com.ky.business.bike.view.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ky.bluetooth.manager.ControllerAdvanceDataParseKY;
import com.ky.bluetooth.manager.DataManager;
import com.ky.bluetooth.manager.SendTravelSetting;
import com.evlarix.R;
import com.evlarix.logic.TravelManager;
import com.evlarix.ui.BaseActivity;
import com.evlarix.utils.DateUtil;
import com.evlarix.utils.ToastX;

public class TravelInfo extends BaseActivity implements DataManager.AdvanceInfoCallback {

	TextView tvThisM;
	TextView tvTotalM;
	TextView tvAveSpeed;
	TextView tvMaxSpeed;
	TextView tvThisC;
	TextView tvThisT;
	TextView tvTotalC;
	Button btnClear;

	@Override
	public void initView() {
		initTitleBar(true);
		setTitleText(getString(R.string.travel_info));
		tvThisM = (TextView) findViewById(R.id.tv_this_mileage);
		tvTotalM = (TextView) findViewById(R.id.tv_total_mileage);
		tvTotalC = (TextView) findViewById(R.id.tv_total_calorie);
		tvAveSpeed = (TextView) findViewById(R.id.tv_average);
		tvMaxSpeed = (TextView) findViewById(R.id.tv_max_speed);
		tvThisC = (TextView) findViewById(R.id.tv_this_calorie);
		tvThisT = (TextView) findViewById(R.id.tv_this_time);
		btnClear = (Button) findViewById(R.id.btn_clear);
		// initData writes to the text views, so it must run after all findViewById calls above;
		// run earlier, setText would throw NullPointerException.
		initData();
	}

	@Override
	public void initListener() {
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no connection nothing is sent and a toast asks the user to connect to the
				// bike.
				if (TravelManager.getInstance().isConnected()) {
					// The clear setting is applied to the shared SendTravelSetting instance before
					// getData is read, so the bytes sent carry that setting.
					SendTravelSetting.getInstance().setClearDate();
					DataManager.getInstance().sendMessage(SendTravelSetting.getInstance().getData());
				} else {
					ToastX.show(TravelInfo.this, "请连接到自行车");
				}
			}
		});
	}

	@Override
	public void initData() {
		tvThisM.setText("0");
		tvTotalM.setText("0");
		tvAveSpeed.setText("0");
		tvMaxSpeed.setText("0");
		tvThisC.setText("0");
		tvThisT.setText("00:00:00");
		tvTotalC.setText("0");
		// These zero placeholders stay on screen until the query's answer comes back through
		// result() and refresh().
		DataManager.getInstance().sendQueryAdvanceInfo();
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_travel_info;
	}

	@SuppressLint("DefaultLocale")
	private void refresh() {
		// Mileage is shown with two decimals and speeds with one, e.g. 12.345 becomes "12.35" and
		// 18.26 becomes "18.3".
		tvThisM.setText(String.format("%.2f", ControllerAdvanceDataParseKY.getInstance().getTheMileage()));
		tvTotalM.setText(String.format("%.2f", ControllerAdvanceDataParseKY.getInstance().getTotalMileage()));
		tvAveSpeed.setText(String.format("%.1f", ControllerAdvanceDataParseKY.getInstance().getAveSpeed()));
		tvMaxSpeed.setText(String.format("%.1f", ControllerAdvanceDataParseKY.getInstance().getMaxSpeed()));
		// The cast to long cuts off the fraction toward zero, so 12.9 calories shows as "12".
		tvThisC.setText(((long) ControllerAdvanceDataParseKY.getInstance().getTheConsumptionOfKaluri()) + "");
		// The value is divided by 1000 before formatting, and integer division drops the rest,
		// e.g. 3723999 becomes 3723.
		tvThisT.setText(DateUtil.secToTimeSec(ControllerAdvanceDataParseKY.getInstance().getTheTime() / 1000));
		tvTotalC.setText(((long) ControllerAdvanceDataParseKY.getInstance().getTotalCalorie()) + "");
	}

	// Moves refreshes triggered by the data callback onto the UI thread
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refresh();
		};
	};

	@Override
	public void result() {
		// The empty message carries no data. handleMessage ignores it and rereads every value, so
		// each result causes a full refresh.
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The callback is registered before the query goes out so the answer can reach this
		// activity. On first open, initData has also queried, so two queries are sent.
		DataManager.getInstance().setmAdvanceInfoCallback(this);
		DataManager.getInstance().sendQueryAdvanceInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback registered in onResume is not cleared here; only cancelConfigController is
		// called.
		DataManager.getInstance().cancelConfigController();
	}

}

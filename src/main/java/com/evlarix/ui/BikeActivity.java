/*
 * Shows the bound bike's charge and an estimated range, with links to bike info, sub-accounts and
 * history entries. initView binds the views, resets permissionFlag and calls initData, which fills
 * in the numbers and starts an asynchronous ownership check. The account and history entries open
 * only when the server reports this account as the bike's userId. Before that reply, or for other
 * users, they show a no-permission toast.
 */
package com.evlarix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ky.bluetooth.manager.ControllerDataParseKY;
import com.ky.business.bike.request.BikeRequest;
import com.ky.business.bike.view.activity.BikeInfoActivity;
import com.ky.business.subaccount.view.activity.SubAccountActivity;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.evlarix.R;
import com.evlarix.logic.TravelManager;
import com.evlarix.utils.SharedUtil;
import com.evlarix.utils.ToastX;

import org.json.JSONObject;

public class BikeActivity extends BaseActivity {
	private Button btn_unbound;
	private TextView tv_bump, tv_estdis, tv_isconnected;
	private View accountSet, driveHistory, rechargeHistory, bikeInfo;
	private boolean permissionFlag;

	@Override
	public void initView() {
		initTitleBar(true);
		setTitleText(getString(R.string.bike_title));
		btn_unbound = (Button) findViewById(R.id.btn_unbound);
		tv_bump = (TextView) findViewById(R.id.bick_buttery);
		tv_estdis = (TextView) findViewById(R.id.bick_estimated);
		accountSet = (View) findViewById(R.id.layout_account_set);
		driveHistory = (View) findViewById(R.id.layout_bike_history);
		rechargeHistory = (View) findViewById(R.id.layout_bike_charge_history);
		bikeInfo = (View) findViewById(R.id.layout_bike_info);
		tv_isconnected = (TextView) findViewById(R.id.tv_noconnected);
		// This stays false until checkPermission's reply matches the current account, so taps made
		// before the reply are refused.
		permissionFlag = false;
		initData();

	}

	@Override
	public void initListener() {
		bikeInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Bike info opens without any permission check.
				Intent it = new Intent();
				it.setClass(BikeActivity.this, BikeInfoActivity.class);
				startActivity(it);
			}
		});
		accountSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (permissionFlag) {
					Intent i = new Intent();
					i.setClass(BikeActivity.this, SubAccountActivity.class);
					startActivity(i);
				} else {
					ToastX.show(BikeActivity.this, "当前用户无权限");
				}
			}
		});
		driveHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (permissionFlag) {
					// Permitted users still get only a coming-soon toast here.
					ToastX.show(BikeActivity.this, "敬请期待...");
				} else {
					ToastX.show(BikeActivity.this, "当前用户无权限");
				}
			}
		});
		rechargeHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (permissionFlag) {
					ToastX.show(BikeActivity.this, "敬请期待...");
				} else {
					ToastX.show(BikeActivity.this, "当前用户无权限");
				}
			}
		});
		btn_unbound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showUnboundDialog();
			}
		});
	}

	@Override
	public void initData() {

		int Charge = ControllerDataParseKY.getInstance().getStateOfCharge();
		tv_bump.setText(Charge + "");
		// Example: a charge of 37 gives 37 × 1.25 = 46.25, which becomes "46Km".
		tv_estdis.setText(estimateDistance(Charge) + "Km");
		// When not connected, the charge text is forced to 0 and the not-connected label is shown;
		// the range text keeps the value computed above.
		if (!TravelManager.getInstance().isConnected()) {
			tv_bump.setText("0");
			tv_isconnected.setVisibility(View.VISIBLE);
		}
		checkPermission();
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_bike;
	}

	private void showUnboundDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.unbound_alart));
		builder.setTitle(getString(R.string.hint));
		builder.setPositiveButton(getString(R.string.map_conform),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						// Unbinding only clears the stored bound flag and closes this screen;
						// nothing is sent to the server here.
						SharedUtil.setIsBound(false);
						finish();
					}
				});
		builder.setNeutralButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private String estimateDistance(int Buttery) {
		// The int cast drops the fraction, so the result rounds toward zero.
		Integer dis = (int) (Buttery * 1.25);
		return dis.toString();
	}

	private void checkPermission() {
		// Queries the bike by account ID and the current Bluetooth name.
		BikeRequest.queryBickInfo(SharedUtil.getAccountID(), SharedUtil.getNowBluetoothName(), new ResponseHandler() {
			@Override
			public void handleResponse(Object obj) {
				JSONObject json = (JSONObject) obj;
				String account = json.optJSONObject("data").optString("userId")
						.toString();
				// The flag is only ever set to true here; a mismatch leaves it false.
				if (account.equals(SharedUtil.getAccountID())) {
					permissionFlag = true;
				}
			}
		}, context, new HttpSetting(false));
	}

}

/*
 * Shows the installed version name and lets the user start an update check whose outcome appears
 * as a dialog or a toast. initView binds the views and then calls initData, which fills in the
 * version text; initListener wires the check button.
 */
package com.evlarix.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evlarix.R;
import com.evlarix.utils.ToastX;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class AboutActivity extends BaseActivity {
	private TextView tv_nowversion;
	private Button btn_checkversion;
	public String appVersion;

	@Override
	public void initView() {
		initTitleBar(true);
		setTitleText(getString(R.string.about));
		tv_nowversion = (TextView) findViewById(R.id.update_nowversion);
		btn_checkversion = (Button) findViewById(R.id.btn_checkversion);
		// This call has to follow the findViewById calls, because initData writes into
		// tv_nowversion.
		initData();

	}

	@Override
	public void initListener() {
		btn_checkversion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengUpdateAgent.forceUpdate(AboutActivity.this);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					public void onUpdateReturned(int updateStatus,
							UpdateResponse updateInfo) {
						// Status 0 opens the update dialog with the returned info, 1 to 3 show a
						// toast, and any other status does nothing.
						switch (updateStatus) {
						case 0: // has update
							UmengUpdateAgent.showUpdateDialog(
									AboutActivity.this.context, updateInfo);
							break;
						case 1: // has no update
							ToastX.show(AboutActivity.this.context, "当前为最新版本");
							break;
						case 2: // none wifi
							ToastX.show(AboutActivity.this.context,
									"没有wifi连接， 只在wifi下更新");
							break;
						case 3:
							ToastX.show(AboutActivity.this.context, "网络错误");
							break;
						}
					}
				});
			}
		});
	}

	@Override
	public void initData() {
		PackageManager manager = this.getPackageManager();
		try {
			// Flags 0 asks for no extra package details; if the lookup fails, the trace is printed
			// and the version text stays as the layout set it.
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			/* versionCode为版本号 versionName为版本名 */
			appVersion = info.versionName;
			tv_nowversion.setText(appVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_about;
	}

}

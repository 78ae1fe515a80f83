/*
 * Reuses ActiveListActivity's web view, back button and link handling, changing only the layout,
 * the title and the page address. The address carries the intent's "param" text unchanged,
 * followed by the signed-in account id.
 */
package com.ky.business.club.activity;

import com.evlarix.R;
import com.evlarix.utils.SharedUtil;
import com.ky.Common;

/** An activity's sign-up details, opened from ActiveInfoActivity with its param. */
public class ActiveDetailActivity extends ActiveListActivity {

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_active_detail);
	}

	@Override
	protected String titleText() {
		return "报名详情";
	}

	@Override
	protected String pageUrl() {
		// With no "param" extra the query starts with "&", e.g. "active_detail.jsp?&userId=42".
		String param = getIntent().getStringExtra("param");
		return Common.COMMON_PATH + "/base/active/active_detail.jsp?" + (param == null ? "" : param) + "&userId="
				+ SharedUtil.getAccountID();
	}
}

/*
 * Builds four guide pages up front and pages through them with a ViewPager. Only the last page's
 * start button is wired; it opens LoginKYActivity and closes the guide. The first-start flag is
 * cleared as soon as the guide opens.
 */
package com.ky.business.sys.view.activity;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.evlarix.R;
import com.evlarix.ui.LoginKYActivity;
import com.evlarix.utils.SharedUtil;
import com.ky.BaseActivity;

/** The four guide pages, shown on the first start only; the last page's button leads on to login. */
public class GuideActivity extends BaseActivity {

	/**
	 * Page order is array order; the last entry must hold the view with id btn_start, or findViews
	 * fails.
	 */
	private static final int[] PAGES = { R.layout.guide_view1, R.layout.guide_view2, R.layout.guide_view3,
			R.layout.guide_view4 };
	/**
	 * Every page is built up front and kept, so the pager adds and removes the same view objects
	 * and never inflates them again.
	 */
	private final List<View> views = new ArrayList<View>();

	@Override
	protected void initParams() {
		// Cleared on entry, not at the end, so the guide is not shown again even if the rider
		// leaves before the last page.
		SharedUtil.setIsFirstStart(false);
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_guide);
	}

	@Override
	protected void findViews() {
		for (int page : PAGES) {
			// Inflated with no parent; the pager attaches each view when it shows that page.
			views.add(getLayoutInflater().inflate(page, null));
		}
		// Only the last page is searched for the button, so a btn_start on an earlier page would
		// not respond.
		views.get(views.size() - 1).findViewById(R.id.btn_start).setOnClickListener(this);
		((ViewPager) findViewById(R.id.viewpager)).setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page view itself is the key instantiateItem returns, so identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Added here and removed in destroyItem, so a view never has two parents when the
				// pager returns to a page.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_start) {
			startActivity(new android.content.Intent(this, LoginKYActivity.class));
			// Finished so Back from the login screen does not return to the guide.
			finish();
		}
	}
}

/*
 * Shows one news item with its counts, title, date, category and HTML body, and lets the user like
 * it, collect it or open its comments. initParams takes the bean from the intent, from the local
 * NewsDao or from a placeholder. onCreate renders it through init, then syncs with the server in
 * doAsyn, which re-reads the item from NewsDao and calls init again. The body is drawn by a
 * bundled HTML page that fetches the content back through getPrivate. Like, collect and comment
 * all require a non-empty info id and update bean and the views from their responses.
 */
package com.ky.business.news.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.BaseActivity;
import com.ky.Common;
import com.ky.business.news.dao.NewsDao;
import com.ky.business.news.domain.NewsBean;
import com.ky.business.news.domain.NewsCommentBean;
import com.ky.business.news.domain.NewsDict;
import com.ky.business.news.request.NewsRequest;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.ky.util.DateUtil;
import com.ky.util.StringUtil;
import com.ky.util.ToastUtils;
import com.evlarix.R;
import com.evlarix.utils.SharedUtil;

public class NewsDetailActivity extends BaseActivity implements
		View.OnClickListener {
	TextView mTvType;
	TextView mTvTitle;
	TextView mTvDate;
	TextView mTvReadNum;
	TextView mTvCollect;
	WebView mWvContent;
	LinearLayout mLytComment;
	LinearLayout mLytZan;
	LinearLayout mLytCollect;
	TextView mTvZanCount;
	TextView mTvCommentCount;
	MyReceiver myReceiver;
	NewsBean bean;
	String flag;
	String title;

	String newsid;
	NewsDao newsDao = new NewsDao();
	@Override
	protected void initParams() {
		flag = getIntent().getStringExtra("type");
		bean = (NewsBean) getIntent().getSerializableExtra("data");
		// Fallback order: the bean from the "data" extra, else the stored row for the "newsid"
		// extra, else a placeholder holding only that id and a waiting title. The placeholder lets
		// the views render until the sync arrives.
		if(bean==null){
			newsid = getIntent().getStringExtra("newsid");
			if(StringUtil.isNotEmpty(newsid)){
				bean = newsDao.querybyId(newsid);
			}
			if(bean==null){
				bean = new NewsBean();
				if(StringUtil.isNotEmpty(newsid)){
					bean.setInfoId(newsid);
				}
				bean.setInfoTitle("请稍后...");
			}
		}
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_news_detail_content);
	}

	@Override
	protected void findViews() {

		mTvType = (TextView) findViewById(R.id.tv_type);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvDate = (TextView) findViewById(R.id.tv_date);
		mTvReadNum = (TextView) findViewById(R.id.tv_num);
		mTvCollect = (TextView) findViewById(R.id.tv_collect);
		mWvContent = (WebView) findViewById(R.id.wv_content);
		mLytComment = (LinearLayout) findViewById(R.id.layout_comment);
		mLytZan = (LinearLayout) findViewById(R.id.layout_zan);
		mLytCollect = (LinearLayout) findViewById(R.id.layout_collect);
		mTvZanCount = (TextView) findViewById(R.id.txt_zan_count);
		mTvCommentCount = (TextView) findViewById(R.id.txt_comment_count);

		mLytCollect.setOnClickListener(this);
		mLytZan.setOnClickListener(this);
		mLytComment.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		ImageView mBtnBack = (ImageView) findViewById(R.id.btn_back);
		ImageView mBtnOther = (ImageView) findViewById(R.id.btn_other);
		TextView mTxtTitle = (TextView) findViewById(R.id.title_txt);
		mBtnOther.setVisibility(View.VISIBLE);
		mTxtTitle.setText(R.string.ccy_news_detail_title);
		mBtnBack.setOnClickListener(this);
		mBtnOther.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		doAsyn();
	}

	void init() {
		// The read-count text is cleared first, so a count of 0 leaves the label with nothing
		// after the prefix. For 120, showText produces " 120" and the label becomes the prefix
		// followed by " 120".
		int readNum = StringUtil.parseInt(bean.getCoungRead());
		mTvReadNum.setText("");
		showText(mTvReadNum, readNum);
		mTvReadNum.setText(String.format("阅读量：%s", mTvReadNum.getText().toString()));

		showPLCount();

		showDZCount();

		showCollect();

		mTvTitle.setText(bean.getInfoTitle());

		String d = DateUtil.getStringByFormat(bean.getInfoCreatetime(),
				DateUtil.dateFormatMDHM_china);
		if (StringUtil.isNotEmpty(d)) {
			mTvDate.setText(d);
		}
		mTvType.setText("分类:" + NewsDict.getNewsTypeStr(bean.getInfoCls()));

		if (bean.getInfoSource() != null) {
			if (bean.getInfoSource().contains("drawable")) {

			} else {
				String[] files = bean.getInfoSource().split(",");
				if (files.length > 0) {
					String s = Common.COMMON_PATH_FILE + files[0];
				}
			}
		}
		

		// Loads the page only once: after the first load getUrl is no longer empty, so the init
		// calls made after each sync do not reload the WebView. Nothing loads while the content is
		// still empty.
		if (StringUtil.isEmpty(mWvContent.getUrl())
				&& StringUtil.isNotEmpty(bean.getInfoContent())) {
			mWvContent.getSettings().setJavaScriptEnabled(true);
			mWvContent.addJavascriptInterface(this, "javatojs");
			mWvContent.loadUrl("file:///android_asset/www/private.html");
		}
		// Marks the current bean read and writes it back on every init, including when the bean is
		// still a placeholder.
		bean.setIsRead("1");
		newsDao.update(bean);
	}
	
	// Called from private.html; points relative image paths at the image server.
	@JavascriptInterface
	public String getPrivate() {
		return bean.getInfoContent().replace("src=\"../..//", "src=\"" + Common.COMMON_PATH_FILE);
	}

	void showPLCount() {
		int commentCount = StringUtil.parseInt(bean.getCoungPl());
		showText(mTvCommentCount, commentCount);
	}

	void showDZCount() {
		int zanCount = StringUtil.parseInt(bean.getCountDz());
		showText(mTvZanCount, zanCount);
	}

	void showCollect() {
		if ("1".equals(bean.getText2())) {
			mTvCollect.setText("取消收藏");
		} else {
			mTvCollect.setText("收藏");
		}
	}

	/**
	 * Counts of 0 or less leave the view's current text. Larger counts are capped, so 150000 shows
	 * " 99999+".
	 */
	void showText(TextView v, int count) {
		if (count > 0) {
			String str;
			if (count > 99999) {
				str = "99999+";
			} else {
				str = count + "";
			}
			v.setText(String.format(" %s", str));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.layout_comment:
			// The id check makes all three actions do nothing on a placeholder without an id.
			// Comments and likes further require isComment and isPraise to be "1".
			if (!StringUtil.isEmpty(bean.getInfoId())) {
				if (!"1".equals(bean.getIsComment())) {
					ToastUtils.show("评论已关闭");
					return;
				}

				Intent intent = new Intent(this, NewsCommentListActivity.class);
				intent.putExtra("data", bean);
				// Request code 9 pairs with onActivityResult, which re-syncs when the comment
				// screen returns RESULT_OK after a post.
				startActivityForResult(intent, 9);
			}
			break;

		case R.id.layout_zan:
			if (!StringUtil.isEmpty(bean.getInfoId())) {
				if (!"1".equals(bean.getIsPraise())) {
					ToastUtils.show("点赞已关闭");
					return;
				}
				doComment();
			}
			break;
		case R.id.layout_collect:
			if (!StringUtil.isEmpty(bean.getInfoId())) {
				// A text2 of "1" means the item is already collected, so the tap uncollects it;
				// any other value collects it.
				doCollect("1".equals(bean.getText2()) ? true : false);
			}
			break;
		}
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 9:
				doAsyn();
				break;
			}
		}
	}

	/**
	 * The response object is ignored: the fresh data is read from NewsDao by id, so the sync must
	 * have stored it locally. If no row is found, the screen keeps its current bean and no view
	 * record is sent, since doRecord only follows a successful reload. Errors are dropped without
	 * any message.
	 */
	void doAsyn() {
		NewsRequest.doSyncById(bean.getInfoId(), new ResponseHandler() {
			@Override
			public void handleResponse(Object obj) {
				NewsBean b = newsDao.querybyId(bean.getInfoId());
				if(b!=null){
					bean = b;
					init();
					doRecord();
				}
			}

			@Override
			public void handleException(Object obj) {

			}
		}, this, new HttpSetting(false));
	}

	void doRecord() {
		NewsRequest.doRecordById(bean.getInfoId(), new ResponseHandler() {
			@Override
			public void handleResponse(Object obj) {

			}
		}, this, new HttpSetting(false));
	}
	
	/**
	 * A like is posted through the comment request as a comment of type "2" with empty content and
	 * empty reply fields.
	 */
	NewsCommentBean makeCommentBean() {
		NewsCommentBean commentbean = new NewsCommentBean();
		commentbean.setInfoId(bean.getInfoId());
		commentbean.setContent("");
		commentbean.setReplyedCommentId("");
		commentbean.setRreplyedComenter("");
		commentbean.setCommenter(SharedUtil.getAccountID());
		commentbean.setCommentType("2");

		return commentbean;
	}

	void doComment() {
		NewsRequest.doComment(makeCommentBean(), new ResponseHandler() {
			@Override
			public void handleResponse(Object obj) {

				// Bumps the shown count at once, so 4 becomes 5 immediately. doAsyn then reloads
				// the stored item, and its count replaces this one if the sync succeeds.
				int zanCount = StringUtil.parseInt(bean.getCountDz());
				bean.setCountDz((zanCount + 1) + "");
				showDZCount();
				ToastUtils.show("点赞成功");
				doAsyn();
			}
		}, this, new HttpSetting(true));
	}

	void doCollect(final boolean isCollect) {
		NewsRequest.doNewsCollect(SharedUtil.getAccountID(), bean.getInfoId(),
				"1", isCollect ? "2" : "1", new ResponseHandler() {
					@Override
					public void handleResponse(Object obj) {
						if (!isCollect) {
							ToastUtils.show("收藏成功");
							bean.setText2("1");
						} else {
							ToastUtils.show("取消收藏成功");
							bean.setText2("2");
						}
						showCollect();
					}
				}, this, new HttpSetting(true));
	}

}

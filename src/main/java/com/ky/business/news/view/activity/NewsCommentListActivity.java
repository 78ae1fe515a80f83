/*
 * Lists the comments of one news item in pages and lets the user post a comment or a reply. The
 * news item arrives as the "data" extra in initParams, and its id drives both the paged loading in
 * doAsyn and the beans built for posting. Tapping the comment box, or a reply action raised by the
 * adapter through its listener, sets flag and opens UniversalEditPopupActvity with request code
 * 10. onActivityResult then builds a plain or reply bean from the returned text and posts it
 * through doComment, which reloads page 1 and sets RESULT_OK for the caller.
 */
package com.ky.business.news.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ky.BaseActivity;
import com.ky.business.news.domain.NewsBean;
import com.ky.business.news.domain.NewsCommentBean;
import com.ky.business.news.request.NewsRequest;
import com.ky.business.news.view.adapter.ListNewsCommentCDAdapter;
import com.ky.business.sys.view.activity.UniversalEditPopupActvity;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.ky.listener.UniversalListener;
import com.ky.util.ToastUtils;
import com.ky.util.UtilMethod;
import com.evlarix.R;
import com.evlarix.utils.SharedUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentListActivity extends BaseActivity implements View.OnClickListener{
	PullToRefreshListView mLvNews;
	ListNewsCommentCDAdapter mAdapter;
	List<NewsCommentBean> listNews;
	LinearLayout mLytComment;
	/**
	 * Must be present in the intent, because doAsyn and both bean builders dereference it without
	 * a null check.
	 */
	NewsBean bean;
	
	/**
	 * Shared between the listeners and onActivityResult: it is set just before the popup opens,
	 * read when the result comes back, then reset.
	 */
	String flag = "1"; //1为 评论  2为 回复
	
	int page = 1;
	int pageSize = 8;
	
	@Override
	protected void initParams() {
		bean = (NewsBean) getIntent().getSerializableExtra("data");
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_news_comment_list);
	}

	@Override
	protected void findViews() {
		mLvNews = (PullToRefreshListView) findViewById(R.id.listview);
		mLytComment = (LinearLayout) findViewById(R.id.layout_comment_content);
		mLytComment.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		ImageButton mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		Button mBtnOther = (Button) findViewById(R.id.btn_other);
		TextView mTxtTitle = (TextView) findViewById(R.id.title_txt);

		mTxtTitle.setText(R.string.ccy_news_comment_title);
		mBtnOther.setVisibility(View.INVISIBLE);

		mBtnBack.setOnClickListener(this);
		mBtnOther.setOnClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (listNews == null) {
			listNews = new ArrayList<NewsCommentBean>();
		}
		mAdapter = new ListNewsCommentCDAdapter(this, listNews);
		mAdapter.setListener(new UniversalListener() {
			@Override
			public void callback(final String... data) {
				// data[0] and data[1] are forwarded as the popup's "id" and "param1" extras.
				// onActivityResult expects the same keys back and uses them as the replied comment
				// id and the replied commenter.
				flag = "2";
				startActivityForResult(new Intent(NewsCommentListActivity.this,
						UniversalEditPopupActvity.class).putExtra("id", data[0]).putExtra("param1", data[1])
						.putExtra("flag", flag), 10);
			}
		});
		mLvNews.setAdapter(mAdapter);
		
		mLvNews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				page = 1;
				doAsyn();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				page++;
				doAsyn();
			}
		});
		
		// Loads the first page once on start; later loads come from the refresh listeners and from
		// doComment.
		doAsyn();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.layout_comment_content:
			flag = "1";
			// No "id" or "param1" extras are sent here, so a plain comment relies on
			// makeCommentBean's empty reply fields.
			startActivityForResult(new Intent(this, UniversalEditPopupActvity.class)
											.putExtra("flag", flag), 10);
			break;
		default:
			break;
		}
	}
	
	void doAsyn(){
		// Requests one page of comments for this news id. Page 1 replaces listNews and later pages
		// append; a null response on page 1 leaves the list empty.
		NewsRequest.doCommentSync(bean.getInfoId(), "1", page+"", pageSize+"", 
				new ResponseHandler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleResponse(Object obj) {
				List<NewsCommentBean> lsTempBot = (List<NewsCommentBean>) obj;
				if (page == 1) {
					listNews.clear();
					if (lsTempBot != null) {
						listNews.addAll(lsTempBot);
					}
				} else {
					if (lsTempBot != null) {
						listNews.addAll(lsTempBot);
					}
				}
				mAdapter.notifyDataSetChanged();
				mLvNews.onRefreshComplete();
			}
			@Override
			public void handleException(Object obj) {
				super.handleException(obj);
				if (page > 1) {
					page--; // the failed page is asked for again on the next pull
				}
				mLvNews.onRefreshComplete();
			}
		}, this, new HttpSetting(true));
		
	}

	
	/**
	 * Builds a top-level comment with empty reply fields and the signed-in account as commenter.
	 */
	NewsCommentBean  makeCommentBean(String data){
		NewsCommentBean  commentbean = new NewsCommentBean();
		commentbean.setInfoId(bean.getInfoId());
		commentbean.setContent(data);
		commentbean.setReplyedCommentId("");
		commentbean.setRreplyedComenter("");
		commentbean.setCommenter(SharedUtil.getAccountID());
		commentbean.setCommentType("1");
		
		return commentbean;
	}
	
	/**
	 * The flag parameter is captured for the toast because onActivityResult resets the field to
	 * "1" right after this call returns, before the response can arrive. On success, a non-null
	 * response list briefly replaces the shown comments. Page 1 is then fetched again through
	 * doAsyn, so paging restarts from the top.
	 */
	void doComment(NewsCommentBean bean, final String flag){
		NewsRequest.doComment(bean, new ResponseHandler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleResponse(Object obj) {
				List<NewsCommentBean> lsTempBot = (List<NewsCommentBean>) obj;
				if (lsTempBot != null) {
					listNews.clear();
					listNews.addAll(lsTempBot);
					mAdapter.notifyDataSetChanged();
				}
				UtilMethod.dismissProgressDialog(NewsCommentListActivity.this);
				// RESULT_OK tells NewsDetailActivity, which opens this screen with request code 9,
				// to sync the news item again so its counts update.
				NewsCommentListActivity.this.setResult(RESULT_OK);
				// Posted so the scroll to the first row runs after the list has handled the data
				// change.
				mLvNews.post(new Runnable() {
					@Override
					public void run() {
						mLvNews.getRefreshableView().setSelection(0);
					}
				});
				page = 1;
				doAsyn();
				
				if(flag.equals("1")){
					ToastUtils.show("评论成功");
				}else{
					ToastUtils.show("回复成功");
				}
				
			}
			
		}, this, new HttpSetting(true));
	}
	
	/**
	 * Same as makeCommentBean except that bak1 and bak2 fill the replied comment id and the
	 * replied commenter; the comment type stays "1" in both builders.
	 */
	NewsCommentBean  makeRelpyCommentBean(String data,String bak1 ,String bak2){
		NewsCommentBean  commentbean = new NewsCommentBean();
		commentbean.setInfoId(bean.getInfoId());
		commentbean.setContent(data);
		commentbean.setReplyedCommentId(bak1);
		commentbean.setRreplyedComenter(bak2);
		commentbean.setCommenter(SharedUtil.getAccountID());
		commentbean.setCommentType("1");
		
		return commentbean;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 10:
				String data =  intent.getStringExtra("data");
				String bak1 =  intent.getStringExtra("id");
				String bak2 =  intent.getStringExtra("param1");
				if(flag.equals("1")){
					doComment(makeCommentBean(data), flag);
				}else{
					doComment(makeRelpyCommentBean(data, bak1, bak2), flag);
				}
				break;
			}
		}
		// Runs for every result, including a cancelled popup, so a later tap on the comment box
		// starts in plain-comment mode even if a reply was abandoned.
		flag = "1";
	}
}

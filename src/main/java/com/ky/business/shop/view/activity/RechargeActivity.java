/*
 * Shows the user's recharge records, starting from what RechargeDao already holds and refreshing
 * from the server on open and on each pull-down. loadData sends the latest stored update time with
 * the account id. ShopRequest merges the reply into the DAO and returns the DAO's full list, which
 * replaces the contents of mInfoList in place. A hidden text view attached beside the list serves
 * as its empty view, and the title-bar back button finishes the activity through onClick.
 */
package com.ky.business.shop.view.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ky.BaseActivity;
import com.ky.business.shop.dao.RechargeDao;
import com.ky.business.shop.domain.RechargeInfo;
import com.ky.business.shop.request.ShopRequest;
import com.ky.business.shop.view.adapter.RechargeAdapter;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.evlarix.R;
import com.evlarix.utils.SharedUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName RechargeActivity
 * @Description 充值记录
 */
public class RechargeActivity extends BaseActivity {

    private PullToRefreshListView mRefrshListView;
    private RechargeAdapter mEventAdapter;
    private List<RechargeInfo> mInfoList;

    /**
     * One DAO per activity, used both for the cached list and for the last update time.
     */
    RechargeDao dao = new RechargeDao();

    @Override
    protected void initParams() {
        // Cached rows show at once, before the network reply arrives; a null result becomes an
        // empty list so the adapter below always has a list.
        mInfoList = dao.queryToListForLV();
        if (mInfoList == null)
            mInfoList = new ArrayList<RechargeInfo>();
    }

    @Override
    protected void setLayout() {
        this.setContentView(R.layout.activity_universal_pulllistview);
    }

    @Override
    protected void setTitle() {
        ((TextView) findViewById(R.id.title_txt))
                .setText(getString(R.string.users_Bill_List));
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        mRefrshListView = (PullToRefreshListView) findViewById(R.id.listview);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter shares mInfoList, so loadData must refill this object rather than assign a
        // new one.
        mEventAdapter = new RechargeAdapter(this, mInfoList);
        mRefrshListView.setAdapter(mEventAdapter);
        loadData();
        mRefrshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        loadData();
                    }

                });
        mRefrshListView.setEmptyView(getEmptyView());
    }

    /**
     * Builds a centred message inside a full-size LinearLayout, starts it GONE and adds it to the
     * list's parent, which must be a ViewGroup, so the list can show it when it has no rows.
     */
    View getEmptyView() {
        String str = "未绑定车辆或者未充值。";
        // 文字提示
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams lyt = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lyt.gravity = Gravity.CENTER;
        tv.setLayoutParams(lyt);
        tv.setText(str);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(
                R.color.universal_text_deepblack));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.textsize_nor_more));

        // 父容器
        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        ll.addView(tv);
        ll.setVisibility(View.GONE);

        ((ViewGroup) mRefrshListView.getParent()).addView(ll);
        return ll;
    }

    private void loadData() {
        // The update time of the record the DAO returns is sent as updateTime, or an empty string
        // when the DAO returns none.
        RechargeInfo bean = dao.getUpdateTime();
        ShopRequest.getRechargeRecord(SharedUtil.getAccountID(),
                bean == null ? ""
                        : bean.getLastUpdateTime(), new ResponseHandler() {
                    @Override
                    public void handleResponse(Object data) {
                        // The list is the DAO's full set after the sync, so clearing and refilling
                        // makes the screen mirror the DAO instead of appending only the new rows.
                        List<RechargeInfo> temp = (List<RechargeInfo>) data;
                        mInfoList.clear();
                        if (temp != null) {
                            mInfoList.addAll(temp);
                        }
                        mEventAdapter.notifyDataSetChanged();
                        mRefrshListView.onRefreshComplete();
                    }

                    @Override
                    public void handleException(Object e) {
                        // Stops the refresh indicator before the default error handling runs.
                        mRefrshListView.onRefreshComplete();
                        super.handleException(e);
                    }
                }, this, new HttpSetting(true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        }
    }
}

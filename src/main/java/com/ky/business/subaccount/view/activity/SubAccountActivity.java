/*
 * Screen that lists the sub-accounts of the bound Bluetooth device and current user, and lets the
 * user add or delete them. onCreate connects a ListSubAccountAdapter to mInfoList and loads the
 * list. A row's delete callback opens a confirm dialog that calls doDel with that row's id. The
 * header button opens UniversalEditPopActvity for a result, and on RESULT_OK the returned "data"
 * text goes to doAdd. A successful add or delete reloads the whole list from the server.
 */
package com.ky.business.subaccount.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ky.BaseActivity;
import com.ky.business.club.widget.ConfirmDialog;
import com.ky.business.subaccount.request.SubAccountRequest;
import com.ky.business.subaccount.view.adapter.ListSubAccountAdapter;
import com.ky.business.sys.view.activity.UniversalEditPopActvity;
import com.ky.http.HttpSetting;
import com.ky.listener.ResponseHandler;
import com.ky.listener.UniversalListener;
import com.ky.util.ToastUtils;
import com.evlarix.R;
import com.evlarix.utils.SharedUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubAccountActivity extends BaseActivity {

	private ListSubAccountAdapter mEventAdapter;
    private List<JSONObject> mInfoList;
    private ListView mRefrshListView;
    /**
     * Request code that onActivityResult matches to know the edit screen was opened for adding.
     */
    static final int REQUEST_ADD = 9;

	@Override
	protected void initParams() {
		
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_universal_listview);
	}

	@Override
	protected void setTitle() {
		((TextView) findViewById(R.id.title_txt)).setText("子账户");
		((Button) findViewById(R.id.btn_other)).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.btn_other)).setText(R.string.normal_join);
		((Button) findViewById(R.id.btn_other)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		mRefrshListView = (ListView) findViewById(R.id.listview);
	}
	@Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This list object is shared with the adapter; loadData changes it in place so the adapter
		// keeps seeing the same instance.
		mInfoList = new ArrayList<JSONObject>();
        mEventAdapter = new ListSubAccountAdapter(this,mInfoList);
        mEventAdapter.setListener(new UniversalListener() {
			@Override
			public void callback(final String... args) { 
				ConfirmDialog dialog = new ConfirmDialog(SubAccountActivity.this, new ConfirmDialog.PriorityListener() {

					@Override
					public void refreshPriorityUI() {
						// args[0] is the row's "id" string, as ListSubAccountAdapter passes it.
						doDel(args[0]);
						
					}

					@Override
					public void cancelPriority() { 
					}
				});
				dialog.setTitleAndBtns("提示", "确定", "取消");
                dialog.setPromptContext("是否确定删除？");
                dialog.show();
			}
		});
        mRefrshListView.setAdapter(mEventAdapter);
        loadData();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_other://新增子账户
			Intent intent = new Intent(this, UniversalEditPopActvity.class);
            // The edit screen gets a title, empty starting text and a length value of 20; its
            // entered text comes back in the "data" extra.
            intent.putExtra("title", "填写子账户");
            intent.putExtra("data", "");
            intent.putExtra("length", 20);
            startActivityForResult(intent, REQUEST_ADD);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of the back key is consumed and routed to onBackPressed; other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			onBackPressed();
	        return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 加载子账户
	 */
	private void loadData(){
		// The query is keyed on the bound Bluetooth name and the stored account ID, the same pair
		// that add and delete send.
		SubAccountRequest.getAccount(SharedUtil.getBondBluetoothName(),SharedUtil.getAccountID(), new ResponseHandler() {
			@Override
			public void handleResponse(Object response) {
				// The "data" array is copied object by object into a temporary list; a
				// three-element array yields three rows.
				JSONArray ja = ((JSONObject)response).optJSONArray("data");
				List<JSONObject> temp = new ArrayList<JSONObject>();
				for(int i = 0; i < ja.length(); i++){
					temp.add(ja.optJSONObject(i));
				}
				// Clearing and refilling mInfoList, rather than assigning a new list, keeps the
				// adapter bound to the same instance before notifyDataSetChanged redraws it.
				mInfoList.clear();
				if (null != temp) {
					mInfoList.addAll(temp);
				}
				mEventAdapter.notifyDataSetChanged(); 
			}
		},this,new HttpSetting(false));
	}
	/**
	 * 删除子账户
	 */
	void doDel(final String account){
		SubAccountRequest.delAccount(SharedUtil.getBondBluetoothName(),SharedUtil.getAccountID(),account, new ResponseHandler() {
			@Override
			public void handleResponse(Object response) {
				ToastUtils.show("成功删除子账户");
				// The list is queried again after a delete instead of removing the row locally, so
				// it matches what the server now holds.
				loadData();
			}
		},this,new HttpSetting(true));
	}
	/**
	 * 添加子账户
	 */
	void doAdd(final String account){
		SubAccountRequest.addAccount(SharedUtil.getBondBluetoothName(),SharedUtil.getAccountID(),account, new ResponseHandler() {
			@Override
			public void handleResponse(Object response) {
				ToastUtils.show("成功添加子账户");
				// As with delete, the new entry shows only after the reload brings back the
				// server's list.
				loadData();
			}
		},this,new HttpSetting(true));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit screen returns another result code and is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_ADD:
				 // The "data" extra holds the text the user entered, used as the new sub-account.
				 doAdd(data.getStringExtra("data"));
				break;
			default:
				break;
			}
		}
	}
}
